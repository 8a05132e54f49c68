/*
 * Expands or collapses a detail view inside a LinearLayout by animating its bottom margin between
 * -(measured height - default height) and 0. While expanding, the main view is hidden and the
 * event list is held on the given position on each frame. At the end of a collapse the main view
 * is shown again and the detail view is hidden. The starting margin and visibility are set in the
 * constructor.
 */
package com.evbevan.weiji.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.evbevan.weiji.view.EventListView;

public class ExpandCollapseAnimation extends Animation
{
	/**
	 * Any type other than EXPAND is handled as a collapse.
	 */
	public final static int COLLAPSE = 1;
	public final static int EXPAND = 0;
	
	private View            mAnimatedView;
	private View            mMainView;
	private EventListView   mEventListView;
	private int             mDefaltHeight = 0;
	private int             mType;
	private int             mEndHeight;
	private int             mSelection = -1;
	private LinearLayout.LayoutParams mParams;
	
	public ExpandCollapseAnimation(View mainView, View view, int type,EventListView eventListView,int select,int defaltHeight)
	{
		this.mAnimatedView=view;
		this.mMainView=mainView;
		this.mEventListView=eventListView;
		this.mDefaltHeight=defaltHeight;
		this.mSelection = select;
		// The view must already be measured; a measured height of 0 leaves only the default height
		// to move.
		this.mEndHeight = mAnimatedView.getMeasuredHeight();
		this.mParams = (LinearLayout.LayoutParams) mAnimatedView.getLayoutParams();
		this.mType=type;

		if (mType==EXPAND) {
			// Starts with only defaultHeight showing; with a measured height of 400 and a default
			// of 100 the margin starts at -300.
			mParams.bottomMargin = - mEndHeight + mDefaltHeight;
			mMainView.setVisibility(View.GONE);
		}else {
			mParams.bottomMargin = 0;
		}
		view.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) 
	{
		super.applyTransformation(interpolatedTime, t);
		
		if (interpolatedTime < 1.0f) 
		{
			if (mType == EXPAND) 
			{
				// Example with 400 and 100 at progress 0.5: -300 + 150 + 1 = -149. Re-selecting
				// the list item keeps the chosen row in view while the height changes.
				mParams.bottomMargin = (- mEndHeight + mDefaltHeight) + (int)((mEndHeight-mDefaltHeight)*interpolatedTime)+1;
				mEventListView.setSelection(mSelection);
			}
			else 
			{
				// Collapsing starts at 0 and reaches -(400-100) = -300 at the end.
				mParams.bottomMargin =  - (int) ((mEndHeight-mDefaltHeight)*interpolatedTime);
			}
			mAnimatedView.requestLayout();
		}
		else 
		{
			if (mType == EXPAND) 
			{
				mEventListView.setSelection(mSelection);
				mParams.bottomMargin =0;
				mAnimatedView.requestLayout();
			}
			else 
			{
				mMainView.setVisibility(View.VISIBLE);
				mAnimatedView.setVisibility(View.GONE);
				// The margin goes back to 0 after the view is hidden, so the next expand starts
				// from a clean state.
				mParams.bottomMargin = 0;
				mAnimatedView.requestLayout();
			}
		}
	}
	
}
