/*
 * Shows the current user's point total and the list of point records. onCreate loads the user from
 * User.db, binds a SimpleAdapter to the row list and starts two independent POST requests with no
 * order between them: getIntegral fills the total text, and getIntegralDetails fills the shared
 * rows and hides the status text. The User.db connection stays open until onDestroy closes it.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.constans.ServerInterface;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.utils.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;

/**
 * 我的积分：积分总数与积分明细
 */
public class MyIntegralActivity extends Activity {
	private TopBar topBar;
	private TextView integral_num, msg;
	/**
	 * Rows for the SimpleAdapter, each keyed by description, created_at and integral;
	 * getIntegralDetails clears and refills this list in place.
	 */
	private List<Map<String, String>> list = new ArrayList<>();
	private SimpleAdapter adapter;
	private FamilyLiteOrm mDatabase;
	private UserEntity user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_integral);
		topBar = (TopBar) findViewById(R.id.topBar);
		integral_num = (TextView) findViewById(R.id.integral_num);
		msg = (TextView) findViewById(R.id.mes_text);
		mDatabase = new FamilyLiteOrm(this, "User.db");
		user = mDatabase.getUser(UserEntity.class);
		topBar.setTitleText("我的积分");
		topBar.setLeftVisibility(View.VISIBLE);
		topBar.setRightVisibility(View.INVISIBLE);
		topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
			@Override
			public void leftBtnClick() {
				ScreenUtil.finishActivity(MyIntegralActivity.this, true);
			}
		});
		// The three keys map in order to each row's title, time and value views.
		adapter = new SimpleAdapter(this, list, R.layout.space_record_item,
				new String[]{"description", "created_at", "integral"},
				new int[]{R.id.record_title, R.id.record_time, R.id.record_value});
		((ListView) findViewById(R.id.integral_list)).setAdapter(adapter);
		// This status text stays visible until the details load, and it changes to a failure or
		// empty message otherwise.
		msg.setText("正在获取积分明细..");
		getIntegral();
		getIntegralDetails();
	}

	/**
	 * 积分总数
	 */
	public void getIntegral() {
		new MyRequest(ServerInterface.USERINTEGRAL_URL, HttpMethod.POST, this)
				.setNeedProgressDialog(false).setOtherErrorShowMsg("积分获取失败")
				.addQueryStringParameter("sys_account_id", user.getSys_account_id())
				.execute(new InternetCallBack<String>() {
					@Override
					public void onSuccess(String response) {
						JSONObject json = JSON.parseObject(response);
						// On a false result the total text is left unchanged.
						if (json.getBoolean("result")) {
							String integral = json.getJSONObject("data").getString("integral");
							// A null or empty total is shown as 0, so the text reads 0 points
							// instead of being blank.
							integral_num.setText((StrUtil.isEmpty(integral) ? "0" : integral) + "积分");
						}
					}
				});
	}

	/**
	 * 积分明细
	 */
	public void getIntegralDetails() {
		new MyRequest(ServerInterface.USERINTEGRALDETAILS_URL, HttpMethod.POST, this)
				.setNeedProgressDialog(false).setOtherErrorShowMsg("积分明细获取失败")
				.addQueryStringParameter("sys_account_id", user.getSys_account_id())
				.execute(new InternetCallBack<String>() {
					@Override
					public void onSuccess(String response) {
						JSONObject json = JSON.parseObject(response);
						JSONArray data = json.getJSONArray("data");
						// A false result, empty data and success each set a different state; only
						// the success branch hides the status text.
						if (!json.getBoolean("result")) {
							msg.setText("获取积分明细失败");
						} else if (data == null || data.isEmpty()) {
							msg.setText("暂无积分明细");
						} else {
							list.clear();
							for (int i = 0; i < data.size(); i++) {
								JSONObject o = data.getJSONObject(i);
								Map<String, String> row = new HashMap<>();
								row.put("description", o.getString("description"));
								row.put("created_at", o.getString("created_at"));
								String integral = o.getString("integral");
								// Values without a leading minus get a plus sign: 5 shows as +5,
								// while -3 stays -3.
								row.put("integral", integral.startsWith("-") ? integral : "+" + integral);
								list.add(row);
							}
							adapter.notifyDataSetChanged();
							msg.setVisibility(View.GONE);
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// A network error shows the same failure text as a false result.
						super.onError(ex, isOnCallback);
						msg.setText("获取积分明细失败");
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mDatabase != null) {
			mDatabase.closeDB();
		}
	}
}
