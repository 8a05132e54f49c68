/*
 * Reads and writes rows of the wj_type table through mDbManager, which is inherited from
 * AbStractDao. Each method opens a database, runs one query or insert, and closes the database in
 * finally, so no connection is held between calls. Failures are logged and returned as false, null
 * or -1 instead of being thrown.
 */
package com.evbevan.weiji.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evbevan.weiji.model.RecordType;

import java.util.ArrayList;
import java.util.List;

public class RecordTypeDao extends AbStractDao {
	protected static final String TAG = "RecordTypeDao";
	private static final String TABLE_NAME = "wj_type";
	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String CRT_TIME = "crt_time";
	private static final String ORDER = "ord";
	private static final String TYPE= "type";

	public RecordTypeDao(Context context) {
		super(context);
	}
	/**
	 * Stores newType as name and stateType in the crt_time column, and sets ord to the row count
	 * plus one; with 3 existing rows the new row gets ord 4. Returns false on an exception or when
	 * insert reports -1, otherwise true.
	 */
	public boolean insertType(String newType, int stateType) {
		long reslut = 0;
		SQLiteDatabase db = mDbManager.getWritableDatabase();
		try {
			// The full-table query is used only to count rows so the new row can be given the next
			// ord value.
			Cursor c = db.query(TABLE_NAME, null, null, null, null, null, null);
			int numrow = c.getCount() + 1;
			c.close();
			ContentValues cv = new ContentValues();
			cv.put(NAME, newType);
			cv.put(CRT_TIME, stateType);
			cv.put(ORDER, numrow);
			reslut = db.insert(TABLE_NAME, null, cv);
		} catch (Exception e) {
			Log.e(TAG, "insertType is error " + e.getMessage());
			return false;
		} finally {
			if(db!=null){
				db.close();
			}
			
		}
		// SQLiteDatabase.insert returns -1 on failure, otherwise the new row id.
		if (reslut != -1) {
			return true;
		} else {
			return false;
		}
	}

	// 查询所有的记录，无记录或失败返回null
	public ArrayList<RecordType>  query() {
		// Rows come back highest ord first, so the most recently appended type is first. When
		// there are no rows the list is never created and null is returned instead of an empty
		// list.
		SQLiteDatabase db = mDbManager.getReadableDatabase();
		ArrayList<RecordType> types = null;
		Cursor c=null;
		try {
				c = db.query(TABLE_NAME, null, null, null, null, null, "ord collate NOCASE DESC" , null);
				if (c.moveToFirst()) {
					types=new ArrayList<RecordType>();
					do {
						RecordType c_RecordType = new RecordType();
						c_RecordType.id = c.getInt(c.getColumnIndexOrThrow(ID));
						c_RecordType.name = c.getString(c.getColumnIndexOrThrow(NAME));
						c_RecordType.type = c.getInt(c.getColumnIndexOrThrow(TYPE));
						types.add(c_RecordType);
					} while (c.moveToNext());
				}
		} catch (Exception e) {
			Log.e(TAG, "query is error" + e.getMessage());
			return  null;
		}finally{
			if(c!=null){
				c.close();
			}
		
			if(db!=null){
				db.close();
			}
			
		}
		return types;
	}

	/**
	 * Returns null, not an empty list, when no row has this id; since id is the primary key, a
	 * non-null result holds one element.
	 */
	public List<RecordType> queryById(int tid) {
		List<RecordType> types = new ArrayList<RecordType>();
		SQLiteDatabase db = mDbManager.getReadableDatabase();
		Cursor c = db.query(TABLE_NAME, null, "id = ?",
				new String[] { tid+"" }, null, null, null, null);
		// The finally block also runs on the early return, so the cursor and database are closed
		// in every case.
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			do {
				RecordType c_RecordType = new RecordType();
				c_RecordType.id = c.getInt(c.getColumnIndexOrThrow(ID));
				c_RecordType.name = c.getString(c.getColumnIndexOrThrow(NAME));
				c_RecordType.type = c.getInt(c.getColumnIndexOrThrow(TYPE));
				types.add(c_RecordType);
			} while (c.moveToNext());
		} catch (Exception e) {
			Log.e(TAG, "queryById is error" + e.getMessage());
			return null;
		} finally {
			c.close();
			db.close();
		}
		return types;
	}

	/**
	 * Looks up rows whose crt_time equals type_time. The loop overwrites orderId on each match, so
	 * the id of the last matching row is returned, or -1 when nothing matches or the query fails.
	 */
	public int queryIdBytime(int type_time) {
		int orderId = -1;
		SQLiteDatabase db = mDbManager.getReadableDatabase();
		try {
			Cursor c = db.query(TABLE_NAME, null, "crt_time = ?", new String[] { type_time+"" }, null, null, null, null);
			if (c.moveToFirst()) {
				do {
					orderId = c.getInt(c.getColumnIndex(ID));
				} while (c.moveToNext());
			}
			c.close();

		} catch (Exception e) {
			Log.e(TAG, "queryTypeID_time is error" + e.getMessage());
			return -1;
		}finally{
			db.close();
		}
		return orderId;
	}
}
