/*
 * Converts a Gregorian date to a lunar month and day. It counts whole days from the base day,
 * subtracts whole lunar years, then walks the months of the year it lands in, with a leap month
 * placed right after its regular month. The results are kept in fields that the getters read.
 */
package com.evbevan.weiji.calender.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 农历：把公历日期换算成农历的月和日。
 * The Calendar given is only read. Dates outside the table (before 1900-01-31 or after the lunar year
 * 2100) get month 0 and day 0 and an empty label.
 */
public class CalendarUtil {

	/**
	 * One entry per lunar year from 1900 to 2100: bits 0-3 the leap month (0 for none), bits 15 to 4
	 * months 1 to 12 (set = 30 days, clear = 29), bit 16 set when the leap month has 30 days.
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x18da3, 0x095b0, 0x14977,
			0x04970, 0x0a4b0, 0x1b0b6, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
			0x06ca0, 0x0b550, 0x15355, 0x04db0, 0x025b0, 0x18573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x1ad47, 0x0ab60, 0x09570,
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096e5, 0x092e0,
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
			0x0a950, 0x0b4a0, 0x0bca4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x05270, 0x0a930,
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d520,
			0x0daa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
			0x092d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
			0x0d520 };

	private static final String[] DAY_NAMES = { "初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
			"十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
			"廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十" };

	/** Lunar 1900-01-01 fell on 1900-01-31. */
	private static final long BASE_DAY = dayNumber(1900, Calendar.JANUARY, 31);

	/**
	 * These stay 0 and false for dates outside the table; a mDay of 0 is what the getters test.
	 */
	private int mMonth;
	private int mDay;
	private boolean mLeap;
	private int mMonthDays;

	public CalendarUtil(Calendar cal) {
		// Only the year, month and date fields of cal are read. The base day itself gives offset
		// 0, which becomes lunar month 1, day 1.
		long offset = dayNumber(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE)) - BASE_DAY;
		if (offset < 0) {
			return;
		}
		int year = 1900;
		// Stops in the first year whose length exceeds the remaining offset; running past 2100
		// means the date lies beyond the table.
		while (year <= 2100 && offset >= yearDays(year)) {
			offset -= yearDays(year);
			year++;
		}
		if (year > 2100) {
			return;
		}
		// A leap month number of 0 matches no month from 1 to 12, so the leap branch below is then
		// skipped.
		int leapMonth = LUNAR_INFO[year - 1900] & 0xf;
		for (int month = 1; month <= 12; month++) {
			int days = monthDays(year, month);
			// offset is the 0-based day within this month. If month 1 has 29 days, an offset of 30
			// moves on to month 2 with offset 1, which is day 2.
			if (offset < days) {
				set(month, (int) offset, false, days);
				return;
			}
			offset -= days;
			// The leap month follows the regular month of the same number, and its length comes
			// from leapDays.
			if (month == leapMonth) {
				days = leapDays(year);
				if (offset < days) {
					set(month, (int) offset, true, days);
					return;
				}
				offset -= days;
			}
		}
	}

	private void set(int month, int dayOffset, boolean leap, int monthDays) {
		mMonth = month;
		// Turns the 0-based offset into the 1-based lunar day.
		mDay = dayOffset + 1;
		mLeap = leap;
		mMonthDays = monthDays;
	}

	/**
	 * @return {lunar month 1-12, lunar day 1-30, 1 if the month is a leap month else 0}
	 */
	public int[] getChinaDays() {
		return new int[] { mMonth, mDay, mLeap ? 1 : 0 };
	}

	/** True on the last day of a lunar month (the 29th or the 30th). */
	public boolean isMonthEnd() {
		// The mDay > 0 check stops out-of-range dates, where both values are 0, from counting as
		// month ends.
		return mDay > 0 && mDay == mMonthDays;
	}

	@Override
	public String toString() {
		// Day 1 maps to index 0; day 0 (out of range) maps to an empty string.
		return mDay > 0 ? DAY_NAMES[mDay - 1] : "";
	}

	private static long dayNumber(int year, int month, int day) {
		// Uses UTC so daylight-saving shifts cannot change the count; dividing by the milliseconds
		// in a day gives whole days since the epoch. month is 0-based, as in Calendar.
		GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(year, month, day);
		return utc.getTimeInMillis() / 86400000L;
	}

	private static int yearDays(int year) {
		// 348 is 12 × 29. The loop tests twelve masks, 0x8000 down to 0x10, and adds one day for
		// each 30-day month; the leap month's days are added last.
		int sum = 348;
		for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
			if ((LUNAR_INFO[year - 1900] & bit) != 0) {
				sum++;
			}
		}
		return sum + leapDays(year);
	}

	private static int leapDays(int year) {
		if ((LUNAR_INFO[year - 1900] & 0xf) == 0) {
			return 0;
		}
		return (LUNAR_INFO[year - 1900] & 0x10000) != 0 ? 30 : 29;
	}

	private static int monthDays(int year, int month) {
		// Month 1 tests 0x8000 (bit 15) and month 12 tests 0x10 (bit 4).
		return (LUNAR_INFO[year - 1900] & (0x10000 >> month)) != 0 ? 30 : 29;
	}
}
