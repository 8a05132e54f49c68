/*
 * Reads and writes one SQLite database through a DBHelper: events in wj_events, categories in
 * wj_type, reminders in wj_reminds_st and wj_reminds, remarks, contacts, dreams, match rows and
 * recommended apps. getInstance hands out one shared object, and most public methods open a handle
 * with getDb, run their statements and close it before returning. The main shared state is org_ord
 * inside one t_id. Lists read it in descending order, finished rows sit at the low numbers, normal
 * rows above them and pinned rows (isimportant 2) at the top, and soft-deleted rows hold -2.
 * Insert, delete, restore and drag methods shift the neighbouring rows by one step so the
 * remaining rows stay numbered in sequence. Private mapping helpers turn cursors into EventModel,
 * TimeBin and other models, by column name or, for joined results, by fixed column position.
 */
package com.evbevan.weiji.dbhelper;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evbevan.weiji.WeijiApplication;
import com.evbevan.weiji.calender.model.WorldCupEventModel;
import com.evbevan.weiji.db.DBHelper;
import com.evbevan.weiji.model.ContactModel;
import com.evbevan.weiji.model.DreamModel;
import com.evbevan.weiji.model.E_RemidModel;
import com.evbevan.weiji.model.E_Reminds_st;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.model.TimeBin;
import com.evbevan.weiji.model.TuiJianModel;
import com.evbevan.weiji.tool.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 数据库管理工具类
 * */
public class DBManager {

	/**
	 * Drag-direction codes: a drag that moves an event up into the pinned block, and a drag that
	 * moves it down out of it.
	 */
	public static final int UPDATA_TO_TOP = 0;// 从置顶向上拖动
	public static final int UPDATE_FROM_TOP = 1;// 从置顶想下拖动

	/**
	 * Values of the isdelete column; queries pass them as strings, e.g. EVENT_NOT_DELETE + ""
	 * becomes "0".
	 */
	public static final int EVENT_NOT_DELETE = 0;// 没有被删除的事件
	public static final int EVENT_DELETE = 1;// 被删除的事件
	/**
	 * Values of the isover column; finished rows are kept at the lowest org_ord numbers of their
	 * category.
	 */
	public static final int EVENT_NOT_FINISH = 0;// 没有完成的事件
	public static final int EVENT_FINISH = 1;// 已经完成的事件

	public static final int TYPE_NO = -1;// 没有提醒时间
	public static final int TYPE_FOREVER = 1;// 永远记住的类别
	public static final int TYPE_RECENT = 2;// 最近记住的类别

	/**
	 * Values of the isimportant column: 1 is a normal row and 2 a pinned row, which the ordering
	 * methods keep above all others.
	 */
	public static final int IMPORT_NO = 1;// 普通TAB类别
	public static final int IMPORT_YES = 2;// 重要TAB类别

	/**
	 * Table and column names of the recommended-app table; getColums returns the T_PART_ columns
	 * in the order selecttuijian reads them.
	 */
	public static final String T_Name = "tuijianapp";// 推荐应用软件Table名
	public static final String T_id = "id";
	public static final String T_name = "name";
	public static final String T_time = "crt_time";

	public static final String T_PART_ID = "id";// 主键字段
	public static final String T_PART_APPCLASSUID = "appclassuid";// appclassuid字段
	public static final String T_PART_APPNAME = "appname";
	public static final String T_PART_APPICON = "appicon";
	public static final String T_PART_APPDOWN = "appdown";
	public static final String T_PART_APPCOMPANY = "appcompany";
	public static final String T_PART_APPCLASSNAME = "appclassname";
	public static final String T_PART_APPLINK = "applink";
	public static final String T_PART_APPSORT = "appsort";
	/**
	 * Shared instance created by getInstance; every caller therefore works through the same
	 * DBHelper.
	 */
	private static DBManager mManager;
	/**
	 * Opens the database file; getDb asks it for a handle each time a method runs.
	 */
	private DBHelper mDBHelper;
	private SharedPreferences sharedinsert = null;

	/**
	 * Built from the application object, so the helper does not depend on any caller's context.
	 */
	private DBManager() {
		mDBHelper = new DBHelper(WeijiApplication.getApplication());
	}

	/**
	 * 获取该类实例
	 * 
	 * @return
	 */
	public static DBManager getInstance() {
		// Created on the first call; later calls return the same object.
		if (mManager == null) {
			mManager = new DBManager();
		}
		return mManager;
	}

	/**
	 * Tries a writable handle first and falls back to a readable one if that throws, so writes on
	 * the returned handle can still fail. The caller owns the handle and must close it.
	 */
	public SQLiteDatabase getDb() {
		SQLiteDatabase db = null;

		try {
			db = mDBHelper.getWritableDatabase();
		} catch (Exception e) {
			db = mDBHelper.getReadableDatabase();
		}
		return db;
	}

	/**
	 * 更新事件内容
	 * 
	 * @param id
	 * @param updatecontent
	 */
	public void updataEventContent(int id, String updatecontent) {
		// Replaces the text of one event by id; no row changes when the id is unknown.
		SQLiteDatabase db = getDb();
		ContentValues values = new ContentValues();
		values.put("contents", updatecontent);
		db.update("wj_events", values, "id=" + id, null);
		db.close();
	}

	/**
	 * 插入类别名称和时间
	 * 
	 * @param name
	 * @param time
	 * @return
	 */
	public boolean insertType(String name, int time) {
		// Puts the new category last: ord is the current row count plus one, so with 3 categories
		// the new one gets ord 4. Returns true only when insert yields a row id rather than -1;
		// any exception is logged and gives false.
		SQLiteDatabase db = getDb();
		boolean b;
		try {
			Cursor cur = db.query("wj_type", null, null, null, null, null, null);
			int numrow = cur.getCount() + 1;// 最后一行的order数字
			cur.close();
			ContentValues cv = new ContentValues();
			cv.put("name", name);
			cv.put("crt_time", time);
			cv.put("ord", numrow);
			b = db.insert("wj_type", null, cv) != -1;
		} catch (Exception e) {
			Util.SysOut(" DBit>" + e.getMessage());
			b = false;
		} finally {
			db.close();
		}
		return b;
	}

	/**
	 * 添加事件
	 * 
	 * @param type_id
	 * @param e_contents
	 * @param e_images
	 * @param e_audio
	 * @param e_isimport
	 * @param e_isover
	 * @param isremind
	 * @param e_isdelete
	 * @param isremark
	 * @param o_ord
	 * @param i_ord
	 * @param crt_time
	 */
	public int insertwj_events(int type_id, String e_contents, String e_images, String e_audio, int e_isimport, int e_isover, int isremind, int e_isdelete, int isremark, int o_ord, int i_ord, int crt_time) {
		// Adds an event to the top of the non-pinned part of its category. The returned value is
		// the number of pinned rows pushed up, or 0 when there are none, so the caller can place
		// its insert animation below the pinned block.
		SQLiteDatabase db = getDb();
		int newAnimationPosition = 0;
		// Live pinned rows of this category in ascending org_ord; when any exist, the new event
		// takes the slot of the lowest of them.
		Cursor cur1 = db.rawQuery("select * from wj_events where t_id='" + type_id + "'" + " and isimportant='2' and isdelete='0' order by org_ord asc", null);
		try {
			Cursor cur = db.query("wj_events", null, "t_id=? and isdelete=? ", new String[] { type_id + "", "0" }, null, null, null);
			// An i_ord of 1 is replaced by the count of rows whose i_ord is 1, plus one, which
			// appends the event to that order.
			if (i_ord == 1) {
				Cursor curi_ord = db.query("wj_events", null, "i_ord=?", new String[] { "1" }, null, null, null);
				i_ord = curi_ord.getCount() + 1;
			}
			// Default slot with no pinned rows: live rows plus one, the highest value, which shows
			// first because lists read org_ord in descending order.
			int numrow = cur.getCount() + 1;// 最后一行的order数字
			if (cur1.moveToFirst()) {
				numrow = cur1.getInt(cur1.getColumnIndex("org_ord"));// 插入到第一个置顶事件的位置
				// Walks from the highest pinned row down. Each update matches by value, so
				// shifting 6 to 7 before 5 to 6 keeps two rows from ending up with the same
				// number. Example: 6 live rows with pinned at 5 and 6 gives the new event 5 and
				// moves the pinned rows to 6 and 7.
				for (int i = cur1.getCount() - 1; i >= 0; i--) {
					cur1.moveToPosition(i);// 从后向前移动游标
					newAnimationPosition = cur1.getCount();
					int upnum = cur1.getInt(cur1.getColumnIndex("org_ord"));// 升级顶下当前的位置
					// A negative org_ord stops the shift, so rows below zero are never moved.
					if (upnum >= 0) {
						int updatenum = upnum + 1;
						db.execSQL("update wj_events set org_ord='" + updatenum + "'" + " where org_ord='" + upnum + "'" + "and t_id='" + type_id + "'");// 升级update数据
					} else {
						break;
					}
				}
			} 
			ContentValues cv = new ContentValues();
			cv.put("t_id", type_id);
			cv.put("contents", e_contents);
			cv.put("images", e_images);
			cv.put("audios", e_audio);
			// Stored as a normal, unpinned row, which is what the slot chosen above expects.
			cv.put("isimportant", 1);
			cv.put("isover", e_isover);
			cv.put("isremind", isremind);
			cv.put("isdelete", e_isdelete);
			cv.put("isremark", isremark);
			cv.put("crt_time", crt_time);
			cv.put("o_ord", o_ord);
			cv.put("i_ord", i_ord);
			cv.put("upd_time", crt_time);
			cv.put("org_ord", numrow);
			db.insert("wj_events", null, cv);
		} catch (Exception e) {
			// On failure the error is logged and the position gathered so far is still returned.
			Util.SysOut(" DBevent>" + e.getMessage());
		} finally {
			db.close();
		}
		return newAnimationPosition;
	}

	/**
	 * 插入备注
	 * */
	public boolean insertReserve(String re_content, int time, int eid) {
		// Adds a remark. When it is the event's first remark, the event's isremark is set to 1
		// first, which lets list screens show the remark marker without reading wj_remarks.
		SQLiteDatabase db = getDb();
		boolean b;
		try {
			Cursor c = db.query("wj_remarks", null, "e_id=?", new String[] { String.valueOf(eid) }, null, null, null, null);
			if (c != null) {
				if (c.getCount() == 0) {
					String sql1 = "update wj_events set isremark=1 where id='" + eid + "'";
					db.execSQL(sql1);
				}
				c.close();
			}
			ContentValues cv = new ContentValues();
			cv.put("contents", re_content);
			cv.put("crt_time", time);
			cv.put("e_id", eid);
			// True only when insert returns a row id; an exception is logged and gives false.
			b = db.insert("wj_remarks", null, cv) != -1;
		} catch (Exception e) {
			Util.SysOut(" DBrein>" + e.getMessage());
			b = false;
		} finally {
			db.close();
		}
		return b;
	}

	/**
	 * 插入联系人信息
	 * */
	public boolean insertContact(long c_photo, String c_name, int c_ico, String c_number, String c_weixin, long c_contactId) {
		// Stores one contact row and returns whether insert produced a row id; an exception is
		// logged and falls through to false after the handle is closed.
		SQLiteDatabase db = getDb();
		try {
			ContentValues cv = new ContentValues();
			cv.put("c_photo", c_photo);
			cv.put("c_name", c_name);
			cv.put("c_ico", c_ico);
			cv.put("c_number", c_number);
			cv.put("c_weixin", c_weixin);
			cv.put("c_contactId", c_contactId);
			long id = db.insert("contactTable", null, cv);
			if(id!=-1){
				return true ;
			}else{
				return false ;
			}
		} catch (Exception e) {
			Util.SysOut(" DBrein>" + e.getMessage());
		} finally {
			db.close();
		}
		return false ;
	}
	/**
	 * 更新梦想
	 * */
	public boolean updateDream(String d_content, int d_id) {
		// Only the content is bound as a parameter; the id is written into the SQL text. Returns
		// false when execSQL throws.
		SQLiteDatabase db = getDb();
		try {
			String sql = "update dreamTable set d_content=?" + " where d_id='" + d_id + "'";
			db.execSQL(sql, new Object[] { d_content });
		} catch (Exception e) {
			Util.SysOut(" upres>" + e.getMessage());
			return false;
		}finally{
			db.close();
		}
		return true;
	}

	// 更新备注
	public boolean updateReserve(String updatecontent, int id) {
		// Matches on e_id, so every remark row of that event receives the new text.
		SQLiteDatabase db = getDb();
		try {
			String sql = "update wj_remarks set contents=?" + " where e_id='" + id + "'";
			db.execSQL(sql, new Object[] { updatecontent });
		} catch (Exception e) {
			Util.SysOut(" upres>" + e.getMessage());
			return false;
		} finally{
			db.close();
		}
		return true;
	}

	/**
	 * 删除备注
	 * */
	public boolean deleteReserve(int id) {
		// Reads the remark's e_id before deleting it, because the row is gone afterwards; if the
		// id is unknown, eid stays -1 and the follow-up check runs for e_id -1.
		SQLiteDatabase db = getDb();
		try {

			int eid = -1;
			Cursor r = db.query("wj_remarks", null, "id=?", new String[] { String.valueOf(id) }, null, null, null, null);
			if (r != null) {
				if (r.moveToFirst()) {
					eid = r.getInt(r.getColumnIndex("e_id"));
				}
				r.close();
			}
			String sql = "delete from wj_remarks where id='" + id + "'";
			db.execSQL(sql);
			
			
			// When no remark is left for the remark's event, isremark is reset to 0.
			Cursor c = db.query("wj_remarks", null, "e_id=?", new String[] { String.valueOf(eid) }, null, null, null, null);
			if (c != null) {
				if (c.getCount() < 1) {
					String sql1 = "update wj_events set isremark=0 where id='" + eid + "'";
					db.execSQL(sql1);

				}
				c.close();
			}
		} catch (Exception e) {
			return false;
		} finally {
			db.close();
		}
		return true;
	}
	/**
	 * 删除联系人
	 * */
	public boolean deleteContact(String c_number) {
		// Removes every contact row whose number equals c_number; the number is bound as a
		// parameter.
		SQLiteDatabase db = getDb();
		try {
			String sql = "delete from contactTable where c_number=?";
			db.execSQL(sql, new Object[] { c_number });
		} catch (Exception e) {
			return false;
		} finally {
			db.close();
		}
		return false;
	}

