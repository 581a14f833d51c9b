/*
 * Tests the space summary. Files are stored for the user as an album photo, a book and a video,
 * and MySapceActivity lists the total, the remaining space and then each kind's usage. row() reads
 * one row's text from the adapter and is also used by ExchangeSpaceTest. popupButton() checks
 * which screen each top-right popup entry opens.
 */
package com.example.kstxservice.ui.space;

import android.widget.ListView;
import android.widget.TextView;

import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.ui.BuySapceActivity;
import com.example.kstxservice.ui.IntegralExchangeSpaceActivity;
import com.example.kstxservice.ui.MySapceActivity;
import com.example.kstxservice.ui.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MySpaceTest extends SpaceTest {

    static String row(ListView lv, int i) {
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.msg)).getText().toString();
    }

    private static void popupButton(MySapceActivity a, int id, Class<?> opens) {
        topRight(a);
        popup(id);
        assertEquals(opens.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void mySpaceShowsTheTotalsOfWhatTheUserStored() {
        UserEntity u = loggedInUser();
        // Sizes are 1, 2 and 3 MiB (1 << 20 = 1048576 bytes); a null table means an album photo
        // with no video or book row.
        stored(u, null, 1 << 20);
        stored(u, "book", 2 << 20);
        stored(u, "video", 3 << 20);
        MySapceActivity a = start(MySapceActivity.class, null);
        ListView lv = a.findViewById(R.id.titleList);
        waitFor(() -> "1.00GB".equals(row(lv, 0)));
        // Remaining space is the 1GB total less the 6MB used: 1024 - 6 = 1018.00MB.
        assertEquals("1018.00MB", row(lv, 1));
        assertEquals("1.00MB", row(lv, 2));
        assertEquals("2.00MB", row(lv, 3));
        assertEquals("3.00MB", row(lv, 4));

        popupButton(a, R.id.weixin_pay, BuySapceActivity.class);
        popupButton(a, R.id.integral, IntegralExchangeSpaceActivity.class);
    }
}
