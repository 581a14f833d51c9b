/*
 * Tests turning points into space. One invitee earns the user points, and then options are tried
 * in order: a refusal leaves the total unchanged, a success adds space, and a repeat is refused
 * because the points were spent. MySapceActivity must then show the new total.
 */
package com.example.kstxservice.ui.space;

import android.widget.ListView;

import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.ui.IntegralExchangeSpaceActivity;
import com.example.kstxservice.ui.MySapceActivity;
import com.example.kstxservice.ui.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class ExchangeSpaceTest extends SpaceTest {

    private static void exchange(IntegralExchangeSpaceActivity a, int option, String answer) {
        // Clearing the toast record means a matching toast left by an earlier exchange can't
        // satisfy this wait, since two exchanges expect the same refusal text.
        ShadowToast.reset();
        ((ListView) a.findViewById(R.id.titleList)).performItemClick(null, option, 0);
        click(a, R.id.buy);
        waitForMyToast(answer);
    }

    @Test
    public void enoughPointsBuySpaceAndTooFewAreRefused() {
        UserEntity u = loggedInUser();
        invitee(u.getFamily_tree_id());
        IntegralExchangeSpaceActivity a = start(IntegralExchangeSpaceActivity.class, null);
        ListView lv = a.findViewById(R.id.titleList);
        // All three options are loaded before the first click.
        waitFor(() -> lv.getAdapter().getCount() == 3);
        click(a, R.id.buy);
        assertEquals("请先选择购买空间类型", lastToast());

        exchange(a, 1, "积分不足，兑换失败");
        assertEquals("1.00GB", space(u, "totalSpaceSize"));
        // Option 0 is affordable with one invite's points (MyIntegralTest shows +10) and adds
        // 0.1GB, taking 1.00GB to 1.10GB.
        exchange(a, 0, "兑换成功");
        assertEquals("1.10GB", space(u, "totalSpaceSize"));
        // The same option now fails, so the first exchange used up the points.
        exchange(a, 0, "积分不足，兑换失败");
        MySapceActivity m = start(MySapceActivity.class, null);
        ListView rows = m.findViewById(R.id.titleList);
        waitFor(() -> "1.10GB".equals(MySpaceTest.row(rows, 0)));
    }
}
