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
 * 播放视频：在网页中打开视频的指向地址（extra title、url）
 */
public class PlayVideoActivity extends AppCompatActivity {

    private TopBar topBar;
    private MyWebView play_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        topBar = (TopBar) findViewById(R.id.topBar);
        play_web = (MyWebView) findViewById(R.id.play_web);
        Intent intent = getIntent();
        topBar.setTitleText(StrUtil.getNullStr(intent.getStringExtra("title")));
        topBar.setLeftVisibility(View.VISIBLE);
        topBar.setRightVisibility(View.INVISIBLE);
        topBar.setTopBarClickListener(new TopBarClickListenerAbstract() {
            @Override
            public void leftBtnClick() {
                ScreenUtil.finishActivity(PlayVideoActivity.this, true);
            }
        });
        play_web.setWebChromeClient(new WebChromeClient());
        play_web.loadUrl(StrUtil.getFinalString(intent.getStringExtra("url")).trim());
    }

    @Override
    public void onBackPressed() {
        if (play_web.canGoBack())
            play_web.goBack();
        else
            ScreenUtil.finishActivity(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        play_web.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        play_web.onResume();
    }

    @Override
    protected void onDestroy() {
        play_web.destroy();
        super.onDestroy();
    }
}
