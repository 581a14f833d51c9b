/*
 * Tests the family tree tab inside MainActivity. openTab() builds the family, grants storage read
 * permission, switches to the tab and waits for the card labelled "我". Each test then taps cards
 * or the tab's buttons and checks the drawing, MyApplication.star, the screens started and the
 * backend. menu() opens a card's popup and clicks the entry whose text matches.
 */
package com.example.kstxservice.ui.tree;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.kstxservice.internets.MyDialog;
import com.example.kstxservice.ui.MainActivity;
import com.example.kstxservice.ui.MemberInfoActivity;
import com.example.kstxservice.ui.MemberStoryActivity;
import com.example.kstxservice.ui.MyApplication;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.ui.familytreeatlas.FamilyTreeView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The family tree tab in MainActivity. */
public class FamilyTreeTabTest extends TreeTest {
    private MainActivity main;
    private FamilyTreeView tree;

    @Before
    public void openTab() {
        family();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main = start(MainActivity.class, null);
        tab(main.family_tree);
        tree = (FamilyTreeView) main.findViewById(R.id.ftv_tree);
        // The card labelled "我" appearing shows that the tree has loaded and been drawn.
        waitFor(() -> card(tree, "我") != null);
    }

    /** Taps the card and picks an item of the member menu. */
    private void menu(String name, String item) {
        card(tree, name).performClick();
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) p.getContentView();
        // If no entry matches, nothing is clicked, so a misspelt item only shows up later as a
        // null intent or a missing dialog.
        for (int i = 0; i < items.getChildCount(); i++)
            if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) items.getChildAt(i).performClick();
    }

    @Test
    public void theTabDrawsTheFamilyRefocusesZoomsAndCentres() {
        assertTrue(card(tree, "我").isSelected());
        card(tree, "父亲").performClick();
        // MyApplication.star is checked right after the tap, while the card's selected state is
        // waited for.
        assertEquals(father, MyApplication.star);
        waitFor(() -> card(tree, "父亲").isSelected());
        int w = card(tree, "父亲").getWidth();
        main.findViewById(R.id.btn_enlarge).performClick();
        // One enlarge makes the card wider, and the two shrinks that follow take it below its
        // starting width.
        waitFor(() -> card(tree, "父亲").getWidth() > w);
        main.findViewById(R.id.btn_shrink_down).performClick();
        main.findViewById(R.id.btn_shrink_down).performClick();
        waitFor(() -> card(tree, "父亲").getWidth() < w);
        main.findViewById(R.id.lock_refresh).performClick();
        // Centred means left + right equals the tree's width within 2 pixels, so the card's
        // midpoint sits at the middle.
        waitFor(() -> Math.abs(card(tree, "父亲").getLeft() + card(tree, "父亲").getRight() - tree.getWidth()) <= 2);
    }

    @Test
    public void theMemberMenuOpensEditAndStoriesAndInvitesBySms() {
        menu("我", "编辑资料");
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(MemberInfoActivity.class.getName(), edit.getComponent().getClassName());
        menu("我", "成员记事");
        Intent stories = shadowOf(main).getNextStartedActivity();
        assertEquals(MemberStoryActivity.class.getName(), stories.getComponent().getClassName());
        // Opened from the tree, the stories screen receives isinfamily as the string "true".
        assertEquals("true", stories.getStringExtra("isinfamily"));

        menu("我", "邀请");
        Dialog sms = ShadowDialog.getLatestDialog();
        sms.findViewById(R.id.submit).performClick();
        // An empty number is refused, and "12345" is then refused as malformed.
        assertEquals("手机号码不能为空！", lastToast());
        ((TextView) sms.findViewById(R.id.phone)).setText("12345");
        sms.findViewById(R.id.submit).performClick();
        assertEquals("手机号码格式不正确！", lastToast());
        ((TextView) sms.findViewById(R.id.phone)).setText("13912345678");
        sms.findViewById(R.id.submit).performClick();
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        // A valid number opens an SMS compose screen addressed to it rather than sending the
        // message directly.
        assertEquals("smsto:13912345678", send.getDataString());
        String code = backend.store.find("family", "id", user.getFamily_tree_id()).getString("family_code");
        // The message ends with the family code, a dash and an id, the same form SpaceTest.invitee
        // registers with.
        assertTrue(send.getStringExtra("sms_body").endsWith(code + "-" + me));
    }

    @Test
    public void aDeletableMemberIsGoneAfterDelete() {
        // The member is selected first and then deleted through its menu.
        card(tree, "儿子").performClick();
        waitFor(() -> card(tree, "儿子").isSelected());
        menu("儿子", "删除");
        MyDialog.dialog.findViewById(R.id.set_bt).performClick();
        // After the delete the card is gone and the focus returns to "我".
        waitFor(() -> card(tree, "儿子") == null && card(tree, "我") != null && card(tree, "我").isSelected());
        assertNull(backend.store.find("member", "memberId", child));
        assertEquals(me, MyApplication.star);
    }
}
