/*
 * Lists the current user's books and opens a book's detail screen on tap. onCreate loads the user
 * from User.db, sets up the pull-to-refresh list and calls getMyBookList, which POSTs the user's
 * account id and replaces the shared list when books come back. A pull-down waits half a second,
 * reloads and records the refresh time, while load-more does nothing. The status text and the
 * create button switch between loading, failure, empty and filled states as each response arrives.
 */
package com.example.kstxservice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.example.kstxservice.constans.ServerInterface;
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

/**
 * 我的书籍
 */
public class MyOralHistoriesActivity extends AbsListViewBaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener {
    /**
     * Shared with the adapter; replaced in place only by a successful, non-empty response.
     */
    private List<OralHistorieseEntity> list = new ArrayList<>();
    private MyOralHistoriesListAdapter adapter;
    private TextView msg;
    private Button create_new;
    /**
     * Main-thread handler used to delay the reload after a pull-down.
     */
    private Handler handler = new Handler();
    /**
     * Kept open after reading the user and closed in onDestroy.
     */
    private FamilyLiteOrm mDatabase;
    private UserEntity user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_oral_histories);
        mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.my_oral_histories);
        msg = (TextView) findViewById(R.id.mes_text);
        create_new = (Button) findViewById(R.id.create_new);
        TopBar topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitleText("我的书籍");
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setRightVisibility(View.INVISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(MyOralHistoriesActivity.this, true);
            }
        });
        mDatabase = new FamilyLiteOrm(this, "User.db");
        user = mDatabase.getUser(UserEntity.class);
        // Falls back to an empty user object so the request still has a user to read the account
        // id from.
        if (user == null) {
            user = new UserEntity();
        }
        msg.setText("正在获取书籍..");
        msg.setVisibility(View.VISIBLE);
        // The create button stays hidden until a successful response brings no books.
        create_new.setVisibility(View.GONE);
        // On older Android versions footer views must be added before setAdapter, so this comes
        // first.
        mListView.addFooterView(new View(this));
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setMFooterViewHide();
        adapter = new MyOralHistoriesListAdapter(this, list, new ImageLoaderOpetions().getListViewImageOptions());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyOralHistoriesActivity.this, OralDetailActivity.class);
                // The clicked position minus one indexes list, so position 1 opens list.get(0).
                intent.putExtra("title", list.get(position - 1).getEbook_title());
                intent.putExtra("ebook_id", list.get(position - 1).getEbook_id());
                startActivity(intent);
            }
        });
        getMyBookList();
    }

    /**
     * 从网络上获取我的书籍列表
     */
    public void getMyBookList() {
        new MyRequest(ServerInterface.APPMYUSERBOOK_URL, HttpMethod.POST, this)
                .setNeedProgressDialog(false).setOtherErrorShowMsg("书籍获取失败")
                .addQueryStringParameter("account_id", user.getSys_account_id())
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSON.parseObject(response);
                        // On a false result the old rows stay and the early return keeps the
                        // failure text showing.
                        if (!json.getBoolean("result")) {
                            create_new.setVisibility(View.GONE);
                            msg.setText("获取书籍失败,下拉再次刷新");
                            msg.setVisibility(View.VISIBLE);
                            return;
                        }
                        List<OralHistorieseEntity> listRsult = JSON.parseArray(json.getString("data"), OralHistorieseEntity.class);
                        // The status text is hidden once the data parses, empty or not; an empty
                        // result instead shows the create button and leaves the old rows in place.
                        msg.setVisibility(View.GONE);
                        if (listRsult != null && listRsult.size() > 0) {
                            list.clear();
                            list.addAll(listRsult);
                            adapter.notifyDataSetChanged();
                        } else {
                            create_new.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A network error shows the pull-again message and hides the create
                        // button.
                        super.onError(ex, isOnCallback);
                        msg.setText("获取书籍失败,下拉再次刷新");
                        msg.setVisibility(View.VISIBLE);
                        create_new.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinished() {
                        // Stops both the refresh and load-more indicators when the request ends,
                        // so a pull-down or pull-up never stays spinning.
                        super.onFinished();
                        mListView.stopLoadMore();
                        mListView.stopRefresh();
                    }
                });
    }

    /**
     * Creating a book is not done here; the create button only shows a toast.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.create_new) {
            MyToast.makeText(getApplicationContext(), "pc端创建", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRefresh() {
        // The reload waits 500 ms, then the refresh time is saved under key "3" and read back to
        // update the list's refresh-time text.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMyBookList();
                // Formatted as MM-dd HH:mm in the device's default locale.
                RefreshTime.setRefreshTime(getApplicationContext(), new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()), "3");
                mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext(), "3"));
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mDatabase is only set partway through onCreate, so it is checked before closing.
        if (mDatabase != null) {
            mDatabase.closeDB();
        }
    }
}
