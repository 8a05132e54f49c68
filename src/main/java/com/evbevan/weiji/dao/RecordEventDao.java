/*
 * Reads and writes event rows in wj_events, plus the reminder rows in wj_reminds_st and remark
 * rows in wj_remarks that point back to an event through e_id. Each public method gets its own
 * database from mDbManager and closes it before returning, so no connection is shared between
 * calls. Order within a category is kept in org_ord: single inserts shift existing values upward,
 * and the complete/uncomplete methods rewrite org_ord as a count minus list position. Rows flagged
 * isdelete = 1 feed the wastebasket query and clearDeleteEvent, while deleteEvent removes one row
 * outright; both removals hand file paths to deleteFile on a background thread.
 */
package com.evbevan.weiji.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.model.RecordEvent;
import com.evbevan.weiji.model.TimeBin;
import com.evbevan.weiji.tool.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 对数据的相关操作类
 * 
 */
public class RecordEventDao extends AbStractDao {
	private static final String TABLE_NAME = "wj_events";
	protected static final String TAG = "RecordEventDao";

	public RecordEventDao(Context context) {
		super(context);
	}

	/** 表列名: 事件记录ID */
	private static final String ID = "id";

	/** 表列名: 事件类别表的ID */
	private static final String T_ID = "t_id";

	/** 表列名: 事件图片文件路径 */
	private static final String IMAGE = "images";

	/** 表列名: 事件文本内容 */
	private static final String CONTENTS = "contents";

	/** 表列名: 事件音频文件路径 */
	private static final String AUDIOS = "audios";

	/** 表列名: 是否收藏     1一般 2重要*/
	private static final String ISIMPORTANT = "isimportant";

	/** 表列名: 是否完成     0未完成  1已完成*/
	private static final String ISOVER = "isover";

	/** 表列名: 是否提醒     0 不提醒   1提醒*/
	private static final String ISREMIND = "isremind";

	/** 表列名: 是否备注     0 没备注   1 有备注*/
	private static final String ISREMARK = "isremark";

	/** 表列名: 是否被删除  0 未删除   1 已删除*/
	private static final String ISDELETE = "isdelete";

	/** 表列名: 记录在数据库插入的时间 */
	private static final String CRT_TIME = "crt_time";

	/** 表列名: 事件更新排序的时间 */
	private static final String UPD_TIME = "upd_time";

	/** 表列名: 事件更新排序的ID */
	private static final String RID = "rid";

	/** 表列名: 事件更排序的字段 */
	private static final String O_ORD = "o_ord";

	/** 表列名: 依据收藏状态排序的字段 */
	private static final String I_ORD = "i_ord";

	/**表列名:根据用户的自定义排序*/
	private static final String ORG_ORD ="org_ord";

	/** 标记不重要 */
	public static final int IMPORT_NO = 1;

	/** 标记重要 */
	public static final int IMPORT_YES = 2;
	
	/**事件未被删除*/
	public static final int EVENT_NOT_DELETE = 0;
	
	/**事件已被删除*/
	public static final int EVENT_DELETE = 1;

