/*
 * Creates and versions the app's SQLite database through SQLiteOpenHelper. When no database file
 * exists yet, onCreate builds the type, event, remark, remind, remind-status and tuijianapp
 * tables, then seeds four events through insertEvent. When an existing database has a lower stored
 * version, onUpgrade runs instead. The framework picks which callback to run from the stored
 * schema version.
 */
package com.evbevan.weiji.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evbevan.weiji.R;
import com.evbevan.weiji.WeijiApplication;

public class DBHelper extends SQLiteOpenHelper{
	private static final String DATABASE_NAME="weiji.db";
	/**
	 * Raising this number makes the framework call onUpgrade on existing installs; onCreate runs
	 * only for a fresh database.
	 */
	private static final int DATABASE_VERSION=2;
	public DBHelper(Context context)
	{
		super(context, DATABASE_NAME, null,DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table wj_type(id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR not null,crt_time INTEGER NOT NULL ,ord INTEGER not null,type INTEGER)");
		// Every flag column and org_ord and crt_time are NOT NULL, so any insert must supply them,
		// as insertEvent does.
		db.execSQL("create table wj_events(id INTEGER PRIMARY KEY AUTOINCREMENT,t_id INTEGER references wj_type(id),contents VARCHAR,uid INTEGER,r_time INTEGER,rid INTEGER,images VARCHAR,audios VARCHAR,isimportant INTEGER NOT NULL,isover INTEGER NOT NULL, "
				+ "isremind INTEGER NOT NULL,isdelete INTEGER NOT NULL,isremark INTEGER NOT NULL,org_ord INTEGER NOT NULL,o_ord  INTEGER,i_ord INTEGER,upd_time INTEGER,crt_time INTEGER NOT NULL)");
		db.execSQL("CREATE TABLE wj_remarks(id INTEGER PRIMARY KEY AUTOINCREMENT,e_id INTEGER NOT NULL references wj_events(id),contents VARCHAR,crt_time INTEGER NOT NULL)");
		db.execSQL("CREATE TABLE wj_reminds(id INTEGER  PRIMARY KEY AUTOINCREMENT,e_id INTEGER NOT NULL references wj_events(id),remind_type INTEGER NOT NULL,remind_date VARCHAR,remind_rate VARCHAR,crt_time INTEGER NOT NULL)");
		db.execSQL("CREATE TABLE wj_reminds_st(id INTEGER PRIMARY KEY AUTOINCREMENT,e_id INTEGER NOT NULL references wj_events(id),year INTEGER NOT NULL,month INTEGER NOT NULL,day INTEGER NOT NULL,hour INTEGER NOT NULL,minute INTEGER NOT NULL,status VARCHAR NOT NULL,voice text,isvalid text,remind_rate VARCHAR NOT NULL,crt_time text NOT NULL)");
		db.execSQL("create table if not exists tuijianapp(id INTEGER ,appclassuid varchar(50), appname varchar(50),appicon varchar(200),appdown varchar(300),\tappcompany varchar(500),appclassname varchar(100),applink varchar(100),appsort varchar(100))");
		// Seeds four events with org_ord counting down from 4 to 1 in insert order. Their text
		// comes from string resources through the application singleton, so it must be available
		// when the database is first opened.
		insertEvent(WeijiApplication.getApplication().getString(R.string.onclick_expland), 4, db);
		insertEvent(WeijiApplication.getApplication().getString(R.string.left_drop_delete), 3, db);
		insertEvent(WeijiApplication.getApplication().getString(R.string.right_drop_complete), 2, db);
		insertEvent(WeijiApplication.getApplication().getString(R.string.long_drop_order), 1, db);
	}

	/**
	 * Writes through the db handed to onCreate. Each row gets t_id 2, is marked important, has
	 * every other flag and every timestamp set to 0, and has empty images and audios; only
	 * contents and org_ord vary.
	 */
	private void insertEvent(String name,int ord,SQLiteDatabase db) {
		ContentValues cv=new ContentValues();
		cv.put("t_id", 2);
		cv.put("contents", name);
		cv.put("images", "");
		cv.put("audios", "");
		cv.put("isimportant", 1);
		cv.put("isover",0);
		cv.put("isremind",0);
		cv.put("isdelete",0);
		cv.put("isremark",0);
		cv.put("crt_time",0);
		cv.put("o_ord",0);
		cv.put("i_ord",0);
		cv.put("upd_time",0);
		cv.put("org_ord",ord);
		db.insert("wj_events", null, cv);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Looks up a table named person in sqlite_master and adds the column only if it exists.
		// oldVersion and newVersion are not consulted, so any version step takes this same path.
		if (DatabaseUtils.longForQuery(db, "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='person'", null) > 0) {
			db.execSQL("ALTER TABLE person ADD COLUMN other STRING");
		}
	}

}
