/*
 * Reveals or hides a view by animating its top padding, and switches its six child views, found by
 * id, to visible in two groups at set points of progress. The constructor picks one of two id
 * tables, collects the children in table order and sets the starting padding. applyTransformation
 * then moves the padding on each frame and uses two flags so that each group is shown only once.
 * setInvisble lets the caller hide every child before the animation starts.
 */
package com.evbevan.weiji.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.evbevan.weiji.R;

import java.util.ArrayList;
import java.util.List;

public class BottomAnimation extends Animation
{
	/**
	 * A type of TYPE_EXPLAN moves the padding from about minus the height up to 1; any other type
	 * takes the other branch.
	 */
	public final static int          TYPE_EXPLAN             = 1;
	public final static int          TYPE_COLLSPAN           = 2;

	private final static int         ID_LIST_VIEW[]          = new int[] { R.id.tool_zhonghe,
			R.id.tool_paizhao, R.id.tool_xiangce, R.id.tool_yuyin,
			R.id.tool_shouxie, R.id.tool_paste };
	private final static int         EDIT_ID_LIST_VIEW[]     = new int[] { R.id.tool_beizhu,
			R.id.tool_xiangce, R.id.tool_paozhao, R.id.tool_yuying,
			R.id.tool_shouxie, R.id.tool_paste };

	private int                      mMoveHeight              = 0;

	private boolean                  mFirstAnimation         = false;
	private boolean                  mSecondAnimation        = false;

	private int                      mType                   = -1;
	/**
	 * Chosen by idtype: 1 selects ID_LIST_VIEW and any other value selects EDIT_ID_LIST_VIEW;
	 * mViewList indexes follow the order of the chosen table.
	 */
	private int[]                    VIEW_ID;
	private View                     mAnimatedView;
	private List<View>               mViewList;

	public BottomAnimation(View view, int type, int height, int idtype)
	{
		this.mAnimatedView = view;
		this.mType = type;
		if (idtype == 1)
		{
			this.VIEW_ID = ID_LIST_VIEW;
		}
		else
		{
			this.VIEW_ID = EDIT_ID_LIST_VIEW;
		}
		for (int i = 0; i < VIEW_ID.length; i++)
		{
			if (null == mViewList)
			{
				mViewList = new ArrayList<View>();
			}
			mViewList.add((View) view.findViewById(VIEW_ID[i]));
		}

		this.mMoveHeight = height;
		if (mType==TYPE_EXPLAN) {
			// Starts one pixel short of the full negative height, which matches the +1 that the
			// expanding frames add, so the first frame does not jump.
			this.mAnimatedView.setPadding(0, -mMoveHeight+1, 0, 0);
		}else {
			this.mAnimatedView.setPadding(0, 0, 0, 0);
		}
		this.mAnimatedView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置所有的子控件为不可见
	 */
	public void setInvisble()
	{
		for (View view : mViewList)
		{
			view.clearAnimation();
			view.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation t)
	{
		super.applyTransformation(interpolatedTime, t);
		if (mType==TYPE_EXPLAN) {
			// Padding runs from -(height-1) at 0 to 1 at 1; with height 200 and progress 0.5 it is
			// -(200-100)+1 = -99.
			mAnimatedView.setPadding(0, - (int)(mMoveHeight-(mMoveHeight*interpolatedTime))+1, 0, 0);
		}else {
			mAnimatedView.setPadding(0, (int)(-mMoveHeight*interpolatedTime), 0, 0);
		}
		int i;
		// When expanding, children 3 to 5 appear once progress reaches 0.3 and children 0 to 2
		// appear at 0.7; the flags stop each loop from running again on later frames.
		if (interpolatedTime >= 0.7f && !mFirstAnimation && mType==TYPE_EXPLAN)
		{
			mFirstAnimation = true;
			for (i = 0; i < 3; i++)
			{
				mViewList.get(i).setVisibility(View.VISIBLE);
			}
		}
		if (interpolatedTime >= 0.3f && !mSecondAnimation && mType==TYPE_EXPLAN)
		{
			mSecondAnimation = true;
			for (i = 3; i < VIEW_ID.length; i++)
			{
				mViewList.get(i).setVisibility(View.VISIBLE);
			}
		}
		// For the other type, children 0 to 2 are set visible on the first frame and children 3 to
		// 5 at progress 0.1.
		if (!mFirstAnimation&& mType==TYPE_COLLSPAN)
		{
			mFirstAnimation = true;
			for (i = 0; i < 3; i++)
			{
				mViewList.get(i).setVisibility(View.VISIBLE);
			}
		}
		if (interpolatedTime >= 0.1f && !mSecondAnimation && mType==TYPE_COLLSPAN)
		{
			mSecondAnimation = true;
			for (i = 3; i < VIEW_ID.length; i++)
			{
				mViewList.get(i).setVisibility(View.VISIBLE);
			}
		}
	}

}
