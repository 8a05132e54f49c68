/*
 * Drives the list screen through each way it makes an image note: a gallery pick answered with a
 * file URI, the app's own camera screen, the phone camera app, and the drawing screen reached both
 * from the tool bar and through phoneclick(4). After each step it checks that some to-do note
 * (type 2) stores the image path followed by ';' and a text with the expected prefix. Starts made
 * by FragmentChangeActivity are read from its shadow, and results are fed back through
 * receiveResult with the same intent, so the list handles them as replies to its own requests.
 */
package com.evbevan.weiji.editor;

import static com.evbevan.weiji.editor.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evbevan.weiji.LaunchTest;
import com.evbevan.weiji.R;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.fragment.CameraActivity;
import com.evbevan.weiji.fragment.FragmentChangeActivity;
import com.evbevan.weiji.fragment.WriteActivity;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.tool.Util;

/** Picture, handwriting and doodle notes made from the list. */
@RunWith(RobolectricTestRunner.class)
public class ListMediaJobsTest {

	@Before
	public void setUp() throws Exception {
		// Storage is mounted before every test because each image note writes or reads files on
		// external storage.
		freshStore();
	}

	/** A note of the to-do list holds exactly the given image file. */
	private static void assertNoteHolds(String kind, String path) {
		// A missing file also has length 0, so this one check covers both a file that was never
		// written and one that is empty.
		assertTrue(new File(path).length() > 0);
		for (EventModel m : DBManager.getInstance().querywj_events(2, 0)) {
			// The images field must equal the path plus ';' exactly, so a note holding a second
			// image, or the path in another form, does not match.
			if ((path + ";").equals(m.getE_images())) {
				assertTrue(m.getE_contents(), m.getE_contents().startsWith(kind + " — "));
				return;
			}
		}
		throw new AssertionError("no note holds " + path);
	}

	/**
	 * Takes the pending start-for-result, which must be request 3 for WriteActivity, and runs that
	 * screen. The sheet is laid out at 200x300 so the shared stroke falls inside it. It saves,
	 * hands the result back to the list, and returns whichever path extra came back, "shouxie" or
	 * otherwise "tuya".
	 */
	private static String draw(ShadowActivity list, FragmentChangeActivity a) {
		ShadowActivity.IntentForResult open = list.getNextStartedActivityForResult();
		assertEquals(3, open.requestCode);
		assertEquals(WriteActivity.class.getName(), open.intent.getComponent().getClassName());
		WriteActivity w = Robolectric.buildActivity(WriteActivity.class, open.intent).setup().get();
		android.view.View sheet = w.findViewById(R.id.write_view);
		sheet.layout(0, 0, 200, 300);
		WriteActivityTest.stroke(sheet);
		w.findViewById(R.id.write_save).performClick();
		list.receiveResult(open.intent, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		Intent data = shadowOf(w).getResultIntent();
		return data.hasExtra("shouxie") ? data.getStringExtra("shouxie") : data.getStringExtra("tuya");
	}

	@Test
	public void pictureHandwritingAndDoodleNotesFromTheList() throws Exception {
		FragmentChangeActivity a = LaunchTest.launch();
		ShadowActivity list = shadowOf(a);

		// gallery (request 2); a file manager answers with a file:// URI
		String picked = galleryImage("park.jpg");
		a.findViewById(R.id.tool_xiangce).performClick();
		ShadowActivity.IntentForResult pick = list.getNextStartedActivityForResult();
		assertEquals(2, pick.requestCode);
		list.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picked))));
		assertNoteHolds("图片记事", picked);

		// the list's own camera screen
		a.findViewById(R.id.tool_paizhao).performClick();
		Intent shoot = list.getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), shoot.getComponent().getClassName());
		assertTrue(takePicture(shoot).isFinishing());
		assertNoteHolds("图片记事", shoot.getStringExtra("file"));

		// the phone's camera app (request 1) writes its picture where the list asked
		mediaStoreEntry(picked);
		a.phoneclick(2);
		ShadowActivity.IntentForResult snap = list.getNextStartedActivityForResult();
		assertEquals(1, snap.requestCode);
		// The target name is built from the current time with Util.DateFormat under
		// Util.SNA("images"). The phone camera's picture is put in place by renaming a fresh JPEG
		// to that name, and the null result data stands for a camera app that returns only
		// RESULT_OK.
		File shot = new File(Util.SNA("images"), Util.DateFormat(new Date(System.currentTimeMillis())) + ".jpg");
		new File(galleryImage("snap.jpg")).renameTo(shot);
		list.receiveResult(snap.intent, Activity.RESULT_OK, null);
		assertNoteHolds("图片记事", shot.getPath());

		// handwriting from the tool bar, doodle through phoneclick(4)
		a.findViewById(R.id.tool_shouxie).performClick();
		// The same drawing flow is reached here from the tool bar and on the next lines through
		// phoneclick(4), and both must end in a note with the drawing prefix.
		assertNoteHolds("手写涂鸦", draw(list, a));
		a.phoneclick(4);
		assertNoteHolds("手写涂鸦", draw(list, a));
	}
}
