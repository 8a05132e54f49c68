/*
 * Each lookup opens the database afresh, runs one exact-match query and closes the cursor and
 * database before returning, so no connection is held between calls. When the database file is
 * missing, it is first built by copying the raw resource. A copy failure, a missing date or an
 * unopenable file all show up only as a null result from getLaoHuangli.
 */
package com.evbevan.weiji.calender.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.evbevan.weiji.R;
import com.evbevan.weiji.calender.model.LaoHuangliModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one almanac row per date from the "content" table of DB_NAME in the app's data folder,
 * copied there from the shipped raw resource on first use.
 */
public class LaoHuangliDbManager {
	
	/**
	 * Copy chunk size in bytes: each read of the raw resource fills at most this much before it is
	 * written out.
	 */
	private final int BUFFER_SIZE = 400000;
	public static final String PACKAGE_NAME = "com.evbevan.weiji";
	public static final String DB_NAME = "huangli.db"; //保存的数据库文件名
	/**
	 * Built from the data directory path; where that path is "/data", the result is
	 * "/data/data/com.evbevan.weiji".
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;
	
	private Context context;

	public LaoHuangliDbManager(Context context) {
		this.context = context;
	}
	
	public SQLiteDatabase openDatabase() {
		// The app's own data folder: DB_PATH on a device, wherever the host keeps it otherwise.
		return openDatabase(context.getApplicationInfo().dataDir + "/" + DB_NAME);
	}

	/**
	 * Returns null when the database cannot be opened or no row has exactly this date string. If
	 * several rows match, only the first is mapped. Every column read below must exist in the
	 * content table, because a missing one makes getColumnIndex return -1.
	 */
	public LaoHuangliModel getLaoHuangli(String date) {
		LaoHuangliModel mHuangliModel = null;
		SQLiteDatabase db = this.openDatabase();
		if (db == null) {
			System.out.println("数据库出错啦");
		} else {
			Cursor cursor =  db.query("content", null, "date=?",
					new String[] { date }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					mHuangliModel = new LaoHuangliModel();
					
			    	mHuangliModel.setAppropriate(cursor.getString(cursor.getColumnIndex("appropriate")));
			    	mHuangliModel.setBusiness(cursor.getString(cursor.getColumnIndex("business")));
			    	mHuangliModel.setCalendar(cursor.getString(cursor.getColumnIndex("calendar")));
			    	mHuangliModel.setCause(cursor.getString(cursor.getColumnIndex("cause")));
			    	mHuangliModel.setDate(cursor.getString(cursor.getColumnIndex("date")));
			    	mHuangliModel.setDecision(cursor.getString(cursor.getColumnIndex("decision")));
			    	mHuangliModel.setFame(cursor.getString(cursor.getColumnIndex("fame")));
			    	mHuangliModel.setGoOut(cursor.getString(cursor.getColumnIndex("goout")));
			    	mHuangliModel.setLove(cursor.getString(cursor.getColumnIndex("love")));
			    	mHuangliModel.setLunarcalendar(cursor.getString(cursor.getColumnIndex("lunarcalendar")));
			    	mHuangliModel.setTaboo(cursor.getString(cursor.getColumnIndex("taboo")));
			    	
				}
				// Both the cursor and the database are closed before returning, so the model keeps
				// only strings and no open handle.
				cursor.close();
			}
			db.close();
		}
		return mHuangliModel;
	}
	

	private SQLiteDatabase openDatabase(String dbfile) {
		SQLiteDatabase database = null;
		try {
			// Only a missing file triggers the copy; an existing file is opened as it is and is
			// never refreshed from the resource.
			if (!(new File(dbfile).exists())) {
				long ctime = System.currentTimeMillis();
				// The shipped database is copied on first use and moved into place once complete.
				InputStream is = context.getResources().openRawResource(R.raw.huangli);
				FileOutputStream fos = new FileOutputStream(dbfile + ".tmp");
				byte[] buffer = new byte[BUFFER_SIZE];
				int count;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				// Copying under the .tmp name means an interrupted copy never leaves a partial
				// file under the real name, which the existence check above would accept.
				if (!new File(dbfile + ".tmp").renameTo(new File(dbfile))) {
					throw new IOException("rename failed");
				}
				long ctime2 = System.currentTimeMillis();
				System.out.println("解压需要多少秒                     "
						+ (ctime2 - ctime));
			}
			// An IOException from copying or renaming skips this open, so the method returns null.
			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
		} 
		return database;
	}
}
