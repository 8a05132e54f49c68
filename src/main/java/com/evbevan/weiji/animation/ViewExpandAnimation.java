/*
 * Slides a view in or out by animating its bottom margin between minus its measured height and
 * zero, and sets its final visibility on the last frame.
 */
package com.evbevan.weiji.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Reveals (EXPAND) or hides (COLLAPSE) a view through its bottom margin, in the manner of
 * ExpandCollapseAnimation. The view is measured when the animation is created.
 */
public class ViewExpandAnimation extends Animation {
	public final static int EXPAND = 0;
	public final static int COLLAPSE = 1;

	private View mAnimatedView;
	private int mType;
	private int mEndHeight;

	public ViewExpandAnimation(View view, int type) {
		this.mAnimatedView = view;
		this.mType = type;
		// Read only once, here, so the view must already be measured; a height of 0 leaves every
		// frame's margin at 0.
		this.mEndHeight = view.getMeasuredHeight();
		setDuration(300);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// The view's layout params must be MarginLayoutParams, or this cast fails.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mAnimatedView.getLayoutParams();
		if (interpolatedTime < 1.0f) {
			mAnimatedView.setVisibility(View.VISIBLE);
			if (mType == EXPAND) {
				// With a height of 200 at time 0.25, EXPAND gives -200 + 50 = -150 and COLLAPSE
				// gives -50.
				params.bottomMargin = -mEndHeight + (int) (mEndHeight * interpolatedTime);
			} else {
				params.bottomMargin = -(int) (mEndHeight * interpolatedTime);
			}
		} else {
			// The margin returns to 0 at the end in both modes; for COLLAPSE, GONE is what keeps
			// the view hidden.
			params.bottomMargin = 0;
			mAnimatedView.setVisibility(mType == EXPAND ? View.VISIBLE : View.GONE);
		}
		mAnimatedView.requestLayout();
	}
}
