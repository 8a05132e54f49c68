/*
 * Lays the adapter's views out in one row, each at its measured width, shifted left by a scroll
 * offset that a finger drag changes. fillViews rebuilds every child when the adapter is set or its
 * data changes, and it resets the offset to 0. The touch slop tells a drag from a tap: a move past
 * it starts scrolling, and an up without scrolling taps the child under the finger. mScrolling
 * persists across events until up, cancel or setScrollEnable().
 */
package com.evbevan.weiji.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of the adapter's views side by side, dragged sideways with a finger. isScrolling() tells
 * a parent (ImageScrollView) that a sideways drag is under way; setScrollEnable() ends it. A tap
 * on an item calls the item-click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Pixels scrolled from the left, kept within 0..mContentWidth - width.
	 */
	private int mOffset;
	/**
	 * Sum of the children's widths, set at each layout; the drag clamp uses it.
	 */
	private int mContentWidth;
	/**
	 * mDownX is where the gesture began, for the slop test; mLastX is the previous move, for each
	 * move's delta.
	 */
	private float mDownX, mLastX;
	private boolean mScrolling;
	private final int mTouchSlop;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillViews();
	}

	/**
	 * Makes a fresh view for each position, with no view reuse; a child without layout params gets
	 * wrap-content width and match-parent height.
	 */
	private void fillViews() {
		removeAllViewsInLayout();
		mOffset = 0;
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				// addViewInLayout adds each child without a layout per child; the single
				// requestLayout below follows.
				addViewInLayout(child, -1, lp, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = getMeasuredHeight();
		int maxChild = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A fixed width in the params is applied exactly, otherwise the child picks its width;
			// the height is capped by this view's height when that is known.
			int w = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int h = height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(w, h);
			maxChild = Math.max(maxChild, child.getMeasuredHeight());
		}
		// Unless the parent fixes the height, the row is as tall as its tallest child.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(), maxChild);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children are placed at x minus the offset; e.g. widths 100 and 100 with offset 30
			// put them at -30 and 70.
			child.layout(x - mOffset, 0, x - mOffset + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		mContentWidth = x;
	}

	public boolean isScrolling() {
		return mScrolling;
	}

	public void setScrollEnable() {
		mScrolling = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			mScrolling = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			// Returning true on down keeps the rest of the gesture coming here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mScrolling = true;
			}
			if (mScrolling) {
				// E.g. content 500 wide in a 300-wide view gives max 200; a finger moving left 50
				// from offset 180 clamps to 200.
				int max = Math.max(0, mContentWidth - getWidth());
				mOffset = Math.max(0, Math.min(max, mOffset + (int) (mLastX - ev.getX())));
				requestLayout();
			}
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
			if (!mScrolling) {
				clickAt((int) ev.getX());
			}
			mScrolling = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mScrolling = false;
			return true;
		}
		return false;
	}

	/**
	 * Tests against the laid-out positions, which include the offset, so the tap hits the child on
	 * screen; the child index equals the adapter position because fillViews adds one child per
	 * item in order.
	 */
	private void clickAt(int x) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight()) {
				performItemClick(child, i, mAdapter.getItemId(i));
				return;
			}
		}
	}
}
