/*
 * Shows a loading dialog built in code: a horizontal LinearLayout holding a spinning ProgressBar
 * followed by the message text.
 */
package com.example.kstxservice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈和提示文字
 */
public class SpotsDialog extends Dialog {

    public SpotsDialog(Context context, String message) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        // Padding values are raw pixels, not dp, so the dialog's spacing changes with screen
        // density.
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(30, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
