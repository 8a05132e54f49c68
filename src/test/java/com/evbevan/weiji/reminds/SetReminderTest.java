/*
 * Sets and edits a reminder on RemindsEditActivity opened as the row's reminder button opens it.
 * Days are tapped on the calendar grid, the year is turned on the wheel, and hour and minute knobs
 * are dragged along the time selector. Repeat, advance and ring are chosen on RemindsTimeSet,
 * whose result is handed back by hand. After confirming, the tests check the stored TimeBin and
 * the single alarm's trigger time. Other cases cover a time in the past being refused and a short
 * swipe snapping back to the same month.
 */
package com.evbevan.weiji.reminds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.calender.adapter.RemindsCalendarAdapter;
import com.evbevan.weiji.calender.ui.RemindsCalenderView;
import com.evbevan.weiji.fragment.RemindsEditActivity;
import com.evbevan.weiji.fragment.RemindsTimeSet;
import com.evbevan.weiji.model.TimeBin;

/** A reminder set on a note from its row's tool panel. */
@RunWith(RobolectricTestRunner.class)
public class SetReminderTest extends RemindsTestBase {

	/** The intent view.EventListItemView's reminder button starts. */
	private RemindsEditActivity open(int id, String text) {
		Intent i = new Intent(app, RemindsEditActivity.class);
		i.putExtra("eventid", id);
		i.putExtra("eventname", text);
		// "aa" under "cometype" is the value this entry point passes, as opposed to "edit" from
		// the editor.
		i.putExtra("cometype", "aa");
		return Robolectric.buildActivity(RemindsEditActivity.class, i).setup().get();
	}

	private void tapDay(RemindsEditActivity a, int day) {
		RemindsCalenderView cal = (RemindsCalenderView) a.findViewById(R.id.reminds_calender);
		GridView grid = (GridView) cal.getCurrtView();
		RemindsCalendarAdapter adapter = (RemindsCalendarAdapter) grid.getAdapter();
		int month = Calendar.getInstance().get(Calendar.MONTH);
		// The grid also shows days from neighbouring months, so matching requires both the current
		// month and the day. AssertionError is thrown if the day is not in the grid.
		for (int p = 0; p < adapter.getCount(); p++) {
			Calendar c = adapter.getItemDate(p);
			if (c.get(Calendar.MONTH) == month && c.get(Calendar.DAY_OF_MONTH) == day) {
				// Child views are indexed from the first visible position, not from the adapter
				// position.
				View cell = grid.getChildAt(p - grid.getFirstVisiblePosition());
				drag(grid, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
				return;
			}
		}
		throw new AssertionError("day not in the grid");
	}

	/** Drags the hour knob (left) and the minute knob (right) of the time selector. */
	private void pickTime(RemindsEditActivity a, int fromHour, int hour, int minute) {
		View t = a.findViewById(R.id.reminds_time_select);
		// The knob can travel the selector's height minus one knob height, so scale is that track
		// length.
		int half = knob().getHeight() / 2;
		int scale = t.getHeight() - 2 * half;
		float fromY = fromHour * scale / 23 + half;
		// For example, with a height of 500 and a knob of 40: half is 20 and scale is 460.
		// fromHour 15 gives fromY = 300 + 20 = 320, and hour 5 gives 95 + 2 + 20 = 117, so dy =
		// -203. The arithmetic is integer until the float division.
		drag(t, t.getWidth() / 4f, fromY, scale * hour / 24 + 2 + half - fromY);
		// The minute knob is dragged down from the top of its track. For minute 30 that is 460 *
		// 30 / 60 + 2 = 232 px.
		drag(t, t.getWidth() * 3 / 4f, half, scale * minute / 60 + 2);
	}

	private Bitmap knob() {
		return BitmapFactory.decodeResource(app.getResources(), R.drawable.slide_button);
	}

	@Test
	public void anotherTimeForARepeatingReminderKeepsItsRepeat() {
		int id = note("浇花");
		remind(id, minutesFromNow(120), TimeBin.REPEAT_EVERYDAY, TimeBin.ACTIVE_YES);
		RemindsEditActivity a = open(id, "浇花");
		// Changing the time and confirming must keep the stored REPEAT_EVERYDAY.
		a.findViewById(R.id.remind_modify).performClick();
		a.findViewById(R.id.reminds_be_sure).performClick();
		assertTrue(a.isFinishing());
		assertEquals(TimeBin.REPEAT_EVERYDAY, stored(id).getRepeat());
	}

	@Test
	public void aTapOnTheHourSideKeepsTheMinute() {
		int id = note("吃药");
		Calendar at = minutesFromNow(24 * 60);
		at.set(Calendar.HOUR_OF_DAY, 10);
		at.set(Calendar.MINUTE, 1);
		remind(id, at, TimeBin.REPEAT_ONCE, TimeBin.ACTIVE_YES);
		RemindsEditActivity a = open(id, "吃药");
		a.findViewById(R.id.remind_modify).performClick();
		View t = a.findViewById(R.id.reminds_time_select);
		// A tap near the bottom of the hour track with no movement. The asserts require the hour
		// to change while minute 1 of the stored time is kept.
		drag(t, t.getWidth() / 4f, t.getHeight() - 2, 0);
		a.findViewById(R.id.reminds_be_sure).performClick();
		assertEquals(11, stored(id).getHours());
		assertEquals(1, stored(id).getMinute());
	}

	@Test
	public void dateTimeRepeatAdvanceAndRingAreStoredAndOneAlarmScheduled() {
		int id = note("交电费");
		RemindsEditActivity a = open(id, "交电费");
		tapDay(a, 20);
		turnYear(a, 1);
		// The screen starts at the next whole hour, so the hour knob begins there.
		int fromHour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
		// 20 or 5 is chosen so the target hour differs from the start, whichever half of the day
		// the test runs in.
		int hour = fromHour < 12 ? 20 : 5;
		pickTime(a, fromHour, hour, 30);

		// the button in the middle of the time selector opens RemindsTimeSet
		View t = a.findViewById(R.id.reminds_time_select);
		Bitmap set = BitmapFactory.decodeResource(app.getResources(), R.drawable.reminds_setting_button);
		// A tap centred horizontally, below the top of the selector by 0.148 of its width plus the
		// button bitmap's height.
		drag(t, t.getWidth() / 2f, t.getWidth() * 0.148f + set.getHeight(), 0);
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(RemindsTimeSet.class.getName(), started.intent.getComponent().getClassName());

		Uri ring = Uri.parse("android.resource://" + app.getPackageName() + "/2131099665");
		// Registered before RemindsTimeSet opens, so a ring chosen from the list can be prepared.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ring), new ShadowMediaPlayer.MediaInfo(1000, 0));
		RemindsTimeSet s = Robolectric.buildActivity(RemindsTimeSet.class, started.intent).setup().get();
		s.findViewById(R.id.reminds_set_everyday).performClick();
		s.findViewById(R.id.reminds_set_before_15).performClick();
		s.findViewById(R.id.reminds_set_muisc_choose).performClick();
		Dialog rings = ShadowDialog.getLatestDialog();
		ListView list = (ListView) rings.findViewById(R.id.ring_id);
		// Picks the first ring in the list. Its URI is what the stored TimeBin must hold.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		rings.findViewById(R.id.select_ring_finsh).performClick();
		ShadowLooper.idleMainLooper();
		s.findViewById(R.id.reminds_back).performClick();
		assertTrue(s.isFinishing());
		shadowOf(a).receiveResult(started.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());

		a.findViewById(R.id.reminds_be_sure).performClick();
		assertTrue(a.isFinishing());

		TimeBin b = stored(id);
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR) + 1, b.getYear());
		assertEquals(now.get(Calendar.MONTH) + 1, b.getMouth());
		assertEquals(20, b.getDay());
		assertEquals(hour, b.getHours());
		assertEquals(30, b.getMinute());
		assertEquals(TimeBin.REPEAT_EVERYDAY, b.getRepeat());
		assertEquals(TimeBin.TYPE_BEFORE_FIVTEEN, b.getType());
		assertEquals(ring.toString(), b.getSoundUri());
		assertEquals(TimeBin.ACTIVE_YES, b.getActive());

