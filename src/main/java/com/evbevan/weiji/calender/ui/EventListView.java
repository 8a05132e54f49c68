/*
 * A ListView of calendar events that hands its touch stream to the shared EventUtils singleton and
 * lets the user long-press an event and drag it onto a calendar date. Each constructor registers
 * the anonymous listener with EventUtils, and EventUtils calls back into it. A long press
 * snapshots the item into a floating WindowHelper. TYPE_DROP callbacks track the date under the
 * finger. Any other type removes the window, stores a reminder for the dropped event on that date,
 * schedules its alarm and shows an add-reminds popup. The fragment set through setFragmengt is
 * used without null checks in the drag path, so it must be set before a drag starts.
 */
package com.evbevan.weiji.calender.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.calender.adapter.CalendarGridViewAdapter;
import com.evbevan.weiji.calender.model.CalendarModel;
import com.evbevan.weiji.calender.util.EventUtils;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.fragment.EditActivity;
import com.evbevan.weiji.fragment.RemindsEditActivity;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.model.TimeBin;
import com.evbevan.weiji.tool.Constant;
import com.evbevan.weiji.tool.EffectType;
import com.evbevan.weiji.tool.SoundEffect;
import com.evbevan.weiji.tool.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;

public class EventListView extends ListView {
	private CalendarFragment mCalendarFragment;
	private int mStartPositionY = 0;
	private int mPotionYForScroll = -1;
	private int mNotifyHeight = -1;
	private MotionEvent mCurrtEvent;
	private EventModel mCurrtModel;
	private WindowHelper mDragWindow;
	private WindowHelper mAddRminds;
	private EventUtils mEventUtils;
	private int mDropTopY;
	private int mDownX;
	/**
	 * A drag starts only when EventUtils allows dragging and the finger went down at least 30 px
	 * from the left edge; mDownX is recorded in onInterceptTouchEvent.
	 */
	private LongClickLisenter mClickLisenter = new LongClickLisenter() {
		@Override
		public void longClick(EventListItemView view, MotionEvent event) {
			if (mEventUtils.isDrapEnable() && mDownX >= 30) {
				EventListItemView.isMoveCalItem = false;
				mCurrtEvent = event;
				mEventUtils.setView(view);
				mEventUtils.setIsDrag(true);
				// The drawing cache must be enabled for getDrawingCache to return the bitmap that
				// the floating window shows.
				view.setDrawingCacheEnabled(true);
				Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
				ImageView imageView = new ImageView(getContext());
				imageView.setImageBitmap(bitmap);
				imageView.setBackgroundResource(R.drawable.ic_drog_bg);

				int dp = EventUtils.Dp2Px(getContext(), 3);
				imageView.setPadding(dp, dp, dp, dp);

				// When the fragment type is 3 this returns early, so no drag window is shown and
				// mCurrtModel is cleared.
				setIsLongTouch(true, view.getEventModel(), imageView);
				((Vibrator) getContext().getSystemService(getContext().VIBRATOR_SERVICE)).vibrate(200);
				SoundEffect.getInstance().playEffect(EffectType.DragPickup);
			}
		}

		@Override
		public void completeLisenter(String time, boolean isMoreContent) {
		}

		@Override
		public void toNotCompleteLisenter(String time, boolean isMoreContent, int toPostion) {
		}

		// A CalendarModel opens the almanac through the fragment, and an EventModel opens
		// EditActivity with the event's id, content, media and type as extras.
		@Override
		public void onItemClik(Object model) {
			if (model != null && model instanceof CalendarModel) {
				mCalendarFragment.startLaoHuangli((CalendarModel) model);
			}
			if (model != null && model instanceof EventModel) {
				EventModel eModel = (EventModel) model;
				Intent intent = new Intent();
				intent.setClass(getContext(), EditActivity.class);
				intent.putExtra("eventid", eModel.getId());
				intent.putExtra("top", eModel.getE_isimport());
				intent.putExtra("contxt", eModel.getE_contents());
				intent.putExtra("image", eModel.getE_images());
				intent.putExtra("ad", eModel.getE_audio());
				intent.putExtra("editcreat", "editf");
				intent.putExtra("type", eModel.getType_id());
				Constant.isStopPlayForPcm = false;
				getContext().startActivity(intent);
			}
		}

		// TYPE_DROP arrives while the finger moves; every other type is treated as the release.
		public void dropLisenter(MotionEvent e, EventModel model, int type) {
			if (type == EventListView.LongClickLisenter.TYPE_DROP) {
				if (mDragWindow != null && mDragWindow != null) {
					// The raw y is shifted up 40 px before the date lookup, as on release below;
					// ACTION_UP in onTouchEvent uses no offset.
					Date d = mCalendarFragment.getDate((int) e.getRawX(), (int) e.getRawY() - 40);
					if (d != null) {
						// These static flags mark that calendar views need refreshing during a
						// drag; onTouchEvent clears them on ACTION_UP.
						caleanderViewRefresh = true;
						caleanderEventViewRefresh = true;
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(d);
						mCalendarFragment.setSelectTime(calendar);
						mCalendarFragment.refrenshDate(d);
					}
					mDragWindow.refrenshUI(e);
				}
			} else {
				// The drag window is removed on release even when no date is under the finger.
				if (mDragWindow != null)
					mDragWindow.reMove();
				if (mCurrtModel != null) {
					Date d = mCalendarFragment.getDate((int) e.getRawX(), (int) e.getRawY() - 40);
					TimeBin bin;
					if (d != null) {
						bin = new TimeBin();
						// Date.getYear counts from 1900 and getMonth is zero-based, so January is
						// stored as month 1.
						bin.setYear(d.getYear() + 1900);
						bin.setMouth(d.getMonth() + 1);
						bin.setDay(d.getDate());
						bin.setEventId(mCurrtModel.getId());
						bin.setActive(2);
						DBManager db = DBManager.getInstance();
						db.insertE_Remid(bin.getEventId(), bin, System.currentTimeMillis());
						Util.sendAlarm(getContext(), bin);
						// The popup lets the user open the reminder editor for the event just
						// dropped.
						initAddReminds();
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(d);
						mCalendarFragment.setSelectTime(calendar);
						mCalendarFragment.refrenshDate(1);

						mCalendarFragment.refrenshListDate(calendar);
						mCalendarFragment.getActivity().sendBroadcast(new Intent("claender_view_refresh"));
						MobclickAgent.onEvent(getContext(), "calendarremind", "拖动事项创建提醒");
					}
				}
				// The drag ends here even when there is no model or no date.
				mEventUtils.setIsDrag(false);
			}
		}
	};
	/**
	 * These flags are static, so every EventListView instance shares them.
	 */
	public static boolean caleanderViewRefresh = false;
	public static boolean caleanderEventViewRefresh = false;

