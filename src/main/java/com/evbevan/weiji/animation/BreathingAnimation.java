/*
 * Pulses the alpha of one image view, or of two image views together, from 0 up to 225 and back to
 * 0 over one run of the animation. Both views get the same value on every frame.
 */
package com.evbevan.weiji.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class BreathingAnimation extends Animation
{
	private ImageView mAnimatedView;
	private ImageView mAnimatedAddView;
	private int mCountAlpha = 225;

	public BreathingAnimation(ImageView view)
	{
		this.mAnimatedView = view;
	}
	
	public BreathingAnimation(ImageView view,ImageView addView)
	{
		this.mAnimatedView = view;
		this.mAnimatedAddView = addView;
	}


	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation t)
	{
		super.applyTransformation(interpolatedTime, t);
		int alpha = 0;
		if (interpolatedTime <= 0.5)
		{
			// 上半个动画
			alpha = (int) (interpolatedTime *2* mCountAlpha);
		}
		else
		{
			// 下半个动画
			alpha =  mCountAlpha - (int) ((interpolatedTime - 0.5f) *2* mCountAlpha);
		}
		// The one-argument constructor leaves the second view null, so each view is checked before
		// use.
		if (null != mAnimatedView)
		{
			mAnimatedView.setAlpha(alpha);
		}
		if (null != mAnimatedAddView)
		{
			mAnimatedAddView.setAlpha(alpha);
		}
	}

}
