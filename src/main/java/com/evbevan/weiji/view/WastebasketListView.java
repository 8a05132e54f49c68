/*
 * A list of wastebasket rows where each row can be dragged sideways to act on its item. On touch
 * down it records the raw start point, the touched position, that position's data item and the
 * row's WastebasketViewItem. During moves it uses a 10-pixel threshold to decide between normal
 * vertical scrolling and a horizontal row drag, which it forwards to the row with the horizontal
 * offset from the start. When the row reports on release that its item was handled, the item is
 * removed from the adapter. The activity set through setParertActivity is passed to the row, which
 * calls it back.
 */
package com.evbevan.weiji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.adapter.WastebasketAdapter;
import com.evbevan.weiji.fragment.BaseActivity;
import com.evbevan.weiji.model.EventModel;

public class WastebasketListView extends ListView {

	private int mStartX = 0;

	private int mStartY = 0;

	/**
	 * Adapter position under the finger at the last ACTION_DOWN; -1 before any touch.
	 */
	private int mCurrtPostion = -1;

	/**
	 * Set once a gesture is judged vertical, which blocks row dragging until UP or CANCEL clears
	 * it.
	 */
	private boolean mScroll = false;

	private EventModel mCurrtTouchItem;

	private WastebasketViewItem mTouchView;

	private WastebasketAdapter mAdapter;

	private BaseActivity mActivity;

	public WastebasketListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setDivider(null);
	}

	public void setParertActivity(BaseActivity activity) {
		this.mActivity = activity;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is inspected here, and the super result is still returned, so the
		// list's own interception is unchanged.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchView = null;
			mScroll = false;
			// Raw screen coordinates are stored because onTouchEvent compares raw coordinates;
			// local ones are needed for pointToPosition.
			mStartX = (int) ev.getRawX();
			mStartY = (int) ev.getRawY();
			int X = (int) ev.getX();
			int Y = (int) ev.getY();
			mCurrtPostion = pointToPosition(X, Y);
			// The child index is the adapter position minus the first visible position, e.g.
			// position 7 with position 5 at the top gives child 2.
			ViewGroup mTouchItem = (ViewGroup) getChildAt(mCurrtPostion
					- getFirstVisiblePosition());
			if (mAdapter == null) {
				// The adapter is fetched once and cached on the first touch.
				mAdapter = (WastebasketAdapter) this.getAdapter();
			}
			mCurrtTouchItem = mAdapter.getItem(mCurrtPostion);
			if (null != mTouchItem) {
				mTouchView = (WastebasketViewItem) mTouchItem
						.findViewById(R.id.head_contentLayout);
			}
			break;
		default:
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean e = true;
		int x = (int) ev.getRawX();
		int y;
		switch (ev.getAction()) {

		case MotionEvent.ACTION_MOVE:
			y = (int) ev.getRawY();

			// Example: start (100,200), now (104,215) gives dx 4 and dy 15 > 10, so the gesture
			// becomes a vertical scroll unless the row is already dragging.
			if (Math.abs(x - mStartX) < Math.abs(y - mStartY)
					&& Math.abs(y - mStartY) > 10
					&& !(mTouchView != null && mTouchView.isScroll())
					&& mScroll == false) {
				mScroll = true;

			}
			if (Math.abs(x - mStartX) > Math.abs(y - mStartY)
					&& Math.abs(x - mStartX) > 10
					&& mScroll == false
					&& (mTouchView != null && mTouchView.isScroll() == false)) {
				mTouchView.setScrollEnable(true);
			}
			if (mTouchView != null && mTouchView.isScroll()) {
				mTouchView.onTouch(ev, x - mStartX, mCurrtTouchItem, mActivity);

				// Returning true without calling super keeps the list from scrolling while a row
				// is dragged.
				return e;
			}

			break;
		case MotionEvent.ACTION_UP:
			mScroll = false;
			if (mTouchView != null && mTouchView.isScroll()) {
				// The row returns true when it deleted or restored the item.
				boolean remove = mTouchView.onTouch(ev, x - mStartX,
						mCurrtTouchItem, mActivity);
				mTouchView = null;
				if (remove) {
					mAdapter.removeItem(mCurrtTouchItem);
					mAdapter.notifyDataSetChanged();
				}
				mTouchView = null;
				return super.onTouchEvent(ev);
			}

			break;
		case MotionEvent.ACTION_CANCEL:
			mScroll = false;

			if (mTouchView != null && mTouchView.isScroll()) {

				mTouchView.onTouch(ev, x - mStartX, mCurrtTouchItem, mActivity);
				mTouchView = null;
				return super.onTouchEvent(ev);
			}
			mTouchView = null;

			break;

		default:
			break;
		}
		e = super.onTouchEvent(ev);
		return e;
	}
}
