/*
 * Keeps every event that has a reminder in the static Constant.mRemindDates list, loaded through
 * DBManager, and filters it by calendar day. initDate clears the old list and replaces it with a
 * freshly queried one. getEventListByDate loads the list lazily if it is null and skips events
 * that have no TimeBin.
 */
package com.evbevan.weiji.calender.ui;

import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.model.TimeBin;
import com.evbevan.weiji.tool.Constant;

import java.util.ArrayList;
import java.util.Date;

public class EventRemindDataManager {

	public static void initDate() {
		if (Constant.mRemindDates != null) {
			Constant.mRemindDates.clear();
		}
		ArrayList<EventModel> mRemindDates = new ArrayList<EventModel>();
		DBManager db = DBManager.getInstance();
		db.queryEventHaveReminds(mRemindDates);
		Constant.mRemindDates = mRemindDates;
	}

	public void refrensh() {
		initDate();
	}

	public ArrayList<EventModel> getEventListByDate(Date date) {
		if (Constant.mRemindDates == null) {
			initDate();
		}
		// Converting the Date to a 1900-based year and one-based month matches the way TimeBin
		// values are stored.
		int year = date.getYear() + 1900;
		int month = date.getMonth() + 1;
		int day = date.getDate();
		ArrayList<EventModel> reminditemDates = new ArrayList<EventModel>();
		for (EventModel model : Constant.mRemindDates) {
			TimeBin bin = model.getBin();
			if (bin != null) {
				if (bin.getYear() == year && bin.getMouth() == month && bin.getDay() == day) {
					reminditemDates.add(model);
				}
			}
		}
		return reminditemDates;
	}
}
