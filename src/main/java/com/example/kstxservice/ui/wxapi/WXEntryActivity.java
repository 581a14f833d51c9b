/*
 * Receives the result of a share made through IWXAPI: onCreate and onNewIntent pass each incoming
 * intent to handleIntent, which calls back onResp on this activity. A successful share whose
 * transaction string holds an event id, a share type other than NOEVENTSHARE and an account id
 * goes on to ShareConnectUtils.goAddIntegral. Every other result shows a toast and closes the
 * activity.
 */
package com.example.kstxservice.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.utils.share.ShareConnectUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信、朋友圈分享的结果；分享成功后为分享的画册或故事加积分
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent, not the one that first started
		// the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// ShareUtils' transaction: <millis>-<event_id>-<type>-<sys_account_id>
		String[] t = StrUtil.getFinalString(resp.transaction).split("-", -1);
		// The split on the line above uses limit -1, which keeps trailing empty fields, so
		// "m-e-t-" still gives four parts and is then rejected by the empty t[3] check. A
		// transaction with more or fewer dashes fails the length test.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK && t.length == 4 && !StrUtil.isEmpty(t[1])
				&& !ShareConnectUtils.NOEVENTSHARE.equals(t[2]) && !StrUtil.isEmpty(t[3])) {
			new ShareConnectUtils().goAddIntegral(this, t[3], t[1], t[2], true);
			// Returning here skips both the toast and finish(), so this activity is not closed on
			// this path.
			return;
		}
		// An ERR_OK response without a usable transaction still counts as a success, and any code
		// other than OK or cancel counts as a failure.
		String msg = resp.errCode == BaseResp.ErrCode.ERR_OK ? "分享成功"
				: resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "取消分享" : "分享失败";
		MyToast.makeText(this, msg, Toast.LENGTH_SHORT);
		finish();
	}
}
