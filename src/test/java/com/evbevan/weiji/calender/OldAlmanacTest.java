/*
 * Opens the almanac activity under Robolectric with a "date" extra and checks what it shows. For a
 * date with data, the test expects a huangli.db file in the app's data directory, the Gregorian
 * header, the zodiac sign and the lunar line, and it checks the lunar line on two more dates. For
 * a date with no data, it expects the scroll area to be hidden and the back button to close the
 * screen.
 */
package com.evbevan.weiji.calender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.calender.ui.OldAlmanacActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The almanac screen as the calendar's almanac row starts it (see CalendarJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class OldAlmanacTest {

	/**
	 * The date goes in as "yyyy-MM-dd". setup() runs create, start and resume, so the views are
	 * filled before any of them is read.
	 */
	private static OldAlmanacActivity open(String date) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OldAlmanacActivity.class);
		i.putExtra("date", date);
		return Robolectric.buildActivity(OldAlmanacActivity.class, i).setup().get();
	}

	/**
	 * This only works for ids of TextViews. Any other view type fails the cast.
	 */
	private static String text(OldAlmanacActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aShippedDateShowsItsLinesAndAMissingOneTheEmptyState() {
		OldAlmanacActivity a = open("2026-02-17");
		// The database file is checked right after the first open, before any text is read.
		assertTrue(new File(a.getApplicationInfo().dataDir, "huangli.db").isFile());
		assertEquals(View.VISIBLE, a.findViewById(R.id.calendar_scroll).getVisibility());
		assertEquals("2026年 02月17日 星期二", text(a, R.id.calendar_new));
		assertEquals("水瓶座", text(a, R.id.calendar_xingzuo));
		assertEquals("农历 正月 初一", text(a, R.id.calendar_old));
		assertEquals("农历 八月 十五", text(open("2026-09-25"), R.id.calendar_old));
		// This is the same Spring Festival day that the lunar label tests check from the calendar
		// side.
		assertEquals("农历 正月 初一", text(open("2027-02-06"), R.id.calendar_old));

		OldAlmanacActivity none = open("1999-01-01");
		// GONE on the scroll area is the empty state for a date that has no almanac lines.
		assertEquals(View.GONE, none.findViewById(R.id.calendar_scroll).getVisibility());
		none.findViewById(R.id.title_back).performClick();
		assertTrue(none.isFinishing());
	}
}
