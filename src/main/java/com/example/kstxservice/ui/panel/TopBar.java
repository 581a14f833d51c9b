/*
 * Builds a title bar in code: a centered title, a back button on the left and a text button on the
 * right, both buttons transparent with white text. Clicks from either button go to the one
 * listener set through setTopBarClickListener, as leftBtnClick or rightBtnClick. Screens control
 * texts and visibility through the setters.
 */
package com.example.kstxservice.ui.panel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.kstxservice.abstracts.TopBarClickListenerAbstract;
import com.example.kstxservice.ui.R;

/**
 * 每个页面顶部的标题栏：左边返回，中间标题，右边文字按钮
 */
public class TopBar extends RelativeLayout {
    private Button leftButton, rightButton;
    private TextView titleText;
    /**
     * Null until setTopBarClickListener runs; clicks before that are ignored.
     */
    private TopBarClickListenerAbstract listener;

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.colorPrimary);
        leftButton = makeButton(context, "返回");
        // The right button starts with no text, so screens that show it call setRightText.
        rightButton = makeButton(context, "");
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The title is centered in the whole bar, independent of the button widths.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(titleText, lp);
        // Both buttons fill the bar's height and are pinned to opposite edges.
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(leftButton, lp);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(rightButton, lp);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.leftBtnClick();
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.rightBtnClick();
            }
        });
    }

    private Button makeButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setTopBarClickListener(TopBarClickListenerAbstract listener) {
        this.listener = listener;
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setRightText(String text) {
        rightButton.setText(text);
    }

    public void setLeftVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }

    public void setRightVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    /**
     * Gives callers direct access for changes the setters do not cover.
     */
    public Button getRightButton() {
        return rightButton;
    }
}
