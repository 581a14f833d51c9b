/*
 * Tests the family member list. openList() opens it for the user's family with edit rights and
 * waits for eight entries: two group headers and six members. position() finds a member's row by
 * name, and row() builds that row's view. The tests open a member's relations and stories, share
 * and add a story, edit and delete from the list, and leave it.
 */
package com.example.kstxservice.ui.tree;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kstxservice.internets.MyDialog;
import com.example.kstxservice.ui.MemberInfoActivity;
import com.example.kstxservice.ui.MemberRelationActivity;
import com.example.kstxservice.ui.MyApplication;
import com.example.kstxservice.ui.MyFamilyMemberListActivity;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.ui.memberinfo.MemberStoryFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberListTest extends TreeTest {
    private MyFamilyMemberListActivity a;
    private ListView list;

    @Before
    public void openList() {
        family();
        a = start(MyFamilyMemberListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyFamilyMemberListActivity.class)
                .putExtra("family_tree_id", user.getFamily_tree_id()).putExtra("star", me)
                .putExtra("isinfamily", true).putExtra("familyCreaterId", user.getSys_account_id()));
        list = (ListView) a.findViewById(R.id.member_list);
        // The eight items are the registered header, one registered member, the unregistered
        // header and five members.
        waitFor(() -> list.getAdapter().getCount() == 8);
    }

    private int position(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // Headers are plain strings, so only FamilyMember items are compared by name.
            if (o instanceof com.example.kstxservice.familyatlasutils.FamilyMember
                    && name.equals(((com.example.kstxservice.familyatlasutils.FamilyMember) o).getUsername())) return i;
        }
        // -1 means no member has that name, and row() can't build a view for it.
        return -1;
    }

    private View row(String name) {
        return list.getAdapter().getView(position(name), null, list);
    }

    @Test
    public void membersAreGroupedAndOneOpensItsDetailsAndStories() {
        assertEquals("已注册成员（1）", list.getAdapter().getItem(0));
        assertEquals("我", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name_tv)).getText().toString());
        assertEquals("未注册成员（5）", list.getAdapter().getItem(2));
        String timeline = backend.store.find("member", "memberId", wife).getString("timeline_id");
        // A story is written to the wife's timeline through the server so that the stories tab has
        // one entry.
        post("/appStory/insertMemberStory", "sys_account_id", user.getSys_account_id(), "timeline_id", timeline,
                "family_tree_id", user.getFamily_tree_id(), "timeline_event_title", "结婚");

        int p = position("妻子");
        list.performItemClick(row("妻子"), p, p);
        ShadowActivity.IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
        // Tapping a member starts the relation screen for a result with request code 24 and that
        // member's id.
        assertEquals(24, open.requestCode);
        assertEquals(wife, open.intent.getStringExtra("memberId"));
        MemberRelationActivity m = start(MemberRelationActivity.class, open.intent);
        assertEquals("妻子", ((TextView) m.findViewById(R.id.name_tv)).getText().toString());
        ListView info = (ListView) m.findViewById(R.id.info_list);
        boolean spouse = false;
        // The info list must name the user's card as her spouse.
        for (int i = 0; i < info.getAdapter().getCount(); i++) spouse |= "配偶：我".equals(info.getAdapter().getItem(i));
        assertTrue(spouse);

        ((ViewPager) m.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The stories fragment is reached through its static instance once the pager shows page 1.
        final ListView stories = (ListView) MemberStoryFragmentActivity.instatnce.getView().findViewById(R.id.list_view);
        waitFor(() -> stories.getAdapter().getCount() == 1);
        stories.getAdapter().getView(0, null, stories).findViewById(R.id.share_bt).performClick();
        popup(R.id.fen_xiang_pop_qq_fridLl);
        // The share entry fails with a toast because the target app is not installed.
        assertEquals("分享失败：未安装QQ", lastToast());

        topRight(m);
        popup(R.id.addStory);
        ShadowActivity.IntentForResult add = shadowOf(m).getNextStartedActivityForResult();
        // Adding a story starts the editor for a result with code 28 and the member's timeline.
        // The test posts the story itself and then delivers the result, after which the list
        // reloads to two entries.
        assertEquals(28, add.requestCode);
        assertEquals(timeline, add.intent.getStringExtra("timeline_id"));
        post("/appStory/insertMemberStory", "sys_account_id", user.getSys_account_id(), "timeline_id", timeline,
                "family_tree_id", user.getFamily_tree_id(), "timeline_event_title", "金婚");
        shadowOf(m).receiveResult(add.intent, 28, null);
        waitFor(() -> stories.getAdapter().getCount() == 2);
    }

    @Test
    public void editAndDeleteFromTheList() {
        row("儿子").findViewById(R.id.edit_bt).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(MemberInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("member_edit", false));
        // The user's own row has no delete button.
        assertEquals(View.GONE, row("我").findViewById(R.id.delete_bt).getVisibility());

        // The flag is cleared so the later check proves the delete set it.
        MyApplication.FamilyTreeRefresh = false;
        row("儿子").findViewById(R.id.delete_bt).performClick();
        MyDialog.dialog.findViewById(R.id.set_bt).performClick();
        // Confirming the delete drops the count from 8 to 7 and removes the member on the server.
        waitFor(() -> list.getAdapter().getCount() == 7);
        assertEquals("删除成功", lastToast());
        assertNull(backend.store.find("member", "memberId", child));
        assertTrue(MyApplication.FamilyTreeRefresh);
        assertEquals(-1, position("儿子"));

        a.onBackPressed();
        // Leaving the list returns result code 23.
        assertEquals(23, shadowOf(a).getResultCode());
    }
}