		Calendar at = Calendar.getInstance();
		at.set(now.get(Calendar.YEAR) + 1, now.get(Calendar.MONTH), 20, hour, 30, 0);
		at.set(Calendar.MILLISECOND, 0);
		assertEquals(1, alarms.getScheduledAlarms().size());
		// TYPE_BEFORE_FIVTEEN moves the alarm 15 minutes ahead of the reminder. For example, 20:30
		// fires at 20:15.
		assertEquals(at.getTimeInMillis() - 15 * 60 * 1000L, alarms.peekNextScheduledAlarm().triggerAtTime);
		assertEquals(id, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("eventId", -1));
	}

	@Test
	public void aTimeAlreadyPastIsRefused() {
		int id = note("去年的事");
		RemindsEditActivity a = open(id, "去年的事");
		// Turning the wheel back one year puts the default time in the past.
		turnYear(a, -1);
		a.findViewById(R.id.reminds_be_sure).performClick();

		assertEquals(app.getString(R.string.reminds_out), ShadowToast.getTextOfLatestToast());
		assertNull(alarms.peekNextScheduledAlarm());
		assertEquals(TimeBin.ACTIVE_NO, stored(id).getActive());
		// The screen stays open with the default cancelled result, and the reminder stays
		// inactive.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	@Test
	public void aShortSwipeThatSnapsBackKeepsTheShownMonth() {
		int id = note("短滑");
		RemindsEditActivity a = open(id, "短滑");
		RemindsCalenderView cal = (RemindsCalenderView) a.findViewById(R.id.reminds_calender);
		View grid = cal.getCurrtView();
		float w = grid.getWidth(), y = grid.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A leftward move of only a tenth of the grid's width, from 60 % to 50 %.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.6f, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * 0.55f, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, w * 0.5f, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, w * 0.5f, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Two calls let the scroller settle after the looper has run its posted frames.
		cal.computeScroll();
		cal.computeScroll();
		// The same grid instance means the month did not change.
		assertTrue(grid == cal.getCurrtView());
		tapDay(a, 20);
		a.findViewById(R.id.reminds_be_sure).performClick();
		// Months are stored 1-based, hence the + 1.
		assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, stored(id).getMouth());
	}
}
