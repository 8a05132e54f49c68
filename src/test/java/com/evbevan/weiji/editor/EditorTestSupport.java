/*
 * Gives the editor and media tests their shared steps: mounting external storage, inserting notes
 * and looking them up again through the DBManager singleton, building the editor's launch intent,
 * writing a small JPEG under the storage's DCIM folder, putting a provider in front of MediaStore
 * that answers every query with one path, and driving CameraActivity through a shot. Every lookup
 * reads querywj_events with its second argument fixed at 0 and matches rows by text or id in query
 * order. idle drains the main looper once, and idleUntil keeps draining it while it polls a
 * condition that work on other threads must make true.
 */
package com.evbevan.weiji.editor;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.fragment.CameraActivity;
import com.evbevan.weiji.model.EventModel;

/** Shared steps of the editor and media tests. */
final class EditorTestSupport {
	private EditorTestSupport() {
	}

	/**
	 * Only the storage state is set; rows that earlier steps put in the database are left as they
	 * are.
	 */
	static void freshStore() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns the first row of the type whose text equals contents exactly, or null. When two
	 * notes share a text, the one earlier in query order wins. contents must not be null because
	 * equals is called on it.
	 */
	static EventModel find(int type, String contents) {
		for (EventModel m : DBManager.getInstance().querywj_events(type, 0)) {
			if (contents.equals(m.getE_contents())) return m;
		}
		return null;
	}

	/**
	 * Same walk as find, but matches the row's id, so it still finds a note after its text has
	 * changed.
	 */
	static EventModel findById(int type, int id) {
		for (EventModel m : DBManager.getInstance().querywj_events(type, 0)) {
			if (m.getId() == id) return m;
		}
		return null;
	}

	/**
	 * Inserts with every numeric column 0, then finds the row again by its text, because the
	 * insert call's result is not used. If an older note of the type already has the same text,
	 * that older row may be the one returned.
	 */
	static EventModel note(int type, String contents, String images, String audios) {
		DBManager.getInstance().insertwj_events(type, contents, images, audios, 0, 0, 0, 0, 0, 0, 0, 0);
		return find(type, contents);
	}

	/** The intent the list's quick-view dialog starts the editor with (EventListView dialog_edit). */
	static Intent editIntent(EventModel m) {
		// The extra keys and values carry the note's id, pin flag, text, images and audio, with
		// "editcreat" set to "editf"; a test that builds this intent for EditActivity depends on
		// these exact keys.
		Intent intent = new Intent();
		intent.setClassName("com.evbevan.weiji", "com.evbevan.weiji.fragment.EditActivity");
		intent.putExtra("eventid", m.getId());
		intent.putExtra("top", m.getE_isimport());
		intent.putExtra("contxt", m.getE_contents());
		intent.putExtra("image", m.getE_images());
		intent.putExtra("ad", m.getE_audio());
		intent.putExtra("editcreat", "editf");
		return intent;
	}

	/** A small JPEG standing for a picture in the phone's gallery. */
	static String galleryImage(String name) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		// The result of mkdirs is ignored, so a DCIM folder left by an earlier call is fine.
		dir.mkdirs();
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		// A 40x30 bitmap compressed at JPEG quality 90 always gives a non-empty file, which is
		// what assertNoteHolds checks with length() > 0.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f.getAbsolutePath();
	}

	/** The phone's media store: answers the gallery's content URI with the file's path, and a file scan. */
	static Uri mediaStoreEntry(final String path) {
		// The query ignores the URI, projection and selection and returns one row whose DATA
		// column holds path, so any lookup of a gallery URI resolves to that file.
		ContentProvider media = new ContentProvider() {
					public boolean onCreate() { return true; }
					public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
						MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
						c.addRow(new Object[] { path });
						return c;
					}
					public String getType(Uri u) { return "image/jpeg"; }
					public android.os.Bundle call(String m, String a, android.os.Bundle in) { return new android.os.Bundle(); }
					public Uri insert(Uri u, ContentValues v) { return null; }
					public int delete(Uri u, String s, String[] a) { return 0; }
					public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
				};
		android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
		// The provider is registered under MediaStore.AUTHORITY, so it answers every media-store
		// URI in the test, not only the one returned below.
		info.authority = MediaStore.AUTHORITY;
		media.attachInfo(org.robolectric.RuntimeEnvironment.getApplication(), info);
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
		// The row id "7" has no meaning to the provider, which never reads the URI.
		return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
	}

	/** Runs CameraActivity with the given intent up to a taken picture. */
	static CameraActivity takePicture(Intent intent) {
		// A back-facing camera is registered at index 0 so the activity finds a camera to open
		// when it is set up.
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		info.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
		org.robolectric.shadows.ShadowCamera.addCameraInfo(0, info);
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.camera_surface);
		SurfaceHolder holder = surface.getHolder();
		// Under Robolectric no real surface is created, so each callback the activity put on the
		// fake holder is told by hand that a surface exists and is 480x800, before the shutter
		// button is pressed.
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(holder);
			cb.surfaceChanged(holder, 0, 480, 800);
		}
		camera.findViewById(R.id.camera_button).performClick();
		try {
			// the lens focuses ("auto" mode), then the shutter fires
			Field f = CameraActivity.class.getDeclaredField("mCamera");
			// The camera is read from the private field mCamera. If that field is renamed, the
			// reflection fails and the test stops with an AssertionError.
			f.setAccessible(true);
			android.hardware.Camera c = (android.hardware.Camera) f.get(camera);
			shadowOf(c).invokeAutoFocusCallback(true, c);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return camera;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for work handed to another thread (image decoding, audio) to reach the main looper. */
	static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// Runs at most 3000 rounds of a 10 ms sleep plus an idle, about 30 s, then returns quietly
		// even when done is still false, so the caller must assert the outcome itself.
		for (int i = 0; i < 3000 && !done.call(); i++) {
			Thread.sleep(10);
			idle();
		}
	}
}
