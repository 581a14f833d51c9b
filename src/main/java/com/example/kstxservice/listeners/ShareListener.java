/*
 * Reports the outcome of a QQ or Qzone share with a toast and, after a success, can request
 * points. The caller sets the account id, event id and type before handing this listener to the
 * share call. The type starts as NOEVENTSHARE, which limits a success to the toast alone.
 */
package com.example.kstxservice.listeners;

import android.app.Activity;
import android.widget.Toast;

import com.example.kstxservice.utils.MyToast;
import com.example.kstxservice.utils.share.ShareConnectUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ、QQ空间分享的结果；分享成功后为分享的画册或故事加积分
 */
public class ShareListener implements IUiListener {
    private final Activity activity;
    private String event_id;
    private String sys_account_id;
    private String type = ShareConnectUtils.NOEVENTSHARE;

    public ShareListener(Activity activity) {
        this.activity = activity;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setSys_account_id(String sys_account_id) {
        this.sys_account_id = sys_account_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onComplete(Object o) {
        MyToast.makeText(activity, "分享成功", Toast.LENGTH_SHORT);
        // Any other type, including null passed to setType, sends the points request with the ids
        // that were set.
        if (!ShareConnectUtils.NOEVENTSHARE.equals(type)) {
            new ShareConnectUtils().goAddIntegral(activity, sys_account_id, event_id, type, false);
        }
    }

    @Override
    public void onError(UiError uiError) {
        MyToast.makeText(activity, "分享失败：" + uiError.errorMessage, Toast.LENGTH_SHORT);
    }

    @Override
    public void onCancel() {
        MyToast.makeText(activity, "取消分享", Toast.LENGTH_SHORT);
    }
}
