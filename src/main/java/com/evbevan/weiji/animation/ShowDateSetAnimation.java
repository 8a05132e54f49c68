package com.evbevan.weiji.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides the date panel up from below its parent's bottom edge (TYPE_OPEN) or back down out of
 * sight (TYPE_CLOSE), through the panel's bottom margin.
 */
public class ShowDateSetAnimation extends Animation {
	public final static int TYPE_CLOSE = 0;
	public final static int TYPE_OPEN = 1;

	private View mAnimatedView;
	private ViewGroup.MarginLayoutParams mParams;
	private int mHeight;
	private int mType;

	public ShowDateSetAnimation(View view, int type) {
		mAnimatedView = view;
		mType = type;
		mParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		// Open uses the size measured just before; close uses the size on screen.
		mHeight = type == TYPE_OPEN ? view.getMeasuredHeight() : view.getHeight();
		if (mHeight == 0) {
			mHeight = view.getMeasuredHeight();
		}
		if (mType == TYPE_OPEN) {
			mParams.bottomMargin = -mHeight;
		}
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (mType == TYPE_OPEN) {
			mParams.bottomMargin = -mHeight + (int) (mHeight * interpolatedTime);
		} else {
			mParams.bottomMargin = -(int) (mHeight * interpolatedTime);
		}
		mAnimatedView.requestLayout();
	}
}
