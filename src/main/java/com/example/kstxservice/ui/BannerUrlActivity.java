/*
 * Shows a web page in a MyWebView under a top bar, taking the title and the address from the
 * Intent's title and url extras. The back key first steps back through the page history and closes
 * the activity only when no history is left.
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

/**
 * 首页Banner的链接页面（extra title、url）；PlayVideoActivity 也用它打开视频地址
 */
public class BannerUrlActivity extends AppCompatActivity {

    protected MyWebView banner_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_url);
        TopBar topBar = (TopBar) findViewById(R.id.topBar);
        banner_web = (MyWebView) findViewById(R.id.banner_web);
        Intent intent = getIntent();
        topBar.setTitleText(StrUtil.getNullStr(intent.getStringExtra("title")));
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setRightVisibility(View.INVISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(BannerUrlActivity.this, true);
            }
        });
        // Without a WebChromeClient the WebView shows no JavaScript dialogs such as alert, so a
        // default one is set.
        banner_web.setWebChromeClient(new WebChromeClient());
        // The url extra is trimmed before loading, so leading or trailing spaces do not end up in
        // the address.
        banner_web.loadUrl(StrUtil.getFinalString(intent.getStringExtra("url")).trim());
    }

    @Override
    public void onBackPressed() {
        // Back first undoes in-page navigation, whereas the top bar's left button closes the
        // screen at once.
        if (banner_web.canGoBack())
            banner_web.goBack();
        else
            ScreenUtil.finishActivity(this, true);
    }
}
