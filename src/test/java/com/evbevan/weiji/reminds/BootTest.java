/*
 * Checks that the boot-completed broadcast reschedules only reminders stored as ACTIVE_YES, at
 * their stored time and carrying the note's event id.
 */
package com.evbevan.weiji.reminds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;

import com.evbevan.weiji.model.TimeBin;

/** After a reboot every active reminder is scheduled again. */
@RunWith(RobolectricTestRunner.class)
public class BootTest extends RemindsTestBase {

	@Test
	public void bootSchedulesActiveRemindersOnly() {
		int on = note("开着的提醒");
		remind(on, minutesFromNow(90), TimeBin.REPEAT_ONCE, TimeBin.ACTIVE_YES);
		int off = note("关掉的提醒");
		remind(off, minutesFromNow(90), TimeBin.REPEAT_ONCE, TimeBin.ACTIVE_NO);

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is only queued until the main looper is idled.
		ShadowLooper.idleMainLooper();

		assertEquals(1, alarms.getScheduledAlarms().size());
		// minutesFromNow is computed again here. Because it zeroes seconds and milliseconds, it
		// matches the minute-precision time stored for the reminder.
		assertEquals(minutesFromNow(90).getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);
		assertEquals(on, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("eventId", -1));
	}
}
