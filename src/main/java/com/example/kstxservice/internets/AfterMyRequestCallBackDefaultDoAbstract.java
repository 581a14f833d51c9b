/*
 * Both hooks default to doing nothing, so subclasses override only the ones they need.
 */
package com.example.kstxservice.internets;

/**
 * MyRequest在请求结束或出错后默认要做的事（关闭加载框、错误提示）
 */
public abstract class AfterMyRequestCallBackDefaultDoAbstract {
    public void onFinished() {
    }

    public void onError(Throwable ex, boolean isOnCallback) {
    }
}
