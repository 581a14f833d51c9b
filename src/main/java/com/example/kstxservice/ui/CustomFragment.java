/*
 * A base fragment that calls onVisibleLoad when its page becomes visible in a ViewPager, but only
 * once its view is ready. It combines the visibility hint, which can arrive before or after view
 * creation, with a viewReady flag. onStart sets that flag and onDestroyView clears it.
 */
package com.example.kstxservice.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * ViewPager中的Fragment：页面显示时回调onVisibleLoad（控件在onActivityCreated中初始化之后）
 */
public class CustomFragment extends Fragment {
    protected boolean isVisible;
    /**
     * True from the first onStart after a view is created until onDestroyView. It keeps
     * onVisibleLoad from running before the views exist.
     */
    private boolean viewReady;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重建（如旋转屏幕）时，页面在ViewPager重新设置提示之前就已创建
        isVisible = getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // A hint that arrives before the view is ready only records isVisible, and onStart makes
        // the call later.
        if (isVisibleToUser && viewReady) {
            onVisibleLoad();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 第一页在onCreateView之前就已可见，控件就绪后补一次
        if (!viewReady) {
            viewReady = true;
            if (isVisible) {
                onVisibleLoad();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so that the next view goes through the onStart load again.
        viewReady = false;
    }

    /**
     * Empty hook for subclasses to override.
     */
    protected void onVisibleLoad() {
    }
}
