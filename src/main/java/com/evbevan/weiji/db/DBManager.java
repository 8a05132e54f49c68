/*
 * A process-wide singleton that wraps the DBHelper singleton and hands out its readable or
 * writable database. It also holds shared integer codes for event finish and delete flags, event
 * types and importance, which are used when rows are written, for example by DBHelper.insertEvent.
 */
package com.evbevan.weiji.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 提供对于数据库的连接和使用 单例模式
 */

public class DBManager {
	public static final int EVENT_FINISH = 1;
	public static final int EVENT_DELETE = 1;
	public static final int EVENT_NOT_FINISH = 0;
	public static final int EVENT_NOT_DELETE = 0;
	public static final int UPDATA_TO_TOP = 0;// 更新到头部
	public static final int UPDATE_FROM_TOP = 1;
	public static final int TYPE_FOREVER=1;//永恒类型
	public static final int TYPE_RECENT=2;//最近的类型
	/**
	 * These importance values are the ones stored in wj_events.isimportant by the default events.
	 */
	public static final int IMPORT_NO=1;//否
	public static final int IMPORT_YES=2;//是

	private static DBManager mDBManagerInstance = null;

	private DBHelper dbHelper = null;

	private DBManager(Context ctx) {
		if (dbHelper == null) {
			dbHelper = DBHelper.getInstance(ctx);
		}
	}

	/**
	 * Only the first caller's context reaches DBHelper; later contexts are ignored.
	 */
	public static DBManager getDBManager(Context ctx) {

		if (mDBManagerInstance == null) {
			mDBManagerInstance = new DBManager(ctx);
		}
		return mDBManagerInstance;
	}

	public SQLiteDatabase getWritableDatabase() {
		return dbHelper.getWritableDatabase();
	}

	public SQLiteDatabase getReadableDatabase() {
		return dbHelper.getReadableDatabase();
	}
}
