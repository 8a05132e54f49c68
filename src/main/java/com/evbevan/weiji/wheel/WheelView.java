package com.evbevan.weiji.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: the current item sits in the middle row with its label after it, and a drag
 * moves the items one row at a time. With cyclic set, the first item follows the last.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int TEXT_COLOR = Color.parseColor("#7a838d");
	private static final int CURRENT_COLOR = Color.parseColor("#232831");
	private static final int CENTER_BG = Color.parseColor("#dfe3e8");

	private WheelAdapter mAdapter;
	private String mLabel;
	private int mCurrentItem = 0;
	private boolean mIsCyclic = false;
	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mLastY;
	private int mScrollingOffset;
	private boolean mIsScrolling;

	public WheelView(Context context) {
		super(context);
		initData();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData();
	}

	private void initData() {
		mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Sets the items and keeps the current index as it is.
	 */
	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		mLabel = label;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		mIsCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Moves to index (wrapped when cyclic, ignored when out of range otherwise) and tells the
	 * changing listeners.
	 */
	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int count = mAdapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!mIsCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, mCurrentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private int getItemHeight() {
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		return (int) (fm.descent - fm.ascent) * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = mAdapter != null ? mAdapter.getMaximumLength() : 2;
		float width = mPaint.measureText("0") * (maxLength + 2);
		if (mLabel != null) {
			width += mPaint.measureText(mLabel) * 2;
		}
		int w = resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int h = resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int centerTop = (getHeight() - itemHeight) / 2;
		mPaint.setColor(CENTER_BG);
		canvas.drawRect(0, centerTop, getWidth(), centerTop + itemHeight, mPaint);
		if (mAdapter == null) {
			return;
		}
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float textOffset = (itemHeight - fm.ascent - fm.descent) / 2;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(mCurrentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerTop + i * itemHeight + mScrollingOffset + textOffset;
			mPaint.setColor(i == 0 ? CURRENT_COLOR : TEXT_COLOR);
			canvas.drawText(text, getWidth() / 2f, y, mPaint);
			if (i == 0 && mLabel != null) {
				canvas.drawText(mLabel, getWidth() / 2f + mPaint.measureText(text) / 2
						+ mPaint.measureText(mLabel) / 2 + 4, y, mPaint);
			}
		}
	}

	private String getItemText(int index) {
		int count = mAdapter.getItemsCount();
		if (count == 0) {
			return null;
		}
		if (index < 0 || index >= count) {
			if (!mIsCyclic) {
				return null;
			}
			index = ((index % count) + count) % count;
		}
		return mAdapter.getItem(index);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			mScrollingOffset = 0;
			if (!mIsScrolling) {
				mIsScrolling = true;
				for (OnWheelScrollListener listener : mScrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mScrollingOffset += (int) (event.getY() - mLastY);
			mLastY = event.getY();
			int itemHeight = getItemHeight();
			// Each full row dragged moves the current item one step against the drag.
			while (Math.abs(mScrollingOffset) >= itemHeight) {
				int step = mScrollingOffset > 0 ? -1 : 1;
				int before = mCurrentItem;
				setCurrentItem(mCurrentItem + step);
				mScrollingOffset += step * itemHeight;
				if (before == mCurrentItem) {
					mScrollingOffset = 0;
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps to the nearest row, then the scroll is over.
			int h = getItemHeight();
			if (Math.abs(mScrollingOffset) > h / 2) {
				setCurrentItem(mCurrentItem + (mScrollingOffset > 0 ? -1 : 1));
			}
			mScrollingOffset = 0;
			invalidate();
			if (mIsScrolling) {
				mIsScrolling = false;
				for (OnWheelScrollListener listener : mScrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}
}
