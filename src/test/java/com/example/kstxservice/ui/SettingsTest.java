/*
 * Drives the settings screens through the UI and checks what they change in the backend's store
 * and in the local user state. Each test starts an activity and clicks list rows with row() or
 * buttons with click(). waitStarted() catches the activity that a click starts, so the test can
 * start that screen itself. The password tests log in again through /applogin/login with the old
 * and the new password to see which one the server accepts. The article tests compare the
 * displayed text with the stored article of the same kind and title.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.AppTest;
import com.example.kstxservice.entity.MemberRelationInfo.HelpListTitle;
import com.example.kstxservice.entity.UserEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppTest {

    /**
     * Waits until the list has laid out a child at pos, then clicks it as the list would, passing
     * pos as both the position and the id. The clicked row view is returned so that callers can
     * read its labels afterwards, such as the msg text of the version row or the cache row.
     */
    private static View row(Activity a, int pos) {
        ListView lv = (ListView) a.findViewById(R.id.titleList);
        waitFor(() -> lv.getChildAt(pos) != null);
        View v = lv.getChildAt(pos);
        lv.performItemClick(v, pos, pos);
        return v;
    }

    /**
     * Keeps the intent in a one-element array because the lambda cannot assign a local. It polls
     * until the activity has started another one, asserts that the intent targets cls, and returns
     * it so the caller can start that screen itself.
     */
    private static Intent waitStarted(Activity a, Class<?> cls) {
        Intent[] got = new Intent[1];
        waitFor(() -> (got[0] = nextStarted(a)) != null);
        assertEquals(cls.getName(), got[0].getComponent().getClassName());
        return got[0];
    }

    /** The opened article shows the body of the stand-in's article of that kind and title. */
    private static void showsArticle(Intent intent, String kind) {
        // The help extra carries the title of the clicked entry. The stored article of the same
        // kind with that title is looked up, and get() fails the test if none matches.
        String title = intent.<HelpListTitle>getParcelableExtra("help").getArticle_title();
        JSONObject row = backend.store.where("article", "kind", kind).stream()
                .filter(r -> r.getString("article_title").equals(title)).findFirst().get();
        MesssageActivity m = start(MesssageActivity.class, intent);
        assertEquals(row.getString("article_content"), ((TextView) m.findViewById(R.id.content)).getText().toString());
    }

    /**
     * Used to wait until a list shows every stored article of the kind.
     */
    private static int count(String kind) {
        return backend.store.where("article", "kind", kind).size();
    }

    /**
     * Fills the old, new and repeated password fields in that order and presses modify. The
     * activity is returned so that callers can check whether it finished.
     */
    private static ModifyActivity modify(String old, String pwd, String pwd2) {
        ModifyActivity m = start(ModifyActivity.class, null);
        type(m, R.id.oldPassword, old);
        type(m, R.id.password, pwd);
        type(m, R.id.password2, pwd2);
        click(m, R.id.modify);
        return m;
    }

    @Test
    public void changePasswordFromSettings() {
        String phone = loggedInUser().getPhone();
        SetActivity set = start(SetActivity.class, null);
        row(set, 0);
        waitStarted(set, ModifyActivity.class);
        // secret1 is the logged-in user's current password; the login checks below confirm it is
        // the one being replaced.
        ModifyActivity m = modify("secret1", "newpass9", "newpass9");
        waitFor(m::isFinishing);
        assertEquals("密码修改成功", lastToast());
        // After the change the server must reject the old password and accept the new one.
        assertFalse(post("/applogin/login", "phone", phone, "password", "secret1").getBoolean("result"));
        assertTrue(post("/applogin/login", "phone", phone, "password", "newpass9").getBoolean("result"));
    }

    @Test
    public void passwordRulesAndWrongOldPassword() {
        String phone = loggedInUser().getPhone();
        // A new password of three characters is too short. This case and the mismatched repeat
        // below are checked with lastToast right after the click, while the answer to a wrong old
        // password has to be waited for.
        modify("secret1", "abc", "abc");
        assertEquals("登录密码不能少于6位", lastToast());
        modify("secret1", "newpass9", "newpass8");
        assertEquals("两次输入密码不一致", lastToast());
        ModifyActivity m = modify("wrong-old", "newpass9", "newpass9");
        waitForMyToast("原密码错误");
        assertFalse(m.isFinishing());
        // The old password still logs in, so nothing was saved.
        assertTrue(post("/applogin/login", "phone", phone, "password", "secret1").getBoolean("result"));
    }

    @Test
    public void aboutHelpAndNoticesShowTheArticles() {
        SetActivity set = start(SetActivity.class, null);
        // Rows by position: 1 opens the about article and 4 opens help. Row 0 is the password
        // change, and rows 2 and 3 show the version and the cache in the last test.
        row(set, 1);
        showsArticle(waitStarted(set, MesssageActivity.class), "about");

        row(set, 4);
        Intent help = waitStarted(set, HelpAndFeedBackActivity.class);
        // The recorded intent is replayed on a new activity, because Robolectric records started
        // activities rather than launching them.
        HelpAndFeedBackActivity h = start(HelpAndFeedBackActivity.class, help);
        waitFor(() -> ((ListView) h.findViewById(R.id.titleList)).getCount() == count("help"));
        row(h, 1);
        showsArticle(waitStarted(h, MesssageActivity.class), "help");
        click(h, R.id.feedback_rl);
        waitStarted(h, FeedBackActivity.class);

        // The same screen started with the page extra 21 lists notice articles instead, as the
        // count below checks, and hides the feedback row.
        Intent notices = new Intent(RuntimeEnvironment.getApplication(), HelpAndFeedBackActivity.class)
                .putExtra("title", "通知").putExtra("page", 21);
        HelpAndFeedBackActivity n = start(HelpAndFeedBackActivity.class, notices);
        assertEquals(View.GONE, n.findViewById(R.id.feedback_rl).getVisibility());
        waitFor(() -> ((ListView) n.findViewById(R.id.titleList)).getCount() == count("notice"));
        row(n, 0);
        showsArticle(waitStarted(n, MesssageActivity.class), "notice");
    }

    @Test
    public void feedbackNeedsContentAndIsKept() {
        FeedBackActivity f = start(FeedBackActivity.class, null);
        // With empty content, pressing the top-right button only toasts and stores no feedback
        // row.
        topRight(f);
        assertEquals("请填写反馈内容", lastToast());
        assertTrue(backend.store.table("feedback").isEmpty());
        type(f, R.id.content, "希望增加导出家谱的功能");
        topRight(f);
        waitFor(f::isFinishing);
        List<JSONObject> rows = backend.store.table("feedback");
        // The newest feedback row holds the typed text.
        assertEquals("希望增加导出家谱的功能", rows.get(rows.size() - 1).getString("content"));
    }

    @Test
    public void profileEditIsSavedOnServerAndInUserDb() {
        UserEntity user = loggedInUser();
        UserInfoActivity a = start(UserInfoActivity.class, null);
        // The form opens filled with the current username.
        assertEquals(user.getUsername(), ((TextView) a.findViewById(R.id.username)).getText().toString());
        type(a, R.id.username, "李明");
        type(a, R.id.sys_desc, "爱好家族史");
        topRight(a);
        waitFor(a::isFinishing);
        assertEquals("修改成功", lastToast());
        // The personal centre tab shows the saved name and description locally, and the login
        // answer below shows that the server kept the new username.
        MainActivity main = start(MainActivity.class, null);
        tab(main.personal_center);
        assertEquals("李明", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        assertEquals("爱好家族史", ((TextView) main.findViewById(R.id.user_desc)).getText().toString());
        JSONObject login = post("/applogin/login", "phone", user.getPhone(), "password", "secret1");
        assertEquals("李明", login.getJSONObject("data").getString("username"));
    }

    @Test
    public void logOutEmptiesUserDb() {
        loggedInUser();
        SetActivity set = start(SetActivity.class, null);
        // Logging out finishes the settings screen at once, removes the stored user and empties
        // the family tree id.
        click(set, R.id.cancel_log);
        assertTrue(set.isFinishing());
        assertEquals("已退出", lastToast());
        assertNull(storedUser());
        assertEquals("", MyApplication.familyTreeId);
    }

    @Test
    public void settingsRowsWithoutLoginVersionAndCache() throws Exception {
        // A 2048-byte file in the cache directory gives the clear-cache row something to delete.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.tmp");
        Files.write(cached.toPath(), new byte[2048]);
        SetActivity set = start(SetActivity.class, null);
        // Row 2 shows the version text 1.0 even with no user logged in.
        assertEquals("1.0", ((TextView) row(set, 2).findViewById(R.id.msg)).getText().toString());
        // Clicking row 3 deletes the file, and the row's size label then reads 0B.
        View cache = row(set, 3);
        assertFalse(cached.exists());
        assertEquals("0B", ((TextView) cache.findViewById(R.id.msg)).getText().toString());
        assertEquals("已清除缓存", lastToast());
        // With no login, row 0 asks the user to log in and closes settings.
        row(set, 0);
        assertEquals("请先登录", lastToast());
        assertTrue(set.isFinishing());
    }
}
