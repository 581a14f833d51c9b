/*
 * Shows the signed-in user's storage usage as a five-row list and offers ways to get more space.
 * onCreate binds the views, reads the stored user from the local "User.db" database and fills the
 * list with label-only rows. onResume then calls getSpace, which posts the account id and, on a
 * true "result", rebuilds the same five rows with the server's size strings. The top bar's right
 * button opens a bottom popup whose buttons start either the purchase screen or the
 * points-exchange screen. The database handle opened in initData stays open until onDestroy closes
 * it.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.R;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.adapter.PersonalTitleListAdapter;
import com.example.kstxservice.entity.PersonalListTitle;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;

/**
 * 我的空间，空间使用详情
 */
public class MySapceActivity extends Activity{
	/**
	 * Row order is fixed: total, remaining, album, book, video. getSpace clears and refills this
	 * same list object rather than replacing it.
	 */
	private List<PersonalListTitle>list;
	private PersonalTitleListAdapter adapter;
	private TopBar topBar;
	private ListView lv;
	private UserEntity user;
	/**
	 * Opened in initData and kept for the activity's whole life; onDestroy closes it.
	 */
	private FamilyLiteOrm mDatabase;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_sapce);
		// initView must run before initData, which dereferences topBar and lv.
		initView();
		initData();
		addListener();
	}
	private void addListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
	}
	private void initView() {
		lv=(ListView)findViewById(R.id.titleList);
		topBar=(TopBar)findViewById(R.id.topBar);
	}
	
	/**
	 * The rows built here carry only icon and label; they stay on screen until a successful
	 * getSpace response supplies the sizes.
	 */
	private void initData() {
		mDatabase=new FamilyLiteOrm(this,"User.db");
		user=mDatabase.getUser(UserEntity.class);
		topBar.setTitleText("我的空间");
		topBar.setRightText("购买");
		topBar.setLeftVisibility(View.VISIBLE);
		topBar.setRightVisibility(View.VISIBLE);
		topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
			@Override
			public void leftBtnClick() {
				ScreenUtil.finishActivity(MySapceActivity.this, true);
			}
			@Override
			public void rightBtnClick() {
				showPopueWindow();//选择充值方式
			}
		});
		list=new ArrayList<PersonalListTitle>();
		PersonalListTitle allSpace=new PersonalListTitle(R.drawable.space_save1, "总空间大小", R.drawable.btn_into_3x);
		PersonalListTitle hasSpace=new PersonalListTitle(R.drawable.space_save2, "剩余空间大小", R.drawable.btn_into_3x);
		PersonalListTitle galarySpace=new PersonalListTitle(R.drawable.space_save3, "画册使用空间", R.drawable.btn_into_3x);
		PersonalListTitle eBookSpace=new PersonalListTitle(R.drawable.space_save4, "书籍使用空间", R.drawable.btn_into_3x);
		PersonalListTitle videoSpace=new PersonalListTitle(R.drawable.space_save5, "视频使用空间", R.drawable.btn_into_3x);
		list.add(allSpace);
		list.add(hasSpace);
		list.add(galarySpace);
		list.add(eBookSpace);
		list.add(videoSpace);
		adapter=new PersonalTitleListAdapter(list, this, 2);
		lv.setAdapter(adapter);
	}
	
	/**
	 * The request shows a progress dialog while it runs. On success the body's "data" field is a
	 * JSON string that is parsed a second time. Its keys totalSpaceSize, userSize, galarySize,
	 * bookSize and videoSize fill the rows in list order. A false result and a network error both
	 * show the same toast and leave the old rows unchanged.
	 */
	public void getSpace(){
		MyRequest request=new MyRequest("http://203.0.113.1:80/appSpaceSize/spaceUserDetails", HttpMethod.POST, this);
		request.setOtherErrorShowMsg("获取失败..").setNeedProgressDialog(true).setProgressMsg("获取中..");
		request.addQueryStringParameter("sys_account_id", user.getSys_account_id());
		request.execute(new InternetCallBack<String>() {
			
			@Override
			public void onSuccess(String response) {
				JSONObject obj=JSON.parseObject(response);
				if(obj.getBoolean("result")){
					JSONObject resultJSON=JSON.parseObject(obj.getString("data"));
					// Clearing first keeps exactly five rows, even though this refresh runs again
					// on every onResume.
					list.clear();
					list.add(new PersonalListTitle(R.drawable.space_save1, "总空间大小", resultJSON.getString("totalSpaceSize"), R.drawable.btn_into_3x));
					list.add(new PersonalListTitle(R.drawable.space_save2, "剩余空间大小", resultJSON.getString("userSize"), R.drawable.btn_into_3x));
					list.add(new PersonalListTitle(R.drawable.space_save3, "画册使用空间", resultJSON.getString("galarySize"), R.drawable.btn_into_3x));
					list.add(new PersonalListTitle(R.drawable.space_save4, "书籍使用空间", resultJSON.getString("bookSize"), R.drawable.btn_into_3x));
					list.add(new PersonalListTitle(R.drawable.space_save5, "视频使用空间", resultJSON.getString("videoSize"), R.drawable.btn_into_3x));
					adapter.notifyDataSetChanged();
				}else{
					MyToast.makeText(MySapceActivity.this, "获取失败..", Toast.LENGTH_SHORT);
				}
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				MyToast.makeText(MySapceActivity.this, "获取失败..", Toast.LENGTH_SHORT);
				super.onError(ex, isOnCallback);
			}
		});
	}
	
	/**
	 * 显示选择paypopueWindow
	 */
	private void showPopueWindow(){
		View popView=View.inflate(this, R.layout.space_mannager_popuewindow, null);
		Button weixin_pay=(Button)popView.findViewById(R.id.weixin_pay);
		Button integral=(Button)popView.findViewById(R.id.integral);
		Button bt_cancle=(Button)popView.findViewById(R.id.btn_pop_cancel);
		
		// The popup spans the full screen width and two thirds of its height; on a 1080×1920 px
		// display that is 1080 by 3840/3 = 1280 px.
		int weight=getResources().getDisplayMetrics().widthPixels;
		int height=getResources().getDisplayMetrics().heightPixels*2/3;
		final PopupWindow popupWindow=new PopupWindow(popView, weight, height);
		//弹出和隐藏渐变动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Focus lets the popup take key input, so the back key closes the popup rather than the
        // activity.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);//点击窗外可以关闭窗口
        
		//微信充值
		weixin_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenUtil.startActivity(MySapceActivity.this, BuySapceActivity.class, false, false);
				// Dismissing here also runs the dismiss listener, so the dimmed background is
				// restored before the next screen returns.
				popupWindow.dismiss();
			}
		});
		//用户积分充值
		integral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenUtil.startActivity(MySapceActivity.this, IntegralExchangeSpaceActivity.class, false, false);
				popupWindow.dismiss();
			}
		});
		
		bt_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		//设置popueWindow消失监听，让背景变回来
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Every way of closing the popup ends here, including the three buttons and an
				// outside tap, so the 0.5 alpha set below is always undone.
				WindowManager.LayoutParams lp=getWindow().getAttributes();
		        lp.alpha=1f;
		        getWindow().setAttributes(lp);
			}
		});
		//弹出时让背景变暗
		WindowManager.LayoutParams lp=getWindow().getAttributes();
        lp.alpha=0.5f;
        getWindow().setAttributes(lp);
		
		// The popup is placed at the bottom of the screen, offset 10 px up from the bottom edge.
		popupWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 10);
	}
	
	/**
	 * getSpace runs after onCreate and on every return to this screen, for example after the buy
	 * or exchange screen finishes, so the sizes are reloaded each time.
	 */
	@Override
	protected void onResume() {
		//刷新数据
		getSpace();
		super.onResume();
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
		// The settings item is consumed with no action; any other item goes to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers the case where onCreate stopped before initData assigned the
		// database.
		if(mDatabase!=null){
			mDatabase.closeDB();
		}
	}
}
