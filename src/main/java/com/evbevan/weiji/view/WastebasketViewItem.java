/*
 * A wastebasket row that, while dragged horizontally, restores or permanently deletes its item.
 * The list enables dragging through setScrollEnable and then feeds each move and the release to
 * onTouch with the horizontal offset. On each move the row shifts an overlay layout by that offset
 * and swaps backgrounds and an icon to show which action a release would trigger. On release it
 * resets the overlay, and only for rightward drags does it delete the event past 70% of the width,
 * or restore it and re-send its alarm past a quarter. It then returns true so the list drops the
 * row. A leftward drag moves nothing and triggers nothing.
 */
package com.evbevan.weiji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.fragment.BaseActivity;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.tool.EventUtils;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.tool.Util;

public class WastebasketViewItem extends RelativeLayout {

	private static final int SCROLL_TYPE_LEFT_DELETE = 0;

	private static final int SCROLL_TYPE_RIGHT_resume = 1;

	private boolean mIsScroll = false;

	/**
	 * -1 means no direction is locked yet; it is reset on every release.
	 */
	private int mScrollType = -1;

	private int mInvoindWidth = 0;

	private RelativeLayout mScrollView;

	/**
	 * Thresholds are computed on the first onTouch because the width is only known after layout,
	 * e.g. width 1080 gives resume 270 and delete 756.
	 */
	private int mResumeDec = -1;

	private int mDeleteDec = -1;

	private ImageView mIconView;

	private TextView mContentText;

	private View mCompleteViewLine;

	private RelativeLayout.LayoutParams mScrollParams;

	private TextView mTimeText;

	private View mBackGroud;

	private SkinUtils mSkinUtils;

	private View mItemBackGroundView;

	public WastebasketViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isScroll() {
		return mIsScroll;
	}

	public void setScrollEnable(boolean enable) {
		mIsScroll = enable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	public boolean onTouch(MotionEvent event, int moveDec, EventModel model,
			BaseActivity activity) {

		boolean remove = false;
		if (mResumeDec == -1) {
			mResumeDec = getWidth() / 4;
			mDeleteDec = (getWidth() * 7 / 10);
		}
		if (mInvoindWidth == 0) {
			mInvoindWidth = getWidth() / 4;
		}

		// Child views are looked up once; a non-null mScrollView marks the lookup as done.
		if (mScrollView == null) {
			mIconView = (ImageView) findViewById(R.id.right_icon);
			mScrollView = (RelativeLayout) findViewById(R.id.scroll_view_delete);
			mScrollParams = (RelativeLayout.LayoutParams) mScrollView
					.getLayoutParams();
			mContentText = (TextView) findViewById(R.id.head_tipsTextView);

			mCompleteViewLine = findViewById(R.id.delete_view);
			mTimeText = (TextView) findViewById(R.id.time_show);

			mSkinUtils = SkinUtils.getInstance();
			mBackGroud = findViewById(R.id.background);
			mItemBackGroundView = findViewById(R.id.item_background);
		}
		switch (event.getAction()) {

		case MotionEvent.ACTION_MOVE:
			mIsScroll = true;
			// The first nonzero offset locks the direction for the rest of the drag; an offset of
			// zero leaves it undecided.
			if (moveDec > 0 && mScrollType == -1) {
				mScrollType = SCROLL_TYPE_RIGHT_resume;
			}
			if (moveDec < 0 && mScrollType == -1) {
				mScrollType = SCROLL_TYPE_LEFT_DELETE;
			}
			if (mScrollType == SCROLL_TYPE_RIGHT_resume) {
				// Dragging back past the start clamps the offset to 0, so the overlay stays at
				// rest.
				if (moveDec < 0) {
					moveDec = 0;
				}

				// At rest both margins are -60dp. Shifting both by the offset moves the overlay
				// without resizing it, e.g. 100px with 60dp = 180px gives left -80 and right -280.
				mScrollParams.leftMargin = moveDec
						- EventUtils.Dp2Px(getContext(), 60.0F);
				mScrollParams.rightMargin = -moveDec
						- EventUtils.Dp2Px(getContext(), 60.0F);
				mScrollView.requestLayout();
				
				// Delete is tested first because its threshold is larger than the resume
				// threshold.
				if (moveDec > mDeleteDec) {
					
					mBackGroud.setBackgroundResource(R.drawable.background_delete);
					mItemBackGroundView.setBackgroundResource(R.drawable.delete_background_color);

					mIconView.setImageResource(R.drawable.ic_not_delete_icon);
				} else if (moveDec > mResumeDec) {
					
					mBackGroud.setBackgroundResource(R.drawable.background_resume_succes);
					mItemBackGroundView.setBackgroundResource(R.drawable.background_default_color);

					mIconView.setImageResource(R.drawable.ic_reume_icon);
				} else {
					
					mBackGroud.setBackgroundResource(R.drawable.background_resume);

					mIconView.setImageResource(R.drawable.ic_reume_icon);
				}

			}

			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			if (mScrollView != null) {

				mSkinUtils.setColorForBg(2, mItemBackGroundView,
						R.drawable.background_default_color);

				mScrollParams.leftMargin = -EventUtils
						.Dp2Px(getContext(), 60.0F);
				mScrollParams.rightMargin = -EventUtils
						.Dp2Px(getContext(), 60.0F);
				mScrollView.requestLayout();
			}
			if (mScrollType == SCROLL_TYPE_RIGHT_resume) {
				// Comparisons are strict, so a release at or below a quarter of the width changes
				// nothing in the database.
				if (moveDec > mDeleteDec) {
					DBManager.getInstance().deleteEvent(model.getId(), model);
					remove = true;
					activity.notifyWastebasketChange();
				} else if (moveDec > mResumeDec) {
					DBManager.getInstance().resumeModel(model);
					Util.sendAlarm(getContext(), model.getBin());
					remove = true;
					EventUtils.getInstance().countdatenum();
					activity.notifyWastebasketChange();
				}
			}
			// Cleared so that the next drag has to be enabled by the list again.
			mIsScroll = false;
			mScrollType = -1;

			break;
		default:
			break;
		}
		// super is called for every event, but its result is ignored; the return value is only the
		// remove flag.
		super.onTouchEvent(event);
		return remove;
	}
}
