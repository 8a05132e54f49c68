/*
 * Builds the view animations for a satellite-style menu: fade-and-scale sets that hide or reveal
 * an item, short scale pulses about an item's center, and rotations of an image about its center.
 * Every method is static and returns a new animation that the caller attaches to a view and
 * starts; no state is shared between calls.
 */
package com.evbevan.weiji.animation;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

public class SatelliteAnimationCreator {
	/**
	 * create the closing animation: fades out and shrinks around the given pivot
	 * 
	 * @return the new AnimationSet
	 */
	public static Animation createItemInAnimation(Context context, int index,
			long duration, int startX, int startY, float fromYPrecent,
			float toYPercent) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, (float) 0);
		alphaAnimation.setDuration(300L);
		// Pivot types of 1 mean relative to the view's own size: fromYPrecent is the horizontal
		// pivot and toYPercent the vertical one, so 0.5 and 0.5 shrink the item toward its center.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, (float) 0, 1,
				((float) 0), 1, fromYPrecent, 1, toYPercent);
		scaleAnimation.setDuration(300L);
		// false lets each child keep its own interpolator; fillAfter holds the faded, zero-size
		// end state after the 300 ms run, so the item stays hidden until another animation
		// replaces it.
		AnimationSet localAnimationSet = new AnimationSet(false);
		localAnimationSet.setFillAfter(true);
		localAnimationSet.setFillBefore(true);
		localAnimationSet.setFillEnabled(true);
		localAnimationSet.addAnimation(alphaAnimation);
		localAnimationSet.addAnimation(scaleAnimation);
		return localAnimationSet;
	}

	public static Animation createItemBigAnimation() {
		// Grows from a tenth of full size to full size about the center over 200 ms and keeps the
		// final scale.
		ScaleAnimation localTranslateAnimation = new ScaleAnimation((float) 0.1,
				(float) 1.0, (float) 0.1, (float) 1.0,1,0.5f,1,0.5f);
		localTranslateAnimation.setFillAfter(true);
		localTranslateAnimation.setDuration(200L);
		return localTranslateAnimation;
	}

	public static Animation createItemSmallAnimation() {
		// Mirror of the grow pulse: shrinks to a tenth about the center in 120 ms and holds that
		// size.
		ScaleAnimation localTranslateAnimation = new ScaleAnimation((float) 1,
				(float) 0.1, (float) 1, (float) 0.1,1,0.5f,1,0.5f);
		localTranslateAnimation.setFillAfter(true);
		localTranslateAnimation.setDuration(120L);
		return localTranslateAnimation;
	}

	public static Animation createItemOutAnimation(Context context, int index,
			long duration, int startX, int startY, float fromYPrecent,
			float toYPercent) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, (float) 1);
		alphaAnimation.setDuration(300L);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0, (float) 1, 0,
				((float) 1), 1, fromYPrecent, 1, toYPercent);
		scaleAnimation.setDuration(300L);
		AnimationSet localAnimationSet = new AnimationSet(false);
		// fillAfter is off here, so once the fade-in and grow finish, the view drops the animation
		// and is drawn in its own layout state; fillBefore shows it transparent and at zero scale
		// before the start.
		localAnimationSet.setFillAfter(false);
		localAnimationSet.setFillBefore(true);
		localAnimationSet.setFillEnabled(true);
		localAnimationSet.addAnimation(alphaAnimation);
		localAnimationSet.addAnimation(scaleAnimation);
		
		
		return localAnimationSet;
	}

	/**
	 * create rotate animation
	 * 
	 * @param start
	 *            start degree
	 * @param end
	 *            end degree
	 * @return the new RotateAnimation
	 */
	public static Animation createImageRotateAnimation(float start, float end) {
		RotateAnimation localRotateAnimation = new RotateAnimation(start, end,
				1, 0.5F,1, 0.5F);
		localRotateAnimation.setDuration(300L);
		localRotateAnimation.setFillAfter(true);
		return localRotateAnimation;
	}

	/**
	 * create rotate animation
	 * 
	 * @param start
	 *            start degree
	 * @param end
	 *            end degree
	 * @return the new RotateAnimation
	 */
	public static Animation createImageMenuRotateAnimation(float start,
			float end) {
		RotateAnimation localRotateAnimation = new RotateAnimation(start, end,
				1, 0.5F,1, 0.5F);
		// A zero duration makes the rotation jump straight to the end angle, and fillAfter keeps
		// it there; for example, 0 to 45 turns the image at once.
		localRotateAnimation.setDuration(0);
		localRotateAnimation.setFillAfter(true);
		return localRotateAnimation;
	}
}
