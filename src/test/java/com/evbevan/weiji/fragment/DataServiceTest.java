/*
 * Checks when DataService fetches monthly notices. setUp points the "ad_url" value in the
 * "data_request" preferences at an AdListServer that answers with two notices, and today() shifts
 * the default time zone so that the local date now falls on a chosen day. runOnce starts the
 * service, waits until its worker thread sleeps, then destroys it. Server request counts and
 * posted notifications then show the outcome: no fetch on day 15, a fetch with both notices posted
 * on day 21, none again on day 22 of the same month, and a new fetch on day 20 once sp_time is set
 * 40 days back.
 */
package com.evbevan.weiji.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.example.ads.AdListServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The monthly notices DataService fetches from the ad server (a stand-in on this machine). */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

	/**
	 * The zone in force before the test, put back in tearDown so the shifted zone does not leak
	 * into other tests.
	 */
	private TimeZone saved;
	private AdListServer server;
	private SharedPreferences sp;

	@Before
	public void setUp() throws Exception {
		saved = TimeZone.getDefault();
		// Two notices: the first has a jump link, the second an empty jump.
		server = new AdListServer(0, "[{\"title\":\"新功能\",\"content\":\"试试看\",\"jump\":\"http://127.0.0.1/a\"},"
				+ "{\"title\":\"活动\",\"content\":\"本月\",\"jump\":\"\"}]");
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("data_request", 0);
		sp.edit().putString("ad_url", server.getUrl()).commit();
	}

	@After
	public void tearDown() throws Exception {
		TimeZone.setDefault(saved);
		server.close();
	}

	/** Shifts the default time zone so that the local date now is the given day of a month. */
	private static void today(int day) {
		// Takes a UTC calendar at now, sets the day of month and hour 12, and makes the default
		// zone's raw offset the difference, so local time now reads as that day around noon.
		// Example: at 08:00 UTC on the 3rd with day 21, the offset is 18 days 4 h, which is
		// 1569600000 ms.
		long now = System.currentTimeMillis();
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTimeInMillis(now);
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, 12);
		TimeZone.setDefault(new SimpleTimeZone((int) (c.getTimeInMillis() - now), "test"));
	}

	/** Starts the service as the launcher does and waits until its loop sleeps. */
	private static void runOnce() throws Exception {
		// startCommand(0, 1) starts the service with no flags and start id 1.
		ServiceController<DataService> s = Robolectric.buildService(DataService.class).create().startCommand(0, 1);
		Thread t = s.get().thread;
		long end = System.currentTimeMillis() + 30000;
		// Polls every 20 ms for up to 30 s until the service thread is in TIMED_WAITING, which the
		// test takes to mean one pass of its loop is over. If the deadline passes, the test goes
		// on anyway.
		while (t.getState() != Thread.State.TIMED_WAITING && System.currentTimeMillis() < end)
			Thread.sleep(20);
		s.destroy();
		// The join is bounded at 5 s so a thread that does not stop cannot hang the test.
		t.join(5000);
	}

	private static List<Notification> notices() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	@Test
	public void onThe20thTo22ndNoticesAreFetchedOnceAMonthAndPosted() throws Exception {
		today(15);
		runOnce();
		assertEquals(0, server.getRequests().size());

		today(21);
		runOnce();
		assertEquals(1, server.getRequests().size());
		// The request's "a" parameter must carry DataService.APP_VERSION.
		assertEquals(DataService.APP_VERSION, server.getRequests().get(0).get("a"));
		// One notification for each JSON entry, posted in order, so the first title comes first.
		assertEquals(2, notices().size());
		assertEquals("新功能", shadowOf(notices().get(0)).getContentTitle().toString());

		today(22); // same month: not again
		runOnce();
		assertEquals(1, server.getRequests().size());

		// last fetch a month and more ago: fetched again
		sp.edit().putLong("sp_time", System.currentTimeMillis() - 40L * 24 * 3600 * 1000).commit();
		today(20);
		runOnce();
		assertEquals(2, server.getRequests().size());
	}
}
