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
     * The context is only used when nothing is cached. Until cancelDilog runs, later contexts are
     * ignored and the first one stays referenced.
     */
    public static AlertDialog getMyDialog(Context context) {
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
