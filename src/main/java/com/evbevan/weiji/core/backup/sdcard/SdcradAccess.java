package com.evbevan.weiji.core.backup.sdcard;

import android.content.Context;
import android.os.Environment;

import com.evbevan.weiji.core.StorageUtils;
import com.evbevan.weiji.core.backup.AbstractAccess;
import com.evbevan.weiji.core.backup.DataBackup;
import com.evbevan.weiji.core.backup.DataRestore;

import java.io.File;

/**
 * SD card backup: the backup file is weiji/backup/sdcard/SZToDoListBackups.sz on external
 * storage. The yunapan methods write and read a given file for the cloud disks. Each returns the
 * number of events, or -1 on failure.
 */
public class SdcradAccess extends AbstractAccess {
	private final static String PATH = "sdcard";

	private Context context;

	public SdcradAccess(Context context) {
		this.context = context;
	}

	public static boolean existSdcard() {
		return StorageUtils.hasExternalStorage();
	}

	/** Never null; its folder is created when missing. */
	public File getSdcardFile() {
		File dir = StorageUtils.getBackupSdcardDirectory(context, PATH);
		if (dir == null) {
			dir = new File(Environment.getExternalStorageDirectory(), "weiji/backup/" + PATH);
			dir.mkdirs();
		}
		return new File(dir, BACKUP_FILE);
	}

	public int backUpData() {
		return yunapanBackUpData(getSdcardFile());
	}

	public int restoreData() {
		return yunapanRestoreData(getSdcardFile());
	}

	public int yunapanBackUpData(File file) {
		return new DataBackup(context, file).write();
	}

	public int yunapanRestoreData(File file) {
		return new DataRestore(context, file).read();
	}

	/** The SD card file is written in place by backUpData; there is nothing to upload. */
	@Override
	public void uploadBackup() {
	}

	/** No account is behind the SD card. */
	@Override
	public void logOut() {
	}

	/** DataManagerActivity restores the SD card file through restoreData(). */
	@Override
	public void restoreData(File restoreFile) {
	}
}
