/*
 * Checks the rules AddFamilyMemberActivity applies to an add: a missing name, malformed dates, a
 * member whose parents are already full, a recreated screen, and a member absent from the saved
 * tree. members() counts the family's member rows in the backend. A count that stays at 1, the
 * user's own row, shows that a refused add stored nothing.
 */
package com.example.kstxservice.ui.relatives;

import android.view.View;

import com.example.kstxservice.familyatlasutils.FamilyMember;
import com.example.kstxservice.ui.AddFamilyMemberActivity;
import com.example.kstxservice.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class RelativeRulesTest extends RelativesTest {

    private int members() {
        return backend.store.where("member", "family_tree_id", user.getFamily_tree_id()).size();
    }

    @Test
    public void aMissingNameIsToldByTheServer() {
        AddFamilyMemberActivity a = open(me());
        View v = page(a, SPOUSE);
        // Only the birthday is filled in; the answer asking for a name has to be waited for.
        type(v, R.id.choose_birthday_tv, "1950-01-02");
        v.findViewById(R.id.add_btn).performClick();
        waitForMyToast("请填写姓名");
        assertFalse(a.isFinishing());
        assertEquals(1, members());
    }

    @Test
    public void badDatesAreToldBeforeSending() {
        AddFamilyMemberActivity a = open(me());
        View v = page(a, CHILD);
        type(v, R.id.name_et, "王小明");
        // Month 13 is refused, and the toast is already there right after the click.
        type(v, R.id.choose_birthday_tv, "1950-13-01");
        v.findViewById(R.id.add_btn).performClick();
        assertEquals("出生日期格式错误，不清楚部分可以输入00", lastToast());

        v = page(a, PARENTS);
        type(v, R.id.name_et, "王建国");
        type(v, R.id.choose_birthday_tv, "1920-00-00");
        // Choosing "not living" shows the death date row. 1990-02-30 is refused because February
        // has no 30th.
        v.findViewById(R.id.not_livenow_rb).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.dday_rl).getVisibility());
        type(v, R.id.dday_tv, "1990-02-30");
        v.findViewById(R.id.add_btn).performClick();
        assertEquals("离世日期格式错误，不清楚部分可以输入00", lastToast());
        assertFalse(a.isFinishing());
        assertEquals(1, members());
    }

    @Test
    public void aMotherAddedAfterTheFatherBecomesHisWifeThenParentsAreFull() {
        String me = me();
        // With the father already added through the backend, the page offers only a mother, with
        // the sex fixed to female.
        String father = added("/appFamilyMember/getParents", me, "username", "王建国", "sex", "1");
        AddFamilyMemberActivity a = open(me);
        View v = page(a, PARENTS);
        assertEquals("添加母亲：", text(v, R.id.choose_sex));
        assertEquals("女", text(v, R.id.fixation_sex));
        type(v, R.id.name_et, "张桂兰");
        v.findViewById(R.id.not_livenow_rb).performClick();
        type(v, R.id.dday_tv, "2001-05-00");
        v.findViewById(R.id.add_btn).performClick();
        waitFor(a::isFinishing);

        FamilyMember mother = treeAround(me).getMother();
        assertEquals("张桂兰", mother.getUsername());
        assertEquals("2001-05-00", mother.getDday());
        // The mother's spouse_id is the father, and the father's tree lists her as his spouse.
        assertEquals(father, mother.getSpouse_id());
        assertEquals(mother.getMemberId(), treeAround(father).getSpouses().get(0).getMemberId());

        // Reopened once both parents exist, the page shows that parents are full and disables the
        // button.
        v = page(open(me), PARENTS);
        assertEquals("该成员已有父母，无法添加", text(v, R.id.add_btn));
        assertFalse(v.findViewById(R.id.add_btn).isEnabled());
    }

    @Test
    public void aTurnedScreenStartsAgainOnTheParentsPage() {
        ActivityController<AddFamilyMemberActivity> c = Robolectric.buildActivity(AddFamilyMemberActivity.class, addTo(me())).setup();
        page(c.get(), SPOUSE);
        // After recreation the screen starts on the parents page again, and the spouse page still
        // reaches the name check.
        c.recreate();
        assertEquals("添加父母：", text(page(c.get(), PARENTS), R.id.choose_sex));
        View v = page(c.get(), SPOUSE);
        v.findViewById(R.id.add_btn).performClick();
        waitForMyToast("请填写姓名");
    }

    @Test
    public void aMemberMissingFromTheSavedTreeCannotBeGivenRelatives() {
        // The saved tree holds only the user's row. A member id that is not in it leaves the page
        // unable to read relations, so add is disabled with a failure label.
        me();
        saveTree();
        FamilyMember stranger = new FamilyMember();
        stranger.setMemberId("no-such-member");
        AddFamilyMemberActivity a = start(AddFamilyMemberActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), AddFamilyMemberActivity.class).putExtra("member", stranger));
        View v = page(a, SPOUSE);
        assertEquals("获取家族关系失败，无法添加", text(v, R.id.add_btn));
        assertFalse(v.findViewById(R.id.add_btn).isEnabled());
    }
}
