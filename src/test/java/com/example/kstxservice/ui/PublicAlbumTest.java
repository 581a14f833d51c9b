/*
 * Opens an album from the public feed the way the home feed does and checks what a viewer can do
 * there. A viewer sees the photo with its position and title, posts a comment, or is sent to log
 * in when no user is stored. publicAlbum builds the album through the server and passes the feed's
 * own entry to the album screen.
 */
package com.example.kstxservice.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.kstxservice.entity.PhotosHistorieseEntity;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.ui.panel.TopBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PublicAlbumTest extends MineTest {

    /** A shared album of mine with one photo, opened from the public albums as the home feed does. */
    private AlbumActivity publicAlbum() {
        // shared_flg "0" makes the album public, so it is the first and only entry the feed
        // returns here.
        String id = createGalary(user, "cover", "公开的相册", "0");
        post("/appusergalary/insertGalaryItem", "sys_account_id", user.getSys_account_id(), "galary_id", id,
                "galary_item_content", "key", "galary_item_title", "合影");
        PhotosHistorieseEntity e = JSON.parseArray(post("/appgalary/publicgalary").getString("data"), PhotosHistorieseEntity.class).get(0);
        assertEquals(id, e.getGalary_id());
        // ispublic marks a view opened from the feed, and the entity carries the album that the
        // screen loads.
        final AlbumActivity a = start(AlbumActivity.class, new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra("title", e.getGalary_title()).putExtra("PhotosHistorieseEntity", e).putExtra("ispublic", true));
        // Done once the pager has laid out its single page.
        waitFor(() -> ((ViewPager) a.findViewById(R.id.img_vp)).getChildCount() == 1);
        return a;
    }

    private static View page(AlbumActivity a) {
        return ((ViewPager) a.findViewById(R.id.img_vp)).getChildAt(0);
    }

    @Test
    public void aCommentOnAPublicAlbumIsStored() {
        AlbumActivity a = publicAlbum();
        // The top bar's right button is hidden on a public album.
        assertEquals(View.INVISIBLE, ((TopBar) a.findViewById(R.id.topBar)).getRightButton().getVisibility());
        // The page title is the position over the count, followed by the photo's title.
        assertEquals("1/1  合影", ((TextView) page(a).findViewById(R.id.title_tv)).getText().toString());
        page(a).findViewById(R.id.comments_btn).performClick();
        type(a, R.id.comments_et, "真好看");
        page(a).findViewById(R.id.send_comments_btn).performClick();
        waitForMyToast("评论成功");
        assertEquals("真好看", backend.store.where("comment", "sys_account_id", user.getSys_account_id()).get(0).getString("content"));
    }

    @Test
    public void aLoggedOutVisitorIsSentToLogIn() {
        AlbumActivity mine = publicAlbum();
        FamilyLiteOrm db = new FamilyLiteOrm(RuntimeEnvironment.getApplication(), "User.db");
        // Saves null as the stored user, so the album, reopened with the same intent, runs with no
        // logged-in user.
        db.saveObject(null, UserEntity.class);
        db.closeDB();
        AlbumActivity a = start(AlbumActivity.class, mine.getIntent());
        waitFor(() -> ((ViewPager) a.findViewById(R.id.img_vp)).getChildCount() == 1);
        // Asking to comment then toasts to log in first and starts the login screen.
        page(a).findViewById(R.id.comments_btn).performClick();
        assertEquals("请先登录", lastToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
