/*
 * Moves a view vertically inside a LinearLayout by animating its top margin. Expanding shrinks the
 * current top margin to 0, and collapsing grows it from 0 to a height supplied by the caller. The
 * layout params are read once and changed in place on every frame.
 */
package com.evbevan.weiji.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class DialogMoveAnimation extends Animation
{
	public final static int TYPE_EXPLAN_MOVE           = 1;
	public final static int TYPE_COLLSPAN_MOVE         = 2;

	private LinearLayout.LayoutParams mLayoutParams;
	private View        mAnimatedView;

	private int         mMoveHeight = 0;
	private int      mType        = -1;

	public DialogMoveAnimation(View view, int type, int moveHeightForCollspan)
	{
		this.mAnimatedView = view;
		this.mType = type;
		// The parent must be a LinearLayout, or this cast throws.
		mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		if (mType == TYPE_EXPLAN_MOVE)
		{
			// Expanding takes its distance from the current top margin, so moveHeightForCollspan
			// is ignored for this type.
			this.mMoveHeight = mLayoutParams.topMargin;
		}
		else
		{
			this.mMoveHeight = moveHeightForCollspan;
		}
		
	}
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		super.applyTransformation(interpolatedTime, t);
		if (mType == TYPE_EXPLAN_MOVE)
		{
			// Example: a starting margin of 120 at progress 0.25 gives 90, and it ends at 0.
			mLayoutParams.topMargin = (int) (mMoveHeight - (mMoveHeight * interpolatedTime));
		}
		else
		{
			// Collapsing always starts from a margin of 0, whatever margin the view had before.
			mLayoutParams.topMargin = (int) (mMoveHeight * interpolatedTime);
		}
		mAnimatedView.requestLayout();

	}
}
