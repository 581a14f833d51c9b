/*
 * Lists the server's public videos in a pull-to-refresh list and opens a tapped video in the
 * player. onCreate wires the views, binds a MyVideoListAdapter to the shared list and calls
 * getPublicVideoList. That request's success handler refills the same list in place and notifies
 * the adapter. A pull-down refresh waits 500 ms, then onLoad refetches and records the refresh
 * time under key "2"; pulling up does nothing.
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
import com.example.kstxservice.entity.VideoEntity;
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

public class PublicVideoActivity extends AbsListViewBaseActivity implements
        PullToRefreshSwipeMenuListView.IXListViewListener {
    /**
     * Shared with the adapter: fetches change it in place, and item clicks index into it directly.
     */
    private List<VideoEntity> list;//公开视频列表
    private Handler handler = new Handler();//实现延迟加载网络数据
    private MyVideoListAdapter adapter;
    private TextView msg;//提示输出
    private Button create_new;//创建按钮
    private TopBar topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video);
        initView();
        initData();
        msg.setText("正在获取口述视频..");
        msg.setVisibility(View.VISIBLE);
        create_new.setVisibility(View.GONE);//创建按钮隐藏
        //设置上拉加载监听
        mListView.addFooterView(new View(this));
        setListViewPullRefreshProperty();
        // The empty footer above is added before this setAdapter call; the adapter holds this list
        // plus list-view image options from ImageLoaderOpetions.
        adapter = new MyVideoListAdapter(this, list, new ImageLoaderOpetions().getListViewImageOptions());
        mListView.setAdapter(adapter);
        addListener();
        getPublicVideoList();
    }

    public void addListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //播放视频
                if (!StrUtil.isEmpty(list.get(position - 1).getVideo_refer_url())) {
                    Intent intent = new Intent(PublicVideoActivity.this, PlayVideoActivity.class);
                    intent.putExtra("title", list.get(position - 1).getVideo_title());
                    intent.putExtra("url", list.get(position - 1).getVideo_refer_url());
                    startActivity(intent);
                } else {
                    MyToast.makeText(PublicVideoActivity.this, "视频地址错误，无法播放视频", Toast.LENGTH_SHORT);
                }

            }
        });
    }

    private void initView() {
        mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.my_video);
        msg = (TextView) findViewById(R.id.mes_text);
        create_new = (Button) findViewById(R.id.create_new);
        topBar = (TopBar) findViewById(R.id.topBar);
    }

    private void initData() {
        list = new ArrayList<>();
        topBar.setTitleText("公开视频");
        topBar.setLeftVisibility(View.VISIBLE);
        // The right button is invisible but still takes its space, and only the left button gets a
        // handler, which closes the screen.
        topBar.setRightVisibility(View.INVISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(PublicVideoActivity.this, true);
            }
        });
    }


    /**
     * 是否隐藏Footer
     */
    public void setMFooterView() {
        mListView.setMFooterViewHide();
    }

    /**
     * method：PullToFreshListView属性设置
     */
    private void setListViewPullRefreshProperty() {
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        // Pull-up loading is enabled but its footer is hidden; onLoadMore is empty, so rows arrive
        // only through refresh.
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
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action; other items go to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 获取公开视频
     */
    public void getPublicVideoList() {
        // Fetched without a progress dialog, because the status text shows loading instead.
        new MyRequest("http://203.0.113.10:80/appvideo/publicvideo", HttpMethod.GET, this)
                .setNeedProgressDialog(false)
                .setOtherErrorShowMsg("口述视频获取失败")
                .addQueryStringParameter("limit", "0")
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        JSONObject json = JSON.parseObject(response);
                        // A false result shows the retry text and hides the create button.
                        if (json.getBoolean("result")) {  //成功获取，设置适配器
                            List<VideoEntity> listRsult = JSON.parseArray(json.getString("data"),
                                    VideoEntity.class);
                            // Only a non-empty data array replaces list; otherwise list keeps its
                            // earlier rows and the create button appears.
                            if (listRsult != null && listRsult.size() > 0) {
                                list.clear();
                                list.addAll(listRsult);
                                // The list object held by the adapter is changed in place, so
                                // notifying the existing adapter is enough.
                                adapter.notifyDataSetChanged();
                                msg.setVisibility(View.GONE);
                            } else {
                                //没有视频显示创建按钮
                                msg.setVisibility(View.GONE);
                                create_new.setVisibility(View.VISIBLE);
                            }

                        } else {//加载失败
                            create_new.setVisibility(View.GONE);
                            msg.setText("获取视频失败,下拉再次刷新");
                            msg.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        super.onError(throwable, isOnCallback);
                        msg.setText("获取视频失败,下拉再次刷新");
                        msg.setVisibility(View.VISIBLE);
                        create_new.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Runs after either outcome and stops both the refresh and load-more
                        // indicators.
                        mListView.stopLoadMore();
                        mListView.stopRefresh();
                    }
                });
    }

    //创建按钮监听
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_new://提示在pc端创建
                // Only the create button is handled; it shows a short toast and creates nothing
                // here.
                MyToast.makeText(getApplicationContext(), "pc端创建", Toast.LENGTH_SHORT);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Waits 500 ms on the main-thread handler before refetching.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshTime(RefreshTime.getRefreshTime(PublicVideoActivity.this
                        .getApplicationContext(), "2"));
                onLoad();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * method：获取接口，并填充数据，完成刷新
     */
    private void onLoad() {
        // Key "2" is shared by every RefreshTime read and write on this screen.
        mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext(),"2"));
        getPublicVideoList();
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        // The time is stored as month-day and 24-hour time when the request starts, before any
        // reply, then shown again on the next line.
        RefreshTime.setRefreshTime(getApplicationContext(),df.format(new Date()), "2");
        mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext(),"2"));
    }
}
