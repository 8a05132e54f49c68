/*
 * Hosts three stacked calendar pages and turns finger drags into page changes. initView must be
 * called first: it adds the views, keeps only the last one visible and treats positions 0 to 2 as
 * a ring. A horizontal drag slides the current page and a neighbour together. On release a
 * Scroller animates them through computeScroll, either onto the neighbour or back to where they
 * started. Vertical drags and plain taps are reported to the AnimationEndLisener instead. Touches
 * are ignored while an animation runs, and gesture state is also shared through static flags on
 * CalendarFragment and EventListView.
 */
package com.evbevan.weiji.calender.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.evbevan.weiji.calender.adapter.CalendarGridView;
import com.evbevan.weiji.calender.adapter.CalendarGridViewAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalenderView extends RelativeLayout implements View.OnTouchListener {

	// 拖动的类型
	private static final int DROP_DIR_BOTTM = 0x01;
	private static final int DROP_DIR_TOP = 0x02;
	private static final int DROP_DIR_HOR = 0x03;

	/**
	 * 视图向左拖动
	 */
	public static final int MOVE_DIR_LEFT = 0x02;

	/**
	 * 视图向右拖动
	 */
	public static final int MOVE_DIR_RIGHT = 0x01;

	/**
	 * Pages in the order given to initView; the ring arithmetic below assumes exactly three
	 * entries.
	 */
	private List<View> mViews;
	/**
	 * Pages moved by computeScroll, captured at release so the running animation keeps moving the
	 * same pair after the current position has changed.
	 */
	private View mScrollCurrtView;
	private View mScrollView;
	/**
	 * Page handed to notifyUpdata once a completed swipe settles.
	 */
	private View mRefrenshView;
	// 动画的结束监听器
	private AnimationEndLisener mLisener;
	private boolean mIsDrag = false;
	private int mSwitchType = -1;

	/**
	 * Locked gesture direction, -1 until the finger passes the threshold; reset on each down and
	 * each release.
	 */
	private int mDropDir = -1;

	private int mStartX = -1;
	private int mStartY = -1;

	private Scroller mScroller;
	/**
	 * Index in mViews of the page currently shown.
	 */
	private int mCurrtViewPotion = -1;
	private boolean mIsAllowDrag = true;

	private int mDir = -1;
	private int mType = -1;
	private boolean isScrolling = false;// 防止在滑动中能再次滑动

	/**
	 * 是否在最上边 否则就是在最下边 此状态在 顶部滑动时处理
	 */
	private boolean isTop = false;

	/**
	 * Pixels on either axis before a drag direction is chosen; smaller moves stay a tap.
	 */
	private static final int MOVE_SUCSS_DIR_ACTIVE = 30;// 移动多少距离才开始拖动

	/**
	 * 一旦移动触发，在移动到另外一边，
	 */
	private boolean isMoveF = false;

	public static final int TYPE_ADD = 0x01;// 增加类型
	public static final int TYPE_CLOSE = 0x02;// 关闭以前视图类型

	public static final int TYPE_OPEN = 0x01;// 打开父布局
	public static final int TYPE_JIAN = 0x02;// 关闭父布局

	private Context mContext;

	/**
	 * Lets the child pages feed their touches into the same gesture logic; returning false leaves
	 * the event for the child as well.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		onTouchEvent(event);
		return false;
	}

	public CalenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mViews = new ArrayList<View>();
		mSwitchType = TYPE_ADD;
		mContext = context;

	}

	public void setDropEnable(boolean isEnable) {
		mIsAllowDrag = isEnable;
	}

	/**
	 * Adds each view at full width and routes its touches here, hiding all but the last. The
	 * current position is then set to 2, the last of three views.
	 */
	public void initView(List<View> views) {
		for (int i = 0; i < views.size(); i++) {
			views.get(i).setOnTouchListener(this);
			RelativeLayout.LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			addView(views.get(i), params);
			mViews.add(views.get(i));
			if (i != views.size() - 1) {
				views.get(i).setVisibility(View.GONE);
			}
		}
		mCurrtViewPotion = 2;

	}

	/**
	 * 设置切换布局后的关闭行为 例如 月天布局 ，当已经打开月视图后，再次点击天。要执行如何行为
	 * 
	 * @param type
	 *            1：增加一个布局 2 ：关闭掉上一个布局
	 */
	public void setSwitchType(int type) {
		mSwitchType = type;
	}

	public View getLeftView() {
		return mViews.get(getLeftPosition());
	}

	/**
	 * Previous index in the ring of three: from 0 it wraps to 2.
	 */
	private int getLeftPosition() {
		int leftPostion = mCurrtViewPotion - 1;
		if (leftPostion == -1) {
			leftPostion = 2;
		}
		return leftPostion;
	}

	/**
	 * Next index in the ring: from 2 it wraps to 0.
	 */
	private int getRightPosition() {
		int rightPositin = mCurrtViewPotion + 1;
		if (rightPositin == 3) {
			rightPositin = 0;
		}
		return rightPositin;
	}

	public View getRightView() {
		return mViews.get(getRightPosition());
	}

	/**
	 * Called each frame while the Scroller runs. The current page follows the scroller's x, and
	 * the neighbour stays one width away: plus the width when it came from the left, minus when it
	 * came from the right. Completed and cancelled swipes position the views the same way; only
	 * the scroller's end point differs.
	 */
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			switch (mDir) {
			case MOVE_DIR_RIGHT:
				switch (mType) {
				case TYPE_ADD:
					mScrollCurrtView.scrollTo(mScroller.getCurrX(), 0);
					mScrollView.scrollTo(mScroller.getCurrX() + getWidth(), 0);
					break;
				case TYPE_CLOSE:
					mScrollCurrtView.scrollTo(mScroller.getCurrX(), 0);
					mScrollView.scrollTo(mScroller.getCurrX() + getWidth(), 0);
					break;
				}
				break;
			case MOVE_DIR_LEFT:
				switch (mType) {
				case TYPE_ADD:
					mScrollCurrtView.scrollTo(mScroller.getCurrX(), 0);
					mScrollView.scrollTo(mScroller.getCurrX() - getWidth(), 0);
					break;
				case TYPE_CLOSE:
					mScrollCurrtView.scrollTo(mScroller.getCurrX(), 0);
					mScrollView.scrollTo(mScroller.getCurrX() - getWidth(), 0);
					break;
				}
				break;
			}
			// Requests the next frame so the animation keeps going.
			postInvalidate();
		} else {
			// Runs once after the animation ends: reports a completed swipe, then hides both
			// neighbours so only the current page stays shown.
			if (isScrolling) {
				if (mLisener != null) {
					if (mType == TYPE_ADD)
						mLisener.notifyUpdata(mRefrenshView, mDir);
				}
				getLeftView().setVisibility(View.GONE);
				getRightView().setVisibility(View.GONE);
				isScrolling = false;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a swipe animates, every event is consumed and ignored.
		if (!isScrolling) {
			if (mIsAllowDrag) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					CalendarFragment.isGlobalLayout = false;
					// Raw screen coordinates keep the offsets correct while the page under the
					// finger is itself being scrolled.
					mStartX = (int) event.getRawX();
					mStartY = (int) event.getRawY();
					mIsDrag = false;
					mDropDir = -1;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (mIsDrag) {
						mIsDrag = false;
						int moveY = (int) (event.getRawY() - mStartY);
						switch (mDropDir) {
						case DROP_DIR_BOTTM:

							// A downward release must exceed the full view width, e.g. more than
							// 400 px on a 400 px wide view. Shorter pulls snap the page back and
							// count as a tap once no animation is running.
							if (Math.abs(moveY) > getWidth() && moveY > 0) {
								if (mLisener != null) {
									System.out
											.println("===ACTION_UP===DROP_DIR_BOTTM===notifyChangeMonth===");
									mLisener.notifyChangeMonth();
								}
							} else {
								mViews.get(mCurrtViewPotion).scrollTo(0, 0);
								if (mLisener != null) {
									if (isScrolled()) {
										System.out
												.println("===ACTION_UP===DROP_DIR_BOTTM===notifyClickLisenler===");
										mLisener.notifyClickLisenler(event,
												isMoveF);
										isMoveF = false;
									}
								}
							}
							isTop = false;
							EventListView.caleanderViewRefresh = false;

							break;
						case DROP_DIR_TOP:
							// An upward release needs only a quarter width, e.g. 101 px on a 400
							// px wide view. It records isTop so that later downward drags know the
							// pages are collapsed.
							if (Math.abs(moveY) > getWidth() / 4 && moveY < 0) {
								if (mLisener != null) {
									System.out
											.println("===ACTION_UP===DROP_DIR_TOP===notifyChangeWeek===");
									mLisener.notifyChangeWeek();
									isTop = true;
								}
							} else {
								mViews.get(mCurrtViewPotion).scrollTo(0, 0);
								if (mLisener != null) {
									if (isScrolled()) {
										System.out
												.println("===ACTION_UP===DROP_DIR_TOP===notifyClickLisenler===");
										mLisener.notifyClickLisenler(event,
												isMoveF);
										isMoveF = false;
									}
								}
							}
							EventListView.caleanderViewRefresh = false;
							break;
						case DROP_DIR_HOR:
							EventListView.caleanderViewRefresh = false;
							EventListView.caleanderEventViewRefresh = false;

							// A finger moving left gives a negative offset: the direction is left
							// and the right neighbour comes in.
							int move = (int) (event.getRawX() - mStartX);
							int dir = -1;
							int type = -1;
							if (move < 0) {
								dir = MOVE_DIR_LEFT;
							} else {
								dir = MOVE_DIR_RIGHT;
							}
							// More than a quarter width completes the swipe. With width 400, a
							// move of -150 gives TYPE_ADD, while -80 slides back with TYPE_CLOSE.
							if (Math.abs(move) > getWidth() / 4) {
								type = TYPE_ADD;
							} else {
								type = TYPE_CLOSE;
							}
							View currtView = mViews.get(mCurrtViewPotion);
							View moveView = null;
							if (move > 0) {
								moveView = getLeftView();
							} else {
								moveView = getRightView();
							}
							mDir = dir;
							mType = type;
							mScrollCurrtView = currtView;
							mScrollView = moveView;
							startScoll(dir, type, move);
							// Chosen before the position changes. After a left swipe from position
							// 2, the new current page is 0 and its next neighbour is 1, the old
							// left page, which the listener can refill.
							mRefrenshView = move < 0 ? getLeftView()
									: getRightView();
							// The index moves at release, not when the animation ends, so
							// getLeftView and getRightView already refer to the new ring during
							// the animation.
							if (type == TYPE_ADD) {
								if (dir == MOVE_DIR_LEFT) {
									mCurrtViewPotion = getRightPosition();
								} else {
									mCurrtViewPotion = getLeftPosition();
								}
							} else if (mLisener != null) {
								if (isScrolled()) {
									System.out
											.println("===ACTION_UP===DROP_DIR_HOR===notifyClickLisenler===");
									mLisener.notifyClickLisenler(event,
											isMoveF);
									isMoveF = false;
								}

							}

							break;
						default:
							mViews.get(mCurrtViewPotion).scrollTo(0, 0);
							if (mLisener != null) {
								if (isScrolled()) {
									mLisener.notifyClickLisenler(event, isMoveF);
									isMoveF = false;
								}
							}
							EventListView.caleanderViewRefresh = false;

							break;
						}
						mDropDir = -1;
						CalendarFragment.isGlobalLayout = true;

					} else {
						if (mLisener != null) {
							if (isScrolled()) {
								mLisener.notifyClickLisenler(event, isMoveF);
								isMoveF = false;
							}
						}
					}

					break;
				case MotionEvent.ACTION_MOVE:
					int move = (int) (event.getRawX() - mStartX);
					int moveY = (int) (event.getRawY() - mStartY);
					// Ignores jitter under 30 px until a direction has been chosen; after that,
					// every move updates the drag.
					if (Math.abs(move) < MOVE_SUCSS_DIR_ACTIVE
							&& Math.abs(moveY) < MOVE_SUCSS_DIR_ACTIVE
							&& mDropDir == -1) {
						break;
					}
					// The direction is fixed on the first move past the threshold: a mostly
					// horizontal move is a swipe, otherwise up or down by the sign of the vertical
					// offset.
					if (mDropDir == -1) {
						if (Math.abs(move) > Math.abs(moveY)) {
							mDropDir = DROP_DIR_HOR;
						} else {
							if (moveY < 0) {
								mDropDir = DROP_DIR_TOP;
								mType = -1;
								mSwitchType = 1;
							} else {
								mDropDir = DROP_DIR_BOTTM;
								mLisener.notifyChangeMonth();
								mType = -1;
								mSwitchType = 2;
							}
						}
					}
					mIsDrag = true;

					switch (mDropDir) {
					case DROP_DIR_BOTTM:
						EventListView.caleanderViewRefresh = true;
						// isMoveF marks that a downward pull started with the pages collapsed; it
						// goes out with the next click report and is then cleared.
						if (mType != 3
								&& mSwitchType == TYPE_CLOSE) {// 天的类型
							if (isTop && moveY > 10)
								isMoveF = true;
						}
						EventListView.caleanderEventViewRefresh = true;

						break;
					case DROP_DIR_TOP:
						EventListView.caleanderViewRefresh = true;
						if (mType != 3
								&& mSwitchType == TYPE_OPEN) {// 天的类型
							if (!isTop && moveY < -10)
								isMoveF = true;
						}
						EventListView.caleanderEventViewRefresh = true;
						break;
					case DROP_DIR_HOR:
						// The neighbour on the side the finger reveals is shown and the opposite
						// one hidden, so reversing direction mid-drag swaps which page follows.
						View currtView = mViews.get(mCurrtViewPotion);
						View moveView = null;
						if (move > 0) {
							moveView = getLeftView();
						} else {
							moveView = getRightView();
						}

						moveView.setVisibility(View.VISIBLE);
						currtView.setVisibility(View.VISIBLE);

						if (move < 0) {
							getLeftView().setVisibility(View.GONE);
						} else {
							getRightView().setVisibility(View.GONE);
						}
						// Places the neighbour one width beside the current page. With width 400
						// and move -100, the right page scrolls to -300, so its left edge sits 300
						// px in, while the current page scrolls to 100.
						if (move < 0) {
							moveView.scrollTo(-getWidth() - move, 0);
						} else {
							moveView.scrollTo(getWidth() - move, 0);
						}
						currtView.scrollTo(-move, 0);

						break;
					}
					postInvalidate();
					break;
				}

			}
		}
		return true;
	}

	/**
	 * True when no swipe animation is running; click reports are sent only then.
	 */
	public boolean isScrolled() {
		return mScroller.isFinished();
	}

	/**
	 * Marks the animation as running and starts a 400 ms scroll from the current offset -move. A
	 * completed swipe ends at -width for a right swipe or +width for a left one; a cancelled swipe
	 * ends at 0. E.g. width 400 and a move of 150 to the right: from -150 by -250 to -400.
	 */
	private void startScoll(int dir, int type, int move) {
		isScrolling = true;
		switch (dir) {
		case MOVE_DIR_RIGHT:
			switch (type) {
			case TYPE_ADD:
				mScroller.startScroll(-move, 0, -(getWidth() - move), 0, 400);
				break;
			case TYPE_CLOSE:
				mScroller.startScroll(-move, 0, move, 0, 400);
				break;
			}
			break;
		case MOVE_DIR_LEFT:
			switch (type) {
			case TYPE_ADD:
				mScroller.startScroll(-move, 0, getWidth() + move, 0, 400);
				break;
			case TYPE_CLOSE:
				mScroller.startScroll(-move, 0, move, 0, 400);
				break;
			}
			break;
		}

	}

	/**
	 * Maps a point to the date of the grid cell under it on the current page, or null when no cell
	 * is there. The current page must be a CalendarGridView with a CalendarGridViewAdapter.
	 */
	public Date getData(int x, int y) {
		CalendarGridView view = (CalendarGridView) mViews.get(mCurrtViewPotion);
		int potion = view.pointToPosition(x, y);
		Date itemDate = null;
		if (potion != -1) {
			CalendarGridViewAdapter adapter = (CalendarGridViewAdapter) view
					.getAdapter();
			itemDate = adapter.getItemDate(potion);
		}
		return itemDate;
	}

	public void setAnimationLisener(AnimationEndLisener lisener) {
		this.mLisener = lisener;
	}

	public interface AnimationEndLisener {

		void notifyClickLisenler(MotionEvent event, boolean isMove);

		void notifyChangeMonth();

		void notifyChangeWeek();

		void notifyUpdata(View view, int type);
	}

	public View getCurrtView() {
		return mViews.get(mCurrtViewPotion);
	}

}
