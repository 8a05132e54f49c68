/*
 * Robolectric tests of Util's reminder rules. getNextTimeForEvent picks the next warning time from
 * a TimeBin's date, repeat code and advance type. sendAlarm schedules one AlarmManager alarm per
 * event, aimed at RemindsReceiver, and getTimeStringForReminds labels reminders. Times are built
 * around a point two hours ahead, so a once-only time is in the future and a repeating one's next
 * occurrence can be worked out in whole days.
 */
package com.evbevan.weiji.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import com.evbevan.weiji.model.TimeBin;

@RunWith(RobolectricTestRunner.class)
public class ReminderRulesTest {
	/**
	 * Milliseconds in a minute and in a day.
	 */
	private static final long MIN = 60 * 1000L, DAY = 24 * 60 * MIN;

	/**
	 * Builds an active reminder for event 7 at c's minute; Calendar months start at 0, so 1 is
	 * added for setMouth.
	 */
	private static TimeBin bin(Calendar c, int repeat, int type) {
		TimeBin b = new TimeBin();
		b.setYear(c.get(Calendar.YEAR));
		b.setMouth(c.get(Calendar.MONTH) + 1);
		b.setDay(c.get(Calendar.DAY_OF_MONTH));
		b.setHours(c.get(Calendar.HOUR_OF_DAY));
		b.setMinute(c.get(Calendar.MINUTE));
		b.setRepeat(repeat);
		b.setmType(type);
		b.setActive(TimeBin.ACTIVE_YES);
		b.setEventId(7);
		return b;
	}

