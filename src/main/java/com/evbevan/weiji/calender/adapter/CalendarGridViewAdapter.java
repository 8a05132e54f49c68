/*
 * Builds the list of dates behind a calendar grid and draws one cell per date. Month type gives 42
 * days from a Sunday, week type gives seven days from a Sunday, and year type gives twelve dates,
 * one per month. getDates fills mTitles and moves the start Calendar as it goes. getView styles
 * each cell from that list, the selection, today, the events looked up per date and a fixed table
 * of marked days. Static flags here and in other views make getView skip some or all of the
 * styling while they are set.
 */
package com.evbevan.weiji.calender.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.calender.ui.EventListItemView;
import com.evbevan.weiji.calender.ui.EventListView;
import com.evbevan.weiji.calender.ui.EventRemindDataManager;
import com.evbevan.weiji.calender.ui.EventWroldCupDataManager;
import com.evbevan.weiji.calender.util.CalendarUtil;
import com.evbevan.weiji.calender.util.FestivalUtil;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.tool.SkinUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 根据传入的日期生成月、星期或年的日历格子
 * 
 */
public class CalendarGridViewAdapter extends BaseAdapter {
	/**
	 * 类型：月
	 */
	public static final int TYPE_MONTH = 1;
	/**
	 * 类型：星期
	 */
	public static final int TYPE_WEEK = 2;
	/**
	 * 类型：年
	 */
	public static final int TYPE_YEAR = 3;

	/**
	 * 当前的类型
	 */
	private int mType = TYPE_MONTH;
	private Activity mActivity;

	/**
	 * Date数据源
	 */
	private ArrayList<Date> mTitles; // 一个gridview中的日期存入此数组中

	/**
	 * 事件数据
	 */
	private ArrayList<EventModel> mRemindEvents;
	/**
	 * 月的日历的起始日期
	 */
	private Calendar mCalStartDate = Calendar.getInstance();

	/**
	 * 月的日历的选择日期
	 */
	private Calendar mCalSelected = Calendar.getInstance();

	/**
	 * 月的日历的今日
	 */
	private Calendar mCalToday = Calendar.getInstance();

	/**
	 * 月日历的当前月
	 */
	private int mMonthViewCurrentMonth = 0;

	/**
	 * 月日历中本月1号所在格子的位置
	 */
	private int mStartDay = 0;

	/**
	 * 月日历要显示的此月的天数
	 */
	private int mMonthCount = 0;

	private Resources mResources;

	/**
	 * Queried per date in getView. It is refreshed by notifyDataSetChanged but not by
	 * notifyDataSetChangedSuper.
	 */
	private EventRemindDataManager mEventRemindDataManager;
	
	/**
	 * 管理世界杯赛事的数据
	 */
	private EventWroldCupDataManager mEventWroldCupDataManager;

	/**
	 * This constructor leaves mTitles null: getCount is 0 until updataCalendar.
	 */
	public CalendarGridViewAdapter(Activity act) {
		super();
		this.mActivity = act;
		this.mResources = mActivity.getResources();
		this.mEventRemindDataManager = new EventRemindDataManager();
	}

	/**
	 * 日历数据构造
	 * 
	 * @param act
	 *            -- activity
	 * @param cal
	 *            -- Calendar
	 * @param type
	 *            -- TYPE_MONTH 1 | TYPE_WEEK 2 | TYPE_YEAR 3
	 */
	public CalendarGridViewAdapter(Activity act, Calendar cal, int type) {
		// The caller's Calendar is kept by reference and moved by getDates, so afterwards it no
		// longer holds the date that was passed in.
		mCalStartDate = cal;
		mActivity = act;
		mType = type;
		mResources = mActivity.getResources();
		mTitles = getDates(type);
		mEventRemindDataManager = new EventRemindDataManager();
		mEventWroldCupDataManager = new EventWroldCupDataManager();
	}

	public void setSelectDate(Date selectDate) {
		this.selectDate = selectDate;
	}

	public void setSelectedDate(Calendar cal) {
		mCalSelected = cal;
	}

	/**
	 * Unlike getItem, this has no null check, so mTitles must be built first.
	 */
	public Date getItemDate(int potion) {
		return mTitles.get(potion);
	}

	public Date getSelectDate() {
		// mStartDay is the 0-based cell of the 1st, so with the 1st in cell 3, day 1 maps to index
		// 1 + 3 - 1 = 3. The result is only meaningful after month mode has set mStartDay and
		// mMonthCount.
		int day = mCalSelected.get(Calendar.DATE) + mStartDay;
		// A day past this month's length is capped to the last day, for example a selected 31st in
		// a 30-day month.
		if (day > (mMonthCount + mStartDay)) {
			day = mMonthCount + mStartDay;
		}
		return mTitles.get(day - 1);
	}

