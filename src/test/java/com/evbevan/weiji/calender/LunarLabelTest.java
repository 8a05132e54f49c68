package com.evbevan.weiji.calender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;

import org.junit.Test;

import com.evbevan.weiji.calender.util.CalendarUtil;
import com.evbevan.weiji.calender.util.FestivalUtil;

/** The rules each calendar cell's lunar label rests on. */
public class LunarLabelTest {

	private static Calendar day(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m - 1, d);
		return c;
	}

	private static String label(int y, int m, int d) {
		Calendar c = day(y, m, d);
		CalendarUtil cu = new CalendarUtil(c);
		String festival = FestivalUtil.getFestival(c, cu);
		return festival != null ? festival : cu.toString();
	}

	@Test
	public void leapMonthIsToldApartAndHoldsNoFestival() {
		// 2025 has a leap 6th month from 25 July; 2028 a leap 5th month
		assertArrayEquals(new int[] { 6, 1, 1 }, new CalendarUtil(day(2025, 7, 25)).getChinaDays());
		assertArrayEquals(new int[] { 6, 30, 0 }, new CalendarUtil(day(2025, 7, 24)).getChinaDays());
		assertEquals("端午节", label(2028, 5, 28));
		assertArrayEquals(new int[] { 5, 5, 1 }, new CalendarUtil(day(2028, 6, 27)).getChinaDays());
		assertEquals("初五", label(2028, 6, 27));
	}

	@Test
	public void newYearsEveIsTheLastDayOfAShortTwelfthMonth() {
		// the 12th month of 2025's lunar year has 29 days
		assertEquals("除夕", label(2026, 2, 16));
		assertEquals("春节", label(2026, 2, 17));
		// and so has 2026's: the new moon falls at 23:56 Beijing time on 2027-02-06
		assertEquals("除夕", label(2027, 2, 5));
		assertEquals("春节", label(2027, 2, 6));
		assertEquals("元宵节", label(2027, 2, 20));
		assertEquals("春节", label(2028, 1, 26));
		// 2023's 12th month has 30 days: its 29th is a plain day
		assertEquals("廿九", label(2024, 2, 8));
		assertEquals("除夕", label(2024, 2, 9));
	}

	@Test
	public void datesOutsideTheTableGiveAnEmptyLabelAndLeaveTheCalendarAlone() {
		Calendar early = day(1899, 12, 31);
		long before = early.getTimeInMillis();
		CalendarUtil cu = new CalendarUtil(early);
		assertEquals("", cu.toString());
		assertEquals(before, early.getTimeInMillis());
		assertNull(FestivalUtil.getFestival(early, cu));
		assertEquals("", new CalendarUtil(day(2101, 6, 1)).toString());
		// the first and last days of the table
		assertEquals("春节", label(1900, 1, 31));
		assertArrayEquals(new int[] { 12, 2, 0 }, new CalendarUtil(day(2101, 1, 1)).getChinaDays());
	}
}
