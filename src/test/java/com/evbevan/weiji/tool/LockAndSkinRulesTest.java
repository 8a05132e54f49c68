/*
 * Robolectric tests of two singletons. ProcessManager decides when SecurityActivity is started in
 * front of a screen, from the stored password, a session-start flag and whether the app went to
 * the background. SkinUtils reads skin type and text size from the skin preferences and loads skin
 * images from files, falling back to a drawable.
 */
package com.evbevan.weiji.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import com.evbevan.weiji.R;

@RunWith(RobolectricTestRunner.class)
public class LockAndSkinRulesTest {

	/**
	 * Class name of the next activity started from a, or null if none; each call consumes one.
	 */
	private static String next(Activity a) {
		android.content.Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void locksOnlyWithPasswordOnSessionStartAndReturnFromBackground() {
		ProcessManager pm = ProcessManager.getInctance(); // as FragmentChangeActivity's field
		ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
		Activity a = c.get();
		// isStarted is a static flag; set false, the call counts as a session start, and the call
		// sets it true.
		ProcessManager.isStarted = false;
		pm.startSecurity(a, ProcessManager.isStarted);
		assertTrue(ProcessManager.isStarted);
		assertNull(next(a)); // no password: no lock
		// With no password stored, the int overload starts nothing either.
		pm.startSecurity(a, 4);
		assertNull(next(a));

		// apppassword in the password preferences is what turns locking on.
		a.getSharedPreferences("password", Context.MODE_PRIVATE).edit().putString("apppassword", "1234").commit();
		String lock = "com.evbevan.weiji.fragment.SecurityActivity";
		// Passing false as the session flag now starts the lock screen.
		pm.startSecurity(a, false);
		assertEquals(lock, next(a));
		pm.setIsForeground(); // another screen of the app is still resumed
		pm.startSecurity(a);
		assertNull(next(a));
		// Leaving for a screen flagged through setGoto, as a picker or share does, does not lock
		// on return.
		c.pause();
		pm.setGoto(true); // picker or share
		pm.setIsForeground();
		c.resume();
		pm.startSecurity(a);
		assertNull(next(a));
		// A plain pause and resume without the goto flag locks.
		c.pause();
		pm.setIsForeground(); // home
		c.resume();
		pm.startSecurity(a);
		assertEquals(lock, next(a));
	}

	@Test
	public void skinDefaultsToBlueScalesTextAndReadsGreenFiles() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// textsize 3 scales by 1.3, so 10f becomes 13f.
		ctx.getSharedPreferences("skin", Context.MODE_PRIVATE).edit().putInt("textsize", 3).commit();
		SkinUtils skin = SkinUtils.getInstance();
		// With no skin type stored, 1 is the default.
		assertEquals(1, skin.getSkintype());
		assertEquals(13f, skin.getTextSize(10f), 0.01f);
		skin.setTextSizeType(0);
		// Type 0 shrinks text below the base size.
		assertTrue(skin.getTextSize(10f) < 10f);

		ImageView iv = new ImageView(ctx);
		skin.setSkintype(0);
		skin.setBitMapImage("/editback.png", iv, R.drawable.btn_selector_mainmenu); // not unpacked
		assertTrue(iv.getDrawable() instanceof StateListDrawable);
		// Skin files are read from the app's data folder, the parent of the cache folder; once
		// mainmenu.png exists there, it replaces the resource drawable.
		FileOutputStream out = new FileOutputStream(new File(ctx.getCacheDir().getParentFile(), "mainmenu.png"));
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		skin.setBitMapImage("/mainmenu.png", iv, R.drawable.btn_selector_mainmenu);
		assertTrue(iv.getDrawable() instanceof BitmapDrawable);
	}
}
