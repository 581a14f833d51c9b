/*
 * Tests the main screen's tabs: the home feed, the path that sends a logged-out user to the
 * personal centre, recreation after a screen turn, the personal-centre rows and choosing a family
 * from other screens. Grid and list clicks go through performItemClick with a view built fresh by
 * the adapter, and started reads the next launched intent as its short class name. counting swaps
 * in a backend route that counts requests, and the test using it puts the previous routes back in
 * finally.
 */
package com.example.kstxservice.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.kstxservice.AppTest;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.ui.familytreeatlas.FamilyTreeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import kstx.backend.Route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen: the four tabs, the home feed and the personal centre. */
public class MainTest extends AppTest {

    private static void clickItem(MainActivity a, int gridId, int position) {
        // While the personal centre is checked its fragment's view holds the grid; otherwise the
        // grid is looked up in main_content.
        GridView g = (GridView) (a.personal_center.isChecked() ? personalCentre(a) : a.findViewById(R.id.main_content)).findViewById(gridId);
        g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
    }

    private static View personalCentre(MainActivity a) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof com.example.kstxservice.ui.fragment.PersonalCenterFragment) return f.getView();
        return null;
    }

    private static String started(MainActivity a) {
        Intent i = nextStarted(a);
        // Returns null when nothing was started; an intent with no component is given in its
        // string form.
        return i == null ? null : i.getComponent() == null ? i.toString() : i.getComponent().getShortClassName();
    }

    @Test
    public void theHomeFeedShowsPublicItemsAndOpensThem() {
        MainActivity a = start(MainActivity.class, null);
        final TextView count = (TextView) a.findViewById(R.id.register_num_tv);
        // The count text must show the number of users in the store.
        waitFor(() -> count.getText().toString().contains("" + backend.store.table("user").size()));
        waitFor(() -> titled(a, R.id.video_gv, "老街的记忆") >= 0 && titled(a, R.id.histories_gv, "我们家的故事") >= 0
                && titled(a, R.id.tree_gv, "李氏家谱") >= 0);

        clickItem(a, R.id.video_gv, titled(a, R.id.video_gv, "老街的记忆"));
        assertEquals("老街的记忆", nextStarted(a).getStringExtra("title"));
        clickItem(a, R.id.histories_gv, titled(a, R.id.histories_gv, "我们家的故事"));
        assertEquals("我们家的故事", nextStarted(a).getStringExtra("title"));
        // The more buttons and the screens they open are paired by index.
        int[] more = {R.id.tree_more, R.id.video_more, R.id.histories_more, R.id.photo_more};
        String[] screens = {".PublicFamilyListActivity", ".PublicVideoActivity", ".PublicOralHistoriesActivity", ".PublicPhotoHistoryActivity"};
        for (int i = 0; i < more.length; i++) {
            click(a, more[i]);
            assertEquals(screens[i], started(a));
        }

        // Tapping a family on home switches to the tree tab and makes that family current.
        clickItem(a, R.id.tree_gv, titled(a, R.id.tree_gv, "李氏家谱"));
        assertTrue(a.family_tree.isChecked());
        assertEquals(backend.store.find("family", "title", "李氏家谱").getString("id"), MyApplication.familyTreeId);
    }

    /** The position of the grid item whose entity has the title, or -1. */
    private static int titled(MainActivity a, int gridId, String title) {
        GridView g = (GridView) a.findViewById(gridId);
        // An item matches when its JSON holds the title as a quoted string value, so any field
        // equal to the title matches.
        for (int i = 0; i < g.getCount(); i++) if (JSON.toJSONString(g.getAdapter().getItem(i)).contains("\"" + title + "\"")) return i;
        return -1;
    }

    /** Counts the requests to the path; answers the route that it wraps. */
    private static Route counting(String path, AtomicInteger n) {
        // r[0] takes the route that backend.route gives back, the one the finally block later puts
        // back; the wrapper counts each request and then hands it to that route.
        Route[] r = new Route[1];
        r[0] = backend.route(path, q -> {
            n.incrementAndGet();
            return r[0].handle(q);
        });
        return r[0];
    }

    @Test
    public void aLoggedOutUserIsSentToThePersonalCentre() {
        AtomicInteger finds = new AtomicInteger(), counts = new AtomicInteger();
        Route find = counting("/appfind/find", finds), count = counting("/appother/registerNum", counts);
        try {
            MainActivity a = start(MainActivity.class, null);
            tab(a.found);
            final WebView page = (WebView) a.findViewById(R.id.found_web);
            // The Discover tab loads its page, and the nothing-found toast must not appear.
            waitFor(() -> "http://www.app.example/find".equals(shadowOf(page).getLastLoadedUrl()));
            assertNotEquals("没有任何发现..", lastToast());
            tab(a.home);
            // Coming back to home asks for the register count again, so at least two count
            // requests are waited for.
            waitFor(() -> counts.get() >= 2);

            tab(a.family_tree);
            // The storage grant is delivered by hand; the tree tab then needs a login and moves
            // the user to the personal centre.
            a.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
            waitForMyToast("请先登录");
            assertTrue(a.personal_center.isChecked());
            assertEquals("未登录", ((TextView) a.findViewById(R.id.user_name)).getText().toString());
            click(a, R.id.user_layout);
            assertEquals(".LoginActivity", started(a));
            // Exact counts: one find request for the one Discover visit and two count requests for
            // the two home visits.
            assertEquals(1, finds.get());
            assertEquals(2, counts.get());

            // With storage access granted, the tree tab switches tabs while it is being created.
            shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            MainActivity b = start(MainActivity.class, null);
            // Run twice so the redirect also works after a return from home; the toast is reset
            // each time so the wait sees a new toast.
            for (int i = 0; i < 2; i++) {
                tab(b.home);
                ShadowToast.reset();
                tab(b.family_tree);
                waitForMyToast("请先登录");
                assertTrue(b.personal_center.isChecked());
                assertEquals("未登录", text(personalCentre(b), R.id.user_name));
            }
        } finally {
            backend.route("/appfind/find", find);
            backend.route("/appother/registerNum", count);
        }
    }

    /** The one tab view that main_content shows. */
    private static View shown(MainActivity a) {
        // Idles the main looper so pending fragment changes are applied before the visible child
        // is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = (ViewGroup) a.findViewById(R.id.main_content);
        View shown = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() != View.VISIBLE) continue;
            // Fails if more than one child of main_content is visible.
            assertNull(shown);
            shown = content.getChildAt(i);
        }
        return shown;
    }

    @Test
    public void aScreenTurnKeepsOneTabShowing() {
        loggedInUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        tab(c.get().personal_center);
        // After recreate the personal centre stays checked, and its view is the only one shown.
        MainActivity a = c.recreate().get();
        assertTrue(a.personal_center.isChecked());
        assertTrue(shown(a).findViewById(R.id.user_name) != null);
        tab(a.home);
        assertTrue(shown(a).findViewById(R.id.register_num_tv) != null);
        tab(a.family_tree);
        final FamilyTreeView tree = (FamilyTreeView) shown(a).findViewById(R.id.ftv_tree);
        // The tree gets child views only after its data loads.
        waitFor(() -> tree.getChildCount() > 0);
        tab(a.found);
        final WebView page = (WebView) shown(a).findViewById(R.id.found_web);
        waitFor(() -> "http://www.app.example/find".equals(shadowOf(page).getLastLoadedUrl()));
    }

    @Test
    public void thePersonalCentreShowsTheUserAndOpensEachRow() {
        UserEntity user = loggedInUser();
        MainActivity a = start(MainActivity.class, null);
        tab(a.personal_center);
        assertEquals(user.getUsername(), ((TextView) a.findViewById(R.id.user_name)).getText().toString());
        click(a, R.id.user_layout);
        assertEquals(".UserInfoActivity", started(a));

        String[] shortcuts = {".UserStoryActivity", ".MyPhotoHistoryActivity", ".MyVideoActivity", ".MyOralHistoriesActivity"};
        for (int i = 0; i < shortcuts.length; i++) {
            clickItem(a, R.id.shortcut_in, i);
            assertEquals(shortcuts[i], started(a));
        }
        ListView rows = (ListView) personalCentre(a).findViewById(R.id.operation);
        // Row two starts no activity, so its entry is null; the toast checked after the loop is
        // the one it leaves.
        String[] screens = {".MyFamilyListActivity", null, ".InviteFriendsActivity", ".MySapceActivity",
                ".MyIntegralActivity", ".PayRecordActivity", ".HelpAndFeedBackActivity", ".SetActivity"};
        for (int i = 0; i < screens.length; i++) {
            rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            assertEquals(screens[i], started(a));
        }
        assertEquals("您还未安装微信", lastToast());
    }

    @Test
    public void aFamilyChosenInMyFamiliesShowsInTheTreeTab() {
        loggedInUser();
        MainActivity a = start(MainActivity.class, null);
        tab(a.personal_center);
        ListView rows = (ListView) personalCentre(a).findViewById(R.id.operation);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // Gives back the result the family list would send, with the flag set, which switches the
        // main screen to the tree tab.
        shadowOf(a).receiveResult(nextStarted(a), 22, new Intent().putExtra("isNeedFamilyTreeFragment", true));
        assertTrue(a.family_tree.isChecked());
    }

    @Test
    public void choosingAPublicFamilyShowsItInTheTreeTab() {
        loggedInUser();
        MainActivity a = start(MainActivity.class, null);
        PublicFamilyListActivity list = start(PublicFamilyListActivity.class, null);
        ListView lv = (ListView) list.findViewById(R.id.my_family);
        // Clicking the second row must select the store's first family, finish the list and switch
        // the already-open main screen to the tree tab.
        waitFor(() -> lv.getAdapter().getCount() > 2);
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        assertTrue(list.isFinishing());
        assertTrue(a.family_tree.isChecked());
        assertEquals(backend.store.table("family").get(0).getString("id"), MyApplication.familyTreeId);
    }
}