	/**
	 * All three constructors do the same setup: they fetch the EventUtils singleton and register
	 * this view's listener with it.
	 */
	public EventListView(Context context) {
		super(context);
		mEventUtils = EventUtils.getInstance();
		mEventUtils.setLongClickLisenter(mClickLisenter);
		setItemsCanFocus(false);
	}

	public EventListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEventUtils = EventUtils.getInstance();
		mEventUtils.setLongClickLisenter(mClickLisenter);
		setItemsCanFocus(false);
	}

	public EventListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mEventUtils = EventUtils.getInstance();
		mEventUtils.setLongClickLisenter(mClickLisenter);
		setItemsCanFocus(false);

	}

	/**
	 * mStartPositionY is reset on each intercepted event so that onTouchEvent records a fresh
	 * start y while the first row is visible.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		mStartPositionY = -1;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = (int) ev.getX();
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean reChange = true;
		mCurrtEvent = ev;
		if (getFirstVisiblePosition() == 0 && mStartPositionY == -1) {
			mStartPositionY = (int) ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// While a finger is down the grid adapter is told not to refresh; UP and CANCEL lift
			// this again.
			CalendarGridViewAdapter.forbidReflesh = true;

			mEventUtils.setVerticalScroll(false);
			mEventUtils.setHorizontalScroll(false);
			mEventUtils.scroll(ev);
			break;

		case MotionEvent.ACTION_CANCEL:
			CalendarGridViewAdapter.forbidReflesh = false;
			mEventUtils.setVerticalScroll(false);
			break;

		// On release the date under the finger becomes the selected date, and the list and
		// calendar refresh.
		case MotionEvent.ACTION_UP:
			CalendarGridViewAdapter.forbidReflesh = false;
			EventListView.caleanderViewRefresh = false;
			EventListView.caleanderEventViewRefresh = false;
			mEventUtils.setVerticalScroll(false);
			if (mCalendarFragment != null) {
				Date d = mCalendarFragment.getDate((int) ev.getRawX(), (int) ev.getRawY());
				Calendar calendar = Calendar.getInstance();
				if (d != null) {
					calendar.setTime(d);
					mCalendarFragment.setSelectTime(calendar);
					mCalendarFragment.refrenshDate(1);
					mCalendarFragment.refrenshListDate();
				}
			}
			caleanderViewRefresh = false;
			caleanderEventViewRefresh = false;
			mEventUtils.setHorizontalScroll(false);
			mEventUtils.setVerticalScroll(false);
			break;
		case MotionEvent.ACTION_MOVE:
			// During a drag, or when EventUtils rules out vertical scrolling, the move goes only
			// to EventUtils and the ListView does not scroll.
			if (mEventUtils.isDrag()) {
				mEventUtils.scroll(ev);
				return reChange;
			}
			
			if (!mEventUtils.isMayVerticalScroll()) {
				mEventUtils.scroll(ev);
				return reChange;
			}
			mEventUtils.setVerticalScroll(true);
			break;
		}
		mEventUtils.scroll(ev);
		reChange = super.onTouchEvent(ev);
		return reChange;
	}

	public void setFragmengt(CalendarFragment fragment) {
		mCalendarFragment = fragment;
	}

	/**
	 * The status bar height is fetched once and cached. The drag window is created on the first
	 * long press and reused on later ones through changeShowView.
	 */
	private void setIsLongTouch(boolean enable, EventModel model, View view) {
		if (mCalendarFragment.getCurrtType() == 3) {
			mCurrtModel = null;
			return;
		}
		mCurrtModel = model;
		if (mNotifyHeight == -1) {
			mNotifyHeight = mCalendarFragment.getStatusBarHeight();
		}

		View ground = LayoutInflater.from(getContext()).inflate(R.layout.calendar_long_layout, null);
		LinearLayout layout = (LinearLayout) ground.findViewById(R.id.item_ground);
		layout.addView(view);
		if (mDragWindow == null) {
			mDragWindow = new WindowHelper(getContext(), mCurrtEvent, ground, mNotifyHeight,
					2, -1);
		} else {
			mDragWindow.changeShowView(getContext(), mCurrtEvent, ground);
		}
	}

	/**
	 * Any open popup is removed before a new one is built. Tapping item_ground opens
	 * RemindsEditActivity for mCurrtModel, and tapping anywhere else only dismisses the popup.
	 */
	private void initAddReminds() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.calendar_event_add_reminds, null);
		view.findViewById(R.id.item_ground).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrtModel != null) {
					Intent i = new Intent();
					i.putExtra("eventid", mCurrtModel.getId());
					i.putExtra("eventname", mCurrtModel.getE_contents());
					i.putExtra("cometype", "aa");
					i.setClass(getContext(), RemindsEditActivity.class);
					getContext().startActivity(i);
				}

				if (mAddRminds != null) {
					mAddRminds.reMove();
				}
			}
		});
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAddRminds != null) {
					mAddRminds.reMove();
				}
			}
		});
		if (mAddRminds != null) {
			mAddRminds.reMove();
		}
		mAddRminds = new WindowHelper(getContext(), mCurrtEvent, view, mNotifyHeight, 1,
				getWidth());
	}

	public void onScroll() {
		if (mPotionYForScroll != getHeight() - mDropTopY)
			EventUtils.Dp2Px(getContext(), 60);
	}

	/**
	 * TYPE_DROP (1) reports moves and TYPE_UP (2) reports the release.
	 */
	public interface LongClickLisenter {
		static final int TYPE_DROP = 1;
		static final int TYPE_UP = 2;

		void longClick(EventListItemView view, MotionEvent event);

		void completeLisenter(String time, boolean isMoreContent);

		void toNotCompleteLisenter(String time, boolean isMoreContent, int toPostion);

		void onItemClik(Object model);

		void dropLisenter(MotionEvent event, EventModel model, int type);
	}
}
