/*
 * Disables itself for 60 seconds after each click while showing the seconds left, then enables
 * itself and restores its text. The setOnClickListener override wraps the caller's listener so the
 * countdown starts after it runs.
 */
package com.example.kstxservice.ui.panel;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 获取验证码按钮：点击后60秒倒计时，倒计时中不可再点
 */
public class TimeButton extends Button {
    private static final long LENGTH = 60 * 1000;
    private CharSequence normalText;

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captures the text set at construction, such as from XML; onFinish restores it even if
        // setText was called in between.
        normalText = getText();
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first, while the button is still enabled.
                l.onClick(v);
                startCountDown();
            }
        });
    }

    private void startCountDown() {
        setEnabled(false);
        new CountDownTimer(LENGTH, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows the remaining time in whole seconds, from integer division of the
                // milliseconds left.
                setText(millisUntilFinished / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText(normalText);
            }
        }.start();
    }
}
