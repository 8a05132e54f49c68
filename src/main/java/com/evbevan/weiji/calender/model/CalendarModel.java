package com.evbevan.weiji.calender.model;

import java.util.Calendar;

/**
 * A calendar (almanac) row of the calendar's event list: the day it stands for.
 */
public class CalendarModel {

	private Calendar mDay;

	public CalendarModel(Calendar day) {
		mDay = (Calendar) day.clone();
	}

	/**
	 * The day as the almanac database keys it, e.g. "2026-02-17".
	 */
	public String getDate() {
		return String.format(java.util.Locale.US, "%04d-%02d-%02d", mDay.get(Calendar.YEAR),
				mDay.get(Calendar.MONTH) + 1, mDay.get(Calendar.DAY_OF_MONTH));
	}
}
