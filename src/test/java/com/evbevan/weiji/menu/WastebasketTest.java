/*
 * Exercises the wastebasket page and the left menu's clear entry against the DBManager singleton.
 * deleteThree seeds exactly three notes with tomorrow's reminder and moves them to the wastebasket
 * through deleteEvent. mine filters query results down to those three, so other notes in the
 * database do not skew the counts. swipe replays a raw touch sequence across a list row. The first
 * test walks restore, permanent delete and clear-with-confirm on the page, checking the list, the
 * database count and the menu's count label after each step; the second checks that cancelling the
 * menu's confirm keeps everything and confirming empties it.
 */
package com.evbevan.weiji.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.fragment.FragmentChangeActivity;
import com.evbevan.weiji.fragment.WastebasketFragment;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.model.TimeBin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WastebasketTest {

	/** Three notes with a reminder tomorrow, put in the wastebasket from the to-do list. */
	private static final List<String> MINE = Arrays.asList("买牛奶", "交电费", "写周报");

	private static void deleteThree() {
		DBManager db = DBManager.getInstance();
		// the wastebasket starts with only these three: the seeded notes are cleared first
		db.clearDeleteEvent(db.queryEventForWastebasket());
		for (String text : MINE) {
			// Uses the same list type 2 that querywj_events is later called with, so the notes
			// show up in that to-do query.
			db.insertwj_events(2, text, "", "", 0, 0, 0, 0, 0, 0, 0, 100);
		}
		// Reads the notes back because their database ids are needed to attach reminders.
		List<EventModel> todo = mine(db.querywj_events(2, 0));
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		TimeBin bin = new TimeBin();
		bin.setYear(c.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so the +1 turns it into a calendar month; for example,
		// January gives 0 here and is stored as 1.
		bin.setMouth(c.get(Calendar.MONTH) + 1);
		bin.setDay(c.get(Calendar.DAY_OF_MONTH));
		bin.setHours(9);
		bin.setMinute(0);
		// A one-time reminder at 9:00 tomorrow, still in the future, so restoring a note can
		// schedule its alarm again.
		bin.setRepeat(TimeBin.REPEAT_ONCE);
		bin.setmType(TimeBin.TYPE_PUNCTUAL);
		bin.setActive(TimeBin.ACTIVE_YES);
		for (EventModel m : todo) {
			db.insertE_Remid(m.getId(), bin, 100);
		}
		for (int i = 0; i < MINE.size(); i++) {
			// The list is queried again on each pass, because every delete shifts positions;
			// deleteEvent gets the note's id, its index in that fresh list and the list itself.
			List<EventModel> all = db.querywj_events(2, 0);
			int at = all.indexOf(mine(all).get(0));
			db.deleteEvent(all.get(at).getId(), at, all);
		}
	}

	/**
	 * Keeps the order of the input and matches by content text, so any other note with one of
	 * these texts would be counted too.
	 */
	private static List<EventModel> mine(List<EventModel> list) {
		List<EventModel> out = new ArrayList<EventModel>();
		for (EventModel m : list) {
			if (MINE.contains(m.getE_contents())) {
				out.add(m);
			}
		}
		return out;
	}

	/**
	 * The left menu's count label, compared as text.
	 */
	private static String count(FragmentChangeActivity a) {
		return ((TextView) a.findViewById(R.id.wastebasket_text)).getText().toString();
	}

	/** A right drag over the given share of the row's width. */
	private static void swipe(ListView list, int position, float share) {
		// Ten pixels below the row's top keeps every event inside that row.
		int y = list.getChildAt(position).getTop() + 10;
		int dx = (int) (list.getChildAt(position).getWidth() * share);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		// A first 20 px move starts the drag before the jump to 5+dx; for example, a 480 px row
		// with share 0.5 gives dx 240 and a release at x 245.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 25, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 5 + dx, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 5 + dx, y, 0));
		MenuHost.idle();
	}

	@Test
	public void restoreDeleteAndClearFromTheMenu() {
		FragmentChangeActivity a = MenuHost.start();
		deleteThree();
		WastebasketFragment page = (WastebasketFragment) MenuHost.open(a, R.id.wastebasket);
		ListView list = (ListView) page.getView().findViewById(R.id.eventlistview);
		// Gives rows a real width, because swipe scales its distance by that width.
		list.layout(0, 0, 480, 800);
		assertEquals(3, list.getAdapter().getCount());
		// Row 0's text is recorded so the restored note can be matched in the to-do list.
		String first = ((EventModel) list.getAdapter().getItem(0)).getE_contents();

		// a right swipe dragged back far left of its start and let go leaves the row where it is
		swipe(list, 0, -0.8f);
		assertEquals(3, list.getAdapter().getCount());
		// The database count is unchanged as well as the list.
		assertEquals(3, DBManager.getInstance().queryWastebasketCount());

		// a swipe past a quarter of the width restores the row into the to-do list, alarm re-armed
		swipe(list, 0, 0.5f);
		assertEquals(2, list.getAdapter().getCount());
		List<EventModel> todo = mine(DBManager.getInstance().querywj_events(2, 0));
		// Only the swiped note is back in the to-do list, the menu label follows the new count,
		// and an alarm is scheduled for its reminder.
		assertEquals(1, todo.size());
		assertEquals(first, todo.get(0).getE_contents());
		assertEquals("2", count(a));
		AlarmManager am = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(am).getNextScheduledAlarm());

		// past 7/10 it is deleted for good
		swipe(list, 0, 0.8f);
		assertEquals(1, list.getAdapter().getCount());
		// The restored note is still the only one of the three in the to-do list, so the deleted
		// note went to neither place.
		assertEquals(1, mine(DBManager.getInstance().querywj_events(2, 0)).size());
		assertEquals(1, DBManager.getInstance().queryWastebasketCount());
		assertEquals("1", count(a));

		// the title button clears after the confirm
		page.getView().findViewById(R.id.main_rigth_menu).performClick();
		MenuHost.idle();
		// The title button opens a confirm dialog instead of clearing at once.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MenuHost.idle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, DBManager.getInstance().queryWastebasketCount());
		assertEquals("0", count(a));

		// an empty wastebasket has nothing to clear
		page.getView().findViewById(R.id.main_rigth_menu).performClick();
		// With nothing left, no dialog is shown and the toast explains why.
		assertEquals(a.getString(R.string.have_not_delete_event), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearFromTheMenuItemAsksFirst() {
		FragmentChangeActivity a = MenuHost.start();
		deleteThree();
		// Refreshes the menu's count after deleteThree wrote straight to the database, which
		// happened after the activity had already started.
		a.getColorMenuFragment().refrenshWastebasket();
		a.findViewById(R.id.clear_wastebasket).performClick();
		MenuHost.idle();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Cancelling the dialog keeps all three notes in the wastebasket.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(3, DBManager.getInstance().queryWastebasketCount());

		a.findViewById(R.id.clear_wastebasket).performClick();
		MenuHost.idle();
		confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MenuHost.idle();
		assertEquals(0, DBManager.getInstance().queryWastebasketCount());
		assertEquals("0", count(a));
		// Clearing removes the notes for good; none of them return to the to-do list.
		assertTrue(mine(DBManager.getInstance().querywj_events(2, 0)).isEmpty());
	}
}
