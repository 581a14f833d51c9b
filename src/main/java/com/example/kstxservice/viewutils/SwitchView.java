/*
 * Draws an on/off switch: a rounded track that is green when opened and grey otherwise, with a
 * white knob at the right or left end. It has no touch handling, so the state changes only through
 * setOpened.
 */
package com.example.kstxservice.viewutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮，状态由使用者通过setOpened设置
 */
public class SwitchView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean opened;

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isOpened() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
		// invalidate schedules onDraw, so the new state appears on the next frame.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(opened ? 0xFF4CD864 : 0xFFCCCCCC);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(0xFFFFFFFF);
		// In a 100x40 view, r is 20, so the knob centre is at x 20 or 80 with radius 18, leaving a
		// 2 px rim of track colour.
		canvas.drawCircle(opened ? w - r : r, r, r - 2, paint);
	}
}
