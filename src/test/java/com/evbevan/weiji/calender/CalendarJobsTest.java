/*
 * Tests the calendar screen opened from the to-do list's title bar, on a fixed 360 by 800 dp
 * screen. openCalendar starts the splash, advances past its delay, builds the main screen from the
 * started intent and taps the calendar button. Helpers then reach the shown page's grid and
 * adapter, send touches through dispatchTouchEvent, and read rows of the event list below the
 * grid. note and match write events and matches straight into the database, so each test controls
 * exactly which rows a tapped day lists. freshFlags clears two static flags before every test.
 */
package com.evbevan.weiji.calender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.calender.adapter.CalendarGridView;
import com.evbevan.weiji.calender.adapter.CalendarGridViewAdapter;
import com.evbevan.weiji.calender.ui.CalenderView;
import com.evbevan.weiji.calender.ui.EventListView;
import com.evbevan.weiji.calender.ui.OldAlmanacActivity;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.fragment.DataService;
import com.evbevan.weiji.fragment.EditActivity;
import com.evbevan.weiji.fragment.FragmentChangeActivity;
import com.evbevan.weiji.fragment.MainScreenTest;
import com.evbevan.weiji.fragment.WeijiLaunchActivity;
import com.evbevan.weiji.fragment.WorldCupEventDetailsActivity;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.model.TimeBin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/** The calendar's jobs, each started from the list's title bar as the user opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CalendarJobsTest {

	/**
	 * The main screen built by openCalendar, which every test calls before using these helpers.
	 */
	private FragmentChangeActivity a;

	@Before
	public void freshFlags() {
		// Both flags are static, so a value left by an earlier test would otherwise carry into
		// this one.
		CalendarGridViewAdapter.forbidReflesh = false;
		EventListView.caleanderViewRefresh = false;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Starts the app from the launcher and taps the calendar button of the list's title bar. */
	private void openCalendar() {
		// Built without a launcher intent, unlike LaunchTest, and the started-service check is
		// skipped.
		WeijiLaunchActivity splash = Robolectric.buildActivity(WeijiLaunchActivity.class).setup().get();
		idle(2100);
		Intent next = shadowOf(splash).getNextStartedActivity();
		a = Robolectric.buildActivity(FragmentChangeActivity.class, next).setup().get();
		idle(300);
		// The right-hand title button opens the calendar, and the 500 ms idle lets it lay out.
		a.findViewById(R.id.main_rigth_menu).performClick();
		idle(500);
	}

	private CalenderView calendar() {
		return (CalenderView) a.findViewById(R.id.calender_main);
	}

	private CalendarGridView grid() {
		// getCurrtView returns the page now shown, so after a swipe these helpers read the new
		// page.
		return (CalendarGridView) calendar().getCurrtView();
	}

	private CalendarGridViewAdapter cells() {
		return (CalendarGridViewAdapter) grid().getAdapter();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String month(Calendar c) {
		// Matches the title's format. March gives the year followed by "-03".
		return String.format("%d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
	}

	private static boolean sameDay(Date d, Calendar c) {
		Calendar x = Calendar.getInstance();
		x.setTime(d);
		// Compares year and day of year only, so the time of day never matters.
		return x.get(Calendar.YEAR) == c.get(Calendar.YEAR) && x.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR);
	}

	private int indexOf(Calendar day) {
		for (int i = 0; i < cells().getCount(); i++) {
			// Returns -1 when the day is not on the shown page.
			if (sameDay(cells().getItemDate(i), day)) return i;
		}
		return -1;
	}

	private static MotionEvent ev(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and event time are both now, and meta state is 0.
		return MotionEvent.obtain(t, t, action, x, y, 0);
	}

	/** A finger on the calendar from (x0,y0) to (x1,y1); the pages then scroll as each frame's draw does. */
	private void drag(float x0, float y0, float x1, float y1) {
		View g = grid();
		g.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x0, y0));
		// A midpoint move gives the grid two move events, so it sees the direction before the
		// finger lifts.
		g.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2));
		g.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x1, y1));
		g.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x1, y1));
		// The page scroll moves only in computeScroll, which no frame calls here, so it is called
		// twice by hand after the looper runs.
		idle(500);
		calendar().computeScroll();
		calendar().computeScroll();
		idle(100);
	}

	/** Taps the cell at index i of the shown page. */
	private void tapCell(int i) {
		idle(100);
		// getChildAt takes a position relative to the first visible cell.
		View cell = grid().getChildAt(i - grid().getFirstVisiblePosition());
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		grid().dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x, y));
		grid().dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x, y));
		idle(100);
	}

	private ListAdapter list() {
		return ((EventListView) a.findViewById(R.id.event_list_id)).getAdapter();
	}

	private String rowText(int position) {
		// A null convertView makes the adapter inflate a new row, so the text is read without
		// depending on laid-out children.
		View row = list().getView(position, null, (EventListView) a.findViewById(R.id.event_list_id));
		return ((TextView) row.findViewById(R.id.head_tipsTextView)).getText().toString();
	}

	private static int note(String text, Calendar remindDay, int hour) {
		DBManager db = DBManager.getInstance();
		// The same last value is then passed to querywj_eventsId_Time to read back the new note's
		// id.
		db.insertwj_events(2, text, "", "", 0, 0, 0, 0, 0, 0, 0, 4242);
		int id = db.querywj_eventsId_Time(4242);
		db.getDb().execSQL("update wj_events set crt_time=1 where id=" + id);
		if (remindDay != null) {
			TimeBin bin = new TimeBin();
			bin.setYear(remindDay.get(Calendar.YEAR));
			bin.setMouth(remindDay.get(Calendar.MONTH) + 1);
			bin.setDay(remindDay.get(Calendar.DAY_OF_MONTH));
			bin.setHours(hour);
			// Every caller passes an hour of -1, which stores a minute of -1 and an inactive
			// reminder; the drop test asserts that this hour is kept.
			bin.setMinute(hour == -1 ? -1 : 0);
			bin.setActive(hour == -1 ? TimeBin.ACTIVE_NO : TimeBin.ACTIVE_YES);
			bin.setEventId(id);
			db.insertE_Remid(id, bin, System.currentTimeMillis());
		}
		return id;
	}

	private static EventModel find(String text) {
		for (EventModel m : DBManager.getInstance().querywj_events(0)) {
			if (text.equals(m.getE_contents())) return m;
		}
		return null;
	}

	private static Calendar dayOfThisMonth(int d) {
		Calendar c = Calendar.getInstance();
		// Keeps the current month, year and time and changes only the day.
		c.set(Calendar.DAY_OF_MONTH, d);
		return c;
	}

	@Test
	public void opensOnTodaysMonthFromSundayWithTodayMarked() {
		openCalendar();
		Calendar today = Calendar.getInstance();
		assertEquals(month(today), text(R.id.day_message));
		// 42 cells are six rows of seven days.
		assertEquals(42, cells().getCount());
		Calendar first = Calendar.getInstance();
		first.setTime(cells().getItemDate(0));
		assertEquals(Calendar.SUNDAY, first.get(Calendar.DAY_OF_WEEK));
		int t = indexOf(today);
		assertTrue(t >= 0);
		idle(100);
		View cell = grid().getChildAt(t);
		assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), ((TextView) cell.findViewById(R.id.item_data)).getText());
		// Today's lunar-text cell carries a fixed background colour.
		assertEquals(0xffecf6ff, ((ColorDrawable) cell.findViewById(R.id.item_data_longli).getBackground()).getColor());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.item_bg2).getVisibility());
	}

	@Test
	public void cellsShowTheLunarDayOrTheFestival() {
		openCalendar();
		// Pairs of a day and the lunar or festival text its cell must show.
		String[][] want = { { "2026-02-17", "春节" }, { "2026-02-16", "除夕" }, { "2026-02-18", "初二" },
				{ "2026-09-25", "中秋节" }, { "2026-10-01", "国庆节" }, { "2025-07-25", "初一" }, { "2025-08-23", "初一" } };
		for (String[] w : want) {
			String[] p = w[0].split("-");
			Calendar page = Calendar.getInstance();
			page.set(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, 1);
			// A separate month adapter is built for each case, so no paging is needed and the
			// shown page is used only as the parent for getView.
			CalendarGridViewAdapter ad = new CalendarGridViewAdapter(a, page, CalendarGridViewAdapter.TYPE_MONTH);
			Calendar day = Calendar.getInstance();
			day.set(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
			int i = 0;
			while (!sameDay(ad.getItemDate(i), day)) i++;
			View cell = ad.getView(i, null, grid());
			assertEquals(w[0], w[1], ((TextView) cell.findViewById(R.id.item_data_longli)).getText().toString());
		}
	}

	@Test
	public void aWeekFromASundayStartsThereAndAYearFromThe31stHasEveryMonth() {
		openCalendar();
		Calendar sunday = Calendar.getInstance();
		sunday.set(2026, Calendar.MARCH, 15);
		// Passes a clone so the adapter cannot change the sunday the assert compares against.
		CalendarGridViewAdapter week = new CalendarGridViewAdapter(a, (Calendar) sunday.clone(), CalendarGridViewAdapter.TYPE_WEEK);
		assertTrue(sameDay(week.getItemDate(0), sunday));

		Calendar last = Calendar.getInstance();
		// Starting from the 31st makes any month-by-month stepping meet shorter months, and cell m
		// must still fall in month m.
		last.set(2026, Calendar.JANUARY, 31);
		CalendarGridViewAdapter year = new CalendarGridViewAdapter(a, last, CalendarGridViewAdapter.TYPE_YEAR);
		for (int m = 0; m < 12; m++) {
			Calendar cell = Calendar.getInstance();
			cell.setTime(year.getItemDate(m));
			assertEquals(m, cell.get(Calendar.MONTH));
		}
	}

	@Test
	public void swipesMonthsAndSwitchesWeekAndYearViews() {
		openCalendar();
		Calendar c = Calendar.getInstance();
		int w = calendar().getWidth();
		assertTrue(w > 0);
		// A right-to-left drag over 60% of the width moves to the next month.
		drag(w * 0.8f, 60, w * 0.2f, 60);
		c.add(Calendar.MONTH, 1);
		assertEquals(month(c), text(R.id.day_message));
		drag(w * 0.2f, 60, w * 0.8f, 60);
		// Two backward drags from the next month land on the previous month.
		drag(w * 0.2f, 60, w * 0.8f, 60);
		c.add(Calendar.MONTH, -2);
		assertEquals(month(c), text(R.id.day_message));
		assertEquals(42, cells().getCount());

		// up: the week of today, Sunday first; down: back to a month
		drag(w / 2f, 200, w / 2f, 200 - w / 2f);
		// A week page has 7 cells, one of them today.
		assertEquals(7, cells().getCount());
		assertTrue(indexOf(Calendar.getInstance()) >= 0);
		Calendar sunday = Calendar.getInstance();
		sunday.setTime(cells().getItemDate(0));
		assertEquals(Calendar.SUNDAY, sunday.get(Calendar.DAY_OF_WEEK));
		// A short downward drag returns to a 42-cell month.
		drag(w / 2f, 20, w / 2f, 80);
		assertEquals(42, cells().getCount());

		// the year view, then March picked in it
		a.findViewById(R.id.day_message).performClick();
		assertEquals(12, cells().getCount());
		// The weekday header is hidden while the year view shows.
		assertEquals(View.GONE, a.findViewById(R.id.week_id).getVisibility());
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Cell 2 is the third month, March, which reopens a month page with the header.
		tapCell(2);
		assertEquals(year + "-03", text(R.id.day_message));
		assertEquals(42, cells().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.week_id).getVisibility());
	}

	@Test
	public void backFromWeeksOfAnotherMonthShowsAndPagesFromToday() {
		openCalendar();
		int w = calendar().getWidth();
		drag(w / 2f, 200, w / 2f, 200 - w / 2f);
		// Pages six weeks forward before switching back to a month.
		for (int i = 0; i < 6; i++) drag(w * 0.8f, 60, w * 0.2f, 60);
		drag(w / 2f, 20, w / 2f, 80);
		Calendar c = Calendar.getInstance();
		// The month shown is today's month, not the month of the weeks reached.
		assertEquals(month(c), text(R.id.day_message));
		drag(w * 0.8f, 60, w * 0.2f, 60);
		// Day 1 is set before adding a month so the next month cannot overflow, as from a 31st.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, 1);
		assertEquals(month(c), text(R.id.day_message));
	}

	@Test
	public void aRecycledRowOfASubscribedMatchSubscribesNothing() {
		openCalendar();
		Calendar day = Calendar.getInstance();
		// Cell 41 is the last cell of the page.
		day.setTime(cells().getItemDate(41));
		match(day, "巴西", "德国", "");
		int b = match(day, "西班牙", "荷兰", "");
		// match inserts with isRemind 2, and this sets 1 on the second match only.
		DBManager.getInstance().getDb().execSQL("update worldcupTable set isRemind=1 where id=" + b);
		tapCell(41);
		EventListView lv = (EventListView) a.findViewById(R.id.event_list_id);
		int brazil = -1, spain = -1;
		// Rows 1 and 2 are the two matches, whose order is not fixed, so each row's team picks its
		// index.
		for (int i = 1; i < 3; i++) {
			View row = list().getView(i, null, lv);
			String team = ((TextView) row.findViewById(R.id.world_cup_team1_name)).getText().toString();
			if (team.startsWith("巴西")) brazil = i; else spain = i;
		}
		View row = list().getView(brazil, null, lv);
		// The first match's row is passed as convertView for the second, so the click below
		// happens on a recycled row.
		row = list().getView(spain, row, lv);
		row.findViewById(R.id.world_cup_rl).performClick();
		assertEquals(null, find("巴西 vs 德国"));
	}

	@Test
	public void aLongPressInTheYearViewAddsNoReminderForTheLastDraggedNote() {
		note("买菜", Calendar.getInstance(), -1);
		note("寄信", dayOfThisMonth(20), -1);
		openCalendar();
		tapCell(indexOf(Calendar.getInstance()));
		EventListView lv = (EventListView) a.findViewById(R.id.event_list_id);
		idle(100);
		int above = dropOffset();
		dragRowToCell(lv, 1, indexOf(dayOfThisMonth(20)), above);
		// The highest reminder id after the first drag, compared after the second drag.
		long before = DBManager.getInstance().getDb().compileStatement("select max(id) from wj_reminds_st").simpleQueryForLong();

		a.findViewById(R.id.day_message).performClick();
		idle(300);
		// The year view lists three rows for the day.
		assertEquals(3, list().getCount());
		// The mailing note is picked by its text, because the order of rows 1 and 2 is not fixed.
		dragRowToCell(lv, rowText(1).equals("寄信") ? 1 : 2, 5, above);
		// No reminder row was added by the drop on the year grid.
		assertEquals(before, DBManager.getInstance().getDb().compileStatement("select max(id) from wj_reminds_st").simpleQueryForLong());
	}

	@Test
	public void aTappedDayListsItsNotesAndTheNoTimeTabTheOthers() {
		Calendar tenth = dayOfThisMonth(10);
		note("交房租", tenth, -1);
		note("买菜", null, -1);
		openCalendar();
		tapCell(indexOf(tenth));
		assertEquals(2, list().getCount());
		// Row 0 is always the almanac row.
		assertEquals(a.getString(R.string.calendar_almanac_row), rowText(0));
		assertEquals("交房租", rowText(1));

		// The no-time tab lists notes with no day, and not the rent note tied to the 10th.
		a.findViewById(R.id.no_time_event).performClick();
		assertTrue(a.findViewById(R.id.no_time_event).isSelected());
		ArrayList<String> others = new ArrayList<String>();
		for (int i = 0; i < list().getCount(); i++) others.add(rowText(i));
		assertTrue(others.contains("买菜"));
		assertFalse(others.contains("交房租"));

		a.findViewById(R.id.today_event).performClick();
		a.findViewById(R.id.add_id).performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("calendarevent", edit.getStringExtra("editcreat"));
		// The editor's date is year-month-day with the month not zero-padded.
		assertEquals(tenth.get(Calendar.YEAR) + "-" + (tenth.get(Calendar.MONTH) + 1) + "-10", edit.getStringExtra("date"));
	}

	/** Swipes list row i to the right by the given share of its width. */
	private void swipeRow(int i, float share) {
		EventListView lv = (EventListView) a.findViewById(R.id.event_list_id);
		idle(100);
		View row = lv.getChildAt(i - lv.getFirstVisiblePosition());
		// Starts at x 60 and moves by the given share of the row width, so a negative share swipes
		// left.
		float y = row.getTop() + row.getHeight() / 2f, x0 = 60, x1 = x0 + row.getWidth() * share;
		lv.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x0, y));
		// Four equal moves take the finger to the end point.
		for (int k = 1; k <= 4; k++) lv.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k / 4, y));
		lv.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x1, y));
		idle(300);
	}

	@Test
	public void swipingARowCompletesOrDeletesIt() {
		Calendar tenth = dayOfThisMonth(10);
		note("交房租", tenth, -1);
		note("取快递", tenth, -1);
		openCalendar();
		tapCell(indexOf(tenth));
		assertEquals(3, list().getCount());
		int rent = rowText(1).equals("交房租") ? 1 : 2;
		// A 0.4-width swipe marks the note done.
		swipeRow(rent, 0.4f);
		assertEquals(1, find("交房租").getE_isover());
		// 3 - rent picks the other of rows 1 and 2.
		int parcel = 3 - rent;
		// A 0.85-width swipe deletes the note and its row.
		swipeRow(parcel, 0.85f);
		assertEquals(null, find("取快递"));
		assertEquals(2, list().getCount());
	}

	@Test
	public void aRowsShareByMailAttachesAllItsFiles() {
		Calendar tenth = dayOfThisMonth(10);
		int id = note("交房租", tenth, -1);
		DBManager.getInstance().getDb().execSQL("update wj_events set images='/sdcard/a.jpg;', audios='/sdcard/b.amr;' where id=" + id);
		openCalendar();
		tapCell(indexOf(tenth));
		// A half-width swipe to the left shows the row's buttons, share among them.
		swipeRow(1, -0.5f);
		EventListView lv = (EventListView) a.findViewById(R.id.event_list_id);
		MainScreenTest.tap(lv.getChildAt(1 - lv.getFirstVisiblePosition()).findViewById(R.id.event_share_button1));
		ShadowDialog.getLatestDialog().findViewById(R.id.shareemile).performClick();
		// The started chooser carries the mail intent in EXTRA_INTENT.
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		// Both stored paths are attached, the image before the recording, as file Uris.
		assertEquals(Arrays.asList(Uri.fromFile(new File("/sdcard/a.jpg")), Uri.fromFile(new File("/sdcard/b.amr"))),
				mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
	}

	/** Height of the title and week rows above the grid, plus the list's drop offset. */
	private int dropOffset() {
		return a.findViewById(R.id.title_layout).getHeight() + a.findViewById(R.id.week_id).getHeight() + 40;
	}

	/** Long-presses the list row at position and lets it go over the grid cell at cellIndex. */
	private void dragRowToCell(EventListView lv, int position, int cellIndex, int above) {
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		lv.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, y));
		// A down, then a long click on the row's content, starts the drag that the next moves
		// carry.
		row.findViewById(R.id.head_contentLayout).performLongClick();
		View cell = grid().getChildAt(cellIndex);
		// The cell centre in grid coordinates, moved down by above to reach the list's coordinates
		// for the same spot.
		float cx = cell.getLeft() + cell.getWidth() / 2f, cy = cell.getTop() + cell.getHeight() / 2f + above;
		lv.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, cx, cy));
		lv.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, cx, cy));
		idle(300);
	}

	@Test
	public void aNoteDroppedOnADateGetsThatDaysReminder() {
		note("买菜", Calendar.getInstance(), -1);
		openCalendar();
		tapCell(indexOf(Calendar.getInstance()));
		EventListView lv = (EventListView) a.findViewById(R.id.event_list_id);
		idle(100);
		Calendar target = dayOfThisMonth(20);
		dragRowToCell(lv, 1, indexOf(target), dropOffset());

		TimeBin bin = find("买菜").getBin();
		// The drop moves the reminder to the 20th of this month and keeps the hour at -1.
		assertEquals(20, bin.getDay());
		assertEquals(target.get(Calendar.MONTH) + 1, bin.getMouth());
		assertEquals(-1, bin.getHours());
		// Exactly one note falls on the target day once it is dropped there.
		ArrayList<EventModel> that = DBManager.getInstance().queryEventByCalender(target, true);
		assertEquals(1, that.size());
	}

	private static int match(Calendar day, String team1, String team2, String focus) {
		ContentValues cv = new ContentValues();
		cv.put("year", day.get(Calendar.YEAR));
		cv.put("month", day.get(Calendar.MONTH) + 1);
		cv.put("day", day.get(Calendar.DAY_OF_MONTH));
		cv.put("hour", 20);
		cv.put("minute", 0);
		cv.put("team1", team1);
		cv.put("team2", team2);
		cv.put("focus", focus);
		cv.put("details", "两队首次交手");
		cv.put("isRemind", 2);
		// insert returns the new row id, used by the test that marks a match subscribed.
		return (int) DBManager.getInstance().getDb().insert("worldcupTable", null, cv);
	}

	/** A plain match and one with a focus, on the day of grid cell i. */
	private Calendar twoMatchesOn(int i) {
		Calendar day = Calendar.getInstance();
		day.setTime(cells().getItemDate(i));
		match(day, "巴西", "德国", "");
		// A non-empty focus makes this match's row open its details page, while the plain row
		// subscribes in place.
		match(day, "西班牙", "荷兰", "揭幕战看点");
		return day;
	}

	@Test
	public void matchDaysListTheirMatchesToSubscribeAndDetails() {
		openCalendar();
		Calendar day = twoMatchesOn(41);
		tapCell(41);
		assertEquals(3, list().getCount());
		EventListView lv = (EventListView) a.findViewById(R.id.event_list_id);
		View plain = null, focused = null;
		for (int i = 1; i < 3; i++) {
			View row = list().getView(i, null, lv);
			String team = ((TextView) row.findViewById(R.id.world_cup_team1_name)).getText().toString();
			if (team.startsWith("巴西")) plain = row; else focused = row;
		}
		// A match at hour 20, minute 0 shows as "20:00".
		assertEquals("20:00", ((TextView) plain.findViewById(R.id.world_cup_time)).getText());
		assertNotNull(((ImageView) plain.findViewById(R.id.world_cup_team1_ico)).getDrawable());

		// Subscribing the plain row creates a "team1 vs team2" note with its reminder at the match
		// hour and day, and schedules an alarm.
		plain.findViewById(R.id.world_cup_rl).performClick();
		assertEquals("完成订阅", ((TextView) plain.findViewById(R.id.world_cup_reminds)).getText());
		TimeBin bin = find("巴西 vs 德国").getBin();
		assertEquals(20, bin.getHours());
		assertEquals(day.get(Calendar.DAY_OF_MONTH), bin.getDay());
		AlarmManager am = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(am).getNextScheduledAlarm());

		focused.findViewById(R.id.world_cup_rl).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(WorldCupEventDetailsActivity.class.getName(), open.getComponent().getClassName());
		WorldCupEventDetailsActivity d = Robolectric.buildActivity(WorldCupEventDetailsActivity.class, open).setup().get();
		// The details page shows team1 followed by " vs".
		assertEquals("西班牙 vs", ((TextView) d.findViewById(R.id.activity_world_cup_flag_team1_name)).getText().toString());
		assertTrue(((TextView) d.findViewById(R.id.activity_world_cup_details)).getText().toString().contains("两队首次交手"));
		d.findViewById(R.id.activity_world_cup_reminds_btn).performClick();
		assertEquals("完成订阅", ((TextView) d.findViewById(R.id.activity_world_cup_reminds_text)).getText());
		assertEquals(20, find("西班牙 vs 荷兰").getBin().getHours());
	}

	@Test
	public void aPastMatchSubscribedFromItsRowOrItsPageLeavesNoNote() {
		openCalendar();
		twoMatchesOn(0);
		// Moves both matches to midnight on the first cell's day, which is never later than today.
		DBManager.getInstance().getDb().execSQL("update worldcupTable set hour=0");
		tapCell(0);
		EventListView lv = (EventListView) a.findViewById(R.id.event_list_id);
		// Clicking the focus row opens its details page, which is read below.
		for (int i = 1; i < 3; i++) list().getView(i, null, lv).findViewById(R.id.world_cup_rl).performClick();
		// Subscribing a past match from its row adds no note.
		assertEquals(null, find("巴西 vs 德国"));

		Intent open = shadowOf(a).getNextStartedActivity();
		WorldCupEventDetailsActivity d = Robolectric.buildActivity(WorldCupEventDetailsActivity.class, open).setup().get();
		d.findViewById(R.id.activity_world_cup_reminds_btn).performClick();
		assertEquals(null, find("西班牙 vs 荷兰"));
	}

	@Test
	public void theAlmanacRowOpensTheDaysAlmanac() {
		openCalendar();
		Calendar day = Calendar.getInstance();
		tapCell(indexOf(day));
		EventListView lv = (EventListView) a.findViewById(R.id.event_list_id);
		idle(100);
		// Row 0 is the almanac row.
		View row = lv.getChildAt(0 - lv.getFirstVisiblePosition());
		View main = row.findViewById(R.id.head_contentLayout);
		// A down and an up on the row's content open the almanac.
		main.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 20));
		main.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 100, 20));
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(OldAlmanacActivity.class.getName(), open.getComponent().getClassName());
		// The date extra is zero-padded year-month-day.
		assertEquals(String.format("%04d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
				day.get(Calendar.DAY_OF_MONTH)), open.getStringExtra("date"));
	}
}
