/*
 * Tests FamilyTreeView on its own in a plain activity. showTree() lays out the family around one
 * member, and its listener records the tapped member and refocuses the view on that member unless
 * it is already selected. idle() runs the main looper so pending layout and listener work finishes
 * before each check. cx() gives a card's horizontal midpoint.
 */
package com.example.kstxservice.ui.tree;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.example.kstxservice.familyatlasutils.FamilyMember;
import com.example.kstxservice.familyatlasutils.OnFamilySelectListener;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.ui.familytreeatlas.FamilyTreeView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FamilyTreeViewTest extends TreeTest {
    private FamilyTreeView view;
    private FamilyMember tapped;

    @Before
    public void showTree() {
        family();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setContentView(R.layout.activity_family_tree);
        view = (FamilyTreeView) a.findViewById(R.id.ftv_tree);
        view.setOnFamilySelectListener(new OnFamilySelectListener() {
            @Override
            public void onFamilySelect(FamilyMember family, View v) {
                tapped = family;
                // A tap on the selected member only records it; any other member becomes the new
                // focus.
                if (!family.isSelect()) view.setFamilyMember(tree(family.getMemberId()));
            }
        });
        view.setFamilyMember(tree(me));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int cx(View v) {
        return (v.getLeft() + v.getRight()) / 2;
    }

    @Test
    public void drawsTheFamilyAroundTheFocusAndATapRefocuses() {
        // Six cards are drawn: the focus, wife, father, mother, brother and son.
        assertEquals(6, view.getChildCount());
        View me = card(view, "我");
        assertTrue(me.isSelected());
        assertFalse(card(view, "妻子").isSelected());
        // The focus is centred horizontally within 2 pixels.
        assertEquals(view.getWidth() / 2, cx(me), 2);
        // The parents share a row above the focus, the son is below, and the wife and brother sit
        // on the focus's row to the right and left.
        assertTrue(card(view, "父亲").getBottom() < me.getTop() && card(view, "母亲").getTop() == card(view, "父亲").getTop());
        assertTrue(card(view, "儿子").getTop() > me.getBottom());
        assertTrue(cx(card(view, "妻子")) > cx(me) && cx(card(view, "哥哥")) < cx(me) && card(view, "哥哥").getTop() == me.getTop());

        assertTrue(card(view, "父亲").performClick());
        idle();
        assertEquals(father, tapped.getMemberId());
        View dad = card(view, "父亲");
        assertTrue(dad.isSelected());
        assertEquals(view.getWidth() / 2, cx(dad), 2);
        // After refocusing on the father, "我" is drawn a generation below him and the son a
        // generation below that.
        assertTrue(card(view, "我").getTop() > dad.getBottom() && card(view, "儿子").getTop() > card(view, "我").getBottom());

        dad.performClick();
        // A tap on the already selected card reaches the listener but leaves the focus where it
        // was.
        assertTrue(tapped.isSelect());
        assertTrue(card(view, "父亲").isSelected());
    }

    @Test
    public void zoomScalesTheDrawingWithinItsLimits() {
        int width = card(view, "我").getWidth();
        view.doEnlarge();
        idle();
        // One enlarge scales cards by 1.25 and keeps the focus centred.
        assertEquals(width * 1.25, card(view, "我").getWidth(), 2);
        assertEquals(view.getWidth() / 2, cx(card(view, "我")), 2);
        for (int i = 0; i < 10; i++) view.doEnlarge();
        idle();
        // Ten more enlarges stop at twice the starting width, and ten shrinks then stop at half of
        // it.
        assertEquals(width * 2, card(view, "我").getWidth(), 2);
        for (int i = 0; i < 10; i++) view.doShrinkDown();
        idle();
        assertEquals(width / 2, card(view, "我").getWidth(), 2);
    }

    @Test
    public void dragMovesTheTreeAndLockRefreshCentresTheFocus() {
        int centre = cx(card(view, "我"));
        long t = SystemClock.uptimeMillis();
        // The drag runs from x 5 to x 105 in two moves, 100 pixels to the right, so the card's
        // midpoint moves by 100.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 45, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 105, 85, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 105, 85, 0));
        idle();
        assertEquals(centre + 100, cx(card(view, "我")), 2);
        view.lockRefresh();
        idle();
        // lockRefresh() brings the focus back to exactly the centre it had before the drag.
        assertEquals(centre, cx(card(view, "我")));
    }
}
