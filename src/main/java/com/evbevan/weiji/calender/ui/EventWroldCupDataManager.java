/*
 * Filters a static, class-wide list of WorldCupEventModel by calendar day, matching the year,
 * month and day of each model's TimeBin. initDate creates the list on its first call and empties
 * it on every call. getEventListByDate skips models that have no time.
 */
package com.evbevan.weiji.calender.ui;

import com.evbevan.weiji.calender.model.WorldCupEventModel;
import com.evbevan.weiji.model.TimeBin;

import java.util.ArrayList;
import java.util.Date;

public class EventWroldCupDataManager {
	private static ArrayList<WorldCupEventModel> mWroldCupDates;

	public void initDate() {
		if (mWroldCupDates == null) {
			mWroldCupDates = new ArrayList<WorldCupEventModel>();
		}
		mWroldCupDates.clear();
	}

	public void refrensh() {
		initDate();
	}

	public ArrayList<WorldCupEventModel> getEventListByDate(Date date) {
		if (mWroldCupDates == null) {
			initDate();
		}
		int year = date.getYear() + 1900;
		int month = date.getMonth() + 1;
		int day = date.getDate();
		ArrayList<WorldCupEventModel> reminditemDates = new ArrayList<WorldCupEventModel>();
		for (WorldCupEventModel model : mWroldCupDates) {
			TimeBin bin = model.getTime();
			if (bin != null) {
				if (bin.getYear() == year && bin.getMouth() == month && bin.getDay() == day) {
					reminditemDates.add(model);
				}
			}
		}
		return reminditemDates;
	}
}
