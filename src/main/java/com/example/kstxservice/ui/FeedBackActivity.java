/*
 * Collects a feedback text, plus an optional phone and email, and posts them to the server when
 * the top bar's submit button is pressed; the back button just closes the screen. Empty content is
 * rejected locally before any request is made. The screen closes only when the server reports
 * result true, and network errors show a toast.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.R;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.utils.StrUtil;

import org.xutils.http.HttpMethod;

/**
 * 反馈
 */
public class FeedBackActivity extends Activity {
	/**
	 * initView must come first, because initData configures the topBar it finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		initView();
		initData();
	}
	private TopBar topBar;
	private EditText phone, email, content;
	public void initView() {
		topBar = (TopBar) findViewById(R.id.topBar);
		phone = (EditText) findViewById(R.id.phone);
		email = (EditText) findViewById(R.id.email);
		content = (EditText) findViewById(R.id.content);
	}

	public void initData() {
		topBar.setTitleText("感谢您的反馈");
		topBar.setLeftVisibility(View.VISIBLE);
		topBar.setRightText("提交");
		topBar.setRightVisibility(View.VISIBLE);
		topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
			@Override
			public void leftBtnClick() {
				ScreenUtil.finishActivity(FeedBackActivity.this, true);
			}

			@Override
			public void rightBtnClick() {
				goFeedBack();
			}
		});
	}

	public void goFeedBack() {
		// Only the content is required; phone and email are sent even when empty.
		if (StrUtil.isEmpty(content.getText().toString())) {
			MyToast.makeText(this, "请填写反馈内容", Toast.LENGTH_SHORT);
		} else {
			new MyRequest("http://203.0.113.10:80/appnotice/userOpinion", HttpMethod.POST, FeedBackActivity.this)
					.setOtherErrorShowMsg("反馈失败").setNeedProgressDialog(true).setProgressMsg("反馈中..")
					.addQueryStringParameter("phone", phone.getText().toString())
					.addQueryStringParameter("email", email.getText().toString())
					.addQueryStringParameter("content", content.getText().toString())
					.execute(new InternetCallBack<String>() {
						@Override
						public void onSuccess(String response) {
							JSONObject obj = JSON.parseObject(response);
							MyToast.makeText(FeedBackActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
							// The server's message is shown in every case, but the screen stays
							// open when result is false so the user can retry.
							if (obj.getBoolean("result"))
								ScreenUtil.finishActivity(FeedBackActivity.this, true);
						}

						@Override
						public void onError(Throwable throwable, boolean b) {
							MyToast.makeText(FeedBackActivity.this, "反馈失败", Toast.LENGTH_SHORT);
							// The own toast comes first, and the base class error handling then
							// still runs.
							super.onError(throwable, b);
						}
					});
		}
	}
}
