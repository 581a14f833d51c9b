// Stand-in for the old Sina Weibo share SDK (com.sina.weibo.sdk).
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareFail();

    void onWbShareCancel();
}
