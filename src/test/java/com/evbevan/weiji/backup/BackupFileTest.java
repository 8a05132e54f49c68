/*
 * Tests SdcradAccess directly against Robolectric's mounted external storage, with write
 * permission granted in setUp. One test checks the count backUpData returns and the creation time
 * read back from the written file. The other backs up a note with an image, deletes the events and
 * the image file, then restores and checks that both come back as they were.
 */
package com.evbevan.weiji.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.evbevan.weiji.core.backup.BackupManagerUtil;
import com.evbevan.weiji.core.backup.DataRestore;
import com.evbevan.weiji.core.backup.sdcard.SdcradAccess;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.tool.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The .sz file the SD card job writes and reads, without the screen. */
@RunWith(RobolectricTestRunner.class)
public class BackupFileTest {
	private Application app;
	private SdcradAccess access;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		access = new SdcradAccess(app);
	}

	@Test
	public void backupTimeOfTodayFitsAndReadsBack() {
		// backUpData returns how many notes it wrote, which must equal every note in the store.
		assertEquals(DBManager.getInstance().querywj_events(0).size(), access.backUpData());
		// The pattern copies formatTime's leading space and spacing, and only this date prefix is
		// compared, so the time of day is ignored.
		String today = new SimpleDateFormat(" yyyy 年MM 月 dd 日", Locale.CHINA).format(new Date());
		String when = BackupManagerUtil.formatTime(
				DataRestore.readDocumentCreateTime(app, access.getSdcardFile()));
		assertTrue(when, when.startsWith(today));
	}

	@Test
	public void restoredImagesGoWhereTheAppKeepsAndDeletesThem() throws Exception {
		// Util.SNA("images") is the folder the app keeps note images in, so the restore must write
		// back to this same path.
		File image = new File(Util.SNA("images"), "p2.jpg");
		FileOutputStream out = new FileOutputStream(image);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		DBManager db = DBManager.getInstance();
		// The image path is stored with a trailing ';' separator, as stored note paths are.
		db.insertwj_events(2, "图", image.getPath() + ";", "", 1, 0, 0, 0, 0, 0, 0, 1);
		access.backUpData();
		SQLiteDatabase sql = db.getDb();
		sql.delete("wj_events", null, null);
		sql.close();
		// Removes the original file, so the bytes checked below can only come from the backup.
		image.delete();

		assertTrue(access.restoreData() > 0);
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(image.toPath()));
		String images = null;
		for (com.evbevan.weiji.model.EventModel m : db.querywj_events(0)) {
			if ("图".equals(m.getE_contents())) images = m.getE_images();
		}
		// The stored path comes back unchanged, separator included.
		assertEquals(image.getPath() + ";", images);
	}
}
