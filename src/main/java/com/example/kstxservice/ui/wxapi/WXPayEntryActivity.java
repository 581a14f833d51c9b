/*
 * Receives the outcome of a WeChat pay request and then settles the order with the server. Both
 * onCreate and onNewIntent pass the incoming intent to the IWXAPI, which calls back onResp. A
 * successful payment, or a communication error, makes the activity ask the server for the order's
 * payment status. A user cancel makes it ask the server to delete the order. Both requests send
 * MyApplication.orderID as "number", so that field has to hold the current order before the
 * payment starts, and every outcome shows a toast and then finishes the activity.
 */
package com.example.kstxservice.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.ui.MyApplication;
import com.example.kstxservice.ui.R;
import com.example.kstxservice.utils.MyToast;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.http.HttpMethod;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;
	private TextView msg;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_result);
		
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent reads the SDK data in the intent and dispatches it to this handler's onReq
        // or onResp.
        api.handleIntent(getIntent(), this);
        
        msg = (TextView)findViewById(R.id.msg);
        
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the newest payment result when
		// the running activity is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are handled, and error codes other than the three below are ignored
		// without closing the activity.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				queryPayResult();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				cancelOrder();
				break;
			// A communication error still queries the server, so the order's real status decides
			// the message rather than the client-side code.
			case BaseResp.ErrCode.ERR_COMM:
				queryPayResult();
				break;
			default:
				break;
			}
		}
	}


	public void queryPayResult() {
		String orderId = MyApplication.orderID;
		MyRequest mMyRequest = new MyRequest("http://203.0.113.10:80/appWeiXin/selectNumber", HttpMethod.POST, this)
				.setOtherErrorShowMsg("支付失败..")
				.setNeedProgressDialog(true)
				.setProgressMsg("支付中..");
		mMyRequest.addQueryStringParameter("number", orderId);
		mMyRequest.execute(new InternetCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				// The server reply is read as a JSON object whose boolean "result" field decides
				// which toast is shown.
				boolean result = JSON.parseObject(response).getBoolean("result");
				if (result) {
					MyToast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT);
				} else {
					MyToast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT);
				}
				finish();
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				MyToast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT);
				finish();
				super.onError(throwable, b);
			}
		});
	}

	public void cancelOrder() {
		String orderId =  MyApplication.orderID;
		// Deletes the order identified by the same stored order number that queryPayResult sends.
		MyRequest mMyRequest = new MyRequest("http://203.0.113.10:80/appWeiXin/deleteOrder", HttpMethod.POST, this)
				.setNeedProgressDialog(false)
				.setProgressMsg("取消支付..");
		mMyRequest.addQueryStringParameter("number", orderId);
		mMyRequest.execute(new InternetCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				boolean result = JSON.parseObject(response).getBoolean("result");
				if (result) {
					MyToast.makeText(WXPayEntryActivity.this, "取消支付成功", Toast.LENGTH_SHORT);
				} else {
					MyToast.makeText(WXPayEntryActivity.this, "取消支付失败", Toast.LENGTH_SHORT);
				}
				finish();
			}
			@Override
			public void onError(Throwable throwable, boolean b) {
				MyToast.makeText(WXPayEntryActivity.this, "取消支付失败", Toast.LENGTH_SHORT);
				finish();
				super.onError(throwable, b);
			}
		});
	}
}
