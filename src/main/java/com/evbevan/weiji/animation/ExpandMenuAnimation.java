/*
 * Opens or closes a pair of views from the middle by moving the top and bottom margins of the top
 * view and the bottom margin of the bottom view in a RelativeLayout. The current offset, read from
 * the top view's top margin, is the starting point, so an animation can begin from a partly open
 * state.
 */
package com.evbevan.weiji.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

/**
 * 改变顶部view与底部view相对与父控件的位置，实现从中间伸缩的动画效果
 * @context:com.evbevan.weiji.animation-ExpandMenuAnimation.java
 */
public class ExpandMenuAnimation extends Animation
{
	public final static int        TYPE_EXPAND                    = 0;
	public final static int        TYPE_COLLSPAN                  = 1;

	private RelativeLayout.LayoutParams      mTopParams;
	private RelativeLayout.LayoutParams      mBottomParams;
	private View                   mAnimatedTopView;
	private View                   mAnimatedBottomView;
	private int                    mType                           = -1;
	/**
	 * Full offset reached when expanded; the bottom view's margin is measured against it.
	 */
	private int                    mMarginBottom                   = 0;
	private int                    mCurrtDir                       = 0;

	public ExpandMenuAnimation(View view, View addView, int type,int marginBottom)
	{
		this.mAnimatedTopView = view;
		this.mAnimatedBottomView = addView;
		this.mType = type;
		this.mMarginBottom = marginBottom;
		
		mTopParams = (RelativeLayout.LayoutParams) mAnimatedTopView.getLayoutParams();
		mBottomParams = (RelativeLayout.LayoutParams) mAnimatedBottomView.getLayoutParams();
		// Sign is dropped, so a top margin of -50 or 50 both give a starting offset of 50.
		mCurrtDir = Math.abs(mTopParams.topMargin);
		mAnimatedTopView.requestLayout();
		mAnimatedBottomView.requestLayout();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		super.applyTransformation(interpolatedTime, t);
		
		if (mType==TYPE_EXPAND)
		{
			// Expanding moves the top view from -offset to -marginBottom and brings the bottom
			// view up to a margin of 0: with marginBottom 200 and offset 50 at progress 0.5 the
			// top margin is -125 and the bottom view's margin is -75.
			mTopParams.topMargin =  -mCurrtDir- (int)((mMarginBottom-mCurrtDir) * interpolatedTime);
			mTopParams.bottomMargin =  mCurrtDir +(int)((mMarginBottom-mCurrtDir) * interpolatedTime);
			mBottomParams.bottomMargin = (int) (-(mMarginBottom-mCurrtDir) +(mMarginBottom-mCurrtDir)*interpolatedTime);
		}else {
			// Collapsing returns the top view's margins to 0 and pushes the bottom view's margin
			// from -(marginBottom-offset) down to -marginBottom.
			mTopParams.topMargin =  (int) (-mCurrtDir+mCurrtDir* interpolatedTime);
			mTopParams.bottomMargin =  mCurrtDir -(int)(mCurrtDir* interpolatedTime);
			mBottomParams.bottomMargin = -(mMarginBottom-mCurrtDir) -(int) (mCurrtDir*interpolatedTime);
		}
		mAnimatedBottomView.requestLayout();
		mAnimatedTopView.requestLayout();
	}

}
