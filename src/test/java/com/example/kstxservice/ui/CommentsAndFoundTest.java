/*
 * Covers album comments, the Discover tab and the public photo-history list. sharedAlbum inserts
 * an album straight into the backend store with shared flag "0" and returns the id the store gives
 * it; comments opens the comment screen for that id. The comment tests check both the list on
 * screen and the store. The shared-album test follows the intents each step starts, from the
 * public list through the album pager to the comment screen.
 */
package com.example.kstxservice.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.AppTest;
import com.example.kstxservice.entity.PhotosHistorieseEntity;
import com.example.kstxservice.ui.fragment.FoundFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentsAndFoundTest extends AppTest {

    /**
     * The album has no owner; the id is read back from the stored record under galary_id.
     */
    static String sharedAlbum() {
        JSONObject g = new JSONObject();
        g.put("galary_title", "评论用相册");
        g.put("shared_flg", "0");
        return backend.store.insert("galary", "galary_id", g).getString("galary_id");
    }

    static CommentsActivity comments(String galaryId) {
        return start(CommentsActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class)
                .putExtra("galary_id", galaryId));
    }

    @Test
    public void aPostedCommentShowsAndAnEmptyOneIsRefused() {
        // Only the login matters here; the user itself is not used.
        loggedInUser();
        String id = sharedAlbum();
        CommentsActivity a = comments(id);
        TextView msg = a.findViewById(R.id.mes_text);
        // The empty-list message shows once the first load answers with no comments.
        waitFor(() -> msg.getText().toString().startsWith("暂无评论"));
        click(a, R.id.send_comments_btn);
        // An empty box is refused on the form, before any request.
        assertEquals("请输入评论内容", lastToast());
        type(a, R.id.comments_et, "怀念当年");
        click(a, R.id.send_comments_btn);
        waitForMyToast("评论成功");
        ListView lv = a.findViewById(R.id.comments_lv);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("怀念当年", ((JSONObject) lv.getAdapter().getItem(0)).getString("content"));
        // A successful post clears the input box.
        assertEquals("", ((TextView) a.findViewById(R.id.comments_et)).getText().toString());
        assertEquals(1, backend.store.where("comment", "galary_id", id).size());
    }

    @Test
    public void aVisitorIsSentToLogInBeforeCommenting() {
        CommentsActivity a = comments(sharedAlbum());
        type(a, R.id.comments_et, "你好");
        click(a, R.id.send_comments_btn);
        assertEquals("请先登录", lastToast());
        // Without a login the send opens the login screen instead of posting.
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void theDiscoverTabLoadsThePageTheServerNames() {
        // A bare FragmentActivity hosts the fragment alone, so only the fragment's own request
        // loads the page.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FoundFragment f = new FoundFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        WebView web = f.getView().findViewById(R.id.found_web);
        // The page address is known only after the fragment's request answers, so the last loaded
        // URL is polled.
        waitFor(() -> "http://www.app.example/find".equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void holdingBackOnTheDiscoverTabLeavesTheApp() {
        MainActivity a = start(MainActivity.class, null);
        tab(a.found);
        // A down, a repeat 50 ms later and an up make a held back press on the Discover tab, after
        // which the activity must be finishing.
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.dispatchKeyEvent(down);
        a.dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, down.getEventTime() + 50, 1));
        a.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aSharedAlbumOpensWithItsPhotosAndItsComments() {
        String id = sharedAlbum();
        JSONObject secret = new JSONObject();
        secret.put("shared_flg", "1");
        // A second album with shared flag "1" that must not show in the public list.
        String secretId = backend.store.insert("galary", "galary_id", secret).getString("galary_id");
        JSONObject photo = new JSONObject();
        photo.put("galary_id", id);
        photo.put("galary_item_title", "全家福");
        backend.store.insert("galaryItem", "galary_item_id", photo);
        PublicPhotoHistoryActivity a = start(PublicPhotoHistoryActivity.class, null);
        ListView lv = a.findViewById(R.id.my_photo_history);
        int r = waitForRow(lv, o -> o instanceof PhotosHistorieseEntity
                && id.equals(((PhotosHistorieseEntity) o).getGalary_id()));
        // Row -1 means the album with flag "1" is absent from the list.
        assertEquals(-1, row(lv, o -> o instanceof PhotosHistorieseEntity
                && secretId.equals(((PhotosHistorieseEntity) o).getGalary_id())));
        clickRow(lv, r);
        Intent i = nextStarted(a);
        // The list marks the album as public when it opens it.
        assertTrue(i.getBooleanExtra("ispublic", false));
        AlbumActivity album = start(AlbumActivity.class, i);
        ViewPager vp = album.findViewById(R.id.img_vp);
        // Both the adapter count and the built page view must be one before the title is read.
        waitFor(() -> vp.getAdapter().getCount() == 1 && vp.getChildCount() == 1);
        View page = vp.getChildAt(0);
        assertEquals("1/1  全家福", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        page.findViewById(R.id.comments_rb).performClick();
        Intent c = nextStarted(album);
        assertEquals(CommentsActivity.class.getName(), c.getComponent().getClassName());
        // The comments button passes the album's id, not the photo's.
        assertEquals(id, c.getStringExtra("galary_id"));
    }
}
