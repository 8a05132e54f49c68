/*
 * A ListView with a pull-down header that switches the shown event type, long-press drag
 * reordering, completion slide animations and an expand dialog for one event. Touches first pass
 * through onInterceptTouchEvent, which stores the down point in X and Y and re-reads the wrapped
 * EventAdater and the row spacing. A long press reported through the listener registered with the
 * EventUtils singleton snapshots the row into a floating window image. onTouchEvent then moves
 * that image, clamps it, slides neighbouring rows in testAnimation and runs ScrollTask near the
 * edges; on release the adapter copy is reordered. Drag, scroll and type flags are shared through
 * EventUtils, so both touch methods and the item views read and write the same state.
 */
package com.evbevan.weiji.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.adapter.EventAdater;
import com.evbevan.weiji.adapter.GalleryAdapter;
import com.evbevan.weiji.animation.CompleteAnimation;
import com.evbevan.weiji.calender.util.NumberHelper;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.fragment.EditActivity;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.tool.Constant;
import com.evbevan.weiji.tool.EffectType;
import com.evbevan.weiji.tool.EventUtils;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.tool.SoundEffect;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EventListView extends ListView {
	private LayoutInflater mInflater;
	private View mHeadView;
	/**
	 * Opacity given to the floating drag image each time dragView repositions it.
	 */
	private final float mAlpha = 0.9f;
	private ImageView mDragView;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mLayoutParams;
	/**
	 * Ends up as the header's measured height, because init overwrites the 60dp value set in
	 * initData; the header is hidden by a bottom padding of minus this amount.
	 */
	private int mHeadContentHeight = 0;
	/**
	 * Raw minus local coordinates at ACTION_DOWN, which is the list's offset on screen; it turns
	 * list-local y values into window y for the floating image.
	 */
	private int mDragOffsetX;
	private int mDragOffSetY;
	/**
	 * Where inside the grabbed row the finger landed, so the floating image keeps that same grip
	 * point under the finger.
	 */
	private int mDragPointX;
	private int mDragPointY;
	private int mUpperBound;
	private int mLowerBound;
	/**
	 * Raw y where the current pull-down began; -1 means not yet captured, and onTouchEvent fills
	 * it only while the first list position is visible.
	 */
	private int mStartPositionY = 0;
	private int mScaledTouchSlop;
	private PlayRecorder mPlayRecorder;
	/**
	 * Pull threshold of 15dp: once the header's bottom padding is at or above -mHeightToTop,
	 * releasing switches the type.
	 */
	private int mHeightToTop = 0;
	private Context mContext;
	private Drawable mSeekDrawable;
	private ImageView mHeadImageView;
	private boolean issound = false;
	private SwitchTypeListener mSwitchTypeListener;
	private EventUtils mEventUtils;
	/**
	 * Last clamped drag y, kept so onScroll can keep testing row swaps while ScrollTask scrolls
	 * under a finger parked at an edge.
	 */
	private int mPotionYForScroll = -1;
	private int mPhoneHeight;
	private View mBackGroupView;
	private RelativeLayout.LayoutParams mBackParams;
	/**
	 * Direction state read by testAnimation to pick the row to move and whether it slides away or
	 * back.
	 */
	private boolean mIsSameDragDirection = true;
	/**
	 * List positions, header included: the row under the finger, the last position testAnimation
	 * handled, where the drag began, and the row currently being animated.
	 */
	private int mDragPosition = -1;
	private int mLastPosition = -1;
	private int mStartPosition = -1;
	private int mHoldPosition = -1;
	/**
	 * Distance from the grab point to the row's bottom edge; subtracting it from the list height
	 * keeps the whole floating row inside the list.
	 */
	private int mDropTopY;
	/**
	 * Screen distance between two consecutive rows, measured in getSpacing and used as the slide
	 * distance for a displaced neighbour.
	 */
	private int mItemVerticalSpacing = 0;
	private EventAdater mEventAdater;
	/**
	 * Smallest y the drag may reach, taken from the first scrollable row's top plus the grip
	 * offset; -1 means no such limit yet and is reset on each ACTION_DOWN.
	 */
	private int mMaxValue = -1;
	private int mMinValue = -1;
	/**
	 * Auto-scroll step of 20dp; mScroll holds it signed, positive scrolling down and negative up.
	 */
	private int mSpeed;
	private int mScroll = 0;
	/**
	 * Start and current positions handed to DropViewListener on release; both are set once at long
	 * press.
	 */
	private int mDragStartPosition;
	private int mDragCurrentPostion;
	private DBManager dbManager = DBManager.getInstance();
	/**
	 * Parallel lists filled by explanItem: index i in each list describes the same recording row,
	 * and showDi reads index 0 to start the first recording.
	 */
	List<View> recoderDeaultViews = new ArrayList<View>();
	List<SeekBar> v1s = new ArrayList<SeekBar>();
	List<TextView> timeViews = new ArrayList<TextView>();
	List<TextView> allTimeViews = new ArrayList<TextView>();
	List<ImageView> topDialogRecorderView = new ArrayList<ImageView>();
	List<String> timeForPcmResults = new ArrayList<String>();
	List<String> paStrings = new ArrayList<String>();

	public EventListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public EventListView(Context context) {
		super(context);
		initData(context);
	}

	public EventListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	/**
	 * Every constructor funnels here so the header, the drag helpers and the EventUtils callbacks
	 * exist before any touch arrives.
	 */
	private void initData(Context context) {
		mContext = context;
		mEventUtils = EventUtils.getInstance();
		// Routes item long presses, completion events and clicks from the item views to
		// mClickLisenter below.
		mEventUtils.setLongClickLisenter(mClickLisenter);
		mSpeed = EventUtils.Dp2Px(context, 20);
		// Provisional only: init below measures the header and replaces this value.
		mHeadContentHeight = EventUtils.Dp2Px(context, 60);
		mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		mScaledTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
		// Must run before setHeaderDividersEnabled so the header view is already added when
		// divider settings apply.
		init(context);
		setHeaderDividersEnabled(false);
		setDivider(null);
		setItemsCanFocus(false);
		mHeightToTop = EventUtils.Dp2Px(getContext(), 15);
	}

	/**
	 * Must be called before the first touch release or pull, since onTouchEvent writes mBackParams
	 * unguarded; the view's layout params have to be RelativeLayout.LayoutParams or the cast
	 * throws.
	 */
	public void setBackView(View view) {
		mBackGroupView = view;
		mBackParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
	}

	public int getHeaderDefaultHeight() {
		return mHeadContentHeight;
	}

	/**
	 * Hides the header's second content block and collapses the header back to zero visible
	 * height.
	 */
	public void initHead() {
		mHeadView.findViewById(R.id.head_contentLayout2).setVisibility(View.GONE);
		mHeadView.setPadding(0, 0, 0, -mHeadContentHeight);
	}

	public void setSwitchTypeListener(SwitchTypeListener mysListener) {
		mSwitchTypeListener = mysListener;
	}

	public void setDataType(int type) {
		mEventUtils.setType(type);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Runs before children see the event: it shows the header image, clears the pull start so
		// onTouchEvent recaptures it, and refreshes mEventAdater, which stays null until the first
		// intercepted touch.
		mHeadImageView.setVisibility(View.VISIBLE);
		mStartPositionY = -1;
		getSpacing();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mMaxValue = -1;
			mMinValue = -1;
			// Local down point reused later by the long-press, completion and dialog callbacks to
			// find the touched row.
			X = (int) ev.getX();
			Y = (int) ev.getY();
			mDragOffsetX = ((int) ev.getRawX() - X);
			mDragOffSetY = ((int) ev.getRawY() - Y);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Ends a drag that the list never got to see released, restoring the hidden original
			// row.
			if (mEventUtils.isDrag()) {
				mEventUtils.setIsDrag(false);
				stopDragging();
				mEventAdater.setInvisibleItemPosition(-1);
				mEventAdater.notifyDataSetChanged();
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Guarded by the null check so repeated calls, such as on every ACTION_DOWN, do nothing once
	 * the overlay is gone.
	 */
	private void stopDragging() {
		if (mDragView != null) {
			mWindowManager.removeView(mDragView);
			mDragView.setImageDrawable(null);
			mDragView = null;
		}
	}

	/**
	 * Adds the row snapshot as its own window above the app. Example: list at screen y 200, touch
	 * at local y 350 in a row whose top is 320, so mDragPointY is 30 and the window y is 350 - 30
	 * + 200 = 520, the row's own screen top.
	 */
	private void startDragging(Bitmap bitm, int x, int y) {
		stopDragging();
		mLayoutParams = new WindowManager.LayoutParams();
		mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		mLayoutParams.y = y - mDragPointY + mDragOffSetY;
		mLayoutParams.width = LayoutParams.WRAP_CONTENT;
		mLayoutParams.height = LayoutParams.WRAP_CONTENT;
		// Not focusable and not touchable, so every touch keeps reaching this list instead of the
		// overlay.
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		mLayoutParams.format = PixelFormat.TRANSLUCENT;
		mLayoutParams.windowAnimations = 0;
		ImageView imageView = new ImageView(mContext);
		imageView.setImageBitmap(bitm);
		imageView.setBackgroundResource(R.drawable.ic_drog_bg);
		int Padding = EventUtils.Dp2Px(getContext(), 3);
		imageView.setPadding(Padding, Padding, Padding, Padding);

		mWindowManager.addView(imageView, mLayoutParams);

		mDragView = imageView;
		mDragView.setEnabled(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Pull-down measurement starts from the first move seen while position 0 (the header) is
		// on screen.
		if (getFirstVisiblePosition() == 0) {
			if (mStartPositionY == -1) {
				mStartPositionY = (int) ev.getRawY();
			}
		}

		switch (ev.getAction()) {
		// A new gesture clears the shared scroll flags and any leftover drag overlay.
		case MotionEvent.ACTION_DOWN:
			mEventUtils.setVerticalScroll(false);
			mEventUtils.setHorizontalScroll(false);
			stopDragging();
			mEventUtils.setIsDrag(false);
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancelling interrupts ScrollTask's sleep, and its loop then exits on isCancelled.
			if (mScrollTask != null) {
				mScrollTask.cancel(true);
				mScrollTask = null;
			}
			stopDragging();
			EventUtils.getInstance().setVerticalScroll(false);
			break;
		case MotionEvent.ACTION_UP:
			if (mScrollTask != null) {
				mScrollTask.cancel(true);
				mScrollTask = null;
			}
			issound = false;
			// Commits the move from the drag start position to the last position testAnimation
			// reached.
			if (mEventUtils.isDrag()) {
				// 手指松开
				onChangeCopy(mStartPosition, mLastPosition, mEventAdater);
			}

			mEventAdater.setInvisibleItemPosition(-1);
			stopDragging();

			// Reports the drop only when the current position is within the list's row count.
			if (mDragCurrentPostion >= 0 && mDragCurrentPostion < getCount()) {
				if (mDropViewListener != null) {
					mDropViewListener.drop(mDragStartPosition, mDragCurrentPostion);
				}
			}
			EventUtils.getInstance().setVerticalScroll(false);
			mStartPositionY = 0;

			// Released with the header pulled to within mHeightToTop of fully open while at the
			// top: plays the page sound and asks the listener to switch type.
			if (mHeadView.getPaddingBottom() >= -mHeightToTop && getFirstVisiblePosition() == 0) {
				if (mSwitchTypeListener != null) {
					SoundEffect.getInstance().playEffect(EffectType.Pagefile);

					// Type 2 is treated as one mode and every other value as the other; this picks
					// the menu flag and the analytics label.
					if (EventUtils.getInstance().getType() == 2) {
						Constant.isShowChangeMenu = false;
						MobclickAgent.onEvent(getContext(), "changetype", "代办到记事");
					} else {
						Constant.isShowChangeMenu = true;
						MobclickAgent.onEvent(getContext(), "changetype", "记事到代办");
					}
					// Clears the drag tool and expanded-item state kept in EventUtils so nothing
					// from the old type survives the switch.
					mEventUtils.setDrogToolsId(-1);
					mEventUtils.setDrogToolsView(null);
					EventUtils.getInstance().setExplanId(-1);
					EventUtils.getInstance().setExplanType(-1);
					EventUtils.getInstance().setExplanView(null);
					mSwitchTypeListener.onTypeChange(mEventUtils.getSwitchType());
				}
			}
			// Every release collapses the header and resets the background to no top margin and a
			// 50dp bottom margin.
			mHeadView.setPadding(0, 0, 0, -mHeadContentHeight);
			mBackParams.topMargin = 0;
			mBackParams.bottomMargin = EventUtils.Dp2Px(getContext(), 50);
			mBackGroupView.requestLayout();
			break;
		case MotionEvent.ACTION_MOVE:
			// While dragging, y passes through a chain of clamps in order; a later clamp wins over
			// an earlier one.
			if (mEventUtils.isDrag()) {
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				if (y >= getHeight() / 3)
					mUpperBound = getHeight() / 3;
				if (y <= getHeight() * 2 / 3)
					mLowerBound = getHeight() * 2 / 3;
				// 判断位置
				int tempPosition = pointToPosition(0, y);
				testAnimation(y, mEventAdater);

				// When the row under the finger is movable but the one above it is not, it is the
				// first movable row; y may not go above its top plus the grip offset, and this
				// becomes mMaxValue.
				if (tempPosition != INVALID_POSITION && mEventAdater.isScrollInPosition(tempPosition)) {
					if (!mEventAdater.isScrollInPosition(tempPosition - 1)) {
						ViewGroup tempView = (ViewGroup) getChildAt(tempPosition - getFirstVisiblePosition());
						if (tempView != null) {
							mMaxValue = tempView.getTop() + mDragPointY;

							Log.d("EventListView", "mMaxValue = " + mMaxValue + "          y=" + y);
							if (y < tempView.getTop() + mDragPointY) {
								y = tempView.getTop() + mDragPointY;
							}

						}
					}
				}

				if (y < mMaxValue) {
					y = mMaxValue;
				}

				// Upper edge: the floating row may not rise above 60dp minus mDropTopY.
				if (y < EventUtils.Dp2Px(getContext(), 60) - mDropTopY) {
					y = EventUtils.Dp2Px(getContext(), 60) - mDropTopY;
				}

				// The header takes position 0, so adapter count as a list position is the last
				// event row; y may not go below that row's grip point.
				ViewGroup tempView = (ViewGroup) getChildAt(mEventAdater.getCount() - getFirstVisiblePosition());
				if ((tempView != null) && (y > tempView.getTop() + mDragPointY)) {
					y = tempView.getTop() + mDragPointY;
				}
				// Lower edge. Example: height 1000, row 100 tall grabbed 30px down, mDropTopY 70,
				// so y stops at 930.
				if (y > getHeight() - mDropTopY) {
					y = getHeight() - mDropTopY;
				}

				// Sitting exactly on a clamp edge starts auto-scroll, downward at the bottom and
				// upward at the top; any other y stops it.
				if (y == getHeight() - mDropTopY) {
					mScroll = Math.abs(mSpeed);
					if (mScrollTask == null) {
						mScrollTask = new ScrollTask();
						mScrollTask.execute();
					}
					mMaxValue = -1;
				} else if (y == EventUtils.Dp2Px(getContext(), 60) - mDropTopY) {
					mScroll = -Math.abs(mSpeed);
					if (mScrollTask == null) {
						mScrollTask = new ScrollTask();
						mScrollTask.execute();
					}
				} else {
					mScroll = 0;
					if (mScrollTask != null) {
						mScrollTask.cancel(true);
						mScrollTask = null;
					}
					// A zero-distance scroll stops whatever smooth scroll is running.
					smoothScrollBy(0, 0);
				}

				mPotionYForScroll = y;
				dragView(x, y);
				return true;
			} else {
				if (mEventUtils.isMayVerticalScroll()) {
					int y = (int) ev.getRawY();
					if (!mEventUtils.isDrag()) {
						mEventUtils.setVerticalScroll(true);
						// Header padding is half the finger travel minus the header height.
						// Example: header 180px, travel 200px, padding -80, so 100px shows;
						// padding never goes below -header height.
						int dir = (y - mStartPositionY) / 2 - mHeadContentHeight;
						if (getFirstVisiblePosition() == 0 && mStartPositionY != -1) {
							mHeadImageView.setVisibility(View.VISIBLE);
							mHeadView.setPadding(0, 0, 0, dir < -mHeadContentHeight ? -mHeadContentHeight : dir);
							// Only a downward pull shifts the background, by half the travel, with
							// the bottom margin shrinking by the same amount from its 50dp base.
							if ((y - mStartPositionY) / 2 > 0) {
								mBackParams.topMargin = (y - mStartPositionY) / 2;
								mBackParams.bottomMargin = (mStartPositionY - y) / 2 + EventUtils.Dp2Px(getContext(), 50);
								mBackGroupView.requestLayout();
								// issound makes the commit sound play once per crossing of the
								// threshold and the abort sound once when falling back.
								if (mHeadView.getPaddingBottom() >= -mHeightToTop) {
									if (!issound) {
										SoundEffect.getInstance().playEffect(EffectType.SwipeCommit);
										issound = true;
									}

									if (mEventUtils.getType() == 2) {
										SkinUtils.getInstance().setBitMapImageForSwitch("/ic_switch_foever.png", mHeadImageView, R.drawable.ic_switch_foever);
									} else {
										SkinUtils.getInstance().setBitMapImageForSwitch("/ic_switch_recnet.png", mHeadImageView, R.drawable.ic_switch_recnet);
									}
								}
								if (mHeadView.getPaddingBottom() < -mHeightToTop) {
									if (issound) {
										SoundEffect.getInstance().playEffect(EffectType.SwipeAbort);
										issound = false;
									}
									if (mEventUtils.getType() == 2) {
										SkinUtils.getInstance().setBitMapImageForSwitch("/ic_head_forever.png", mHeadImageView, R.drawable.ic_head_forever);
									} else {
										SkinUtils.getInstance().setBitMapImageForSwitch("/ic_head_recent.png", mHeadImageView, R.drawable.ic_head_recent);
									}
								}
							}

							// Downward pulls at the top are consumed so the list itself does not
							// scroll while the header opens.
							if (y - mStartPositionY > 0) {
								return true;
							}
						}
					}
				} else {
					// With vertical scrolling not possible, the move goes to EventUtils and is
					// consumed.
					mEventUtils.scroll(ev);
					return true;
				}
			}
			break;
		}
		// All other events also reach EventUtils; on release its drag and scroll flags are cleared
		// after that call.
		mEventUtils.scroll(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			mEventUtils.setHorizontalScroll(false);
			mEventUtils.setVerticalScroll(false);
			mEventUtils.setIsDrag(false);
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Called by ScrollTask every tick: rows move under a finger parked at an edge, so swaps are
	 * re-tested only when y equals one of the two auto-scroll edges.
	 */
	public void onScroll() {
		if ((mPotionYForScroll == getHeight() - mDropTopY) || mPotionYForScroll == EventUtils.Dp2Px(getContext(), 60) - mDropTopY) {
			testAnimation(mPotionYForScroll, mEventAdater);
		}
	}

	/**
	 * Only the window's y changes; the overlay stays anchored at the left edge.
	 */
	private void dragView(int x, int y) {
		if (mDragView != null) {
			mLayoutParams.alpha = mAlpha;
			mLayoutParams.y = y - mDragPointY + mDragOffSetY;
			mWindowManager.updateViewLayout(mDragView, mLayoutParams);
		}
	}

	public void setpadding() {
		mHeadView.setPadding(0, 0, 0, 0);
	}

	/**
	 * Sets type 2 as the starting data type, then builds and hides the header before adding it as
	 * non-selectable position 0.
	 */
	private void init(Context context) {
		setDataType(2);
		mInflater = LayoutInflater.from(context);
		mHeadView = mInflater.inflate(R.layout.head, null);
		mHeadImageView = (ImageView) mHeadView.findViewById(R.id.head_backgroup_view);

		// Measured with UNSPECIFIED specs to get the header's natural height before it is laid
		// out.
		mHeadView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		mHeadContentHeight = mHeadView.getMeasuredHeight();
		mHeadView.setPadding(0, 0, 0, -mHeadContentHeight);
		addHeaderView(mHeadView, null, false);
	}

	/**
	 * Last ACTION_DOWN point in list coordinates, written by onInterceptTouchEvent.
	 */
	private int X = 0;
	private int Y = 0;
	private LongClickLisenter mClickLisenter = new LongClickLisenter() {

		@Override
		public void longClick(EventListItemView view) {
			// Drag begins only when allowed in EventUtils and the press started at least 30px from
			// the left edge.
			if (mEventUtils.isDrapEnable() && X >= 30) {
				mEventUtils.setView(view);
				mEventUtils.setIsDrag(true);
				Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(200);
				SoundEffect.getInstance().playEffect(EffectType.DragPickup);

				MobclickAgent.onEvent(getContext().getApplicationContext(), "evevtorder", "排序");
				// All three positions start at the pressed row; testAnimation then advances
				// mLastPosition away from mStartPosition.
				mDragPosition = mLastPosition = mStartPosition = pointToPosition(X, Y);
				if (mDragPosition != INVALID_POSITION) {
					ViewGroup v = (ViewGroup) getChildAt(mDragPosition - getFirstVisiblePosition());
					mDragPointX = X - v.getLeft();
					mDragPointY = Y - v.getTop();
					mDropTopY = v.getHeight() - mDragPointY;
					WindowManager manager = (WindowManager) getContext().getSystemService("window");
					mPhoneHeight = manager.getDefaultDisplay().getHeight();
					int boderHeight = getHeight();
					// mUpperBound and mLowerBound are the touch slop around the press, widened to
					// at least the middle third of the list.
					mUpperBound = Math.min(Y - mScaledTouchSlop, boderHeight / 3);
					mLowerBound = Math.max(Y + mScaledTouchSlop, boderHeight * 2 / 3);
					mDragStartPosition = mDragCurrentPostion = mDragPosition;
					v.setDrawingCacheEnabled(true);
					// Adapter index is list position minus one because of the header; that adapter
					// row is hidden while its snapshot floats.
					mEventAdater.setInvisibleItemPosition(mDragPosition - 1);
					Bitmap bm = Bitmap.createBitmap(v.getDrawingCache());
					startDragging(bm, X, Y);
				}
			}
		}

		@Override
		public void completeLisenter(String time, boolean isMoreContent) {
			int dragPosition = pointToPosition(X, Y);
			ViewGroup v = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
			mLayoutParams = new WindowManager.LayoutParams();
			mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			mDragPointX = X - v.getLeft();
			mDragPointY = Y - v.getTop();
			mLayoutParams.y = Y - mDragPointY + mDragOffSetY;
			mLayoutParams.width = LayoutParams.MATCH_PARENT;
			mLayoutParams.height = LayoutParams.WRAP_CONTENT;
			mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			mLayoutParams.format = PixelFormat.TRANSLUCENT;
			mLayoutParams.windowAnimations = 0;
			final View animationView = mInflater.inflate(R.layout.event_list_for_animation, null);
			initAnimationView(animationView, mEventAdater.getCopyItem(dragPosition), time, isMoreContent);
			mWindowManager.addView(animationView, mLayoutParams);

			// Travel is the smaller of the space below the row and row height times rows below.
			// Example: height 1000, row top 300 and 100 tall gives 600; 10 items at position 4
			// gives 100 x 6 = 600, so 600.
			int moveLength = getHeight() - v.getHeight() - v.getTop();
			Animation animation = new CompleteAnimation(mWindowManager, mLayoutParams, moveLength <= v.getHeight() * (mEventAdater.getCount() - dragPosition) ? moveLength : v.getHeight() * (mEventAdater.getCount() - dragPosition), animationView);
			animation.setDuration(600);
			v.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mEventUtils.dataChange();
					mWindowManager.removeView(animationView);
				}
			});
		}
		
		@Override
		public void toNotCompleteLisenter(String time, boolean isMoreContent, int toPostion) {
			int dragPosition = pointToPosition(X, Y);
			ViewGroup v = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
			mLayoutParams = new WindowManager.LayoutParams();
			mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			mDragPointX = X - v.getLeft();
			mDragPointY = Y - v.getTop();
			mLayoutParams.y = Y - mDragPointY + mDragOffSetY;
			mLayoutParams.width = LayoutParams.MATCH_PARENT;
			mLayoutParams.height = LayoutParams.WRAP_CONTENT;
			mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			mLayoutParams.format = PixelFormat.TRANSLUCENT;
			mLayoutParams.windowAnimations = 0;
			final View animationView = mInflater.inflate(R.layout.event_list_for_animation, null);
			// This overlay gets a skin background and 1dp padding that the completion overlay does
			// not.
			SkinUtils.getInstance().setColorForBg(5, animationView, R.drawable.background_complete);
			int santandart = EventUtils.Dp2Px(getContext(), 1);
			animationView.setPadding(santandart, santandart, santandart, santandart);
			
			initAnimationViewForComplete(animationView, mEventAdater.getCopyItem(dragPosition), time, isMoreContent);
			mWindowManager.addView(animationView, mLayoutParams);

			Animation animation = new CompleteAnimation(mWindowManager, mLayoutParams, v.getHeight() * (toPostion - dragPosition), animationView);
			animation.setDuration(600);
			v.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mEventUtils.dataChange();
					mWindowManager.removeView(animationView);
				}
			});
		}

		@Override
		public void onItemClik(EventModel event) {
			showDi(event);
		}
	};

	/**
	 * Also re-reads the adapter, which getAdapter returns wrapped in HeaderViewListAdapter because
	 * of the header.
	 */
	private void getSpacing() {
		int[] location0 = new int[2];
		int[] location1 = new int[2];
		// Children 1 and 2 are measured rather than 0 and 1, since child 0 can be the header; with
		// fewer than three children the earlier spacing is kept.
		ViewGroup dragViewGroup0 = (ViewGroup) getChildAt(1);
		ViewGroup dragViewGroup1 = (ViewGroup) getChildAt(2);
		HeaderViewListAdapter hList = (HeaderViewListAdapter) getAdapter();
		mEventAdater = (EventAdater) hList.getWrappedAdapter();
		if (dragViewGroup0 == null)
			return;
		dragViewGroup0.getLocationOnScreen(location0);
		if (dragViewGroup1 == null)
			return;
		dragViewGroup1.getLocationOnScreen(location1);
		mItemVerticalSpacing = Math.abs(location1[1] - location0[1]);
	}

	/**
	 * Walks one position at a time from mLastPosition to the row under y, sliding one neighbour
	 * per step with fill-after so it stays displaced. Example: mLastPosition 3 and y over row 5
	 * gives two steps, moving rows 4 and 5 up by the spacing.
	 */
	private void testAnimation(int y, EventAdater adapter) {
		int lastFlag = -1;
		int tempPosition = pointToPosition(0, y);
		mDragPosition = tempPosition;
		if (tempPosition != INVALID_POSITION && mEventAdater.isScrollInPosition(tempPosition)) {
			int MoveNum = tempPosition - mLastPosition;
			int xAbsOffset = 0;
			int yAbsOffset = 0;
			int count = Math.abs(tempPosition - mLastPosition);
			// Count is zero when the finger is still over mLastPosition, so nothing animates.
			for (int i = 1; i <= count; i++) {
				if (MoveNum > 0) {

					if (lastFlag == -1) {
						lastFlag = 0;
						mIsSameDragDirection = true;
					}
					if (lastFlag == 1) {
						lastFlag = 0;
						mIsSameDragDirection = !mIsSameDragDirection;
					}
					if (mIsSameDragDirection) {
						mHoldPosition = mLastPosition + 1;
					} else if (mStartPosition < tempPosition) {
						mHoldPosition = mLastPosition + 1;
						mIsSameDragDirection = !mIsSameDragDirection;
					} else {
						mHoldPosition = mLastPosition;
					}
					yAbsOffset = -mItemVerticalSpacing;
					mLastPosition++;
				} else {

					if (lastFlag == -1) {
						lastFlag = 1;
						mIsSameDragDirection = true;
					}
					if (lastFlag == 0) {
						lastFlag = 1;
						mIsSameDragDirection = !mIsSameDragDirection;
					}
					if (mIsSameDragDirection) {
						mHoldPosition = mLastPosition - 1;
					} else if (mStartPosition > tempPosition) {
						mHoldPosition = mLastPosition - 1;
						mIsSameDragDirection = !mIsSameDragDirection;
					} else {
						mHoldPosition = mLastPosition;
					}
					yAbsOffset = mItemVerticalSpacing;
					mLastPosition--;
				}
				// Positions are converted to child indexes; rows off screen give null and are not
				// animated.
				ViewGroup moveView = (ViewGroup) getChildAt(mHoldPosition - getFirstVisiblePosition());
				Animation animation;
				// A from-self animation leaves the row's place for the offset; a to-self animation
				// returns it from the opposite offset to its place.
				if (mIsSameDragDirection) {
					animation = getFromSelfAnimation(xAbsOffset, yAbsOffset);
				} else {
					animation = getToSelfAnimation(xAbsOffset, -yAbsOffset);
				}
				if (moveView != null) {
					moveView.startAnimation(animation);
				}
			}
		}
	}
	
	/**
	 * Plays the put-down sound and exchanges the two entries in the adapter's working copy.
	 */
	private void onChangeCopy(int from, int to, EventAdater adapter) {
		SoundEffect.getInstance().playEffect(EffectType.DragPutdown);
		adapter.exchangeCopy(from, to);
	}

	public Animation getFromSelfAnimation(int fromX, int fromY) {

		// Starts at the view's own position and ends at the absolute offset, held there by
		// fill-after.
		TranslateAnimation go = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, fromX, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, fromY);
		go.setFillAfter(true);
		go.setDuration(100);
		return go;
	}

	public Animation getToSelfAnimation(int fromX, int fromY) {

		// Starts at the absolute offset and ends back at the view's own position.
		TranslateAnimation go = new TranslateAnimation(Animation.ABSOLUTE, fromX, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, fromY, Animation.RELATIVE_TO_SELF, 0.0f);
		go.setFillAfter(true);
		go.setDuration(100);
		return go;
	}

	public EditText mMainEditText;

	public void setMainEditView(EditText mainEditView) {
		mMainEditText = mainEditView;
	}

	public Dialog mExplandDialog;
	public View mDialogExplanView;
	public EditText mContentEditText;
	private View mDialogMoveView;
	private MediaPlayer mMediaPlayer;

	/**
	 * Opens the expand dialog for an event, but only when no dialog from an earlier call is still
	 * showing.
	 */
	public void showDi(final EventModel mEventModel) {
		if (mMainEditText != null) {
			mMainEditText.clearFocus();
		}
		if (mExplandDialog == null || !mExplandDialog.isShowing()) {
			mDialogExplanView = LayoutInflater.from(getContext()).inflate(R.layout.event_dialog_list_item, null);
			mDialogExplanView.setBackgroundResource(R.drawable.Transparent_default);
			mContentEditText = (EditText) mDialogExplanView.findViewById(R.id.expand_content);

			explanItem(mDialogExplanView, mEventModel);

			final View explandView = mDialogExplanView.findViewById(R.id.content_drop_item);
			explandView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mExplandDialog = new Dialog(getContext(), R.style.dilog_style);

			// 拖動
			int x = X;
			int y = Y;
			// The row is found from the last ACTION_DOWN point, so this relies on X and Y still
			// matching the clicked item.
			int positon = pointToPosition(x, y);
			ViewGroup v = (ViewGroup) getChildAt(positon - getFirstVisiblePosition());

			mDragPointX = x - v.getLeft();
			mDragPointY = y - v.getTop();
			// Snapshot margin: the row's top in list coordinates plus 50dp.
			final int top = y - mDragPointY + EventUtils.Dp2Px(getContext(), 50);
			v.setDrawingCacheEnabled(true);
			final Bitmap moveBitm = Bitmap.createBitmap(v.getDrawingCache());
			mDialogMoveView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_move_layout, null);
			final ImageView imageView = (ImageView) mDialogMoveView.findViewById(R.id.dialog_imageview);
			imageView.setImageBitmap(moveBitm);
			LinearLayout.LayoutParams pa = (LinearLayout.LayoutParams) imageView.getLayoutParams();

			pa.topMargin = top;
			// Shown before setContentView, then focus goes to the content editor.
			mExplandDialog.show();
			mExplandDialog.setContentView(mDialogExplanView);

			mContentEditText.requestFocus();

			mDialogExplanView.setBackgroundResource(R.drawable.transparent_dialog);

			// One-shot flag: auto-plays the first recording with index 0 of the lists explanItem
			// just filled, so at least one recording row must exist.
			if (Constant.isPlayFirstRecorder) {
				contents.clearFocus();
				if (mPlayRecorder == null) {
					mPlayRecorder = PlayRecorder.getInstance();
				}
				mPlayRecorder.setSubUnitAndStartRecorder(v1s.get(0), recoderDeaultViews.get(0), topDialogRecorderView.get(0), paStrings.get(0), timeViews.get(0), allTimeViews.get(0), timeForPcmResults.get(0));
				Constant.isPlayFirstRecorder = false;
			}

			mDialogExplanView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					closeDialog(imageView, explandView, moveBitm, top, mEventModel);
				}
			});
			// Back is consumed on both key down and up, but the close runs only on up so it
			// happens once.
			mExplandDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean onBackPressed = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						onBackPressed = true;
						if (event.getAction() == KeyEvent.ACTION_UP) {
							closeDialog(imageView, explandView, moveBitm, top, mEventModel);
						}

					}

					return onBackPressed;
				}
			});
			mExplandDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					// On dismiss an event with empty text is deleted when audio and images are
					// both null, or both empty strings; one null with one empty keeps it.
					if (mEventModel.getE_contents()!=null && mEventModel.getE_contents().equals("")) {
						if (mEventModel.getE_audio()==null && mEventModel.getE_images()==null) {
							dbManager.deletewj_events(mEventModel.getId(), -1, EventUtils.getInstance().getType());
							mEventAdater.removeItem(mEventModel);
							mEventAdater.notifyDataSetChanged();
						}else if (mEventModel.getE_audio()!=null && mEventModel.getE_images()!=null && mEventModel.getE_audio().equals("") && mEventModel.getE_images().equals("")) {
							dbManager.deletewj_events(mEventModel.getId(), -1, EventUtils.getInstance().getType());
							mEventAdater.removeItem(mEventModel);
							mEventAdater.notifyDataSetChanged();
						}
					}
				}
			});
		}
	}

	/**
	 * Saves the typed text to the database and the model first, so the empty check below sees the
	 * edited content.
	 */
	private void closeDialog(final ImageView imageView, final View explandView, final Bitmap moveBitm, final int top, final EventModel mEventModel) {
		SoundEffect.getInstance().playEffect(EffectType.InsertAbort);
		if (mPlayRecorder != null) {
			mPlayRecorder.stopMusic();
			mPlayRecorder.stop();
		}
		InputMethodManager m = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(mContentEditText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

		DBManager.getInstance().updataEventContent(mEventModel.getId(), mContentEditText.getText().toString());
		mEventModel.setE_contents(mContentEditText.getText().toString());

		// Deletes only when text, audio and images are all non-null and empty; dismissing
		// afterwards also runs the dismiss listener's check.
		if (mEventModel.getE_contents()!=null && mEventModel.getE_audio()!=null && mEventModel.getE_images()!=null &&mEventModel.getE_contents().equals("") && mEventModel.getE_audio().equals("")
				&& mEventModel.getE_images().equals("")) {
			
			System.out.println("========删除空记事=========");
			dbManager.deletewj_events(mEventModel.getId(), -1, EventUtils.getInstance().getType());
			mEventAdater.removeItem(mEventModel);
		}
		mEventAdater.notifyDataSetChanged();
		mExplandDialog.dismiss();
	}

	EditText contents;

	/**
	 * Fills the dialog for one event; the recording lists are cleared first so indexes match only
	 * this event's rows.
	 */
	public void explanItem(final View mView, final EventModel mEventModel) {
		v1s.clear();
		recoderDeaultViews.clear();
		timeViews.clear();
		allTimeViews.clear();
		topDialogRecorderView.clear();
		timeForPcmResults.clear();
		paStrings.clear();
		View eventDialogBg = mView.findViewById(R.id.event_dialog_bg);// 背景
		View topView1 = mView.findViewById(R.id.top_view);// 置顶
		// Importance 2 shows the top marker on a tinted background; any other value uses white.
		if (mEventModel.getE_isimport() == 2) {
			topView1.setVisibility(View.VISIBLE);
			eventDialogBg.setBackgroundColor(Color.parseColor("#fffbe4"));

		} else {
			topView1.setVisibility(View.GONE);
			eventDialogBg.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		mView.findViewById(R.id.dialog_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundEffect.getInstance().playEffect(EffectType.Pop);
				MobclickAgent.onEvent(getContext(), "showevent", "记事查看");
				DBManager.getInstance().updataEventContent(mEventModel.getId(), mContentEditText.getText().toString());
				mEventModel.setE_contents(mContentEditText.getText().toString());
				mEventAdater.notifyDataSetChanged();
				if (mPlayRecorder != null) {
					mPlayRecorder.stopMusic();
					mPlayRecorder.stop();
				}
				if (mExplandDialog != null) {
					// The dismiss listener is removed first so handing off to the editor never
					// deletes an empty event.
					mExplandDialog.setOnDismissListener(null);
					mExplandDialog.dismiss();
				}
				Intent intent = new Intent();
				System.out.println("=======dialog_edit=======");
				intent.setClass(getContext(), EditActivity.class);
				intent.putExtra("eventid", mEventModel.getId());
				intent.putExtra("top", mEventModel.getE_isimport());
				intent.putExtra("contxt", mEventModel.getE_contents());
				intent.putExtra("image", mEventModel.getE_images());
				intent.putExtra("ad", mEventModel.getE_audio());
				intent.putExtra("editcreat", "editf");
				Constant.isStopPlayForPcm=false;
				getContext().startActivity(intent);
			}
		});

		final EditText content = (EditText) mView.findViewById(R.id.expand_content);
		contents = content;
		// Current text size is converted from px to dip and passed through the skin's size
		// setting.
		content.setTextSize(SkinUtils.getInstance().getTextSize(com.evbevan.weiji.tool.Util.px2dip(mContext, content.getTextSize())));

		content.setText(mEventModel.getE_contents());
		// Cursor goes to the end of the text; this needs non-null contents.
		content.setSelection(mEventModel.getE_contents().length());

		HorizontalListView scrollView = (HorizontalListView) mView.findViewById(R.id.image_row);

		final View v = mView.findViewById(R.id.reminding_time);
		
		// Reminder row appears only with a bin whose hours are not -1 and whose active flag is 1.
		if (mEventModel.getBin()!= null && mEventModel.getBin().getHours()!= -1 && mEventModel.getBin().getActive() == 1) {
			v.setVisibility(View.VISIBLE);
			TextView text = (TextView) mView.findViewById(R.id.remind_id_textview);
			text.setText(com.evbevan.weiji.tool.Util.getTimeStringForReminds(mEventModel.getBin(),getContext()));
		}else {
			v.setVisibility(View.GONE);
		}
		String images = mEventModel.getE_images();
		if (images != null && !images.equals("")) {
			// Image paths are separated by ';' and shown in the horizontal row.
			GalleryAdapter mAdapter = new GalleryAdapter(images.split(";"), LayoutInflater.from(getContext()), getContext());
			scrollView.setAdapter(mAdapter);
		} else {
			scrollView.setVisibility(View.GONE);
		}

		LinearLayout recorderLayout = (LinearLayout) mView.findViewById(R.id.recorder_show_layout);
		recorderLayout.removeAllViews();
		DBManager dbManager = DBManager.getInstance();
		String rList = dbManager.queryE_Reserve(mEventModel.getId());
		if (!TextUtils.isEmpty(rList)) {
			TextView abstractView = (TextView) mView.findViewById(R.id.abstract_view);
			abstractView.setTextSize(SkinUtils.getInstance().getTextSize(com.evbevan.weiji.tool.Util.px2dip(mContext, abstractView.getTextSize())));
			abstractView.setVisibility(View.VISIBLE);
			abstractView.setText(rList);
		}
		// 每段录音为 路径#时长#转写文字，以;分隔
		String recoderPath = mEventModel.getE_audio();
		if (recoderPath != null) {
			// The split gives one entry per recording, and each entry is split by '#' into path,
			// duration and text fields.
			String[] recoderPaths = recoderPath.split(";");
			String recorderAllTime = "0";
			if (recoderPaths.length >= 1) {
				if (!recoderPaths[0].equals("")) {
					String[] timeForPcm = new String[recoderPaths.length];
					for (int i = 0; i < recoderPaths.length; i++) {
						String[] recorderPathss = recoderPaths[i].split("#");
						if (recorderPathss.length > 1 && !recorderPathss[1].equals("")) {
							timeForPcm[i] = recorderPathss[1];
							// recorderAllTime keeps the last non-empty duration seen, so an entry
							// without one shows the previous entry's total.
							recorderAllTime = recorderPathss[1];
						} else {
							timeForPcm[i] = "0";
						}

						if (!recorderPathss[0].equals("")) {
							// Entries whose path is not a file add no row, but their slot in
							// timeForPcm is still filled.
							if (com.evbevan.weiji.tool.Util.isFile(recorderPathss[0])) {
									if (recorderPathss[0].contains(".mp3")) {
										if (mMediaPlayer == null) {
											mMediaPlayer = new MediaPlayer();
										}
										// An mp3 is prepared only to read its duration; on failure
										// the player is released and nulled so the stored duration
										// is used instead.
										try {
											mMediaPlayer.setDataSource(recorderPathss[0]);
											mMediaPlayer.prepare();
										} catch (Exception e) {
											e.printStackTrace();
											mMediaPlayer.release();
											mMediaPlayer = null;
										}
									}
								View ceshi = mInflater.inflate(R.layout.recorder_item_layout, null);
								final SeekBar v1 = (SeekBar)ceshi.findViewById(R.id.seek);
								v1s.add(v1);
								final ImageView imageView = (ImageView) ceshi.findViewById(R.id.recorder_delete_view);
								topDialogRecorderView.add(imageView);
								if (mSeekDrawable == null) {
									mSeekDrawable = this.getResources().getDrawable(R.drawable.ic_recorder_seek_p);
									// The thumb is scaled once and shared by every row: height
									// 10dp, width kept in proportion, so a 40x20 drawable becomes
									// 20dp x 10dp.
									imageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
									int nh = EventUtils.Dp2Px(getContext(), 10);
									int nw = mSeekDrawable.getIntrinsicWidth() * nh / mSeekDrawable.getIntrinsicHeight();
									mSeekDrawable = com.evbevan.weiji.tool.Util.zoomDrawable(mSeekDrawable, nw, nh);
								}
								v1.setThumb(mSeekDrawable);
								final String paString = recorderPathss[0];
								paStrings.add(recorderPathss[0]);
								final View recoderDeaultView = ceshi.findViewById(R.id.default_layout_recorder);
								recoderDeaultViews.add(recoderDeaultView);
								final int radionum = recorderPathss[0].lastIndexOf("/");
								// The file name after the last '/' is passed to Util.getDate for
								// the creation-time label.
								String radioname = recorderPathss[0].substring(radionum + 1, recorderPathss[0].length());
								final TextView recoderTime = (TextView) ceshi.findViewById(R.id.recorder_time_text);
								final TextView recoderCreatTime = (TextView) ceshi.findViewById(R.id.recorder_create_time);
								recoderCreatTime.setText(com.evbevan.weiji.tool.Util.getDate(radioname));
								TextView recorderToWord = (TextView) ceshi.findViewById(R.id.recorder_to_word);
								if (recorderPathss.length > 2) {
									if (!recorderPathss[2].equals("")) {
										recorderToWord.setText(recorderPathss[2]);
									}
								}

								final TextView times = (TextView) ceshi.findViewById(R.id.recorder_play_time);
								timeViews.add(times);
								final TextView allTimes = (TextView) ceshi.findViewById(R.id.recorder_play_time_all);
								// Total seconds split into minutes and seconds, e.g. 125 gives 2
								// and 5; a non-numeric duration makes parseInt throw.
								int xs = Integer.parseInt(recorderAllTime);
								int min = xs / 60;
								int second = xs % 60;
								allTimes.setText(NumberHelper.LeftPad_Tow_Zero(min) + ":" + NumberHelper.LeftPad_Tow_Zero(second) + "s");
								allTimeViews.add(allTimes);
								allTimes.setVisibility(View.VISIBLE);
								// An mp3 player that prepared gives the duration in seconds and is
								// released here; otherwise the stored duration field is used when
								// present.
								if (recorderPathss[0].contains(".mp3") && mMediaPlayer != null) {
									recoderTime.setText(com.evbevan.weiji.tool.Util.formatLongToTimeStrInsert((mMediaPlayer.getDuration()/1000)));
									mMediaPlayer.release();
								}else {
									if (recorderPathss.length > 1) {
										if (!recorderPathss[1].equals("")) {
											recoderTime.setText(com.evbevan.weiji.tool.Util.formatLongToTimeStrInsert(Integer.parseInt(recorderPathss[1])));
										}
									}
								}
								final String timeForPcmResult = new String(timeForPcm[i]);
								timeForPcmResults.add(timeForPcmResult);
								// Tapping the row's default area starts playback of this recording
								// with its views and stored duration.
								recoderDeaultView.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View view) {
										content.clearFocus();
										if (mPlayRecorder == null) {
											mPlayRecorder = PlayRecorder.getInstance();
										}
										Constant.isStopPlayForPcm=true;
										mPlayRecorder.setSubUnitAndStartRecorder(v1, recoderDeaultView, imageView, paString, times, allTimes, timeForPcmResult);
									}
								});
								imageView.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View view) {
										content.clearFocus();
										if (mPlayRecorder == null) {
											mPlayRecorder = PlayRecorder.getInstance();
										}
										mPlayRecorder.playForButton(v1, recoderDeaultView, imageView, paString, times, allTimes, timeForPcmResult);
									}
								});

								recorderLayout.addView(ceshi);
							}
							// Cleared after each recording path so the next mp3 gets a new player.
							mMediaPlayer = null;
						}

					}
				}
			}
		}
	}

	/**
	 * Callbacks the item views raise through EventUtils: long press, moving to complete or back,
	 * and a plain click.
	 */
	public interface LongClickLisenter {
		public void longClick(EventListItemView v);
		public void completeLisenter(String endTime, boolean isMoreContent);
		public void toNotCompleteLisenter(String endTime, boolean isMoreContent, int toPostion);
		public void onItemClik(EventModel event);
	}

	public interface SwitchTypeListener {
		/**
		 * 当任务类型改变时调用
		 * 
		 * @param type
		 *            返回切换后的类型
		 */
		public void onTypeChange(int type);
	}

	/**
	 * Waits 400ms off the main thread, then shows the soft keyboard for the given EditText on the
	 * main thread.
	 */
	class MyAysTast extends AsyncTask<View, String, View> {
		@Override
		protected View doInBackground(View... params) {
			try {
				Thread.sleep(400);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(View result) {
			InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(result, 2);
			((EditText) result).requestFocus(((EditText) result).getText().toString().length());
			super.onPostExecute(result);
		}
	}

	/**
	 * Auto-scroll loop: every 30ms it publishes a tick until cancelled, and each tick runs on the
	 * main thread.
	 */
	class ScrollTask extends AsyncTask<Integer, String, String> {

		@Override
		protected String doInBackground(Integer... params) {
			while (!isCancelled()) {
				publishProgress("");
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			if (!isCancelled()) {
				onScroll();
				// Upward scrolling stops once the first visible position is not scrollable, such
				// as the header.
				if (!mEventAdater.isScrollInPosition(getFirstVisiblePosition()) && mScroll < 0) {
					smoothScrollBy(0, 0);
					return;
				}
				// Scrolls by mScroll over 30ms, matching the tick interval; a zero mScroll moves
				// nothing.
				smoothScrollBy(mScroll, 30);
			}
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Notified on release with the drag's start and current positions.
	 */
	public interface DropViewListener {
		public void drop(int from, int to);

	}

	private ScrollTask mScrollTask;
	private DropViewListener mDropViewListener;

	/**
	 * Styles the overlay for a move back to not-complete: delete marks hidden, not-complete
	 * colors, and the time group hidden when no time is given.
	 */
	private void initAnimationViewForComplete(View animationView, EventModel event, String time, boolean isMoreContent) {
		animationView.findViewById(R.id.delete_view).setVisibility(View.GONE);
		animationView.findViewById(R.id.delete_view_time).setVisibility(View.GONE);
		TextView textView = (TextView) animationView.findViewById(R.id.head_tipsTextView);
		textView.setTextColor(EventUtils.getNotCompleteColor());
		textView.setText(event.getE_contents());
		if (time != null && !time.equals("")) {
			TextView timview = (TextView) animationView.findViewById(R.id.time_show);
			timview.setTextColor(EventUtils.getNotCompleteTimeColor());
			timview.setText(time);
		} else {
			animationView.findViewById(R.id.time_grounp).setVisibility(View.GONE);
		}
		SkinUtils.getInstance().setColorForBg(2, animationView.findViewById(R.id.item_background), R.drawable.background_default_color);
		animationView.findViewById(R.id.more_content).setVisibility(isMoreContent ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Styles the overlay for completion: delete marks shown and complete colors, with the same
	 * time and more-content handling.
	 */
	private void initAnimationView(View animationView, EventModel event, String time, boolean isMoreContent) {

		animationView.findViewById(R.id.delete_view).setVisibility(View.VISIBLE);
		animationView.findViewById(R.id.delete_view_time).setVisibility(View.VISIBLE);
		TextView textView = (TextView) animationView.findViewById(R.id.head_tipsTextView);
		textView.setTextColor(EventUtils.getCompleteColor());
		textView.setText(event.getE_contents());
		if (time != null && !time.equals("")) {
			TextView timview = (TextView) animationView.findViewById(R.id.time_show);
			timview.setTextColor(EventUtils.getCompleteTimeColor());
			timview.setText(time);
		} else {
			animationView.findViewById(R.id.time_grounp).setVisibility(View.GONE);
		}
		animationView.findViewById(R.id.more_content).setVisibility(isMoreContent ? View.VISIBLE : View.INVISIBLE);
	}

}