	/**
	 * 按照月模式填充起始日期 .
	 */
	private void updateStartDateForMonth() {
		mCalStartDate.set(Calendar.DATE, 1);

		Calendar cd = Calendar.getInstance();
		cd.setTimeInMillis(mCalStartDate.getTimeInMillis());
		cd.set(Calendar.DATE, 1);
		// Rolling DATE back from the 1st wraps to the last day of the same month, so the result is
		// the month's length.
		cd.roll(Calendar.DATE, -1);
		mMonthCount = cd.get(Calendar.DATE);

		mMonthViewCurrentMonth = mCalStartDate.get(Calendar.MONTH);

		int iDay = 0;
		int iFirstDayOfWeek = Calendar.MONDAY;
		int iStartDay = iFirstDayOfWeek;

		// Only the Monday branch runs, because iStartDay is fixed. iDay counts the days from
		// Monday to the 1st, with Sunday mapping to 6.
		if (iStartDay == Calendar.MONDAY) {
			iDay = mCalStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0)
				iDay = 6;
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = mCalStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;

			if (iDay < 0)
				iDay = 6;
		}

		// Goes back iDay days to that Monday and then one more day to the Sunday before it. A 1st
		// on a Wednesday gives iDay 2 and puts the 1st in cell 3 (mStartDay 3). A 1st on a Sunday
		// gives iDay 6, so a full week of the previous month comes first.
		mCalStartDate.add(Calendar.DAY_OF_WEEK, -iDay);

		mCalStartDate.add(Calendar.DAY_OF_MONTH, -1);

