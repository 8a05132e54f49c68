/*
 * A three-page horizontal pager for calendar grids. initView registers the pages. Touches on a
 * page or on this layout go through onTouchEvent, which drags the current page together with one
 * neighbour. On release, startScoll starts a Scroller that computeScroll follows frame by frame.
 * When a page turn ends, the listener gets the new current page and the hidden page to refill, so
 * the three views are reused in a ring. The page list and current index are static, so every
 * instance shares them and each construction replaces the list. Touches are ignored while an
 * animation runs.
 */
package com.evbevan.weiji.calender.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.evbevan.weiji.calender.adapter.RemindsCalendarAdapter;
import com.evbevan.weiji.view.CalendarRemindGridView;

import java.util.ArrayList;
import java.util.Calendar;

public class RemindsCalenderView extends RelativeLayout implements View.OnTouchListener {
	/** 当前View的位置 **/
	private static int mCurrtViewPotion = -1;
	private static ArrayList<View> mViews;
	/** ********public static start********* */
	/** 向左移动 **/
	public static final int MOVE_DIR_LEFT = 2;
	/** 向右移动 **/
	public static final int MOVE_DIR_RIGHT = 1;
	public static final int TYPE_OPEN = 1;
	public static final int TYPE_CLOSE = 2;
	/** ********public static end********* */
	/** ********private static start********* */
	/** 判定为拖拽的最小滑动距离 **/
	private static final int MOVE_SUCSS_DIR_ACTIVE = 30;
	private static final int DROP_DIR_HOR = 3;
	/** ********private static end********* */
	/** ********private start********* */
	private int expandType = -1;
	private Context mContext;
	private View mCurrtView;
	/**
	 * Neighbour page slid in beside the current page during a drag.
	 */
	private View mMoveView;
	/**
	 * Page on the opposite side, hidden during a drag and handed to the listener for refreshing.
	 */
	private View mRefrenshView;
	private Scroller mScroller;
	private int mStartX = -1;
	private int mStartY = -1;

	/**
	 * Direction of the last released horizontal drag, read by computeScroll until the next one.
	 */
	private int mDir = -1;
	private int mDropDir = -1;
	private boolean mIsDrag = false;
	private boolean isScrolling = false;
	private boolean isMoveF = false;

	/** ********private end********* */
	private RemindsCalendarLisener mLisener;

