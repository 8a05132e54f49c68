package com.evbevan.weiji.reminds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;

import com.evbevan.weiji.R;
import com.evbevan.weiji.fragment.RemindsEditActivity;
import com.evbevan.weiji.model.TimeBin;
import com.evbevan.weiji.tool.Util;

/** Job 2: a reminder set and changed from the editor, and a reminder deleted. */
@RunWith(RobolectricTestRunner.class)
public class EditReminderTest extends RemindsTestBase {

	@Test
	public void fromTheEditorTheReminderComesBackAsTheResult() {
		int id = note("写周报");
		// EditActivity's reminder button: its TimeBin for today at the next hour, for result
		Calendar next = minutesFromNow(60);
		TimeBin editing = new TimeBin();
		editing.setEventId(id);
		editing.setYear(next.get(Calendar.YEAR));
		editing.setMouth(next.get(Calendar.MONTH) + 1);
		editing.setDay(next.get(Calendar.DAY_OF_MONTH));
		editing.setHours(next.get(Calendar.HOUR_OF_DAY));
		editing.setMinute(0);
		Intent i = new Intent(app, RemindsEditActivity.class);
		i.putExtra("eventid", id);
		i.putExtra("eventname", "写周报");
		i.putExtra("cometype", "edit");
		i.putExtra("tmodel", editing);
		RemindsEditActivity a = Robolectric.buildActivity(RemindsEditActivity.class, i).setup().get();
		turnYear(a, 1);
		a.findViewById(R.id.reminds_finsh).performClick();

		assertEquals(1021, shadowOf(a).getResultCode());
		TimeBin back = (TimeBin) shadowOf(a).getResultIntent().getSerializableExtra("timebin");
		assertEquals(next.get(Calendar.YEAR) + 1, back.getYear());
		assertEquals(TimeBin.ACTIVE_YES, back.getActive());
		// the editor stores and schedules it when the note is saved
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	private RemindsEditActivity openSet(int id) {
		Intent i = new Intent(app, RemindsEditActivity.class);
		i.putExtra("eventid", id);
		i.putExtra("cometype", "aa");
		RemindsEditActivity a = Robolectric.buildActivity(RemindsEditActivity.class, i).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.remind_is_setting_bg).getVisibility());
		return a;
	}

	@Test
	public void modifyMovesTheAlarm() {
		int id = note("体检");
		Calendar at = minutesFromNow(24 * 60);
		Util.sendAlarm(app, remind(id, at, TimeBin.REPEAT_ONCE, TimeBin.ACTIVE_YES));
		RemindsEditActivity a = openSet(id);
		a.findViewById(R.id.remind_modify).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.remind_is_setting_bg).getVisibility());
		turnYear(a, 1);
		a.findViewById(R.id.reminds_finsh).performClick();

		at.add(Calendar.YEAR, 1);
		assertEquals(at.get(Calendar.YEAR), stored(id).getYear());
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(at.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void deleteClearsTheAlarm() {
		int id = note("取快递");
		Util.sendAlarm(app, remind(id, minutesFromNow(120), TimeBin.REPEAT_ONCE, TimeBin.ACTIVE_YES));
		assertEquals(1, alarms.getScheduledAlarms().size());
		RemindsEditActivity a = openSet(id);
		a.findViewById(R.id.remind_delete).performClick();

		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals(TimeBin.ACTIVE_NO, stored(id).getActive());
		assertEquals(RemindsEditActivity.REQUEST_DELETE_CODE, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}
}
