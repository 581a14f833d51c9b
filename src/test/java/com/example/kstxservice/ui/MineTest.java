package com.example.kstxservice.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.kstxservice.AppTest;
import com.example.kstxservice.adapter.ImgAddGridViewAdapter;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.ui.panel.TopBar;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/** Base of the my-stories, my-albums and share tests: a logged-in user, the top bar, photos from the picker. */
public abstract class MineTest extends AppTest {
    protected UserEntity user;
    private static int photos;

    @Before
    public void logIn() {
        user = loggedInUser();
    }

    protected static void topRight(Activity a) {
        ((TopBar) a.findViewById(R.id.topBar)).getRightButton().performClick();
    }

    /** Clicks a button of the popup window shown last. */
    protected static void popup(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    protected static void addTile(ImgAddGridViewAdapter adapter, GridView grid) {
        adapter.getView(adapter.getCount() - 1, null, grid).findViewById(R.id.title_icon).performClick();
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
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(++photos * 37 % 256, 120, 200));
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + photos + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** The rows of a list, without a pull-to-refresh list's header and footer. */
    protected static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }
}
