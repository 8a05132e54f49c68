/*
 * Shifts a view sideways inside a RelativeLayout by moving its left margin between 0 and a given
 * margin, with the right margin kept as its negative so the width stays the same. The constructor
 * places the view at the start of the chosen direction.
 */
package com.evbevan.weiji.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

/**
 * 通过改变view的左右边距，实现水平移动的动画效果
 */
public class RecorderAnimation extends Animation
{
	/**
	 * TYPE_START moves right by margin and TYPE_STOP moves back; any value other than TYPE_START
	 * is handled as stop.
	 */
	public final static int        TYPE_START                    = 0;
	public final static int        TYPE_STOP                  = 1;

	private RelativeLayout.LayoutParams      mParams;
	private View                   mAnimatedView;
	private int                    mType                           = -1;
	private int                    mMargin                        = 0;

	public RecorderAnimation(View view, int type,int margin)
	{
		this.mAnimatedView = view;
		this.mType = type;
		this.mMargin = margin;
		mParams = (RelativeLayout.LayoutParams) mAnimatedView.getLayoutParams();
		if (mType==TYPE_START) {
			// Only the left margin is reset for start, so any existing right margin stays until
			// the first frame.
			mParams.leftMargin=0;
		}else {
			mParams.leftMargin=mMargin;
			mParams.rightMargin=-mMargin;
		}
		mAnimatedView.requestLayout();
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation t)
	{
		super.applyTransformation(interpolatedTime, t);
		
		if (mType==TYPE_START) {
			// Example with margin 120 at progress 0.5: left 60 and right -60, ending at 120 and
			// -120.
			mParams.leftMargin=(int) (mMargin*interpolatedTime);
			mParams.rightMargin=-(int) (mMargin*interpolatedTime);
		}else {
			// Reverse path: left goes from margin to 0 and right from -margin to 0.
			mParams.leftMargin=mMargin-(int) (mMargin*interpolatedTime);
			mParams.rightMargin=(int)(mMargin*interpolatedTime)-mMargin;
		}

		mAnimatedView.requestLayout();
	}

}
