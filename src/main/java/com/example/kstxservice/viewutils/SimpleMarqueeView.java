/*
 * Shows the adapter's views one at a time in a ViewFlipper, fading between them every 3000 ms.
 */
package com.example.kstxservice.viewutils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import com.example.kstxservice.adapter.SimpleMarqueeAdapter;

/**
 * 跑马灯：逐条上下滚动显示适配器的每一项
 */
public class SimpleMarqueeView extends ViewFlipper {

    public SimpleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    public void setAdapter(SimpleMarqueeAdapter adapter) {
        // Stopping and clearing first lets setAdapter be called again without stacking the old
        // views.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
        // One item, or none, is shown without flipping.
        if (adapter.getCount() > 1) {
            startFlipping();
        }
    }
}
