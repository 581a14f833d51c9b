/*
 * Robolectric tests that drive a family member's story screens against the backend store. The list
 * screen is opened with the extras the tree's member menu passes. Its next started-for-result
 * intent is captured with shadowOf and started by hand as the add or edit screen. That screen's
 * result is then fed back through receiveResult before the list is checked again. Each test starts
 * from the family that TreeTest.family builds and checks both the rows on screen and the story
 * rows in backend.store. Adding uses request code 28 and editing uses 27, and the tests assert the
 * code on both the launch and the result.
 */
package com.example.kstxservice.ui.tree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.internets.MyDialog;
import com.example.kstxservice.ui.MemberStoryActivity;
import com.example.kstxservice.ui.MemberStoryAddctivity;
import com.example.kstxservice.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberStoryTest extends TreeTest {
    @Before
    public void setUp() {
        // Every test needs the seeded member ids, child in particular, and family ends by syncing
        // the local tree, so it runs before each test.
        family();
    }

    /** The member stories screen as the tree's member menu opens it. */
    private MemberStoryActivity stories(String memberId, String infoAccount) {
        // The member row supplies its own timeline_id, under which the screen lists and saves
        // stories; a member id that is not in the store leaves m null and the next line throws.
        JSONObject m = backend.store.find("member", "memberId", memberId);
        // infoAccount goes in as info_account_id; storyRules passes a non-empty one after setting
        // it on the member, and the screen then refuses to add.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MemberStoryActivity.class)
                .putExtra("title", "成员记事").putExtra("isEdit", false)
                .putExtra("timeline_id", m.getString("timeline_id")).putExtra("info_timeline_id", "")
                .putExtra("family_tree_id", user.getFamily_tree_id()).putExtra("info_account_id", infoAccount)
                .putExtra("isinfamily", "true");
        return start(MemberStoryActivity.class, i);
    }

    /**
     * The row view is built straight from the adapter with no convertView, so the test reads a row
     * without relying on the ListView's own layout.
     */
    private static View row(MemberStoryActivity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.list_view);
        return list.getAdapter().getView(position, null, list);
    }

    private static int rows(MemberStoryActivity a) {
        return ((ListView) a.findViewById(R.id.list_view)).getAdapter().getCount();
    }

    @Test
    public void aStoryAddedWithAPhotoShowsInTheMembersStories() throws Exception {
        MemberStoryActivity s = stories(child, "");
        topRight(s);
        // The list screen launches the add screen for a result with code 28, and the add screen
        // answers with the same code below.
        ShadowActivity.IntentForResult open = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(28, open.requestCode);
        // The captured intent is started by hand, so the add screen gets exactly the extras the
        // list screen gave it.
        final MemberStoryAddctivity add = start(MemberStoryAddctivity.class, open.intent);
        type(add, R.id.story_name_et, "第一次上学");
        // The date is typed as text; storyRules shows that 1990-13-01 is refused, so the month
        // here has to be in range.
        type(add, R.id.date_tv, "1990-09-01");
        type(add, R.id.description_et, "背着新书包");
        // Clicking the first grid cell's icon starts the photo picker for a result, and the picked
        // file's Uri is then delivered as the picker's answer.
        add.imgAddGridViewAdapter.getView(0, null, add.myGridView).findViewById(R.id.title_icon).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        File photo = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "story.png"), Color.RED);
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // waitFor polls until the image list holds two entries with a non-empty first one; that
        // first entry is the key the store must then hold as a file.
        waitFor(() -> add.list.size() == 2 && !add.list.get(0).isEmpty());
        String key = add.list.get(0);
        assertNotNull(backend.store.find("file", "key", key));
        // Submitting saves the story, and the screen finishing is what the test waits on before
        // reading the toast and the store.
        topRight(add);
        waitFor(add::isFinishing);
        assertEquals("添加成功", lastToast());
        assertEquals(28, shadowOf(add).getResultCode());
        JSONObject story = backend.store.find("story", "timeline_event_title", "第一次上学");
        assertEquals(key, story.getString("timeline_attach_url"));
        // A newly added story is unshared, with shared_flg "0"; the edit test shows that choosing
        // share turns it into "1".
        assertEquals("0", story.getString("shared_flg"));

        // Handing code 28 back to the list screen, as the add screen returned it, comes before the
        // list is polled for the new story as its only row.
        shadowOf(s).receiveResult(open.intent, 28, null);
        waitFor(() -> rows(s) == 1);
        assertEquals("第一次上学", ((TextView) row(s, 0).findViewById(R.id.story_title)).getText().toString());
    }

    @Test
    public void aStoryIsEditedAndDeleted() {
        String timeline = backend.store.find("member", "memberId", child).getString("timeline_id");
        // The story is inserted through the backend path directly, so this test starts from one
        // existing unshared story on the child's timeline.
        post("/appStory/insertMemberStory", "sys_account_id", user.getSys_account_id(), "timeline_id", timeline,
                "family_tree_id", user.getFamily_tree_id(), "timeline_event_title", "满月", "shared_flg", "0");
        final MemberStoryActivity s = stories(child, "");
        waitFor(() -> rows(s) == 1);
        // The row's edit button launches the add screen with code 27, prefilled from the story, as
        // the title check below shows.
        row(s, 0).findViewById(R.id.edit_bt).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(27, edit.requestCode);
        MemberStoryAddctivity a = start(MemberStoryAddctivity.class, edit.intent);
        assertEquals("满月", a.story_name_et.getText().toString());
        type(a, R.id.story_name_et, "满月酒");
        a.findViewById(R.id.share_rb).performClick();
        topRight(a);
        waitFor(a::isFinishing);
        assertEquals(27, shadowOf(a).getResultCode());
        // The child's timeline holds only this story, so finding by timeline_id returns the edited
        // row.
        JSONObject story = backend.store.find("story", "timeline_id", timeline);
        assertEquals("满月酒", story.getString("timeline_event_title"));
        assertEquals("1", story.getString("shared_flg"));
        shadowOf(s).receiveResult(edit.intent, 27, null);
        // The title is polled rather than the row count, since an edit leaves exactly one row.
        waitFor(() -> "满月酒".equals(((TextView) row(s, 0).findViewById(R.id.story_title)).getText().toString()));

        row(s, 0).findViewById(R.id.delete_bt).performClick();
        // The delete button opens a confirmation held in MyDialog.dialog, and clicking set_bt
        // confirms it.
        MyDialog.dialog.findViewById(R.id.set_bt).performClick();
        waitFor(() -> rows(s) == 0);
        assertEquals("删除成功", lastToast());
        // The store is checked as well as the list, so a row that vanished only from the screen
        // would fail the test.
        assertTrue(backend.store.where("story", "timeline_id", timeline).isEmpty());
    }

    @Test
    public void storyRules() {
        // The add screen is opened with no list screen behind it and timeline_id "1"; the checks
        // come in the screen's order: name, then date, then the server's answer.
        MemberStoryAddctivity a = start(MemberStoryAddctivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MemberStoryAddctivity.class).putExtra("timeline_id", "1").putExtra("title", "添加记事"));
        topRight(a);
        assertEquals("请填写故事名字", lastToast());
        type(a, R.id.story_name_et, "故事");
        // Month 13 is out of range, so the date format message appears and no save is attempted.
        type(a, R.id.date_tv, "1990-13-01");
        topRight(a);
        assertEquals("故事日期格式错误，不清楚部分可以输入00", lastToast());
        // An empty date passes the screen's own checks, so the save is tried; its refusal is
        // waited for rather than read at once, and a failed save must leave the screen open.
        type(a, R.id.date_tv, "");
        topRight(a);
        waitForMyToast("成员不存在");
        assertFalse(a.isFinishing());

        set(child, "info_account_id", "999");
        MemberStoryActivity s = stories(child, "999");
        topRight(s);
        assertEquals("该成员已经注册，无法操作", lastToast());
        assertEquals(null, shadowOf(s).getNextStartedActivity());
    }
}
