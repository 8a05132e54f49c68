/*
 * Base for backup-storage accessors. Subclasses upload backups, log out and restore from a file,
 * while the backup's creation time is read through DataRestore.
 */
package com.evbevan.weiji.core.backup;

import android.content.Context;

import java.io.File;

public abstract class AbstractAccess {
	public static final String BACKUP_FILE = "SZToDoListBackups.sz";
	public static final String ACCOUNT_PREFS_NAME = "prefs_yunpan";
	
	public abstract void uploadBackup();
	public abstract void logOut();
	public abstract void restoreData(File restoreFile);
	
	public int readDocumentCreateTime(Context mContext, File restoreFile) {
		return DataRestore.readDocumentCreateTime(mContext, restoreFile);
	}
	
}
