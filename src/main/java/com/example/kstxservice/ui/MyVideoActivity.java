/*
 * Lists the signed-in user's videos in a pull-to-refresh list and opens a player for a tapped
 * item. onCreate binds the views, reads the stored user once from "User.db", builds the adapter
 * over a shared list and calls getMyVideoList. That request posts the account id and then fills
 * the list, shows a create button when the server returns no videos, or shows a retry message. A
 * pull-down waits 500 ms, then onLoad reloads the list and saves a new refresh time under the key
 * "2". The request's onFinished stops the pull indicators.
 */
package com.example.kstxservice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.R;
import com.example.kstxservice.abstracts.AbsListViewBaseActivity;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.adapter.MyVideoListAdapter;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.entity.VideoEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.example.kstxservice.pulltorefresh.RefreshTime;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.viewutils.ImageLoaderOpetions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.http.HttpMethod;

/**
 * 我的视频
 */
public class MyVideoActivity extends AbsListViewBaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
	/**
	 * The handler is created with the activity, so it posts to the main thread; onRefresh uses it
	 * to delay the reload.
	 */
	private Handler handler=new Handler();
	private TextView msg;
	private Button create_new;
	private MyVideoListAdapter adapter;
	private TopBar topBar;
	/**
	 * The adapter is built over this object, and getMyVideoList updates it in place with clear and
	 * addAll.
	 */
	private List<VideoEntity>list;
	private FamilyLiteOrm mDatabase;
	private UserEntity user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_video);
		initView();
		initData();
		msg.setText("正在获取口述视频..");
		msg.setVisibility(View.VISIBLE);
		create_new.setVisibility(View.GONE);
		// The footer is added before setAdapter, as the list requires the adapter to be set last.
		mListView.addFooterView(new View(this));
		setListViewPullRefreshProperty();
		adapter=new MyVideoListAdapter(this, list, new ImageLoaderOpetions().getListViewImageOptions());
		mListView.setAdapter(adapter);
		//添加监听事件
		addListener();
		//网络获取视频列表
		getMyVideoList();
	}
	/**
	 * 初始化主界面
	 */
	private void initView() {
		mListView=(PullToRefreshSwipeMenuListView)findViewById(R.id.my_video);
		msg=(TextView)findViewById(R.id.mes_text);
		create_new=(Button)findViewById(R.id.create_new);
		topBar=(TopBar)findViewById(R.id.topBar);
	}
	
	/**
	 * 添加视频item点击事件
	 */
	public void addListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position counts one leading non-data row, so position-1 indexes the list:
				// tapping the first video gives position 1 and list.get(0). An empty URL shows a
				// toast instead of opening the player.
				if(!StrUtil.isEmpty(list.get(position-1).getVideo_refer_url())){
					Intent intent=new Intent(MyVideoActivity.this,PlayVideoActivity.class);
					intent.putExtra("title", list.get(position-1).getVideo_title());
					intent.putExtra("url", list.get(position-1).getVideo_refer_url());
					startActivity(intent);
				}else{
					MyToast.makeText(MyVideoActivity.this, "视频地址错误，无法播放视频", Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	private void initData() {
		mDatabase=new FamilyLiteOrm(this, "User.db");
		user=mDatabase.getUser(UserEntity.class);
		// The user is the only thing read here, so the database is closed at once and nothing
		// needs closing later.
		mDatabase.closeDB();
		// When no user is stored, an empty UserEntity takes its place, so later getSys_account_id
		// calls do not hit a null user.
		if(user==null){
			user=new UserEntity();
		}
		list=new ArrayList<VideoEntity>();
		topBar.setTitleText("我的视频");
		topBar.setLeftVisibility(View.VISIBLE);
		topBar.setRightVisibility(View.INVISIBLE);
		topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
			@Override
			public void leftBtnClick() {
				ScreenUtil.finishActivity(MyVideoActivity.this, true);
			}
		});
	}
	
	/**
	 * 隐藏底部布局
	 */
	public void setMFooterView(){
		// Called once during setup so the load-more footer stays hidden even though load-more is
		// enabled.
		mListView.setMFooterViewHide();
	}
	
	/**
	 * 设置ListView的pullToRefresh特效
	 */
	private void setListViewPullRefreshProperty(){
		//设置上拉加载更多、下拉刷新可拉
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		//设置监听回调
		mListView.setXListViewListener(this);
		//设置pullToRefreshListView上拉加载更多的布局隐藏
		setMFooterView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_video, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 从网络上获取我的视频列表
	 */
	public void getMyVideoList(){
		MyRequest request=new MyRequest("http://203.0.113.1:80/appuservideo/uservideo", HttpMethod.POST, this);
		request.setNeedProgressDialog(false).setOtherErrorShowMsg("口述视频获取失败");
		request.addQueryStringParameter("account_id", user.getSys_account_id());
		request.execute(new InternetCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				JSONObject json=JSON.parseObject(response);
				// A false result shows the retry text and hides the create button. The current
				// list is left as it was.
				if(!json.getBoolean("result")){
					create_new.setVisibility(View.GONE);
					msg.setText("获取视频失败,下拉再次刷新");
					msg.setVisibility(View.VISIBLE);
				}else{
					java.util.List<VideoEntity>listRsult=JSON.parseArray(json.getString("data"), VideoEntity.class);
					// A null or empty array only swaps the message for the create button; videos
					// already shown stay in the list.
					if(listRsult!=null&&listRsult.size()>0){
						list.clear();
						list.addAll(listRsult);
						adapter.notifyDataSetChanged();
						msg.setVisibility(View.GONE);
					}else{
						msg.setVisibility(View.GONE);
						create_new.setVisibility(View.VISIBLE);
					}
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				msg.setText("获取视频失败,下拉再次刷新");
				msg.setVisibility(View.VISIBLE);
				create_new.setVisibility(View.GONE);
			}
			@Override
			public void onFinished() {
				// Stopping both indicators here ends the pull-down and load-more animations once
				// the request has finished.
				super.onFinished();
				mListView.stopLoadMore();
				mListView.stopRefresh();
			}
		});
	}
	
	/**
	 * Only the create button is handled, and it just shows a toast.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		//到pc端去创建
		case R.id.create_new:
			MyToast.makeText(getApplicationContext(), "pc端创建", Toast.LENGTH_SHORT);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onRefresh() {
		// Runs onLoad 500 ms later on the main thread, after first showing the stored refresh
		// time.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext(), "2"));
				onLoad();
			}
		}, 500);
	}
	
	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * 重新获取数据并记录刷新时间
	 */
	private void onLoad() {
		// getMyVideoList is asynchronous, so the new time (month-day hour:minute) is saved and
		// shown before the response arrives. Key "2" is the same key that onRefresh reads.
		mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext(), "2"));
		getMyVideoList();//刷新数据
		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		String date = df.format(new Date());
		RefreshTime.setRefreshTime(getApplicationContext(), date, "2");
		mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext(), "2"));
	}
}
