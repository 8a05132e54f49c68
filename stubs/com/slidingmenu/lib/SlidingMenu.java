/*
 * Small replacement of the SlidingMenu UI library (com.slidingmenu.lib), written for Weiji from the
 * app's calls: only the members it uses. A menu view lies behind the content view; showMenu slides
 * the content aside to reveal the menu, showContent slides it back, and a drag does the same by
 * hand. The opened/closed listeners run when the slide ends.
 */
package com.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

	/** The menu lies on the left, the only side this replacement has. */
	public static final int LEFT = 0;
	/** A drag from the left margin of the content opens the menu. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** A drag anywhere on the content opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** Only code opens the menu. */
	public static final int TOUCHMODE_NONE = 2;

	private static final int DURATION = 250;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	public interface OnCloseListener {
		void onClose();
	}

	/** Draws the menu moved by how far it is open (0 closed, 1 open). */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout mAbove;
	private final FrameLayout mBehind;
	private final int mTouchSlop;
	private final int mMargin;
	private int mBehindOffset;
	private float mScrollScale = 0.33f;
	private CanvasTransformer mTransformer;
	private int mTouchMode = TOUCHMODE_MARGIN;
	private boolean mSlidingEnabled = true;
	private float mPercent;
	private boolean mShowing;
	private ValueAnimator mAnimator;
	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;
	private OnCloseListener mCloseListener;
	private float mDownX;
	private float mDownPercent;
	private boolean mTracking;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context) {
			@Override
			protected void dispatchDraw(Canvas canvas) {
				int save = canvas.save();
				if (mTransformer != null) {
					mTransformer.transformCanvas(canvas, mPercent);
				}
				super.dispatchDraw(canvas);
				canvas.restoreToCount(save);
			}
		};
		mAbove = new FrameLayout(context);
		// The content hides the menu, so it takes the window's background.
		TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		mAbove.setBackground(a.getDrawable(0));
		a.recycle();
		mBehind.setVisibility(INVISIBLE);
		addView(mBehind);
		addView(mAbove);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMargin = (int) (48 * getResources().getDisplayMetrics().density);
	}

	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view);
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view);
	}

	/** Width of the content left in sight while the menu is open. */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	/** The menu always lies on the left (LEFT), the one mode the app uses. */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
		mTouchMode = mode;
	}

	/** false stops drags from opening or closing the menu; showMenu and showContent still work. */
	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	/** How far the menu moves along with the content: 0 keeps it still, 1 moves it as far. */
	public void setBehindScrollScale(float scale) {
		mScrollScale = scale;
		applyPercent(mPercent);
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		mTransformer = transformer;
		mBehind.invalidate();
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	/** Called when the menu starts to close. */
	public void setOnCloseListener(OnCloseListener listener) {
		mCloseListener = listener;
	}

	public void showMenu() {
		slideTo(true);
	}

	public void showContent() {
		slideTo(false);
	}

	private void slideTo(final boolean open) {
		if (mAnimator != null) {
			mAnimator.removeAllListeners();
			mAnimator.cancel();
			mAnimator = null;
		}
		if (!open && mShowing && mCloseListener != null) {
			mCloseListener.onClose();
		}
		float target = open ? 1f : 0f;
		if (mPercent == target) {
			settle(open);
			return;
		}
		mAnimator = ValueAnimator.ofFloat(mPercent, target);
		mAnimator.setDuration((long) (DURATION * Math.abs(target - mPercent)));
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				applyPercent((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mAnimator = null;
				applyPercent(open ? 1f : 0f);
				settle(open);
			}
		});
		mAnimator.start();
	}

	private void settle(boolean open) {
		if (open == mShowing) {
			return;
		}
		mShowing = open;
		if (open && mOpenedListener != null) {
			mOpenedListener.onOpened();
		} else if (!open && mClosedListener != null) {
			mClosedListener.onClosed();
		}
	}

	private void applyPercent(float percent) {
		mPercent = percent;
		int width = mBehind.getWidth();
		mAbove.setTranslationX(percent * width);
		mBehind.setTranslationX(-(1 - percent) * width * mScrollScale);
		mBehind.setVisibility(percent > 0 ? VISIBLE : INVISIBLE);
		mBehind.invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
		mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY), h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mAbove.layout(0, 0, r - l, b - t);
		mBehind.layout(0, 0, mBehind.getMeasuredWidth(), b - t);
		applyPercent(mPercent);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownPercent = mPercent;
			mDragging = false;
			// While the menu shows, the content beside it is a handle that closes it; while it is
			// closed, the touch mode says where a drag may start.
			mTracking = mSlidingEnabled && mAnimator == null
					&& (mShowing ? mDownX >= mAbove.getTranslationX()
							: mTouchMode == TOUCHMODE_FULLSCREEN || mTouchMode == TOUCHMODE_MARGIN && mDownX < mMargin);
			return mTracking && mShowing;
		case MotionEvent.ACTION_MOVE:
			mDragging = mTracking && Math.abs(ev.getX() - mDownX) > mTouchSlop;
			return mDragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTracking) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mDragging |= Math.abs(ev.getX() - mDownX) > mTouchSlop;
			if (mDragging && mBehind.getWidth() > 0) {
				applyPercent(Math.max(0f, Math.min(1f, mDownPercent + (ev.getX() - mDownX) / mBehind.getWidth())));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A drag settles on the nearer side; a tap on the content beside the open menu closes it.
			mTracking = false;
			slideTo(mDragging && mPercent > 0.5f);
			break;
		default:
			break;
		}
		return true;
	}
}
