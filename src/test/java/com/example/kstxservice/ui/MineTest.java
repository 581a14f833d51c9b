package com.example.kstxservice.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.kstxservice.AppTest;
import com.example.kstxservice.adapter.ImgAddGridViewAdapter;
import com.example.kstxservice.entity.UserEntity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the my-stories, my-albums and share tests: a logged-in user, the top bar, photos from the picker. */
public abstract class MineTest extends AppTest {
    protected UserEntity user;
    private static int photos;

    @Before
    public void logIn() {
        user = loggedInUser();
    }

    protected static void addTile(ImgAddGridViewAdapter adapter, GridView grid) {
        adapter.getView(adapter.getCount() - 1, null, grid).findViewById(R.id.title_icon).performClick();
    }

    /** Pastes the text at the end of the field, as a long press and paste do. */
    protected static void pasteAtEnd(EditText et, String text) {
        ((ClipboardManager) et.getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
        et.setSelection(et.length());
        assertTrue(et.onTextContextMenuItem(android.R.id.paste));
    }

    /** Answers the picker that the screen opened with n new photos, each a different small picture. */
    protected static void pick(Activity a, int n) throws IOException {
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        ClipData clip = ClipData.newRawUri("", photo());
        for (int i = 1; i < n; i++) clip.addItem(new ClipData.Item(photo()));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, data);
    }

    private static Uri photo() throws IOException {
        photos++;
        return Uri.fromFile(png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + photos + ".png"),
                Color.rgb(photos * 37 % 256, 120, 200)));
    }

    /** An album of the user's, made through the server; returns its id. */
    protected static String createGalary(UserEntity u, String cover, String title, String shared) {
        return post("/appusergalary/createGalary", "sys_account_id", u.getSys_account_id(), "upload_file_path", cover,
                "galary_title", title, "shared_flg", shared).getJSONObject("data").getString("galary_id");
    }

    /** The user's only album, opened from my albums as a user does, once its pager holds the n photos. */
    protected static AlbumActivity openAlbum(int n) {
        final MyPhotoHistoryActivity m = start(MyPhotoHistoryActivity.class, null);
        final ListView list = (ListView) m.findViewById(R.id.my_photo_history);
        waitFor(() -> rows(list).getCount() == 1);
        list.performItemClick(null, 1, 0);
        final AlbumActivity a = start(AlbumActivity.class, shadowOf(m).getNextStartedActivityForResult().intent);
        final ViewPager vp = (ViewPager) a.findViewById(R.id.img_vp);
        waitFor(() -> vp.getAdapter().getCount() == n);
        return a;
    }

    /** The rows of a list, without a pull-to-refresh list's header and footer. */
    protected static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }
}
