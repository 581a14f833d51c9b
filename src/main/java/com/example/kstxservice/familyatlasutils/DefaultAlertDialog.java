/*
 * An AlertDialog subclass for permission explanations that adds nothing beyond passing the Context
 * to its parent.
 */
package com.example.kstxservice.familyatlasutils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 权限说明对话框
 */
public class DefaultAlertDialog extends AlertDialog {
    public DefaultAlertDialog(Context context) {
        super(context);
    }
}
