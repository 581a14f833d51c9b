/*
 * Asks a remote points service to credit a share, then optionally closes the calling screen.
 * goAddIntegral sends the account id, event id and share type as query parameters in a POST, with
 * a progress dialog while it runs. When the JSON reply reports success it toasts the server's
 * message. The type argument is meant to be one of the three string constants declared here.
 */
package com.example.kstxservice.utils.share;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.utils.MyToast;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;

/**
 * 第三方分享的工具类
 */
public class ShareConnectUtils {
	//不加分享任何数据
	public static final String NOEVENTSHARE = "0";
	//加画廊分享积分
	public static final String GALARYSHARE = "1";
	//加故事分享积分
	public static final String STORYSHARE = "2";
	/**
	 * 请求网络加积分
	 * @param activity
	 * @param sys_account_id
	 * @param event_id
	 * @param type
	 * @param needFishActivity
	 */
	public void goAddIntegral(final Activity activity, String sys_account_id, String event_id, String type, final boolean needFishActivity) {
		// The parameters travel in the query string even though the method is POST; the error text
		// set here is handed to MyRequest for failures it reports itself.
		new MyRequest("http://203.0.113.1:80/appIntegarl/shareInsertIntegarl", HttpMethod.POST, activity)
				.setNeedProgressDialog(true)
				.setProgressMsg("积分添加中..")
				.setOtherErrorShowMsg("积分添加失败..")
				.addQueryStringParameter("sys_account_id", sys_account_id)
				.addQueryStringParameter("event_id", event_id)
				.addQueryStringParameter("type", type)
				.execute(new InternetCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						JSONObject obj = JSON.parseObject(result);
						// Only a true "result" triggers the toast; a false result stays silent but
						// still reaches the finish step below.
						if (obj.getBoolean("result")) {
							MyToast.makeText(activity, obj.getString("message"),Toast.LENGTH_SHORT);
						}
						// needFishActivity lets callers that open a dedicated share screen close
						// it once the request ends, whichever way it ends.
						if (activity != null && needFishActivity) {
							activity.finish();
						}
					}

					@Override
					public void onCancelled(Callback.CancelledException cancelledException) {
						// Cancellation still closes the activity when asked, so the screen never
						// stays open waiting on an aborted request.
						super.onCancelled(cancelledException);
						if (activity != null && needFishActivity) {
							activity.finish();
						}
					}

					@Override
					public void onFinished() {
						// onFinished repeats the same finish check as the other callbacks;
						// Activity.finish is idempotent, so a second call does no harm.
						super.onFinished();
						if (activity != null && needFishActivity) {
							activity.finish();
						}
					}

					@Override
					public void onError(Throwable throwable, boolean isOnCallback) {
						// The base class handles error display first; the activity is then closed
						// the same way as on success.
						super.onError(throwable, isOnCallback);
						if (activity != null && needFishActivity) {
							activity.finish();
						}
					}
				});
	}

}
