/*
 * Shows baseView in a full-screen overlay window through WindowManager. Its inner R.id.item_ground
 * view is positioned by margins taken from a touch point. The constructor adds the window,
 * refrenshUI moves the item as the touch moves, changeShowView swaps in another view, and reMove
 * takes the window away. The item's parent must be a LinearLayout, since its layout params are
 * cast to that type.
 */
package com.evbevan.weiji.calender.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evbevan.weiji.R;

/**
 * 操作Windows
 */
public class WindowHelper {
	/** 添加提醒 **/
	public static final int TYPE_ADD_REMINDS = 1;
	/** 显示事件 **/
	public static final int TYPE_SHOW_EVENT = 2;

	private int mNotifyHeight = -1;
	/** 该Windows Item的类型 **/
	private int mType = TYPE_SHOW_EVENT;

	private LinearLayout.LayoutParams mParams;
	private View mItemContent;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mLayoutParams;
	private View mCurrtView;

	/**
	 * @param context
	 *            添加Windows层布局时的Context
	 * @param event
	 *            ：事件的参数
	 * @param baseView
	 *            : 要添加到Windows层的View
	 * @param notifyHeight
	 *            : 通知栏高度
	 * @param type
	 *            : 该Windows Item 的类型
	 * @param screenWidth
	 *            : 屏幕宽度
	 */
	public WindowHelper(Context context, MotionEvent event, View baseView, int notifyHeight, int type, int screenWidth) {
		mType = type;
		mNotifyHeight = notifyHeight;
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mLayoutParams = new WindowManager.LayoutParams();
		mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;// 从左上角开始
		mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;// 窗口宽
		mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;// 窗口高
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		// On Android, TYPE_SYSTEM_ALERT windows sit above applications and need the overlay
		// permission.
		mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		mLayoutParams.format = PixelFormat.RGBA_8888;
		mLayoutParams.windowAnimations = 0;// 不使用进入退出动画
		mItemContent = baseView.findViewById(R.id.item_ground);// 事件View
		mParams = (LinearLayout.LayoutParams) mItemContent.getLayoutParams();// 获取事件View的param
		if (event != null) {
			if (mType == TYPE_SHOW_EVENT) {
				// Measuring with UNSPECIFIED gives the item's natural size before layout, which
				// the centring and clamping below use.
				mItemContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				// Centred vertically on the touch: raw y 600 and measured height 80 give top 560.
				// The left and right margins cancel, so the horizontal margins sum to zero.
				mParams.topMargin = (int) event.getRawY() - mItemContent.getMeasuredHeight() / 2;
				mParams.leftMargin = (int) event.getRawX();
				mParams.rightMargin = -(int) event.getRawX();
			} else {
				mItemContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				int leftMarge = (int) event.getRawX();
				// Keeps the item on screen: with screen width 1080 and item width 400, a touch at
				// x 900 clamps left to 680.
				if (event.getRawX() > (screenWidth - mItemContent.getMeasuredWidth())) {
					leftMarge = screenWidth - mItemContent.getMeasuredWidth();
				}
				// Add-reminds items hang below the touch point rather than centring on it.
				mParams.topMargin = (int) event.getRawY();
				mParams.leftMargin = leftMarge;
			}
		}
		// Applies the changed margins on the next layout pass.
		mItemContent.requestLayout();
		mCurrtView = baseView;
		mWindowManager.addView(mCurrtView, mLayoutParams);
	}

	/**
	 * 刷新数据
	 * 
	 * @param event
	 */
	public void refrenshUI(MotionEvent event) {
		// Repositions with the show-event rule whatever mType is. With a null event, only a
		// relayout is requested.
		if (event != null) {
			mItemContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			mParams.topMargin = (int) event.getRawY() - mItemContent.getMeasuredHeight() / 2;
			mParams.leftMargin = (int) event.getRawX();
			mParams.rightMargin = -(int) event.getRawX();
		}
		mItemContent.requestLayout();
	}

	/**
	 * 当前监听的Windows 视图移动到另一个View
	 * 
	 * @param context
	 * @param event
	 * @param baseView
	 */
	public void changeShowView(Context context, MotionEvent event, View baseView) {
		// Removing first is required, because adding a view that is already in the window throws.
		// The right margin is offset as in the constructor.
		reMove();// 先移除当前的View
		mItemContent = baseView.findViewById(R.id.item_ground);// 事件View
		mParams = (LinearLayout.LayoutParams) mItemContent.getLayoutParams();// 获取事件View的param
		// Placed with the show-event rule regardless of mType.
		if (event != null) {
			mItemContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			mParams.topMargin = (int) event.getRawY() - mItemContent.getMeasuredHeight() / 2;
			mParams.leftMargin = (int) event.getRawX();
			mParams.rightMargin = -(int) event.getRawX();
		}
		mItemContent.requestLayout();
		mCurrtView = baseView;
		mWindowManager.addView(mCurrtView, mLayoutParams);
	}

	/**
	 * 移除视图
	 */
	public void reMove() {
		// Any exception from removeView, such as when the view is not attached, is ignored.
		// mCurrtView stays set afterwards.
		try {
			if (mWindowManager != null && mCurrtView != null) {
				mWindowManager.removeView(mCurrtView);
			}
		} catch (Exception e) {
		}
	}

}
