/*
 * Shows the registration service terms: a title bar whose left button closes the screen, and a
 * WebView that loads a bundled HTML page.
 */
package com.example.kstxservice.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.ui.panel.TopBar;
import com.example.kstxservice.utils.ScreenUtil;

/**
 * 功能描述: 注册服务协议
 */
public class AgreementActivity extends Activity {

    //标题
    private TopBar topBar;
    //注册条款
    private WebView agreement_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        initView();
        initData();
    }

    //初始化控件
    public void initView() {
        topBar=(TopBar)findViewById(R.id.topBar);
        agreement_content=(WebView)findViewById(R.id.agreement_content);
    }


    public void initData(){
        topBar.setTitleText("请仔细阅读注册服务条款");
        topBar.setLeftVisibility(View.VISIBLE);
        // INVISIBLE hides the right button but keeps its space, so the title stays where it is.
        topBar.setRightVisibility(View.INVISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract(){
            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(AgreementActivity.this,true);
            }
        });
        agreement_content.loadUrl("file:///android_asset/agree.html");
    }
    
   
}
