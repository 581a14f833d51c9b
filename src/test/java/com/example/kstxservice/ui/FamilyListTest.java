/*
 * Tests the family-tree list and the create and join form against the backend store. The helpers
 * read rows through the list's wrapped adapter and build each row fresh with getView instead of
 * reading laid-out children. secondFamily creates a family through the backend route, and code
 * builds an invite code from a family's stored code and a member id. submit finishes the form the
 * list started and hands its result back, which the list needs before it reloads.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.AppTest;
import com.example.kstxservice.adapter.MyFamilyListAdapter;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.internets.MyDialog;
import com.example.kstxservice.viewutils.SwitchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FamilyListTest extends AppTest {

    private static MyFamilyListAdapter adapter(Activity a) {
        ListView l = a.findViewById(R.id.my_family);
        // The ListView wraps the adapter in a HeaderViewListAdapter, so the family adapter is
        // unwrapped from it.
        return (MyFamilyListAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
    }

    private static MyFamilyListActivity openList(int rows) {
        MyFamilyListActivity a = start(MyFamilyListActivity.class, null);
        // Waits for exactly the given row count, so each caller states how many families the user
        // has.
        waitFor(() -> adapter(a).getCount() == rows);
        return a;
    }

    private static View row(Activity a, int i, int id) {
        // Builds a new view for row i from the adapter and returns its child with the given id.
        return adapter(a).getView(i, null, a.findViewById(R.id.my_family)).findViewById(id);
    }

    private static String title(Activity a, int i) {
        return ((TextView) row(a, i, R.id.myfamily_list_title_item_txt)).getText().toString();
    }

    private static String secondFamily(UserEntity u) {
        return post("/appCreateFamilyTree/createFamilyTree", "sys_account_id", u.getSys_account_id(), "title", "第二家谱")
                .getJSONObject("data").getString("id");
    }

    /** A member's invite code as FamilyTreeFragment's SMS invite sends it; the family's first member by default. */
    private static String code(String familyId, String memberId) {
        JSONObject f = backend.store.find("family", "id", familyId);
        // The code is the family code, a dash, then the member id; without a member id the
        // family's star is used.
        return f.getString("family_code") + "-" + (memberId == null ? f.getString("star") : memberId);
    }

    /** Saves the form that the list opened and gives its result back to the list. */
    private static void submit(MyFamilyListActivity list, int requestCode, String title) {
        IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
        // The request code tells which form the list opened, create or edit.
        assertEquals(requestCode, next.requestCode);
        AddFamilyTreeActivity add = start(AddFamilyTreeActivity.class, next.intent);
        type(add, R.id.title_et, title);
        click(add, R.id.create_btn);
        waitFor(add::isFinishing);
        // Handing the form's result back is what makes the list reload.
        shadowOf(list).receiveResult(next.intent, shadowOf(add).getResultCode(), null);
    }

    @Test
    public void aCreatedFamilyShowsInTheList() {
        loggedInUser();
        MyFamilyListActivity list = openList(1);
        topRight(list);
        submit(list, Constants.MYFAMILYLISTACTIVITY, "李氏家谱");
        assertEquals("创建成功", lastToast());
        waitFor(() -> adapter(list).getCount() == 2);
        assertEquals("李氏家谱", title(list, 1));
    }

    @Test
    public void switchingShowsTheFamilyInTheTreeTab() {
        String id = secondFamily(loggedInUser());
        MyFamilyListActivity list = openList(2);
        // Tapping the switch on the second row makes that family current and closes the list.
        row(list, 1, R.id.v_switch).performClick();
        waitFor(list::isFinishing);
        assertEquals(Constants.MAINACTIVITY, shadowOf(list).getResultCode());
        assertEquals(id, MyApplication.familyTreeId);
        // The store's member for the current star now points at the chosen family.
        assertEquals(id, backend.store.find("member", "memberId", MyApplication.star).getString("family_tree_id"));
        list = openList(2);
        assertTrue(((SwitchView) row(list, 1, R.id.v_switch)).isOpened());
        // The chosen family's row shows its switch on and hides its delete button.
        assertEquals(View.GONE, row(list, 1, R.id.delete_et).getVisibility());
    }

    @Test
    public void anEditedNameShowsInTheList() {
        secondFamily(loggedInUser());
        MyFamilyListActivity list = openList(2);
        row(list, 1, R.id.edit_bt).performClick();
        submit(list, Constants.EDITFAMILYTREEACTIVITY, "王氏家谱");
        waitFor(() -> "王氏家谱".equals(title(list, 1)));
    }

    @Test
    public void deletingLeavesTheFirstFamily() {
        UserEntity u = loggedInUser();
        secondFamily(u);
        MyFamilyListActivity left = openList(2);
        row(left, 1, R.id.delete_et).performClick();
        // The first list's confirm is dismissed with back and that list finished, leaving a dialog
        // from a finished screen behind before the real delete.
        MyDialog.dialog.onBackPressed();
        left.finish();
        MyFamilyListActivity list = openList(2);
        row(list, 1, R.id.delete_et).performClick();
        // The confirm belongs to the screen that asks, not to the one left.
        assertEquals(list, ((ContextWrapper) MyDialog.dialog.getContext()).getBaseContext());
        MyDialog.dialog.findViewById(R.id.set_bt).performClick();
        waitForMyToast("删除成功");
        // The family left is the user's first one.
        assertEquals(u.getFamily_tree_id(), adapter(list).getDataList().get(0).getId());
        // Reopening waits for one row, so the deleted family stays gone.
        openList(1);
    }

    @Test
    public void aSecondUserJoinsWithTheFamilyCode() {
        String first = loggedInUser().getFamily_tree_id();
        // A second login replaces the first user; the first user's family id is kept for joining.
        loggedInUser();
        // Turned: the form is made again from its saved state, with one join form.
        AddFamilyTreeActivity add = Robolectric.buildActivity(AddFamilyTreeActivity.class).setup().recreate().get();
        // After recreate the form must hold one join form, not two.
        assertEquals(1, ((ViewGroup) add.findViewById(R.id.join_family)).getChildCount());
        // Joins with the first user's family code and that family's star.
        type(add, R.id.family_code_et, code(first, null));
        click(add, R.id.add_btn);
        waitFor(add::isFinishing);
        assertEquals(Constants.MYFAMILYLISTACTIVITY, shadowOf(add).getResultCode());
        MyFamilyListActivity list = openList(2);
        // The joined family comes first in the list, and its row shows no edit button.
        assertEquals(backend.store.find("family", "id", first).getString("title"), title(list, 0));
        assertEquals(View.GONE, row(list, 0, R.id.edit_bt).getVisibility());
    }

    @Test
    public void wrongInputIsRefused() {
        loggedInUser();
        AddFamilyTreeActivity add = start(AddFamilyTreeActivity.class, null);
        click(add, R.id.create_btn);
        assertEquals("请输入家谱名称", lastToast());
        // A code with no dash fails the form's check without a request.
        type(add, R.id.family_code_et, "123456");
        click(add, R.id.add_btn);
        assertEquals("请输入正确的家谱编号", lastToast());
        // A well-formed code that names no family is refused by the server, and the form stays
        // open.
        type(add, R.id.family_code_et, "000000-1");
        click(add, R.id.add_btn);
        waitForMyToast("家谱编号有误，请核对后再试");
        assertFalse(add.isFinishing());
    }

    @Test
    public void theServerKeepsFamiliesConsistent() {
        UserEntity a = loggedInUser(), b = loggedInUser();
        String second = secondFamily(a);
        // The server refuses to delete user a's first family.
        assertFalse(post("/appfamilyuser/deleteFamilyTree", "sys_account_id", a.getSys_account_id(),
                "family_tree_id", a.getFamily_tree_id()).getBoolean("result"));
        String[] join = {"sys_account_id", b.getSys_account_id(), "family_code", code(second, null), "sex", "2"};
        assertTrue(post("/appCreateFamilyTree/createFamilyTreeInvite", join).getBoolean("result"));
        // Joining a second time answers with the already-a-member message.
        assertEquals("您已是该家谱的成员", post("/appCreateFamilyTree/createFamilyTreeInvite", join).getString("message"));
        // User b makes the second family its default, then user a deletes it; b's login then falls
        // back to b's own family.
        post("/appfamilyuser/defultFamilyTree", "sys_account_id", b.getSys_account_id(), "family_tree_id", second);
        post("/appfamilyuser/deleteFamilyTree", "sys_account_id", a.getSys_account_id(), "family_tree_id", second);
        assertEquals(b.getFamily_tree_id(), post("/applogin/login", "phone", b.getPhone(), "password", "secret1")
                .getJSONObject("data").getString("family_tree_id"));
        // A member inserted straight into the store and placed in a's family, with no account.
        JSONObject relative = backend.store.insert("member", "memberId", new JSONObject());
        relative.put("family_tree_id", a.getFamily_tree_id());
        join[3] = code(a.getFamily_tree_id(), relative.getString("memberId"));
        assertTrue(post("/appCreateFamilyTree/createFamilyTreeInvite", join).getBoolean("result"));
        // Joining with that member's code binds the member record to b's account.
        assertEquals(b.getSys_account_id(), relative.getString("info_account_id"));
    }
}