	/**
	 * 编辑修改wj_events事件内容
	 */
	public boolean updatewj_eventsContents(String upe_contents, int id) {
		// Rewrites an event's contents with the text bound as a parameter; returns false only when
		// the statement throws.
		SQLiteDatabase db = getDb();
		try {
			String sql = "update wj_events set contents=?" + " where id='" + id + "'";
			db.execSQL(sql, new Object[] { upe_contents });
		} catch (Exception e) {
			Util.SysOut(" dbcontents>" + e.getMessage());
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	/**
	 * 更新备注标志
	 * */

	public boolean updatewj_eventsisremark(int isre, int evid) {
		// Sets isremark directly without looking at wj_remarks, unlike insertReserve and
		// deleteReserve, which derive it from the remark count.
		SQLiteDatabase db = getDb();
		try {
			String sql = "update wj_events set isremark='" + isre + "'" + " where id='" + evid + "'";
			db.execSQL(sql);
		} catch (Exception e) {
			Util.SysOut(" dbcontents>" + e.getMessage());
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	/**
	 * 编辑修改wj_events图片路径
	 */
	public boolean updatewj_eventsImagefile(String upe_imgefile, int id) {
		// Stores the image path string as given; deleteFile later splits such strings on ';' to
		// find each file.
		SQLiteDatabase db = getDb();
		try {
			String sql = "update wj_events set images=?" + " where id='" + id + "'";
			db.execSQL(sql, new Object[] { upe_imgefile });
		} catch (Exception e) {
			Util.SysOut(" dbcontents>" + e.getMessage());
			return false;
		} finally {
			db.close();
		}
		return true;

	}

	/**
	 * 编辑修改wj_events录音路径
	 */
	public boolean updatewj_eventsAdudiofile(String upe_audiofile, int id) {
		// Stores the recording path string as given, in the same ';'-separated form that
		// deleteFile reads.
		SQLiteDatabase db = getDb();
		try {
			String sql = "update wj_events set audios=?" + " where id='" + id + "'";
			db.execSQL(sql, new Object[] { upe_audiofile });
		} catch (Exception e) {
			Util.SysOut(" dbcontents>" + e.getMessage());
			return false;
		} finally {
			db.close();
		}
		return true;

	}

	/**
	 * 完成事件
	 * @param currtPosition 点击事件当前位置
	 * @param count 已经完成的个数
	 * @param modelList 带完成 和 已经完成 的列表
	 */

	public void completeEvent(int currtPosition, int count, List<EventModel> modelList) {
		// Renumbers the rows from currtPosition to the end of the list to count - i in one
		// transaction; the row at index count - 1, which receives org_ord 1, is marked finished
		// and not pinned. Example: count 5 and currtPosition 2 give indexes 2, 3 and 4 the values
		// 3, 2 and 1, and index 4 becomes finished.
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		for (int i = currtPosition; i < modelList.size(); i++) {
			// 当点击第几个根据新的order排序
			db.execSQL("update wj_events set org_ord='" + (count - i) + "' where id='" + modelList.get(i).getId() + "'" + "and t_id='" + modelList.get(i).getType_id() + "'");
			if (i == count - 1) {
				db.execSQL("update wj_events set isover='1', isimportant='1' where id='" + modelList.get(i).getId() + "'");

			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * 还原未完成事件
	 * @param currtPosition
	 * @param topPositin 置顶的最大位置
	 * @param modelList
	 */
	public void completeNotEvent(int currtPosition, int topPositin, List<EventModel> modelList) {
		// Uses the list size as count and renumbers indexes topPositin through currtPosition to
		// count - i; the row at topPositin is marked unfinished. Example: size 6, topPositin 1 and
		// currtPosition 3 give 5, 4 and 3.
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		int count = modelList.size();
		for (int i = topPositin; i <= currtPosition; i++) {
			db.execSQL("update wj_events set org_ord='" + (count - i) + "' where id='" + modelList.get(i).getId() + "'" + "and t_id='" + modelList.get(i).getType_id() + "'");
			if (i == topPositin) {
				db.execSQL("update wj_events set isover='0' where id='" + modelList.get(i).getId() + "'");
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * Hard-deletes every soft-deleted event in all categories, then the reminders and remarks of
	 * each event in modelList, in one transaction. The list supplies the ids because the event
	 * rows are already gone by then.
	 */
	public void clearDeleteEvent( final ArrayList<EventModel> modelList) {
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		db.delete("wj_events", "isdelete=?", new String[] { "1" });// 从wj_events表中删除isdelete=1的事件
		for (int i = 0; i < modelList.size(); i++) {
			db.delete("wj_reminds_st", "e_id=?", new String[] { modelList.get(i).getId() + "" });// 从提醒数据表中删除对应事件
			db.delete("wj_remarks", "e_id=?", new String[] { modelList.get(i).getId() + "" });// 从备注数据表中删除对应事件
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		
		// The thread works on its own list, so later changes to the caller's list do not change
		// which files are removed.
		final List<EventModel> modeldeleteList = new ArrayList<EventModel>();
		modeldeleteList.addAll(modelList);
		new Thread() {
			public void run() {
				for (EventModel e : modeldeleteList) {
					String recoderPath = e.getE_audio();
					deleteFile(recoderPath);// 删除录音文件
					String photoPath = e.getE_images();
					deleteFile(photoPath);// 删除照片文件
				}
			};
		}.start();// 删除数据外部文件
	}

	/**
	 * 删除事件
	 * @param deleteID 删除事ID
	 * @param model
	 */
	public void deleteEvent(int deleteID, final EventModel model) {
		// Hard-deletes one event with its reminders and remarks, without a transaction, then
		// removes its audio and image files on a separate thread. That thread only touches files,
		// so the handle can be closed while it runs.
		SQLiteDatabase db = getDb();
		db.delete("wj_events", "id=?", new String[] { String.valueOf(deleteID) });// 从wj_events表中删除id的事件
		db.delete("wj_reminds_st", "e_id=?", new String[] { String.valueOf(deleteID) });// 从提醒数据表中删除对应事件
		db.delete("wj_remarks", "e_id=?", new String[] { String.valueOf(deleteID) });// 从备注数据表中删除对应事件
		new Thread() {
			public void run() {
				String recoderPath = model.getE_audio();
				deleteFile(recoderPath);// 删除录音文件
				String photoPath = model.getE_images();
				deleteFile(photoPath);// 删除照片文件
			};
		}.start();// 删除数据外部文件
		db.close();
	}

	/**
	 * 还原事件操作
	 * 
	 * @param model
	 */
	public void resumeModel(EventModel model) {
		// Brings a soft-deleted event back into its category. The target slot depends on its
		// state: finished goes to the top of the finished block, unfinished normal to the top of
		// the normal block, pinned to the top of the list. Rows at or above that slot move up one
		// step first.
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		Cursor cursor = db.query("wj_events", null, "id=?", new String[] { model.getId() + "" }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// 查询isdelete状态
				int currtIsDelete = cursor.getInt(cursor.getColumnIndex("isdelete"));// 当恢复的isdelete(0不删除，1删除)
				// Returns early when the row is not marked deleted, so calling restore twice
				// changes nothing.
				if (currtIsDelete == EVENT_NOT_DELETE) {
					db.close();
					return;
				}
				// 默认是插入第一行
				int ord = model.getOrderid();// 默认恢复数据的位置为之前删除的位置
				// 1.查询比该事件最大的顺序 最后插入第一个
				int completeMaxOrd = model.getOrderid();
				if (model.getE_isover() == 1) {
					// Counts live finished rows of the category; they hold org_ord 1..n, so n + 1
					// is the slot just above them. Example: 3 finished rows give ord 4.
					Cursor cursor2 = db.rawQuery("select count(*) from wj_events where isdelete=0 and isover=1 and t_id='" + model.getType_id() + "'", null);
					if (cursor2 != null) {
						if (cursor2.moveToFirst()) {
							completeMaxOrd = cursor2.getInt(0);// 已经完成的事件最大位置
						}
						cursor2.close();
					}
					ord = completeMaxOrd + 1;
				}
				// 恢复到重要事件Tab第一条记录
				if (model.getE_isover() == 0 && model.getE_isimport() == 1) {
					// The isimportant=1 count includes finished rows, which are stored as not
					// pinned, so count + 1 lands just above both the finished and the normal rows.
					Cursor cursor3 = db.rawQuery("select count(*) from wj_events where isdelete=0 and isimportant=1 and t_id='" + model.getType_id() + "'", null);
					int noImportandNoCompleteMax = model.getOrderid();// 不是重要的最大位置
					if (cursor3 != null) {
						if (cursor3.moveToFirst()) {
							noImportandNoCompleteMax = cursor3.getInt(0);// 不是重要的最大位置
						}
						cursor3.close();
					}
					ord = noImportandNoCompleteMax + 1;
				}
				// 恢复到置顶Tab第一条记录
				if (model.getE_isover() == 0 && model.getE_isimport() == 2) {
					// All live rows of the category are counted; count + 1 is the very top, where
					// pinned rows belong.
					Cursor cursor4 = db.rawQuery("select count(*) from wj_events where isdelete=0 and t_id='" + model.getType_id() + "'", null);
					int topMax = model.getOrderid();// 置顶的最大位置
					if (cursor4 != null) {
						if (cursor4.moveToFirst()) {
							topMax = cursor4.getInt(0);// 置顶的最大位置
						}
						cursor4.close();
					}
					ord = topMax + 1;
				}
				int typeId = model.getType_id();
				// Rows are read highest first so each update by value frees its number before the
				// next row moves into it; rows at -2 stay below any positive ord and are not
				// shifted.
				Cursor c = db.rawQuery("select * from wj_events where t_id='" + typeId + "' and org_ord>='" + ord + "' order by org_ord desc", null);
				if (c != null) {
					if (c.moveToFirst()) {
						do {
							int upnum = c.getInt(c.getColumnIndex("org_ord"));// 升级顶下当前的位置
							int updatenum = upnum + 1;
							db.execSQL("update wj_events set org_ord='" + updatenum + "' where org_ord='" + upnum + "' and t_id='" + typeId + "'");// 升级update数据
						} while (c.moveToNext());
					}
					c.close();
				}
				// wj_events执行恢复 更新已完成和已删除表示
				db.execSQL("update wj_events set isover='" + model.getE_isover() + "', isdelete='" + EVENT_NOT_DELETE + "', org_ord='" + ord + "' where id='" + model.getId() + "'");
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			} else {
				db.close();
			}
		} else {
			db.close();
		}
	}

	/**
	 * 清空所有带完成事件
	 * 
	 */
	public void clearComplete(int eventType) {
		// Soft-deletes every finished event of one category in a single transaction and renumbers
		// the unfinished rows from 1 upward.
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		ArrayList<Integer> idList = new ArrayList<Integer>();
		// 1. 查询未完成事件
		Cursor cursor = db.query("wj_events", null, "t_id=? and isover=? and isdelete=?", new String[] { eventType + "", EVENT_NOT_FINISH + "", EVENT_NOT_DELETE + "" }, null, null, "org_ord ASC");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					idList.add(cursor.getInt(cursor.getColumnIndex("id")));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		//2. 已完成事件置为删除
		long time = System.currentTimeMillis();
		String times = time + "";
		// Keeps the last 10 digits of the millisecond time; a 13-digit value becomes its final 10
		// digits. The same form is used in deleteEvent and deleteEventForCalendar.
		String savetime = times.substring((times.length() - 10), times.length());
		ContentValues values = new ContentValues();
		values.put("isdelete", EVENT_DELETE);
		values.put("org_ord", -2);
		values.put("upd_time", savetime);
		// Matches on isover alone, so finished rows that were already deleted get a fresh upd_time
		// as well.
		db.update("wj_events", values, "t_id=? and isover=?", new String[] { eventType + "", EVENT_FINISH + "" });// 更新新的排序表示
		//3.给原来未完成的事件重新order排序
		for (int i = 0; i < idList.size(); i++) {
			ContentValues updataValues = new ContentValues();
			updataValues.put("org_ord", i+1);//第一个从1开始 最后为 idList.size()
			db.update("wj_events", updataValues, "id=?", new String[] { "" + idList.get(i) });
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * 删除事件
	 * 
	 * @param deleteID
	 *            删除事件id
	 * @param deleteposition
	 *            删除时候改变
	 * @param modelList 未完成事件列表
	 */
	public void deleteEvent(int deleteID, int deleteposition, List<EventModel> modelList) {
		// Soft-deletes one event after renumbering the rows shown above it. With count as the list
		// size, each index i below deleteposition receives count - i. If the list no longer holds
		// the deleted event, e.g. four rows at 5, 4, 2 and 1 with deleteposition 2, the top two
		// become 4 and 3 and the numbering has no gap.
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		// 1.更新order
		int count = modelList.size();// 未完成列表
		for (int i = 0; i < deleteposition; i++) {
			db.execSQL("update wj_events set org_ord='" + (count - i) + "' where id='" + modelList.get(i).getId() + "'" + "and t_id='" + modelList.get(i).getType_id() + "'");// 利用原先的排序方式重新排序新的order
		}
		long time = System.currentTimeMillis();
		String times = time + "";
		String savetime = times.substring((times.length() - 10), times.length());
		// A deleted event gets org_ord -2, which the shifting methods leave alone because they
		// only move rows at or above positive positions.
		db.execSQL("update wj_events set isdelete='" + EVENT_DELETE + "', org_ord = '-2', upd_time = '" + savetime + "' where id='" + deleteID + "'");
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();

	}

	/**
	 * Removes files named in a path string that may hold several paths separated by ';'. A file is
	 * deleted only when it exists and the text just before its last '/' is exactly weiji/images
	 * (12 characters) or weiji/radio (11 characters).
	 */
	private void deleteFile(String path) {
		if (path == null || path.equals("")) return;
		String[] photos = path.split(";");
		// A string that is only separators, or starts with one, is skipped entirely.
		if (photos.length < 1 || photos[0].equals("")) {
			return;
		}
		for (int i = 0; i < photos.length; i++) {
			String filePath = photos[i];
			int pos = filePath.lastIndexOf("/");
			// An entry without '/' has no directory part to check and is left alone.
			if (pos < 0) {
				continue;
			}
			// The start index is clamped to 0 for short paths; the shorter substring then never
			// equals the directory name, so nothing is deleted. Example: .../weiji/images/a.jpg
			// yields weiji/images from the 12 characters before that last '/'.
			int start = pos - 12;
			if ((pos - 12) < 0) {
				start = 0;
			}
			int start2 = pos - 11;
			if ((pos - 11) < 0) {
				start2 = 0;
			}
			String imagesDir = filePath.substring(start, pos);
			String radioDir = filePath.substring(start2, pos);
			// 只删除应用自己目录下的文件
			File file = new File(photos[i]);
			if (file.exists()) {
				if (imagesDir.equals("weiji/images") || radioDir.equals("weiji/radio")) {
					file.delete();
				}
			}
		}

	}

	/**
	 * 事件排序
	 * @param startPositon 事件初始位置
	 * @param endPosition 事件当前位置
	 * @param modelList 列表集合
	 * @param isComplete 是否拖到到完成区域 （0 未完成 1完成）
	 */
	public void sortEvent(int startPositon, int endPosition, List<EventModel> modelList, int isComplete) {
		// Expects modelList in its new display order after a drag and renumbers only the rows
		// between the two positions to count - i, then writes the finished flag of the dragged
		// row. Example: 6 rows dragged from 1 to 4 give indexes 1..4 the values 5, 4, 3 and 2.
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		// 1.更新排序
		int count = modelList.size();// 列表数量
		int min = startPositon > endPosition ? endPosition : startPositon;//取最小值
		int max = startPositon > endPosition ? startPositon : endPosition;//取最大值
		for (int i = min; i <= max; i++) {
			db.execSQL("update wj_events set org_ord='" + (count - i) + "' where id='" + modelList.get(i).getId() + "'" + "and t_id='" + modelList.get(i).getType_id() + "'");
		}
		db.execSQL("update wj_events set isover='" + isComplete + "'" + "where id='" + modelList.get(endPosition).getId() + "'");// 更新完成状态
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * 重要事件Update数据===置顶 成为事件Update数据
	 * 
	 * @param idtype
	 * @param upid
	 * @param eid
	 * @param typeid
	 * @param ord_id
	 * @return
	 */
	public int updatewj_eventsAllId(String idtype, int upid, int eid, int typeid, int ord_id) {
		// Applies one of three changes to event eid, chosen by idtype: "import" sets its pinned
		// flag and appends it to i_ord, "over" moves it into or out of the finished block, and
		// "delete" soft-deletes it. Any other idtype changes nothing. The return value is nonzero
		// only on the "over" branch with upid other than 1.
		SQLiteDatabase db = getDb();
		int position = 0;
		try {
			if (idtype.equals("import")) {
				// 置顶向重要事件的升级======重要事件的Tab中更新间数据
				Cursor c = db.query("wj_events", null, "isimportant=?", new String[] { "1" }, null, null, null, null);
				// The count covers rows with isimportant 1 in every category and delete state, so
				// i_ord continues from that total.
				int i_idnum = c.getCount() + 1;// 最后一行的order数字
				String sql1 = "update wj_events set isimportant='" + upid + "' where id='" + eid + "'";
				db.execSQL(sql1);
				String sql2 = "update wj_events set i_ord='" + i_idnum + "' where id='" + eid + "'";
				db.execSQL(sql2);
				c.close();
			} else if (idtype.equals("over")) {
				// 已经完成的Tab中更新间数据
				if (upid == 1) {
					// 数据加入到置顶========间数据置顶
					String sql3 = "update wj_events set org_ord=0, isimportant=1 where id='" + eid + "'";
					db.execSQL(sql3);
					// 置顶========升级置顶的数据
					Cursor c = db.rawQuery("select * from wj_events where org_ord < '" + ord_id + "'" + "and t_id='" + typeid + "' order by org_ord desc", null);
					db.beginTransaction();
					if (c != null) {
						while (c.moveToNext()) {
							System.out.println(">>");
							int upnum = c.getInt(c.getColumnIndex("org_ord"));// 升级顶下当前的位置
							// The loop stops at the first negative value, so rows at -2 are never
							// shifted.
							if (upnum >= 0) {
								int updatenum = upnum + 1;
								db.execSQL("update wj_events set org_ord='" + updatenum + "' where org_ord='" + upnum + "'" + "and t_id='" + typeid + "'");// 升级update数据
							} else {
								break;
							}
						}
					}
					c.close();
				} else {
					// 添加到已经完成对应的Tab中
					Cursor c = db.rawQuery("select * from wj_events where t_id='" + typeid + "' and isdelete='0' and isimportant=1", null);
					// Live non-pinned rows of the category; that count is the top slot of the
					// non-pinned block, where the event is moved and whose index is returned.
					int overnum = c.getCount();
					position = overnum;
					db.beginTransaction();
					// When the event is already at that slot there is nothing to move.
					if (overnum != -1 && overnum != ord_id) {
						updateEventSequence(ord_id, overnum, typeid, db);// 更新数据顺序
					}
				}
				String sql3 = "update wj_events set isover='" + upid + "' where id='" + eid + "'";
				db.execSQL(sql3);
				db.setTransactionSuccessful();
				db.endTransaction();
			} else if (idtype.equals("delete")) {
				// 置顶向已经完成的创建事件Tab中更新间数据升级
				db.beginTransaction();
				// Rows above the removed event are read in ascending order and each moves down one
				// step, so each number is freed before the next row takes it. Example: event at 3
				// with rows 4 and 5 gives 3 and 4.
				Cursor c = db.rawQuery("select * from wj_events where t_id='" + typeid + "' and org_ord>'" + ord_id + "' order by org_ord asc", null);
				if (c != null) {
					if (c.moveToFirst()) {
						do {
							int upnum = c.getInt(c.getColumnIndex("org_ord"));// 升级顶下当前的位置
							int updatenum = upnum - 1;
							db.execSQL("update wj_events set org_ord='" + updatenum + "' where org_ord='" + upnum + "' and t_id='" + typeid + "'");// 升级update数据
						} while (c.moveToNext());
					}
					c.close();
				}
				String sql3 = "update wj_events set isdelete='" + upid + "', org_ord='-2' where id='" + eid + "'";
				db.execSQL(sql3);
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		} catch (Exception e) {
			Util.SysOut(" DBupeventid>" + e.getMessage());
			e.printStackTrace();
		} finally {
			db.close();
		}
		return position;
	}

	/**
	 * 更新类别名称
	 * 
	 * @param upname
	 * @param id
	 * @return
	 */
	public boolean updateType(String upname, int id) {
		// Renames a category; the name is bound as a parameter and the id is written into the SQL
		// text.
		SQLiteDatabase db = getDb();
		try {
			String sql = "update wj_type set name=?" + " where id='" + id + "'";
			db.execSQL(sql, new Object[] { upname });
		} catch (Exception e) {
			Util.SysOut(" DBut>" + e.getMessage());
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	/**
	 * 删除该事件下所有数据 1.删除事件 2.排序
	 * 
	 * @param id
	 *            事件ID
	 * @param orid
	 *            排序
	 * @param typeid
	 *            事件类别ID
	 * @return
	 */
	public boolean deletewj_events(int id, int orid, int typeid) {
		// Hard-deletes an event and its reminders, then closes the gap in its category. Example:
		// deleting the row at 3 moves 4 to 3 and 5 to 4, processed in ascending order so each
		// number is free before it is reused.
		SQLiteDatabase db = getDb();
		boolean b = true;
		try {
			// 删除事件表字段
			String sqlevent = "delete from wj_events where id='" + id + "'";
			db.execSQL(sqlevent);
			// 删除事件对应的提醒
			String sqleventstremind = "delete from wj_reminds_st where e_id='" + id + "'";
			db.execSQL(sqleventstremind);
			
			// 重新排序
			Cursor c = db.rawQuery("select * from wj_events where org_ord>'" + orid + "' and t_id='" + typeid + "' order by org_ord asc", null);
			if (c != null) {
				while (c.moveToNext()) {
					int upnum = c.getInt(c.getColumnIndex("org_ord"));// 升级顶下当前的位置
					int updatenum = upnum - 1;
					db.execSQL("update wj_events set org_ord='" + updatenum + "' where org_ord='" + upnum + "' and t_id='" + typeid + "'");// 升级update数据
				}
			}
			c.close();
		} catch (Exception e) {
			Util.SysOut(" DBut>" + e.getMessage());
			b = false;
		} finally {
			db.close();
		}
		return b;
	}

	/**
	 * Hard-deletes a category row and moves every category above orid down one step in ascending
	 * order. Example: deleting ord 2 of 4 turns 3 and 4 into 2 and 3.
	 */
	public boolean deleteType(int id, int orid) {
		SQLiteDatabase db = getDb();
		boolean b = true;
		try {
			// 删除类别
			String sql2 = "delete from wj_type where id='" + id + "'";
			db.execSQL(sql2);

			// 重新排序
			Cursor c = db.rawQuery("select * from wj_type where ord>'" + orid + "' order by ord asc", null);
			if (c != null) {
				while (c.moveToNext()) {
					int upnum = c.getInt(c.getColumnIndex("ord"));// 升级顶下当前的位置
					int updatenum = upnum - 1;
					db.execSQL("update wj_type set ord='" + updatenum + "' where ord='" + upnum + "'");// 升级update数据
				}
			}
			c.close();
		} catch (Exception e) {
			Util.SysOut(" DBdt>" + e.getMessage());
			b = false;
		} finally {
			db.close();
		}
		return b;
	}

	/**
	 * 查询梦想
	 * */
	public List<DreamModel> queryDream() {
		// Returns every dream row; null only when the query gives no cursor.
		List<DreamModel> dreamlist = new ArrayList<DreamModel>();
		SQLiteDatabase db = getDb();
		Cursor c = db.query("dreamTable", null, null, null, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				dreamlist.add(DreamGetEntityByCursor(c));
			}
			c.close();
			db.close();
			return dreamlist;
		}
		db.close();
		return null;
	}
	/**
	 * 查询联系人
	 * */
	public List<ContactModel> queryContact() {
		// Returns every contact row; null only when the query gives no cursor.
		List<ContactModel> contactList = new ArrayList<ContactModel>();
		SQLiteDatabase db = getDb();
		Cursor c = db.query("contactTable", null, null, null, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				contactList.add(ContactGetEntityByCursor(c));
			}
			c.close();
			db.close();
			return contactList;
		}
		db.close();
		return null;
	}

	/**
	 * Finds a category by its creation time; if several rows share it the ord of the last one read
	 * wins, and 0 is returned when none matches or the query throws.
	 */
	public int queryTypeOrderID(int type_time) {
		SQLiteDatabase db = getDb();
		int ordid = 0;
		try {
			// 查询类别表
			Cursor c = db.query("wj_type", null, "crt_time=?", new String[] { type_time + "" }, null, null, null, null);
			if (c != null) {
				while (c.moveToNext()) {
					ordid = c.getInt(c.getColumnIndex("ord"));
				}
			}
		} catch (Exception e) {
			ordid = 0;
		} finally {
			db.close();
		}
		return ordid;
	}

	/**
	 * 查询类别名称是否存在
	 * 
	 * @param name
	 * @return
	 */
	public boolean queryTypeName(String name) {
		// True when at least one category already has exactly this name.
		SQLiteDatabase db = getDb();
		boolean namefalge = false;
		Cursor c = db.query("wj_type", null, "name=?", new String[] { name }, null, null, null, null);
		if (c.getCount() == 0) {
			namefalge = false;
			c.close();
			db.close();
		} else {
			namefalge = true;
			c.close();
			db.close();
		}
		return namefalge;
	}

	/**
	 * Maps d_id and d_content of the current cursor row.
	 */
	private DreamModel DreamGetEntityByCursor(Cursor cursor){
		DreamModel dm =new DreamModel() ;
		dm.setD_id(cursor.getInt(cursor.getColumnIndex("d_id")));
		dm.setD_content(cursor.getString(cursor.getColumnIndex("d_content"))) ;
		return dm ;
	}
	/**
	 * Maps the current contactTable row; the id is read from a column named d_id.
	 */
	private ContactModel ContactGetEntityByCursor(Cursor cursor){
		ContactModel cm = new ContactModel() ;
		cm.setD_id(cursor.getInt(cursor.getColumnIndex("d_id")));
		cm.setIco(cursor.getInt(cursor.getColumnIndex("c_ico"))) ;
		cm.setName(cursor.getString(cursor.getColumnIndex("c_name"))) ;
		cm.setNumber(cursor.getString(cursor.getColumnIndex("c_number"))) ;
		cm.setPhoto(cursor.getLong(cursor.getColumnIndex("c_photo"))) ;
		cm.setContactId(cursor.getLong(cursor.getColumnIndex("c_contactId"))) ;
		cm.setWeixin(cursor.getString(cursor.getColumnIndex("c_weixin"))) ;
		return cm ;
	}

	/**
	 * Maps a wj_reminds row into E_RemidModel by column name.
	 */
	private E_RemidModel ERemidGetEntityByCursor(Cursor cursor) {
		E_RemidModel ere = new E_RemidModel();
		ere.setId(cursor.getInt(cursor.getColumnIndex("id")));
		ere.setMe_id(cursor.getInt(cursor.getColumnIndex("e_id")));
		ere.setRemind_date(cursor.getString(cursor.getColumnIndex("remind_date")));
		ere.setRemind_rate(cursor.getString(cursor.getColumnIndex("remind_rate")));
		ere.setRemind_type(cursor.getInt(cursor.getColumnIndex("remind_type")));
		ere.setCrt_time(cursor.getInt(cursor.getColumnIndex("crt_time")));
		return ere;
	}

	/**
	 * 插入提醒==Remind
	 * 
	 * @param e_id
	 * @param bin
	 * @param crt_time
	 * @return
	 */
	public boolean insertE_Remid(int e_id, TimeBin bin, long crt_time) {
		// Replaces the event's reminder: existing rows for e_id are deleted first, so this path
		// leaves at most one row per event. TimeBin's type goes to remind_rate, repeat to status
		// and active to isvalid; queryReindsByEventId reads them back the same way.
		SQLiteDatabase db = getDb();
		try {
			db.delete("wj_reminds_st", "e_id=?", new String[] { e_id + "" });
			ContentValues values = new ContentValues();
			values.put("e_id", e_id);
			values.put("year", bin.getYear());
			values.put("month", bin.getMouth());
			values.put("day", bin.getDay());
			values.put("hour", bin.getHours());
			values.put("minute", bin.getMinute());
			values.put("status", bin.getRepeat());
			values.put("voice", bin.getSoundUri());
			values.put("remind_rate", bin.getType());
			values.put("isvalid", bin.getActive());
			values.put("crt_time", crt_time);
			db.insert("wj_reminds_st", null, values);
		} catch (Exception e) {
			Util.SysOut(" inE_Remid>" + e.getMessage());
			return true;
		} finally {
			db.close();
		}
		return true;
	}

	/**
	 * Removes every wj_reminds_st row of one event; failures are only logged.
	 */
	public void deleteReminds(int id) {
		SQLiteDatabase db = getDb();
		try {
			db.delete("wj_reminds_st", "e_id=?", new String[] { id + "" });
		} catch (Exception e) {
			Util.SysOut(" inE_Remid>" + e.getMessage());
		} finally {
			db.close();
		}
	}
	
	/**
	 * Marks the event's reminders with isvalid 2, which queryEventByCalender treats as no active
	 * reminder.
	 */
	public void closeReminds(int id) {
		SQLiteDatabase db = getDb();
		ContentValues values = new ContentValues();
		values.put("isvalid", 2);
		db.update("wj_reminds_st", values, "e_id = ?", new String[] { id + "" });
		db.close();
	}
	
	/**
	 * Loads one event by id through eventGetEntityByCursor, which also reads its reminder with the
	 * same open handle; null when the id is unknown.
	 */
	public EventModel getEventModelById(int id){
		SQLiteDatabase db = getDb();
		EventModel e = null ;
		Cursor c = db.query("wj_events", null, "id=?", new String[] { id + "" }, null, null, null, null);
		if(c!=null){
			if(c.moveToFirst()){
				e = eventGetEntityByCursor(c, db);
			}
			c.close();
		}
		db.close();
		return e ;
	}
	/**
	 * 根据事件ID查询提醒时间，取第一条
	 * @param id
	 */
	public void queryReindsByEventId(int id, TimeBin bin){
		// Fills the caller's bin from the first reminder row of the event; when there is none, the
		// bin is left as it was.
		SQLiteDatabase db = getDb();
		Cursor cursor = db.query("wj_reminds_st", null, "e_id=?", new String[] { id+"" }, null, null, null);
		if(cursor==null){
			db.close();
			return ;
		}
		if(!cursor.isClosed() && cursor.moveToFirst()){
			bin.setEventId(id);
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
		cursor.close();
		db.close();
	}
	
	/**
	 * Sets isRemind on one match row; returns false only when the statement throws.
	 */
	public boolean updateWorldCupReminds(int id, int state) {
		SQLiteDatabase db = getDb();
		try {
			db.execSQL("update worldcupTable set isRemind='"+state+"' where id='"+id+"'");
		} catch (Exception e) {
			Util.SysOut(" DBut>" + e.getMessage());
			return false;
		}finally{
			db.close();
		}
		return true;
	}
	
	
	/**
	 * Copies the first matching match row into wcem, building a TimeBin from its date fields; wcem
	 * is untouched when the id is unknown.
	 */
	public void queryWorldCupEventById(int id, WorldCupEventModel wcem){
		SQLiteDatabase db = getDb();
		Cursor cursor = db.query("worldcupTable", null, "id=?", new String[] { id+"" }, null, null, null);
		if(cursor==null){
			db.close();
			return ;
		}
		if(!cursor.isClosed() && cursor.moveToFirst()){
			TimeBin bin = new TimeBin();
			bin.setDay(cursor.getInt(cursor.getColumnIndex("day")));
			bin.setYear(cursor.getInt(cursor.getColumnIndex("year")));
			bin.setMouth(cursor.getInt(cursor.getColumnIndex("month")));
			bin.setHours(cursor.getInt(cursor.getColumnIndex("hour")));
			bin.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
			wcem.setTime(bin);
			wcem.setTeam1(cursor.getString(cursor.getColumnIndex("team1")));
			wcem.setTeam2(cursor.getString(cursor.getColumnIndex("team2")));
			wcem.setFocus(cursor.getString(cursor.getColumnIndex("focus")));
			wcem.setDetails(cursor.getString(cursor.getColumnIndex("details")));
			wcem.setIsRemind(cursor.getInt(cursor.getColumnIndex("isRemind")));
		}
		
	}
	
	
	/**
	 * 查询全部提醒
	 */
	public List<TimeBin> queryAllReminds(){
		// The inner join keeps only unfinished, live events that have a reminder row; each TimeBin
		// carries the event id from e_id.
		List<TimeBin> list = new ArrayList<TimeBin>();
		SQLiteDatabase db = getDb();
		String sql = "select * from wj_events inner join wj_reminds_st on wj_events.id= wj_reminds_st.e_id where wj_events.isover='0' and wj_events.isdelete='0' order by org_ord DESC" ;
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor!=null){
			if(cursor.moveToFirst()){
				do{
					TimeBin bin = new TimeBin();
					bin.setDay(cursor.getInt(cursor.getColumnIndex("day")));
					bin.setYear(cursor.getInt(cursor.getColumnIndex("year")));
					bin.setMouth(cursor.getInt(cursor.getColumnIndex("month")));
					bin.setHours(cursor.getInt(cursor.getColumnIndex("hour")));
					bin.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
					bin.setmType(cursor.getInt(cursor.getColumnIndex("remind_rate")));
					bin.setRepeat(cursor.getInt(cursor.getColumnIndex("status")));
					bin.setSoundUri(cursor.getString(cursor.getColumnIndex("voice")));
					bin.setActive(cursor.getInt(cursor.getColumnIndex("isvalid")));
					bin.setEventId(cursor.getInt(cursor.getColumnIndex("e_id")));
					list.add(bin);
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		db.close();
		return list;
	}
	
	/**
	 * 根据提醒查询事件名称
	 * @param id事件id
	 */
	public String queryEventNameById(int id){
		// Returns the event's contents, or an empty string when the id is unknown.
		SQLiteDatabase db = getDb();
		String name = "";
		Cursor c = db.query("wj_events", new String[]{"contents"}, "id=?", new String[]{id+""}, null, null, null, null);
		if(c!=null){
			if(c.moveToFirst()){
				name = c.getString(c.getColumnIndex("contents"));
			}
			c.close();
		}
		db.close();
		return name;
	}
	/**
	 * 查询已经删除所有
	 * 
	 * @return
	 */
	public ArrayList<EventModel> queryEventForWastebasket() {
		// Soft-deleted events newest first, since deletion stamps upd_time. The left joins keep
		// events without reminders or remarks, and an event with several remarks appears once per
		// remark.
		ArrayList<EventModel> eventlist = new ArrayList<EventModel>();
		SQLiteDatabase db = getDb();
		try {
			String sql = "select * from (wj_events left join wj_reminds_st on wj_events.id= wj_reminds_st.e_id) left join wj_remarks on wj_events.id=wj_remarks.e_id where wj_events.isdelete='1' order by upd_time DESC";
			Cursor c = db.rawQuery(sql, null);// 按upd_time排序，获取事件
			if (c != null) {
				while (c.moveToNext()) {
					eventlist.add(eventGetEntityByCursorForMain(c, db));
				}
				c.close();
				return eventlist;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return eventlist;
	}

	/**
	 * 查询设定提醒所有
	 */
	public void queryEventHaveReminds(final ArrayList<EventModel> mRemindDates) {
		// Starts from the reminder table, so only events that have a reminder appear, appended to
		// the caller's list in org_ord descending order.
		SQLiteDatabase db = getDb();
		String sql = "select * from (wj_reminds_st left join wj_events on wj_events.id= wj_reminds_st.e_id) left join wj_remarks on wj_events.id=wj_remarks.e_id where wj_events.isdelete='0' order by wj_events.org_ord DESC";
		Cursor c = db.rawQuery(sql, null);// 按org_ord排序，获取事件
		if (c != null) {
			while (c.moveToNext()) {
				mRemindDates.add(eventGetEntityByCursorForCalendar(c, db));
			}
			c.close();
		}
		db.close();
		return;
	}
	
	/**
	 * 查询世界杯所有
	 */
	public void queryEventHaveWroldCup(ArrayList<WorldCupEventModel> mDatas, Calendar cal) {
		// Calendar.MONTH counts from 0, so one is added to match the stored month.
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH)+1; 
		int day = cal.get(Calendar.DAY_OF_MONTH);
		String sql = "select * from worldcupTable where worldcupTable.year='"+year+"' and worldcupTable.month='"+month+"' and worldcupTable.day='"+day+"' order by id desc";
		Cursor c = db.rawQuery(sql, null);
		if (c != null) {
			while (c.moveToNext()) {
				mDatas.add(eventGetEntityByCalendar(c, db));
			}
			c.close();
		}
        db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * The match id is read from column 0; the time is left null when day is -1 or 0.
	 */
	private WorldCupEventModel eventGetEntityByCalendar(Cursor cursor, SQLiteDatabase db) {
		WorldCupEventModel wem = new WorldCupEventModel();
		wem.setId(cursor.getInt(0));
		TimeBin bin = null ;
		int day = cursor.getInt(cursor.getColumnIndex("day"));
		if(day==-1 || day==0){
			bin = null ;
		}else{
			bin = new TimeBin();
			bin.setEventId(cursor.getInt(cursor.getColumnIndex("id")));
			bin.setDay(cursor.getInt(cursor.getColumnIndex("day")));
			bin.setYear(cursor.getInt(cursor.getColumnIndex("year")));
			bin.setMouth(cursor.getInt(cursor.getColumnIndex("month")));
			bin.setHours(cursor.getInt(cursor.getColumnIndex("hour")));
			bin.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
		}
		wem.setTime(bin);
		wem.setTeam1(cursor.getString(cursor.getColumnIndex("team1")));
		wem.setTeam2(cursor.getString(cursor.getColumnIndex("team2")));
		wem.setFocus(cursor.getString(cursor.getColumnIndex("focus")));
		wem.setDetails(cursor.getString(cursor.getColumnIndex("details")));
		wem.setIsRemind(cursor.getInt(cursor.getColumnIndex("isRemind")));
		return wem ;
	}
	
	/**
	 * The reminder columns come first in this join, and id, contents and crt_time occur in more
	 * than one joined table. The event id and contents are therefore read by position, 12 and 14,
	 * and the remark text at 32; these positions hold only while the table layouts stay as they
	 * are.
	 */
	private EventModel eventGetEntityByCursorForCalendar(Cursor cursor, SQLiteDatabase db) {
		EventModel em = new EventModel();
		em.setId(cursor.getInt(12));
		TimeBin bin = null ;
		int day = cursor.getInt(cursor.getColumnIndex("day"));
		// A day of -1 or 0 means there is no usable reminder date, so the model keeps a null bin.
		if(day==-1 || day==0){
			bin = null ;
		}else{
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
		em.setE_contents(cursor.getString(14));
		em.setE_images(cursor.getString(cursor.getColumnIndex("images")));
		em.setE_audio(cursor.getString(cursor.getColumnIndex("audios")));
		em.setE_isimport(cursor.getInt(cursor.getColumnIndex("isimportant")));
		em.setE_isover(cursor.getInt(cursor.getColumnIndex("isover")));
		em.setE_isremidtime(cursor.getInt(cursor.getColumnIndex("isremind")));
		em.setE_isdelete(cursor.getInt(cursor.getColumnIndex("isdelete")));
		em.setE_inserttime(cursor.getInt(cursor.getColumnIndex("crt_time")));
		em.setOrderid(cursor.getInt(cursor.getColumnIndex("org_ord")));
		em.setI_ord(cursor.getInt(cursor.getColumnIndex("i_ord")));
		em.setO_ord(cursor.getInt(cursor.getColumnIndex("o_ord")));
		em.setUpd_time(cursor.getInt(cursor.getColumnIndex("upd_time")));
		em.setRemark(cursor.getInt(cursor.getColumnIndex("isremark")));
		// A failure reading the remark text is printed, and the model is returned without it.
		try {
			em.setRemarkContent(cursor.getString(32));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return em;
	}
	

	/**
	 * Soft-deletes an event from the calendar view. Every row of the category above it moves down
	 * one step, updated by id so the order of updates does not matter. Example: event at 3 with
	 * rows 4 and 5 gives 3 and 4.
	 */
	public void deleteEventForCalendar(EventModel model) {
		SQLiteDatabase db = getDb();
		Cursor cursor = db.query("wj_events", null, "org_ord > ? and t_id = ?",
				new String[]{model.getOrderid()+"", model.getType_id()+""}, null,
				null, "org_ord DESC");
		db.beginTransaction();
		if(cursor!=null){
			if(cursor.moveToFirst()){
				do{
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					ContentValues cv = new ContentValues();
					cv.put("org_ord", cursor.getInt(cursor.getColumnIndex("org_ord"))-1);
					db.update("wj_events", cv, "id=?", new String[]{id+""});
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		long time = System.currentTimeMillis();
		String times = time + "";
		String savetime = times.substring(times.length() - 10, times.length());
		db.execSQL("update wj_events set isdelete='" + EVENT_DELETE + "', org_ord = '-2', upd_time = '" + savetime + "' where id='" + model.getId() + "'");
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	/**
	 * Every live row of the type below the event rises one step. The event then takes org_ord 1, the
	 * bottom, and is marked finished and not pinned.
	 */
	public void completeEventForCalendar(EventModel model) {
		SQLiteDatabase db = getDb();
		Cursor cursor = db.query("wj_events", null, "org_ord < ? and t_id = ? and isdelete = ?",
				new String[]{model.getOrderid()+"", model.getType_id()+"", EVENT_NOT_DELETE+""}, null,
				null, "org_ord DESC");
		// Example: event at 4 with live rows at 1, 2 and 3 moves them to 2, 3 and 4, and the event
		// takes 1.
		db.beginTransaction();
		if(cursor!=null){
			if(cursor.moveToFirst()){
				do{
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					ContentValues cv = new ContentValues();
					cv.put("org_ord", cursor.getInt(cursor.getColumnIndex("org_ord"))+1);
					db.update("wj_events", cv, "id=?", new String[]{id+""});
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		ContentValues cv = new ContentValues();
		cv.put("org_ord", 1);
		cv.put("isover", EVENT_FINISH);
		cv.put("isimportant", IMPORT_NO);
		db.update("wj_events", cv, "id=?", new String[]{model.getId()+""});
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	/**
	 * Sets the same finished state by id alone without shifting any other row, so org_ord 1 may
	 * then be held by more than one row of the category.
	 */
	public void completeEventForCalendar(int id) {
		SQLiteDatabase db = getDb();
		ContentValues cv = new ContentValues();
		cv.put("org_ord", 1);
		cv.put("isover", EVENT_FINISH);
		cv.put("isimportant", IMPORT_NO);
		db.update("wj_events", cv, "id=?", new String[]{id+""});
		db.close();
	}

	/**
	 * countComplete counts live finished rows of the type. Rows between the
	 * event and the top of that block drop one step, and the event takes the top slot. Example
	 * with 4 finished at 1..4 and the event at 2: 3→2, 4→3, event→4.
	 */
	public void notCompleteEventForCalendar(EventModel model) {
		SQLiteDatabase db = getDb();
		Cursor cursor1 = db.query("wj_events", null, "isover=? and t_id=? and isdelete=?",
				new String[]{EVENT_FINISH+"", model.getType_id()+"", EVENT_NOT_DELETE+""}, null,
				null, null);
		int countComplete = 0 ;
		if(cursor1!=null){
			countComplete = cursor1.getCount();
			cursor1.close();
		}
		// The range excludes the event itself and any row above the finished block; soft-deleted
		// rows at -2 fall below the lower bound.
		Cursor cursor = db.query("wj_events", null, "org_ord > ? and t_id = ? and org_ord < ?",
				new String[]{model.getOrderid()+"", model.getType_id()+"", (countComplete+1)+""}, null,
				null, "org_ord DESC");
		db.beginTransaction();
		if(cursor!=null){
			if(cursor.moveToFirst()){
				do{
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					ContentValues cv = new ContentValues();
					cv.put("org_ord", cursor.getInt(cursor.getColumnIndex("org_ord"))-1);
					db.update("wj_events", cv, "id=?", new String[]{id+""});
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		ContentValues cv = new ContentValues();
		// The event is still counted in countComplete, so that count is the top slot of the
		// finished block.
		cv.put("org_ord", countComplete);
		cv.put("isover", EVENT_NOT_FINISH);
		db.update("wj_events", cv, "id=?", new String[]{model.getId()+""});
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * 根据时间查询事件
	 * 
	 * @param cal
	 * @param isToday
	 *            是否是在今天
	 * @return
	 */
	public ArrayList<EventModel> queryEventByCalender(Calendar cal, boolean isToday) {
		// Lists events for a calendar day. Past the first branch, live unfinished events come with
		// pinned rows before normal ones and higher org_ord first within each. When isToday is
		// true, only events whose reminder falls on the given date are returned.
		ArrayList<EventModel> eventlist = new ArrayList<EventModel>();
		if (!isToday && cal != null) {
			int year = cal.get(Calendar.YEAR);
			int mouth = cal.get(Calendar.MONTH)+1; 
			int day = cal.get(Calendar.DAY_OF_MONTH);
			SQLiteDatabase db = getDb();
			db.beginTransaction();
			String sql = "select * from (select * from (wj_events left join wj_reminds_st on wj_events.id= wj_reminds_st.e_id) left join wj_remarks on wj_events.id=wj_remarks.e_id where wj_events.isdelete='0' and wj_events.isover='0' order by wj_events.org_ord DESC) ta order by ta.isimportant desc" ;
			Cursor c = db.rawQuery(sql, null);
			if (c != null) {
				while (c.moveToNext()) {
					EventModel model = eventGetEntityByCursorForMain(c, db);
					// 跳过有有效提醒的事件
					if(model.getBin()!=null && model.getBin().getYear()!=-1 && model.getBin().getActive()!=2){
						continue ;
					}
					eventlist.add(model);
					// A remaining event whose reminder date equals the chosen day is removed again
					// right after being added.
					if(model.getBin()!=null && model.getBin().getYear()==year && model.getBin().getMouth()==mouth && model.getBin().getDay()==day){
						eventlist.remove(model);
					}
				}
				c.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			return eventlist;
		} else {
			int year = cal.get(Calendar.YEAR);
			int mouth = cal.get(Calendar.MONTH)+1; 
			int day = cal.get(Calendar.DAY_OF_MONTH);
			SQLiteDatabase db = getDb();
			db.beginTransaction();
			try {
				// The conditions on wj_reminds_st drop rows without a reminder, so only events
				// with a reminder on that date remain, finished ones included.
				String sql = "select * from (select * from (wj_events left join wj_reminds_st on wj_events.id= wj_reminds_st.e_id) left join wj_remarks on wj_events.id=wj_remarks.e_id where wj_events.isdelete='0' and wj_reminds_st.year = '"+year+"' and wj_reminds_st.month = '"+mouth+"' and wj_reminds_st.day = '"+day+"' order by wj_events.org_ord DESC) ta order by ta.isimportant desc" ;
				Cursor c = db.rawQuery(sql, null);
				if (c != null) {
					while (c.moveToNext()) {
						eventlist.add(eventGetEntityByCursorForMain(c, db));
					}
					c.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
			return eventlist;
		}
	}

	/**
	 * 查询回收站是否有数据
	 */
	public int queryWastebasketCount() {
		// Counts joined rows rather than distinct events, so an event with several remarks counts
		// more than once; callers only need to know whether the count is above zero.
		SQLiteDatabase db = getDb();
		int count = 0 ;
		try {
			String sql = "select count(*) from (wj_events left join wj_reminds_st on wj_events.id= wj_reminds_st.e_id) left join wj_remarks on wj_events.id=wj_remarks.e_id where wj_events.isdelete='"
					+ EVENT_DELETE + "' order by upd_time DESC";
			Cursor c = db.rawQuery(sql, null);
			if (c != null) {
				if(c.moveToFirst()){
					 count = c.getInt(0);
				}
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return count;
	}
	
	/**
	 * 根据事件ID查询提醒时间，取第一条
	 * @param id
	 */
	public void queryReindsByEventId(int id, TimeBin bin, SQLiteDatabase db){
		// Same mapping as the other queryReindsByEventId but on the caller's open handle, which it
		// leaves open; eventGetEntityByCursor relies on that while its own cursor is still in use.
		Cursor cursor = db.query("wj_reminds_st", null, "e_id=?", new String[] { id+"" }, null, null, null);
		if(cursor!=null){
			if(!cursor.isClosed() && cursor.moveToFirst()){
				bin.setEventId(id);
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
			cursor.close();
		}
	}

	/**
	 * Marks the event's reminders with isvalid 3.
	 */
	public void setReindsEffective(int id) {
		SQLiteDatabase db = getDb();
		ContentValues cv = new ContentValues();
		cv.put("isvalid", 3);
		db.update("wj_reminds_st", cv, "e_id = ?", new String[]{id+""});
		db.close();
	}

	/**
	 * 通过id查询Remind表
	 * 
	 * @return
	 */
	public List<E_RemidModel> queryE_Remid(int eid) {
		// Reads wj_reminds, a separate table from the wj_reminds_st rows written by insertE_Remid;
		// null only when the query gives no cursor.
		List<E_RemidModel> eimglist = new ArrayList<E_RemidModel>();
		SQLiteDatabase db = getDb();
		Cursor c = db.query("wj_reminds", null, "e_id=?", new String[] { String.valueOf(eid) }, null, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				eimglist.add(ERemidGetEntityByCursor(c));
			}
			c.close();
			db.close();
			return eimglist;
		}
		db.close();
		return null;
	}

	/**
	 * 从提醒表中获得提醒时间
	 */
	public List<E_RemidModel> queryE_RemAll() {
		// Every wj_reminds row, mapped by ERemidGetEntityByCursor.
		List<E_RemidModel> eimglist = new ArrayList<E_RemidModel>();
		SQLiteDatabase db = getDb();
		Cursor c = db.query("wj_reminds", null, null, null, null, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				eimglist.add(ERemidGetEntityByCursor(c));
			}
			c.close();
			db.close();
			return eimglist;
		}
		db.close();
		return null;
	}

	/**
	 * 根据提醒类型和事件ID删除提醒记录
	 * 
	 * @param remind_type
	 * @param eid
	 * @return
	 */
	public boolean deleteE_Remidid(int remind_type, int eid) {
		// Deletes wj_reminds rows of one event and one remind_type; always returns true.
		SQLiteDatabase db = getDb();
		db.execSQL("delete from wj_reminds where remind_type='" + remind_type + "'" + "and e_id='" + eid + "'");// 删除
		db.close();
		return true;
	}

	/**
	 * 新提醒表删除数据，按不同事件item删除对应的数据
	 * 
	 * @param eid
	 * @return
	 */
	public boolean deletewj_reminds_st(int eid) {
		// Deletes every wj_reminds_st row of the event; always returns true.
		SQLiteDatabase db = getDb();
		db.execSQL("delete from wj_reminds_st where e_id='" + eid + "'");// 删除
		db.close();
		return true;
	}

	/**
	 * 根据事件ID删除提醒记录
	 * 
	 * @param eid
	 * @return
	 */
	public boolean deleteE_Remid_eid(int eid) {
		// Deletes every wj_reminds row of the event, whatever its type; always returns true.
		SQLiteDatabase db = getDb();
		db.execSQL("delete from wj_reminds where e_id='" + eid + "'");// 删除
		db.close();
		return true;

	}

	/**
	 * 根据e_id查询事个备注
	 * 
	 * @return
	 */
	public String queryE_Reserve(int eid) {
		// When an event has several remarks, the contents of the last row read is returned; null
		// when it has none.
		String beizhustr = null;
		SQLiteDatabase db = getDb();
		Cursor c = db.query("wj_remarks", null, "e_id=?", new String[] { String.valueOf(eid) }, null, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					beizhustr = c.getString(c.getColumnIndex("contents"));
				} while (c.moveToNext());
			}
			c.close();
			db.close();
		} else {
			db.close();
		}
		return beizhustr;
	}

	/**
	 * 根据type_id 和是否删除状态 (1删除，0不删除)查询所有事件 给主界面使用
	 * 
	 * @param type_id
	 * @param deleteid
	 * @return
	 */
	public List<EventModel> querywj_events(int type_id, int deleteid) {
		// Events of one category in one delete state for the main list, highest org_ord first.
		// Reminder and remark columns come from left joins, so events without them are still
		// listed. On an exception the rows read so far are returned.
		List<EventModel> eventlist = new ArrayList<EventModel>();
		SQLiteDatabase db = getDb();
		try {
			//每条事件
			String sql = "select * from (wj_events left join wj_reminds_st on wj_events.id= wj_reminds_st.e_id) left join wj_remarks on wj_events.id=wj_remarks.e_id where wj_events.t_id='" + type_id + "' and wj_events.isdelete='" + deleteid + "' order by org_ord DESC" ;
			Cursor c = db.rawQuery(sql, null);// 按org_ord排序，获取事件
			if (c != null) {
				while (c.moveToNext()) {
					eventlist.add(eventGetEntityByCursorForMain(c, db));
				}
				c.close();
				return eventlist;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return eventlist;
		} finally {
			// The handle is closed only if still open.
			if(db.isOpen()){
				db.close();
			}
		}
		return eventlist;
	}
	
	/**
	 * 根据删除状态查询所有事件 给主界面使用
	 * 
	 * @param deleteid
	 * @return
	 */
	public List<EventModel> querywj_events(int deleteid) {
		// Same as the overload above but across all categories.
		List<EventModel> eventlist = new ArrayList<EventModel>();
		SQLiteDatabase db = getDb();
		try {
			//每条事件
			String sql = "select * from (wj_events left join wj_reminds_st on wj_events.id= wj_reminds_st.e_id) left join wj_remarks on wj_events.id=wj_remarks.e_id where wj_events.isdelete='" + deleteid + "' order by org_ord DESC" ;
			Cursor c = db.rawQuery(sql, null);// 按org_ord排序，获取事件
			if (c != null) {
				while (c.moveToNext()) {
					eventlist.add(eventGetEntityByCursorForMain(c, db));
				}
				c.close();
				return eventlist;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return eventlist;
		} finally {
			if(db.isOpen()){
				db.close();
			}
		}
		return eventlist;
	}

	/**
	 * wj_events comes first in these joins, so the event id is column 0 and its contents column 2;
	 * the remark text sits at position 32. Reminder fields fill a TimeBin only when day is neither
	 * -1 nor 0.
	 */
	private EventModel eventGetEntityByCursorForMain(Cursor cursor, SQLiteDatabase db) {
		EventModel em = new EventModel();
		em.setId(cursor.getInt(0));
		TimeBin bin = null ;
		int day = cursor.getInt(cursor.getColumnIndex("day"));
		if(day==-1 || day==0){
			bin = null ;
		}else{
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
		em.setE_contents(cursor.getString(2));
		em.setE_images(cursor.getString(cursor.getColumnIndex("images")));
		em.setE_audio(cursor.getString(cursor.getColumnIndex("audios")));
		em.setE_isimport(cursor.getInt(cursor.getColumnIndex("isimportant")));
		em.setE_isover(cursor.getInt(cursor.getColumnIndex("isover")));
		em.setE_isremidtime(cursor.getInt(cursor.getColumnIndex("isremind")));
		em.setE_isdelete(cursor.getInt(cursor.getColumnIndex("isdelete")));
		em.setE_inserttime(cursor.getInt(cursor.getColumnIndex("crt_time")));
		em.setOrderid(cursor.getInt(cursor.getColumnIndex("org_ord")));
		em.setI_ord(cursor.getInt(cursor.getColumnIndex("i_ord")));
		em.setO_ord(cursor.getInt(cursor.getColumnIndex("o_ord")));
		em.setUpd_time(cursor.getInt(cursor.getColumnIndex("upd_time")));
		em.setRemark(cursor.getInt(cursor.getColumnIndex("isremark")));
		try {
			em.setRemarkContent(cursor.getString(32));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return em;
	}

	/**
	 * 根据type_id 和是否删除状态 (1删除，0不删除)查询wj_events表的事件 给编辑界面使用
	 * 
	 * @param type_id
	 * @param deleteid
	 * @return
	 */
	public List<EventModel> querywj_eventsForEdit(int type_id, int deleteid) {
		// Reads wj_events alone, without reminders or remarks, ordered by org_ord descending; an
		// exception leaves the list as far as it got.
		List<EventModel> eventlist = new ArrayList<EventModel>();
		SQLiteDatabase db = getDb();
		try {
			// 解析出事件表
			Cursor c = db.query("wj_events", null, "t_id=?AND isdelete=?", new String[] { String.valueOf(type_id), String.valueOf(deleteid) }, null, null, "org_ord collate NOCASE DESC", null);// 按org_ord排序，获取事件
			if (c != null) {
				while (c.moveToNext()) {
					eventlist.add(eventGetEntityByCursorForEdit(c, db));// 每条事件
				}
				c.close();
				return eventlist;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return eventlist;
	}
	
	/**
	 * Maps a plain wj_events row by column name; no reminder is loaded, so the bin stays unset.
	 */
	private EventModel eventGetEntityByCursorForEdit(Cursor cursor, SQLiteDatabase db) {
		EventModel em = new EventModel();
		em.setId(cursor.getInt(cursor.getColumnIndex("id")));
		em.setType_id(cursor.getInt(cursor.getColumnIndex("t_id")));
		em.setE_contents(cursor.getString(cursor.getColumnIndex("contents")));
		em.setE_images(cursor.getString(cursor.getColumnIndex("images")));
		em.setE_audio(cursor.getString(cursor.getColumnIndex("audios")));
		em.setE_isimport(cursor.getInt(cursor.getColumnIndex("isimportant")));
		em.setE_isover(cursor.getInt(cursor.getColumnIndex("isover")));
		em.setE_isremidtime(cursor.getInt(cursor.getColumnIndex("isremind")));
		em.setE_isdelete(cursor.getInt(cursor.getColumnIndex("isdelete")));
		em.setE_inserttime(cursor.getInt(cursor.getColumnIndex("crt_time")));
		em.setOrderid(cursor.getInt(cursor.getColumnIndex("org_ord")));
		em.setI_ord(cursor.getInt(cursor.getColumnIndex("i_ord")));
		em.setO_ord(cursor.getInt(cursor.getColumnIndex("o_ord")));
		em.setUpd_time(cursor.getInt(cursor.getColumnIndex("upd_time")));
		em.setRemark(cursor.getInt(cursor.getColumnIndex("isremark")));
		return em;
	}

	/**
	 * 查找出原来数据内容
	 */
	public String queryid_content(int id) {
		// Returns the contents of the event, or an empty string when it is missing or the query
		// throws.
		SQLiteDatabase db = getDb();
		String content = "";
		try {
			Cursor c = db.query("wj_events", null, "id=?", new String[] { String.valueOf(id) }, null, null, null, null);
			if (c.moveToFirst()) {
				for (int i = 0; i < c.getCount(); i++) {
					content = c.getString(c.getColumnIndex("contents"));
				}
			}
			c.close();
		} catch (Exception e) {
		} finally {
			db.close();
		}
		return content;
	}

	/**
	 * 点击切换置顶View事件
	 * 
	 * @param eid
	 */
	public void updataEventFromTop(int eid, int orid, int type) {
		// Unpins an event and places it at the bottom of the pinned block. It is parked at 0
		// first; pinned rows below orid then move up one step, highest first and by id. The event
		// takes the lowest value read. Example: pinned at 7 with others at 6 and 5 gives 7 and 6
		// to those rows, and the event gets 5. With no lower pinned row it keeps orid and only
		// loses its pinned flag.
		SQLiteDatabase db = getDb();
		Cursor cur = db.rawQuery("select * from wj_events where t_id='" + type + "'" + " and isimportant='2' and isdelete='0' and org_ord<'" + orid + "' order by org_ord desc", null);
		String sql = "update wj_events set isimportant='1', org_ord=0 where id='" + eid + "'";
		db.execSQL(sql);
		if (cur != null) {
			if (cur.moveToFirst()) {
				db.beginTransaction();
				int minOrd = 0;
				do {
					int upnum = cur.getInt(cur.getColumnIndex("org_ord"));
					minOrd = upnum;
					int uuid = cur.getInt(cur.getColumnIndex("id"));
					String updatesql = "update wj_events set org_ord='" + (upnum + 1) + "' where id='" + uuid + "'";
					db.execSQL(updatesql);
				} while (cur.moveToNext());
				if (minOrd != -1) {
					String uptopsql = "update wj_events set isimportant='1', org_ord='" + minOrd + "' where id='" + eid + "'";
					db.execSQL(uptopsql);
				}
				db.setTransactionSuccessful();
				db.endTransaction();
			} else {
				String uptopsql = "update wj_events set isimportant='1', org_ord='" + orid + "' where id='" + eid + "'";
				db.execSQL(uptopsql);
			}
			cur.close();
		}
		db.close();
	}

	/**
	 * 排序单个置顶View事件
	 * 
	 * @param chanePosition
	 * @param modelList
	 * @param changeType
	 */
	public void updataEventToTop(int chanePosition, List<EventModel> modelList, int changeType) {
		// Renumbers indexes 0 through chanePosition to count - i and writes each model's pinned
		// flag in one transaction, so the caller's reordered list becomes the stored order of the
		// top rows. Example: 5 rows and chanePosition 2 give 5, 4 and 3.
		SQLiteDatabase db = getDb();
		int count = modelList.size();// 列表数量
		int min = 0;
		int max = chanePosition;
		db.beginTransaction();
		for (int i = min; i <= max; i++) {
			System.out.println("排序个数    "+i);
			db.execSQL("update wj_events set org_ord='" + (count - i) + "', isimportant='" + modelList.get(i).getE_isimport() + "' where id='" + modelList.get(i).getId() + "'" + "and t_id='"
					+ modelList.get(i).getType_id() + "'");
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * 多次批量切换upe_typeid
	 * @param updateeid 需要被修改id
	 * @param changetypeid 切换ID
	 * @param currttypeid 当前类别ID
	 * @param orid 拖动前的order
	 */

	public void updateTypeForEvent(int updateeid, int changetypeid, int currttypeid, int orid) {
		// Moves an event to another category in three steps: close its gap in the old category,
		// raise the new category's pinned rows by one, then put the event just below them.
		SQLiteDatabase db = getDb();
		// 1.把原先的在当前之后的排序更新
		Cursor c = db.rawQuery("select * from wj_events where org_ord>'" + orid + "'" + "and t_id='" + currttypeid + "' order by org_ord asc", null);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					int upnum = c.getInt(c.getColumnIndex("org_ord"));// 升级顶下当前的位置
					int updatenum = upnum - 1;
					db.execSQL("update wj_events set org_ord='" + updatenum + "' where org_ord='" + upnum + "' and t_id='" + currttypeid + "'");// 升级update数据
				} while (c.moveToNext());
			}
			c.close();
		}
		//2.查找最后一个未完成的数字
		Cursor cur = db.query("wj_events", null, "t_id=? and isdelete=?", new String[] { changetypeid + "", "0" }, null, null, null);
		int numrow = 0;// 插入的开始排序
		if (cur != null) {
			numrow = cur.getCount() + 1;// 最后一行的order数字
			cur.close();
		}
		//3.查找该类别Tab中置顶事件的数量
		Cursor cursor = db.rawQuery("select * from wj_events where isimportant='" + DBManager.IMPORT_YES + "'and t_id='" + changetypeid + "' and isdelete='0' order by org_ord desc", null);
		int topnum = 0;// 置顶事件的数量
		if (cursor != null) {
			topnum = cursor.getCount();
			if (cursor.moveToFirst()) {
				do {
					int upnum = cursor.getInt(cursor.getColumnIndex("org_ord"));// 升级顶下当前的位置
					int updatenum = upnum + 1;
					db.execSQL("update wj_events set org_ord='" + updatenum + "' where org_ord='" + upnum + "' and t_id='" + changetypeid + "'");// 升级update数据
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		try {
			// numrow - topnum is the slot just below the raised pinned block. Example: 5 live rows
			// with pinned at 4 and 5 turn those into 5 and 6, and the event gets 6 - 2 = 4.
			db.execSQL("update wj_events set t_id='" + changetypeid + "', org_ord ='" + (numrow - topnum)+ "' where id='" + updateeid + "'");
		} catch (Exception e) {
			Util.SysOut(" DBut>" + e.getMessage());
		}
		db.close();
	}

	/**
	 * 根据Id查询事件重要标志
	 */
	public boolean queryId_imp(int id) {
		// True only when isimportant is 1; a pinned row (2) and an unknown id both give false.
		SQLiteDatabase db = getDb();
		boolean impfalge = false;
		try {
			Cursor c = db.query("wj_events", null, "id=?", new String[] { String.valueOf(id) }, null, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					for (int i = 0; i < c.getCount(); i++) {
						int impid = c.getInt(c.getColumnIndex("isimportant"));
						if (impid == 1) {
							impfalge = true;
						} else {
							impfalge = false;
						}
					}
				}
			}
			c.close();
		} catch (Exception e) {
		} finally {
			db.close();
		}
		return impfalge;
	}

	/**
	 * 查询按照type类别查询所有事件数
	 * 
	 * @param typeid
	 * @return
	 */
	public int querycountnumevent(int typeid) {
		// Number of live events in one category; 0 when the query throws.
		SQLiteDatabase db = getDb();
		int numcount = 0;
		try {
			Cursor c = db.rawQuery("select count(*) from wj_events where t_id=? and isdelete=0", new String[] { String.valueOf(typeid) });
			if (c != null) {
				if (c.moveToFirst()) {
					numcount = c.getInt(0);
				}
				c.close();
			}
		} catch (Exception e) {
		} finally {
			db.close();
		}
		return numcount;
	}

	/**
	 * 根据插入时间返回事件ID
	 */
	public int querywj_eventsId_Time(int inserttime) {
		// Uses crt_time as a lookup key; when several rows share it the last id read wins, and -1
		// means none.
		SQLiteDatabase db = getDb();
		int id = -1;
		Cursor c = db.query("wj_events", null, "crt_time=?", new String[] { String.valueOf(inserttime) }, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				id = c.getInt(c.getColumnIndex("id"));
			}
			c.close();
			db.close();
			return id;
		}
		db.close();
		return id;
	}

	/**
	 * 查询重要事件
	 */
	public List<EventModel> querywj_eventsImport(int importid) {
		// Live events with the given isimportant value across all categories, newest upd_time
		// first; each row triggers a reminder query in eventGetEntityByCursor.
		List<EventModel> eventimplist = new ArrayList<EventModel>();
		SQLiteDatabase db = getDb();
		Cursor c = db.query("wj_events", null, "isimportant=? AND isdelete=?", new String[] { String.valueOf(importid), "0" }, null, null, "upd_time collate NOCASE DESC", null);// 按upd_time排序，获取事件
		if (c != null) {
			while (c.moveToNext()) {
				eventimplist.add(eventGetEntityByCursor(c, db));// 每条事件
			}
			c.close();
			db.close();
			return eventimplist;
		}
		db.close();
		return null;
	}

	/**
	 * 查询已经完成事件
	 */
	public List<EventModel> querywj_eventsOver(int overid) {
		// Events with the given isover value across all categories, newest upd_time first.
		List<EventModel> eventoverlist = new ArrayList<EventModel>();
		SQLiteDatabase db = getDb();
		Cursor c = db.query("wj_events", null, "isover=?", new String[] { String.valueOf(overid) }, null, null, "upd_time collate NOCASE DESC", null);// 按upd_time排序，获取事件
		if (c != null) {
			while (c.moveToNext()) {
				eventoverlist.add(eventGetEntityByCursor(c, db));// 每条事件
			}
			c.close();
			db.close();
			return eventoverlist;
		}
		db.close();
		return null;
	}

	/**
	 * 查询事件图片数据
	 */
	public String queryeventsimg(int eid) {
		// Returns the stored image path string of the event; an unknown id gives an empty string.
		SQLiteDatabase db = getDb();
		String imgfiles = "";
		Cursor c = db.query("wj_events", null, "id=?", new String[] { String.valueOf(eid) }, null, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				imgfiles = c.getString(c.getColumnIndex("images"));
			}
			c.close();
			db.close();
			return imgfiles;
		}
		db.close();
		return null;
	}

	/**
	 * 查询事件语音文件
	 */
	public String queryeventsaudio(int eid) {
		// Returns the stored recording path string of the event; an unknown id gives an empty
		// string.
		SQLiteDatabase db = getDb();
		String audiofiles = "";
		Cursor c = db.query("wj_events", null, "id=?", new String[] { String.valueOf(eid) }, null, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				audiofiles = c.getString(c.getColumnIndex("audios"));
			}
			c.close();
			db.close();
			return audiofiles;
		}
		db.close();
		return null;
	}

	/**
	 * 根据插入时间返回事件Order
	 */
	public int querywj_eventsOrderid_Time(int inserttime) {
		// Looks up org_ord by creation time; the last match wins and -1 means none.
		SQLiteDatabase db = getDb();
		int oid = -1;
		Cursor c = db.query("wj_events", null, "crt_time=?", new String[] { String.valueOf(inserttime) }, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				oid = c.getInt(c.getColumnIndex("org_ord"));
			}
			c.close();
			db.close();
			return oid;
		}
		db.close();
		return oid;
	}
	/**
	 * 根据事件id返回事件Order
	 */
	public int queryOrderIdByEventId(int id){
		// org_ord of one event by id, or -1 when it is missing.
		SQLiteDatabase db = getDb();
		int oid = -1;
		Cursor c = db.query("wj_events", null, "id=?", new String[] { String.valueOf(id) }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()){
				oid = c.getInt(c.getColumnIndex("org_ord"));
			}
			c.close();
		}
		db.close();
		return oid;
	}
	/**
	 * 根据完成状态返回事件数量
	 */
	public int querywj_eventsoverconut(int overid) {
		// The count is written only inside the loop, so no matching row gives -1 rather than 0;
		// three rows give 3.
		SQLiteDatabase db = getDb();
		int oid = -1;
		Cursor c = db.query("wj_events", null, "isover=?", new String[] { String.valueOf(overid) }, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				oid = c.getCount();
			}
			c.close();
			db.close();
			return oid;
		}
		db.close();
		return oid;
	}

	/**
	 * 根据重要标志 返回事件数量
	 */
	public int querywj_eventsimportconut(int impid) {
		// Live rows with the given isimportant value; no match gives -1, as in
		// querywj_eventsoverconut.
		SQLiteDatabase db = getDb();
		int oid = -1;
		Cursor c = db.query("wj_events", null, "isimportant=? AND isdelete=?", new String[] { String.valueOf(impid), "0" }, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				oid = c.getCount();
			}
			c.close();
			db.close();
			return oid;
		}
		db.close();
		return oid;
	}

	/**
	 * Maps a plain wj_events row by name and attaches its reminder through the overload that
	 * reuses db. The bin is never null; it stays at its defaults when the event has no reminder.
	 */
	private EventModel eventGetEntityByCursor(Cursor cursor, SQLiteDatabase db) {
		EventModel em = new EventModel();
		em.setId(cursor.getInt(cursor.getColumnIndex("id")));
		TimeBin bin =new TimeBin();//解析提醒数据
		queryReindsByEventId(em.getId(), bin, db);
		em.setBin(bin);
		em.setType_id(cursor.getInt(cursor.getColumnIndex("t_id")));
		em.setE_contents(cursor.getString(cursor.getColumnIndex("contents")));
		em.setE_images(cursor.getString(cursor.getColumnIndex("images")));
		em.setE_audio(cursor.getString(cursor.getColumnIndex("audios")));
		em.setE_isimport(cursor.getInt(cursor.getColumnIndex("isimportant")));
		em.setE_isover(cursor.getInt(cursor.getColumnIndex("isover")));
		em.setE_isremidtime(cursor.getInt(cursor.getColumnIndex("isremind")));
		em.setE_isdelete(cursor.getInt(cursor.getColumnIndex("isdelete")));
		em.setE_inserttime(cursor.getInt(cursor.getColumnIndex("crt_time")));
		em.setOrderid(cursor.getInt(cursor.getColumnIndex("org_ord")));
		em.setI_ord(cursor.getInt(cursor.getColumnIndex("i_ord")));
		em.setO_ord(cursor.getInt(cursor.getColumnIndex("o_ord")));
		em.setUpd_time(cursor.getInt(cursor.getColumnIndex("upd_time")));
		em.setRemark(cursor.getInt(cursor.getColumnIndex("isremark")));
		return em;
	}
	
	/**
	 * 恢复操作
	 * 
	 * @param model
	 */
	public void resumeOperate(EventModel model) {
		// Undoes a delete or a change of finished state using the model's earlier order id. It
		// first reads the row's current delete flag, finished flag, category and org_ord, then
		// counts the block limits of the category. The event is placed back inside the block that
		// fits its state and its alarm is re-sent or cleared.
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		Cursor cursor = db.query("wj_events", null, "id=?", new String[] { model.getId() + "" }, null, null, null);
		if (cursor == null) {db.close();return;}
		int currtIsDelete = 0;// 被删除的状态(0不删除，1删除)
		int currtOrid = -2;// 当前Order
		int currtIsComplete = 1;// 被完成的状态(0不完成，1完成)
		int typeId = -1;// 类别ID
		if (cursor.moveToFirst()) {
			currtIsDelete = cursor.getInt(cursor.getColumnIndex("isdelete"));// 当恢复的isdelete(0不删除，1删除)
			currtIsComplete = cursor.getInt(cursor.getColumnIndex("isover"));
			typeId = cursor.getInt(cursor.getColumnIndex("t_id"));
			currtOrid = cursor.getInt(cursor.getColumnIndex("org_ord"));//当前order排序
			cursor.close();
		}
		// Stops when the stored category differs from the model's, including when the row is
		// missing and typeId stays -1.
		if(typeId != model.getType_id()){
			db.close();
			return;
		}
		// 默认是插入第一行
		int ord = model.getOrderid();// 默认恢复数据的位置为之前删除的位置
		// 1.查询比该事件最大的顺序 最后插入第一个
		int completeMaxOrd = model.getOrderid();
		// Live finished rows occupy 1..F, so F (completeMaxOrd) is the top of the finished block.
		Cursor cursor2 = db.rawQuery("select count(*) from wj_events where isdelete=0 and isover=1 and t_id='" + model.getType_id() + "'", null);	
		if (cursor2 != null) {
			if (cursor2.moveToFirst()) {
				completeMaxOrd = cursor2.getInt(0);// 已经完成的事件最大位置
			}
		}
		// Rows with isimportant 1 are the finished plus normal rows, so this count N is the top of
		// the normal block; cursor2 is read again to take F as its lower limit.
		Cursor cursor3 = db.rawQuery("select count(*) from wj_events where isdelete=0 and isimportant=1 and t_id='" + model.getType_id() + "'", null);
		int noImportandNoCompleteMax = model.getOrderid();// 不是重要的最大位置
		int noImportandNoCompleteMin = model.getOrderid();
		if (cursor3 != null) {
			if (cursor3.moveToFirst()) {
				noImportandNoCompleteMax = cursor3.getInt(0);// 不是重要的最大位置
				noImportandNoCompleteMin = cursor2.getInt(0);
			}
		}
		// All live rows give T, the top of the pinned block, with N from cursor3 as its lower
		// limit. Layout: finished 1..F, normal F+1..N, pinned N+1..T.
		Cursor cursor4 = db.rawQuery("select count(*) from wj_events where isdelete=0 and t_id='" + model.getType_id() + "'", null);
		int topMax = model.getOrderid();// 置顶的最大位置
		int topMin = model.getOrderid();
		if (cursor4 != null) {
			if (cursor4.moveToFirst()) {
				topMax = cursor4.getInt(0);// 置顶的最大位置
				topMin = cursor3.getInt(0);
			}
		}
		try {
			cursor2.close();
			cursor3.close();
			cursor4.close();
		} catch (Exception e) {
		}

		System.out.println(completeMaxOrd + "    " + noImportandNoCompleteMax + "   " + noImportandNoCompleteMin + "    " + topMax + "  " + topMin);
		// A restored row is not counted yet, so each limit is raised by one. Example: F=3, N=7,
		// T=10 and a pinned row with stored order 15 gets 11; stored 5 gets 8; stored 9 stays 9.
		if (currtIsDelete == EVENT_DELETE) {
			//已完成Tab恢复
			if (model.getE_isover() == 1) {
				if (model.getOrderid() > completeMaxOrd + 1) {
					ord = completeMaxOrd + 1;// 如果恢复的数据前面的数据被删除，就恢复为放在已经完成首位(可能存在已完成首位所在Tab)
				} else {
					ord = model.getOrderid();// 一般直接恢复到删除挂起的位置
				}
			}
			//重要Tab恢复
			if (model.getE_isover() == 0 && model.getE_isimport() == 1) {
				if (model.getOrderid() > noImportandNoCompleteMax + 1) {
					ord = noImportandNoCompleteMax + 1;// 如果恢复的数据前面的数据被删除，就恢复为放在重要首位(可能存在重要Tab首位所在Tab)
				} else if (model.getOrderid() < noImportandNoCompleteMin + 1) {
					ord = noImportandNoCompleteMin + 1;
				} else {
					ord = model.getOrderid();// 一般直接恢复到删除挂起的位置
				}
			}
			//置顶Tab恢复
			if (model.getE_isover() == 0 && model.getE_isimport() == 2) {
				if (model.getOrderid() > topMax + 1) {
					ord = topMax + 1;// 如果恢复的数据前面的数据被删除，就恢复为放在置顶首位(可能存在置顶Tab首位所在Tab)
				} else if (model.getOrderid() < topMin + 1) {
					ord = topMin + 1;
				} else {
					ord = model.getOrderid();// 一般直接恢复到删除挂起的位置
				}
			}
			// wj_events执行 重新梳理排序
			Cursor c = db.rawQuery("select * from wj_events where t_id='" + typeId + "' and org_ord>='" + ord + "' order by org_ord desc", null);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						int upnum = c.getInt(c.getColumnIndex("org_ord"));// 升级顶下当前的位置
						int updatenum = upnum + 1;
						db.execSQL("update wj_events set org_ord='" + updatenum + "' where org_ord='" + upnum + "' and t_id='" + typeId + "'");// 升级update数据
					} while (c.moveToNext());
				}
				c.close();
			}
			// wj_events执行恢复 更新已完成和已删除表示
			db.execSQL("update wj_events set isover='" + model.getE_isover() + "', isdelete='" + model.getE_isdelete() + "', org_ord='" + ord + "' where id='" + model.getId() + "'");
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			Util.sendAlarm(WeijiApplication.getApplication(), model.getBin());
		} else {
			// 非删除的操作
			if (currtIsComplete == model.getE_isover()) {
				//1. 重要到不重要
				//2. 普通到重要
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
				return;
			} else if (currtIsComplete == EVENT_FINISH) {
				//已完成到未完成
				//1. 已完成到普通
				//2. 已完成到重要
				if (model.getE_isover() == EVENT_NOT_FINISH && model.getE_isimport() == IMPORT_NO) {
					// This row is still counted among the live rows, so the limits are used
					// without the plus one; the row is clamped into the normal block F..N or the
					// pinned block N..T and moved there by updateEventSequence.
					if (model.getOrderid() > noImportandNoCompleteMax) {
						ord = noImportandNoCompleteMax;//在重要之后
					} else if (model.getOrderid() < noImportandNoCompleteMin) {
						ord = noImportandNoCompleteMin;
					} else {
						ord = model.getOrderid();
					}
				}
				if (model.getE_isover() == EVENT_NOT_FINISH && model.getE_isimport() == IMPORT_YES) {
					if (model.getOrderid() > topMax) {
						ord = topMax;
					} else if (model.getOrderid() < topMin) {
						ord = topMin;
					} else {
						ord = model.getOrderid();
					}
				}
				updateEventSequence(currtOrid, ord, typeId, db);
				db.execSQL("update wj_events set isover='" + model.getE_isover() + "', isdelete='" + model.getE_isdelete() + "', org_ord='" + ord + "', isimportant='" + model.getE_isimport() + "' where id='"
						+ model.getId() + "'");
				Util.sendAlarm(WeijiApplication.getApplication(), model.getBin());
			}
			if (currtIsComplete == EVENT_NOT_FINISH) {
				//未完成到已完成
				//1. 普通到已完成
				//2. 重要到已完成
				if (model.getE_isover() == EVENT_FINISH) {
					// Returning to the finished block, the row goes to its old slot or to F + 1
					// when that slot now lies above the finished rows.
					if (model.getOrderid() > completeMaxOrd + 1) {
						ord = completeMaxOrd + 1;// 如果恢复的数据前面的数据被删除，就恢复为放在已经完成首位(可能存在已完成首位所在Tab)
					} else {
						ord = model.getOrderid();// 一般直接恢复到删除挂起的位置
					}
				}
				updateEventSequence(currtOrid, ord, typeId, db);
				db.execSQL("update wj_events set isover='" + model.getE_isover() + "', isdelete='" + model.getE_isdelete() + "', org_ord='" + ord + "', isimportant='" + model.getE_isimport() + "' where id='"
						+ model.getId() + "'");
				// A finished event keeps no pending alarm.
				Util.clearAlarmForEvent(WeijiApplication.getApplication(), model.getBin());
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 提醒添加到数据新表生成
	 * 
	 * @param eid
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param min
	 * @param crt_time
	 * @return
	 */
	public boolean insertE_Reminds_st(int eid, int year, int month, int day, int hour, int min, int crt_time, String remind_rate, String status) {
		// Inserts a reminder row without removing existing ones, so an event can end up with
		// several; returns whether insert produced a row id.
		SQLiteDatabase db = getDb();
		boolean b;
		try {
			// 需要添加到数据库的数据
			ContentValues cv = new ContentValues();
			cv.put("e_id", eid);
			cv.put("year", year);
			cv.put("month", month);
			cv.put("day", day);
			cv.put("hour", hour);
			cv.put("minute", min);
			cv.put("status", status);
			cv.put("remind_rate", remind_rate);
			cv.put("crt_time", crt_time);
			long insert = db.insert("wj_reminds_st", null, cv);
			if (insert != -1) {
				b = true;
			} else {
				b = false;
			}
		} catch (Exception e) {
			Util.SysOut(" DBiRemindst>" + e.getMessage());
			b = false;
		} finally {
			db.close();
		}
		return b;
	}

	/**
	 * 删除现有事件ID提醒
	 * 
	 * @param eid
	 * @return
	 */
	private boolean deleteE_Reminds_st(int eid) {
		// Deletes every wj_reminds_st row of the event on its own handle.
		SQLiteDatabase db = getDb();
		db.execSQL("delete from wj_reminds_st where e_id='" + eid + "'");// 删除
		db.close();
		return true;
	}

	/**
	 * 根据事件ID查询数据新提醒数据库
	 * 
	 * @param eid
	 * @return
	 */
	public List<E_Reminds_st> queryE_Reminds_st(int eid) {
		// Null when the event has no reminder rows or the query throws; otherwise one entry per
		// row.
		List<E_Reminds_st> E_Reminds_stlist = null;
		SQLiteDatabase db = getDb();
		try {
			Cursor c = db.query("wj_reminds_st", null, "e_id=?", new String[] { String.valueOf(eid) }, null, null, null, null);
			if (c.moveToFirst()) {
				E_Reminds_stlist = new ArrayList<E_Reminds_st>();
				for (int i = 0; i < c.getCount(); i++) {
					E_Reminds_stlist.add(e_Reminds_stlistGetEntityByCursor(c));
					c.moveToNext();
				}
			}
			c.close();
		} catch (Exception e) {
			return null;
		} finally {
			db.close();
		}
		return E_Reminds_stlist;
	}

	/**
	 * Maps a wj_reminds_st row by column name, with remind_rate and status read as strings.
	 */
	private E_Reminds_st e_Reminds_stlistGetEntityByCursor(Cursor cursor) {
		E_Reminds_st rest = new E_Reminds_st();
		rest.setId(cursor.getInt(cursor.getColumnIndex("id")));
		rest.setE_id(cursor.getInt(cursor.getColumnIndex("e_id")));
		rest.setYear(cursor.getInt(cursor.getColumnIndex("year")));
		rest.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
		rest.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
		rest.setDay(cursor.getInt(cursor.getColumnIndex("day")));
		rest.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
		rest.setCrt_time(cursor.getInt(cursor.getColumnIndex("crt_time")));
		rest.setRemind_rate(cursor.getString(cursor.getColumnIndex("remind_rate")));
		rest.setStatus(cursor.getString(cursor.getColumnIndex("status")));
		return rest;
	}

	/**
	 * 拖动排序功能
	 * 
	 * @param oldId
	 *            点击事件之前的位置
	 * @param newId
	 *            点击事件之后的位置
	 * @return
	 */
	// 更新数据顺序Type
	public boolean updateTypeSequence(int oldId, int newId) {
		// Moves a category from ord oldId to newId: it is parked at 0, the categories in between
		// shift one step toward the old slot, then the parked row takes newId. Example: 5 to 2
		// gives 4 to 5, 3 to 4, 2 to 3 and then 0 to 2. Categories start at ord 1, so 0 works as
		// the parking value.
		SQLiteDatabase db = getDb();
		try {
			String sql = "update wj_type set ord=0 where ord='" + oldId + "'";
			db.execSQL(sql);
			int numcount = newId - oldId;
			if (numcount < 0) {
				// Moving up the list walks downward from oldId - 1 so each number is free before a
				// row moves into it; the other branch walks upward for the same reason.
				for (int i = oldId - 1; i >= newId; i--) {
					int inum = i + 1;
					String sql2 = "update wj_type set ord='" + inum + "' where ord='" + i + "'";
					db.execSQL(sql2);
				}
				String sql22 = "update wj_type set ord='" + newId + "' where ord=0";
				db.execSQL(sql22);
			} else {
				for (int j = oldId + 1; j <= newId; j++) {
					int jnum = j - 1;
					String sql3 = "update wj_type set ord='" + jnum + "' where ord='" + j + "'";
					db.execSQL(sql3);
				}
				String sql33 = "update wj_type set ord='" + newId + "'  where ord=0";
				db.execSQL(sql33);
			}
		} catch (Exception e) {
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	// 事件重复调用更新数据顺序Event
	public boolean updateEventSequence(int oldId, int newId, int typeid, SQLiteDatabase db) {
		// Same parking move as updateTypeSequence for the events of one category. It runs on the
		// caller's handle and inside the caller's transaction, and neither opens nor closes the
		// database. Returns false when a statement throws.
		boolean b = false ;
		try {
			// 1. oldId位置 置为0
			db.execSQL("update wj_events set org_ord=0 where org_ord='" + oldId + "'" + "and t_id='" + typeid + "'");
			// 2.查看oldId和最后一个的大小
			int numcount = newId - oldId;
			if (numcount < 0) {
				for (int i = oldId - 1; i >= newId; i--) {
					int inum = i + 1;
					db.execSQL("update wj_events set org_ord='" + inum + "' where org_ord='" + i + "'" + "and t_id='" + typeid + "'");
				}
				db.execSQL("update wj_events set org_ord='" + newId + "' where org_ord=0 and t_id='" + typeid + "'");
			} else {
				for (int j = oldId + 1; j <= newId; j++) {
					int jnum = j - 1;
					db.execSQL("update wj_events set org_ord='" + jnum + "' where org_ord='" + j + "'" + "and t_id='" + typeid + "'");
				}
				db.execSQL("update wj_events set org_ord='" + newId + "'  where org_ord=0 and t_id='" + typeid + "'");
			}
			b = true ;
		} catch (Exception e) {

		}
		return b;
	}
	
	/**
	 * 拖动排序功能
	 * 
	 * @param oldId
	 *            点击事件之前的位置
	 * @param newId
	 *            点击事件之后的位置
	 */
	// 更新数据顺序Event
	public boolean updateEventSequence(int oldId, int newId, int typeid) {
		// Same move as the overload above on a handle of its own, closed before returning.
		SQLiteDatabase db = getDb();
		try {
			// 1. oldId位置 置为0
			db.execSQL("update wj_events set org_ord=0 where org_ord='" + oldId + "'" + "and t_id='" + typeid + "'");
			db.beginTransaction();
			// 2.查看oldId和最后一个的大小
			int numcount = newId - oldId;
			if (numcount < 0) {
				for (int i = oldId - 1; i >= newId; i--) {
					int inum = i + 1;
					db.execSQL("update wj_events set org_ord='" + inum + "' where org_ord='" + i + "'" + "and t_id='" + typeid + "'");
				}
				db.execSQL("update wj_events set org_ord='" + newId + "' where org_ord=0 and t_id='" + typeid + "'");
			} else {
				for (int j = oldId + 1; j <= newId; j++) {
					int jnum = j - 1;
					db.execSQL("update wj_events set org_ord='" + jnum + "' where org_ord='" + j + "'" + "and t_id='" + typeid + "'");
				}
				db.execSQL("update wj_events set org_ord='" + newId + "'  where org_ord=0 and t_id='" + typeid + "'");
			}
		} catch (Exception e) {
			return false;
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
		return true;
	}

	/**
	 * 完成 或者 回退按钮 事件
	 * @param completeId
	 * @param eId
	 */
	public void updateEventComplete(int completeId, int eId) {
		// Sets only the finished flag; org_ord is not changed.
		SQLiteDatabase db = getDb();
		db.execSQL("update wj_events set isover='" + completeId + "' " + "where id='" + eId +"'");
		db.close();
	}
	/**
	 * 切换事件的Type类别，更新原Type下事件的排序
	 * 
	 * @param typenewid
	 * @param Id
	 * @param orid
	 * @param typeoldid
	 * @return
	 */
	public boolean MoveEventTpye(int typenewid, int Id, int orid, int typeoldid) {
		// Moves an event into another category and closes the gap it leaves. The count is taken
		// after t_id changes, so it includes the moved row and any deleted rows of the new
		// category. Example: 4 rows already there give 5, and the event gets org_ord 6.
		SQLiteDatabase db = getDb();
		try {
			db.execSQL("update wj_events set t_id='" + typenewid + "' where id='" + Id + "'");
			Cursor cur = db.query("wj_events", null, "t_id=?", new String[] { String.valueOf(typenewid) }, null, null, null);
			int numrow = cur.getCount() + 1;// 最后一行的order
			db.execSQL("update wj_events set org_ord='" + numrow + "' where id='" + Id + "'");
			// 把原先Type的数据更新
			Cursor c = db.rawQuery("select * from wj_events where org_ord>'" + orid + "'" + "and t_id='" + typeoldid + "' order by org_ord asc", null);
			if (c != null) {
				while (c.moveToNext()) {
					int upnum = c.getInt(c.getColumnIndex("org_ord"));// 升级顶下当前的位置
					int updatenum = upnum - 1;
					db.execSQL("update wj_events set org_ord='" + updatenum + "' where org_ord='" + upnum + "'" + "and t_id='" + typeoldid + "'");// 升级update数据
				}
			}
			cur.close();
			c.close();
		} catch (Exception e) {
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	/**
	 * update更新事件和提醒时间u_time字段数据
	 * 
	 * @param utime
	 * @param ID
	 * @return
	 */
	public boolean Update_EventU_time(int utime, int ID) {
		// Sets upd_time of one event, the key that the wastebasket and several lists sort on.
		SQLiteDatabase db = getDb();
		try {
			db.execSQL("update wj_events set upd_time='" + utime + "'" + " where id='" + ID + "'");// u_time排序
		} catch (Exception e) {
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	public void createType() {
		
	}

	/**
	 * Inserts one recommended-app row and returns the new row id, or -1 when insert fails.
	 */
	public long inserttuijian(String id, String appclassuid, String appname, String appicon, String appdown, String appcompany, String appclassname, String applink, String appsort) {
		SQLiteDatabase db = getDb();
		ContentValues cv = new ContentValues();
		cv.put(T_PART_ID, id);
		cv.put(T_PART_APPCLASSUID, appclassuid);
		cv.put(T_PART_APPNAME, appname);
		cv.put(T_PART_APPICON, appicon);
		cv.put(T_PART_APPDOWN, appdown);
		cv.put(T_PART_APPCOMPANY, appcompany);
		cv.put(T_PART_APPCLASSNAME, appclassname);
		cv.put(T_PART_APPLINK, applink);
		cv.put(T_PART_APPSORT, appsort);

		return db.insert(T_Name, null, cv);
	}

	/**
	 * Reads every recommended-app row using the columns from getColums; null only when the query
	 * gives no cursor.
	 */
	public List<TuiJianModel> selecttuijian() {
		SQLiteDatabase db = getDb();
		List<TuiJianModel> PartList = new ArrayList<TuiJianModel>();
		Cursor cursor = db.query(T_Name, getColums(), null, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				PartList.add(GetEntityByCursor(cursor));
			}
			cursor.close();
			return PartList;
		}
		return null;
	}

	/**
	 * Maps a row by the T_PART_ column names; every value is read as a string.
	 */
	private TuiJianModel GetEntityByCursor(Cursor cursor) {
		TuiJianModel part = new TuiJianModel();
		part.setId(cursor.getString(cursor.getColumnIndex(T_PART_ID)));
		part.setAppclassuid(cursor.getString(cursor.getColumnIndex(T_PART_APPCLASSUID)));
		part.setAppname(cursor.getString(cursor.getColumnIndex(T_PART_APPNAME)));
		part.setAppicon(cursor.getString(cursor.getColumnIndex(T_PART_APPICON)));
		part.setAppdown(cursor.getString(cursor.getColumnIndex(T_PART_APPDOWN)));
		part.setAppcompany(cursor.getString(cursor.getColumnIndex(T_PART_APPCOMPANY)));
		part.setAppclassname(cursor.getString(cursor.getColumnIndex(T_PART_APPCLASSNAME)));
		part.setApplink(cursor.getString(cursor.getColumnIndex(T_PART_APPLINK)));
		part.setSort(cursor.getString(cursor.getColumnIndex(T_PART_APPSORT)));
		return part;
	}

	/**
	 * Builds a new array on each call, so changing the result does not affect later calls.
	 */
	public String[] getColums() {
		String[] columns = { T_PART_ID, T_PART_APPCLASSUID, T_PART_APPNAME, T_PART_APPICON, T_PART_APPDOWN, T_PART_APPCOMPANY, T_PART_APPCLASSNAME, T_PART_APPLINK, T_PART_APPSORT };
		return columns;
	}
	/**
	 * Removes every recommended-app row.
	 */
	public void deletetabletuijian(){
		SQLiteDatabase db = getDb();
		db.execSQL("delete from tuijianapp");
	}
}
