/*
 * Wraps activity navigation with an optional slide transition and an optional finish of the
 * current page, and hides the soft keyboard of the focused view.
 */
package com.example.kstxservice.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.example.kstxservice.ui.R;

/**
 * 页面跳转与键盘
 */
public class ScreenUtil {

    /**
     * @param anim   是否使用切换动画
     * @param finish 跳转后是否关闭当前页面
     */
    public static void startActivity(Activity activity, Class<?> cls, boolean anim, boolean finish) {
        startActivity(activity, new Intent(activity, cls), anim, finish);
    }

    public static void startActivity(Activity activity, Intent intent, boolean anim, boolean finish) {
        activity.startActivity(intent);
        if (anim) {
            // overridePendingTransition only takes effect when it is called right after
            // startActivity or finish. The same in/out pair is used for opening and closing pages.
            activity.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
        }
        if (finish) {
            activity.finish();
        }
    }

    public static void finishActivity(Activity activity, boolean anim) {
        // finish comes before the transition override for the same timing reason as in
        // startActivity.
        activity.finish();
        if (anim) {
            activity.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
        }
    }

    /** 隐藏软键盘 */
    public static void hintKbTwo(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
