/*
 * Checks sharing from albums and stories and the share points it earns, reading the points rows
 * for the test user from the backend's integral table. album() creates a gallery with one item and
 * opens it, and shareTo() picks a target through the share popup. A completed share is simulated
 * in one of three ways: calling the activity's shareListener, delivering a Weibo result intent, or
 * starting WXEntryActivity with a response built as WeChat builds it. Each test checks how many
 * points rows exist for the shared item, and that a success repeated for the same item adds
 * nothing.
 */
package com.example.kstxservice.ui;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.ui.wxapi.WXEntryActivity;
import com.example.kstxservice.utils.share.ShareConnectUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends MineTest {

    /** One of my albums with a photo, opened from my albums. */
    private AlbumActivity album() {
        String id = createGalary(user, "cover", "旅行", "0");
        post("/appusergalary/insertGalaryItem", "sys_account_id", user.getSys_account_id(), "galary_id", id,
                "galary_item_content", "key", "galary_item_title", "海边");
        return openAlbum(1);
    }

    private static void shareTo(AlbumActivity a, int target) {
        // Opens the top-right menu, chooses share, then taps the target in the share popup.
        topRight(a);
        popup(R.id.share);
        popup(target);
    }

    private List<JSONObject> points() {
        return backend.store.where("integral", "sys_account_id", user.getSys_account_id());
    }

    @Test
    public void weChatQqAndWeiboSayTheyCannotShareHere() {
        AlbumActivity a = album();
        shareTo(a, R.id.fen_xiang_pop_wei_xinLl);
        assertEquals("您还未安装微信", lastToast());
        shareTo(a, R.id.fen_xiang_pop_wei_xin_pengyouquanLl);
        assertEquals("您还未安装微信", lastToast());
        shareTo(a, R.id.fen_xiang_pop_qq_fridLl);
        assertEquals("分享失败：未安装QQ", lastToast());
        shareTo(a, R.id.fen_xiang_pop_qq_frid_cricleLl);
        assertEquals("分享失败：未安装QQ", lastToast());
        shareTo(a, R.id.fen_xiang_pop_weiboLl);
        waitForMyToast("分享失败");
        assertEquals(0, points().size());
    }

    @Test
    public void aShareReportedCompleteAddsSharePointsOnce() {
        AlbumActivity a = album();
        String id = a.getIntent().<com.example.kstxservice.entity.PhotosHistorieseEntity>getParcelableExtra("PhotosHistorieseEntity").getGalary_id();
        shareTo(a, R.id.fen_xiang_pop_qq_fridLl);
        // Calls the listener as a finished share would. The row records 2 points, the gallery id
        // as event_id, and the type share.
        a.shareListener.onComplete(null);
        waitForMyToast("分享成功，获得2积分");
        JSONObject p = points().get(0);
        assertEquals("2", p.getString("integral"));
        assertEquals(id, p.getString("event_id"));
        assertEquals("share", p.getString("type"));

        // Reporting the same share again is refused and adds no row. Type 2 with this gallery id
        // reports that the content is missing, and an empty account id asks for a login.
        JSONObject again = post("/appIntegarl/shareInsertIntegarl", "sys_account_id", user.getSys_account_id(), "event_id", id, "type", "1");
        assertFalse(again.getBoolean("result"));
        assertEquals(1, points().size());
        assertEquals("分享内容不存在", post("/appIntegarl/shareInsertIntegarl", "sys_account_id", user.getSys_account_id(),
                "event_id", id, "type", "2").getString("message"));
        assertEquals("请先登录", post("/appIntegarl/shareInsertIntegarl", "sys_account_id", "", "event_id", id, "type", "1").getString("message"));
    }

    @Test
    public void aWeiboAnswerAddsAnAlbumsSharePointsOnce() {
        AlbumActivity a = album();
        // Weibo answers by delivering a new intent carrying _weibo_resp_errcode; 0 gives the
        // success toast here and 1 gives the cancel toast.
        Intent answer = new Intent(a, AlbumActivity.class).putExtra("_weibo_resp_errcode", 0);
        Instrumentation weibo = new Instrumentation();
        weibo.callActivityOnNewIntent(a, answer);
        waitForMyToast("分享成功，获得2积分");
        assertEquals(1, points().size());
        // The repeated success adds nothing. The test waits until the latest dialog has closed
        // before sending the cancel, so that the cancel toast is the last one.
        weibo.callActivityOnNewIntent(a, answer);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        weibo.callActivityOnNewIntent(a, new Intent(a, AlbumActivity.class).putExtra("_weibo_resp_errcode", 1));
        assertEquals("分享取消", lastToast());
        assertEquals(1, points().size());
    }

    /** WeChat's answer to a share, sent to the app's WXEntryActivity as WeChat sends it. */
    private static WXEntryActivity weChatAnswers(int errCode, String transaction) {
        // The response is written into a bundle, and the wx_token_key entry is added as WeChat
        // adds it before MMessageActV2.send starts the app's entry activity. Robolectric only
        // records that start, so the recorded intent is replayed with start().
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.transaction = transaction;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        return start(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aWeChatAnswerAddsAnAlbumsSharePointsOnce() {
        String id = createGalary(user, "cover", "旅行", "0");
        // The transaction after the timestamp is "-" + gallery id + "-" + share kind + "-" +
        // account id, and the points row shows the gallery id taken from it.
        String album = "-" + id + "-" + ShareConnectUtils.GALARYSHARE + "-" + user.getSys_account_id();
        WXEntryActivity w = weChatAnswers(BaseResp.ErrCode.ERR_OK, System.currentTimeMillis() + album);
        waitForMyToast("分享成功，获得2积分");
        assertTrue(w.isFinishing());
        assertEquals(id, points().get(0).getString("event_id"));

        WXEntryActivity again = weChatAnswers(BaseResp.ErrCode.ERR_OK, System.currentTimeMillis() + album);
        waitFor(again::isFinishing);
        // A user cancel finishes the entry activity at once and toasts a cancel.
        assertTrue(weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, System.currentTimeMillis() + album).isFinishing());
        assertEquals("取消分享", lastToast());
        // The personal centre's share of the app names no account.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, System.currentTimeMillis() + "-0-null-");
        // This share still toasts success, but the count below shows that it adds no points.
        assertEquals("分享成功", lastToast());
        assertEquals(1, points().size());
    }

    @Test
    public void aStoryShareReportedCompleteAddsSharePoints() {
        // shared_flg 1 makes this story the only item in the user's story list.
        JSONObject story = post("/appStory/insertUserStory", "sys_account_id", user.getSys_account_id(),
                "timeline_id", user.getTimeline_id(), "timeline_event_title", "远行", "shared_flg", "1").getJSONObject("data");
        UserStoryActivity s = start(UserStoryActivity.class, null);
        final ListView list = (ListView) s.findViewById(R.id.list_view);
        waitFor(() -> list.getCount() == 1);
        // The row view is built from the adapter directly, and its share button is clicked.
        list.getAdapter().getView(0, null, list).findViewById(R.id.share_bt).performClick();
        popup(R.id.fen_xiang_pop_weiboLl);
        waitForMyToast("分享失败");
        // After the Weibo failure, a completed share still credits the story: event_id is its
        // timeline_event_id, with the story description.
        s.shareListener.onComplete(null);
        waitForMyToast("分享成功，获得2积分");
        JSONObject p = points().get(0);
        assertEquals(story.getString("timeline_event_id"), p.getString("event_id"));
        assertEquals("分享故事", p.getString("description"));
    }
}
