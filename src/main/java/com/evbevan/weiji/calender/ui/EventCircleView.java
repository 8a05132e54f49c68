/*
 * Draws a filled circle, red until setColor changes the paint and triggers a redraw.
 */
package com.evbevan.weiji.calender.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 显示一个圆的控件
 * 
 */
public class EventCircleView extends View {

	private Paint mPaint = new Paint();

	public EventCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mPaint.setColor(Color.RED);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mPaint == null)
			mPaint = new Paint();
		// The width sets the diameter and both centre coordinates, so the circle fits only when
		// the view is at least as tall as it is wide.
		canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2,
				mPaint);
		setBackgroundColor(Color.TRANSPARENT);
	}

	public void setColor(int color) {
		if (mPaint == null) {
			mPaint = new Paint();
		}
		mPaint.setColor(color);
		invalidate();
	}
}
