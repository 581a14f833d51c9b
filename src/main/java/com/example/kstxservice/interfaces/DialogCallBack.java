package com.example.kstxservice.interfaces;

import android.app.AlertDialog;

/**
 * 自定义弹窗按钮回调
 *
 */
public interface DialogCallBack {
    /**
     * 左右按钮点击事件回调
     */
    void onClick(AlertDialog dialog);

    /**
     * 设置按钮回调
     *
     */
    void setCommitCallBack(AlertDialog dialog);

    /**
     * 取消按钮回调
     */
    void setCancelCallBack(AlertDialog dialog);
}
