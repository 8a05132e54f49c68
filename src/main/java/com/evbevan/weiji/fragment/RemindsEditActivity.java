/*
 * Lets the user pick a date and a time of day for one event's reminder, then either saves and
 * schedules it or hands it back to the event editor that opened this screen. onCreate binds the
 * skinned controls and loads the event's TimeBin from DBManager. initData then picks a start date
 * for one of three cases: no stored reminder, an active one, or an inactive one. Taps on a month
 * grid, month swipes, a year/month/day wheel overlay and a TimeSelectView all write into the
 * shared mMonthViewCurrent* fields and mTimeSet; the grid builders read those fields back.
 * remindsFinsh copies the pending hour, repeat, type and sound into mTimeSet through
 * updateTimeSet, stores it or returns it to the caller, broadcasts a refresh and finishes.
 */
package com.evbevan.weiji.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevan.weiji.R;
import com.evbevan.weiji.WeijiApplication;
import com.evbevan.weiji.animation.ShowDateSetAnimation;
import com.evbevan.weiji.calender.adapter.RemindsCalendarAdapter;
import com.evbevan.weiji.calender.ui.RemindsCalenderView;
import com.evbevan.weiji.calender.util.NumberHelper;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.model.TimeBin;
import com.evbevan.weiji.tool.EventUtils;
import com.evbevan.weiji.tool.ProcessManager;
import com.evbevan.weiji.tool.ScreenManager;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.tool.Util;
import com.evbevan.weiji.view.CalendarRemindGridView;
import com.evbevan.weiji.view.SkinImageView;
import com.evbevan.weiji.view.TimeSelectView;
import com.evbevan.weiji.wheel.NumericWheelAdapter;
import com.evbevan.weiji.wheel.OnWheelChangedListener;
import com.evbevan.weiji.wheel.OnWheelScrollListener;
import com.evbevan.weiji.wheel.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Listens for four kinds of input: view clicks, month-grid swipes and taps from
 * RemindsCalenderView, hour and minute changes from TimeSelectView, and the settings button in
 * TimeSelectView.
 */
