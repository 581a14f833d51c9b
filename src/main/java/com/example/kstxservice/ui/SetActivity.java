/*
 * Shows a settings screen with a five-row list and a logout handler. The rows lead to password
 * change, an about page fetched over HTTP, version display, cache clearing, and help. onCreate
 * must bind views before initData, which loads the stored user and builds the rows that the click
 * listener picks by position. Two database helpers are opened during creation and closed in
 * onDestroy.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.adapter.PersonalTitleListAdapter;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.entity.MemberRelationInfo.HelpListTitle;
import com.example.kstxservice.entity.PersonalListTitle;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.AppUtil;
import com.example.kstxservice.utils.FileCacheUtils;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;

public class SetActivity extends Activity {

	/**
	 * Helper opened on the user database. initData reads the stored user from it, and the logout
	 * handler writes to it.
	 */
	private FamilyLiteOrm mDatabase;
	/**
	 * Null when no user is stored. Position 0 checks it to decide between opening the edit screen
	 * and closing with a login prompt.
	 */
	private UserEntity user;
	private List<PersonalListTitle> list;
	private ListView lv;
	private PersonalTitleListAdapter adapter;
	/**
	 * Second helper, built with the default constructor in onCreate. Logout deletes its table.
	 */
	private FamilyLiteOrm mDatabaseFamily;
	private Button cancel_log;
	private TopBar topBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		// Views must be bound first, because initData configures topBar and sets the adapter on
		// lv.
		initView();
		mDatabaseFamily = new FamilyLiteOrm(this);
		initData();
		addListener();
	}

	private void addListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the add order in initData: 0 password, 1 about, 2 version, 3
				// cache, 4 help. Position 2 has no branch, so tapping the version row does
				// nothing.
				if (position == 0) {
					if (user != null) {
						ScreenUtil.startActivity(SetActivity.this,ModifyActivity.class,false,false);
					} else {
						MyToast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT);
						// Without a stored user, this screen closes instead of opening the edit
						// page.
						ScreenUtil.finishActivity(SetActivity.this,true);
					}
				}
				
				if (position == 1) {
					getOurObout();
				}
				
				if (position == 3) {
					FileCacheUtils.cleanExternalCache(getApplicationContext());
					String cacheSize = FileCacheUtils.getCacheSize(SetActivity.this);
					// The new size is written straight into the tapped row's msg view, so the
					// screen updates without rebuilding the adapter. The cleanCache list entry
					// still holds the size read at startup.
					TextView cacheTv = (TextView) view.findViewById(R.id.msg);
					cacheTv.setText(cacheSize);
					MyToast.makeText(getApplicationContext(), "已清除缓存", Toast.LENGTH_SHORT);
				}
				if(position == 4){
					Intent intent = new Intent(SetActivity.this,HelpAndFeedBackActivity.class);
					intent.putExtra("title", "帮助与反馈");
					intent.putExtra("page", Constants.SETACTIVITY);
					ScreenUtil.startActivity(SetActivity.this,intent,true,false);
				}
				
			}
		});
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.titleList);
		cancel_log = (Button) findViewById(R.id.cancel_log);
		topBar = (TopBar) findViewById(R.id.topBar);
	}

	private void initData() {
		mDatabase = new FamilyLiteOrm(this, "User.db");
		user = mDatabase.getUser(UserEntity.class);
		
		topBar.setTitleText("设置");
		topBar.setLeftVisibility(View.VISIBLE);
		topBar.setRightVisibility(View.INVISIBLE);
		topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
			@Override
			public void leftBtnClick() {
				ScreenUtil.finishActivity(SetActivity.this, true);
			}
		});
		
		list = new ArrayList<PersonalListTitle>();

		PersonalListTitle editPwd = new PersonalListTitle(R.drawable.modify_pwd, "修改密码", R.drawable.btn_into_3x);
		PersonalListTitle adboutOur = new PersonalListTitle(R.drawable.about_our, "关于我们", R.drawable.btn_into_3x);
		// The version and cache rows use the four-argument constructor to carry a right-side
		// value: the app version name and the cache size at startup.
		PersonalListTitle version = new PersonalListTitle(R.drawable.version_ifnfo, "版本信息", AppUtil.getVersionName(getApplicationContext()), R.drawable.btn_into_3x);
		PersonalListTitle cleanCache = new PersonalListTitle(R.drawable.clean_cache, "清除缓存", FileCacheUtils.getCacheSize(this), R.drawable.btn_into_3x);
		PersonalListTitle help = new PersonalListTitle(R.drawable.help_feedback, "帮助与反馈", R.drawable.btn_into_3x);

		list.add(editPwd);
		list.add(adboutOur);
		list.add(version);
		list.add(cleanCache);
		list.add(help);

		adapter = new PersonalTitleListAdapter(list, this, 2);
		lv.setAdapter(adapter);
	}

	/**
	 * Dispatches on view id, and only the logout button acts. It saves a null user and deletes the
	 * family table. It then sets the static family-tree refresh flags and empties the tree id and
	 * star values, so other screens reload. Finally it closes this screen and shows a toast.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel_log:
			user = null;
			mDatabase.saveObject(user, UserEntity.class);
			//清空数据库
			mDatabaseFamily.deleteTable();
			MyApplication.FamilyTreeRefresh = true;
			MyApplication.FamilyTreeNeedRefresh = true;
			MyApplication.familyTreeId = "";
			MyApplication.star = "";
			ScreenUtil.finishActivity(this,true);
			MyToast.makeText(this, "已退出", Toast.LENGTH_SHORT);
			break;

		default:
			break;
		}
	}
	
	public void getOurObout() {
		
		// Fetches the about notice behind a progress dialog. A parse miss and a request error both
		// end in the same failure toast.
		new MyRequest("http://203.0.113.10:80/appnotice/about", HttpMethod.GET, SetActivity.this)
		.setOtherErrorShowMsg("获取失败..")
		.setNeedProgressDialog(true)
		.setProgressMsg("获取中..")
		.execute(new InternetCallBack<String>() {
			@Override
			public void onSuccess(String arg0) {
				// Expects an object with a boolean result and a data array. Only the first array
				// element is passed on, under the extra key help. A false result or an empty array
				// falls through to the failure toast.
				JSONObject obj = JSON.parseObject(arg0);
				boolean result = obj.getBoolean("result");
				if (result) {
					List<HelpListTitle> list = JSON.parseArray(obj.getString("data"), HelpListTitle.class);
					if(null != list && list.size()>0){
						Intent intent = new Intent(SetActivity.this, MesssageActivity.class);
						intent.putExtra("help", list.get(0));
						ScreenUtil.startActivity(SetActivity.this, intent, true, false);
						return;
					}
				}
				MyToast.makeText(SetActivity.this, "获取失败..", Toast.LENGTH_SHORT);
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				MyToast.makeText(SetActivity.this, "获取失败..", Toast.LENGTH_SHORT);
				// The toast is shown before the base callback's own error handling runs.
				super.onError(arg0, arg1);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_photo_history, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each helper opened in onCreate is closed here after the base teardown.
		if (mDatabase != null) {
			mDatabase.closeDB();
		}
		if (mDatabaseFamily != null) {
			mDatabaseFamily.closeDB();
		}
	}
}
