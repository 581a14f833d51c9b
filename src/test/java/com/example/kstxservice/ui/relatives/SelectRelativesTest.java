/*
 * Covers picking existing relatives from list screens when the user has four children or four
 * wives. follow() clicks a row on the add page, checks which screen it started, and starts that
 * screen. answer() passes the list screen's result back to the add page as an activity result. The
 * backend rows then show which children got the new wife as their mother, or which wife became the
 * new child's mother.
 */
package com.example.kstxservice.ui.relatives;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kstxservice.ui.AddFamilyMemberActivity;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.ui.SelectChildActivity;
import com.example.kstxservice.ui.SelectParentsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** With more than three spouses or children the page opens a list screen to pick from. */
public class SelectRelativesTest extends RelativesTest {

    /**
     * Robolectric records the started activity rather than launching it, so the activity is
     * started by hand. The main looper is then idled so that its list fills.
     */
    private static <T extends Activity> T follow(AddFamilyMemberActivity a, View row, Class<T> screen) {
        row.performClick();
        Intent started = nextStarted(a);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        T s = start(screen, started);
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    /**
     * The list screen must have set the expected result code. Its result intent is delivered to
     * the add page, with the list screen's own intent standing as the request.
     */
    private static void answer(AddFamilyMemberActivity a, Activity s, int code) {
        assertEquals(code, shadowOf(s).getResultCode());
        shadowOf(a).receiveResult(s.getIntent(), code, shadowOf(s).getResultIntent());
    }

    @Test
    public void childrenOfTheNewWifeArePickedFromTheList() {
        String me = me();
        String[] kids = new String[4];
        // Four children are added, so the spouse page offers the list row.
        for (int i = 0; i < 4; i++) kids[i] = added("/appFamilyMember/getChildren", me, "username", "孩子" + i, "sex", "1");
        AddFamilyMemberActivity a = open(me);
        View v = page(a, SPOUSE);
        SelectChildActivity s = follow(a, v.findViewById(R.id.orther_child_list_rl), SelectChildActivity.class);
        ListView list = s.findViewById(R.id.listView);
        assertEquals(4, list.getCount());
        // Rows 1 and 3 are checked, result code 15 carries them back, and the toast names both.
        list.getChildAt(1).performClick();
        list.getChildAt(3).performClick();
        s.findViewById(R.id.add_btn).performClick();
        answer(a, s, 15);
        assertEquals("已选择子女：孩子1,孩子3", lastToast());
        type(v, R.id.name_et, "李秀英");
        v.findViewById(R.id.add_btn).performClick();
        waitFor(a::isFinishing);

        // The user's spouse_id is the new wife. Only kids 1 and 3 get her as mother, while 0 and 2
        // keep an empty mother_id.
        String wife = row(me).getString("spouse_id");
        assertEquals("", row(kids[0]).getString("mother_id"));
        assertEquals(wife, row(kids[1]).getString("mother_id"));
        assertEquals("", row(kids[2]).getString("mother_id"));
        assertEquals(wife, row(kids[3]).getString("mother_id"));
    }

    @Test
    public void theChildsMotherIsPickedFromTheList() {
        String me = me();
        String[] wives = new String[4];
        for (int i = 0; i < 4; i++) wives[i] = added("/appFamilyMember/getSpouse", me, "username", "妻子" + i, "sex", "2");
        AddFamilyMemberActivity a = open(me);
        View v = page(a, CHILD);
        SelectParentsActivity s = follow(a, v.findViewById(R.id.orther_parents_list_rl), SelectParentsActivity.class);
        assertEquals("为子女选取母亲", ((TextView) ((ViewGroup) s.findViewById(R.id.topBar)).getChildAt(0)).getText().toString());
        ListView list = s.findViewById(R.id.listView);
        assertEquals("母亲：妻子2", ((TextView) list.getChildAt(2)).getText().toString());
        // Picking row 2 returns result code 16 and names 妻子2.
        list.performItemClick(list.getChildAt(2), 2, 2);
        answer(a, s, 16);
        assertEquals("已选择母亲：妻子2", lastToast());
        type(v, R.id.name_et, "王小明");
        v.findViewById(R.id.add_btn).performClick();
        waitFor(a::isFinishing);

        // The new child's mother is the third wife added, at index 2.
        assertEquals(wives[2], treeAround(me).getChildrenHasMF().get(0).getMother_id());
    }
}