	/**
	 * 插入待办事件
	 * 
	 * @param type_id
	 *            事件类型id
	 * @param e_contents
	 *            事件文本信息
	 * @param e_images
	 *            事件图片信息
	 * @param e_audio
	 *            事件录音信息
	 * @param isremind
	 *            是否提醒
	 * @param e_isdelete
	 *            事件是否被删除
	 * @param crt_time
	 *            事件建立时间
	 */
	public int insertEvents(int type_id, String e_contents, String e_images,
			String e_audio, int e_isimport, int e_isover, int isremind,
			int e_isdelete, int isremark, int o_ord, int i_ord, int crt_time) {
		// Stays 0 unless the category has undeleted important rows; inside the shift loop it
		// becomes their count, and that count is what the method returns.
		int reslutInsert = 0;
		SQLiteDatabase db = mDbManager.getWritableDatabase();
		Cursor cursor = null;
		// Important, undeleted events of this category in ascending org_ord; when any exist, the
		// first row's org_ord becomes the slot given to the new event.
		String sql = "select * from " + TABLE_NAME + " where " + T_ID
				+ "='" + type_id + "' and " + ISIMPORTANT + "='"
				+ IMPORT_YES + "' and " + ISDELETE + "='" + EVENT_NOT_DELETE + "' order by " + ORG_ORD + " asc";
		cursor = db.rawQuery(sql, null);
		try {
			Cursor cursor1 = null;
			//按事件类别  重组事件的原始排序
			int numrow = 0;
			try {
				cursor1 = db.query(TABLE_NAME, null, T_ID + "=? and " + ISDELETE + "=? ",
						new String[] {type_id+"",EVENT_NOT_DELETE+""}, null, null, null);
				// Default org_ord for the new event is one past the number of undeleted events in
				// the category, e.g. 4 existing rows give 5; if the query throws it stays 0.
				numrow = cursor1.getCount() + 1;
			} catch (Exception e) {
			}finally{
				if(cursor1 != null){
					cursor1.close();
				}
			}

			// i_ord 为 1 时按已有记录数重新计算排序值
			if (i_ord == IMPORT_NO) {
				Cursor cursor2 = null;
				try {
					cursor2 = db.query(TABLE_NAME, null, I_ORD + "=?",
							new String[] { "1" }, null, null, null);
					i_ord = cursor2.getCount() + 1;
				} catch (Exception e) {
				}finally{
					if(cursor2 != null){
						cursor2.close();
					}
				}
			}
			if (cursor.moveToFirst()) {
				// 获取事件原始顺序的最小值
				numrow = cursor.getInt(cursor.getColumnIndex(ORG_ORD));
				// Walks from the highest org_ord down so each bump lands on a free value: with
				// important orders 3, 4, 5 the updates are 5→6, 4→5, 3→4 and the new row gets 3;
				// going upward, raising 3 to 4 would make the next update for 4 match two rows.
				for (int i = cursor.getCount() - 1; i >= 0; i--) {
					cursor.moveToPosition(i);
					reslutInsert = cursor.getCount();
					int orgOrd = cursor.getInt(cursor.getColumnIndex(ORG_ORD));
					// A negative org_ord ends the shift; that row and those before it keep their
					// values.
					if (orgOrd < 0) {
						break;
					}
					int updatenum = orgOrd + 1;
					// Matches by org_ord and category rather than by id, so every row of the
					// category holding that value moves, important or not.
					db.execSQL("update " + TABLE_NAME + " set " + ORG_ORD + "='"
							+ updatenum + "' where " + ORG_ORD + "='" + orgOrd
							+ "'and " + T_ID + "='" + type_id + "'");

				}
			}
			
			ContentValues cv = new ContentValues();
			cv.put(T_ID, type_id);
			cv.put(CONTENTS, e_contents);
			cv.put(IMAGE, e_images);
			cv.put(AUDIOS, e_audio);
			cv.put(ISIMPORTANT, IMPORT_NO);
			cv.put(ISOVER, e_isover);
			cv.put(ISREMIND, isremind);
			cv.put(ISDELETE, e_isdelete);
			cv.put(ISREMARK, isremark);
			cv.put(CRT_TIME, crt_time);
			cv.put(O_ORD, o_ord);
			cv.put(I_ORD, i_ord);
			// upd_time starts out equal to the creation time passed in.
			cv.put(UPD_TIME, crt_time);
			cv.put(ORG_ORD, numrow);
			db.insert(TABLE_NAME, null, cv);
		} catch (Exception e) {
			Log.e(TAG, "insertEvents is error " +e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return reslutInsert;
	}
	
	/**
	 * 插入待办事件
	 * @param recordEvents
	 */
	public void insertEvents(List<RecordEvent> recordEvents) {
		SQLiteDatabase db = mDbManager.getWritableDatabase();
		// All three tables are wiped and refilled inside one transaction; if any insert throws,
		// endTransaction runs without setTransactionSuccessful, so the wipe is rolled back too and
		// the previous rows remain.
		db.beginTransaction();
		try {
			db.delete(TABLE_NAME, null, null);
			db.delete("wj_remarks", null, null);
			db.delete("wj_reminds_st", null, null);
			for (RecordEvent recordEvent : recordEvents) {
				ContentValues cv = new ContentValues();
				cv.put(T_ID, recordEvent.tid);
				cv.put(CONTENTS, recordEvent.contents);
				cv.put(IMAGE, recordEvent.images);
				cv.put(AUDIOS, recordEvent.audios);
				cv.put(ISIMPORTANT, recordEvent.isimportant);
				cv.put(ISOVER, recordEvent.isover);
				cv.put(ISREMIND, recordEvent.isremind);
				cv.put(ISREMARK, recordEvent.isremark);
				cv.put(ISDELETE, recordEvent.isdelete);
				cv.put(UPD_TIME, recordEvent.upd_time);
				cv.put(ORG_ORD,recordEvent.orgord);
				cv.put(CRT_TIME, 0);
				// 恢复备份保存事件
				int eid = (int) db.insertOrThrow(TABLE_NAME, null, cv);
				// A remark row is written only when isremark is non-zero, using eventabstract as
				// its contents.
				if (recordEvent.isremark != 0) {
					/**恢复备注信息数据，最新备注部分为wj_events备注内容*/
					ContentValues cvRemark = new ContentValues();
					cvRemark.put("e_id", eid);
					cvRemark.put("contents", recordEvent.eventabstract);
					cvRemark.put("crt_time", 0);
					db.insertOrThrow("wj_remarks", null, cvRemark);
				}
				// A reminder row is written only for a positive year, so events without a reminder
				// get no wj_reminds_st row.
				if (recordEvent.year > 0) {
					ContentValues cvRemind = new ContentValues();
					Log.e("dev", recordEvent.month+"   state = "+recordEvent.status );
					cvRemind.put("e_id", eid);
					cvRemind.put("year", recordEvent.year);
					cvRemind.put("month", recordEvent.month);
					cvRemind.put("day", recordEvent.day);
					cvRemind.put("hour", recordEvent.hour);
					cvRemind.put("minute", recordEvent.minute);
					cvRemind.put("status", recordEvent.status);
					cvRemind.put("voice", recordEvent.voice);
					cvRemind.put("isvalid", recordEvent.isvalid);
					cvRemind.put("remind_rate", recordEvent.rate);
					cvRemind.put("crt_time", "");
					db.insertOrThrow("wj_reminds_st", null, cvRemind);
				}
			}
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
			// Callers see any failure as an IllegalStateException wrapping the cause.
			throw new IllegalStateException(e);
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * 查询事件信息
	 */
	public ArrayList<RecordEvent> queryEvents() {
		ArrayList<RecordEvent> recordEvents = new ArrayList<RecordEvent>();
		SQLiteDatabase db = mDbManager.getReadableDatabase();
		Cursor cursor = null;
		try{
			// Every event, deleted or not, with reminder and remark columns attached when a
			// matching e_id row exists; the join repeats names such as contents, crt_time and e_id
			// across tables.
			String sql = "select * from ("+TABLE_NAME+" left join wj_reminds_st on "+TABLE_NAME +"."+ID+" = "
					+"wj_reminds_st.e_id) left join wj_remarks on "+TABLE_NAME+"."+ID+"=wj_remarks.e_id";
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do{
					RecordEvent recordEvent = new RecordEvent();
					// eid, contents and eventabstract are read by column position rather than by
					// name.
					recordEvent.eid=cursor.getInt(0);
					recordEvent.tid=cursor.getInt(cursor.getColumnIndex(T_ID));
					recordEvent.contents=cursor.getString(2);
					recordEvent.images=cursor.getString(cursor.getColumnIndex(IMAGE));
					recordEvent.audios=cursor.getString(cursor.getColumnIndex(AUDIOS));
					recordEvent.isimportant=cursor.getInt(cursor.getColumnIndex(ISIMPORTANT));
					recordEvent.isover=cursor.getInt(cursor.getColumnIndex(ISOVER));
					recordEvent.isremind=cursor.getInt(cursor.getColumnIndex(ISREMIND));
					recordEvent.isremark=cursor.getInt(cursor.getColumnIndex(ISREMARK));
					recordEvent.isdelete=cursor.getInt(cursor.getColumnIndex(ISDELETE));
					recordEvent.upd_time=cursor.getInt(cursor.getColumnIndex(UPD_TIME));
					recordEvent.orgord=cursor.getInt(cursor.getColumnIndex(ORG_ORD));
					recordEvent.eventabstract=cursor.getString(32);
					// Attachments are counted as ';'-separated entries in images plus audios, e.g.
					// "a.jpg;b.jpg" and "c.amr" give 3; split drops trailing empty pieces, so
					// "a.jpg;" counts 1.
					if (!TextUtils.isEmpty(recordEvent.images)) {
						recordEvent.accessorycount=recordEvent.images.split(";").length;
					}
					if (!TextUtils.isEmpty(recordEvent.audios)) {
						recordEvent.accessorycount += recordEvent.audios.split(";").length;
					}
					// These come from wj_reminds_st and are null when no reminder row joined.
					recordEvent.day=cursor.getInt(cursor.getColumnIndex("day"));
					recordEvent.year=cursor.getInt(cursor.getColumnIndex("year"));
					recordEvent.month=cursor.getInt(cursor.getColumnIndex("month"));
					recordEvent.hour=cursor.getInt(cursor.getColumnIndex("hour"));
					recordEvent.minute=cursor.getInt(cursor.getColumnIndex("minute"));
					recordEvent.rate=cursor.getInt(cursor.getColumnIndex("remind_rate"));
					recordEvent.status=cursor.getInt(cursor.getColumnIndex("status"));
					recordEvent.voice=cursor.getString(cursor.getColumnIndex("voice"));
					recordEvent.isvalid=cursor.getInt(cursor.getColumnIndex("isvalid"));
					recordEvents.add(recordEvent);
				}while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// On error the list built so far is returned rather than an empty one.
			Log.e(TAG, "queryEvents is error " +e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return recordEvents;
	}
	
	/**
	 * 查询回收站中已删除的事件信息
	 */
	public ArrayList<EventModel> queryEventForWastebasket() {
		
		ArrayList<EventModel> eventlist = new ArrayList<EventModel>();
		
		SQLiteDatabase db = mDbManager.getReadableDatabase();
		
		try {

			// Only rows with isdelete = 1, newest upd_time first, with the same joins as
			// queryEvents.
			String sql = "select * from ("+TABLE_NAME+" left join wj_reminds_st on "+TABLE_NAME +"."+ID+"= "
								+"wj_reminds_st.e_id) left join wj_remarks on "+TABLE_NAME+"."+ID+"=wj_remarks.e_id where "+TABLE_NAME+"."+ISDELETE+"='"+EVENT_DELETE+"' order by "+ UPD_TIME + " DESC";
			
			Cursor c1 = db.rawQuery(sql, null);

			if (c1 != null) {
				while (c1.moveToNext()) {
					// Each joined row is turned into an EventModel in the cursor's order.
					EventModel em = eventGetEntityByCursorForMain(c1,db);
					eventlist.add(em);
				}
				c1.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
		return eventlist;
	}
	/**
	 * 查询的数据转化成对象
	 * 
	 * @param cursor
	 * @return 对象
	 */
	private EventModel eventGetEntityByCursorForMain(Cursor cursor,SQLiteDatabase db) {
		EventModel em = new EventModel();
		em.setId(cursor.getInt(0));
		TimeBin bin = null;
		int day = cursor.getInt(cursor.getColumnIndex("day"));
		// A day of 0 or -1 is taken as no reminder, leaving bin null on the model.
		if (day != -1 && day != 0) {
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
		em.setType_id(cursor.getInt(cursor.getColumnIndex(T_ID)));
		// Read by position, as in queryEvents, since the join carries more than one contents
		// column.
		em.setE_contents(cursor.getString(2));
		em.setE_images(cursor.getString(cursor.getColumnIndex(IMAGE)));
		em.setE_audio(cursor.getString(cursor.getColumnIndex(AUDIOS)));
		em.setE_isimport(cursor.getInt(cursor.getColumnIndex(ISIMPORTANT)));
		em.setE_isover(cursor.getInt(cursor.getColumnIndex(ISOVER)));
		em.setE_isremidtime(cursor.getInt(cursor.getColumnIndex(ISREMIND)));
		em.setE_isdelete(cursor.getInt(cursor.getColumnIndex(ISDELETE)));
		em.setE_inserttime(cursor.getInt(cursor.getColumnIndex(CRT_TIME)));
		em.setOrderid(cursor.getInt(cursor.getColumnIndex(ORG_ORD)));
		em.setI_ord(cursor.getInt(cursor.getColumnIndex(I_ORD)));
		em.setO_ord(cursor.getInt(cursor.getColumnIndex(O_ORD)));
		em.setUpd_time(cursor.getInt(cursor.getColumnIndex(UPD_TIME)));
		em.setRemark(cursor.getInt(cursor.getColumnIndex(ISREMARK)));
		// A failure reading column 32 only leaves the remark content unset; the model is still
		// returned.
		try {
			em.setRemarkContent(cursor.getString(32));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return em;
	}

	/**
	 * 更新事件文本内容
	 * @param id 事件ID
	 * @param content 新的文本内容
	 */

	public void updataEventContent(int id, String content) {
		SQLiteDatabase db = mDbManager.getWritableDatabase();
		try {
			// Errors are logged and swallowed, so the caller gets no sign of failure.
			db.execSQL("update " + TABLE_NAME + " set " + CONTENTS + "=? where "
					+ ID + "=?", new Object[] { content, String.valueOf(id) });
		} catch (Exception e) {
			Log.e(TAG, "updataEventContent is error " +e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 修改当期事件宿欲备注表中是否有备注
	 * @param isre  是否备注信息
	 * @param evid  事件ID
	 */
	public boolean updateEventsisremark(int isre, int evid) {
		SQLiteDatabase db = mDbManager.getWritableDatabase();
		try {
			// Returns false only if execSQL throws; an id matching no row still returns true.
			db.execSQL("update " + TABLE_NAME + " set " + ISREMARK + "='" + isre
					+ "' where " + ID + "='" + evid + "'");
		} catch (Exception e) {
			Log.e(TAG, "updateEventsisremark is error " +e.getMessage());
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return true;
	}

	/**
	 * 根据事件ID更新对应 图片路径
	 * @param upe_imgefile  新的图片路径
	 * @param id  事件 ID
	 * 
	 */
	public boolean updatewj_eventsImagefile(String upe_imgefile, int id) {
		SQLiteDatabase db = mDbManager.getWritableDatabase();
		try {
			// Failure is reported through Util.SysOut and a false return; true also covers an id
			// that matched nothing.
			db.execSQL("update " + TABLE_NAME + " set " + IMAGE + "=? where "
					+ ID + "=?", new Object[] { upe_imgefile, String.valueOf(id) });
		} catch (Exception e) {
			Util.SysOut(" dbcontents>" + e.getMessage());
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	/**
	 * 根据事件ID更新对应 录音路径
	 * @param upe_audiofile 新的录音路径
	 * @param id 事件 ID
	 * 
	 */
	public boolean updatewj_eventsAdudiofile(String upe_audiofile, int id) {
		SQLiteDatabase db = mDbManager.getWritableDatabase();
		try {
			// Same contract as the image update, applied to the audio path column.
			db.execSQL("update " + TABLE_NAME + " set " + AUDIOS + "=? where "
					+ ID + "=?", new Object[] { upe_audiofile, String.valueOf(id) });
		} catch (Exception e) {
			Util.SysOut(" dbcontents>" + e.getMessage());
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	/**
	 * 更新事件的完成状态(完成) 1.修改排序 2.标记已完成 3.取消收藏
	 * 
	 * @param currtPosition
	 * @param count
	 * @param modelList
	 */
	public void completeEvent(int currtPosition, int count,
			List<EventModel> modelList) {
		SQLiteDatabase db = mDbManager.getWritableDatabase();
		db.beginTransaction();
		// Positions from currtPosition to the end get org_ord = count − i, e.g. count 5 and
		// currtPosition 2 gives 3, 2, 1 for positions 2, 3, 4.
		for (int i = currtPosition; i < modelList.size(); i++) {
			db.execSQL("update " + TABLE_NAME + " set " + ORG_ORD + "='"
					+ (count - i) + "' where " + ID + "='"
					+ modelList.get(i).getId() + "'and " + T_ID + "='"
					+ modelList.get(i).getType_id() + "'");
			// Only the item at position count − 1 is marked done (isover 1) and set back to
			// importance 1.
			if (i == count - 1) {
				db.execSQL("update " + TABLE_NAME + " set " + ISOVER
						+ "='1', " + ISIMPORTANT + "='1' where " + ID + "='"
						+ modelList.get(i).getId() + "'");
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * 更新事件的完成状态(未完成) 1.修改排序 2.标记未完成
	 * 
	 * @param currtPosition
	 * @param topPositin
	 * @param modelList
	 */
	public void completeNotEvent(int currtPosition, int topPositin,
			List<EventModel> modelList) {
		SQLiteDatabase db = mDbManager.getWritableDatabase();
		db.beginTransaction();
		// Here count is the list size, so org_ord values run down from size − topPositin.
		int count = modelList.size();
		// Inclusive range: with size 6, topPositin 1 and currtPosition 3, positions 1, 2, 3 get 5,
		// 4, 3.
		for (int i = topPositin; i <= currtPosition; i++) {
			db.execSQL("update " + TABLE_NAME + " set " + ORG_ORD + "='"
					+ (count - i) + "' where " + ID + "='"
					+ modelList.get(i).getId() + "'and " + T_ID + "='"
					+ modelList.get(i).getType_id() + "'");
			// Only the item at topPositin is marked not done.
			if (i == topPositin) {
				db.execSQL("update " + TABLE_NAME + " set " + ISOVER
						+ "='0' where " + ID + "='" + modelList.get(i).getId() + "'");
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * 清空回收站删除事件
	 * @param modelList 被删除事件信息集合
	 */
	public void clearDeleteEvent(final ArrayList<EventModel> modelList) {
		SQLiteDatabase db = mDbManager.getWritableDatabase();
		db.beginTransaction();
		// Removes every isdelete = 1 row, whether or not it appears in modelList.
		db.delete(TABLE_NAME, ISDELETE + "=?", new String[] { EVENT_DELETE+"" });
		// Reminder and remark rows are removed only for ids in modelList.
		for (int i = 0; i < modelList.size(); i++) {
			db.delete("wj_reminds_st",
					"e_id=?", new String[]{modelList.get(i)
							.getId() + ""});
			db.delete("wj_remarks",
					"e_id=?", new String[]{modelList.get(i)
							.getId() + ""});
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		// The list is copied before the thread starts, so later changes to the caller's list do
		// not change which files are removed.
		final List<EventModel> modeldeleteList = new ArrayList<EventModel>();
		modeldeleteList.addAll(modelList);
		// File removal runs after the transaction has committed and the database is closed.
		new Thread() {
			@Override
			public void run() {
				for (EventModel e : modeldeleteList) {
					String recoderPath = e.getE_audio();
					deleteFile(recoderPath);
					String photoPath = e.getE_images();
					deleteFile(photoPath);
				}
			}
		}.start();
	}

	/**
	 * 删除事件
	 * @param deleteID 被删除事件ID
	 * @param model  事件信息
	 */
	public void deleteEvent(int deleteID,final EventModel model) {
		SQLiteDatabase db = mDbManager.getWritableDatabase();
		// The three deletes run without a transaction, so each commits on its own.
		db.delete(TABLE_NAME, ID + "=?", new String[] { deleteID + "" });
		db.delete("wj_reminds_st",
				"e_id=?", new String[]{deleteID + ""});
		db.delete("wj_remarks",
				"e_id=?", new String[]{deleteID + ""});
		// The thread touches only model's paths, so closing the database right after start does
		// not affect it.
		new Thread() {
			@Override
			public void run() {
				String recoderPath = model.getE_audio();
				deleteFile(recoderPath);
				String photoPath = model.getE_images();
				deleteFile(photoPath);
			}
		}.start();
		db.close();
	}

	/**
	 * 清楚缓存文件                        
	 * @param path  文件路径
	 * 
	 */

	private void deleteFile(String path) {
		// Null or empty input means there are no files to remove.
		if (path == null || path.equals("")) {
			return;
		}
		// The same ';'-separated format is used for both image and audio paths.
		String[] photos = path.split(";");
		if (photos.length < 1 || photos[0].equals(""))
			return;
		for (int i = 0; i < photos.length; i++) {
			String filePath = photos[i];
			// Entries without a '/' are skipped, since the directory check below needs one.
			int pos = filePath.lastIndexOf("/");
			if (pos < 0) {
				continue;
			}
			// Takes the 12 characters before the last '/' (the length of "weiji/images") and the
			// 11 before it (the length of "weiji/radio"); clamping to 0 yields shorter strings
			// that cannot match, e.g. "/sdcard/weiji/images/a.jpg" gives "weiji/images".
			int start = pos - 12 < 0 ? 0 : pos - 12;
			int end = pos - 11 < 0 ? 0 : pos - 11;
			String str1 = filePath.substring(start, pos);
			String str2 = filePath.substring(end, pos);
			File file = new File(photos[i]);
			if(file.exists()){
				// Only existing files directly inside a weiji/images or weiji/radio directory are
				// deleted.
				if(str1.equals("weiji/images")||str2.equals("weiji/radio")){
					file.delete();
				}
			}
		}
	}
}
