/*
 * Drives the note editor's reminder flow. EditActivity starts RemindsEditActivity for a result,
 * the test runs that screen and hands its result code and intent back through receiveResult, and
 * then saves the note with edit_finsh. An alarm is expected only after the save, except on delete,
 * where the alarm is cancelled right away and stays gone after saving. The tests also check that a
 * TimeBin passed in through the "tmodel" extra keeps its hour and minute.
 */
package com.evbevan.weiji.reminds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import android.content.Intent;

import com.evbevan.weiji.R;
import com.evbevan.weiji.fragment.EditActivity;
import com.evbevan.weiji.fragment.RemindsEditActivity;
import com.evbevan.weiji.model.TimeBin;
import com.evbevan.weiji.tool.Util;

/** A reminder set, changed and deleted from the editor, the result coming back to it. */
@RunWith(RobolectricTestRunner.class)
public class EditReminderTest extends RemindsTestBase {

	/** The editor opened from the list's quick-view dialog (EventListView dialog_edit). */
	private EditActivity editor(int id, String text) {
		// The package and class are named explicitly. The extras are the ones the editor reads,
		// with "editf" under "editcreat" as the list dialog passes it.
		Intent i = new Intent().setClassName("com.evbevan.weiji", EditActivity.class.getName());
		i.putExtra("eventid", id);
		i.putExtra("top", 0);
		i.putExtra("contxt", text);
		i.putExtra("image", "");
		i.putExtra("ad", "");
		i.putExtra("editcreat", "editf");
		return Robolectric.buildActivity(EditActivity.class, i).setup().get();
	}

	/** Taps the editor's reminder button and runs the reminder screen it starts. */
	private ShadowActivity.IntentForResult tapReminder(EditActivity e, int id) {
		// The button must start RemindsEditActivity for a result in "edit" mode, carrying the same
		// event id.
		e.findViewById(R.id.edit_remarksimgbtn).performClick();
		ShadowActivity.IntentForResult started = shadowOf(e).getNextStartedActivityForResult();
		assertEquals(RemindsEditActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("edit", started.intent.getStringExtra("cometype"));
		assertEquals(id, started.intent.getIntExtra("eventid", -1));
		return started;
	}

	/** Runs the reminder screen, clicks through viewIds, turns the year, finishes, hands the result back. */
	private RemindsEditActivity remind(EditActivity e, ShadowActivity.IntentForResult started, int years,
			int... viewIds) {
		RemindsEditActivity r = Robolectric.buildActivity(RemindsEditActivity.class, started.intent).setup().get();
		for (int v : viewIds) r.findViewById(v).performClick();
		// With years at 0, the clicks in viewIds must finish the screen by themselves, as the
		// delete button does. Otherwise the year wheel is turned and reminds_finsh finishes it.
		if (years != 0) {
			turnYear(r, years);
			r.findViewById(R.id.reminds_finsh).performClick();
		}
		assertTrue(r.isFinishing());
		// receiveResult delivers the code and intent to the editor's onActivityResult, as the
		// system would on return.
		shadowOf(e).receiveResult(started.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		return r;
	}

	private long triggerAt() {
		// Asserts that exactly one alarm is queued, then reads its time without removing it.
		assertEquals(1, alarms.getScheduledAlarms().size());
		return alarms.peekNextScheduledAlarm().triggerAtTime;
	}

	@Test
	public void setThenChangeFromTheEditor() {
		int id = note("写周报");
		// the editor offers the next whole hour today
		Calendar at = Calendar.getInstance();
		// For example, at 14:37 this gives 15:00. At 23:xx it gives 00:00 on the same date, which
		// is still in the future once a year is added.
		at.set(Calendar.HOUR_OF_DAY, (at.get(Calendar.HOUR_OF_DAY) + 1) % 24);
		at.set(Calendar.MINUTE, 0);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		at.add(Calendar.YEAR, 1);

		EditActivity e = editor(id, "写周报");
		RemindsEditActivity r = remind(e, tapReminder(e, id), 1);
		// 1021 is the result code the reminder screen returns after finishing with a new time.
		assertEquals(1021, shadowOf(r).getResultCode());
		assertEquals(0, alarms.getScheduledAlarms().size()); // stored when the note is saved
		e.findViewById(R.id.edit_finsh).performClick();
		assertTrue(e.isFinishing());
		assertEquals(TimeBin.ACTIVE_YES, stored(id).getActive());
		assertEquals(at.get(Calendar.YEAR), stored(id).getYear());
		assertEquals(at.getTimeInMillis(), triggerAt());

		// The second round presses remind_modify and turns the year once more, so the stored year
		// and the trigger time move a further year ahead.
		e = editor(id, "写周报");
		remind(e, tapReminder(e, id), 1, R.id.remind_modify);
		e.findViewById(R.id.edit_finsh).performClick();
		at.add(Calendar.YEAR, 1);
		assertEquals(at.get(Calendar.YEAR), stored(id).getYear());
		assertEquals(at.getTimeInMillis(), triggerAt());
	}

	@Test
	public void aReminderHandedInByTheEditorKeepsItsTime() {
		int id = note("开会");
		Calendar day = minutesFromNow(60 * 48);
		TimeBin handed = new TimeBin();
		handed.setEventId(id);
		handed.setYear(day.get(Calendar.YEAR));
		// TimeBin months are 1-based while Calendar.MONTH is 0-based.
		handed.setMouth(day.get(Calendar.MONTH) + 1);
		handed.setDay(day.get(Calendar.DAY_OF_MONTH));
		handed.setHours(9);
		handed.setMinute(30);
		Intent i = new Intent(app, RemindsEditActivity.class).putExtra("eventid", id).putExtra("cometype", "edit")
				.putExtra("tmodel", handed);
		RemindsEditActivity r = Robolectric.buildActivity(RemindsEditActivity.class, i).setup().get();
		// Confirming without touching the picker must return the handed-in 9:30 unchanged in the
		// "timebin" extra.
		r.findViewById(R.id.reminds_be_sure).performClick();
		TimeBin back = (TimeBin) shadowOf(r).getResultIntent().getSerializableExtra("timebin");
		assertEquals(9, back.getHours());
		assertEquals(30, back.getMinute());
	}

	@Test
	public void deleteFromTheEditorLeavesNoAlarm() {
		int id = note("取快递");
		// Starts with a live alarm two hours ahead, so the delete must actively cancel it.
		Util.sendAlarm(app, remind(id, minutesFromNow(120), TimeBin.REPEAT_ONCE, TimeBin.ACTIVE_YES));
		EditActivity e = editor(id, "取快递");
		// changed first, then deleted before the note is saved
		remind(e, tapReminder(e, id), 1, R.id.remind_modify);
		RemindsEditActivity r = remind(e, tapReminder(e, id), 0, R.id.remind_delete);
		// The delete cancels the alarm at once, before the note is saved, and saving does not
		// bring it back.
		assertEquals(RemindsEditActivity.REQUEST_DELETE_CODE, shadowOf(r).getResultCode());
		assertEquals(0, alarms.getScheduledAlarms().size());
		e.findViewById(R.id.edit_finsh).performClick();

		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals(TimeBin.ACTIVE_NO, stored(id).getActive());
		// The editor's reminder button is no longer shown as selected.
		assertFalse(e.findViewById(R.id.edit_remarksimgbtn).isSelected());
	}
}
