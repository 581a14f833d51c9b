/*
 * Shows a short MyToast using the application context from x.app(), so no caller Context is
 * needed.
 */
package com.example.kstxservice.familyatlasutils;

import android.widget.Toast;

import com.example.kstxservice.utils.MyToast;

import org.xutils.x;

/**
 * 不需要Context的提示
 */
public class ToastMaster {
    public static void toast(String msg) {
        MyToast.makeText(x.app(), msg, Toast.LENGTH_SHORT);
    }
}
