/*
 * Slides a view in or out from the top by animating its top padding between minus its measured
 * height and zero. The height is read in the constructor, so the view must already be measured,
 * and any type other than EXPAND acts as COLLAPSE. Both directions finish with the padding reset
 * to zero and the view GONE.
 */
package com.evbevan.weiji.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class newAnimationAllTop extends Animation {
	public static final int EXPAND = 0;

	public static final int COLLAPSE = 1;
	
	private View mAnimatedView;

	private int mEndHeight;

	private int mType;
	
	
	public newAnimationAllTop(View view, int type) {
		mAnimatedView = view;
		mEndHeight = mAnimatedView.getMeasuredHeight();
		mType = type;
		if (mType == EXPAND) {
			mAnimatedView.setPadding(0, -mEndHeight, 0, 0);
		} else {
			mAnimatedView.setPadding(0, 0 , 0, 0);
		}
		
		view.setVisibility(View.VISIBLE);
	}

	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			if (mType == EXPAND) {
				// EXPAND with height 100 at time 0.4 gives -100 + 40 = -60; COLLAPSE at the same
				// time gives -40.
				mAnimatedView.setPadding(0, -mEndHeight + (int) (mEndHeight * interpolatedTime), 0, 0);
			} else {
				mAnimatedView.setPadding(0, -(int) (mEndHeight * interpolatedTime), 0, 0);
			}			
			mAnimatedView.requestLayout();
		} else {
			if (mType == EXPAND) {
				mAnimatedView.setPadding(0, 0, 0, 0);
				mAnimatedView.setVisibility(View.GONE);
				mAnimatedView.requestLayout();
			} else {
				mAnimatedView.setVisibility(View.GONE);
				mAnimatedView.setPadding(0, 0, 0, 0);				
				mAnimatedView.requestLayout();
			}
		}
	}
}
