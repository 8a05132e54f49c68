/*
 * Slides a view down by animating its LinearLayout top margin from minus the given height to zero,
 * hiding the child scroll_view_delete3 while it moves. At the end the margin is zero, the view is
 * set GONE and the scroll view is shown again.
 */
package com.evbevan.weiji.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.evbevan.weiji.R;

public class ToNotCompleteAnimation extends Animation {
	private View mAnimatedView;

	private LinearLayout.LayoutParams mLayoutParams;

	private int mEndHeight;

	public ToNotCompleteAnimation(View view, int type, int height) {
		mAnimatedView = view;
		mEndHeight = height;
		mLayoutParams = ((LinearLayout.LayoutParams) view.getLayoutParams());
		view.findViewById(R.id.scroll_view_delete3).setVisibility(View.INVISIBLE);// 设置ScrollView不可见，在动画完成后又会设置成可见，操作是为了途中ScrollView的卷动本事被显示出来
		mLayoutParams.topMargin = -mEndHeight;
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
				// Linear step: with height 200 and time 0.25 the margin is -200 + 50 = -150;
				// requestLayout makes the new margin take effect.
				mLayoutParams.topMargin = -mEndHeight
						+ (int) (mEndHeight * interpolatedTime);
				mAnimatedView.requestLayout();
		} else {
				mLayoutParams.topMargin = 0;
				mAnimatedView.setVisibility(View.GONE);
				mAnimatedView.findViewById(R.id.scroll_view_delete3).setVisibility(View.VISIBLE);
				mAnimatedView.requestLayout();
		}
	}
}
