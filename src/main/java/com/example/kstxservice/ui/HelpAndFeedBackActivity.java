/*
 * Shows a list of titles fetched from the server and opens a detail screen for the tapped one.
 * Which list is loaded depends on the integer "page" extra the caller passes. onCreate binds
 * views, then initData sets the top bar title from the "title" extra, creates the list and its
 * adapter, and shows the feedback row only for the settings page. After that, addListener wires
 * the taps and getListData issues the request. The list starts empty and is refilled in place when
 * a non-empty reply arrives, so the click handler indexes the same list the reply filled.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.adapter.HelpTitleListAdapter;
import com.example.kstxservice.constans.Constants;
import com.example.kstxservice.entity.MemberRelationInfo.HelpListTitle;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;

public class HelpAndFeedBackActivity extends Activity {
    private TopBar topBar;
    private RelativeLayout feedback_rl;
    /**
     * Backing data for the adapter and lookup table for item clicks. It is created once in
     * initData and afterwards only cleared and refilled, never replaced.
     */
    private List<HelpListTitle> list;
    private ListView titleList;
    private HelpTitleListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_feed_back);
        initView();
        initData();
        // initData must precede addListener and getListData, because both use the list and adapter
        // created there.
        addListener();
        getListData();
    }

    public void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        feedback_rl = (RelativeLayout) findViewById(R.id.feedback_rl);
        titleList = (ListView) findViewById(R.id.titleList);
    }

    public void initData() {
        String title = getIntent().getStringExtra("title");
        topBar.setTitleText(title);
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setRightVisibility(View.INVISIBLE);

        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            public void leftBtnClick() {
                ScreenUtil.finishActivity(HelpAndFeedBackActivity.this, true);
            }

        });
        list = new ArrayList<HelpListTitle>();
        adapter = new HelpTitleListAdapter(list, this,1);
        titleList.setAdapter(adapter);

        // Without a "page" extra the value is 0, and the feedback row appears only when the value
        // equals Constants.SETACTIVITY.
        int page = getIntent().getIntExtra("page",0);
        if(Constants.SETACTIVITY == page){
            feedback_rl.setVisibility(View.VISIBLE);
        }else{
            feedback_rl.setVisibility(View.GONE);
        }

    }

    private void addListener(){
        titleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(HelpAndFeedBackActivity.this, MesssageActivity.class);
                // Passes the tapped HelpListTitle itself under the "help" key. The position comes
                // from the list view, so it maps directly onto list.
                intent.putExtra("help",list.get(position));
                ScreenUtil.startActivity(HelpAndFeedBackActivity.this, intent, true, false);
            }
        });

        feedback_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtil.startActivity(HelpAndFeedBackActivity.this, FeedBackActivity.class, true, false);
            }
        });
    }

    public void getListData(){
        // page is read again from the intent. The two checks below are independent ifs, so a value
        // matching neither constant sends no request and the list stays empty.
        int page = getIntent().getIntExtra("page",0);
        if(Constants.SETACTIVITY == page) {
            // The settings page loads the help-center entries.
            new MyRequest("http://203.0.113.10:80/appnotice/helpCenter",
                    HttpMethod.GET,this).setOtherErrorShowMsg("获取失败..").setNeedProgressDialog(true).setProgressMsg("获取中..").
                    execute(new InternetCallBack<String>() {
                        @Override
                        public void onSuccess(String arg0) {
                            JSONObject obj = JSON.parseObject(arg0);
                            if (obj.getBoolean("result")) {
                                List<HelpListTitle> listResult = JSON.parseArray(obj.getString("data"), HelpListTitle.class);
                                // A null or empty data array leaves the previous entries untouched
                                // rather than clearing them.
                                if (listResult != null && listResult.size() > 0) {
                                    list.clear();
                                    list.addAll(listResult);
                                    adapter.notifyDataSetChanged();

                                }
                            } else {
                                MyToast.makeText(HelpAndFeedBackActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                            }
                        }
                        // Shows a fixed failure toast, then lets the base callback run its own
                        // error handling.
                        public void onError(Throwable arg0, boolean arg1) {
                            MyToast.makeText(HelpAndFeedBackActivity.this, "获取失败..", Toast.LENGTH_SHORT);
                            super.onError(arg0, arg1);
                        }
                    });
        }

        if(Constants.PERSONALCENTERFRAGMENT == page){
            // The personal-center page loads notices instead, and the reply is handled the same
            // way as the help-center reply above.
            new MyRequest("http://203.0.113.10:80/appnotice/notice",
                    HttpMethod.GET,this).setOtherErrorShowMsg("获取失败..").setNeedProgressDialog(true).setProgressMsg("获取中..").
                    execute(new InternetCallBack<String>() {
                        @Override
                        public void onSuccess(String arg0) {
                            JSONObject obj = JSON.parseObject(arg0);
                            if (obj.getBoolean("result")) {
                                List<HelpListTitle> listResult = JSON.parseArray(obj.getString("data"), HelpListTitle.class);
                                if (listResult != null && listResult.size() > 0) {
                                    list.clear();
                                    list.addAll(listResult);
                                    adapter.notifyDataSetChanged();

                                }
                            } else {
                                MyToast.makeText(HelpAndFeedBackActivity.this, obj.getString("message"), Toast.LENGTH_SHORT);
                            }
                        }
                        public void onError(Throwable arg0, boolean arg1) {
                            MyToast.makeText(HelpAndFeedBackActivity.this, "获取失败..", Toast.LENGTH_SHORT);
                            super.onError(arg0, arg1);
                        }
                    });
        }
    }
}
