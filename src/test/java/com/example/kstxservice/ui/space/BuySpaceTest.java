/*
 * Tests buying space with WeChat Pay. buy() picks the first offer so the server records an order,
 * then payAnswer() delivers a pay result to WXPayEntryActivity through the SDK's own message path.
 * WeChat is not installed, so the order stays as it was created. The tests check what each answer
 * code does to it: an OK answer still reports failure and leaves the order unpaid and deletable
 * from the payment records, while a cancel deletes it. orders() reads the user's order rows
 * straight from the backend.
 */
package com.example.kstxservice.ui.space;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.internets.MyDialog;
import com.example.kstxservice.ui.BuySapceActivity;
import com.example.kstxservice.ui.MyApplication;
import com.example.kstxservice.ui.PayRecordActivity;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.ui.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BuySpaceTest extends SpaceTest {

    private static List<JSONObject> orders(UserEntity u) {
        return backend.store.where("order", "sys_account_id", u.getSys_account_id());
    }

    /** Buys the first offer; WeChat isn't on this device, so the SDK never takes the pay request. */
    private static void buy() {
        BuySapceActivity a = start(BuySapceActivity.class, null);
        ListView lv = a.findViewById(R.id.titleList);
        // Three offers must be loaded before any click, so index 0 exists when it is tapped.
        waitFor(() -> lv.getAdapter().getCount() == 3);
        click(a, R.id.buy);
        // Buying with no offer selected is refused with a toast before any order exists.
        assertEquals("请先选择购买空间类型", lastToast());
        lv.performItemClick(null, 0, 0);
        click(a, R.id.buy);
        // The order is created before this check fails, which is why each test finds exactly one
        // order after buy().
        waitForMyToast("您还未安装微信");
    }

    /** WeChat's pay answer, sent to the app's WXPayEntryActivity the way WeChat sends it. */
    private static WXPayEntryActivity payAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        // The response is packed into the bundle that the SDK sends with the message.
        resp.toBundle(args.bundle);
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // MMessageActV2.send starts an activity, and the shadow application captures that intent
        // instead of launching it.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The token extra is added to the captured intent, and WXPayEntryActivity is then started
        // with that intent.
        i.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return start(WXPayEntryActivity.class, i);
    }

    @Test
    public void aBoughtOrderStaysUnpaidAndCanBeDeletedFromTheRecords() {
        UserEntity u = loggedInUser();
        buy();
        JSONObject order = orders(u).get(0);
        // The order number the app kept in MyApplication.orderID matches the server's row.
        assertEquals(MyApplication.orderID, order.getString("number"));

        WXPayEntryActivity w = payAnswer(BaseResp.ErrCode.ERR_OK);
        waitFor(w::isFinishing);
        assertEquals("支付失败", lastToast());
        // Even the OK code leaves status "0" and the total at 1.00GB, so no space was credited.
        assertEquals("0", orders(u).get(0).getString("status"));
        assertEquals("1.00GB", space(u, "totalSpaceSize"));

        PayRecordActivity p = start(PayRecordActivity.class, null);
        ListView lv = p.findViewById(R.id.pay_record_list);
        // The single unpaid order is the only pay record shown.
        waitFor(() -> lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("购买1GB空间", ((TextView) row.findViewById(R.id.record_title)).getText().toString());
        assertEquals("未支付", ((TextView) row.findViewById(R.id.record_state)).getText().toString());
        lv.performItemClick(row, 0, 0);
        // Confirming the delete dialog removes the order on the server as well as from the list.
        MyDialog.dialog.findViewById(R.id.set_bt).performClick();
        waitForMyToast("删除成功");
        waitFor(() -> lv.getAdapter().getCount() == 0);
        assertEquals("暂无交易记录", ((TextView) p.findViewById(R.id.mes_text)).getText().toString());
        assertTrue(orders(u).isEmpty());
    }

    @Test
    public void cancellingInWeChatDeletesTheOrder() {
        UserEntity u = loggedInUser();
        buy();
        assertEquals(1, orders(u).size());
        WXPayEntryActivity w = payAnswer(BaseResp.ErrCode.ERR_USER_CANCEL);
        waitFor(w::isFinishing);
        // A cancel answer deletes the order rather than leaving it unpaid.
        assertEquals("取消支付成功", lastToast());
        assertTrue(orders(u).isEmpty());
    }
}
