/*
 * Moves a window-attached view vertically by changing the y of its WindowManager.LayoutParams and
 * pushing the params to the WindowManager on every frame. The starting y is taken from the params
 * at construction, and the view must already be added through the given WindowManager.
 */
package com.evbevan.weiji.animation;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CompleteAnimation extends Animation
{
	private WindowManager                 mWindowManager;
	private WindowManager.LayoutParams    mLayoutParams;
	private View mAnimationView;
	private int mMoveHeight                =   0;
	private int mDefaultY                    = 0;

	public CompleteAnimation(WindowManager wManager, WindowManager.LayoutParams params, int moveHeight,View view)
	{
		this.mWindowManager    =   wManager;
		this.mLayoutParams     =   params;
		this.mMoveHeight       =   moveHeight;
		this.mAnimationView    =   view;
		// Base for every frame, so the motion is relative to the y the params held when the
		// animation was created.
		mDefaultY = mLayoutParams.y;

	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation t)
	{
		super.applyTransformation(interpolatedTime, t);

		if (interpolatedTime < 1.0f)
		{
			// Example: a starting y of 100 and moveHeight 300 give 250 at progress 0.5.
			mLayoutParams.y = (int) (mDefaultY + (mMoveHeight * interpolatedTime));
			mAnimationView .requestLayout();
			mWindowManager.updateViewLayout(mAnimationView, mLayoutParams);
		}else {
			// The exact end value is set here so that the int truncation of earlier frames cannot
			// leave the window short.
			mLayoutParams.y  = mDefaultY+mMoveHeight;
			mWindowManager.updateViewLayout(mAnimationView, mLayoutParams);
		}
	}

}
