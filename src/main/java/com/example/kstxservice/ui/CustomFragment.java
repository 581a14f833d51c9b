package com.example.kstxservice.ui;

import android.support.v4.app.Fragment;

/**
 * ViewPager中的Fragment：可见时回调onVisibleLoad
 */
public class CustomFragment extends Fragment {
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            onVisibleLoad();
        }
    }

    protected void onVisibleLoad() {
    }
}
