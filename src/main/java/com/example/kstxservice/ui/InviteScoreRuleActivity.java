/*
 * Displays a web page in a MyWebView under a top bar, taking the title and the page address from
 * the launching intent's title and url extras, as InviteFriendsActivity supplies them. Back
 * navigation steps through the web view's history before closing the screen, and the web view is
 * paused and resumed along with the activity.
 */
package com.example.kstxservice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;

import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.ScreenUtil;
import com.example.kstxservice.utils.StrUtil;

public class InviteScoreRuleActivity extends AppCompatActivity {

    private TopBar topBar;
    private MyWebView play_web;

    private String url="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_score_rule);
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView(){
        topBar = (TopBar) findViewById(R.id.topBar);
        play_web = (MyWebView) findViewById(R.id.play_web);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        Intent intent = getIntent();
        topBar.setTitleText(StrUtil.getEmptyStr(intent.getStringExtra("title")));
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setRightVisibility(View.INVISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract(){
            @Override
            public void leftBtnClick(){
                ScreenUtil.finishActivity(InviteScoreRuleActivity.this,true);
            }
        });

        url = intent.getStringExtra("url");

        play_web.setWebChromeClient(new WebChromeClient());
        // The url is passed through StrUtil.getFinalString and trimmed before loading, so spaces
        // around the extra's value are dropped.
        play_web.loadUrl(StrUtil.getFinalString(url).trim());
    }

    @Override
    public void onBackPressed() {
        // Back first pops one page of in-view history, and the activity closes only when no
        // history is left.
        if (play_web.canGoBack())
            play_web.goBack();//返回上一页面
        else
            ScreenUtil.finishActivity(this,true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Looks up a public no-argument onPause on the view's runtime class and invokes it.
            // Any exception from the lookup or the call is ignored, so the activity's pause still
            // completes.
            play_web.getClass().getMethod("onPause")
                    .invoke(play_web, (Object[]) null);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Mirrors onPause, so the web view resumes together with the activity.
            play_web.getClass().getMethod("onResume")
                    .invoke(play_web, (Object[]) null);
        } catch (Exception e) {

        }
    }



}
