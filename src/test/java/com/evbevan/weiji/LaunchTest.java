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
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.tool.Constant;
import com.evbevan.weiji.tool.EventUtils;
import com.evbevan.weiji.tool.ProcessManager;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.tool.SoundEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

/** The README's start command: the launcher fades in and opens the main screen with the to-do list. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** Starts the app as the launcher does and returns the main screen the fade opens. */
	public static FragmentChangeActivity launch() {
		// The database seeds its match table from this array once per process, then drops it.
		if (Constant.WorldCupEventContent == null) {
			Constant.WorldCupEventContent = new String[0][];
		}
		// A fresh process: the singletons that hold the application go, as they do when the app starts.
		for (Class<?> c : new Class<?>[] { DBManager.class, EventUtils.class, SoundEffect.class, SkinUtils.class, ProcessManager.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					try {
						f.set(null, null);
					} catch (IllegalAccessException e) {
						throw new AssertionError(e);
					}
				}
			}
		}
		Constant.isShowChangeMenu = true;
		Constant.isReplaceFragment = false;
		WeijiLaunchActivity splash = Robolectric.buildActivity(WeijiLaunchActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		assertEquals(DataService.class.getName(),
				shadowOf(splash).getNextStartedService().getComponent().getClassName());
		idle(2100);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(FragmentChangeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		FragmentChangeActivity a = Robolectric.buildActivity(FragmentChangeActivity.class, next).setup().get();
		idle(300);
		return a;
	}

	public static void idle(long ms) {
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
