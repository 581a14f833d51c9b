/*
 * Lists the signed-in user's orders and lets a tap delete one. onCreate opens the local user
 * database to get the account id, binds a SimpleAdapter to the shared list and starts getOrders,
 * which refills that list from the server and toggles the msg text. An item tap asks for
 * confirmation in a dialog and calls deleteOrder, which reloads through getOrders after the server
 * answers. The database is closed in onDestroy.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.abstracts.DialogCallBackAbstract;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.constans.ServerInterface;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.internets.ConnectSetDialog;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;

/**
 * 交易记录：我的订单，点击可删除
 */
public class PayRecordActivity extends Activity {
	private TopBar topBar;
	/**
	 * Status line for loading, failure and empty results; it is shown only while the list is
	 * empty.
	 */
	private TextView msg;
	/**
	 * Backing data of the adapter, one map per order with keys number, description, created_at,
	 * price and status. It is changed in place and followed by notifyDataSetChanged, so the
	 * adapter must keep this same instance.
	 */
	private List<Map<String, String>> list = new ArrayList<>();
	private SimpleAdapter adapter;
	private FamilyLiteOrm mDatabase;
	private UserEntity user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_record);
		topBar = (TopBar) findViewById(R.id.topBar);
		msg = (TextView) findViewById(R.id.mes_text);
		mDatabase = new FamilyLiteOrm(this, "User.db");
		// The stored user supplies the sys_account_id that getOrders sends.
		user = mDatabase.getUser(UserEntity.class);
		topBar.setTitleText("交易记录");
		topBar.setLeftVisibility(View.VISIBLE);
		topBar.setRightVisibility(View.INVISIBLE);
		topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
			@Override
			public void leftBtnClick() {
				ScreenUtil.finishActivity(PayRecordActivity.this, true);
			}
		});
		// Only four keys are shown per row; "number" stays in the map as the order key for
		// deleteOrder.
		adapter = new SimpleAdapter(this, list, R.layout.space_record_item,
				new String[]{"description", "created_at", "price", "status"},
				new int[]{R.id.record_title, R.id.record_time, R.id.record_value, R.id.record_state});
		ListView lv = (ListView) findViewById(R.id.pay_record_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				ConnectSetDialog.showCustom(PayRecordActivity.this, "温馨提示", "是否删除该交易记录？", "删除", new DialogCallBackAbstract() {
					@Override
					public void onClick(AlertDialog dialog) {
						// The order number is read when the delete button is pressed, from
						// whatever the list holds at that position at that moment.
						deleteOrder(list.get(position).get("number"));
						super.setCancelCallBack(dialog);
					}
				}, "取消", null);
			}
		});
		msg.setText("正在获取交易记录..");
		getOrders();
	}

	public void getOrders() {
		new MyRequest(ServerInterface.SELECTORDER_URL, HttpMethod.POST, this)
				.setNeedProgressDialog(false).setOtherErrorShowMsg("交易记录获取失败")
				.addQueryStringParameter("sys_account_id", user.getSys_account_id())
				.execute(new InternetCallBack<String>() {
					@Override
					public void onSuccess(String response) {
						JSONObject json = JSON.parseObject(response);
						JSONArray data = json.getJSONArray("data");
						// Cleared before the result is checked, so a failed or empty reload also
						// removes the old rows.
						list.clear();
						if (!json.getBoolean("result")) {
							msg.setText("获取交易记录失败");
						} else if (data == null || data.isEmpty()) {
							msg.setText("暂无交易记录");
						} else {
							for (int i = 0; i < data.size(); i++) {
								JSONObject o = data.getJSONObject(i);
								Map<String, String> row = new HashMap<>();
								row.put("number", o.getString("number"));
								row.put("description", o.getString("description"));
								row.put("created_at", o.getString("created_at"));
								// Price gets a yuan sign prefix; status "1" maps to the paid
								// label, and any other value, including null, maps to the unpaid
								// label.
								row.put("price", "￥" + o.getString("price"));
								row.put("status", "1".equals(o.getString("status")) ? "已支付" : "未支付");
								list.add(row);
							}
						}
						// Hidden once rows exist, so the failure and empty texts appear only in
						// place of an empty list.
						msg.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
						adapter.notifyDataSetChanged();
					}
				});
	}

	public void deleteOrder(String number) {
		// Unlike getOrders, this request shows a progress dialog while deleting.
		new MyRequest(ServerInterface.DELETEORDER_URL, HttpMethod.POST, this)
				.setOtherErrorShowMsg("删除失败..").setProgressMsg("删除中..")
				.addQueryStringParameter("number", number)
				.execute(new InternetCallBack<String>() {
					@Override
					public void onSuccess(String response) {
						JSONObject json = JSON.parseObject(response);
						// Shows the server's message and reloads whether or not the delete
						// succeeded, so the list follows the server either way.
						MyToast.makeText(PayRecordActivity.this, json.getString("message"), Toast.LENGTH_SHORT);
						getOrders();
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the database opened in onCreate.
		if (mDatabase != null) {
			mDatabase.closeDB();
		}
	}
}
