/*
 * Loads event records from the local SQLite database through a lazily created singleton.
 * getInstance must run first, since it also creates the shared DBHelper that getDb opens.
 * queryappwj_events then joins each event with its reminder and remark rows and turns every row
 * into an EventModel through eventGetEntityByCursorForMain. The handle opened last is kept so that
 * closeDb can close it.
 */
package com.evbevan.weiji.dbhelper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evbevan.weiji.WeijiApplication;
import com.evbevan.weiji.db.DBHelper;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.model.TimeBin;

import java.util.ArrayList;
import java.util.List;

public class AppWidgetDBManager {

	private static AppWidgetDBManager mappManager;
	private static DBHelper mDBHelper;
	/**
	 * Handle returned by the latest getDb call; closeDb closes only this one.
	 */
	private SQLiteDatabase db;
	/**
	 * The first call creates both the instance and the DBHelper bound to the application context;
	 * later calls return that same instance.
	 */
	public static AppWidgetDBManager getInstance(){
		if (mappManager == null) {
			mappManager = new AppWidgetDBManager();
			mDBHelper =  new DBHelper(WeijiApplication.getApplication());
		}
		return mappManager;
	}
	
	public SQLiteDatabase getDb() {
		try {
			db = mDBHelper.getReadableDatabase();
		} catch (Exception e) {
			db = mDBHelper.getReadableDatabase();			
		}
		return db;
	}
	
	public List<EventModel> queryappwj_events(int type_id,int deleteid){
		List<EventModel> eventlist = new ArrayList<EventModel>();
		EventModel event = null;
		SQLiteDatabase db = getDb();
		try {
			// Left joins keep events that have no reminder or remark row. Only unfinished events
			// (isover=0) of the given type and delete flag are returned, highest org_ord first.
			// The alias gives the event's own crt_time a separate column name for the mapper to
			// read.
			String sql = "select *, wj_events.crt_time as wj_events_crt_time from (wj_events left join wj_reminds_st on wj_events.id= wj_reminds_st.e_id)" +
					" left join wj_remarks on wj_events.id=wj_remarks.e_id " +
					"where wj_events.t_id='"+type_id+"' and wj_events.isdelete="+"'"+deleteid+"'" +
					" and isover=0 order by org_ord DESC";
			
			Cursor c = db.rawQuery(sql, null);
			if(c != null){
				while(c.moveToNext()){
					event = eventGetEntityByCursorForMain(c,db);
					eventlist.add(event);
				}
				c.close();
				return eventlist;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After an exception the list holds only the rows mapped before it, possibly none; null is
		// never returned.
		return eventlist;
	}
	
	public void closeDb() {
		if (db != null) {
			db.close();
		}
	}
	
	private EventModel eventGetEntityByCursorForMain(Cursor cursor,SQLiteDatabase db) {
		EventModel em = new EventModel();
		em.setId(cursor.getInt(0));
		TimeBin bin = null;
		int day = cursor.getInt(cursor.getColumnIndex("day")); 
		// A day of 0 or -1 leaves the event without a TimeBin, so setBin receives null.
		if(day != -1 && day != 0) {
			bin = new TimeBin();
			bin.setEventId(em.getId());
			bin.setDay(cursor.getInt(cursor.getColumnIndex("day")));
			bin.setYear(cursor.getInt(cursor.getColumnIndex("year")));
			bin.setMouth(cursor.getInt(cursor.getColumnIndex("month")));
			bin.setHours(cursor.getInt(cursor.getColumnIndex("hour")));
			bin.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
			bin.setmType(cursor.getInt(cursor.getColumnIndex("remind_rate")));
			bin.setRepeat(cursor.getInt(cursor.getColumnIndex("status")));
			bin.setSoundUri(cursor.getString(cursor.getColumnIndex("voice")));
			bin.setActive(cursor.getInt(cursor.getColumnIndex("isvalid")));
		}
		em.setBin(bin);
		em.setType_id(cursor.getInt(cursor.getColumnIndex("t_id")));
		// Id and contents are read by position in the joined row; the other fields are read by
		// column name.
		em.setE_contents(cursor.getString(2));
		em.setE_images(cursor.getString(cursor.getColumnIndex("images")));
		em.setE_audio(cursor.getString(cursor.getColumnIndex("audios")));
		em.setE_isimport(cursor.getInt(cursor.getColumnIndex("isimportant")));
		em.setE_isover(cursor.getInt(cursor.getColumnIndex("isover")));
		em.setE_isremidtime(cursor.getInt(cursor.getColumnIndex("isremind")));
		em.setE_isdelete(cursor.getInt(cursor.getColumnIndex("isdelete")));
		em.setE_inserttime(cursor.getInt(cursor.getColumnIndex("wj_events_crt_time")));
		em.setOrderid(cursor.getInt(cursor.getColumnIndex("org_ord")));
		em.setI_ord(cursor.getInt(cursor.getColumnIndex("i_ord")));
		em.setO_ord(cursor.getInt(cursor.getColumnIndex("o_ord")));
		em.setUpd_time(cursor.getInt(cursor.getColumnIndex("upd_time")));
		em.setRemark(cursor.getInt(cursor.getColumnIndex("isremark")));
		// A failure while reading the remark text is printed and leaves the remark content unset.
		try {
			em.setRemarkContent(cursor.getString(32));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return em;
	}
}
