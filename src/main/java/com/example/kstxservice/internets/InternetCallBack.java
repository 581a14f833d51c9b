/*
 * Adapts the xUtils CommonCallback so that subclasses override onSuccess, while errors and
 * completion go to the hook set through setMyRequestCallBack. The hook has to be set before the
 * request runs to receive them.
 */
package com.example.kstxservice.internets;

import org.xutils.common.Callback;

/**
 * 网络请求回调，子类重写onSuccess；结束和出错时交给MyRequest的默认处理
 */
public abstract class InternetCallBack<T> implements Callback.CommonCallback<T> {
    private AfterMyRequestCallBackDefaultDoAbstract myRequestCallBack;

    public void setMyRequestCallBack(AfterMyRequestCallBackDefaultDoAbstract myRequestCallBack) {
        this.myRequestCallBack = myRequestCallBack;
    }

    @Override
    public void onSuccess(T result) {
    }

    /**
     * With no hook set, the error is dropped here.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        if (myRequestCallBack != null) myRequestCallBack.onError(ex, isOnCallback);
    }

    /**
     * Cancellation is not passed to the hook.
     */
    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
        if (myRequestCallBack != null) myRequestCallBack.onFinished();
    }
}
