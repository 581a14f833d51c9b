package com.example.kstxservice.internets;

import android.app.AlertDialog;
import android.content.Context;

import com.example.kstxservice.ui.R;

public class MyDialog extends AlertDialog {

    protected MyDialog(Context context) {
        super(context);
    }

    public static AlertDialog dialog;
    public static AlertDialog.Builder builder;

    /**
     * The context is only used when nothing is cached. A cached dialog that is no longer showing
     * (closed by the back key or with its screen) is dropped, so the new one takes this context.
     */
    public static AlertDialog getMyDialog(Context context) {
        if (dialog != null && !dialog.isShowing()) {
            cancelDilog();
        }
        if (builder == null) {
            builder = new AlertDialog.Builder(context, R.style.mydialog);
        }
        if (dialog == null) {
            dialog = builder.create();
        }
        return dialog;
    }

    /**
     * This only drops the static references and does not dismiss a dialog that is showing.
     */
    public static void cancelDilog() {
        if (builder != null) {
            builder = null;
        }
        if (dialog != null) {
            dialog = null;
        }
    }

}
