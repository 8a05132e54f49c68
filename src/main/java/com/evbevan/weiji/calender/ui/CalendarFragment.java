/*
 * Shows a swipeable calendar of three grid pages (previous, current, next) in month, week or year
 * mode, with an event list for the selected day below it. Setup runs through onActivityCreated:
 * register the refresh receiver, bind views, align the month counters, then build the three grids
 * and hand them to CalenderView. After each swipe, CalenderView calls notifyUpdata, and
 * refrenshView moves mCalStartDate one step and reloads the grid it was given. mType,
 * mCalStartDate and mCalSelected are shared by every handler, so mode switches and clicks must
 * keep them in step.
 */
package com.evbevan.weiji.calender.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.calender.adapter.CalendarGridView;
import com.evbevan.weiji.calender.adapter.CalendarGridViewAdapter;
import com.evbevan.weiji.calender.model.CalendarModel;
import com.evbevan.weiji.calender.util.NumberHelper;
import com.evbevan.weiji.fragment.BaseActivity;
import com.evbevan.weiji.fragment.ColorFragment;
import com.evbevan.weiji.fragment.EditActivity;
import com.evbevan.weiji.fragment.FragmentChangeActivity;
import com.evbevan.weiji.tool.Constant;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.view.SkinImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class CalendarFragment extends Fragment implements CalenderView.AnimationEndLisener,
		View.OnClickListener {

	// All three grids get this same view id.
	private static final int CAL_LAYOUT_ID=55;
	public static final String CALENDERVIEW_REFRESH="claender_view_refresh";
	private Context mContext;
	// Holds the three page grids passed to CalenderView.initView.
	private List<View> mListViews = new ArrayList<View>();// 左右GridView集合
	private EventListView mEventListLayout;
	private CalenderEventView mEventView;
	
	private View mMainView;

	private TextView mShowTimeTextView;
	private CalendarGridViewAdapter mCurrentGridAdapter,mFirstGridAdapter,mLastGridAdapter;
	private GridView mCurrentGridView,mFirstGridView,mLastGridView;
	private Timer mTimer;

	private CalendarRefreshReciever refreshReciever;
	private Calendar mCalToday = Calendar.getInstance(); // 当前日
	private Calendar mCalStartDate = Calendar.getInstance(); // 开始日期
	private Calendar mCalSelected = Calendar.getInstance(); // 选中日期

	// Zero-based month as in Calendar.MONTH, kept apart from mCalStartDate so month swipes can
	// wrap the year by hand.
	private int mMonthViewCurrentMonth = 0; // 当前月
	private int mMonthViewCurrentYear = 0; // 当前年

	// Calendar.MONDAY is 2, so the "== 2" branch of updateStartDateForMonth is the one taken.
	private int iFirstDayOfWeek = Calendar.MONDAY;

	private View mTitleView, mWeekView;

	private TextView mDayMessage;
	private View mWeekLayout;

	// Display mode: 1 month, 2 week, 3 year; -1 until onCreateView runs.
	private int mType = -1;

	private ImageView mTabToadayEvent;
	private ImageView mTabNoTimeEvent;

	private SkinImageView mAdd;
	private SkinImageView mBack;

	private ImageButton addCL;

	// Static, so these are shared by every instance and readable from other classes without a
	// fragment reference.
	public static boolean isGlobalLayout=true;
	public static int topCVMeasureH = 0;

	public static RelativeLayout bottomDataView;
	private RelativeLayout topCalendarView;
	private CalenderView mCalanderView;

	// -1 means the status bar height has not been read yet; getDate fills it on first use.
	private int mNotifyHeight = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		System.out.println("=====CalendarFragment===onCreateView=====");

		// Starts in month mode; refrenshView and the click handlers branch on this.
		mType = 1;
		mContext = getActivity();
		// Inflated without a parent, so the layout's root layout params are not applied against
		// the container.
		mMainView = inflater.inflate(R.layout.calendar_main, null);

		 ((BaseActivity) getActivity()).getSlidingMenu()
					.setTouchModeAbove(2);
		return mMainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		System.out.println("=====CalendarFragment===onActivityCreated=====");
		
		// Registered here and unregistered in onDestroyView, so each created view has exactly one
		// live receiver.
		registReceiver();
		
		initView(getView());

		// Must run after initView, because it writes the title into mDayMessage.
		updateStartDateForMonth();

		generateContetView();
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Puts the selection highlight back on the middle page, since the selection may have
		// changed while the fragment was not in front.
		if (mCalanderView != null && mCalSelected != null) {
			CalendarGridView gridView = (CalendarGridView) mCalanderView
					.getCurrtView();
			CalendarGridViewAdapter adapter = (CalendarGridViewAdapter) gridView
					.getAdapter();

			adapter.setSelectedDate(mCalSelected);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (refreshReciever != null) {
			// Nulling the reference keeps a second onDestroyView from unregistering the same
			// receiver twice.
			getActivity().unregisterReceiver(refreshReciever);
			refreshReciever = null;
		}
	}

	/**
	 * 初始化控件
	 * */
	private void initView(View view) {

		System.out.println("=====CalendarFragment===initView=====");
		// 标题
		mTitleView = mMainView.findViewById(R.id.title_layout);
		SkinUtils.getInstance().setBitMapBackGround(mTitleView);

		topCalendarView = (RelativeLayout) view
				.findViewById(R.id.top_calendar_view);
		bottomDataView = (RelativeLayout) view
				.findViewById(R.id.bottom_data_view);
		mDayMessage = (TextView) view.findViewById(R.id.day_message);
		mDayMessage.setOnClickListener(this);
		SkinUtils.getInstance().setTextViewColor(mDayMessage);
		mCalanderView = (CalenderView) view.findViewById(R.id.calender_main);
		mCalanderView.setAnimationLisener(this);
		// tab of event
		mTabNoTimeEvent = (ImageView) view.findViewById(R.id.no_time_event);
		mTabNoTimeEvent.setOnClickListener(this);
		mTabToadayEvent = (ImageView) view.findViewById(R.id.today_event);
		mTabToadayEvent.setOnClickListener(this);
		mTabToadayEvent.setSelected(true);
		mTabNoTimeEvent.setSelected(false);

		mEventListLayout = (EventListView) mMainView
				.findViewById(R.id.event_list_id);
		mEventListLayout.setFragmengt(this);
		// The event list starts from mCalStartDate. That date is replaced later by
		// generateContetView, and clicks and swipes refresh the list again.
		mEventView = new CalenderEventView(getActivity(), mCalStartDate, this,
				mEventListLayout, addCL);

		mEventView.refrenshDate(mCalStartDate, true);
		// back button of top
		mBack = (SkinImageView) mMainView.findViewById(R.id.back_id);
		mBack.setOnClickListener(this);
		SkinUtils.getInstance().setBitMapImageForSelector(
				getActivity().getApplication(), "/editback.png", "/editback_down.png",
				mBack, R.drawable.btn_selector_edit_back);
		// add button of top
		mAdd = (SkinImageView) mMainView.findViewById(R.id.add_id);
		mAdd.setOnClickListener(this);
		SkinUtils.getInstance().setBitMapImageForSelector(
				getActivity().getApplication(), "/ic_calendar_add_normal.png", "/ic_calendar_add_press.png",
				mAdd, R.drawable.btn_selector_calendar_add);
		mShowTimeTextView = (TextView) view.findViewById(R.id.show_drap_time);
		mShowTimeTextView.setVisibility(View.GONE);
		// week_view
		mWeekView = (View) view.findViewById(R.id.week_id);

	}

	private void generateContetView() {
		// getCalendarStartDate overwrites the start date that updateStartDateForMonth just
		// shifted. Only the month counters and the title from that step remain.
		mCalStartDate = getCalendarStartDate();
		createGirdView();
	}

	// Builds the three month grids from copies of mCalStartDate: one month back, the same month,
	// and one month ahead. The copies keep the adapters from sharing and changing the field.
	private void createGirdView() {
		Calendar calendar0 = Calendar.getInstance();
		Calendar calendarNow = Calendar.getInstance();
		Calendar calendar01 = Calendar.getInstance();

		calendar0.setTime(mCalStartDate.getTime());
		calendarNow.setTime(mCalStartDate.getTime());
		calendar01.setTime(mCalStartDate.getTime());

		// create
		mFirstGridView = new CalendarGridView(mContext, null);
		calendar0.add(Calendar.MONTH, -1);
		mFirstGridAdapter = new CalendarGridViewAdapter(getActivity(), calendar0,
				1);
		mFirstGridView.setAdapter(mFirstGridAdapter);
		mFirstGridView.setId(CAL_LAYOUT_ID);
		
		mCurrentGridView  = new CalendarGridView(
				mContext, null);
		mCurrentGridAdapter = new CalendarGridViewAdapter(getActivity(), calendarNow,
				1);
		mCurrentGridView.setAdapter(mCurrentGridAdapter);
		mCurrentGridView.setId(CAL_LAYOUT_ID);
		
		mLastGridView  = new CalendarGridView(
				mContext, null);
		calendar01.add(Calendar.MONTH, 1);
		mLastGridAdapter = new CalendarGridViewAdapter(getActivity(), calendar01,
				1);
		mLastGridView.setAdapter(mLastGridAdapter);
		mLastGridView.setId(CAL_LAYOUT_ID);

		// Clearing lets this method run again without the list holding stale grids.
		if (mListViews != null) {
			mListViews.clear();
		}
		mListViews.add(mLastGridView);
		mListViews.add(mFirstGridView);
		mListViews.add(mCurrentGridView);
		// Title text such as "2024-03": the month is zero-based, so 1 is added and then padded to
		// two digits.
		String dataString = mCalStartDate.get(Calendar.YEAR) + "-" +  NumberHelper.LeftPad_Tow_Zero(
                + (mCalStartDate.get(Calendar.MONTH ) + 1));

		 mDayMessage.setText(dataString);
		
		mCalanderView.initView(mListViews);
		
	}

	// type 1 steps back and any other value steps forward. Each branch first moves mCalStartDate,
	// then reloads the given grid with the unit next to the new start. For example, in month mode
	// with counters at January 2024, stepping back wraps to month 11 of 2023. The start becomes 1
	// December 2023, and the grid is loaded with November 2023.
	private void refrenshView(CalendarGridView view, int type) {
		if (mType == 1) {
			if (type == 1) {
				setPrevViewItemForMonth();
				Calendar calendar0 = Calendar.getInstance();
				calendar0.setTime(mCalStartDate.getTime());
				calendar0.add(Calendar.MONTH, -1);
				((CalendarGridViewAdapter) view.getAdapter()).updataCalendar(
						calendar0, 1);
			} else {
				setNextViewItemForMonth();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(mCalStartDate.getTime());
				calendar.add(Calendar.MONTH, 1);
				((CalendarGridViewAdapter) view.getAdapter()).updataCalendar(
						calendar, 1);
			}
		} else if (mType == 2) {

			if (type == 1) {
				setPrevViewItemForWeek();
				Calendar calendar0 = Calendar.getInstance();
				calendar0.setTime(mCalStartDate.getTime());
				calendar0.add(Calendar.WEEK_OF_YEAR, -1);
				((CalendarGridViewAdapter) view.getAdapter()).updataCalendar(
						calendar0, 2);
			} else {
				setNextViewItemForWeek();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(mCalStartDate.getTime());
				calendar.add(Calendar.WEEK_OF_YEAR, 1);
				((CalendarGridViewAdapter) view.getAdapter()).updataCalendar(
						calendar, 2);
			}

		} else {
			if (type == 1) {
				setPrevViewItemForYear();
				Calendar calendar0 = Calendar.getInstance();
				calendar0.setTime(mCalStartDate.getTime());
				calendar0.add(Calendar.YEAR, -1);
				((CalendarGridViewAdapter) view.getAdapter()).updateYear(
						calendar0, 3);
			} else {
				setNextViewItemForYear();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(mCalStartDate.getTime());
				calendar.add(Calendar.YEAR, 1);
				((CalendarGridViewAdapter) view.getAdapter()).updateYear(
						calendar, 3);
			}

		}
		((CalendarGridViewAdapter) view.getAdapter()).notifyDataSetChanged();
		// Only month mode carries the selection across pages and reloads the event list after a
		// swipe. Week and year swipes leave both as they are.
		if (mType == 1) {
			// 更新中间的view
			CalendarGridViewAdapter adapter = (CalendarGridViewAdapter) ((CalendarGridView) mCalanderView
					.getCurrtView()).getAdapter();
			// The middle page's adapter is the source of the selection after a swipe, and it is
			// copied into the shared mCalSelected.
			Date calendar = adapter.getSelectDate();
			mCalSelected.setTime(calendar);
			adapter.setSelectedDate(mCalSelected);
			adapter.notifyDataSetChangedSuper();

			// left
			CalendarGridView leftView = (CalendarGridView) mCalanderView
					.getLeftView();
			CalendarGridViewAdapter leftadapter = (CalendarGridViewAdapter) leftView
					.getAdapter();
			leftadapter.setSelectedDate(mCalSelected);
			leftadapter.notifyDataSetChangedSuper();

			// right
			CalendarGridView rightView = (CalendarGridView) mCalanderView
					.getRightView();
			CalendarGridViewAdapter rightadapter = (CalendarGridViewAdapter) rightView
					.getAdapter();
			rightadapter.setSelectedDate(mCalSelected);
			rightadapter.notifyDataSetChangedSuper();

			// 更新list view 数据
			mEventView.refrenshDate(mCalSelected, true);
			mTabNoTimeEvent.setSelected(false);
			mTabToadayEvent.setSelected(true);
		}
		String dataString = mCalStartDate.get(Calendar.YEAR) + "-"
				+  NumberHelper.LeftPad_Tow_Zero(mCalStartDate.get(Calendar.MONTH) + 1);
		// The floating month label is shown only for month swipes, and it hides itself after the
		// timer in refrenshToastShowTime.
		if (mType == 1) {
			mShowTimeTextView.setText(dataString);
			refrenshToastShowTime();
		}
		mDayMessage.setText(dataString);
	}

	// Year mode: the left, middle and right pages show the year before, the year of, and the year
	// after mCalStartDate. All three grids are switched through setGirdView(6) and updateYear with
	// mode 3.
	private void changeYearShow() {
		mType = 3;
		mCalanderView.setSwitchType(3);
		
		Calendar calendar0 = Calendar.getInstance();
		Calendar calendarNow = Calendar.getInstance();
		Calendar calendar1 = Calendar.getInstance();

		calendar0.setTime(mCalStartDate.getTime());
		calendar0.add(Calendar.YEAR, -1);
		calendarNow.setTime(mCalStartDate.getTime());
		calendar1.setTime(mCalStartDate.getTime());
		calendar1.add(Calendar.YEAR, 1);
		CalendarGridView view1 = (CalendarGridView) mCalanderView
				.getLeftView();
		CalendarGridView view3 = (CalendarGridView) mCalanderView
				.getRightView();
		
		CalendarGridView view2 = (CalendarGridView) mCalanderView
				.getCurrtView();
		
		view1.setGirdView(6);
		view3.setGirdView(6);
		view2.setGirdView(6);
		
		CalendarGridViewAdapter firstAdapter = (CalendarGridViewAdapter) view1.getAdapter();
		CalendarGridViewAdapter lastAdapter = (CalendarGridViewAdapter) view3.getAdapter();
		CalendarGridViewAdapter currtAdapter = (CalendarGridViewAdapter) view2.getAdapter();
		
		firstAdapter.updateYear(calendar0, 3);
		lastAdapter.updateYear(calendar1, 3);
		currtAdapter.updateYear(calendarNow, 3);

	}

	// Week mode always starts from the current week, because mCalStartDate is reset to now. The
	// pages become last week, this week and next week.
	private void changeWeekShow() {
		mType = 2;
		mCalanderView.setSwitchType(2);
		
		mCalStartDate.setTimeInMillis(System.currentTimeMillis());
		Calendar calendar0 = Calendar.getInstance();
		Calendar calendarNow = Calendar.getInstance();
		Calendar calendar1 = Calendar.getInstance();

		calendar0.setTime(mCalStartDate.getTime());
		calendar0.add(Calendar.WEEK_OF_YEAR, -1);
		calendarNow.setTime(mCalStartDate.getTime());
		calendar1.setTime(mCalStartDate.getTime());
		calendar1.add(Calendar.WEEK_OF_YEAR, 1);
		CalendarGridView view1 = (CalendarGridView) mCalanderView
				.getLeftView();
		CalendarGridView view3 = (CalendarGridView) mCalanderView
				.getRightView();
		CalendarGridView view2 = (CalendarGridView) mCalanderView
				.getCurrtView();
		
		view1.setGirdView(7);
		view3.setGirdView(7);
		view2.setGirdView(7);
		CalendarGridViewAdapter firstAdapter = (CalendarGridViewAdapter) view1.getAdapter();
		CalendarGridViewAdapter lastAdapter = (CalendarGridViewAdapter) view3.getAdapter();
		CalendarGridViewAdapter currtAdapter = (CalendarGridViewAdapter) view2.getAdapter();

		firstAdapter.updataCalendar(calendar0, 2);
		lastAdapter.updataCalendar(calendar1, 2);
		currtAdapter.updataCalendar(calendarNow, 2);

	}

	public int getCurrtType(){
		return mType;
	}
	
	// Month mode: the pages are loaded with the month before, of and after mCalStartDate. The
	// event list items are refreshed before the grids are reloaded.
	private void changeMonthShow() {
		mType = 1;
		mCalanderView.setSwitchType(1);
		
		Calendar calendar0 = Calendar.getInstance();
		Calendar calendarNow = Calendar.getInstance();
		Calendar calendar1 = Calendar.getInstance();

		calendar0.setTime(mCalStartDate.getTime());
		calendar0.add(Calendar.MONTH, -1);
		calendarNow.setTime(mCalStartDate.getTime());
		calendar1.setTime(mCalStartDate.getTime());
		calendar1.add(Calendar.MONTH, 1);
		CalendarGridView view1 = (CalendarGridView) mCalanderView
				.getLeftView();
		CalendarGridView view3 = (CalendarGridView) mCalanderView
				.getRightView();
		CalendarGridView view2 = (CalendarGridView) mCalanderView
				.getCurrtView();
		view1.setGirdView(7);
		view3.setGirdView(7);
		view2.setGirdView(7);
		CalendarGridViewAdapter firstAdapter = (CalendarGridViewAdapter) view1.getAdapter();
		CalendarGridViewAdapter lastAdapter = (CalendarGridViewAdapter) view3.getAdapter();
		CalendarGridViewAdapter currtAdapter = (CalendarGridViewAdapter) view2.getAdapter();
		
		if (mEventView != null) {
			mEventView.refrenshListItem();
		}
		firstAdapter.updataCalendar(calendar0, 1);
		lastAdapter.updataCalendar(calendar1, 1);
		currtAdapter.updataCalendar(calendarNow, 1);
		
	}

	// Redraws the three grids built in createGirdView and reloads the event list with its current
	// settings.
	public void refrenshDate(){
		mCurrentGridAdapter.notifyDataSetChanged();
		mFirstGridAdapter.notifyDataSetChanged();
		mLastGridAdapter.notifyDataSetChanged();
		mEventView.refrenshDate();
	}
	
	public void refrenshDate(int type) {
		mCurrentGridAdapter.notifyDataSetChanged();
		mEventView.refrenshDate();
	}
	
	// Pushes one selected date to all three grids, then redraws them and the event list.
	public void refrenshDate(Date date) {
		mCurrentGridAdapter.setSelectDate(date);
		mFirstGridAdapter.setSelectDate(date);
		mLastGridAdapter.setSelectDate(date);
		
		mCurrentGridAdapter.notifyDataSetChanged();
		mFirstGridAdapter.notifyDataSetChanged();
		mLastGridAdapter.notifyDataSetChanged();
		
		mEventView.refrenshDate();
	}

	
	public void refrenshListDate(){
		mEventView.refrenshDate();
	}
	
	public void refrenshListDate(Calendar cal){
		mEventView.refrenshDate(cal,true);
	}
	
	/**
	 * 上个月
	 */
	private void setPrevViewItemForMonth() {
		// Wraps below January: month 0 minus 1 becomes 11 of the year before.
		mMonthViewCurrentMonth--;
		if (mMonthViewCurrentMonth == -1) {
			mMonthViewCurrentMonth = 11;
			mMonthViewCurrentYear--;
		}

		// Day 1 is set so that a start such as the 31st cannot spill into the next month when the
		// month field changes.
		mCalStartDate.set(Calendar.DAY_OF_MONTH, 1);
		mCalStartDate.set(Calendar.MONTH, mMonthViewCurrentMonth);
		mCalStartDate.set(Calendar.YEAR, mMonthViewCurrentYear);

	}

	/**
	 * 下个月
	 */
	private void setNextViewItemForMonth() {
		// Wraps past December: month 11 plus 1 becomes 0 of the following year.
		mMonthViewCurrentMonth++;
		if (mMonthViewCurrentMonth == 12) {
			mMonthViewCurrentMonth = 0;
			mMonthViewCurrentYear++;
		}
		mCalStartDate.set(Calendar.DAY_OF_MONTH, 1);
		mCalStartDate.set(Calendar.MONTH, mMonthViewCurrentMonth);
		mCalStartDate.set(Calendar.YEAR, mMonthViewCurrentYear);

	}

	/**
	 * 上一周
	 */
	private void setPrevViewItemForWeek() {

		mCalStartDate.add(Calendar.WEEK_OF_YEAR, -1);

	}

	/**
	 * 上一年
	 */
	private void setPrevViewItemForYear() {

		mCalStartDate.add(Calendar.YEAR, -1);

	}

	/**
	 * 下一周
	 */
	private void setNextViewItemForWeek() {

		mCalStartDate.add(Calendar.WEEK_OF_YEAR, 1);

	}

	/**
	 * 下一年
	 */
	private void setNextViewItemForYear() {

		mCalStartDate.add(Calendar.YEAR, 1);

	}

	/**
	 * @details 设置月日历控件开始日期：当前月日历控件显示的第一个日期。
	 */
	private void updateStartDateForMonth() {

		mCalStartDate.set(Calendar.DAY_OF_MONTH, 1);
		mMonthViewCurrentMonth = mCalStartDate.get(Calendar.MONTH);
		mMonthViewCurrentYear = mCalStartDate.get(Calendar.YEAR);
		// 更新日历控件显示的日期
		String dataString = mCalStartDate.get(Calendar.YEAR) + "-"
				+  NumberHelper.LeftPad_Tow_Zero(mCalStartDate.get(Calendar.MONTH) + 1);

		mDayMessage.setText(dataString);

		// 每月有空天数
		int iDay = 0;

		// Counts the blank cells before day 1 so that the start moves back to the week's first
		// column. For example, if the 1st is a Wednesday (DAY_OF_WEEK 4), iDay is 2 and the start
		// moves back to Monday. If the 1st is a Sunday (1), the result -1 becomes 6 and the start
		// moves back six days.
		if (iFirstDayOfWeek == 2) {// 正常表示
			iDay = mCalStartDate.get(Calendar.DAY_OF_WEEK) - 2;
			if (iDay < 0) {
				iDay = 6;
			}
		}

		if (iFirstDayOfWeek == 1) {// 正常表示
			iDay = mCalStartDate.get(Calendar.DAY_OF_WEEK) - 1;
			if (iDay < 0) {
				iDay = 6;
			}
		}

		mCalStartDate.add(Calendar.DAY_OF_WEEK, -iDay);

	}

	// Sets today to now, then copies the selection time into mCalStartDate, or now if the
	// selection is at epoch zero. It returns the mCalStartDate field itself, not a copy.
	private Calendar getCalendarStartDate() {
		// 获取当前日期
		mCalToday.setTimeInMillis(System.currentTimeMillis());
		mCalToday.setFirstDayOfWeek(iFirstDayOfWeek);

		if (mCalSelected.getTimeInMillis() == 0) {

			mCalStartDate.setTimeInMillis(System.currentTimeMillis());
			mCalStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		} else {
			mCalStartDate.setTimeInMillis(mCalSelected.getTimeInMillis());
			mCalStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}

		return mCalStartDate;
	}

	@Override
	public void notifyUpdata(View view, int type) {
		// CalenderView calls this after a page animation ends, passing the grid to reload and the
		// direction.
		refrenshView((CalendarGridView) view, type);
	}

	// Keeps the caller's Calendar object as the selection, so later setTime calls on mCalSelected
	// change it too. The adapters are not redrawn here.
	public void setSelectTime(Calendar calendar) {
		mCalSelected = calendar;
		mFirstGridAdapter.setSelectedDate(calendar);
		mLastGridAdapter.setSelectedDate(calendar);
		mCurrentGridAdapter.setSelectedDate(mCalSelected);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_id:
			// The flag is raised before the fragment switch.
			Constant.isReplaceFragment = true;
			Fragment newContent = new ColorFragment(2, -1, -1, "");
			// fragment切换
			((FragmentChangeActivity) getActivity()).switchContent(newContent);
			break;
		case R.id.day_message:
			// Tapping the title enters year mode once and hides the weekday header, which
			// notifyClickLisenler shows again when a year cell is picked.
			if (mType != 3) {
				changeYearShow();
				mWeekView.setVisibility(View.GONE);
			}

			break;
		case R.id.add_id:
			addNewCalenderEvent();

			break;
		case R.id.today_event:
			// Each tab reloads only when it is not already selected. The today tab passes true to
			// refrenshDate and the no-time tab passes false.
			if (mTabNoTimeEvent.isSelected()) {
				mTabNoTimeEvent.setSelected(false);
				mTabToadayEvent.setSelected(true);

				mEventView.refrenshDate(mCalSelected, true);
			}
			break;
		case R.id.no_time_event:
			if (!mTabNoTimeEvent.isSelected()) {
				mTabNoTimeEvent.setSelected(true);
				mTabToadayEvent.setSelected(false);

				mEventView.refrenshDate(mCalSelected, false);
			}
			break;

		default:
			break;
		}
	}

	private void addNewCalenderEvent() {
		System.out.println("=====addNewCalenderEvent========");
		// Logs an analytics event before opening the editor.
		MobclickAgent.onEvent(getActivity(), "calendarevent", "日历新建记事");
		Intent intent = new Intent();
		intent.setClass(getActivity(), EditActivity.class);

		intent.putExtra("editcreat", "calendarevent");
		// The date goes unpadded as year-month-day, e.g. "2024-3-5". The month gets +1 because
		// Calendar.MONTH is zero-based.
		intent.putExtra("date", mCalSelected.get(Calendar.YEAR) + "-"
				+ (mCalSelected.get(Calendar.MONTH) + 1) + "-"
				+ mCalSelected.get(Calendar.DAY_OF_MONTH));
		getActivity().startActivity(intent);
	}

	@Override
	public void notifyChangeWeek() {
		// Week mode can be entered only from month mode.
		if (mType == 1) {
			changeWeekShow();
		} 
	}

	@Override
	public void notifyChangeMonth() {
		// Only week mode can switch back to month mode here. The selection resets to now. The
		// month counters are taken from the current month, and the start date is then replaced
		// by now through getCalendarStartDate.
		if (mType == 2) {
			mCalSelected = Calendar.getInstance();
			getCalendarStartDate();
			updateStartDateForMonth();
			mCalStartDate.setTimeInMillis(getCalendarStartDate()
					.getTimeInMillis());
			changeMonthShow();
		} 
	}

	// Converts a screen y into grid coordinates by taking away the title bar and weekday header
	// heights. Both views are looked up on first use if they are still null.
	public Date getDate(int x, int y) {
		if (mTitleView == null) {
			mTitleView = (View) mMainView.findViewById(R.id.title_layout);
		}
		if (mWeekLayout == null) {
			mWeekLayout = (View) mMainView.findViewById(R.id.week_id);
		}
		if (mNotifyHeight == -1) {
			mNotifyHeight = getStatusBarHeight();
		}
		return mCalanderView.getData(x, y - mTitleView.getHeight() - mWeekLayout.getHeight());
	}
	// The top of the window's visible display frame, which sits below the status bar.
	public int getStatusBarHeight() {
	       Rect frame = new Rect();
	       getActivity().getWindow().getDecorView()
	               .getWindowVisibleDisplayFrame(frame);
	       return frame.top;
	   }
	@Override
	public void notifyClickLisenler(MotionEvent event,boolean isMoveF) {
		isGlobalLayout = true;
		// Hit-tests the touch point on the calendar view. A null date means no cell was hit, and
		// then nothing changes.
		Date date = mCalanderView.getData((int)event.getX(), (int)event.getY());
		
		if (date != null) {
			// During a move gesture the selection is kept, but the current page and event list are
			// still redrawn with it.
			if (!isMoveF) {
				mCalSelected.setTime(date);
			}
			if (mType != 3) {
				CalendarGridView gridView = (CalendarGridView) mCalanderView.getCurrtView();
				CalendarGridViewAdapter adapter = (CalendarGridViewAdapter) gridView.getAdapter();
				adapter.setSelectedDate(mCalSelected);
				adapter.notifyDataSetChangedSuper();

				mEventView.refrenshDate(mCalSelected, true);
				mTabNoTimeEvent.setSelected(false);
				mTabToadayEvent.setSelected(true);
			}else {
				mCalStartDate.setTimeInMillis(mCalSelected.getTimeInMillis());
				mWeekView.setVisibility(View.VISIBLE);
				changeMonthShow();
				mMonthViewCurrentMonth = mCalStartDate
						.get(Calendar.MONTH);
				mMonthViewCurrentYear = mCalStartDate
						.get(Calendar.YEAR);

				String dataString = mCalStartDate
						.get(Calendar.YEAR)
						+ "-"
						+  NumberHelper.LeftPad_Tow_Zero(mCalStartDate
								.get(Calendar.MONTH) + 1);

				mDayMessage.setText(dataString);
			}

			System.gc();
		}
	}
	 public void refrenshToastShowTime() {
		 // Cancelling the earlier timer makes repeated swipes restart the two-second display
		 // instead of hiding the label early.
		 if (mTimer != null) {
				mTimer.cancel();
			}
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's own thread, so hiding is posted through
					// mHandler to the thread that created the fragment.
					mHandler.sendEmptyMessage(1);
				}

			}, 2000);
			setToastVisible(true);
	 }
	 public void setToastVisible(boolean vislbe) {
		 if (mShowTimeTextView != null) mShowTimeTextView.setVisibility(vislbe ? View.VISIBLE:View.GONE);
	 }
	 // Any message it receives hides the floating month label.
	 private Handler mHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setToastVisible(false);
		}
	};

	 private void registReceiver() {
			refreshReciever=new CalendarRefreshReciever();
			IntentFilter intentFilter=new IntentFilter();
			intentFilter.addAction(CALENDERVIEW_REFRESH);
			getActivity().registerReceiver(refreshReciever, intentFilter);
		}

	 
	 // On the refresh broadcast, the event list reloads the moved data and then the selected day.
	 // The middle page redraws its selection, and the tabs reset to the today tab.
	 class CalendarRefreshReciever extends BroadcastReceiver{
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(CALENDERVIEW_REFRESH)) {
					System.out.println("========CALENDERVIEW_REFRESH===========");
					
					mEventView.refreshMoveDate();
					mEventView.refrenshDate(mCalSelected, true);
					CalendarGridView gridView = (CalendarGridView) mCalanderView
							.getCurrtView();
					CalendarGridViewAdapter adapter = (CalendarGridViewAdapter) gridView
							.getAdapter();
					adapter.setSelectedDate(mCalSelected);
					adapter.notifyDataSetChangedSuper();
					
					mTabToadayEvent.setSelected(true);
					mTabNoTimeEvent.setSelected(false);
				}
			}
		}
	 // Opens OldAlmanacActivity with the model's date under the "date" extra.
	 public void startLaoHuangli(CalendarModel calendarModel ) {
		 Intent intent = new Intent(getActivity(), OldAlmanacActivity.class);
		 intent.putExtra("date", calendarModel.getDate());
		 startActivity(intent);
	 }
}
