package com.evbevan.weiji.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class StorageUtils {
	
	private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
	
	public static boolean hasExternalStorage(){
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
	
	/**
	 * 备份到sd卡
	 * @param context 上下文
	 * @param cacheDir unique name
	 * @return
	 */
	public static File getBackupSdcardDirectory(Context context, String cacheDir){
		// Returns null unless external storage is mounted and write permission is granted, or when
		// the directory cannot be created.
		File appCacheDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasExternalStoragePermission(
				context)) {
			appCacheDir = getExternalBackup(context, cacheDir);
		}
		return appCacheDir;
	}
	
	/**
	 * 不管sd 卡是否有效，（sd卡不可用时使用应用内部缓存目录）
	 * @param context 上下文
	 * @param cacheDir unique name
	 * @return
	 */
	public static File getYunpanDirectory(Context context, String cacheDir){
		// Falls back to the internal cache as backup/<cacheDir>. The parent "backup" is made first
		// because mkdir does not create parents.
		File returnFile = getBackupSdcardDirectory(context, cacheDir);
		if (returnFile == null) {
			File individualCacheDir = new File(context.getCacheDir(), "backup");
			if (!individualCacheDir.exists()) {
				individualCacheDir.mkdir();
			}
			returnFile = new File(individualCacheDir, cacheDir);
			if (!returnFile.exists()) {
				returnFile.mkdir();
			}
		}
		return returnFile;
	}

	/**
	 * Returns the backup directory "weiji/backup/cacheDir" on external (SD card) storage and puts a ".nomedia" file
	 * into it when it is newly created. Returns null if the directory cannot be created.
	 *
	 * @param context Application context
	 * @param cacheDir Sub directory name below "weiji/backup"
	 * @return Backup {@link File directory}
	 */
	private static File getExternalBackup(Context context, String cacheDir) {
		File appBackupDir = new File(new File(Environment.getExternalStorageDirectory(), "weiji"), "backup/" + cacheDir);
		// ".nomedia" is written only when this call creates the directory. Failing to write it is
		// logged and ignored, and the directory is still returned.
		if (!appBackupDir.exists()) {
			if (!appBackupDir.mkdirs()) {
				Log.w("getExternalCacheDir", "Unable to create external cache directory");
				return null;
			}
			try {
				new File(appBackupDir, ".nomedia").createNewFile();
			} catch (IOException e) {
				Log.i("getExternalCacheDir", "Can't create \".nomedia\" file in application external cache directory");
			}
		}
		return appBackupDir;
	}

	private static boolean hasExternalStoragePermission(Context context) {
		// Checks both the calling process and this app at the moment of the call.
		int perm = context
				.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
		return perm == PackageManager.PERMISSION_GRANTED;
	}
}
