/*
 * Checks the public lists reachable from the home feed: videos, oral-history books and banner
 * pages. Rows are put straight into the test backend's store, and the list screens load them from
 * the server. A click starts the next screen, whose intent the test reads and then starts itself.
 * Web pages are checked by the URL the shadow WebView last loaded.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.AppTest;
import com.example.kstxservice.entity.OralHistorieseEntity;
import com.example.kstxservice.entity.VideoEntity;

import org.junit.Test;

import java.time.Duration;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PublicContentTest extends AppTest {

    static Predicate<Object> video(String title) {
        // Matches list items by type and title, for use with waitForRow and row.
        return o -> o instanceof VideoEntity && title.equals(((VideoEntity) o).getVideo_title());
    }

    static String title(Activity a) {
        // The top bar's first child is its title text.
        return ((TextView) ((ViewGroup) a.findViewById(R.id.topBar)).getChildAt(0)).getText().toString();
    }

    static String loadedUrl(Activity a, int id) {
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }

    static JSONObject videoRow(String title, String url) {
        JSONObject v = new JSONObject();
        v.put("video_title", title);
        v.put("video_refer_url", url);
        v.put("shared_flg", "1");
        // Stores the row with shared_flg "1" so that the public list shows it, and returns that
        // row.
        return backend.store.insert("video", "video_id", v);
    }

    @Test
    public void aPublicVideoOpensThePlayerWithItsUrl() {
        videoRow("春节回乡", "http://media.app.example/video/spring");
        PublicVideoActivity a = start(PublicVideoActivity.class, null);
        ListView lv = a.findViewById(R.id.my_video);
        clickRow(lv, waitForRow(lv, video("春节回乡")));
        Intent i = nextStarted(a);
        assertEquals(PlayVideoActivity.class.getName(), i.getComponent().getClassName());
        PlayVideoActivity p = start(PlayVideoActivity.class, i);
        assertEquals("春节回乡", title(p));
        // The player loads the video's refer URL into its web view.
        assertEquals("http://media.app.example/video/spring", loadedUrl(p, R.id.banner_web));
    }

    @Test
    public void aVideoWithoutUrlIsNotPlayedAndPrivateOnesAreNotListed() {
        JSONObject hidden = videoRow("私人视频", "http://media.app.example/video/private");
        // Changing the returned row before the screen starts makes the video private, so it must
        // not be listed.
        hidden.put("shared_flg", "0");
        PublicVideoActivity a = start(PublicVideoActivity.class, null);
        ListView lv = a.findViewById(R.id.my_video);
        // This listed video has no URL. Clicking it toasts that it cannot be played and starts
        // nothing.
        clickRow(lv, waitForRow(lv, video("家族团圆饭")));
        assertEquals("视频地址错误，无法播放视频", lastToast());
        assertNull(nextStarted(a));
        // row returns -1 when no item matches.
        assertEquals(-1, row(lv, video("私人视频")));
    }

    @Test
    public void pullingTheListDownReloadsIt() {
        PublicVideoActivity a = start(PublicVideoActivity.class, null);
        ListView lv = a.findViewById(R.id.my_video);
        waitForRow(lv, video("老街的记忆"));
        videoRow("新上传的视频", "http://media.app.example/video/new");
        // A second of idling adds no new row, because the list does not reload by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-1, row(lv, video("新上传的视频")));
        long t = SystemClock.uptimeMillis();
        // Drags from y=10 to y=400 within 300 ms, a 390-pixel pull down from the top that starts
        // the refresh; 600 ms of idling lets it run.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitForRow(lv, video("新上传的视频"));
    }

    @Test
    public void aPublicBookOpensItsContent() {
        PublicOralHistoriesActivity a = start(PublicOralHistoriesActivity.class, null);
        ListView lv = a.findViewById(R.id.my_oral_histories);
        clickRow(lv, waitForRow(lv, o -> o instanceof OralHistorieseEntity
                && "我们家的故事".equals(((OralHistorieseEntity) o).getEbook_title())));
        Intent i = nextStarted(a);
        assertEquals(OralDetailActivity.class.getName(), i.getComponent().getClassName());
        OralDetailActivity d = start(OralDetailActivity.class, i);
        assertEquals("我们家的故事", title(d));
        TextView content = d.findViewById(R.id.content_tv);
        // The content loads after the screen opens, hence the wait. It begins with the book's
        // first chapter.
        waitFor(() -> content.getText().toString().startsWith("第一章 迁徙\n\n清末"));
    }

    @Test
    public void anUnknownBookSaysSo() {
        // An ebook_id the server does not know makes the screen say the book does not exist.
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OralDetailActivity.class)
                .putExtra("title", "?").putExtra("ebook_id", "no-such-book");
        TextView content = start(OralDetailActivity.class, i).findViewById(R.id.content_tv);
        waitFor(() -> "书籍不存在".equals(content.getText().toString()));
    }

    @Test
    public void aBannerPageShowsItsUrl() {
        // The banner screen shows the title it is given and loads the given URL.
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BannerUrlActivity.class)
                .putExtra("title", "我的家史馆").putExtra("url", "http://www.app.example/about");
        BannerUrlActivity b = start(BannerUrlActivity.class, i);
        assertEquals("我的家史馆", title(b));
        assertEquals("http://www.app.example/about", loadedUrl(b, R.id.banner_web));
    }

    @Test
    public void aListTellsWhenTheServerCannotBeReached() {
        // Port 9 on localhost normally has no listener, so the request fails and the list shows
        // its load-failed, pull-to-refresh message.
        System.setProperty("kstx.server", "http://127.0.0.1:9");
        PublicOralHistoriesActivity a = start(PublicOralHistoriesActivity.class, null);
        TextView msg = a.findViewById(R.id.mes_text);
        waitFor(() -> "获取口述失败,下拉再次刷新".equals(msg.getText().toString()));
    }
}
