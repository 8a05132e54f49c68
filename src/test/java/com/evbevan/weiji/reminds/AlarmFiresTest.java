/*
 * Covers what happens when a reminder's alarm broadcast arrives. With the keyguard in restricted
 * input mode a notification is posted. Otherwise RemindsService is started, and its alert offers
 * completion and four snooze lengths. Each test stores a note and reminder through the base class,
 * sends the PendingIntent that Util.getPendingIntent builds for the event id, and drains the main
 * looper. It then inspects the shadow notification manager, the started services and the shadow
 * alarm queue. A repeating reminder must reschedule one day later, and a completed or deleted note
 * must produce nothing at all.
 */
package com.evbevan.weiji.reminds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.fragment.RemindsService;
import com.evbevan.weiji.model.TimeBin;
import com.evbevan.weiji.tool.Util;

/** The scheduled broadcast is delivered and the alarm fires. */
@RunWith(RobolectricTestRunner.class)
public class AlarmFiresTest extends RemindsTestBase {

	@Before
	public void device() {
		// JUnit runs the superclass @Before first, so app is already set here. The ring resource
		// is registered with ShadowMediaPlayer as 1000 ms long so that a player given that URI
		// while firing can be prepared in the test.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Uri ring = Uri.parse("android.resource://" + app.getPackageName() + "/2131099665");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ring), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private void locked(boolean locked) {
		// The tests use the keyguard's restricted input mode as the locked-screen switch that
		// decides between notification and alert service.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(locked);
	}

	/** Schedules the note's reminder the way the app does and delivers the alarm's broadcast. */
	private void fire(TimeBin bin) throws PendingIntent.CanceledException {
		// The intent comes from the app's own helper, so it matches the one Util.sendAlarm
		// registers for the same event id. send() only queues the broadcast, so the looper must be
		// idled before anything can be asserted.
		PendingIntent alarm = Util.getPendingIntent(app, bin.getEventId());
		alarm.send();
		ShadowLooper.idleMainLooper();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private View alertOf(RemindsService service) {
		// The service adds its alert as a window. The last view in the shadow window manager is
		// the one added most recently, so after each onStartCommand it is the fresh alert.
		ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews().get(wm.getViews().size() - 1);
	}

	@Test
	public void lockedPostsANotificationForTheNote() throws Exception {
		int id = note("吃药");
		TimeBin bin = remind(id, minutesFromNow(60), TimeBin.REPEAT_ONCE, TimeBin.ACTIVE_YES);
		// A real alarm is scheduled first, an hour ahead, so that the single alarm still queued
		// afterwards shows that firing left it in place.
		Util.sendAlarm(app, bin);
		locked(true);
		fire(bin);

		assertEquals(1, shadowOf(notifications()).size());
		Notification n = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("吃药", shadowOf(n).getContentText());
		// Null means the locked path started no RemindsService.
		assertNull(shadowOf(app).getNextStartedService());
		// a once-only reminder still ahead keeps its alarm
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	@Test
	public void unlockedShowsTheAlertThenCompleteAndEachSnooze() throws Exception {
		int id = note("开会");
		// The reminder is 25 hours away, so every snooze, the longest being one day, comes before
		// the next occurrence.
		TimeBin bin = remind(id, minutesFromNow(24 * 60 + 60), TimeBin.REPEAT_ONCE, TimeBin.ACTIVE_YES);
		locked(false);
		fire(bin);
		assertEquals(0, shadowOf(notifications()).size());
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(RemindsService.class.getName(), start.getComponent().getClassName());

		// startCommand(0, 1) runs onStartCommand with start id 1. Later rounds use ids 2 to 4 and
		// then 9, and each one puts up a new alert.
		RemindsService service = Robolectric.buildService(RemindsService.class, start).create().startCommand(0, 1).get();
		long[] delays = { 600000L, 3600000L, 10800000L, 86400000L };
		int[] buttons = { R.id.delay_ten, R.id.delay_one_hour, R.id.delay_thiree_hour, R.id.delay_one_day };
		for (int i = 0; i < buttons.length; i++) {
			if (i > 0) service.onStartCommand(start, 0, i + 1);
			View alert = alertOf(service);
			assertEquals("开会", ((TextView) alert.findViewById(R.id.reminds_alarm_content)).getText().toString());
			alert.findViewById(R.id.delay_reminds).performClick();
			assertEquals(View.VISIBLE, alert.findViewById(R.id.reminds_alarm_set_delay_layout).getVisibility());
			// The lower bound drops before to a whole second and allows 1000 ms of slack. For
			// example, with before = 12345678 and a ten-minute snooze: 12345000 + 600000 - 1000 =
			// 12944000.
			long before = System.currentTimeMillis();
			alert.findViewById(buttons[i]).performClick();
			long after = System.currentTimeMillis();
			// getNextScheduledAlarm removes the alarm from the shadow queue, so the next round
			// sees only the alarm its own button set.
			ScheduledAlarm again = alarms.getNextScheduledAlarm(); // taken off the queue
			// the earlier of now + snooze and the next occurrence (a day and an hour away)
			long expect = Math.min(delays[i], 25 * 3600000L);
			assertTrue(again.triggerAtTime >= before / 1000 * 1000 + expect - 1000 && again.triggerAtTime <= after + expect);
			assertEquals(id, shadowOf(again.operation).getSavedIntent().getIntExtra("eventId", -1));
		}

		service.onStartCommand(start, 0, 9);
		alertOf(service).findViewById(R.id.complete_reminds).performClick();
		// Completing sets the note's e_isover to 1 in the store, and the service then stops
		// itself.
		assertEquals(1, db.getEventModelById(id).getE_isover());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void aRepeatingReminderSchedulesItsNextOccurrence() throws Exception {
		int id = note("喝水");
		// One minute in the past, with seconds zeroed, so the reminder is due when fired.
		Calendar justNow = minutesFromNow(-1);
		TimeBin bin = remind(id, justNow, TimeBin.REPEAT_EVERYDAY, TimeBin.ACTIVE_YES);
		locked(true);
		fire(bin);

		// Calendar.add rolls over month and year ends, so the expected time is exactly one
		// calendar day later at the same minute.
		justNow.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(justNow.getTimeInMillis(), alarms.getNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void aDeletedOrCompletedNoteShowsNothing() throws Exception {
		int done = note("已完成");
		TimeBin a = remind(done, minutesFromNow(-1), TimeBin.REPEAT_EVERYDAY, TimeBin.ACTIVE_YES);
		// One note is completed and the other deleted before either alarm fires. Both are then
		// fired with the screen locked and again unlocked.
		db.completeEventForCalendar(done);
		int gone = note("已删除");
		TimeBin b = remind(gone, minutesFromNow(-1), TimeBin.REPEAT_EVERYDAY, TimeBin.ACTIVE_YES);
		db.deleteEvent(gone, db.getEventModelById(gone));
		for (boolean lock : new boolean[] { true, false }) {
			locked(lock);
			fire(a);
			fire(b);
		}
		// Neither mode may post, start the service or reschedule anything for these notes.
		assertEquals(0, shadowOf(notifications()).size());
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(alarms.getNextScheduledAlarm());
	}
}
