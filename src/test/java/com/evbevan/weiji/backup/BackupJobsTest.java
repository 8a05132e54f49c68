/*
 * Drives DataManagerActivity's backup and restore rows by clicking them and answering the dialogs
 * they show, with external storage mounted and write permission granted. addNote stores a note
 * with an image, a recording, a remark and a reminder set in the next year. The jobs run on worker
 * threads, so waitForDialog alternates idling the main looper with short sleeps until the expected
 * dialog appears. After a backup, emptyStore wipes the tables and media files, and assertRestored
 * checks that the note, remark, files, first dream and an alarm all return. Each cloud disk test
 * signs in, sees its first restore fail, backs up, then retries the failed restore from that same
 * dialog.
 */
package com.evbevan.weiji.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.core.backup.BackupManagerUtil;
import com.evbevan.weiji.core.backup.sdcard.SdcradAccess;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.model.TimeBin;
import com.evbevan.weiji.tool.Constant;
import com.evbevan.weiji.tool.Util;
import com.evbevan.weiji.ui.backup.DataManagerActivity;

import cn.kuaipan.android.openapi.AuthActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The backup screen's jobs, started from the menu's intent. */
@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest {
	/**
	 * Text used to find the added note among any others in the store.
	 */
	private static final String NOTE = "带提醒的记事";
	private static final byte[] IMAGE = "image-bytes".getBytes();
	/**
	 * Exact contents the restored image and recording files must match.
	 */
	private static final byte[] AUDIO = "audio-bytes-longer".getBytes();

	private Application app;
	private DataManagerActivity activity;
	private File image;
	private File audio;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity = Robolectric.buildActivity(DataManagerActivity.class,
				new Intent(app, DataManagerActivity.class)).setup().get();
	}

	/** A note with an image, a recording, a remark and a reminder next year, as the editor stores it. */
	private int addNote() throws IOException {
		image = new File(Util.SNA("images"), "p1.jpg");
		audio = new File(Util.SNA("radio"), "r1.amr");
		write(image, IMAGE);
		write(audio, AUDIO);
		DBManager db = DBManager.getInstance();
		// Both media paths end with ';' as stored lists do, and the images path is checked
		// verbatim after a restore.
		db.insertwj_events(2, NOTE, image.getPath() + ";", audio.getPath() + "#3;", 1, 0, 1, 0, 0, 0, 0, 1);
		int id = find(db.querywj_events(0)).getId();
		db.insertReserve("备注", 1, id);
		TimeBin bin = new TimeBin();
		// A year ahead keeps the reminder in the future whatever today's date is, so a restore has
		// an alarm to schedule.
		bin.setYear(Calendar.getInstance().get(Calendar.YEAR) + 1);
		bin.setMouth(3);
		bin.setDay(5);
		bin.setHours(9);
		bin.setMinute(30);
		bin.setRepeat(TimeBin.REPEAT_ONCE);
		bin.setmType(TimeBin.TYPE_PUNCTUAL);
		bin.setActive(TimeBin.ACTIVE_YES);
		db.insertE_Remid(id, bin, 1);
		// Returns the total number of notes, including any a new install already holds, because
		// the completion messages count all of them.
		return db.querywj_events(0).size();
	}

	private static void write(File f, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}

	private static EventModel find(List<EventModel> list) {
		for (EventModel m : list) {
			if (NOTE.equals(m.getE_contents())) return m;
		}
		return null;
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the latest dialog showing holds the view; the jobs run on worker threads. */
	private static Dialog waitForDialog(int viewId) throws InterruptedException {
		// 6000 rounds with a 5 ms sleep each wait at least 30 seconds before failing.
		for (int i = 0; i < 6000; i++) {
			idle();
			Dialog d = ShadowDialog.getLatestDialog();
			// Only the latest dialog is checked, and it must be showing and hold the view, so an
			// earlier dialog with another layout is passed over.
			if (d != null && d.isShowing() && d.findViewById(viewId) != null) {
				return d;
			}
			Thread.sleep(5);
		}
		throw new AssertionError("no dialog with view " + viewId);
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static void press(Dialog d, int id) {
		d.findViewById(id).performClick();
		idle();
	}

	/**
	 * Reads the message and then presses OK, so the dialog is gone before the next job shows its
	 * own.
	 */
	private String completeText(int stringId) throws InterruptedException {
		Dialog done = waitForDialog(R.id.dialog_complete);
		String s = text(done, R.id.dialog_complete);
		press(done, R.id.dialog_ok);
		return s;
	}

	/** Empties the store as a fresh install would have it: no notes, no dreams, no media. */
	private void emptyStore() {
		SQLiteDatabase db = DBManager.getInstance().getDb();
		// Covers notes, remarks, reminders and dreams, so a passing restore shows each of them
		// came back from the file.
		for (String t : new String[] { "wj_events", "wj_remarks", "wj_reminds_st", "dreamTable" }) {
			db.delete(t, null, null);
		}
		// image and audio are set by addNote, so this must run after it.
		db.close();
		image.delete();
		audio.delete();
	}

	private void assertRestored(int count) throws IOException {
		DBManager db = DBManager.getInstance();
		List<EventModel> events = db.querywj_events(0);
		assertEquals(count, events.size());
		EventModel note = find(events);
		assertNotNull(note);
		assertEquals("备注", db.queryE_Reserve(note.getId()));
		assertEquals(image.getPath() + ";", db.queryeventsimg(note.getId()));
		assertArrayEquals(IMAGE, Files.readAllBytes(image.toPath()));
		assertArrayEquals(AUDIO, Files.readAllBytes(audio.toPath()));
		// The first dream restored must be the app's initial dream content.
		assertEquals(Constant.InitDreamContent[0], db.queryDream().get(0).getD_content());
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The restored reminder has scheduled an alarm again.
		assertNotNull(shadowOf(am).getNextScheduledAlarm());
	}

	@Test
	public void sdcardBackupWritesNotesThenAsksBeforeOverwritingWithItsDate() throws Exception {
		int count = addNote();
		click(R.id.data_sdcard_backup);
		assertEquals(String.format(app.getString(R.string.complete_backup), count),
				completeText(R.string.complete_backup));
		File file = new SdcradAccess(app).getSdcardFile();
		// Larger than both media byte arrays together, consistent with the files being packed in.
		assertTrue(file.length() > IMAGE.length + AUDIO.length);

		// A second backup asks before overwriting, and its tip shows the existing file's date.
		click(R.id.data_sdcard_backup);
		Dialog cover = waitForDialog(R.id.dialog_tip);
		String date = new SimpleDateFormat("yy", Locale.CHINA).format(new Date());
		String when = BackupManagerUtil.formatTime(
				com.evbevan.weiji.core.backup.DataRestore.readDocumentCreateTime(app, file));
		// Checks only the four-digit year built as "20" plus the two-digit year, right after
		// formatTime's leading space.
		assertTrue(when, when.startsWith(" 20" + date + " 年"));
		assertEquals(String.format(app.getString(R.string.backup_tip), when), text(cover, R.id.dialog_tip));
	}

	@Test
	public void sdcardRestoreBringsBackNotesMediaDreamsAndReminders() throws Exception {
		click(R.id.data_sdcard_restore);
		// Restoring before any backup exists shows a toast and opens no dialog.
		assertEquals("你还没有备份", ShadowToast.getTextOfLatestToast());

		int count = addNote();
		click(R.id.data_sdcard_backup);
		completeText(R.string.complete_backup);
		emptyStore();

		click(R.id.data_sdcard_restore);
		// Confirms the restore tip before the job runs.
		press(waitForDialog(R.id.dialog_tip), R.id.dialog_ok);
		assertEquals(String.format(app.getString(R.string.complete_restore), count),
				completeText(R.string.complete_restore));
		assertRestored(count);
	}

	@Test
	public void kuaipanSignInBackupRestoreAndUnbind() throws Exception {
		int count = addNote();
		// restore row while signed out: sign in first, then the download finds nothing
		click(R.id.yunpan_restore_jinsankuaipan);
		Intent auth = shadowOf(activity).getNextStartedActivity();
		assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
		AuthActivity login = Robolectric.buildActivity(AuthActivity.class, auth).setup().get();
		// button1 on the sign-in screen finishes it with result code 1000.
		login.findViewById(android.R.id.button1).performClick();
		assertEquals(1000, shadowOf(login).getResultCode());
		// Hands the sign-in result back as if that screen had returned, which continues the
		// restore that asked for it.
		shadowOf(activity).receiveResult(auth, 1000, shadowOf(login).getResultIntent());
		idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_bind_kuaipan).getVisibility());
		// The resumed download finds no backup and shows a retry dialog, which is kept and pressed
		// later.
		Dialog failure = waitForDialog(R.id.dlg_backup_retry);

		backUpThenRetryTheRestore(R.id.yunpan_backup_jinsankuaipan, "kuaipan_disk", failure, count);

		click(R.id.btn_bind_kuaipan);
		// Confirms the unbind.
		press(waitForDialog(R.id.dialog_tip), R.id.dialog_ok);
		// After unbinding, the row's bind text shows again and its restore button is hidden.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_bind_kuaipan).getVisibility());
		assertFalse(activity.findViewById(R.id.btn_restore_bind_kuaipan).isShown());
	}

	@Test
	public void vdiskSignInBackupRestoreAndUnbind() throws Exception {
		int count = addNote();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_bind_vdisk).getVisibility());
		click(R.id.yunpan_restore_vdisk);
		// Signing in to this disk is an AlertDialog, and its positive button binds the account.
		AlertDialog signIn = (AlertDialog) ShadowDialog.getLatestDialog();
		signIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_restore_bind_vdisk).getVisibility());
		Dialog failure = waitForDialog(R.id.dlg_backup_retry);

		backUpThenRetryTheRestore(R.id.yunpan_backup_vdisk, "vdisk_disk", failure, count);

		click(R.id.btn_bind_vdisk);
		press(waitForDialog(R.id.dialog_tip), R.id.dialog_ok);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_bind_vdisk).getVisibility());
		// After unbinding, a fresh access object reports no login.
		assertFalse(new com.evbevan.weiji.core.backup.vdisk.VdiskAccess(activity).isLogin());
	}

	/** Backs up to the disk folder, empties the store, and retries the failed download: all comes back. */
	private void backUpThenRetryTheRestore(int backupRow, String disk, Dialog failure, int count) throws Exception {
		click(backupRow);
		press(waitForDialog(R.id.dialog_tip), R.id.dialog_ok);
		assertEquals(String.format(app.getString(R.string.complete_backup), count),
				completeText(R.string.complete_backup));
		// The backup lands in the app's files folder, under the disk's own subfolder.
		assertTrue(new File(app.getFilesDir(), disk + "/SZToDoListBackups.sz").isFile());

		emptyStore();
		// Retrying the earlier failed download now finds the file just written.
		press(failure, R.id.dlg_backup_retry);
		press(waitForDialog(R.id.dialog_tip), R.id.dialog_ok);
		assertEquals(String.format(app.getString(R.string.complete_restore), count),
				completeText(R.string.complete_restore));
		assertRestored(count);
	}
}
