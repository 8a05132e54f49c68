/*
 * Finds the festival name for a date. Fixed solar dates are checked first, then lunar dates from
 * the CalendarUtil passed in, then Father's and Mother's Day; the result is null when nothing
 * matches. A solar festival wins when both fall on the same day.
 */
package com.evbevan.weiji.calender.util;

import java.util.Calendar;

public class FestivalUtil {
	/**
	 * Each row holds month, day and name, with 1-based months parsed on every lookup.
	 */
	private static final String[][] NEW_FESTIVAL = { { "1", "1", "元旦节" }, { "2", "14", "情人节" }, { "3", "15", "消费日" }, { "3", "8", "妇女节" }, { "3", "12", "植树节" }, { "4", "1", "愚人节" }, { "4", "5", "清明节" }, { "5", "1", "劳动节" },
			{ "5", "4", "青年节" }, { "6", "1", "儿童节" }, { "7", "1", "建党节" }, { "8", "1", "建军节" }, { "9", "10", "教师节" }, { "10", "1", "国庆节" }, { "11", "11", "光棍节" }, { "12", "24", "平安夜" }, { "12", "25", "圣诞节" } };
	/**
	 * Same layout, keyed by lunar month and day.
	 */
	private static final String[][] OLD_FESTIVAL = { { "7", "7", "七夕" }, { "8", "15", "中秋节" }, { "9", "9", "重阳节" }, { "12", "22", "冬至节" }, { "1", "1", "春节" }, { "1", "15", "元宵节" }, { "5", "5", "端午节" }, { "12", "8", "腊八节" },
			{ "12", "24", "扫房日" }, { "12", "30", "除夕" } };

	/**
	 * 判断是否节假日
	 * @param date
	 * @param model
	 * @return
	 */
	public static String getFestival(Calendar date, CalendarUtil model) {
		String festival = null;
		// Calendar.MONTH is zero-based, hence the +1.
		int month = date.get(Calendar.MONTH) + 1;
		int day = date.get(Calendar.DATE);
		for (String[] str : FestivalUtil.NEW_FESTIVAL) {
			int months = Integer.parseInt(str[0]);
			int days = Integer.parseInt(str[1]);
			if (month == months && day == days) {
				festival = str[2];
				return festival;
			}
		}
		// 支持农历节日显示
		int[] d = model.getChinaDays();
		month = d[0];
		day = d[1];
		// A leap month repeats the month's number; its days hold no festivals. 除夕 is the last day
		// of the 12th month, which may be the 29th.
		for (String[] str : FestivalUtil.OLD_FESTIVAL) {
			int months = Integer.parseInt(str[0]);
			int days = Integer.parseInt(str[1]);
			// Only the day-30 row also uses isMonthEnd; every other row needs an exact day match.
			if (d[2] == 0 && month == months && (day == days || days == 30 && model.isMonthEnd())) {
				festival = str[2];
				return festival;
			}
		}
		festival = isFatherDay(date);
		return festival;
	}

	/**
	 * 判断是否父亲节母亲节
	 * @param date
	 * @return
	 */
	private static String isFatherDay(Calendar date) {
		String festival = null;
		// Months are zero-based here: 4 is May and 5 is June.
		int month = date.get(Calendar.MONTH);
		if (month != 5 && month != 4)
			return null;
		// Days 15 to 21 hold exactly one Sunday, the third in June. Likewise, days 8 to 14 give
		// the second Sunday in May.
		if (month == 5 && date.get(Calendar.DATE) > 14 && date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && date.get(Calendar.DATE) <= 21) {
			return "父亲节";
		} else if (month == 4 && date.get(Calendar.DATE) > 7 && date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && date.get(Calendar.DATE) <= 14) {
			return "母亲节";
		}
		return festival;
	}
}