public class RemindsEditActivity extends Activity implements View.OnClickListener,
		RemindsCalenderView.RemindsCalendarLisener,
		TimeSelectView.OnTimeChangeListener,
		TimeSelectView.OnSetButtonListener {

	private RemindsCalenderView mCalanderView;// 日历
	private static TimeSelectView mTimeSelectView;
	private ImageButton mFinshBtn;
	/**
	 * The reminder being edited. initData loads it (or replaces it with the caller's copy), the
	 * date pickers set its year, 1-based month and day, and updateTimeSet fills in the rest before
	 * remindsFinsh stores it or returns it.
	 */
	private TimeBin mTimeSet = null;// 当前闹钟
	/**
	 * When true, remindsFinsh takes the branch that marks the reminder inactive instead of
	 * checking and scheduling its next time.
	 */
	private boolean mIsCancelReminds = false;// 是否取消提醒
	/**
	 * Only read in edit mode: when true, a next time at or before now is still returned to the
	 * caller instead of being rejected with a toast.
	 */
	private boolean mIsClockTime;
	// 当前的选择

	private int mCurrtRepeat = 1;
	private int mCurrtType = 1;
	private String mSoundUrl = null;

	private LinearLayout mRemindsDateSet;// 日期控制器
	private TextView mDateSetShowDate;// 显示的日期
	private WheelView mYearWheel;
	private WheelView mMouthWheel;// 月份
	private WheelView mDayWheel;

	private SkinImageView mDeleteRemind;

	/**
	 * Hour and minute chosen so far. initData seeds them and onTimeChange updates them; mTimeSet
	 * sees them only when updateTimeSet runs.
	 */
	private int mHour;
	private int mMinute;
	private SkinImageView mModifyRemind;

	private RelativeLayout mIsSetRemindsBg;

	boolean mIsShowCancelTime = false;
	/**
	 * Overlay that holds the date wheels, and the WindowManager it is attached to. showDateSelect
	 * sets both, and closeDateSet removes the view, so closeDateSet needs showDateSelect to have
	 * run first.
	 */
	private View mDateView;
	private WindowManager mWindowManager;

	private TextView mTopDayView;

	/**
	 * First-of-month anchor for the month grids. Each swipe moves it by one month in notifyUpdata,
	 * and setPrev/NextViewItemForMonth re-anchor it first.
	 */
	private Calendar mCalStartDate = Calendar.getInstance();
	/**
	 * Last date tapped in a month grid; only the year, month and day are set here.
	 */
	private Calendar mSelectTime = Calendar.getInstance();
	/**
	 * getCalenderDatas subtracts this from DAY_OF_WEEK to find how far back the 42-day grid
	 * starts.
	 */
	private int iFirstDayOfWeek = Calendar.MONDAY;
	/**
	 * Year, zero-based Calendar month, and day of the month shown in the grids. TimeBin stores the
	 * month 1-based, so every copy between the two adds or subtracts one.
	 */
	private int mMonthViewCurrentYear = 0;
	private int mMonthViewCurrentMonth = 0;
	private int mMonthViewCurrentDay = 0;

	DBManager dbManager = DBManager.getInstance();

	/**
	 * Request code for RemindsTimeSet; onActivityResult acts only on results that carry it.
	 */
	private static final int REQUEST_SET_CODE = 1000;
	/**
	 * Sent back through setResult as a result code when the reminder is deleted, not as a request
	 * code.
	 */
	public static final int REQUEST_DELETE_CODE = 1001;
	/**
	 * Intent extra read in initData. The value "edit" means the screen was opened from the event
	 * editor, so the result goes back through setResult and not straight to the database. initData
	 * and remindsFinsh call equals on it, so the caller must supply it.
	 */
	private String cometype;
	private ScreenOnOffReceiver mScreenOnOffReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		wjapp = (WeijiApplication) getApplication();
		// Paired with popActivity in onDestroy.
		ScreenManager.getScreenManager().pushActivity(this);
		setContentView(R.layout.remind_layout);
		// initView must run before initData, because initData reads and changes the views it
		// binds.
		initView();
		initData();
		registScreenOnOffReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
		// ScreenOnOffReceiver clears isStarted when the screen goes off. After that, the
		// two-argument startSecurity call runs and receives the flag.
		if (ProcessManager.isStarted) {
			ProcessManager.getInctance().startSecurity(this);

		} else {
			ProcessManager.getInctance().startSecurity(this,
					ProcessManager.isStarted);
		}
		// Umeng session tracking: each onResume call is matched by onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		// Called before super.onStop.
		ProcessManager.getInctance().setIsForeground();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		ScreenManager.getScreenManager().popActivity(this);
		// Undoes the registration made in onCreate. Nulling the field stops a second unregister,
		// which would throw.
		if (mScreenOnOffReceiver != null) {
			unregisterReceiver(mScreenOnOffReceiver);
			mScreenOnOffReceiver = null;
		}
		super.onDestroy();
	}

	private RelativeLayout titleL;
	private SkinImageView title_cancle;

	private SkinImageView title_finsh;

	/**
	 * 初始化
	 */

	private void initView() {
		// 背景颜色修改
		titleL = (RelativeLayout) findViewById(R.id.scroll_to_top_height);
		// Skinned title bar background.
		SkinUtils.getInstance().setBitMapBackGround(titleL);
		title_cancle = (SkinImageView) findViewById(R.id.reminds_cancle);
		// Each skinned button gets a normal and a pressed image file plus a drawable resource
		// through SkinUtils.
		SkinUtils.getInstance().setBitMapImageForSelector(getApplication(),
				"/editback.png", "/editback_down.png", title_cancle,
				R.drawable.btn_selector_edit_back);
		title_cancle.setOnClickListener(this);
		title_finsh = (SkinImageView) findViewById(R.id.reminds_finsh);
		SkinUtils.getInstance().setBitMapImageForSelector(getApplication(),
				"/editfinsh.png", "/editfinsh_down.png", title_finsh,
				R.drawable.btn_selector_edit_finsh);
		title_finsh.setOnClickListener(this);

		// Panel with the delete and modify buttons. initData shows it only when the stored
		// reminder is active, and remind_modify hides it again.
		mIsSetRemindsBg = (RelativeLayout) findViewById(R.id.remind_is_setting_bg);
		mDeleteRemind = (SkinImageView) findViewById(R.id.remind_delete);
		SkinUtils.getInstance().setBitMapImageForSelector(getApplication(),
				"/bt_remind_delete_normal_btn.png",
				"/bt_remind_delete_press_btn.png", mDeleteRemind,
				R.drawable.bt_remind_delete);
		mDeleteRemind.setOnClickListener(this);
		mModifyRemind = (SkinImageView) findViewById(R.id.remind_modify);
		SkinUtils.getInstance().setBitMapImageForSelector(getApplication(),
				"/bt_remind_modify_normal_btn.png",
				"/bt_remind_modify_press_btn.png", mModifyRemind,
				R.drawable.bt_remind_modify);
		mModifyRemind.setOnClickListener(this);

		mTopDayView = (TextView) findViewById(R.id.top_day_view);
		SkinUtils.getInstance().setTextViewColor(mTopDayView);
		// Tapping the year.month label opens the wheel overlay through showDateSelect.
		mTopDayView.setOnClickListener(this);

		mFinshBtn = (ImageButton) findViewById(R.id.reminds_be_sure);
		// reminds_be_sure and reminds_finsh both lead to remindsFinsh.
		mFinshBtn.setOnClickListener(this);
		mCalanderView = (RemindsCalenderView) findViewById(R.id.reminds_calender);
		// The calendar view calls back notifyUpdata on swipes and clickLisenler on taps.
		mCalanderView.setAnimationLisener(this);

		mTimeSelectView = (TimeSelectView) findViewById(R.id.reminds_time_select);

	}

	/**
	 * 初始化数据
	 */

	private void initData() {
		cometype = getIntent().getStringExtra("cometype");
		mTimeSet = new TimeBin();
		// Defaults to 0 when the caller passes no event id.
		mTimeSet.setEventId(getIntent().getIntExtra("eventid", 0));
		// Fills mTimeSet in place. The check below reads a year of -1 afterwards as no stored
		// reminder for this event.
		dbManager.queryReindsByEventId(mTimeSet.getEventId(), mTimeSet);

		Calendar calendar = Calendar.getInstance();
		if (mTimeSet.getYear() == -1) {// 新建事件 数据库没有存过提醒
			// In edit mode the caller's serialized TimeBin replaces the one just queried,
			// including its event id.
			if (cometype.equals("edit")) {
				mTimeSet = (TimeBin) getIntent().getSerializableExtra("tmodel");
			} else {
				// Otherwise the reminder starts at the current date and time, with the month made
				// 1-based for TimeBin.
				mTimeSet.setYear(calendar.get(Calendar.YEAR));// 年
				mTimeSet.setMouth(calendar.get(Calendar.MONTH) + 1);// 月
				mTimeSet.setDay(calendar.get(Calendar.DATE));// 日
				mTimeSet.setHours(calendar.get(Calendar.HOUR_OF_DAY));// 时
				mTimeSet.setMinute(calendar.get(Calendar.MINUTE));// 分
			}

			mMonthViewCurrentYear = mTimeSet.getYear();
			mMonthViewCurrentMonth = mTimeSet.getMouth() - 1;
			mMonthViewCurrentDay = mTimeSet.getDay();
			// The default time is the next full hour with minute 0: at 14:37 the selector starts
			// at 15:00, and at 23:xx the hour 24 wraps to 0.
			mHour = calendar.get(Calendar.HOUR_OF_DAY) + 1;// 时
			if (mHour == 24)
				mHour = 0;
			mMinute = 0;
			// A reminder handed in by the editor keeps its own time.
			if (cometype.equals("edit") && mTimeSet.getHours() != -1) {
				mHour = mTimeSet.getHours();
				mMinute = mTimeSet.getMinute();
			}
			// Only year, month, day, hour and minute are replaced; seconds keep the current value.
			calendar.set(mMonthViewCurrentYear, mMonthViewCurrentMonth,
					mMonthViewCurrentDay, mHour, mMinute);
			// initCalendar rebuilds the three month grids from the mMonthViewCurrent* fields and
			// writes that year, month and day back into the calendar passed in.
			initCalendar(calendar);
			mTimeSelectView.setmCalendar(calendar);
			// Writes the reminder row for this event straight away, stamped with the current time
			// in milliseconds, before the user confirms anything.
			dbManager.insertE_Remid(mTimeSet.getEventId(), mTimeSet,
					System.currentTimeMillis());
			initCalendar(calendar);
			
			
		} else if (mTimeSet.getActive() == TimeBin.ACTIVE_YES) {// 提醒是激活状态 进来的时候是 设提醒
			// An active reminder opens read-only: the delete/modify panel shows while the month
			// label and finish button hide, and remind_modify reverses these three.
			mIsSetRemindsBg.setVisibility(View.VISIBLE);
			mTopDayView.setVisibility(View.GONE);
			title_finsh.setVisibility(View.GONE);

			mMonthViewCurrentYear = mTimeSet.getYear();
			mMonthViewCurrentMonth = mTimeSet.getMouth() - 1;
			mMonthViewCurrentDay = mTimeSet.getDay();
			mHour = mTimeSet.getHours();// 时
			mMinute = mTimeSet.getMinute();// 分
			calendar.set(mMonthViewCurrentYear, mMonthViewCurrentMonth,
					mMonthViewCurrentDay, mHour, mMinute);
			initCalendar(calendar);
			mTimeSelectView.setmCalendar(calendar);
		} else {// 提醒是非激活状态
			// For an inactive reminder the stored date is ignored; the screen starts from today at
			// the next full hour, as in the first branch.
			calendar = Calendar.getInstance();
			mMonthViewCurrentYear = calendar.get(Calendar.YEAR);
			mMonthViewCurrentMonth = calendar.get(Calendar.MONTH);
			mMonthViewCurrentDay = calendar.get(Calendar.DATE);
			mHour = calendar.get(Calendar.HOUR_OF_DAY) + 1;// 时
			if (mHour == 24)
				mHour = 0;
			mMinute = 0;
			calendar.set(mMonthViewCurrentYear, mMonthViewCurrentMonth,
					mMonthViewCurrentDay, mHour, mMinute);
			initCalendar(calendar);
			mTimeSelectView.setmCalendar(calendar);

		}

		// Finishing without the settings screen keeps the reminder's repeat, advance and sound.
		mCurrtRepeat = mTimeSet.getRepeat();
		mCurrtType = mTimeSet.getType();
		mSoundUrl = mTimeSet.getSoundUri();
		// The label shows the year and the month of the chosen calendar, with the zero-based month
		// turned back into 1-based.
		mTopDayView.setText(calendar.get(Calendar.YEAR) + "."
				+ NumberHelper.LeftPad_Tow_Zero(calendar.get(Calendar.MONTH)+1));
		// Marks the chosen day in the grid currently on screen; when there is no current grid
		// view, nothing is marked.
		CalendarRemindGridView mCurrentGridView = (CalendarRemindGridView) mCalanderView
				.getCurrtView();
		if (mCurrentGridView != null) {
			RemindsCalendarAdapter mCurrentGridAdapter = (RemindsCalendarAdapter) mCurrentGridView
					.getAdapter();
			mCurrentGridAdapter.setmSelectCalendar(calendar);
			mCurrentGridAdapter.notifyDataSetChanged();
		}
		// From here on, onTimeChange tracks the selector and its set button opens RemindsTimeSet.
		mTimeSelectView.setmListener(this);
		mTimeSelectView.setOnSetButtonListener(this);
	}

	/**
	 * 初始化日历
	 */

	private void initCalendar() {

		// Takes today's date and the current hour and minute, then builds the three grids from
		// today: one month ahead, one month back, and the current month.
		mMonthViewCurrentMonth = Calendar.getInstance().get(Calendar.MONTH);// 获取月份
		mMonthViewCurrentYear = Calendar.getInstance().get(Calendar.YEAR);// 获取年份
		mMonthViewCurrentDay = Calendar.getInstance().get(Calendar.DATE);
		mHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);// 时
		mMinute = Calendar.getInstance().get(Calendar.MINUTE);// 分

		// One calendar is re-set to each grid's day of the year and passed to all three adapters.
		Calendar mCal = Calendar.getInstance();
		// 右边一个
		CalendarRemindGridView mRigthGridView = new CalendarRemindGridView(this,
				null);
		Calendar rightCalendar = Calendar.getInstance(); // 获取日历对象
		rightCalendar.setFirstDayOfWeek(iFirstDayOfWeek); // 设置每周的第一天
		rightCalendar.add(Calendar.MONTH, 1); // 设置为后一月
		mCal.set(Calendar.DAY_OF_YEAR, rightCalendar.get(Calendar.DAY_OF_YEAR));
		RemindsCalendarAdapter mLastGridAdapter = new RemindsCalendarAdapter(
				getCalenderDatas(rightCalendar), this, mCal);
		mRigthGridView.setAdapter(mLastGridAdapter);

		// 左边一个
		CalendarRemindGridView mLeftGridView = new CalendarRemindGridView(this,
				null);
		Calendar leftCalendar = Calendar.getInstance(); // 获取日历对象
		leftCalendar.setFirstDayOfWeek(iFirstDayOfWeek); // 设置每周的第一天
		leftCalendar.add(Calendar.MONTH, -1); // 设置为前一月
		mCal.set(Calendar.DAY_OF_YEAR, leftCalendar.get(Calendar.DAY_OF_YEAR));
		RemindsCalendarAdapter mLeftGridAdapter = new RemindsCalendarAdapter(
				getCalenderDatas(leftCalendar), this, mCal);
		mLeftGridView.setAdapter(mLeftGridAdapter);

		// 当前月
		CalendarRemindGridView mCurrentGridView = new CalendarRemindGridView(
				this, null);
		Calendar currentCalendar = Calendar.getInstance(); // 获取日历对象
		currentCalendar.setFirstDayOfWeek(iFirstDayOfWeek); // 设置每周的第一天
		mCal.set(Calendar.DAY_OF_YEAR, currentCalendar.get(Calendar.DAY_OF_YEAR));
		RemindsCalendarAdapter mCurrentGridAdapter = new RemindsCalendarAdapter(
				getCalenderDatas(currentCalendar), this, mCal);
		mCurrentGridView.setAdapter(mCurrentGridAdapter);

		// The grids are handed to initView in this order: next month, previous month, current
		// month.
		ArrayList<View> mListViews = new ArrayList<View>();
		mListViews.add(mRigthGridView);
		mListViews.add(mLeftGridView);
		mListViews.add(mCurrentGridView);
		mCalanderView.initView(mListViews);

	}

	/**
	 * 初始化日历
	 * 
	 * @param cal
	 */
	private void initCalendar(Calendar cal) {

		if (mCalanderView != null) {
			// Drops the old grids before initView receives the three new ones.
			mCalanderView.clearViews();
		}

		Calendar mCal = cal;
		// 右边一个
		CalendarRemindGridView mRigthGridView = new CalendarRemindGridView(this,
				null);
		// Calendar.add clamps the day: from the 31st, one month ahead in a 30-day month lands on
		// the 30th. getCalenderDatas then resets it to the 1st anyway.
		Calendar rightCalendar = Calendar.getInstance(); // 获取日历对象
		rightCalendar.set(mMonthViewCurrentYear, mMonthViewCurrentMonth,
				mMonthViewCurrentDay);
		rightCalendar.setFirstDayOfWeek(iFirstDayOfWeek); // 设置每周的第一天
		rightCalendar.add(Calendar.MONTH, 1); // 设置为后一月
		// Writes the shown year, month and day into the caller's calendar; hour and minute are
		// left unchanged.
		mCal.set(mMonthViewCurrentYear, mMonthViewCurrentMonth,
				mMonthViewCurrentDay);
		RemindsCalendarAdapter mLastGridAdapter = new RemindsCalendarAdapter(
				getCalenderDatas(rightCalendar), this, mCal);
		mRigthGridView.setAdapter(mLastGridAdapter);

		// 左边一个
		CalendarRemindGridView mLeftGridView = new CalendarRemindGridView(this,
				null);
		Calendar leftCalendar = Calendar.getInstance(); // 获取日历对象
		leftCalendar.set(mMonthViewCurrentYear, mMonthViewCurrentMonth,
				mMonthViewCurrentDay);
		leftCalendar.setFirstDayOfWeek(iFirstDayOfWeek); // 设置每周的第一天
		leftCalendar.add(Calendar.MONTH, -1); // 设置为前一月
		mCal.set(mMonthViewCurrentYear, mMonthViewCurrentMonth,
				mMonthViewCurrentDay);
		RemindsCalendarAdapter mLeftGridAdapter = new RemindsCalendarAdapter(
				getCalenderDatas(leftCalendar), this, mCal);
		mLeftGridView.setAdapter(mLeftGridAdapter);

		// 当前月
		CalendarRemindGridView mCurrentGridView = new CalendarRemindGridView(
				this, null);
		Calendar currentCalendar = Calendar.getInstance(); // 获取日历对象
		currentCalendar.set(mMonthViewCurrentYear, mMonthViewCurrentMonth,
				mMonthViewCurrentDay);
		currentCalendar.setFirstDayOfWeek(iFirstDayOfWeek); // 设置每周的第一天
		mCal.set(mMonthViewCurrentYear, mMonthViewCurrentMonth,
				mMonthViewCurrentDay);
		RemindsCalendarAdapter mCurrentGridAdapter = new RemindsCalendarAdapter(
				getCalenderDatas(currentCalendar), this, mCal);
		mCurrentGridView.setAdapter(mCurrentGridAdapter);

		ArrayList<View> mListViews = new ArrayList<View>();
		mListViews.add(mRigthGridView);
		mListViews.add(mLeftGridView);
		mListViews.add(mCurrentGridView);
		mCalanderView.initView(mListViews);

	}

	/**
	 * 初始化日期选择器
	 * 
	 * @param view
	 */

	private void initWheel(View view) {
		mYearWheel = (WheelView) view.findViewById(R.id.reminds_year);
		// Item index is year minus 1970, so 1980 is item 10; the same offset is added back
		// wherever an item is read.
		mYearWheel.setAdapter(new NumericWheelAdapter(1970, 2223));
		mYearWheel.setLabel("年");

		view.findViewById(R.id.complete).setOnClickListener(this);
		mYearWheel.setCurrentItem(mTimeSet.getYear() - 1970);

		mDateSetShowDate = (TextView) view.findViewById(R.id.date_set_time_show);

		Calendar calendar = Calendar.getInstance();
		// set(y, m, d) leaves hour and minute from Calendar.getInstance(), so the label shows the
		// current clock time, not the reminder's time.
		calendar.set(mTimeSet.getYear(), mTimeSet.getMouth() - 1,
				mTimeSet.getDay());

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日",
				Locale.getDefault());
		String dateString = formatter.format(calendar.getTimeInMillis());
		// Indexed by DAY_OF_WEEK - 1, so Sunday (1) reads index 0; the array needs at least seven
		// entries.
		String[] week = getResources().getStringArray(R.array.week_reminds);
		mDateSetShowDate.setText(dateString + " "
				+ week[calendar.get(Calendar.DAY_OF_WEEK) - 1]
				+ calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ calendar.get(Calendar.MINUTE));
		
		mMouthWheel = (WheelView) view.findViewById(R.id.reminds_mouth);
		mDayWheel = (WheelView) view.findViewById(R.id.reminds_day);
		// Items 0 to 11 stand for months 1 to 12, so an item index can be passed to Calendar as a
		// zero-based month.
		mMouthWheel.setAdapter(new NumericWheelAdapter(1, 12));
		mMouthWheel.setLabel("月");
		mMouthWheel.setCyclic(true);
		mMouthWheel.setCurrentItem(mTimeSet.getMouth() - 1);

		// The day wheel has as many items as the chosen month has days, for example 29 for
		// February in a leap year.
		mDayWheel.setAdapter(new NumericWheelAdapter(1, calendar
				.getActualMaximum(Calendar.DATE)));
		mDayWheel.setLabel("日");
		mDayWheel.setCyclic(true);
		mDayWheel.setCurrentItem(mTimeSet.getDay() - 1);

		// Rebuilds the date label on every wheel step, reading all three wheels and adding back
		// the year and day offsets.
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Calendar calendar = Calendar.getInstance();

				calendar.set(mYearWheel.getCurrentItem() + 1970,
						mMouthWheel.getCurrentItem(),
						mDayWheel.getCurrentItem() + 1);
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日", Locale.getDefault());
				String dateString = formatter
						.format(calendar.getTimeInMillis());
				String[] week = getResources().getStringArray(
						R.array.week_reminds);
				mDateSetShowDate.setText(dateString
						+ " "
						+ week[calendar.get(Calendar.DAY_OF_WEEK) - 1]
						+ calendar.get(Calendar.HOUR_OF_DAY) + ":"
						+ calendar.get(Calendar.MINUTE));

			}

		};

		mRemindsDateSet = (LinearLayout) view.findViewById(R.id.date_set_layout);
		mRemindsDateSet.setOnClickListener(this);
		mRemindsDateSet.setEnabled(false);
		// A click anywhere on the overlay closes the picker without copying the wheel values.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDateSet();
			}
		});

		mYearWheel.addChangingListener(wheelListener);
		mMouthWheel.addChangingListener(wheelListener);
		mDayWheel.addChangingListener(wheelListener);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			// When a year or month scroll stops, the day wheel is resized to the new month's
			// length. Reading the month at day 1 avoids overflow, since Feb 31 would roll into
			// March. The day is clamped: day 31 (item 30) becomes item 29 when April is chosen.
			public void onScrollingFinished(WheelView wheel) {
				if (wheel.equals(mYearWheel) || wheel.equals(mMouthWheel)) {
					// 年或月变化后重新计算当月天数
					int i = mDayWheel.getCurrentItem();
					Calendar calendar = Calendar.getInstance();
					calendar.set(mYearWheel.getCurrentItem() + 1970,
							mMouthWheel.getCurrentItem(), 1);

					int dateOfMonth = calendar
							.getActualMaximum(Calendar.DATE);
					mDayWheel.setAdapter(new NumericWheelAdapter(1, dateOfMonth));
					mDayWheel.setLabel("日");
					if (i > dateOfMonth - 1) {
						mDayWheel.setCurrentItem(dateOfMonth - 1);
					}
				}
				// The label is rebuilt after any wheel stops, including the day wheel.
				Calendar calendar = Calendar.getInstance();

				calendar.set(mYearWheel.getCurrentItem() + 1970,
						mMouthWheel.getCurrentItem(),
						mDayWheel.getCurrentItem() + 1);
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日", Locale.getDefault());
				String dateString = formatter
						.format(calendar.getTimeInMillis());
				String[] week = getResources().getStringArray(
						R.array.week_reminds);
				mDateSetShowDate.setText(dateString
						+ " "
						+ week[calendar.get(Calendar.DAY_OF_WEEK) - 1]
						+ calendar.get(Calendar.HOUR_OF_DAY) + ":"
						+ calendar.get(Calendar.MINUTE));

			}
		};
		mYearWheel.addScrollingListener(scrollListener);
		mMouthWheel.addScrollingListener(scrollListener);
		mDayWheel.addScrollingListener(scrollListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reminds_cancle:// 取消键
			// Leaves without saving the current choices; a row stored by initData stays stored.
			finish();
			break;
		case R.id.reminds_finsh:// 完成键
			remindsFinsh();
			break;
		case R.id.top_day_view:// 选择年月的地方
			showDateSelect();
			break;
		case R.id.reminds_be_sure:// 时分定完
			remindsFinsh();
			break;
		case R.id.remind_modify:// 编辑闹钟
			mIsSetRemindsBg.setVisibility(View.GONE);
			mTopDayView.setVisibility(View.VISIBLE);
			title_finsh.setVisibility(View.VISIBLE);
			break;
		case R.id.remind_delete:// 删除闹钟
			// Deletion marks the reminder closed in the database, clears its alarm, returns
			// REQUEST_DELETE_CODE and broadcasts colorFragment_change before closing.
			dbManager.closeReminds(mTimeSet.getEventId());
			Util.clearAlarmForEvent(getApplicationContext(), mTimeSet);
			setResult(REQUEST_DELETE_CODE);
			Intent i = new Intent("colorFragment_change");
			sendBroadcast(i);
			finish();
			break;
		case R.id.complete:

			// Reads the wheels back, adding 1970 to the year and 1 to the day item, while the
			// month item is already zero-based.
			mMonthViewCurrentYear = mYearWheel.getCurrentItem() + 1970;
			mMonthViewCurrentMonth = mMouthWheel.getCurrentItem();
			mMonthViewCurrentDay = mDayWheel.getCurrentItem() + 1;
			Calendar cal = Calendar.getInstance();
			cal.set(mMonthViewCurrentYear, mMonthViewCurrentMonth,
					mMonthViewCurrentDay);
			// Rebuilds the grids around the picked date, then marks it in the current grid and
			// copies it into mTimeSet with a 1-based month.
			initCalendar(cal);
			CalendarRemindGridView mCurrentGridView = (CalendarRemindGridView) mCalanderView
					.getCurrtView();
			if (mCurrentGridView != null) {
				RemindsCalendarAdapter mCurrentGridAdapter = (RemindsCalendarAdapter) mCurrentGridView
						.getAdapter();
				Calendar cal1 = Calendar.getInstance();
				cal1.set(mMonthViewCurrentYear, mMonthViewCurrentMonth,
						mMonthViewCurrentDay);
				mCurrentGridAdapter.setmSelectCalendar(cal1);
				mCurrentGridAdapter.notifyDataSetChanged();

				mTopDayView.setText(mMonthViewCurrentYear
						+ "."
						+ NumberHelper
								.LeftPad_Tow_Zero(mMonthViewCurrentMonth + 1));

				mTimeSet.setDay(mMonthViewCurrentDay);
				mTimeSet.setMouth(mMonthViewCurrentMonth + 1);
				mTimeSet.setYear(mMonthViewCurrentYear);
			}
			// The label is written again from mTimeSet. This matches the line above when a grid
			// exists; otherwise it shows mTimeSet's earlier date.
			mTopDayView.setText(mTimeSet.getYear()
					+ "."
					+ NumberHelper.LeftPad_Tow_Zero(mTimeSet.getMouth()));
			closeDateSet();
			break;

		default:
			break;
		}
	}

	/**
	 * 关闭日期选择器
	 */
	private void closeDateSet() {
		// Mode 0 animates the panel out over 600 ms. The overlay window is removed only when the
		// animation ends, so the panel stays visible while it animates.
		mRemindsDateSet.clearAnimation();
		Animation animation2 = new ShowDateSetAnimation(mRemindsDateSet, 0);
		animation2.setDuration(600);

		animation2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mWindowManager.removeView(mDateView);

			}
		});

		mRemindsDateSet.startAnimation(animation2);
	}

	/**
	 * 打开日期选择器
	 */
	private void openDateSet() {
		mRemindsDateSet.clearAnimation();
		// UNSPECIFIED specs give the panel its measured size with no parent limits before mode 1
		// animates it in.
		mRemindsDateSet.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		Animation animation = new ShowDateSetAnimation(mRemindsDateSet, 1);
		animation.setDuration(600);
		mRemindsDateSet.startAnimation(animation);
	}

	/**
	 * 显示日期选择器
	 */
	private void showDateSelect() {
		// Each call inflates a new overlay and adds it as a full-screen, translucent application
		// window.
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mDateView = getLayoutInflater().inflate(R.layout.date_select_layout,
				null);
		android.view.WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		// The wheels are filled before the view is attached and before the open animation starts.
		initWheel(mDateView);
		mWindowManager.addView(mDateView, params);

		openDateSet();
	}

	@Override
	public void notifyUpdata(View moveView, View refenshView, int type) {

		// 更新月份数据
		if (type == 1) {
			// Type 1 moves back one month, and any other type moves forward. moveView is refilled
			// with the new month's 42 days, refenshView with the month beyond it in the same
			// direction.
			setPrevViewItemForMonth();
			Calendar tempCalendar = Calendar.getInstance();
			Calendar firstCalendar = Calendar.getInstance();
			firstCalendar.set(Calendar.YEAR, mMonthViewCurrentYear);
			// setTime replaces every field, so the YEAR set on the line above does not change the
			// result.
			firstCalendar.setTime(mCalStartDate.getTime());
			tempCalendar.set(Calendar.DAY_OF_YEAR,
					firstCalendar.get(Calendar.DAY_OF_YEAR));
			((RemindsCalendarAdapter) ((CalendarRemindGridView) moveView)
					.getAdapter()).updateCalendar(
					getCalenderDatas(firstCalendar), tempCalendar);
			// getCalenderDatas has already moved mCalStartDate; this step only has to land in the
			// neighbouring month, and the next swipe re-anchors it to the 1st.
			mCalStartDate.add(Calendar.MONTH, -1);
			tempCalendar.set(Calendar.DAY_OF_YEAR,
					mCalStartDate.get(Calendar.DAY_OF_YEAR));
			((RemindsCalendarAdapter) ((CalendarRemindGridView) refenshView)
					.getAdapter()).updateCalendar(getCalenderDatas(mCalStartDate),
					tempCalendar);
			// The fields already hold the new month, so swiping back from January shows December
			// of the year before.
			mTopDayView.setText(mMonthViewCurrentYear
					+ "."
					+ NumberHelper
							.LeftPad_Tow_Zero(mMonthViewCurrentMonth + 1));

		} else {
			setNextViewItemForMonth();
			Calendar tempCalendar = Calendar.getInstance();
			Calendar lastCalendar = Calendar.getInstance();
			lastCalendar.set(Calendar.YEAR, mMonthViewCurrentYear);
			lastCalendar.setTime(mCalStartDate.getTime());
			tempCalendar.set(Calendar.DAY_OF_YEAR,
					lastCalendar.get(Calendar.DAY_OF_YEAR));
			((RemindsCalendarAdapter) ((CalendarRemindGridView) moveView)
					.getAdapter()).updateCalendar(getCalenderDatas(lastCalendar), tempCalendar);

			mCalStartDate.add(Calendar.MONTH, 1);
			tempCalendar.set(Calendar.DAY_OF_YEAR,
					mCalStartDate.get(Calendar.DAY_OF_YEAR));
			((RemindsCalendarAdapter) ((CalendarRemindGridView) refenshView)
					.getAdapter()).updateCalendar(getCalenderDatas(mCalStartDate),
					tempCalendar);
			mTopDayView.setText(mMonthViewCurrentYear
					+ "."
					+ NumberHelper
							.LeftPad_Tow_Zero(mMonthViewCurrentMonth + 1));

		}

	}

	private void setPrevViewItemForMonth() {
		// Wraps January back to December of the year before, then anchors mCalStartDate on the 1st
		// of the new month.
		mMonthViewCurrentMonth--;
		if (mMonthViewCurrentMonth == -1) {
			mMonthViewCurrentMonth = Calendar.DECEMBER;
			mMonthViewCurrentYear--;

		}
		mCalStartDate.set(Calendar.DAY_OF_MONTH, 1);
		mCalStartDate.set(Calendar.MONTH, mMonthViewCurrentMonth);
		mCalStartDate.set(Calendar.YEAR, mMonthViewCurrentYear);
	}

	private void setNextViewItemForMonth() {
		// Wraps December forward to January of the next year, then anchors mCalStartDate on the
		// 1st of the new month.
		mMonthViewCurrentMonth++;
		if (mMonthViewCurrentMonth == Calendar.DECEMBER + 1) {
			mMonthViewCurrentMonth = Calendar.JANUARY;
			mMonthViewCurrentYear++;

		}
		mCalStartDate.set(Calendar.DAY_OF_MONTH, 1);
		mCalStartDate.set(Calendar.MONTH, mMonthViewCurrentMonth);
		mCalStartDate.set(Calendar.YEAR, mMonthViewCurrentYear);
	}

	/**
	 * 获取月视图显示的42天日期
	 * 
	 * @param cal
	 * @return
	 */
	private ArrayList<Calendar> getCalenderDatas(Calendar cal) {
		// Returns 42 consecutive days (six rows of seven) and moves the calendar passed in. Each
		// cell is a new Calendar with the same year, month and date, and the current time of day.
		ArrayList<Calendar> alArrayList = new ArrayList<Calendar>();
		cal.set(Calendar.DATE, 1); // 把日期设置为当月第一天
		// Monday (2) gives 0, Sunday (1) gives -1, which becomes 6. The start then moves iDay days
		// back and one day more: when the 1st is a Wednesday, iDay is 2, the start goes back to
		// Monday and then to the Sunday before it, and the first cell is that Sunday.
		int iDay = cal.get(Calendar.DAY_OF_WEEK) - iFirstDayOfWeek;
		if (iDay < 0) {
			iDay = 6;
		}
		cal.add(Calendar.DAY_OF_YEAR, -iDay);
		cal.add(Calendar.DAY_OF_YEAR, -1);
		for (int i = 1; i <= 42; i++) {
			Calendar c = Calendar.getInstance();
			c.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DATE));
			alArrayList.add(c);
			// After the loop the argument sits 42 days past the first cell; the caller's calendar
			// is left changed.
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
		return alArrayList;

	}

	/**
	 * 完成提醒
	 */
	private void remindsFinsh() {

		// updateTimeSet sets the reminder active, so ACTIVE_NO must be set after it. In edit mode
		// the inactive TimeBin goes back to the caller; otherwise its alarm is cleared and the row
		// is closed.
		if (mIsCancelReminds) {
			updateTimeSet();
			mTimeSet.setActive(TimeBin.ACTIVE_NO);
			if (cometype.equals("edit")) {
				// 返回日程的编辑界面
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("timebin", mTimeSet);
				intent.putExtras(b);
				EventUtils.getInstance();
				setResult(EventUtils.TiXingId, intent);
				wjapp.setIsrevise_remid(true);
				wjapp.setIsrevise(true);
			} else {
				MobclickAgent.onEvent(this, "NuRemark", "取消提醒");
				Util.clearAlarmForEvent(getApplicationContext(), mTimeSet);
				DBManager.getInstance().closeReminds(mTimeSet.getEventId());// 更改数据库active一栏
			}
		} else {
			// 激活提醒
			updateTimeSet();
			// A null next time is turned into 0, so it counts as already past below.
			Time time = Util.getNextTimeForEvent(mTimeSet);
			long timeSet;
			if (time == null) {
				timeSet = 0;
			} else {
				timeSet = time.toMillis(true);
			}
			if (cometype.equals("edit")) {
				// A past time in edit mode shows a toast and closes the reminder but sets no
				// result, so the caller gets the default result. Otherwise the TimeBin goes back
				// under TiXingId and the application's revise flags are raised.
				if (timeSet <= System.currentTimeMillis() && !mIsClockTime) {// 闹钟时间超过当前时间
					MobclickAgent.onEvent(this, "remark", "添加提醒");
					Toast.makeText(getApplicationContext(),
							R.string.reminds_out, Toast.LENGTH_LONG).show();// 时间超出
					dbManager.closeReminds(mTimeSet.getEventId());
					Util.clearAlarmForEvent(getApplicationContext(), mTimeSet);
				} else {
					// 返回日程的编辑界面
					Intent intent = new Intent();
					Bundle b = new Bundle();
					b.putSerializable("timebin", mTimeSet);
					intent.putExtras(b);
					EventUtils.getInstance();
					setResult(EventUtils.TiXingId, intent);
					wjapp.setIsrevise_remid(true);
					wjapp.setIsrevise(true);
				}
			} else {
				// Outside edit mode, only a future time is stored and scheduled; a past one shows
				// a toast, closes the row and clears the alarm.
				if (timeSet > System.currentTimeMillis()) {
					dbManager.insertE_Remid(mTimeSet.getEventId(), mTimeSet,
							System.currentTimeMillis());
					Util.sendAlarm(getApplicationContext(), mTimeSet);
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.reminds_out, Toast.LENGTH_LONG).show();// 时间超出
					dbManager.closeReminds(mTimeSet.getEventId());
					Util.clearAlarmForEvent(getApplicationContext(), mTimeSet);
				}
			}
		}
		// Every branch ends here: data-change notice, calendar refresh broadcast, then finish.
		EventUtils.getInstance().dataChange();
		Intent intentReminds = new Intent("claender_view_refresh");
		sendBroadcast(intentReminds);

		finish();
	}

	@Override
	public void clickLisenler(MotionEvent event) {
		// Maps the touch point to a date; when getData yields null nothing changes.
		Calendar cal = mCalanderView.getData((int) event.getX(), (int) event
				.getY());

		if (cal != null) {
			CalendarRemindGridView mCurrentGridView = (CalendarRemindGridView) mCalanderView
					.getCurrtView();
			if (mCurrentGridView != null) {
				RemindsCalendarAdapter mCurrentGridAdapter = (RemindsCalendarAdapter) mCurrentGridView
						.getAdapter();
				mCurrentGridAdapter.setmSelectCalendar(cal);
				mCurrentGridAdapter.notifyDataSetChanged();
				// The label is written from the fields before they take the tapped date, so it
				// shows the month that was on screen.
				mTopDayView.setText(mMonthViewCurrentYear
						+ "."
						+ NumberHelper
								.LeftPad_Tow_Zero(mMonthViewCurrentMonth + 1));
				mSelectTime
						.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
								cal.get(Calendar.DATE));

				mMonthViewCurrentYear = cal.get(Calendar.YEAR);
				mMonthViewCurrentMonth = cal.get(Calendar.MONTH);
				mMonthViewCurrentDay = cal.get(Calendar.DATE);

				// Copies the tapped date into mTimeSet with the month turned 1-based.
				mTimeSet.setDay(mMonthViewCurrentDay);
				mTimeSet.setMouth(mMonthViewCurrentMonth + 1);
				mTimeSet.setYear(mMonthViewCurrentYear);
			}
		}
	}

	@Override
	public void onTimeChange(int hour, int minute) {
		// Only the pending fields change; updateTimeSet later copies them into mTimeSet.
		mHour = hour;
		mMinute = minute;
	}

	@Override
	public void onSetButtonClick() {
		Intent intent = new Intent(this, RemindsTimeSet.class);
		// mTimeSet carries the hour and minute from the last updateTimeSet, not any later selector
		// changes. The reply arrives in onActivityResult under REQUEST_SET_CODE.
		intent.putExtra("time", mTimeSet);
		this.startActivityForResult(intent, REQUEST_SET_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is read only on RESULT_OK. Missing extras fall back to repeat 1 and type 1.
		if (requestCode == REQUEST_SET_CODE && resultCode == Activity.RESULT_OK) {
			mCurrtRepeat = data.getIntExtra("repeat", 1);
			mCurrtType = data.getIntExtra("type", 1);
			mSoundUrl = data.getStringExtra("sound");
			// Besides storing the new choices, updateTimeSet also marks the reminder active and
			// writes the pending hour and minute.
			updateTimeSet();
		}
	}

	private void updateTimeSet() {
		// Copies all pending choices into mTimeSet and always marks it active; remindsFinsh can
		// still override that afterwards.
		mTimeSet.setRepeat(mCurrtRepeat);
		mTimeSet.setmType(mCurrtType);
		mTimeSet.setHours(mHour);
		mTimeSet.setMinute(mMinute);
		mTimeSet.setSoundUri(mSoundUrl);

		mTimeSet.setActive(TimeBin.ACTIVE_YES);

		// The null check comes first so equals is never called on null. A non-empty sound uri is
		// kept in my_pref under sounduri.
		if (mSoundUrl != null && !mTimeSet.getSoundUri().equals("")) {
			SharedPreferences sharedPreferences = getSharedPreferences(
					"my_pref", MODE_PRIVATE);
			sharedPreferences.edit()
					.putString("sounduri", mTimeSet.getSoundUri()).commit();
		}
	}

	/**
	 * Set in onCreate before any method reads it.
	 */
	private WeijiApplication wjapp;

	/**
	 * 注册锁屏广播监听
	 */
	private void registScreenOnOffReceiver() {
		// Screen on and off broadcasts are delivered only to receivers registered at runtime, so
		// it is registered here and unregistered in onDestroy.
		mScreenOnOffReceiver = new ScreenOnOffReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(mScreenOnOffReceiver, filter);
	}

	/**
	 * Screen off clears ProcessManager.isStarted, which onResume checks; screen on does nothing.
	 */
	class ScreenOnOffReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				ProcessManager.isStarted = false;
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

			}
		}
	}

}
