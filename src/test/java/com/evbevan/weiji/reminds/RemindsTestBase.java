/*
 * Shared setup and helpers for the reminder tests. Before each test it binds the application, the
 * DBManager singleton and the shadow AlarmManager. Helpers insert a note and look up its id by
 * text, store a TimeBin reminder for a Calendar time, and read a stored reminder back. Two more
 * helpers drive the year wheel and synthetic drags. Times are handled at minute precision
 * throughout, matching what a TimeBin holds.
 */
package com.evbevan.weiji.reminds;

import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import java.util.concurrent.TimeUnit;
import com.evbevan.weiji.R;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.model.TimeBin;

/** A note store per test, and the touches the reminder screens take. */
public abstract class RemindsTestBase {
	protected Application app;
	protected DBManager db;
	protected ShadowAlarmManager alarms;

	@Before
	public void store() {
		app = RuntimeEnvironment.getApplication();
		db = DBManager.getInstance();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * The note is looked up by exact text and the first match is returned, so texts must be
	 * distinct within a test. AssertionError is thrown if the note is not found.
	 */
	protected int note(String text) {
		db.insertwj_events(2, text, "", "", 0, 0, 0, 0, 0, 0, 0, 100);
		for (EventModel m : db.querywj_events(2, 0)) {
			if (text.equals(m.getE_contents())) return m.getId();
		}
		throw new AssertionError("note not stored");
	}

	/**
	 * The month is stored 1-based, and seconds are dropped because a TimeBin holds only fields
	 * down to the minute. The current time is passed as the insert timestamp.
	 */
	protected TimeBin remind(int eventId, Calendar at, int repeat, int active) {
		TimeBin b = new TimeBin();
		b.setEventId(eventId);
		b.setYear(at.get(Calendar.YEAR));
		b.setMouth(at.get(Calendar.MONTH) + 1);
		b.setDay(at.get(Calendar.DAY_OF_MONTH));
		b.setHours(at.get(Calendar.HOUR_OF_DAY));
		b.setMinute(at.get(Calendar.MINUTE));
		b.setRepeat(repeat);
		b.setActive(active);
		db.insertE_Remid(eventId, b, System.currentTimeMillis());
		return b;
	}

	/**
	 * Fills a fresh TimeBin in place from the stored reminder for the event.
	 */
	protected TimeBin stored(int eventId) {
		TimeBin b = new TimeBin();
		db.queryReindsByEventId(eventId, b);
		return b;
	}

	/**
	 * Zeroing seconds and milliseconds makes the result equal to trigger times derived from
	 * minute-precision reminders. Negative minutes give a time in the past.
	 */
	protected static Calendar minutesFromNow(int minutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, minutes);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** Opens the wheel picker from the title, turns the year wheel by years rows, confirms. */
	protected void turnYear(Activity a, int years) {
		// The picker is found by searching every window for one that contains reminds_year. The
		// last match wins.
		a.findViewById(R.id.top_day_view).performClick();
		ShadowLooper.idleMainLooper();
		ShadowWindowManagerImpl wm = Shadow.extract(a.getWindowManager());
		View picker = null;
		for (View v : wm.getViews()) {
			if (v.findViewById(R.id.reminds_year) != null) picker = v;
		}
		View year = picker.findViewById(R.id.reminds_year);
		// A row is taken as a fifth of the wheel's height. For example, with a height of 500, row
		// is 100 and years = 1 drags by -102: upward, 2 px past one row.
		float row = year.getHeight() / 5f;
		drag(year, year.getWidth() / 2f, year.getHeight() / 2f, -years * (row + 2));
		picker.findViewById(R.id.complete).performClick();
		// Idling for two seconds lets posted wheel and dialog work run before the caller reads the
		// result.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	/** A finger put down at (x, y), moved by dy, lifted. */
	protected static void drag(View v, float x, float y, float dy) {
		// Four events 50 ms apart: down, a move halfway, a move to the end, then up. A dy of 0
		// makes a tap.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
