/*
 * Shows the server's public photo albums in a pull-to-refresh list, with a title search and a tap
 * that opens the chosen album. onCreate wires the views, binds an adapter to the shared list and
 * starts getPublicPhotoList. That request's success handler refills list and calls searchList with
 * an empty keyword, which rebuilds the adapter over the full list. Searching swaps the adapter
 * onto listSearch, and item clicks read from whichever adapter is current, so a tap on a filtered
 * result opens that entry. A pull-down refresh waits 500 ms, then onLoad refetches and records the
 * refresh time under key "4".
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
import com.example.kstxservice.abstracts.AbsListViewBaseAppCompatActivity;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.adapter.MyPhotoHiestoryListAdapter;
import com.example.kstxservice.entity.PhotosHistorieseEntity;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.example.kstxservice.pulltorefresh.RefreshTime;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.utils.StrUtil;
import com.wyt.searchbox.SearchFragment;
import com.wyt.searchbox.custom.IOnSearchClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.http.HttpMethod;

public class PublicPhotoHistoryActivity extends AbsListViewBaseAppCompatActivity implements
        PullToRefreshSwipeMenuListView.IXListViewListener, IOnSearchClickListener {
    /**
     * Full album list from the last successful fetch; it is cleared and refilled only when the
     * server returns at least one album, and every search reads from it.
     */
    private List<PhotosHistorieseEntity> list;
    /**
     * Created on the main thread, so the delayed refresh task runs there and can touch views.
     */
    private Handler handler = new Handler();//实现延迟加载网络数据
    private MyPhotoHiestoryListAdapter adapter;
    private TextView msg;//提示输出
    private Button create_new;//创建相册
    private TopBar topBar;
    private SearchFragment searchFragment;
    /**
     * Filtered rows built by searchList; it is cleared before each non-empty search, so it never
     * keeps hits from an earlier keyword.
     */
    private List<PhotosHistorieseEntity> listSearch;//搜索之后的集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo_history);
        initView();
        initData();
        // The loading text stays until a fetch returns albums; the create button starts hidden and
        // appears only when the album list comes back empty.
        msg.setText("正在获取家史画册..");
        msg.setVisibility(View.VISIBLE);
        create_new.setVisibility(View.GONE);//创建家史画册按钮隐藏
        //设置上拉加载监听
        mListView.addFooterView(new View(this));
        setListViewPullRefreshProperty();
        // The empty footer above is added before this first setAdapter call, since older ListView
        // versions need footers added first; the adapter starts over the still-empty list.
        adapter = new MyPhotoHiestoryListAdapter(this, list, true);
        mListView.setAdapter(adapter);
        addListener();
        // The request runs asynchronously; its callbacks fill list and update msg and create_new.
        getPublicPhotoList();
    }

    private void initView() {
        mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.my_photo_history);
        msg = (TextView) findViewById(R.id.mes_text);
        create_new = (Button) findViewById(R.id.create_new);
        topBar = (TopBar) findViewById(R.id.topBar);
        searchFragment = SearchFragment.newInstance();
    }

    public void addListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //进入相册列表
                Intent intent = new Intent(PublicPhotoHistoryActivity.this, AlbumActivity.class);
                // The row position is shifted down by one, so row 1 maps to adapter index 0;
                // reading from adapter rather than list keeps taps correct while a search filter
                // is shown.
                intent.putExtra("title", ((PhotosHistorieseEntity) adapter.getItem(position - 1)).getGalary_title());
                Bundle mBundle = new Bundle();
                // The entity travels as a Parcelable in the Bundle, and ispublic is always true
                // from this screen.
                mBundle.putParcelable("PhotosHistorieseEntity", (PhotosHistorieseEntity) adapter.getItem(position - 1));
                intent.putExtras(mBundle);
                intent.putExtra("ispublic", true);
                startActivity(intent);

            }
        });
        // Keywords typed in the search fragment come back through OnSearchClick.
        searchFragment.setOnSearchClickListener(this);
    }

    private void initData() {
        list = new ArrayList<>();
        listSearch = new ArrayList<>();
        topBar.setTitleText("公开相册");
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setRightVisibility(View.VISIBLE);
        topBar.setRightText("搜索");
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(PublicPhotoHistoryActivity.this, true);
            }

            @Override
            public void rightBtnClick() {
                searchFragment.show(getSupportFragmentManager(), "SearchFragment");
            }
        });
    }

    @Override
    public void OnSearchClick(String keyword) {
        searchList(keyword);
    }

    /**
     * An empty keyword restores the adapter over the full list; otherwise only titles containing
     * the keyword are kept, case-sensitively, e.g. keyword "山" over titles "山水" and "家园" keeps
     * just "山水"; each title passes through getNullStr before the check.
     */
    public void searchList(String keyword) {
        if (!StrUtil.isEmpty(keyword)) {
            // With no albums loaded, a search leaves the current adapter and rows as they are.
            if (list != null && list.size() > 0) {
                listSearch.clear();
                for (int i = 0; i < list.size(); i++) {
                    PhotosHistorieseEntity entity = list.get(i);
                    String title = entity.getGalary_title();
                    if (StrUtil.getNullStr(title).contains(keyword)) {
                        listSearch.add(entity);
                    }
                }
                //设置适配器
                adapter = new MyPhotoHiestoryListAdapter(this, listSearch, true);
                mListView.setAdapter(adapter);
            }
        } else {
            //设置适配器
            adapter = new MyPhotoHiestoryListAdapter(this, list, true);
            mListView.setAdapter(adapter);
        }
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
        // The footer is hidden right after pull-up loading is enabled; onLoadMore is empty, so
        // rows arrive only through pull-down refresh.
        setMFooterView();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_photo_history, menu);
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
     * 公开相册
     */
    public void getPublicPhotoList() {
        // Runs without a progress dialog, because the status text shows progress instead.
        new MyRequest("http://203.0.113.10:80/appgalary/publicgalary", HttpMethod.GET, this)
                .setNeedProgressDialog(false)
                .setOtherErrorShowMsg("家史画册获取失败")
                .addQueryStringParameter("limit", "0")
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        JSONObject json = JSON.parseObject(response);
                        // A false result counts as a failure: the status text asks for a pull-down
                        // retry and the create button is hidden.
                        if (json.getBoolean("result")) {  //成功获取，设置适配器
                            List<PhotosHistorieseEntity> listRsult = JSON.parseArray(json.getString("data"),
                                    PhotosHistorieseEntity.class);
                            // Only a non-empty data array replaces list; a null or empty array
                            // leaves list as it was and shows the create button.
                            if (listRsult != null && listRsult.size() > 0) {
                                list.clear();
                                list.addAll(listRsult);
                                // Going through the empty-keyword path rebuilds the adapter over
                                // the full list, which also drops any filter that was showing
                                // before the refresh.
                                searchList("");
                                msg.setVisibility(View.GONE);
                            } else {
                                //没有相册显示创建相册
                                msg.setVisibility(View.GONE);
                                create_new.setVisibility(View.VISIBLE);
                            }

                        } else {//加载失败
                            create_new.setVisibility(View.GONE);
                            msg.setText("获取家史画册失败,下拉再次刷新");
                            msg.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        super.onError(throwable, isOnCallback);
                        msg.setText("获取家史画册失败,下拉再次刷新");
                        msg.setVisibility(View.VISIBLE);
                        create_new.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Runs after success or error, ending both the pull-down and the pull-up
                        // indicators.
                        mListView.stopLoadMore();
                        mListView.stopRefresh();
                    }
                });
    }

    //创建家史画册监听
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_new://创建家史画册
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
                mListView.setRefreshTime(RefreshTime.getRefreshTime(PublicPhotoHistoryActivity.this
                        .getApplicationContext(), "4"));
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
        // Key "4" is shared by every RefreshTime read and write on this screen.
        mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext(),"4"));
        getPublicPhotoList();
        // The time is stored as month-day and 24-hour time as soon as the request is sent, not
        // when it completes, so a failed fetch still updates the time shown.
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        RefreshTime.setRefreshTime(getApplicationContext(),df.format(new Date()), "4");
        mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext(),"4"));
    }
}
