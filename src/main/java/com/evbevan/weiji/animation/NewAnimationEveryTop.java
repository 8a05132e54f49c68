/*
 * Expands or collapses a header content block inside an outer view by moving the top margin of a
 * child with id head_contentLayout2 between minus the height of a second view and 0. The
 * constructor sets the starting margin, clears the outer view's padding, hides the child with id
 * head_backgroup_view and shows the second view. Each frame requests layout on the second view.
 * The list and selection are stored but not used by the frame code.
 */
package com.evbevan.weiji.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.evbevan.weiji.R;
import com.evbevan.weiji.view.EventListView;

public class NewAnimationEveryTop extends Animation
{
	public final static int            COLLAPSE                   = 1;
	public final static int            EXPAND                     = 0;
	
	private View                      mAnimatedView;
	private EventListView             mEventListView;
	private View                      mView;
	private int                       mType;
	private int                       mEndHeight;
	private int                       mSelection                         = 0;
	private LinearLayout.LayoutParams mLayoutParams;
	
	public NewAnimationEveryTop(View view, View sView,int type,EventListView eventListView,int selection) 
	{
		this.mAnimatedView = view;
		this.mEventListView = eventListView;
		this.mSelection =selection;
		this.mView = sView;
		// Distance is the second view's measured height, not the outer view's height, so the
		// second view must already be measured.
		this.mEndHeight = mView.getMeasuredHeight();
		// Margins belong to the head_contentLayout2 child, so that child's parent must be a
		// LinearLayout for this cast.
		this.mLayoutParams = (LinearLayout.LayoutParams) view.findViewById(R.id.head_contentLayout2).getLayoutParams();
		this.mType=type;
		if (mType ==EXPAND) {
			mLayoutParams.topMargin = -mEndHeight;
		}else
			mLayoutParams.topMargin =  0;
		view.requestLayout();
		view.setPadding(0, 0, 0, 0);
		view.findViewById(R.id.head_backgroup_view).setVisibility(View.GONE);
		mView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime <1.0f) {
			if (mType ==EXPAND) {
				// Example with height 240 at progress 0.25: -240 + 60 = -180.
				mLayoutParams.topMargin = -mEndHeight+(int)(mEndHeight*interpolatedTime);
			}else
				mLayoutParams.topMargin = -(int)(mEndHeight * interpolatedTime);
			mView.requestLayout();
		}else {
			// Expand leaves the margin at 0 and collapse at -height on the final frame; only
			// collapse also sets view to GONE.
			if (mType ==EXPAND) {
				mLayoutParams.topMargin = 0;
				mView.requestLayout();
			}else {
				mLayoutParams.topMargin = -mEndHeight;
				// The outer view is hidden here, not the second view whose height drove the
				// motion.
				mAnimatedView.setVisibility(View.GONE);
				mView.requestLayout();
			}
		}
	}
}