	public RemindsCalenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mViews = new ArrayList<View>();
		mContext = context;
	}

	/**
	 * 初始化View，按照顺序
	 * 
	 * @param views
	 */
	public void initView(ArrayList<View> views) {
		// Each page sends its touches here through onTouch. Only the page at index 2 starts
		// visible, so the list must hold at least three views.
		for (int i = 0; i < views.size(); i++) {
			views.get(i).setOnTouchListener(this);
			addView(views.get(i));
			mViews.add(views.get(i));
			if (i != 2) {
				views.get(i).setVisibility(View.GONE);
			}
		}
		mCurrtViewPotion = 2;
	}

	/**
	 * 设置动画监听
	 * 
	 * @param lisener
	 */
	public void setAnimationLisener(RemindsCalendarLisener lisener) {
		mLisener = lisener;
	}

	/** 获取左边View **/
	public View getLeftView() {
		return mViews.get(getLeftPosition());
	}

	/** 获取左边View的位置 **/
	private int getLeftPosition() {
		// Wraps around a ring of three: from index 0 the left neighbour is 2.
		int leftPostion = mCurrtViewPotion - 1;
		if (leftPostion == -1) {
			leftPostion = 2;
		}
		return leftPostion;
	}

	/** 获取右边View的位置 **/
	private int getRightPosition() {
		int rightPositin = mCurrtViewPotion + 1;
		// From index 2 the right neighbour wraps to 0.
		if (rightPositin == 3) {
			rightPositin = 0;
		}
		return rightPositin;
	}

	public View getRightView() {
		return mViews.get(getRightPosition());
	}

	/**
	 * 清除Views
	 */
	public void clearViews() {
		mViews.clear();
	}

	/**
	 * 开始滑动
	 * 
	 * @param dir
	 *            : 当前移动的方向
	 * @param type
	 *            : 展开还是收回
	 * @param move
	 *            : 已拖动的距离
	 */
	private void startScoll(int dir, int type, int move) {
		isScrolling = true;
		switch (dir) {
		case MOVE_DIR_RIGHT:
			if (TYPE_OPEN == type) {
				// The Scroller starts at -move, the scrollX the drag gave the current page.
				// Turning right ends at -getWidth(), with the page fully off to the right; for
				// example width 1000 and move 300 give start -300 and delta -700. Closing adds
				// move back to reach 0.
				mScroller.startScroll(-move, 0, -((getWidth() - move)), 0, 400); // 开始移动
			} else if (TYPE_CLOSE == type) {
				mScroller.startScroll(-move, 0, (move), 0, 400); // 开始移动
			}
			break;

		case MOVE_DIR_LEFT:
			if (TYPE_OPEN == type) {
				// move is negative when dragging left, so the start -move is positive and a turn
				// ends at getWidth(); for example width 1000 and move -300 give start 300 and
				// delta 700.
				mScroller.startScroll(-move, 0, (getWidth() + move), 0, 400); // 开始移动
			} else if (TYPE_CLOSE == type) {
				mScroller.startScroll(-move, 0, move, 0, 400); // 开始移动
			}
			break;
		}

	}

	public Calendar getData(int x, int y) {
		Calendar calendar = null;
		// Assumes every page is a CalendarRemindGridView backed by a RemindsCalendarAdapter. x and
		// y are in the grid's own coordinates, and the result is null when they hit no cell.
		CalendarRemindGridView grid = ((CalendarRemindGridView) mViews.get(mCurrtViewPotion));
		int index = grid.pointToPosition(x, y);
		if (index != AdapterView.INVALID_POSITION) {
			RemindsCalendarAdapter mAdapter = ((RemindsCalendarAdapter) grid.getAdapter());
			calendar = mAdapter.getItemDate(index);
		}
		return calendar;
	}

	public View getCurrtView() {
		return mViews.get(mCurrtViewPotion);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While an animation runs, every event is dropped yet still consumed by returning true.
		if (!isScrolling) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartX = (int) event.getRawX();
				mStartY = (int) event.getRawY();
				mIsDrag = false;
				mDropDir = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				int move = (int) (event.getRawX() - mStartX);
				int verticalMove = (int) (event.getRawY() - mStartY);
				if (Math.abs(move) >= MOVE_SUCSS_DIR_ACTIVE || Math.abs(verticalMove) >= MOVE_SUCSS_DIR_ACTIVE) {
					// Only a mostly horizontal motion is marked as a page drag. A vertical one
					// still sets mIsDrag, which blocks the click on release.
					if (Math.abs(move) > Math.abs(verticalMove)) {
						mDropDir = DROP_DIR_HOR;
					}
					mIsDrag = true;
					// A positive scrollX shifts content left, so the left neighbour starts at
					// width - move and slides in as move grows. For example, width 1000 and move
					// 200 give 800, leaving its right 200 px in view.
					if (move > 0) { // 向右拖动
						mMoveView = mViews.get(getLeftPosition());
						mMoveView.setVisibility(View.VISIBLE);
						mMoveView.scrollTo(getWidth() - move, 0);
						mRefrenshView = mViews.get(getRightPosition());
						mRefrenshView.setVisibility(View.GONE);
					} else {
						mMoveView = mViews.get(getRightPosition());
						mMoveView.setVisibility(View.VISIBLE);
						// For example, width 1000 and move -200 give -800, which puts the right
						// neighbour's left edge at x 800, just behind the current page.
						mMoveView.scrollTo(-getWidth() - move, 0);
						mRefrenshView = mViews.get(getLeftPosition());
						mRefrenshView.setVisibility(View.GONE);
					}
					mCurrtView = mViews.get(mCurrtViewPotion);
					mCurrtView.setVisibility(View.VISIBLE);
					mCurrtView.scrollTo(-move, 0);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				move = (int) (event.getRawX() - mStartX);
				// A tap reaches the listener only once any earlier Scroller run has finished.
				if (!mIsDrag) { // 未拖拽，视为点击
					if (mLisener != null && mScroller.isFinished()) {
						mLisener.clickLisenler(event);
					}
				} else {
					mIsDrag = false;
					// A short or vertical drag snaps back at once with no animation, so
					// isScrolling stays false.
					if (Math.abs(move) < MOVE_SUCSS_DIR_ACTIVE || mDropDir != DROP_DIR_HOR) {
						mCurrtView.scrollTo(0, 0);
						mMoveView.setVisibility(View.GONE);
					}
					if (Math.abs(move) >= MOVE_SUCSS_DIR_ACTIVE) { // 滑动成功
						switch (mDropDir) { // 滑动的方向
						case DROP_DIR_HOR:
							mCurrtView = mViews.get(mCurrtViewPotion);
							if (move > 0) {
								mDir = MOVE_DIR_RIGHT;
								mMoveView = getLeftView();
								mCurrtViewPotion = getLeftPosition();
							} else {
								mDir = MOVE_DIR_LEFT;
								mMoveView = getRightView();
								mCurrtViewPotion = getRightPosition();
							}
							/** 拖动超过四分之一宽度则翻页，否则收回 **/
							if (Math.abs(move) > getWidth() / 4) {
								// For example, at width 1080 a 300 px drag turns the page and a
								// 200 px drag springs back.
								expandType = TYPE_OPEN;
							} else {
								expandType = TYPE_CLOSE;
								// Restores the index of the page that stays on screen, undoing the
								// change made above.
								mCurrtViewPotion = mViews.indexOf(mCurrtView);
							}
							startScoll(mDir, expandType, move);
							break;
						default:
							break;
						}
						mDropDir = -1;
					}
				}
				break;
			}
		}
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the page still handle the event itself, such as grid item clicks.
		onTouchEvent(event);
		return false;
	}

	@Override
	public void computeScroll() {
		// On each frame both pages follow the Scroller, with the neighbour kept one width away.
		// For example, turning right with currX -300 and width 1000 puts the neighbour at 700.
		if (mScroller.computeScrollOffset()) {
			switch (mDir) {
			case MOVE_DIR_RIGHT:
				mCurrtView.scrollTo(mScroller.getCurrX(), 0);
				mMoveView.scrollTo(mScroller.getCurrX() + getWidth(), 0);
				break;
			case MOVE_DIR_LEFT:
				mCurrtView.scrollTo(mScroller.getCurrX(), 0);
				mMoveView.scrollTo(mScroller.getCurrX() - getWidth(), 0);
				break;
			}
			postInvalidate(); // 重新刷新View界面
		} else if (isScrolling) {
			if (mLisener != null && TYPE_OPEN == expandType) {
				mLisener.notifyUpdata(mMoveView, mRefrenshView, mDir);
				mCurrtView.setVisibility(View.GONE);
			} else {
				mMoveView.setVisibility(View.GONE);
			}
			mRefrenshView.setVisibility(View.GONE);
			isScrolling = false;
		}
	}

	/**
	 * 监听日历动画结束
	 */
	public interface RemindsCalendarLisener {
		/**
		 * 刷新数据
		 * 
		 * @param mCurrtView
		 *            : 待显示的View
		 * @param shouldRefrenshView
		 *            ： 准备刷新的View
		 * @param dir
		 *            : 移动的方向
		 */
		void notifyUpdata(View mCurrtView, View shouldRefrenshView, int dir);

		/**
		 * Called on release when the gesture never became a drag.
		 */
		void clickLisenler(MotionEvent event);
	}

}
