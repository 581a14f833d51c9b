/*
 * Reuses BannerUrlActivity's web page screen and forwards the activity's pause, resume and destroy
 * to its banner_web view, so playback stops when the screen is left.
 */
package com.example.kstxservice.ui;

/**
 * 播放视频：在网页中打开视频的指向地址（extra title、url），离开页面时暂停
 */
public class PlayVideoActivity extends BannerUrlActivity {

    @Override
    protected void onPause() {
        super.onPause();
        banner_web.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        banner_web.onResume();
    }

    @Override
    protected void onDestroy() {
        banner_web.destroy();
        super.onDestroy();
    }
}
