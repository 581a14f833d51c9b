// Stand-in for the old Sina Weibo share SDK (com.sina.weibo.sdk): Weibo is not installed on this device.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final String EXTRA_RESULT = "_weibo_resp_errcode";
    private static final int RESULT_OK = 0;
    private static final int RESULT_CANCEL = 1;
    private static final int RESULT_FAIL = 2;
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public void registerApp() {
    }

    /** Without Weibo the share fails; the result comes back to the activity as a new intent, as a share result does. */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        final Intent result = new Intent(activity, activity.getClass()).putExtra(EXTRA_RESULT, RESULT_FAIL);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) new Instrumentation().callActivityOnNewIntent(activity, result);
            }
        });
    }

    /** Hands a share result intent to the callback that its result code names: 0 done, 1 cancelled, else failed. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(EXTRA_RESULT)) return;
        int code = intent.getIntExtra(EXTRA_RESULT, RESULT_FAIL);
        if (code == RESULT_OK) callback.onWbShareSuccess();
        else if (code == RESULT_CANCEL) callback.onWbShareCancel();
        else callback.onWbShareFail();
    }
}
