package com.evbevan.weiji.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Drops the main menu view down into place (type 1, open) or lifts it back up out of sight
 * (type 2, close), moving it by its own height.
 */
public class MenuShowAnimation extends Animation {

	private View mAnimationView;
	private int mType;

	public MenuShowAnimation(View animationView, int type) {
		mAnimationView = animationView;
		mType = type;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		int height = mAnimationView.getHeight();
		float shown = (mType == 2) ? 1 - interpolatedTime : interpolatedTime;
		t.getMatrix().setTranslate(0, -height * (1 - shown));
		super.applyTransformation(interpolatedTime, t);
	}
}