	/**
	 * Seconds and milliseconds are cleared because a TimeBin holds only whole minutes, so expected
	 * and computed times can match exactly.
	 */
	private static Calendar inTwoHours() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, 2);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/**
	 * Works on a clone, so the caller's Calendar is left unchanged.
	 */
	private static Calendar daysFrom(Calendar c, int days) {
		Calendar d = (Calendar) c.clone();
		d.add(Calendar.DAY_OF_MONTH, days);
		return d;
	}

	private static long next(Calendar c, int repeat, int type) {
		// toMillis(true) ignores the Time's DST flag.
		return Util.getNextTimeForEvent(bin(c, repeat, type)).toMillis(true);
	}

	@Test
	public void nextTimeFollowsRepeatCodeAndAdvanceType() {
		Calendar at = inTwoHours();
		long when = at.getTimeInMillis();
		// Once, warned 15 minutes ahead: when − 15 min.
		assertEquals(when - 15 * MIN, next(at, TimeBin.REPEAT_ONCE, TimeBin.TYPE_BEFORE_FIVTEEN));
		// A once-only time already past comes back as it is, not moved forward.
		assertEquals(when - DAY, next(daysFrom(at, -1), TimeBin.REPEAT_ONCE, TimeBin.TYPE_PUNCTUAL));
		// Daily from ten days ago lands on today, since today's time is still two hours off.
		assertEquals(when, next(daysFrom(at, -10), TimeBin.REPEAT_EVERYDAY, TimeBin.TYPE_PUNCTUAL));
		// one day ahead: the first occurrence whose warning is still to come is tomorrow's
		assertEquals(when, next(daysFrom(at, -10), TimeBin.REPEAT_EVERYDAY, TimeBin.TYPE_BEFORE_ONE_DAY));
		// Weekly from 20 days back: 21 days is three weeks, so the next occurrence is one day
		// after at.
		assertEquals(daysFrom(at, 1).getTimeInMillis(), next(daysFrom(at, -20), TimeBin.REPEAT_WEEK, TimeBin.TYPE_PUNCTUAL));

		Calendar fifth = (Calendar) at.clone();
		fifth.set(2020, Calendar.JANUARY, 5);
		Calendar monthly = Calendar.getInstance();
		// Adding the hour back gives the occurrence: the 5th of some month at at's hour, in the
		// future and less than 32 days ahead.
		monthly.setTimeInMillis(next(fifth, TimeBin.REPEAT_MOUTH, TimeBin.TYPE_BEFORE_ONE_HOUR) + 60 * MIN);
		assertEquals(5, monthly.get(Calendar.DAY_OF_MONTH));
		assertEquals(at.get(Calendar.HOUR_OF_DAY), monthly.get(Calendar.HOUR_OF_DAY));
		assertTrue(monthly.getTimeInMillis() - 60 * MIN > System.currentTimeMillis());
		assertTrue(monthly.getTimeInMillis() < System.currentTimeMillis() + 32 * DAY);

		fifth.set(2020, Calendar.JANUARY, 4); // a Saturday
		Calendar workday = Calendar.getInstance();
		// Workdays starting from a Saturday skip weekend days; the result lies within four days of
		// now.
		workday.setTimeInMillis(next(fifth, TimeBin.REPEAT_JOB, TimeBin.TYPE_PUNCTUAL));
		assertNotEquals(Calendar.SATURDAY, workday.get(Calendar.DAY_OF_WEEK));
		assertNotEquals(Calendar.SUNDAY, workday.get(Calendar.DAY_OF_WEEK));
		assertTrue(workday.getTimeInMillis() > System.currentTimeMillis());
		assertTrue(workday.getTimeInMillis() <= System.currentTimeMillis() + 4 * DAY);
	}

	@Test
	public void oneAlarmPerEventToRemindsReceiverUntilCleared() {
		Context ctx = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
		TimeBin b = bin(inTwoHours(), TimeBin.REPEAT_ONCE, TimeBin.TYPE_BEFORE_FIVE);
		// A 5-minute warning triggers at the reminder time less 5 minutes.
		Util.sendAlarm(ctx, b);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(inTwoHours().getTimeInMillis() - 5 * MIN, alarms.peekNextScheduledAlarm().getTriggerAtMs());
		// The alarm fires RemindsReceiver with the event id set in bin.
		Intent fired = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("com.evbevan.weiji.receiver.RemindsReceiver", fired.getComponent().getClassName());
		assertEquals(7, fired.getIntExtra("eventId", -1));

		// a snooze through getPendingIntent replaces the event's alarm
		Time snooze = new Time();
		snooze.set(System.currentTimeMillis() + 10 * MIN);
		// getPendingIntent for id 7 matches the pending intent sendAlarm made, so the snooze
		// replaces the alarm instead of adding one.
		Util.sendAlarm(ctx, snooze, Util.getPendingIntent(ctx, 7));
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(snooze.toMillis(true), alarms.peekNextScheduledAlarm().getTriggerAtMs());

		// Clearing by the TimeBin also removes the snoozed alarm, which was scheduled with the
		// matching pending intent.
		Util.clearAlarmForEvent(ctx, b);
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void noAlarmWithoutAnActiveFutureTimedReminder() {
		Context ctx = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
		TimeBin inactive = bin(inTwoHours(), TimeBin.REPEAT_ONCE, TimeBin.TYPE_PUNCTUAL);
		inactive.setActive(TimeBin.ACTIVE_NO);
		TimeBin dateOnly = bin(inTwoHours(), TimeBin.REPEAT_ONCE, TimeBin.TYPE_PUNCTUAL);
		// An hour of -1 must not schedule either.
		dateOnly.setHours(-1);
		// None of these four schedules an alarm: null, inactive, hour -1, or a once-only reminder
		// already past.
		Util.sendAlarm(ctx, null);
		Util.sendAlarm(ctx, inactive);
		Util.sendAlarm(ctx, dateOnly);
		Util.sendAlarm(ctx, bin(daysFrom(inTwoHours(), -1), TimeBin.REPEAT_ONCE, TimeBin.TYPE_PUNCTUAL));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		// Clearing with null must not throw.
		Util.clearAlarmForEvent(ctx, null);

		// the widgets compare with this literal
		assertEquals("无提醒", Util.getTimeStringForReminds(null, ctx));
		// An inactive reminder gets the same no-reminder label as null.
		assertEquals("无提醒", Util.getTimeStringForReminds(inactive, ctx));
	}
}
