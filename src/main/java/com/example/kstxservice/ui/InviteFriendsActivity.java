/*
 * Shows an invite-friends screen with a ranking list of invited users, two invite counts, a button
 * that copies the user's invite link to the clipboard and a button that opens the invite card
 * screen. onCreate binds the views first. It then loads the stored user from the User.db store and
 * sets up the top bar and adapter, attaches the click listeners and posts the ranking request.
 * This order matters because both the listeners and the request read the account id from the user
 * loaded in initDate. The request callback refills the list the adapter already holds and fills
 * both count views, and onDestroy closes the store.
 */
package com.example.kstxservice.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.adapter.RankListAdapter;
import com.example.kstxservice.entity.RankUserRegisterEntity;
import com.example.kstxservice.entity.UserEntity;
import com.example.kstxservice.familyatlasutils.FamilyLiteOrm;
import com.example.kstxservice.internets.InternetCallBack;
import com.example.kstxservice.internets.MyRequest;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.utils.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;

public class InviteFriendsActivity extends AppCompatActivity {

    private TopBar topBar;
    private TextView first_rank_frends,second_rank_frends;
    private ListView rank_ist;
    private Button copy_link_bt,create_invite_card;
    private RankListAdapter adapter;
    /**
     * The adapter keeps this same list object, so getRankDate refreshes the ListView by changing
     * its contents in place and calling notifyDataSetChanged rather than assigning a new list.
     */
    private List<RankUserRegisterEntity> list;
    /**
     * Read once in initDate. Its sys_account_id is used both for the copied invite link and as the
     * ranking request parameter.
     */
    private UserEntity user;
    private FamilyLiteOrm mDatabase;//数据库引用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        initView();
        initDate();
        addLisener();
        getRankDate();
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        first_rank_frends = (TextView) findViewById(R.id.first_rank_frends);
        second_rank_frends = (TextView) findViewById(R.id.second_rank_frends);
        rank_ist = (ListView) findViewById(R.id.rank_ist);
        copy_link_bt = (Button) findViewById(R.id.copy_link_bt);
        create_invite_card = (Button) findViewById(R.id.create_invite_card);
    }

    /**
     * 初始化页面数据
     */
    public void initDate() {
        //初始化 FamilyLiteOrm
        mDatabase = new FamilyLiteOrm(this, "User.db");
        // The user is read from a store opened on the same User.db name that LoginActivity saves
        // the logged-in user to.
        user = mDatabase.getUser(UserEntity.class);

        topBar.setTitleText("邀请好友");
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setRightText("奖励规则");
        topBar.setRightVisibility(View.VISIBLE);
        // The left button closes this screen. The right button opens InviteScoreRuleActivity,
        // which reads the title and url extras set here to label its top bar and load its web
        // view.
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract(){
            @Override
            public void leftBtnClick(){
                ScreenUtil.finishActivity(InviteFriendsActivity.this,true);
            }
            @Override
            public void rightBtnClick(){
                Intent intent = new Intent(InviteFriendsActivity.this,InviteScoreRuleActivity.class);
                intent.putExtra("title","奖励规则");
                intent.putExtra("url","http://www.app.example/appInvite/inviteScoreRule");
                InviteFriendsActivity.this.startActivity(intent);
            }
        });

        list = new ArrayList<RankUserRegisterEntity>();

        adapter = new RankListAdapter(list,this);
        rank_ist.setAdapter(adapter);
    }

    /**
     * 添加事件监听
     */
    public void addLisener(){
        copy_link_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm;
                cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The link is the fixed invite path with the account id appended, so account id
                // 1001 gives a link ending in /1001.
                cm.setText("http://www.app.example/appInvite/InviteMemberRegister/" + user.getSys_account_id());
                MyToast.makeText(InviteFriendsActivity.this, "邀请链接已复制，快去粘贴发给小伙伴了。", Toast.LENGTH_SHORT);
            }
        });

        create_invite_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(InviteFriendsActivity.this,InviteFriendCardActivity.class));
            }
        });
    }

    /**
     * 请求获取好友排行版数据
     */
    public void getRankDate() {
        // Sends the account id as sys_account_id with a progress message and an error text set,
        // and handles the reply in the callback below.
        new MyRequest("http://203.0.113.10:80/appIntegarl/selectIntegarlSort", HttpMethod.POST, InviteFriendsActivity.this)
                .setNeedProgressDialog(true).setProgressMsg("正在获取数据..").setOtherErrorShowMsg("获取好友排行榜数据失败")
                .addQueryStringParameter("sys_account_id",user.getSys_account_id())
                .execute(new InternetCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        JSONObject json = JSON.parseObject(response);
                        // A true result carries a data object: its pdResult field is a JSON array
                        // of ranking entries, and its oneInvite and twoInvite fields hold the two
                        // counts.
                        if (json.getBoolean("result")) {
                            JSONObject jsonDate = JSON.parseObject(json.getString("data"));
                            List<RankUserRegisterEntity> listRsult = JSON.parseArray(
                                    jsonDate.getString("pdResult"), RankUserRegisterEntity
                                            .class);
                            // An empty or missing array leaves the entries already shown in place
                            // and only shows a toast. The two counts are still set from the
                            // response.
                            if(listRsult!=null&&listRsult.size()>0) {
                                list.clear();
                                list.addAll(listRsult);
                                adapter.notifyDataSetChanged();
                            }else{
                                MyToast.makeText(InviteFriendsActivity.this,"暂无数据",9);
                            }
                            setRankTextView(first_rank_frends,jsonDate.getString("oneInvite"));
                            setRankTextView(second_rank_frends,jsonDate.getString("twoInvite"));
                        }else{
                            // On a false result both counts fall back to 0, shown as 0位, just as
                            // in onError below.
                            setRankTextView(first_rank_frends,"0");
                            setRankTextView(second_rank_frends,"0");
                            MyToast.makeText(InviteFriendsActivity.this, "获取失败", 9);
                        }
                    }

                    @Override
                    public void onError(Throwable error, boolean isOnCallback) {
                        super.onError(error, isOnCallback);
                        setRankTextView(first_rank_frends,"0");
                        setRankTextView(second_rank_frends,"0");
                        MyToast.makeText(InviteFriendsActivity.this, "获取失败", 9);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }
                });
    }

    /**
     * 显示排名数据
     */
    public void setRankTextView(TextView tv,String msg){
        // A value StrUtil.isEmpty reports as empty is shown as 0, and 位 is appended to every
        // value, so "3" is shown as 3位.
        tv.setText((StrUtil.isEmpty(msg) ? "0" : msg) + "位");
    }

    /**
     * 关闭页面时关闭数据库
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The store is opened in initDate. The null check covers a destroy that happens before it
        // was opened.
        if (mDatabase != null) {
            mDatabase.closeDB();
        }
    }


}
