/*
 * Lists the publicly shared oral-history books fetched from a server in a pull-to-refresh list and
 * opens a detail screen for a tapped entry. onCreate looks up the views, reads the stored user,
 * binds an adapter to a single list instance and starts the first GET request; a pull-down refresh
 * repeats it after a 500 ms delay. A successful non-empty response refills that list in place,
 * while an empty one reveals a create button whose click only shows a toast. Refresh timestamps
 * are kept under key "3".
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
import com.example.kstxservice.abstracts.AbsListViewBaseActivity;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.adapter.MyOralHistoriesListAdapter;
import com.example.kstxservice.entity.OralHistorieseEntity;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.example.kstxservice.pulltorefresh.RefreshTime;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.viewutils.ImageLoaderOpetions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.http.HttpMethod;

public class PublicOralHistoriesActivity extends AbsListViewBaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
    /**
     * Created in initData and shared by reference with the adapter; the request callback refills
     * this same object.
     */
    private List<OralHistorieseEntity> list;
    private MyOralHistoriesListAdapter adapter;
    private TextView msg;
    private Button create_new;
    /**
     * Created on the main thread, so the delayed refresh runnable can touch views.
     */
    private Handler handler = new Handler();
    private TopBar topBar;
    FamilyLiteOrm mDatabase;
    public UserEntity user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_oral_histories);
        initView();
        // initData uses topBar, which initView must look up first.
        initData();

        mDatabase = new FamilyLiteOrm(this,"User.db");
        user = mDatabase.getUser(UserEntity.class);

        msg.setText("正在获取口述实录..");
        msg.setVisibility(View.VISIBLE);
        create_new.setVisibility(View.GONE);

        // The empty footer is added before setAdapter is called below.
        mListView.addFooterView(new View(this));
        setListViewPullRefreshProperty();

        // The adapter must be built after initData, which creates the list it wraps.
        adapter = new MyOralHistoriesListAdapter(PublicOralHistoriesActivity.this, list,new ImageLoaderOpetions().getListViewImageOptions());
        mListView.setAdapter(adapter);

        addListener();
        getPublicBookList();

    }

    public void addListener() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(PublicOralHistoriesActivity.this,OralDetailActivity.class);
                // The row index is position minus one, so the first data row, position 1, passes
                // list.get(0)'s title and ebook id to the detail screen.
                intent.putExtra("title",list.get(position-1).getEbook_title());
                intent.putExtra("ebook_id",list.get(position-1).getEbook_id());

                startActivity(intent);
            }
        });

    }

    private void initView() {
        mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.my_oral_histories);
        msg = (TextView) findViewById(R.id.mes_text);
        create_new = (Button) findViewById(R.id.create_new);
        topBar = (TopBar) findViewById(R.id.topBar);
    }

    private void initData() {

        list = new ArrayList<>();
        topBar.setTitleText("公开实录");
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setRightVisibility(View.INVISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract(){

            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(PublicOralHistoriesActivity.this, true);
            }

        });

    }

    public void setMFooterView() {
        mListView.setMFooterViewHide();
    }

    private void setListViewPullRefreshProperty() {
        // Both pull directions report to this activity; onLoadMore does nothing, and the footer is
        // hidden right after.
        mListView.setPullRefreshEnable(true);//true可以下拉刷新
        mListView.setPullLoadEnable(true);// true可以上拉加载
        mListView.setXListViewListener(this);
        setMFooterView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_oral_histories, menu);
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
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //获取公开口述实录列表信息
    public void getPublicBookList() {
        // Sends a GET with only limit "0" and no progress dialog.
        new MyRequest("http://203.0.113.1:80/appbook/publicbook", HttpMethod.GET, this).setNeedProgressDialog(false).setOtherErrorShowMsg("口述实录获取失败")
                .addQueryStringParameter("limit", "0").execute(new InternetCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                JSONObject json = JSON.parseObject(response);
                if (json.getBoolean("result")) {
                    List<OralHistorieseEntity> listRsult = JSON.parseArray(json.getString("data"), OralHistorieseEntity.class);
                    // A non-empty data array replaces the rows and hides the status text.
                    if(listRsult!=null&&listRsult.size()>0){
                        list.clear();
                        list.addAll(listRsult);
                        adapter.notifyDataSetChanged();
                        msg.setVisibility(View.GONE);
                    }else{
                        // An empty or null array keeps earlier rows, hides the status text and
                        // shows the create button instead.
                        msg.setVisibility(View.GONE);
                        create_new.setVisibility(View.VISIBLE);
                    }
                }else{
                    // A false result flag hides the create button and shows the failure text
                    // asking for another pull-down.
                    create_new.setVisibility(View.GONE);
                    msg.setText("获取口述实录失败,下拉再次刷新");
                    msg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                msg.setText("获取口述失败,下拉再次刷新");
                msg.setVisibility(View.VISIBLE);
                create_new.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Stops both indicators once the request ends.
                mListView.stopLoadMore();
                mListView.stopRefresh();
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // The create button only shows a short toast; nothing is created here.
            case R.id.create_new:
                MyToast.makeText(getApplicationContext(), "pc端创建", Toast.LENGTH_SHORT);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Waits 500 ms on the main-thread handler before reloading.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext(), "3"));
                onLoad();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {

    }
    /**
     * Shows the time stored under key "3", starts the request, then saves and shows the current
     * time as month-day hour:minute; that time is written when the reload starts, not when the
     * asynchronous response arrives.
     */
    private void onLoad() {
        mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext(), "3"));
        getPublicBookList();
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        RefreshTime.setRefreshTime(getApplicationContext(), df.format(new Date()), "3");
        mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext(), "3"));
    }

}
