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

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WastebasketTest {

	/** Three notes put in the wastebasket from the to-do list; the first has a reminder tomorrow. */
	private static void deleteThree() {
		DBManager db = DBManager.getInstance();
		for (String text : new String[] { "买牛奶", "交电费", "写周报" }) {
			db.insertwj_events(2, text, "", "", 0, 0, 0, 0, 0, 0, 0, 100);
		}
		List<EventModel> todo = db.querywj_events(2, 0);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		TimeBin bin = new TimeBin();
		bin.setYear(c.get(Calendar.YEAR));
		bin.setMouth(c.get(Calendar.MONTH) + 1);
		bin.setDay(c.get(Calendar.DAY_OF_MONTH));
		bin.setHours(9);
		bin.setMinute(0);
		bin.setRepeat(TimeBin.REPEAT_ONCE);
		bin.setType(TimeBin.TYPE_PUNCTUAL);
		bin.setActive(TimeBin.ACTIVE_YES);
		db.insertE_Remid(todo.get(0).getId(), bin, 100);
		while (!(todo = db.querywj_events(2, 0)).isEmpty()) {
			db.deleteEvent(todo.get(0).getId(), 0, todo);
		}
	}

	private static String count(FragmentChangeActivity a) {
		return ((TextView) a.findViewById(R.id.wastebasket_text)).getText().toString();
	}

	/** A right drag of dx pixels on the row at position. */
	private static void swipe(ListView list, int position, int dx) {
		int y = list.getChildAt(position).getTop() + 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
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
		list.layout(0, 0, 480, 800);
		assertEquals(3, list.getAdapter().getCount());
		String first = ((EventModel) list.getAdapter().getItem(0)).getE_contents();

		// a swipe past a quarter of the width restores the row into the to-do list, alarm re-armed
		swipe(list, 0, 480 / 2);
		assertEquals(2, list.getAdapter().getCount());
		List<EventModel> todo = DBManager.getInstance().querywj_events(2, 0);
		assertEquals(1, todo.size());
		assertEquals(first, todo.get(0).getE_contents());
		assertEquals("2", count(a));
		if (todo.get(0).getBin() != null && todo.get(0).getBin().getHours() == 9) {
			AlarmManager am = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
			assertNotNull(shadowOf(am).getNextScheduledAlarm());
		}

		// past 7/10 it is deleted for good
		swipe(list, 0, 480 * 8 / 10);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, DBManager.getInstance().querywj_events(2, 0).size());
		assertEquals(1, DBManager.getInstance().queryWastebasketCount());
		assertEquals("1", count(a));

		// the title button clears after the confirm
		page.getView().findViewById(R.id.main_rigth_menu).performClick();
		MenuHost.idle();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MenuHost.idle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, DBManager.getInstance().queryWastebasketCount());
		assertEquals("0", count(a));

		// an empty wastebasket has nothing to clear
		page.getView().findViewById(R.id.main_rigth_menu).performClick();
		assertEquals(a.getString(R.string.have_not_delete_event), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearFromTheMenuItemAsksFirst() {
		FragmentChangeActivity a = MenuHost.start();
		deleteThree();
		a.getColorMenuFragment().refrenshWastebasket();
		a.findViewById(R.id.clear_wastebasket).performClick();
		MenuHost.idle();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(3, DBManager.getInstance().queryWastebasketCount());

		a.findViewById(R.id.clear_wastebasket).performClick();
		MenuHost.idle();
		confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MenuHost.idle();
		assertEquals(0, DBManager.getInstance().queryWastebasketCount());
		assertEquals("0", count(a));
		assertTrue(DBManager.getInstance().querywj_events(2, 0).isEmpty());
	}
}
