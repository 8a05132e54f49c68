package com.evbevan.weiji;

import java.lang.reflect.Field;

import com.evbevan.weiji.tool.Constant;

/**
 * Robolectric uses this in place of WeijiApplication (the "Test" prefix) for every test. Robolectric keeps the
 * app's static state from one test to the next, while each test gets a new application and data folder: the
 * singletons that hold the previous application are dropped here, and the World Cup seed rows, which
 * db.DBHelper.onCreate clears after the first database is made, are read again from the copy of Constant outside Robolectric's sandbox, which no test touches.
 */
public class TestWeijiApplication extends WeijiApplication {

	private static final String[][] SINGLETONS = {
			{ "com.evbevan.weiji.dbhelper.DBManager", "mManager" },
			{ "com.evbevan.weiji.dbhelper.AppWidgetDBManager", "mappManager" },
			{ "com.evbevan.weiji.dbhelper.AppWidgetDBManager", "mDBHelper" },
			{ "com.evbevan.weiji.db.DBHelper", "mdbHelper" },
			{ "com.evbevan.weiji.db.DBManager", "mDBManagerInstance" },
			{ "com.evbevan.weiji.tool.EventUtils", "mUtils" },
			{ "com.evbevan.weiji.calender.util.EventUtils", "mUtils" },
			{ "com.evbevan.weiji.view.PlayRecorder", "mPlayRecorder" },
			{ "com.evbevan.weiji.view.EditPlayRecorder", "mPlayRecorder" },
			{ "com.evbevan.weiji.tool.ProcessManager", "mInstance" },
			{ "com.evbevan.weiji.tool.SkinUtils", "mInstance" },
			{ "com.evbevan.weiji.tool.SoundEffect", "mInstance" } };

	@Override
	public void onCreate() {
		try {
			for (String[] s : SINGLETONS) {
				Field f = Class.forName(s[0]).getDeclaredField(s[1]);
				f.setAccessible(true);
				f.set(null, null);
			}
			Constant.isShowChangeMenu = true;
			Constant.isReplaceFragment = false;
			if (Constant.WorldCupEventContent == null) {
				Constant.WorldCupEventContent = (String[][]) ClassLoader.getSystemClassLoader()
						.loadClass(Constant.class.getName()).getField("WorldCupEventContent").get(null);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		super.onCreate();
	}
}
