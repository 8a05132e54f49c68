package com.evbevan.weiji.menu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.evbevan.weiji.R;
import com.evbevan.weiji.fragment.FragmentChangeActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** Starts the main screen and opens left-menu entries the way a user does. */
final class MenuHost {

	static FragmentChangeActivity start() {
		FragmentChangeActivity a = Robolectric.buildActivity(FragmentChangeActivity.class).setup().get();
		idle();
		return a;
	}

	/** Taps the menu entry and returns the content shown. */
	static Fragment open(FragmentChangeActivity a, int menuId) {
		a.findViewById(menuId).performClick();
		idle();
		return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the screen's background executor to finish its work, then runs what it posted. */
	static void finishBackground(Object screen) throws Exception {
		ExecutorService ex = (ExecutorService) get(screen, "executorService");
		ex.shutdown();
		ex.awaitTermination(20, TimeUnit.SECONDS);
		idle();
	}

	static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
