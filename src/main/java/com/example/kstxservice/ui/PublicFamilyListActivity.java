/*
 * Shows the public family trees returned by a server in a pull-to-refresh list and, when one is
 * tapped, hands its id back to the main screen. onCreate looks up the views, reads the locally
 * stored user, binds an adapter to a single list instance and fires the first request; a pull-down
 * refresh repeats the same request after a short delay. Each response either refills that list in
 * place or switches a status text to an empty or failure message. Tapping a row writes the chosen
 * tree into application-wide fields, sets a result for the caller and finishes.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.abstracts.AbsListViewBaseActivity;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.adapter.PublicFamilyListAdapter;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.entity.FamilyTreeEntity;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.example.kstxservice.pulltorefresh.RefreshTime;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.utils.StrUtil;
import com.example.kstxservice.viewutils.ImageLoaderOpetions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.http.HttpMethod;

public class PublicFamilyListActivity extends AbsListViewBaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener{
    /**
     * Created once in initData and handed by reference to the adapter; responses refill this same
     * object with clear and addAll, so the adapter sees the new rows without being rebuilt.
     */
    private List<FamilyTreeEntity> list;
    private PublicFamilyListAdapter adapter;
    private Intent intent;
    private TextView msg;
    private Button create_new;
    /**
     * Built while the activity is constructed on the main thread, so runnables posted to it can
     * update views.
     */
    private Handler handler=new Handler();
    private TopBar topBar;
    /**
     * Opened on the "User.db" store in onCreate and used here only to read the current user.
     */
    public FamilyLiteOrm mDateBase;
    /**
     * Can be null when no user is stored; the request then sends a null account_id.
     */
    public UserEntity user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_family_people);
        // initView must run before initData, because initData configures topBar and initView is
        // what looks it up.
        initView();
        initData();

        mDateBase = new FamilyLiteOrm(this,"User.db");

        // Read before getPublicFamilyList is first called, since that request takes the account id
        // from this user.
        user = mDateBase.getUser(UserEntity.class);

        msg.setText("正在获取公开家谱..");
        msg.setVisibility(View.VISIBLE);
        create_new.setVisibility(View.GONE);

        // The empty footer is added before setAdapter is called below.
        mListView.addFooterView(new View(this));
        setListViewPullRefreshProperty();

        // The adapter shares the list that the request callback later refills.
        adapter=new PublicFamilyListAdapter(PublicFamilyListActivity.this,list,new ImageLoaderOpetions().getListViewImageOptions());
        mListView.setAdapter(adapter);

        addListener();
        getPublicFamilyList();
    }

    private void initView(){
        mListView = (PullToRefreshSwipeMenuListView)findViewById(R.id.my_family);
        msg = (TextView) findViewById(R.id.mes_text);
        create_new=(Button)findViewById(R.id.create_new);
        topBar = (TopBar) findViewById(R.id.topBar);
    }
    public void addListener(){

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyApplication.FamilyTreeNeedRefresh = true;
                // The row index is position minus one, so the first data row, position 1, reads
                // list.get(0).
                MyApplication.familyTreeId = list.get(position-1).getId();
                MyApplication.star = list.get(position-1).getStar();

                // Selects the family tree control on the main activity through its static instance
                // before this screen closes.
                MainActivity.instatnce.family_tree.setChecked(true);

                Intent intent = new Intent();
                intent.putExtra("isNeedFamilyTreeFragment",true);
                // The result has Constants.MAINACTIVITY as its code and an
                // isNeedFamilyTreeFragment extra of true.
                PublicFamilyListActivity.this.setResult(Constants.MAINACTIVITY,intent);
                PublicFamilyListActivity.this.finish();
            }
        });
    }
    private void initData(){
        intent = getIntent();
        list = new ArrayList<>();
        topBar.setTitleText("公开家谱");
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setRightVisibility(View.INVISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract(){

            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(PublicFamilyListActivity.this, true);
            }

        });
    }
    public void setMFooterView(){
        mListView.setMFooterViewHide();
    }
    /**
     * Turns on both pull-down refresh and pull-up loading, routes them to this activity's
     * onRefresh and onLoadMore, then hides the footer.
     */
    private void setListViewPullRefreshProperty(){
        mListView.setPullRefreshEnable(true);//true可以下拉刷新
        mListView.setPullLoadEnable(true);// true可以上拉加载
        mListView.setXListViewListener(this);
        setMFooterView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_family_people, menu);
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

    //获取公开家谱列表信息
    public void getPublicFamilyList() {
        // POSTs account_id only as the user's system account id when a user exists and that id is
        // non-empty, otherwise null, together with limit "0"; no progress dialog is shown.
        new MyRequest("http://203.0.113.1:80/appfamily/publicfamily", HttpMethod.POST,this).setNeedProgressDialog(false).setOtherErrorShowMsg("家谱信息获取失败")
                .addQueryStringParameter("account_id",user!=null&& !StrUtil.isEmpty(user.getSys_account_id())?user.getSys_account_id():null)
                .addQueryStringParameter("limit", "0").execute(new InternetCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                JSONObject json = JSON.parseObject(response);
                // A false result flag keeps whatever rows are already listed and shows the failure
                // text asking for another pull-down.
                if (json.getBoolean("result")) {
                    List<FamilyTreeEntity> listRsult = JSON.parseArray(json.getString("data"), FamilyTreeEntity.class);
                    // Only a non-empty data array replaces the rows; a null or empty one leaves
                    // earlier rows in place and shows the no-public-trees text.
                    if(listRsult!=null&&listRsult.size()>0){
                        list.clear();
                        list.addAll(listRsult);
                        adapter.notifyDataSetChanged();
                        msg.setVisibility(View.GONE);
                    }else{
                        msg.setVisibility(View.VISIBLE);
                        msg.setText("无公开家谱");
                        create_new.setVisibility(View.GONE);
                    }
                }else{
                    create_new.setVisibility(View.GONE);
                    msg.setText("获取家谱失败,下拉再次刷新");
                    msg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                msg.setText("获取家谱失败,可下拉重新获取");
                msg.setVisibility(View.VISIBLE);
                create_new.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Stops both the pull-up and the pull-down indicators once the request ends.
                mListView.stopLoadMore();
                mListView.stopRefresh();
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            default:
                return;
        }
    }

    @Override
    public void onRefresh() {
        // Waits 500 ms on the main-thread handler before reloading.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext(), "1"));
                onLoad();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {

    }
    /**
     * Shows the time stored under key "1", starts the request, then saves the current time as
     * month-day hour:minute and shows it; because the request is asynchronous, the saved time
     * marks when the reload started, not when it returned.
     */
    private void onLoad() {
        mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext(),"1"));
        getPublicFamilyList();
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        RefreshTime.setRefreshTime(getApplicationContext(),df.format(new Date()),"1");
        mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext(),"1"));
    }
}
