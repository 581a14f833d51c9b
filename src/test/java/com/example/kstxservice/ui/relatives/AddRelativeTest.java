/*
 * Adds parents, a wife and children through the tabs of AddFamilyMemberActivity and checks the
 * result in the family tree as FamilyLiteOrm reads it. Each test opens the screen for the user's
 * own member and selects a tab page. It fills in a photo, a name, the sex or dates, then presses
 * add through add(), which checks the result every successful add shares. treeAround() then saves
 * the backend's member rows into the local tree and reads the new relative from it.
 */
package com.example.kstxservice.ui.relatives;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.example.kstxservice.familyatlasutils.FamilyMember;
import com.example.kstxservice.timepicker.ChangeDatePopwindow2;
import com.example.kstxservice.ui.AddFamilyMemberActivity;
import com.example.kstxservice.ui.MyApplication;
import com.example.kstxservice.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddRelativeTest extends RelativesTest {

    private void add(AddFamilyMemberActivity a, View page) {
        // The flag is cleared first so that the final assert proves this add set it. A successful
        // add finishes with result code 10, returns the family tree id and toasts success.
        MyApplication.FamilyTreeRefresh = false;
        page.findViewById(R.id.add_btn).performClick();
        waitFor(a::isFinishing);
        assertEquals("添加成功", lastToast());
        assertEquals(10, shadowOf(a).getResultCode());
        assertEquals(user.getFamily_tree_id(), shadowOf(a).getResultIntent().getStringExtra("family_tree_id"));
        assertTrue(MyApplication.FamilyTreeRefresh);
    }

    @Test
    public void addAFatherWithAPhotoFromTheCamera() throws Exception {
        String me = me();
        AddFamilyMemberActivity a = open(me);
        View v = page(a, PARENTS);
        assertEquals("添加父母：", text(v, R.id.choose_sex));
        // true takes the camera path of the photo popup.
        photo(a, v, true);
        type(v, R.id.name_et, "王建国");
        v.findViewById(R.id.bdate).performClick();
        // The date picker is the latest popup window. The first child of its content view is
        // clicked after setDate, and the field then shows the padded 1950-03-07.
        ChangeDatePopwindow2 picker = (ChangeDatePopwindow2) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        picker.setDate("1950", "3", "7");
        ((ViewGroup) picker.getContentView()).getChildAt(0).performClick();
        assertEquals("1950-03-07", text(v, R.id.choose_birthday_tv));
        add(a, v);

        FamilyMember father = treeAround(me).getFather();
        assertEquals("王建国", father.getUsername());
        // Sex is stored as 1 for the father and 2 for the mother, the wife and the daughters
        // below.
        assertEquals("1", father.getSex());
        assertEquals("1950-03-07", father.getBirthday());
        assertTrue(uploaded(row(father.getMemberId())));
    }

    @Test
    public void aMotherChosenBeforeLeavingForAPhotoIsAddedAsAMother() throws Exception {
        String me = me();
        // A controller is used so that the activity can be paused and resumed, as it is when the
        // photo album covers it. The female choice made before the pause must survive.
        ActivityController<AddFamilyMemberActivity> c = Robolectric.buildActivity(AddFamilyMemberActivity.class, addTo(me)).setup();
        View v = page(c.get(), PARENTS);
        v.findViewById(R.id.choose_female_rb).performClick();
        c.pause().resume(); // the album covers the screen and returns
        photo(c.get(), v, false);
        type(v, R.id.name_et, "张桂兰");
        add(c.get(), v);

        FamilyMember mother = treeAround(me).getMother();
        assertEquals("张桂兰", mother.getUsername());
        assertEquals("2", mother.getSex());
    }

    @Test
    public void aDeceasedDaughterKeepsHerFormAfterAnotherTabIsLookedAt() {
        String me = me();
        AddFamilyMemberActivity a = open(me);
        View v = page(a, CHILD);
        v.findViewById(R.id.woman_rb).performClick();
        v.findViewById(R.id.not_livenow_rb).performClick();
        // 00 fills the unknown day, as the date-format toast allows.
        type(v, R.id.dday_tv, "2001-05-00");
        // Moving to the spouse tab and back must keep this page's sex, living state and death
        // date.
        page(a, SPOUSE);
        page(a, CHILD);
        type(v, R.id.name_et, "王小红");
        add(a, v);

        // The daughter, added with no mother chosen, is read from getChildrenNoMOF; the child with
        // a chosen mother below comes from getChildrenHasMF.
        FamilyMember daughter = treeAround(me).getChildrenNoMOF().get(0);
        assertEquals("2", daughter.getSex());
        assertEquals("2001-05-00", daughter.getDday());
    }

    @Test
    public void addAWifeWithAPhotoFromTheAlbum() throws Exception {
        String me = me();
        AddFamilyMemberActivity a = open(me);
        View v = page(a, SPOUSE);
        // The spouse page fixes the sex to female for this user, who is a father in the last test.
        assertEquals("女", text(v, R.id.fixation_sex));
        photo(a, v, false);
        type(v, R.id.name_et, "李秀英");
        // Only the year is known, so the month and day are 00.
        type(v, R.id.choose_birthday_tv, "1952-00-00");
        add(a, v);

        List<FamilyMember> spouses = treeAround(me).getSpouses();
        assertEquals(1, spouses.size());
        FamilyMember wife = spouses.get(0);
        assertEquals("李秀英", wife.getUsername());
        assertEquals("2", wife.getSex());
        assertEquals("1952-00-00", wife.getBirthday());
        // The wife's spouse_id points back to the user's member.
        assertEquals(me, wife.getSpouse_id());
        assertTrue(uploaded(row(wife.getMemberId())));
    }

    @Test
    public void addADaughterUnderBothParents() throws Exception {
        String me = me();
        // A wife added through the backend becomes the first checkbox for choosing the mother.
        String wife = added("/appFamilyMember/getSpouse", me, "username", "李秀英", "sex", "2");
        AddFamilyMemberActivity a = open(me);
        View v = page(a, CHILD);
        assertEquals("选择母亲：", text(v, R.id.choose_parents));
        CheckBox mother = (CheckBox) ((ViewGroup) v.findViewById(R.id.orther_username_lineLayout)).getChildAt(0);
        assertEquals("李秀英", mother.getText().toString());
        mother.performClick();
        photo(a, v, false);
        type(v, R.id.name_et, "王小红");
        v.findViewById(R.id.woman_rb).performClick();
        type(v, R.id.choose_birthday_tv, "1978-10-01");
        add(a, v);

        FamilyMember child = treeAround(me).getChildrenHasMF().get(0);
        assertEquals("王小红", child.getUsername());
        assertEquals("2", child.getSex());
        assertEquals(me, child.getFather_id());
        assertEquals(wife, child.getMother_id());
        assertTrue(uploaded(row(child.getMemberId())));
        // The same child is also listed among the wife's children.
        assertEquals(child.getMemberId(), treeAround(wife).getChildrenHasMF().get(0).getMemberId());
    }
}
