/*
 * Animates a view's bottom padding, either shrinking the current padding to 0 or pushing it from 0
 * down to the negative difference between the measured height and a given height.
 */
package com.evbevan.weiji.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class DialogExplandAnimation extends Animation {
	
	public final static int TYPE_EXPLAN_MOVE = 1;
    public final static int TYPE_COLLSPAN_MOVE = 2;
    
	private View mAnimatedView;
	private int mMoveHeight = 0;
	private int mDefaultHeight = 0;
	private int mType = -1;
	public DialogExplandAnimation(View view, int type, int defaultHeight) {
		this.mAnimatedView = view;
		this.mType = type;
		if (mType == TYPE_EXPLAN_MOVE) {
			// When expanding, the current bottom padding is the distance to remove, so the view
			// must already carry that padding.
			this.mMoveHeight = view.getPaddingBottom();
		}else {
			// When collapsing, the view needs a measured height: with measured 500 and
			// defaultHeight 200 the distance is 300.
			this.mMoveHeight  = view.getMeasuredHeight() - defaultHeight;
		}
		
	}
	@Override
	protected void applyTransformation(float interpolatedTime,Transformation t)
	{
		super.applyTransformation(interpolatedTime, t);
		if (mType == TYPE_EXPLAN_MOVE) {
			mAnimatedView.setPadding(0, 0, 0, (int) (mMoveHeight-(mMoveHeight * interpolatedTime)));
		}else {
			// Collapsing example: distance 300 at progress 0.5 gives a padding of -150, and it
			// ends at -300.
			mAnimatedView.setPadding(0, 0, 0, (int) (-mMoveHeight * interpolatedTime));
		 }
	}
}
