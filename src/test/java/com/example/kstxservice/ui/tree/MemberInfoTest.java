/*
 * Tests the member details screen. open() builds the intent from a member taken from the tree data
 * plus an edit flag, and topRight() saves. A save is checked in the backend, in the result
 * returned to the caller, in the refresh flag and in a newly built tree. Wrong input and a user
 * without rights are refused.
 */
package com.example.kstxservice.ui.tree;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.kstxservice.familyatlasutils.FamilyMember;
import com.example.kstxservice.ui.MemberInfoActivity;
import com.example.kstxservice.ui.MyApplication;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.ui.familytreeatlas.FamilyTreeView;
import com.example.kstxservice.ui.panel.TopBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberInfoTest extends TreeTest {
    @Before
    public void setUp() {
        family();
    }

    private MemberInfoActivity open(String memberId, boolean edit) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MemberInfoActivity.class);
        i.putExtra("member", tree(memberId));
        i.putExtra("member_edit", edit);
        return start(MemberInfoActivity.class, i);
    }

    @Test
    public void anEditIsSavedAndShowsInTheTree() {
        // The flag is cleared first so that the check after saving proves the save set it.
        MyApplication.FamilyTreeRefresh = false;
        MemberInfoActivity a = open(wife, true);
        assertEquals("妻子", ((TextView) a.findViewById(R.id.name_et)).getText().toString());
        type(a, R.id.name_et, "王芳");
        // Unknown parts of a date are written as 00, so this birthday is accepted and stored as
        // typed.
        type(a, R.id.birthday_et, "1962-05-00");
        topRight(a);
        waitFor(a::isFinishing);
        assertEquals("修改成功", lastToast());
        // Result code 10 and the family_tree_id extra are what the screen hands back to its
        // caller.
        assertEquals(10, shadowOf(a).getResultCode());
        assertEquals(user.getFamily_tree_id(), shadowOf(a).getResultIntent().getStringExtra("family_tree_id"));
        assertTrue(MyApplication.FamilyTreeRefresh);
        assertEquals("1962-05-00", backend.store.find("member", "memberId", wife).getString("birthday"));

        syncTree();
        // A freshly built view must show the new name in one of its cards; each card's child 1
        // holds the name text.
        FamilyTreeView tree = new FamilyTreeView(a, null);
        tree.setFamilyMember(tree(me));
        boolean shown = false;
        for (int i = 0; i < tree.getChildCount(); i++)
            shown |= ((TextView) ((android.view.ViewGroup) tree.getChildAt(i)).getChildAt(1)).getText().toString().equals("王芳");
        assertTrue(shown);
    }

    @Test
    public void editingOnesOwnMemberChangesTheAccountToo() {
        MemberInfoActivity a = open(me, true);
        type(a, R.id.name_et, "张三");
        topRight(a);
        waitFor(a::isFinishing);
        // Editing the user's own member also renames the account row.
        assertEquals("张三", backend.store.find("user", "sys_account_id", user.getSys_account_id()).getString("username"));
    }

    @Test
    public void wrongInputIsRefused() {
        MemberInfoActivity a = open(child, true);
        // A name that is a single space counts as empty.
        type(a, R.id.name_et, " ");
        topRight(a);
        assertEquals("请填写姓名", lastToast());
        type(a, R.id.name_et, "儿子");
        // February 30 does not exist, so the death date is refused.
        type(a, R.id.dday_et, "2001-02-30");
        topRight(a);
        assertEquals("离世日期格式错误，不清楚部分可以输入00", lastToast());

        FamilyMember member = tree(child);
        // A second user logs in and opens the same member: the server refuses the save, the screen
        // stays open and the name is unchanged.
        loggedInUser();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MemberInfoActivity.class);
        i.putExtra("member", member).putExtra("member_edit", true);
        MemberInfoActivity other = start(MemberInfoActivity.class, i);
        topRight(other);
        waitForMyToast("无操作权限");
        assertFalse(other.isFinishing());
        assertEquals("儿子", backend.store.find("member", "memberId", child).getString("username"));
    }

    @Test
    public void withoutEditItOnlyShows() {
        MemberInfoActivity a = open(father, false);
        // Without the edit flag the save button is hidden and the name field is disabled.
        assertEquals(View.INVISIBLE, ((TopBar) a.findViewById(R.id.topBar)).getRightButton().getVisibility());
        assertFalse(a.findViewById(R.id.name_et).isEnabled());
    }
}
