/*
 * Opens WriteActivity in its two modes, with extra "type" true (result under "shouxie") and false
 * (result under "tuya"). It checks that a sheet with one stroke, when saved, finishes with
 * RESULT_OK and an existing image file under its mode's key only, named by the matching
 * SAVE_*_NAME extra. Saving with nothing drawn, or pressing cancel, gives RESULT_CANCELED. stroke
 * is shared with ListMediaJobsTest.
 */
package com.evbevan.weiji.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evbevan.weiji.R;
import com.evbevan.weiji.fragment.WriteActivity;

@RunWith(RobolectricTestRunner.class)
public class WriteActivityTest {

	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static WriteActivity open(boolean write) {
		Intent intent = new Intent();
		// EVENT_ID is fixed at 1 for both modes; the assertions do not depend on it.
		intent.putExtra("EVENT_ID", 1);
		intent.putExtra("type", write);
		intent.setClassName("com.evbevan.weiji", WriteActivity.class.getName());
		return Robolectric.buildActivity(WriteActivity.class, intent).setup().get();
	}

	/**
	 * One finger gesture: down at (10,10), a move to (60,80) and up at (90,120), with event times
	 * 10 ms apart and one shared down time, all inside the 200x300 layout the callers give the
	 * sheet.
	 */
	static void stroke(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 80, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 120, 0));
	}

	@Test
	public void savedDrawingComesBackAsImageFileUnderItsKind() {
		// Each pass builds a new activity, so nothing drawn in the handwriting pass carries into
		// the doodle pass.
		for (boolean write : new boolean[] { true, false }) {
			WriteActivity a = open(write);
			View sheet = a.findViewById(R.id.write_view);
			sheet.layout(0, 0, 200, 300);
			stroke(sheet);
			a.findViewById(R.id.write_save).performClick();
			ShadowActivity s = shadowOf(a);
			assertTrue(a.isFinishing());
			assertEquals(Activity.RESULT_OK, s.getResultCode());
			Intent data = s.getResultIntent();
			String path = data.getStringExtra(write ? "shouxie" : "tuya");
			// Only the active mode's key is set; the other key must be absent from the result.
			assertNull(data.getStringExtra(write ? "tuya" : "shouxie"));
			File file = new File(path);
			assertTrue(file.length() > 0);
			assertTrue(path.endsWith("weiji/images/" + data.getStringExtra(write ? "SAVE_SHOUXIE_NAME" : "SAVE_TUYA_NAME")));
		}
	}

	@Test
	public void cancelOrNothingDrawnReturnsCanceled() {
		WriteActivity a = open(true);
		// Save with no stroke drawn must also cancel, not return an empty image.
		a.findViewById(R.id.write_save).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		a = open(false);
		a.findViewById(R.id.write_cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}
}
