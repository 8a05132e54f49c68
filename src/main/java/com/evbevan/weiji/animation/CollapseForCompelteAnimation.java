/*
 * Slides a view down out of place by driving its bottom margin from 0 to minus its own height,
 * then snaps the margin back to 0 and shows two child views on the last frame. The height is read
 * once, in the constructor.
 */
package com.evbevan.weiji.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.evbevan.weiji.R;

public class CollapseForCompelteAnimation extends Animation {
	private View mAnimatedView;
	private int mEndHeight;
	private RelativeLayout.LayoutParams mParams;
	public CollapseForCompelteAnimation(View mainView) {
		this.mAnimatedView = mainView;
		// The view must already be laid out; a height of 0 here gives no movement at all.
		this.mEndHeight = mAnimatedView.getHeight();
		// The parent must be a RelativeLayout, or this cast throws.
		this.mParams = (RelativeLayout.LayoutParams) mAnimatedView.getLayoutParams();
	}
	@Override
	protected void applyTransformation(float interpolatedTime,Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		
		if (interpolatedTime < 1.0f) {
			mParams.bottomMargin = -(int) (mEndHeight * interpolatedTime);
			mAnimatedView.requestLayout();
		}else {
			// On the final frame the margin is restored rather than left at -height, so the view
			// returns to its place while the two children become visible.
			mParams.bottomMargin = 0;
			mAnimatedView.findViewById(R.id.scroll_view_delete).setVisibility(View.VISIBLE);
			mAnimatedView.findViewById(R.id.background).setVisibility(View.VISIBLE);
			mAnimatedView.requestLayout();
		}
	}
}