		mStartDay = iDay + 1;
	}

	/**
	 * 按照星期模式填充起始日期.
	 */
	private void updateStartDateForWeek() {
		// This is read before the Calendar moves back, so it is the month of the date passed in.
		// getView uses it to dim days of other months.
		this.mMonthViewCurrentMonth = this.mCalStartDate.get(Calendar.MONTH);

		int iDay = 0;
		int iFirstDayOfWeek = Calendar.MONDAY;
		int iStartDay = iFirstDayOfWeek;
		if (iStartDay == Calendar.MONDAY) {
			iDay = mCalStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0) {
				iDay = -1;
			}
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = mCalStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}

		// Back to the Sunday on or before the date, so the seven cells run Sunday to Saturday.
		mCalStartDate.add(Calendar.DAY_OF_WEEK, -iDay - 1);
	}

	/**
	 * Every type leaves mCalStartDate moved. In month and week mode it ends one day past the last
	 * cell.
	 */
	private java.util.ArrayList<Date> getDates(int type) {
		java.util.ArrayList<Date> alArrayList = new java.util.ArrayList<Date>();
		if(type == TYPE_YEAR){
			// Year mode changes only the month, keeping the calendar's day (clamped to each month's
			// length) and time; mStartDay and mMonthCount are left untouched.
			int yearDay = mCalStartDate.get(Calendar.DATE);
			for (int i = 0; i<12; i++) {
				// Resetting DATE to 1 before changing the month stops a day of 31 from spilling
				// into the next month. The day is then clamped, so 31 becomes 30 in a 30-day
				// month.
				mCalStartDate.set(Calendar.DATE, 1);
				mCalStartDate.set(Calendar.MONTH, i);
				mCalStartDate.set(Calendar.DATE, Math.min(yearDay, mCalStartDate.getActualMaximum(Calendar.DATE)));
				alArrayList.add(mCalStartDate.getTime());
			}
			return alArrayList;
		}
		//设置起始时间
		// 这里需要判断type的状态值
		if (type == TYPE_MONTH) {
			updateStartDateForMonth();
		} else {
			updateStartDateForWeek();
		}

		int a; // a表示循环次数
		if (type == TYPE_MONTH) {
			// Six rows of seven fit any month: at most 7 leading days plus 31 days is 38 cells.
			a = 42;
		} else {
			a = 7;
		}

		for (int i = 1; i <= a; i++) {
			Date date = mCalStartDate.getTime();
			alArrayList.add(date);

			// The literal 1 is TYPE_MONTH. Either field moves the date forward by one day.
			int i1 = type == 1 ? Calendar.DATE : Calendar.DAY_OF_WEEK;
			mCalStartDate.add(i1, 1);
		}
		return alArrayList;
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

	/**
	 * Notifies without refreshing the event data. updateYear does the same but does not reload
	 * mResources.
	 */
	public void updataCalendar(Calendar cal, int type) {
		mType = type;
		mCalStartDate = cal;
		mResources = mActivity.getResources();
		mTitles = getDates(type);
		notifyDataSetChangedSuper();
	}

	public void updateYear(Calendar cal, int type){
		mType = type;
		mCalStartDate = cal;
		mTitles = getDates(type);
		notifyDataSetChangedSuper();
	}

	@Override
	public int getCount() {
		return mTitles != null ? mTitles.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mTitles != null ? mTitles.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Shared by all adapter instances. While it is true, getView returns the recycled view
	 * untouched, or null when there is none.
	 */
	public static boolean forbidReflesh = false;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (forbidReflesh) {
			return convertView;
		}
		
		Date myDate = (Date) getItem(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.calendar_item, null);

			holder.gregorian = (TextView) convertView
					.findViewById(R.id.item_data);
			holder.lunar = (TextView) convertView
					.findViewById(R.id.item_data_longli);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_data_contant);
			holder.acronym = (TextView) convertView
					.findViewById(R.id.item_data_acronym);
			holder.itemBg = (ImageView) convertView
					.findViewById(R.id.item_bg2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ArrayList<EventModel> evtmodels = mEventRemindDataManager
				.getEventListByDate(myDate);

		// While this static flag is set, a recycled cell keeps whatever it showed before.
		if (EventListItemView.isMoveCalItem) {
			/*
			 * 如果正在移动条目，不修改日历样式
			 */
		}
		else {

			// Indexing MONTH_ENGLISH by position works because getDates builds positions 0 to 11
			// as January to December.
			if (mType == TYPE_YEAR) {
				holder.lunar.setBackgroundColor(Color.parseColor("#00ffffff"));
				// getMonth is 0-based, and the int sum happens before the string join, so March
				// shows 3月.
				holder.gregorian.setText(mTitles.get(position).getMonth()+1+"月");
				holder.lunar.setText(MONTH_ENGLISH[position]);
				holder.lunar.setTextColor(Color.parseColor("#232831"));
				holder.gregorian.setTextColor(Color.parseColor("#232831"));
				// equalsDate compares year, month and day. A month cell is highlighted only when
				// the selection has that cell's clamped day.
				if (equalsDate(mCalSelected.getTime(),(Date)getItem(position))) {
					holder.itemBg.setVisibility(View.VISIBLE);
					holder.lunar.setTextColor(Color.parseColor("#007aff"));
					holder.gregorian.setTextColor(Color.parseColor("#007aff"));
				}else {
					holder.itemBg.setVisibility(View.INVISIBLE);
					holder.lunar.setTextColor(Color.parseColor("#232831"));
					holder.gregorian.setTextColor(Color.parseColor("#232831"));
				}
				return convertView;
			}

			if (selectDate != null) {
		    	if (equalsDate(selectDate, myDate)) {
		    		SkinUtils.getInstance().
					setBitMapBackGround("/calendar_item_select_bg_blod.png", holder.itemBg, R.drawable.calendar_item_select_bg_blod);
					holder.itemBg.setVisibility(View.VISIBLE);
				} else {
					holder.itemBg.setVisibility(View.GONE);
				}
			}


			// While this static flag is set, event text and day styling are left as they were.
			if (EventListView.caleanderViewRefresh) { // 刷新中不修改日历样式
			} else {

				// The first event's text fills the cell. Each further event adds its first
				// character and a bar, so events Meet, Call and Gym show C|G|.
				if (evtmodels != null && evtmodels.size() > 0) {
					holder.content.setText(evtmodels.get(0).getE_contents());
					holder.content.setTextColor(Color.parseColor("#000000"));
					
					if (evtmodels.size() > 1) {
						String charStr = "";
						for (int i = 1; i < evtmodels.size(); i++) {
							charStr += evtmodels.get(i).getE_contents().charAt(0) + "|";
						}
						charStr = charStr.substring(0, charStr.length());
						holder.acronym.setText(charStr);
						holder.acronym.setTextColor(Color.parseColor("#007aff"));
					} else {
						holder.acronym.setText("");
					}
				} else {
					holder.content.setText("");
					holder.acronym.setText("");
				}

				Calendar calCalendar = Calendar.getInstance();
				calCalendar.setTime(myDate);

				// 判断当前日期是否为当前月
				int iMonth = calCalendar.get(Calendar.MONTH);

				CalendarUtil cu = new CalendarUtil(calCalendar);

				String strHoliday = null;
				// A festival name takes priority. Otherwise CalendarUtil's text for the date is
				// shown.
				strHoliday = FestivalUtil.getFestival(calCalendar, cu);
				if (strHoliday == null) {
					strHoliday = cu.toString();
				}

				// Leading and trailing days from other months get the noMonth colour.
				if (iMonth == this.mMonthViewCurrentMonth) {
					holder.lunar
							.setTextColor(mResources.getColor(R.color.ToDayText));
					holder.gregorian
							.setTextColor(mResources.getColor(R.color.ToDayText));
				} else {
					holder.gregorian.setTextColor(mResources
							.getColor(R.color.noMonth));
					holder.lunar.setTextColor(mResources
							.getColor(R.color.noMonth));
				}

                int day = myDate.getDate();
				holder.gregorian.setText( String.valueOf(day) );
				// The selection background is only set when no refresh is running, but itemBg is
				// made visible either way.
				if (equalsDate(mCalSelected.getTime(), myDate)) {
					if (!EventListView.caleanderViewRefresh) {
						SkinUtils.getInstance().
								setBitMapBackGround("/calendar_item_select_bg.png", holder.itemBg, R.drawable.calendar_item_select_bg);
					}
					holder.itemBg.setVisibility(View.VISIBLE);
				} else {
					holder.itemBg.setVisibility(View.GONE);
				}
				// Runs after the selection check, so today's cell always shows itemBg with the
				// light tint. mCalToday is fixed when the adapter is created.
				if (equalsDate(mCalToday.getTime(), myDate)) {
					// 改变当前日期的背景
					holder.lunar.setText(strHoliday);
					holder.lunar.setBackgroundColor(Color.parseColor("#ecf6ff"));
					holder.itemBg.setBackgroundColor(Color.parseColor("#ecf6ff"));
					holder.itemBg.setVisibility(View.VISIBLE);
				} else {
					holder.lunar.setText(strHoliday);
				}
				
				boolean isPlayFoot = false;
				for (int i = 0; i < worldcupdate.length; i++) {
					// Date stores the year minus 1900 and a 0-based month, hence the offsets that
					// match the table's plain values.
					if (worldcupdate[i][0] == myDate.getYear() + 1900 && worldcupdate[i][1] == myDate.getMonth() + 1 && worldcupdate[i][2] == myDate.getDate()) {
						isPlayFoot = true;
					}
				}
				
				// A marked day shows the football drawable instead of text. Other days lose their
				// background unless they are today, which keeps its tint.
				if (isPlayFoot) {
					holder.lunar.setText("");
					holder.lunar.setBackgroundResource(R.drawable.football);
				} else if (!equalsDate(mCalToday.getTime(), myDate)) {
					holder.lunar.setBackgroundColor(Color.parseColor("#00ffffff"));
				}
			}
		}
		return convertView;
	}

	
	private static final String[] MONTH_ENGLISH = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
	
	private static class ViewHolder {
		TextView gregorian;
		// 公历
		TextView lunar;// 农历
		TextView content;// 查询到的相关事件名称
		TextView acronym;// 事件名称首字母
		ImageView itemBg;
	}

	/**
	 * Each row is year, month, day. Leading-zero entries are octal literals, so 06 and 07 equal 6
	 * and 7.
	 */
	private static final int[][] worldcupdate = {
			{2014,06,13},{2014,06,14},{2014,06,15},{2014,06,16},
			{2014,06,17},{2014,06,18},{2014,06,19},{2014,06,20},
			{2014,06,21},{2014,06,22},{2014,06,23},{2014,06,24},
			{2014,06,25},{2014,06,26},{2014,06,27},{2014,06,29},
			{2014,06,30},{2014,07,01},{2014,07,02},{2014,07,05},
			{2014,07,06},{2014,07,9},{2014,07,10},{2014,07,12},
			{2014,07,14},
	};
	
	/**
	 * Reloads event data before notifying, so getView reads current events, and creates the
	 * manager if it is missing.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (mEventRemindDataManager != null) {
			mEventRemindDataManager.refrensh();
		}else {
			mEventRemindDataManager = new EventRemindDataManager();
		}
		super.notifyDataSetChanged();
	}
	public void notifyDataSetChangedSuper(){
		super.notifyDataSetChanged();
	}


	// 日期比较
	private Date selectDate;
	/**
	 * Ignores the time of day and reads fields in the default time zone. The Boolean is unboxed
	 * where it is tested.
	 */
	private Boolean equalsDate(Date x, Date y) {
		if ( (x.getYear() == y.getYear()) && (x.getMonth() == y.getMonth()) && (x.getDate() == y.getDate()) )
			return true;
		else
			return false;
	}
}
