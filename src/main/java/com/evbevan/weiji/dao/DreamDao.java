/*
 * Stores and reads dreams in one table that has an id column and a content column. insertDream
 * rewrites the whole table inside a transaction, and queryDream reads every row back into Dream
 * objects. Each method opens the database through the shared manager and closes it before
 * returning, so no connection is kept between calls.
 */
package com.evbevan.weiji.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evbevan.weiji.core.backup.Dream;

import java.util.ArrayList;
import java.util.List;

public class DreamDao extends AbStractDao {

	protected static final String TAG = "DreamDao";

	public static final String TABLE_NAME = "dreamTable";

	public static final String ID = "d_id";

	public static final String CONTENT = "d_content";

	public DreamDao(Context context) {
		super(context);
	}

	/**
	 * Replaces the whole table with the given dreams, so an empty list leaves it empty. Only the
	 * content column is written. On a failure the old dreams stay and the error is thrown on.
	 */
	public void insertDream(List<Dream> dreams) {
		SQLiteDatabase db = mDbManager.getReadableDatabase();
		db.beginTransaction();
		try {
			db.delete(TABLE_NAME, null, null);
			for (Dream d : dreams) {
				ContentValues values = new ContentValues();
				values.put(CONTENT, d.content);
				db.insertOrThrow(TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "insertDream is error " + e.getMessage());
			throw new IllegalStateException(e);
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}

	public List<Dream> queryDream() {
		List<Dream> sendTags = new ArrayList<Dream>();
		SQLiteDatabase db = mDbManager.getReadableDatabase();
		// All columns and rows are fetched with no ordering, so the list follows the order in
		// which the table returns rows.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null,
				null);
		try {
			// An empty table returns null rather than an empty list, so callers must check for
			// null.
			if (!cursor.moveToFirst()) {
				return null;
			}
			do {
				Dream tagTemp = new Dream();
				// Column indexes are looked up for each row. A missing column throws, and the
				// catch below turns this into a null result.
				tagTemp.id = cursor.getInt(cursor.getColumnIndexOrThrow(ID));
				tagTemp.content = cursor.getString(cursor.getColumnIndexOrThrow(CONTENT));
				sendTags.add(tagTemp);
			} while (cursor.moveToNext());
		} catch (Exception e) {
			Log.e(TAG, "queryDream is error" + e.getMessage());
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return sendTags;
	}

}
