/*
 * Defines the SQLite schema of weiji.db as CREATE TABLE strings and builds it. onCreate creates
 * every table and then seeds dream, event and world cup rows; onUpgrade adds the contact and world
 * cup tables for databases at version 2 or 3. A single static instance is handed out by
 * getInstance, which DBManager uses. The world cup seed array in Constant is cleared at the end of
 * onCreate, so insertWorldCupEvent has to run before that happens.
 */
package com.evbevan.weiji.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evbevan.weiji.R;
import com.evbevan.weiji.WeijiApplication;
import com.evbevan.weiji.tool.Constant;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "weiji.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored older version on
	 * the next open.
	 */
	private static final int DATABASE_VERSION = 4;
	// 添加梦想的表

	private static final String TABLE_DREAM = "create table dreamTable"
			+ "(d_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "d_content text)";

	/**
	 * 内容分类
	 */
	private static final String TABLE_WJ_TYPE = "create table wj_type"
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "name VARCHAR not null," + "crt_time INTEGER NOT NULL ,"
			+ "ord INTEGER not null," + "type INTEGER)";

	/**
	 * 一级项
	 */
	private static final String TABLE_WJ_EVENTS = "create table wj_events"
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "t_id INTEGER references wj_type(id),"
			+ "contents VARCHAR," + "uid INTEGER," + "r_time INTEGER,"
			+ "rid INTEGER," + "images VARCHAR," + "audios VARCHAR,"
			+ "isimportant INTEGER NOT NULL," + "isover INTEGER NOT NULL, "
			+ "isremind INTEGER NOT NULL," +

			"isdelete INTEGER NOT NULL," + "isremark INTEGER NOT NULL,"
			+ "org_ord INTEGER NOT NULL," + "o_ord  INTEGER," +

			"i_ord INTEGER," + "upd_time INTEGER," + "crt_time INTEGER NOT NULL"
			+ ")";

	/**
	 * Each remark row points at its event through e_id, which cannot be null.
	 */
	private static final String TABLE_WJ_REMARKS = "CREATE TABLE wj_remarks"
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "e_id INTEGER NOT NULL references wj_events(id),"
			+ "contents VARCHAR," +

			"crt_time INTEGER NOT NULL" + ")";
	/**
	 * 天然形态
	 */
	private static final String TABLE_WJ_REMINDS = "CREATE TABLE wj_reminds"
			+ "(id INTEGER  PRIMARY KEY AUTOINCREMENT,"
			+ "e_id INTEGER NOT NULL references wj_events(id),"
			+ "remind_type INTEGER NOT NULL," + "remind_date VARCHAR,"
			+ "remind_rate VARCHAR," +

			"crt_time INTEGER NOT NULL" + ")";
	/**
	 * 状态形态
	 */
	private static final String TABLE_WJ_REMINDS_ST = "CREATE TABLE wj_reminds_st"
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "e_id INTEGER NOT NULL references wj_events(id),"

			+ "year INTEGER NOT NULL,"
			+ "month INTEGER NOT NULL,"
			+ "day INTEGER NOT NULL,"
			+ "hour INTEGER NOT NULL,"
			+ "minute INTEGER NOT NULL,"
			+ "status VARCHAR NOT NULL,"
			+ "voice text,isvalid text,"
			+ "remind_rate VARCHAR NOT NULL," +

			"crt_time text NOT NULL" + ")";

	// 添加推荐应用表
	private static final String TABLE_APP_RECOMMEND = "create table if not exists tuijianapp"
			+ "(id INTEGER ,"
			+ "appclassuid varchar(50), "
			+ "appname varchar(50),"
			+ "appicon varchar(200),"
			+ "appdown varchar(300), "
			+ "appcompany varchar(500)," +

			"appclassname varchar(100)," + "applink varchar(100),"
			+ "appsort varchar(100))";

	// 添加联系人表
	private static final String TABLE_CONTACT = "create table contactTable"
			+ "(d_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "c_photo long,"
			+ "c_name text,"
			+ "c_ico int,"
			+ "c_number text,"
			+ "c_weixin text,"
			+ "c_contactId long)";

	// 添加世界杯的表
	private static final String TABLE_WORLD_CUP = "create table worldcupTable"
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "year INTEGER NOT NULL,"
			+ "month INTEGER NOT NULL,"
			+ "day INTEGER NOT NULL,"
			+ "hour INTEGER NOT NULL,"
			+ "minute INTEGER NOT NULL,"
			+ "team1 VARCHAR, "
			+ "team2 VARCHAR, "
			+ "focus VARCHAR, "
			+ "details VARCHAR, "
			+ "isRemind INTEGER)";
	
	/**
	 * Shared instance returned by getInstance.
	 */
	private static DBHelper mdbHelper = null;


	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * Creates the helper on the first call only; the ctx passed on later calls is ignored.
	 */
	public static DBHelper getInstance(Context ctx) {

		if (mdbHelper == null) {
			mdbHelper = new DBHelper(ctx);
		}
		return mdbHelper;
	}

	/**
	 * Tables are created in dependency order: wj_type before wj_events, and wj_events before the
	 * remark and reminder tables that reference it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(TABLE_WJ_TYPE);
		db.execSQL(TABLE_WJ_EVENTS);
		db.execSQL(TABLE_WJ_REMARKS);
		db.execSQL(TABLE_WJ_REMINDS);
		db.execSQL(TABLE_WJ_REMINDS_ST);
		db.execSQL(TABLE_APP_RECOMMEND);
		db.execSQL(TABLE_DREAM);
		db.execSQL(TABLE_CONTACT);
		db.execSQL(TABLE_WORLD_CUP);


		addDefaultEvents(db);
		insertWorldCupEvent(db);
		// Releases the world cup seed data once it has been written; any later insertWorldCupEvent
		// call would find this array null.
		Constant.WorldCupEventContent=null;
		
		System.gc();
	}
	
	private void addWorldCupEvent(SQLiteDatabase db) {
		ContentValues cv = new ContentValues();
	}
	/**
	 * Writes seven dreams from InitDreamContent indexes 0 to 6, then seven guidance events with
	 * org_ord 1 to 7. The last event gets isimportant 2, which matches DBManager.IMPORT_YES, and
	 * the others get 1, which matches IMPORT_NO.
	 */
	private void addDefaultEvents(SQLiteDatabase db) {
		ContentValues cv=new ContentValues();
		cv.put("d_content", "");
		for (int i=0;i<7;i++) {
			insertDream(Constant.InitDreamContent[i], db);
		}
		insertEvent(WeijiApplication.getApplication().getString(R.string.more_lock),1, 1,db);
		insertEvent(WeijiApplication.getApplication().getString(R.string.click_calendar),2, 1,db);
		insertEvent(WeijiApplication.getApplication().getString(R.string.clik_new_create),3, 1,db);
		insertEvent(WeijiApplication.getApplication().getString(R.string.long_drop_order),4, 1,db);
		insertEvent(WeijiApplication.getApplication().getString(R.string.left_menu),5, 1,db);
		insertEvent(WeijiApplication.getApplication().getString(R.string.right_delete_event),6, 1,db);
		insertEvent(WeijiApplication.getApplication().getString(R.string.biaoji_complete),7, 2,db);
	}

	// 插入默认世界杯赛程
		public void insertWorldCupEvent(SQLiteDatabase db) {

			// Each entry is an array of strings. Indexes 0 to 4 are parsed as year, month, day,
			// hour and minute, 5 and 6 are the teams, 7 is parsed as isRemind, 8 is focus and 9 is
			// details. A non-numeric value at a parsed index throws NumberFormatException.
			for (int i = 0; i < Constant.WorldCupEventContent.length; i++) {
				ContentValues cv = new ContentValues();
				cv.put("year",
						Integer.parseInt(Constant.WorldCupEventContent[i][0]));
				cv.put("month",
						Integer.parseInt(Constant.WorldCupEventContent[i][1]));
				cv.put("day",
						Integer.parseInt(Constant.WorldCupEventContent[i][2]));
				cv.put("hour",
						Integer.parseInt(Constant.WorldCupEventContent[i][3]));
				cv.put("minute",
						Integer.parseInt(Constant.WorldCupEventContent[i][4]));
				cv.put("team1",
						Constant.WorldCupEventContent[i][5]);
				cv.put("team2",
						Constant.WorldCupEventContent[i][6]);
				cv.put("focus",
						Constant.WorldCupEventContent[i][8]);
				cv.put("details",
						Constant.WorldCupEventContent[i][9]);
				cv.put("isRemind",
						Integer.parseInt(Constant.WorldCupEventContent[i][7]));
				db.insert("worldcupTable", null, cv);
			}

		}
		/**
		 * Every seeded event is filed under TYPE_RECENT and marked not finished and not deleted,
		 * with no reminder or remark. Its creation, update and o_ord/i_ord values are zero, and
		 * istop is stored as isimportant.
		 */
		private void insertEvent(String content,int order,int istop,SQLiteDatabase db) {
			ContentValues cv = new ContentValues();
			cv.put("t_id", DBManager.TYPE_RECENT);
			cv.put("contents", content);
			cv.put("images", "");
			cv.put("audios", "");
			cv.put("isimportant", istop);
			cv.put("isover", DBManager.EVENT_NOT_FINISH);
			cv.put("isremind", 0);// 没有提醒
			cv.put("isdelete", DBManager.EVENT_NOT_DELETE);
			cv.put("isremark", 0);// 没有备注
			cv.put("crt_time", 0);// 创建默认为0
			cv.put("o_ord", 0);
			cv.put("i_ord", 0);
			cv.put("upd_time", 0);// 更新时间
			cv.put("org_ord", order);// 原始序号
			db.insert("wj_events", null, cv);
		}
	
	/**
	 * Only old versions 2 and 3 are handled, and both create the contact and world cup tables and
	 * seed the matches. Version 2 also receives the seven default dreams; any other old version
	 * runs nothing here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {    
	    if(oldVersion==2){
	    	for (int i=0;i<7;i++) {
				insertDream(Constant.InitDreamContent[i], db);
			}
	    db.execSQL(TABLE_CONTACT);
	    db.execSQL(TABLE_WORLD_CUP);
	      insertWorldCupEvent(db);
	    }
	    
	    if(oldVersion==3){//添加联系人表和世界杯表
	    	db.execSQL(TABLE_CONTACT);
	    	db.execSQL(TABLE_WORLD_CUP);
		     insertWorldCupEvent(db);
	    }
	}
	//插入默认梦想
	public void insertDream(String content,SQLiteDatabase db) {
		// d_id is AUTOINCREMENT, so only the content is supplied.
		ContentValues cv=new ContentValues();
		cv.put("d_content", content);
		db.insert("dreamTable", null, cv);

	}
}
