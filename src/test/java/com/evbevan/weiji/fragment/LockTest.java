/*
 * Exercises SecurityActivity and the locking ProcessManager applies to FragmentChangeActivity
 * while the "password" preferences hold apppassword. setUp stores question "q", answer "a" and
 * password "1234", and resets the static ProcessManager.isStarted so each test starts a new
 * session. The tests move activity controllers through lifecycle states and send screen-off
 * broadcasts, then read started intents from the shadows to see whether the lock was launched.
 * PasswordTest's helpers drive the forgotten-password flow, and MainScreenTest's helpers drive
 * recording from the widget.
 */
package com.evbevan.weiji.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.appwidget.ParentsAppWidgetProvider;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.tool.ProcessManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The lock screen, shown by ProcessManager over the main screen while an app password is stored. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

	private Context app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// isStarted is static and so outlives a single test; without this reset, an earlier test's
		// session would change whether the first start locks.
		ProcessManager.isStarted = false;
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("password", Context.MODE_PRIVATE);
		prefs.edit().putString("appquestion", "q").putString("appanswer", "a").putString("apppassword", "1234").commit();
	}

	/**
	 * Takes the next started intent, which must be SecurityActivity, then requires that no other
	 * start is queued, so a second lock launch also fails the test.
	 */
	private static void assertLockShown(Activity host) {
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(SecurityActivity.class.getName(), next.getComponent().getClassName());
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	private static SecurityActivity lock(Intent intent) {
		return Robolectric.buildActivity(SecurityActivity.class, intent).setup().get();
	}

	private static void type(Activity a, String text) {
		((EditText) a.findViewById(R.id.password_edit)).setText(text);
		// The main looper is idled after the text is set, so work posted by the text change runs
		// before the caller checks isFinishing.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void screenOffOrBackgroundLocksAndOnlyTheRightPasswordUnlocks() {
		ActivityController<FragmentChangeActivity> c = Robolectric.buildActivity(FragmentChangeActivity.class,
				new Intent(app, FragmentChangeActivity.class)).setup();
		FragmentChangeActivity main = c.get();
		assertLockShown(main); // the session starts locked

		// The lock activity is built between main's pause and stop, the order in which one
		// activity comes over another.
		c.pause(); // the lock comes over the main screen
		ActivityController<SecurityActivity> lc = Robolectric.buildActivity(SecurityActivity.class,
				new Intent(app, SecurityActivity.class)).setup();
		c.stop();
		SecurityActivity lock = lc.get();
		// "12" is too short and "1243" has the right digits in the wrong order; neither may finish
		// the lock. Only "1234" does, with RESULT_OK.
		type(lock, "12");
		assertFalse(lock.isFinishing());
		type(lock, "1243");
		assertFalse(lock.isFinishing());
		type(lock, "1234");
		assertTrue(lock.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
		lc.pause();
		c.restart().start().resume(); // unlocked: no lock while the screen stays on
		lc.stop().destroy();
		assertNull(shadowOf(main).getNextStartedActivity());

		c.pause();
		// A screen-off broadcast while main is paused makes its next resume show the lock.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		c.resume();
		assertLockShown(main);

		// Going to the background (stop) and back locks on its own, with no screen-off broadcast.
		c.pause().stop(); // to the background and back
		c.restart().start().resume();
		assertLockShown(main);

		// With the preferences cleared, neither screen-off nor background may start anything.
		prefs.edit().clear().commit(); // no password: nothing locks
		c.pause();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		c.resume();
		c.pause().stop();
		c.restart().start().resume();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void lockWithoutPasswordOpensTheAppAndForgottenPasswordIsReset() {
		// With no password stored, the lock finishes at once and starts an intent with the int
		// extra "luch" set to 1.
		prefs.edit().remove("apppassword").commit();
		SecurityActivity lock = lock(new Intent(app, SecurityActivity.class));
		assertTrue(lock.isFinishing());
		assertEquals(1, shadowOf(lock).getNextStartedActivity().getIntExtra("luch", 0));

		prefs.edit().putString("apppassword", "1234").commit();
		// The question stored is entry 3 of app_password_question, matching the index
		// PasswordTest.answer is given below.
		String q = app.getResources().getStringArray(R.array.app_password_question)[3];
		prefs.edit().putString("appquestion", q).commit();
		lock = lock(new Intent(app, SecurityActivity.class));
		PasswordTest.click(lock, R.id.forget_password);
		// A wrong answer leaves the new-password form unshown, so password_edittext_1 is not
		// found.
		PasswordTest.answer(lock, 3, "b");
		assertNull(lock.findViewById(R.id.password_edittext_1));
		PasswordTest.answer(lock, 3, "a");
		// Two entries that differ leave the stored password at "1234"; only a matching pair saves
		// "99".
		PasswordTest.setTwice(lock, "99", "98");
		assertEquals("1234", prefs.getString("apppassword", null));
		PasswordTest.setTwice(lock, "99", "99");
		PasswordTest.assertSaved(prefs, "99");
		type(lock, "99"); // back on the lock, the new password unlocks
		assertTrue(lock.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
	}

	/** The 2x widget's record button with a password stored: the lock first, the recorder once unlocked. */
	@Test(timeout = 60000)
	@Config(shadows = MainScreenTest.BackgroundSleep.class)
	public void widgetRecordAsksThePasswordThenRecordsOnTheShownList() throws Exception {
		// soundThenSilence feeds the microphone and, through the BackgroundSleep shadow in
		// @Config, the recorder's timer thread waits on the test clock.
		MainScreenTest.soundThenSilence();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
		int id = host.createWidget(ParentsAppWidgetProvider.class, R.layout.appwidget_provider);
		host.getViewFor(id).findViewById(R.id.widgeth_recoder).performClick();
		ShadowLooper.idleMainLooper();
		// The widget's button starts main through the application context, so the intent is read
		// from the application's shadow and used to build main.
		Intent widget = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<FragmentChangeActivity> c = Robolectric.buildActivity(FragmentChangeActivity.class, widget).setup();
		FragmentChangeActivity main = c.get();
		ShadowActivity.IntentForResult lock = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SecurityActivity.class.getName(), lock.intent.getComponent().getClassName());
		// The lock is started for result with request code 4, and the reply to it is sent below.
		assertEquals(4, lock.requestCode);
		shadowOf(main).getNextStartedActivity(); // the same start, in the plain list
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.stop)); // no recorder while locked
		int before = DBManager.getInstance().querywj_events(2, 0).size();
		ListView shown = (ListView) main.findViewById(R.id.eventlistview);
		// The row count is taken while locked so the row the recording adds can be seen in the
		// shown ListView.
		int rows = shown.getCount();

		// The lock's result is delivered while main is paused and then main resumes, the order of
		// returning from the lock screen.
		c.pause();
		shadowOf(main).receiveResult(lock.intent, Activity.RESULT_OK, null);
		c.resume();
		assertNull(shadowOf(main).getNextStartedActivity()); // unlocked: not locked again
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame).isVisible());
		MainScreenTest.stopAfterASecond(ShadowDialog.getLatestDialog());
		// Exactly one new to-do note, the recording, is saved after unlocking.
		assertEquals(before + 1, DBManager.getInstance().querywj_events(2, 0).size());
		assertEquals(rows + 1, shown.getCount()); // the voice note is on the list in sight
	}
}
