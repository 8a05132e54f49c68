/*
 * Tests app start-up under Robolectric. launch() builds the splash from a launcher intent and
 * checks that it starts the data service. It then advances the main looper until the splash has
 * started the main screen and is finishing, and builds that screen from the very intent the splash
 * sent. Other tests reuse launch() and idle() as shared helpers.
 */
package com.evbevan.weiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evbevan.weiji.fragment.ColorFragment;
import com.evbevan.weiji.fragment.DataService;
import com.evbevan.weiji.fragment.FragmentChangeActivity;
import com.evbevan.weiji.fragment.WeijiLaunchActivity;
import com.evbevan.weiji.tool.EventUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The README's start command: the launcher fades in and opens the main screen with the to-do list. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** Starts the app as the launcher does and returns the main screen the fade opens. */
	public static FragmentChangeActivity launch() {
		WeijiLaunchActivity splash = Robolectric.buildActivity(WeijiLaunchActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// The service start is recorded while setup runs, so it can be read before any looper time
		// passes.
		assertEquals(DataService.class.getName(),
				shadowOf(splash).getNextStartedService().getComponent().getClassName());
		// Runs 2100 ms of virtual looper time so the splash's delayed step has run before its
		// started activity is read.
		idle(2100);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(FragmentChangeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		FragmentChangeActivity a = Robolectric.buildActivity(FragmentChangeActivity.class, next).setup().get();
		// Lets work the main screen posted during setup run before the caller inspects it.
		idle(300);
		return a;
	}

	public static void idle(long ms) {
		// idleFor runs the tasks due within that virtual time, without any real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void launcherOpensTheToDoListWithTheMenuClosed() {
		FragmentChangeActivity a = launch();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ColorFragment);
		assertEquals("闪记|我的待办", ((TextView) a.findViewById(R.id.title_name)).getText().toString());
		assertEquals(2, EventUtils.getInstance().getType());
		assertTrue(a.findViewById(R.id.eventlistview).isShown());
		assertFalse(a.findViewById(R.id.menu_frame).isShown());
	}
}
