/*
 * Expands or collapses a view inside a LinearLayout by animating its top margin between minus its
 * measured height and 0. On every frame it also keeps the event list selected on the row after the
 * given position. A collapse ends with the view set to GONE.
 */
package com.evbevan.weiji.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.evbevan.weiji.view.EventListView;

public class NewAnimation extends Animation
{
	public final static int            COLLAPSE                   = 1;
	public final static int            EXPAND                     = 0;
	
	private View                      mAnimatedView;
	private EventListView             mEventListView;
	private int                       mType;
	private int                       mEndHeight;
	/**
	 * Stored position; selection + 1 is passed to the list in the constructor and on each frame.
	 */
	private int                       mSelection                         = 0;
	private LinearLayout.LayoutParams mLayoutParams;
	
	public NewAnimation(View view, int type,EventListView eventListView,int selection) 
	{
		this.mAnimatedView = view;
		this.mEventListView = eventListView;
		this.mSelection =selection;
		this.mEventListView.setSelection(selection+1);
		// The view must already be measured, or there is no distance to move.
		this.mEndHeight =mAnimatedView.getMeasuredHeight();
		this.mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		this.mType =type;
		if (mType ==EXPAND) {
			// Expanding starts fully hidden above its slot, and collapsing starts fully shown.
			mLayoutParams.topMargin = -mEndHeight;
		}else
			mLayoutParams.topMargin = 0;
		
		view.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		mEventListView.setSelection(mSelection+1);
		if (interpolatedTime <1.0f) {
			if (mType ==EXPAND) {
				// Example with height 300 at progress 0.5: -300 + 150 = -150, ending at 0.
				mLayoutParams.topMargin = -mEndHeight+(int)(mEndHeight*interpolatedTime);
			}else
				mLayoutParams.topMargin = -(int)(mEndHeight * interpolatedTime);
			mAnimatedView.requestLayout();
		}else {
			if (mType ==EXPAND) {
				mLayoutParams.topMargin = 0;
				mAnimatedView.requestLayout();
			}else {
				// The margin is left at -height when the view is hidden.
				mLayoutParams.topMargin = -mEndHeight;
				mAnimatedView.setVisibility(View.GONE);
				mAnimatedView.requestLayout();
			}
		}
	}
}
