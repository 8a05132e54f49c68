/*
 * Animates a view's RelativeLayout right margin between two widths, requesting a layout on every
 * frame.
 */
package com.evbevan.weiji.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class TypeChangeAnimation extends Animation {

	
	private View mAnimationView;

	private int mStartWidth = 0;
	private int mEndWidth = 0;
	private RelativeLayout.LayoutParams mParams;

	public TypeChangeAnimation(View animationView, int startwidth, int endWidth) {
		mAnimationView = animationView;
		mStartWidth = startwidth;
		mEndWidth = endWidth;
		// The view's layout params must be RelativeLayout.LayoutParams or this cast throws.
		mParams = (RelativeLayout.LayoutParams) mAnimationView.getLayoutParams();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear interpolation truncated to int: start 0, end 120, time 0.5 gives 60; a start
		// larger than the end shrinks the margin.
		mParams.rightMargin = (int) (mStartWidth + (mEndWidth - mStartWidth)
				* interpolatedTime);
		mAnimationView.requestLayout();
		super.applyTransformation(interpolatedTime, t);
	}

}
