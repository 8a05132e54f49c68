/*
 * Runs the main list screen's jobs from a fresh launch: typing notes, quick-view editing,
 * switching lists in the side menu, swipe actions, the wastebasket and undo, pinning, paste, mail,
 * voice recording and the sound switch. Notes are read straight from DBManager by type (2 for the
 * to-do list, 1 for the notes list) and compared with the ListView. Touch helpers send motion
 * events to the root view and then advance the paused looper by a set time. start makes AsyncTasks
 * run inline and stop resets that and clears the audio source. soundThenSilence, stopAfterASecond
 * and BackgroundSleep are shared with LockTest.
 */
package com.evbevan.weiji.fragment;

import static com.evbevan.weiji.LaunchTest.idle;
import static com.evbevan.weiji.LaunchTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.adapter.EventAdater;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.tool.SoundEffect;
import com.evbevan.weiji.tool.Util;
import com.evbevan.weiji.wheel.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/** The main screen's jobs, each from the launcher (LaunchTest holds the start itself). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private FragmentChangeActivity a;

	@Before
	public void start() {
		// The list's "new row" task runs in line, so its result is posted before the test goes on.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Every test starts from LaunchTest's launch of the main screen.
		a = launch();
	}

	@After
	public void stop() {
		ShadowPausedAsyncTask.reset();
		// Without clearing the source, a recorder in a later test would still read this test's
		// microphone data.
		ShadowAudioRecord.clearSource();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private boolean menuOpen() {
		// isShown is true only when the view and all its ancestors are visible, so a closed menu
		// reads false.
		return a.findViewById(R.id.menu_frame).isShown();
	}

	/**
	 * Sets the input and submits it through more_menu_button, then advances 500 ms so the save and
	 * the list refresh have run.
	 */
	private void type(String s) {
		((EditText) a.findViewById(R.id.add_edit_event)).setText(s);
		a.findViewById(R.id.more_menu_button).performClick();
		idle(500);
	}

	private static List<EventModel> list(int type) {
		return DBManager.getInstance().querywj_events(type, 0);
	}

	/**
	 * Exact text match, first occurrence, -1 when absent.
	 */
	private static int indexOf(List<EventModel> l, String contents) {
		for (int i = 0; i < l.size(); i++) {
			if (l.get(i).getE_contents().equals(contents)) {
				return i;
			}
		}
		return -1;
	}

	private static EventModel find(String contents) {
		List<EventModel> l = list(2);
		int i = indexOf(l, contents);
		return i < 0 ? null : l.get(i);
	}

	/** The list row showing the note, scrolled into sight. */
	public static View row(FragmentChangeActivity a, String contents) {
		ListView lv = (ListView) a.findViewById(R.id.eventlistview);
		List<EventModel> shown = ((EventAdater) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getList();
		lv.setSelection(indexOf(shown, contents) + lv.getHeaderViewsCount());
		idle(100);
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (holds(lv.getChildAt(i), contents)) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + contents);
	}

	/**
	 * Depth-first search through nested ViewGroups for a TextView whose text equals contents
	 * exactly.
	 */
	private static boolean holds(View v, String contents) {
		if (v instanceof TextView && contents.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (holds(((ViewGroup) v).getChildAt(i), contents)) {
					return true;
				}
			}
		}
		return false;
	}

	/** A finger drawn across the row by dx pixels, from 60 px in. */
	public static void swipe(View row, int dx) {
		// Starts 60 px in from the row's left edge at mid-height, in window coordinates, then
		// sends five moves of dx/5 each, 20 ms apart, and lifts at x+dx at 120 ms. Example: dx =
		// 200 moves to +40, +80, +120, +160, +200. Events go to the root view so the list and its
		// parents handle them as they would a finger; the 700 ms idle lets the work the gesture
		// posts run.
		int[] at = new int[2];
		row.getLocationInWindow(at);
		float x = at[0] + 60, y = at[1] + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View root = row.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5f, y, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
		idle(700);
	}

	public static void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Down and up at the view's centre, 50 ms apart, sent to the root view so touch handling
		// picks the view by position.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View root = v.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(500);
	}

	private void popup(int id) {
		// Opens the action bar's overflow, then clicks the item with the given id in the latest
		// popup window's content view.
		a.findViewById(R.id.action_bar_more).performClick();
		idle(100);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		idle(500);
	}

	@Test
	public void typedNotesAreSavedInOrderAndBlankInputSavesNothing() {
		int before = list(2).size();
		int rows = ((ListView) a.findViewById(R.id.eventlistview)).getCount();
		// "买 牛奶" is typed with a space but looked up below as "买牛奶", so the test expects spaces
		// inside the text to be removed when it is saved.
		type("买 牛奶");
		type("交房租");
		List<EventModel> l = list(2);
		assertEquals(before + 2, l.size());
		// A new note goes just below the pinned ones, so the newer stands above the older; blanks are dropped.
		int second = indexOf(l, "交房租");
		assertEquals(second + 1, indexOf(l, "买牛奶"));
		// The row just above the newest note must be a pinned one, with isimport 2.
		assertEquals(2, l.get(second - 1).getE_isimport());
		assertEquals(rows + 2, ((ListView) a.findViewById(R.id.eventlistview)).getCount());
		assertNotNull(row(a, "交房租"));
		// A successful save empties the input box.
		assertEquals("", text(R.id.add_edit_event));
		// Input made only of spaces and a newline saves nothing, so the count stays at before + 2.
		type("  \n ");
		assertEquals(before + 2, list(2).size());
	}

	@Test
	public void quickViewEditOfAnEmptiedNoteOpensTheNoteItKeeps() {
		type("丙");
		int id = find("丙").getId();
		tap(row(a, "丙"));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.expand_content)).setText("");
		d.findViewById(R.id.dialog_edit).performClick();
		idle(500);
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(id, edit.getIntExtra("eventid", -1));
		boolean kept = false;
		for (EventModel m : list(2)) {
			kept |= m.getId() == id;
		}
		assertTrue(kept);
	}

	@Test
	public void menuOpensSwitchesListsAndCountsNotes() {
		// jingqinum shows the to-do count and changqinum the notes count. After switching to the
		// notes list, typed text goes to type 1, and tapping the title also opens the menu.
		int todo = list(2).size(), notes = list(1).size();
		type("一");
		a.findViewById(R.id.title_back).performClick();
		idle(300);
		assertTrue(menuOpen());
		assertEquals(String.valueOf(todo + 1), text(R.id.jingqinum));
		assertEquals(String.valueOf(notes), text(R.id.changqinum));
		a.findViewById(R.id.meunleftlinerchangqi).performClick();
		idle(300);
		assertFalse(menuOpen());
		assertEquals("闪记|我的记事", text(R.id.title_name));
		type("记事");
		assertEquals(notes + 1, list(1).size());
		assertEquals(todo + 1, list(2).size());
		a.findViewById(R.id.title_name).performClick();
		idle(300);
		assertTrue(menuOpen());
		assertEquals(String.valueOf(notes + 1), text(R.id.changqinum));
		a.findViewById(R.id.meunleftlinerjingqi).performClick();
		idle(300);
		assertFalse(menuOpen());
		assertEquals("闪记|我的待办", text(R.id.title_name));
		assertNotNull(row(a, "一"));
	}

	@Test
	public void listActionsCompleteDeleteUndoClearPinPasteAndMail() {
		type("甲");
		type("乙");
		int width = row(a, "甲").getWidth();
		// Swiped right past a quarter of the row: done; again: not done.
		swipe(row(a, "甲"), width * 2 / 5);
		assertEquals(1, find("甲").getE_isover());
		swipe(row(a, "甲"), width * 2 / 5);
		assertEquals(0, find("甲").getE_isover());
		// The seeded hint row says so, and is done the same way.
		swipe(row(a, "向右滑动标记完成"), width * 2 / 5);
		assertEquals(1, find("向右滑动标记完成").getE_isover());
		swipe(row(a, "向右滑动标记完成"), width * 2 / 5);

		// Swiped right past 7/10: into the wastebasket, counted in the menu; undo brings it back.
		String bin = text(R.id.wastebasket_text);
		swipe(row(a, "乙"), width * 3 / 4);
		assertEquals(null, find("乙"));
		assertTrue(a.findViewById(R.id.groud_toast).isShown());
		a.findViewById(R.id.title_back).performClick();
		idle(300);
		assertEquals(String.valueOf(Integer.parseInt(bin) + 1), text(R.id.wastebasket_text));
		a.findViewById(R.id.meunleftlinerjingqi).performClick();
		idle(300);
		// The remake item brings the deleted note back and puts the wastebasket count back to its
		// earlier value.
		popup(R.id.action_bar_remake);
		assertNotNull(find("乙"));
		assertEquals(bin, text(R.id.wastebasket_text));

		// Clear completed sends the done ones to the wastebasket.
		swipe(row(a, "甲"), width * 2 / 5);
		popup(R.id.action_bar_clear_complete);
		assertEquals(null, find("甲"));
		assertNotNull(find("乙"));
		assertEquals(String.valueOf(Integer.parseInt(bin) + 1), text(R.id.wastebasket_text));

		// A left swipe opens the row's tools; pin puts the note on top.
		swipe(row(a, "乙"), -width / 2);
		tap(row(a, "乙").findViewById(R.id.event_top_button1));
		assertEquals(2, find("乙").getE_isimport());
		assertEquals(0, indexOf(list(2), "乙"));

		// With the clipboard empty, paste shows the clip_no_content toast; "剪 贴" is then pasted
		// and stored as "剪贴", with the space removed as for typed text.
		popup(R.id.action_bar_paste);
		assertEquals(a.getString(R.string.clip_no_content), ShadowToast.getTextOfLatestToast());
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("", "剪 贴"));
		popup(R.id.action_bar_paste);
		assertNotNull(find("剪贴"));

		popup(R.id.action_bar_send_action);
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		List<EventModel> l = list(2);
		assertTrue(body, body.startsWith("1、" + l.get(0).getE_contents() + "\n"));
		assertTrue(body, body.contains("、剪贴\n"));
		// The mail body has one numbered line "n、text" for each to-do note, in list order, so the
		// count of lines equals the count of notes.
		assertEquals(l.size(), body.split("\n").length);
	}

	/**
	 * SystemClock.sleep off the main thread waits for the test's clock to pass, as a real thread
	 * waits for real time (Robolectric's own returns at once, so the recorder's one-second timer
	 * would spin).
	 */
	@Implements(SystemClock.class)
	public static class BackgroundSleep extends ShadowPausedSystemClock {
		/**
		 * On the main looper it defers to the paused clock's own sleep. On other threads it polls
		 * the uptime every 1 ms, for at most 5000 tries (about 5 s of real time), until ms have
		 * passed on the test clock, so a background wait ends only when the test's idle calls move
		 * the clock. An interrupt ends the wait early.
		 */
		@Implementation
		protected static void sleep(long ms) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				ShadowPausedSystemClock.sleep(ms);
				return;
			}
			long end = SystemClock.uptimeMillis() + ms;
			for (int i = 0; i < 5000 && SystemClock.uptimeMillis() < end; i++) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/** The microphone gives a few buffers of sound, then silence. */
	static void soundThenSilence() {
		// The first four reads (reads 0 to 3) fill the buffer with i*7 cast to byte, e.g. i = 37
		// gives 259, stored as 3. Every later read yields the thread and returns 0 bytes. The
		// counter lives in the anonymous source, so it carries across the whole test.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int reads;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				if (reads++ >= 4) {
					Thread.yield();
					return 0;
				}
				for (int i = 0; i < size; i++) {
					data[offset + i] = (byte) (i * 7);
				}
				return size;
			}
		});
	}

	/** With the record dialog up, one second on: the timer thread counts it, shows it and lets stop on; stop is pressed. */
	static void stopAfterASecond(Dialog d) throws InterruptedException {
		assertTrue(d.isShowing());
		View stop = d.findViewById(R.id.stop);
		TextView time = (TextView) d.findViewById(R.id.record_time);
		// idle(1000) advances the test clock one second. The loop then polls, up to 5000 times
		// with 2 ms pauses, until stop is enabled and the time text no longer reads the zero time,
		// giving the recorder's thread real time to catch up.
		idle(1000);
		for (int i = 0; i < 5000 && (!stop.isEnabled() || time.getText().toString().equals(Util.formatLongToTimeStr(0))); i++) {
			Thread.sleep(2);
			idle(0);
		}
		assertTrue(stop.isEnabled());
		stop.performClick();
		idle(500);
		assertFalse(d.isShowing());
	}

	@Test
	@Config(shadows = BackgroundSleep.class)
	public void voiceNoteIsSavedWithItsRecording() throws Exception {
		soundThenSilence();
		// A phone with its storage card in.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		int before = list(2).size();
		a.findViewById(R.id.quickly_recoder).performClick();
		stopAfterASecond(ShadowDialog.getLatestDialog());
		List<EventModel> l = list(2);
		assertEquals(before + 1, l.size());
		// The new note stands first below the pinned one.
		EventModel voice = l.get(1);
		String audio = voice.getE_audio();
		// The audio field holds the recording's .pcm path, then '#' and more data. The file at the
		// part before '#' must be non-empty, and the note's text must start with the sound string.
		assertTrue(audio, audio.contains(".pcm#"));
		assertTrue(voice.getE_contents(), voice.getE_contents().startsWith(a.getString(R.string.sound)));
		assertTrue(new File(audio.split("#")[0]).length() > 0);
	}

	@Test
	public void soundSwitchTurnsEffectsOffAndOnAndIsKept() throws Exception {
		a.findViewById(R.id.title_back).performClick();
		idle(300);
		SwitchButton sw = (SwitchButton) a.findViewById(R.id.sound_on_off);
		// Here the switch's checked state stands for effects off: it starts unchecked, and one
		// click disables sound.
		assertFalse(sw.isChecked());
		sw.performClick();
		assertFalse(SoundEffect.getInstance().isSoundEnable());

		// Started again as a new process would: the choice is read back from storage.
		Field f = SoundEffect.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
		FragmentChangeActivity again = Robolectric.buildActivity(FragmentChangeActivity.class).setup().get();
		idle(300);
		SwitchButton sw2 = (SwitchButton) again.findViewById(R.id.sound_on_off);
		assertTrue(sw2.isChecked());
		sw2.performClick();
		assertTrue(SoundEffect.getInstance().isSoundEnable());
	}
}
