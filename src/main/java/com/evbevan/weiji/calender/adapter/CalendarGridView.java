/*
 * Sets up a calendar grid with a given column count, 1-pixel spacing and a fixed selector, then
 * left-pads it so that equal whole-pixel columns sit centred across the screen.
 */
package com.evbevan.weiji.calender.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.evbevan.weiji.R;

public class CalendarGridView extends GridView {
	
	private Context mContext;
	
	/**
	 * The context must be an Activity, because setGirdView casts it to read the display. The grid
	 * starts with seven columns.
	 */
	public CalendarGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		setGirdView(7);
	}

	public void setGirdView(int item){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(params);
		this.setNumColumns(item);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setHorizontalSpacing(1);
		this.setVerticalSpacing(1);
		this.setSelector(R.drawable.item_onclik_cancel);
		WindowManager windowManager = ((Activity) mContext).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Integer division leaves a remainder, and half of it becomes the left padding: 1080
		// pixels over 7 columns gives 154 each, 2 spare pixels and 1 pixel of padding.
		int width = display.getWidth() / item;
		int differ = display.getWidth() - width*item;
		int padding = differ / 2;
		this.setPadding(padding,0,0,0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
}
