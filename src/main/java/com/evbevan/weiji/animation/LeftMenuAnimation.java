/*
 * Supplies two SlidingMenu canvas transformers that slide the menu canvas vertically as it opens,
 * one coming up from below and one coming down from above. Both transformers share one static
 * interpolator, and each getter returns the same instance on every call.
 */
package com.evbevan.weiji.animation;

import android.graphics.Canvas;
import android.view.animation.Interpolator;

import com.slidingmenu.lib.SlidingMenu.CanvasTransformer;

public class LeftMenuAnimation
{
	public  CanvasTransformer getDownTransformer()
	{
		return downTransformer;
	}

	public  CanvasTransformer getUpTransformer()
	{
		return upTransformer;
	}

	private static  Interpolator interp = new Interpolator()
	{
		@Override
		public float getInterpolation(float t)
		{
			t -= 1.0f;
			// Subtracting 1 and adding it back returns the input, apart from float rounding, so
			// progress maps linearly.
			return t + 1;
		}
	};
	private   CanvasTransformer       upTransformer          = new CanvasTransformer()
										{
											@Override
											public void transformCanvas(
													Canvas canvas,
													float percentOpen)
											{
												// Shifts the canvas down by height times (1 -
												// progress): with height 800 and progress 0.25 it
												// moves 600 down, and at 1 it sits in place.
												canvas.translate(
														0,
														canvas.getHeight()
																* (1-interp
																		.getInterpolation(percentOpen)));
											}
										};
	private   CanvasTransformer       downTransformer        = new CanvasTransformer()
										{
											@Override
											public void transformCanvas(
													Canvas canvas,
													float percentOpen)
											{
												// Mirror of the upward slide: with height 800 and
												// progress 0.25 it moves 600 up.
												canvas.translate(
														0,
														canvas.getHeight()
																* (interp
																		.getInterpolation(percentOpen)-1));
											}
										};
}
