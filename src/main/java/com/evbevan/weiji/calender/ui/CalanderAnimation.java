/*
 * Slides a pair of views sideways inside a RelativeLayout by rewriting their left and right
 * margins on every frame, instead of applying a matrix. The starting offset comes from the current
 * view's right margin, and the duration scales with the distance still left to travel. One view is
 * pushed out by the full width while the other moves back to margin 0, or the reverse on close.
 */
package com.evbevan.weiji.calender.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class CalanderAnimation extends Animation{

	public static final int MOVE_DIR_RIGHT = 1;
	public static final int MOVE_DIR_LEFT = 2;
	public static final int TYPE_OPEN = 1;
	public static final int TYPE_CLOSE = 2;
	
	private int mCurrtType = -1;
	private int mDir = -1;
	private int mWidth = -1;
	
	private int mMove = -1;
	
	private View mCurrtView;
	private View mMoveView;
	
	private RelativeLayout.LayoutParams  mCurrtParams;
	private RelativeLayout.LayoutParams  mMoveParams;
	
	/**
	 * Both views must carry RelativeLayout.LayoutParams, or the casts below throw. With width 400
	 * and a right margin of -100, mMove is 100: an open runs for (400-100)*400/400 = 300 ms and a
	 * close for 100*400/400 = 100 ms.
	 */
	public CalanderAnimation(View currtView,View moveView,int dir,int type,int width) {
		mCurrtView = currtView;
		mMoveView = moveView;
		
		mCurrtParams =  (RelativeLayout.LayoutParams) mCurrtView.getLayoutParams();
		mMoveParams =  (RelativeLayout.LayoutParams) mMoveView.getLayoutParams();
		
		mDir = dir;
		mCurrtType = type;
		mWidth = width;
		
		// The absolute value is taken because a margin is negative on one side when the view is
		// shifted.
		mMove = Math.abs(mCurrtParams.rightMargin);
		
		if(mCurrtType == TYPE_OPEN){ 
			this.setDuration( (mWidth - mMove) * 400/mWidth);
		}else{
			this.setDuration(mMove * 400/mWidth);
		}
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation t) {
		
		// For a rightward open, the current view's leftMargin goes from mMove at time 0 to mWidth
		// at time 1, while the other view's leftMargin goes from -(mWidth-mMove) to 0. A close
		// sends the current view back to 0 and pushes the other view to -mWidth; the left
		// direction mirrors the signs.
		switch(mDir){
		case MOVE_DIR_RIGHT:
			switch(mCurrtType){
			case TYPE_OPEN:
				mCurrtParams.leftMargin = (int)(mMove + (mWidth-mMove)*interpolatedTime);
				mCurrtParams.rightMargin = -(int)(mMove + (mWidth-mMove)*interpolatedTime);
				mMoveParams.leftMargin = -(int)(mWidth-mMove - (mWidth-mMove)*interpolatedTime);
				mMoveParams.rightMargin = (int)(mWidth-mMove - (mWidth-mMove)*interpolatedTime);
				break;
			case TYPE_CLOSE:
				mMoveParams.leftMargin = -(int)((mWidth-mMove) + mMove*interpolatedTime);
				mMoveParams.rightMargin = (int)((mWidth-mMove) + mMove*interpolatedTime);
				mCurrtParams.leftMargin = (int)(mMove - mMove*interpolatedTime);
				mCurrtParams.rightMargin = -(int)(mMove - mMove*interpolatedTime);
				break;
			}
			break;
		case MOVE_DIR_LEFT:
			switch(mCurrtType){
			case TYPE_OPEN:
				mCurrtParams.leftMargin = -(int)(mMove + (mWidth-mMove)*interpolatedTime);
				mCurrtParams.rightMargin = (int)(mMove + (mWidth-mMove)*interpolatedTime);
				mMoveParams.leftMargin = (int)(mWidth-mMove - (mWidth-mMove)*interpolatedTime);
				mMoveParams.rightMargin = -(int)(mWidth-mMove - (mWidth-mMove)*interpolatedTime);
				break;
			case TYPE_CLOSE:
				mCurrtParams.leftMargin = -(int)(mMove - mMove*interpolatedTime);
				mCurrtParams.rightMargin = (int)(mMove - mMove*interpolatedTime);
				mMoveParams.leftMargin = (int)((mWidth-mMove) + mMove*interpolatedTime);
				mMoveParams.rightMargin = -(int)((mWidth-mMove) + mMove*interpolatedTime);
				break;
			}
			break;
		}
		// Margin changes only take effect after a new layout pass, so both views are asked to
		// re-lay out on every frame.
		mCurrtView.requestLayout();
		mMoveView.requestLayout();
		
		super.applyTransformation(interpolatedTime, t);
	}

	
}
