/*
 * A full-screen overlay for new-user guidance. setTipView supplies the tip view and its size, and
 * setHighLightView attaches the tip and shows the overlay. onLayout places the tip below or above
 * the highlighted view, and onDraw darkens everything except that view's rectangle and tints the
 * rectangle. lightRect is recomputed from window positions in both onLayout and onDraw, and
 * onTouchEvent uses it to decide whether a finger-up hides the overlay. setTipView must be called
 * before setHighLightView for a tip to appear.
 */
package com.example.kstxservice.viewutils.newbieguide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.kstxservice.interfaces.MyOnclickListenser;

/**
 * 新手引导：半透明遮罩上高亮一个控件，旁边显示提示
 */
public class UserGuideView extends FrameLayout {
    private final Paint maskPaint = new Paint();
    private final Paint lightPaint = new Paint();
    private View highLightView;
    private View tipView;
    private int tipWidth, tipHeight;
    private boolean touchOutsideDismiss;
    private MyOnclickListenser onMyClickListener;
    private final Rect lightRect = new Rect();

    public UserGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default, so the mask would never be painted without this
        // call.
        setWillNotDraw(false);
        maskPaint.setColor(Color.argb(170, 0, 0, 0));
        lightPaint.setColor(Color.argb(60, 255, 255, 255));
        // The overlay stays hidden until setHighLightView makes it visible.
        setVisibility(GONE);
    }

    public void setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        this.touchOutsideDismiss = touchOutsideDismiss;
    }

    public void setOnMyClickListener(MyOnclickListenser listener) {
        onMyClickListener = listener;
    }

    public void setTipView(View tipView, int width, int height) {
        this.tipView = tipView;
        tipWidth = width;
        tipHeight = height;
    }

    /** 高亮一个控件并显示引导 */
    public void setHighLightView(View view) {
        highLightView = view;
        removeAllViews();
        if (tipView != null) {
            // addView throws when the child already has a parent, so the tip is first detached
            // from wherever it was.
            if (tipView.getParent() != null) ((ViewGroup) tipView.getParent()).removeView(tipView);
            addView(tipView, new LayoutParams(tipWidth, tipHeight));
        }
        setVisibility(VISIBLE);
        requestLayout();
        invalidate();
    }

    private void locate() {
        int[] self = new int[2], target = new int[2];
        getLocationInWindow(self);
        highLightView.getLocationInWindow(target);
        // Subtracting the overlay's own window position gives the target's rectangle in overlay
        // coordinates, which stays correct when the overlay does not start at the window origin.
        int left = target[0] - self[0], top = target[1] - self[1];
        lightRect.set(left, top, left + highLightView.getWidth(), top + highLightView.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (highLightView != null && tipView != null && tipView.getParent() == this) {
            locate();
            // The tip is kept inside the overlay horizontally. With a 1080 px wide overlay, a 400
            // px tip and a highlight at left 900, x becomes min(900, 680) = 680.
            int x = Math.max(0, Math.min(lightRect.left, getWidth() - tipView.getMeasuredWidth()));
            // The tip goes below the highlight when it fits there, otherwise above it, never above
            // 0. With a height of 1920, a bottom of 1800 and a 300 px tip, 2100 is too far, so the
            // tip is placed at top minus 300.
            int y = lightRect.bottom + tipView.getMeasuredHeight() <= getHeight() ? lightRect.bottom
                    : Math.max(0, lightRect.top - tipView.getMeasuredHeight());
            tipView.layout(x, y, x + tipView.getMeasuredWidth(), y + tipView.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (highLightView == null) return;
        locate();
        // Four rectangles around lightRect cover the rest of the view and leave the highlight
        // undarkened; lightPaint then only tints it.
        canvas.drawRect(0, 0, getWidth(), lightRect.top, maskPaint);
        canvas.drawRect(0, lightRect.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, lightRect.top, lightRect.left, lightRect.bottom, maskPaint);
        canvas.drawRect(lightRect.right, lightRect.top, getWidth(), lightRect.bottom, maskPaint);
        canvas.drawRect(lightRect, lightPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger-up counts as a tap. The touch is still consumed from its DOWN, because the
        // method returns true for every event.
        if (event.getAction() == MotionEvent.ACTION_UP && highLightView != null) {
            boolean inside = lightRect.contains((int) event.getX(), (int) event.getY());
            if (inside || touchOutsideDismiss) {
                // The listener is called after the overlay is hidden, so a listener that calls
                // setHighLightView for the next step is not undone by the hiding.
                MyOnclickListenser listener = onMyClickListener;
                highLightView = null;
                removeAllViews();
                setVisibility(GONE);
                if (inside && listener != null) listener.onClick();
            }
        }
        // Returning true for all events keeps touches from reaching the views underneath while the
        // overlay is shown.
        return true;
    }
}
