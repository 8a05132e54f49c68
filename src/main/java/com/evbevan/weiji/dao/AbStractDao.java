/*
 * Base for data-access classes, giving each subclass the database manager obtained from a context.
 */
package com.evbevan.weiji.dao;

import android.content.Context;

import com.evbevan.weiji.db.DBManager;

public abstract class AbStractDao {
	protected DBManager mDbManager;

	public AbStractDao(Context context) {
		mDbManager = DBManager.getDBManager(context);
	}
}
