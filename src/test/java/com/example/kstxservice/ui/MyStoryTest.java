/*
 * Covers my stories from end to end: adding a story with a date and photos, seeing it in the list,
 * editing and sharing it, and refusing bad input and other users' calls. The list screen opens the
 * add/edit screen for a result. The test forwards that result back so the list reloads, then reads
 * the story rows in the test backend.
 */
package com.example.kstxservice.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyStoryTest extends MineTest {

    private static View row(UserStoryActivity s) {
        ListView list = (ListView) s.findViewById(R.id.list_view);
        // Builds the view for adapter position 0 straight from the list's own adapter.
        return list.getAdapter().getView(0, null, list);
    }

    private static String title(UserStoryActivity s) {
        return ((TextView) row(s).findViewById(R.id.story_title)).getText().toString();
    }

    @Test
    public void aStoryAddedWithTwoPhotosShowsInMyStoriesAndItsEditSticks() throws Exception {
        final UserStoryActivity s = start(UserStoryActivity.class, null);
        topRight(s);
        IntentForResult open = shadowOf(s).getNextStartedActivityForResult();
        final StoryAddctivity add = start(StoryAddctivity.class, open.intent);
        type(add, R.id.story_name_et, "第一次远行");
        type(add, R.id.date_tv, "2001-07-01");
        // Taps the add tile, the grid's last cell, which opens the picker that pick answers with
        // two photos.
        addTile(add.imgAddGridViewAdapter, add.myGridView);
        pick(add, 2);
        // The uploads are done once the list has three entries and its second entry is filled in.
        // Its first two entries are the keys checked below.
        waitFor(() -> add.list.size() == 3 && !add.list.get(1).isEmpty());
        topRight(add);
        waitFor(add::isFinishing);
        assertEquals("添加成功", lastToast());
        JSONObject story = backend.store.find("story", "timeline_event_title", "第一次远行");
        // The story goes on the logged-in user's timeline, and its attachments are the two keys
        // joined by a comma, such as "k1,k2".
        assertEquals(user.getTimeline_id(), story.getString("timeline_id"));
        assertEquals(add.list.get(0) + "," + add.list.get(1), story.getString("timeline_attach_url"));

        shadowOf(s).receiveResult(open.intent, shadowOf(add).getResultCode(), null);
        // The list view is looked up on each check because it may be null until the first load
        // finishes.
        waitFor(() -> s.findViewById(R.id.list_view) != null && ((ListView) s.findViewById(R.id.list_view)).getCount() == 1);
        assertEquals("第一次远行", title(s));
        // The story's row shows one grid cell per photo.
        assertEquals(2, ((GridView) row(s).findViewById(R.id.img_gridView)).getAdapter().getCount());

        row(s).findViewById(R.id.edit_bt).performClick();
        IntentForResult edit = shadowOf(s).getNextStartedActivityForResult();
        StoryAddctivity e = start(StoryAddctivity.class, edit.intent);
        assertEquals("第一次远行", e.story_name_et.getText().toString());
        type(e, R.id.story_name_et, "第一次出远门");
        // share_rb shares the story publicly.
        e.findViewById(R.id.share_rb).performClick();
        topRight(e);
        waitFor(e::isFinishing);
        assertEquals("修改成功", lastToast());
        // story was read before the edit, so this check relies on it being the stored row itself.
        assertEquals("第一次出远门", story.getString("timeline_event_title"));
        shadowOf(s).receiveResult(edit.intent, shadowOf(e).getResultCode(), null);
        waitFor(() -> "第一次出远门".equals(title(s)));
        // Shared with 公开: the home feed's public stories show it.
        assertTrue(post("/appStory/selectPublicStory").getString("data").contains(story.getString("timeline_event_id")));
    }

    @Test
    public void anEmptyTitleGetsTheAppsMessageAndOthersCannotEditMyStory() {
        // Saving with no title toasts for a name. Month 13 then fails the date check, the screen
        // stays open, and no story is stored for the timeline.
        StoryAddctivity add = start(StoryAddctivity.class, null);
        topRight(add);
        assertEquals("请填写故事名字", lastToast());
        type(add, R.id.story_name_et, "故事");
        type(add, R.id.date_tv, "2001-13-01");
        topRight(add);
        assertEquals("故事日期格式错误，不清楚部分可以输入00", lastToast());
        assertFalse(add.isFinishing());
        assertTrue(backend.store.where("story", "timeline_id", user.getTimeline_id()).isEmpty());

        JSONObject mine = post("/appStory/insertUserStory", "sys_account_id", user.getSys_account_id(),
                "timeline_id", user.getTimeline_id(), "timeline_event_title", "我的", "shared_flg", "0").getJSONObject("data");
        // A second user may neither edit a story on this timeline nor add one to it; both calls
        // get the no-permission message.
        String other = loggedInUser().getSys_account_id();
        assertEquals("无操作权限", post("/appStory/updateAccountStory", "sys_account_id", other, "timeline_id", user.getTimeline_id(),
                "timeline_event_id", mine.getString("timeline_event_id"), "timeline_event_title", "改").getString("message"));
        assertEquals("无操作权限", post("/appStory/insertUserStory", "sys_account_id", other,
                "timeline_id", user.getTimeline_id(), "timeline_event_title", "冒名").getString("message"));
        assertEquals("我的", mine.getString("timeline_event_title"));
    }
}
