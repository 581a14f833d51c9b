/*
 * Tests the points screen. The user earns points through the server by sharing a story and by
 * having a relative register, and the screen must show the sum plus one row per entry, with the
 * invite (made last) listed first. A new user must see the empty message and zero points.
 */
package com.example.kstxservice.ui.space;

import android.view.View;
import android.widget.ListView;

import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.ui.MyIntegralActivity;
import com.example.kstxservice.ui.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MyIntegralTest extends SpaceTest {

    @Test
    public void myPointsShowWhatAShareAndAnInviteeEarned() {
        UserEntity u = loggedInUser();
        // A story has to exist first, because the share call names its event id.
        String id = u.getSys_account_id(), story = post("/appStory/insertUserStory", "sys_account_id", id,
                "timeline_id", u.getTimeline_id(), "timeline_event_title", "老家").getJSONObject("data").getString("timeline_event_id");
        // A share of type "2" earns +2 and the invitee earns +10, so the total reads 12.
        post("/appIntegarl/shareInsertIntegarl", "sys_account_id", id, "event_id", story, "type", "2");
        invitee(u.getFamily_tree_id());

        MyIntegralActivity a = start(MyIntegralActivity.class, null);
        ListView lv = a.findViewById(R.id.integral_list);
        waitFor(() -> lv.getAdapter().getCount() == 2 && "12积分".equals(text(a.getWindow().getDecorView(), R.id.integral_num)));
        View invite = lv.getAdapter().getView(0, null, lv), share = lv.getAdapter().getView(1, null, lv);
        assertEquals("邀请亲人注册", text(invite, R.id.record_title));
        assertEquals("+10", text(invite, R.id.record_value));
        assertEquals("分享故事", text(share, R.id.record_title));
        assertEquals("+2", text(share, R.id.record_value));
    }

    @Test
    public void aNewUserHasNoPointsYet() {
        loggedInUser();
        MyIntegralActivity a = start(MyIntegralActivity.class, null);
        View v = a.getWindow().getDecorView();
        // Both the empty-list message and the zero total are awaited together.
        waitFor(() -> "暂无积分明细".equals(text(v, R.id.mes_text)) && "0积分".equals(text(v, R.id.integral_num)));
    }
}
