/*
 * Tests the lists of the user's own videos and books. Rows are stored straight into the backend
 * with stored(), the list screen loads them, and a tap must start the player or reader with that
 * row's title and address. list() counts rows on the wrapped adapter because the ListView's
 * adapter also holds a header, which shifts item positions by one.
 */
package com.example.kstxservice.ui.space;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.ui.MyOralHistoriesActivity;
import com.example.kstxservice.ui.MyVideoActivity;
import com.example.kstxservice.ui.OralDetailActivity;
import com.example.kstxservice.ui.PlayVideoActivity;
import com.example.kstxservice.ui.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MyContentTest extends SpaceTest {

    private static ListView list(android.app.Activity a, int id, int rows) {
        ListView lv = a.findViewById(id);
        waitFor(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == rows);
        return lv;
    }

    @Test
    public void myVideosListTheUsersVideosAndOpenThePlayer() {
        // Two users log in in turn, and the screen belongs to the second, u, so the other user's
        // video must not be listed.
        UserEntity other = loggedInUser(), u = loggedInUser();
        stored(other, "video", 10, "video_title", "别人的视频", "video_refer_url", "http://media.app.example/x");
        stored(u, "video", 10, "video_title", "没有地址", "video_refer_url", "");
        stored(u, "video", 10, "video_title", "祖屋", "video_refer_url", "http://media.app.example/v1");
        MyVideoActivity a = start(MyVideoActivity.class, null);
        // Only u's two videos count: position 1 is the titled one with an address, position 2 the
        // one with an empty address.
        ListView lv = list(a, R.id.my_video, 2);
        lv.performItemClick(null, 1, 0);
        Intent i = nextStarted(a);
        assertEquals(PlayVideoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("祖屋", i.getStringExtra("title"));
        assertEquals("http://media.app.example/v1", i.getStringExtra("url"));
        lv.performItemClick(null, 2, 0);
        // An empty address gives a toast and starts nothing.
        assertEquals("视频地址错误，无法播放视频", lastToast());
        assertNull(nextStarted(a));
    }

    @Test
    public void myBooksListTheUsersBooksAndOpenTheReader() {
        UserEntity u = loggedInUser();
        // The book's id comes from the row that stored() returns, which is keyed by ebook_id.
        String id = stored(u, "book", 10, "ebook_title", "家训").getString("ebook_id");
        MyOralHistoriesActivity a = start(MyOralHistoriesActivity.class, null);
        list(a, R.id.my_oral_histories, 1).performItemClick(null, 1, 0);
        Intent i = nextStarted(a);
        assertEquals(OralDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("家训", i.getStringExtra("title"));
        assertEquals(id, i.getStringExtra("ebook_id"));
    }

    @Test
    public void withNothingStoredThePcIsPointedTo() {
        loggedInUser();
        MyOralHistoriesActivity a = start(MyOralHistoriesActivity.class, null);
        // With nothing stored the create button shows, and tapping it only gives a toast pointing
        // to the PC.
        waitFor(() -> a.findViewById(R.id.create_new).isShown());
        click(a, R.id.create_new);
        assertEquals("pc端创建", lastToast());
    }
}
