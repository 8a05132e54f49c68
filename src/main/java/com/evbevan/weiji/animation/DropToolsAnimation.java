/*
 * Slides a tool view horizontally inside a RelativeLayout, together with a background view whose
 * margins are recomputed from the tool's margins on every frame. The constructor measures how far
 * the tool has to travel from its current left margin, either to toolToLeftDec when opening or to
 * width when closing, and scales the duration to that distance. Right margins are kept as the
 * negative of the left margins, so the views shift without changing size.
 */
package com.evbevan.weiji.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class DropToolsAnimation extends Animation
{
	public final static int                 TYPE_TOOL_OPEN                  = 1;
	public final static int                 TYPE_TOOL_CLOSE                 = 2;

	private RelativeLayout.LayoutParams     mParams;
	private RelativeLayout.LayoutParams     mBgParams;
	private View                            mAnimatedView;
	private View                            mBackgroundView;
	/**
	 * Gap subtracted from both background margins, so the background stays a fixed distance from
	 * the tool.
	 */
	private int                             mLeftOtRightD                   = 0;
	private int                             mWidth                          = 0;
	private int                             mToolToLeftDec                  = 0;
	private int                             mDropWidth                      = 0;
	private int                             mType                           = -1;

	public DropToolsAnimation(View mainView, View bgView, int type, int width,int toolToLeftDec,int leftOtRightD)
	{
		this.mAnimatedView = mainView;
		this.mBackgroundView = bgView;
		this.mLeftOtRightD = leftOtRightD;
		this.mParams = (RelativeLayout.LayoutParams) mAnimatedView
				.getLayoutParams();
		this.mBgParams = (RelativeLayout.LayoutParams) mBackgroundView
				.getLayoutParams();
		this.mWidth = width ;
		this.mToolToLeftDec = toolToLeftDec;
		if (type == TYPE_TOOL_OPEN)
		{
			// Opening travels from the current left margin to toolToLeftDec: with leftMargin 1000
			// and toolToLeftDec 100 the distance is 900.
			this.mDropWidth = mParams.leftMargin - toolToLeftDec;
		}
		else
		{
			// Closing travels from the current left margin to width.
			this.mDropWidth = width-mParams.leftMargin;
		}
		// A full width of travel lasts 500 ms: width 1000 and distance 900 give 450 ms. width must
		// be non-zero, because integer division by 0 throws.
		setDuration(Math.abs(mDropWidth) * 500 / width);
		this.mType = type;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		switch (mType)
		{
		case TYPE_TOOL_OPEN:
			// 工具栏进行打开动画的相关控制
			mParams.leftMargin = mToolToLeftDec
					+ (int) (mDropWidth - (mDropWidth * interpolatedTime));
			mParams.rightMargin = -mToolToLeftDec
					- (int) (mDropWidth - (mDropWidth * interpolatedTime));
			mAnimatedView.requestLayout();
			// 进行背景相关的控制
			mBgParams.leftMargin = -mWidth + mParams.leftMargin - mLeftOtRightD;
			mBgParams.rightMargin = mWidth + mParams.rightMargin
					- mLeftOtRightD;
			mBackgroundView.requestLayout();
			// Snaps the tool to its exact resting margins on the last frame, clearing any
			// truncation left by the int casts.
			if (interpolatedTime == 1.0f)
			{
				mParams.leftMargin = mToolToLeftDec;
				mParams.rightMargin = -mToolToLeftDec;
				mAnimatedView.requestLayout();
			}
			break;
		case TYPE_TOOL_CLOSE:
			// 工具栏的关闭动画的控制
			mParams.leftMargin = (int) (mWidth - mDropWidth
					+ (mDropWidth * interpolatedTime));
			mParams.rightMargin = -(int) (mWidth - mDropWidth
					+ (mDropWidth * interpolatedTime));
			mAnimatedView.requestLayout();
			// 进行背景相关的控制
			mBgParams.leftMargin = -mWidth + mParams.leftMargin - mLeftOtRightD;
			mBgParams.rightMargin = mWidth + mParams.rightMargin
					- mLeftOtRightD;
			mBackgroundView.requestLayout();
			if (interpolatedTime == 1)
			{
				mParams.leftMargin = mWidth;
				mParams.rightMargin = -mWidth;
				mAnimatedView.requestLayout();
			}
			break;
		}
	}

}
