/*
 * Serializable description of one reminder: date parts, owning event id, sound uri and title, and
 * a repeat mode, lead-time type and active state taken from the int constants.
 * BootCompletedReceiver gets a list of these from the database and passes each one to
 * Util.sendAlarm. RemindsReceiver fills a fresh one for an event id and reads its sound uri for
 * the notification.
 */
package com.evbevan.weiji.model;

import java.io.Serializable;

public class TimeBin implements Serializable {

	/**
	 * Explicit stream version id. If it changes, instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	public static final int REPEAT_ONCE = 1;
	public static final int REPEAT_EVERYDAY = 2;
	public static final int REPEAT_WEEK = 3;
	public static final int REPEAT_MOUTH = 4;
	public static final int REPEAT_JOB = 5;

	public static final int TYPE_PUNCTUAL = 1;
	public static final int TYPE_BEFORE_FIVE = 2;
	public static final int TYPE_BEFORE_FIVTEEN = 3;
	public static final int TYPE_BEFORE_THIRTY = 4;
	public static final int TYPE_BEFORE_ONE_HOUR = 5;
	public static final int TYPE_BEFORE_ONE_DAY = 6;

	public static final int ACTIVE_YES = 1;
	public static final int ACTIVE_NO = 2;
	public static final int ACTIVE_EFFECTIVE = 3;
	
	/**
	 * The date parts start at -1, which marks a bin whose time was never set. Until the setters
	 * change it, a new bin is a one-time, punctual, inactive reminder.
	 */
	private int mYear = -1;
	private int mMouth = -1;
	private int mDay = -1;
	private int mHours = -1;
	private int mMinute = -1;
	private int mEventId;
	private String mSoundUri;
	private String mSoundTitle;
	private int mRepeat = REPEAT_ONCE;
	private int mType = TYPE_PUNCTUAL;
	private int mActive = ACTIVE_NO;

	public int getActive() {
		return mActive;
	}

	public void setActive(int mActive) {
		this.mActive = mActive;
	}

	public int getEventId() {
		return mEventId;
	}

	public void setEventId(int mEventId) {
		this.mEventId = mEventId;
	}

	public int getRepeat() {
		return mRepeat;
	}

	public void setRepeat(int mRepeat) {
		this.mRepeat = mRepeat;
	}

	public int getType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public String getSoundUri() {
		return mSoundUri;
	}

	public void setSoundUri(String uri) {
		this.mSoundUri = uri;
	}

	public int getYear() {
		return mYear;
	}

	public void setYear(int mYear) {
		this.mYear = mYear;
	}

	public int getMouth() {
		return mMouth;
	}

	public void setMouth(int mMouth) {
		this.mMouth = mMouth;
	}

	public int getDay() {
		return mDay;
	}

	public void setDay(int mDay) {
		this.mDay = mDay;
	}

	public int getHours() {
		return mHours;
	}

	public void setHours(int mHours) {
		this.mHours = mHours;
	}

	public int getMinute() {
		return mMinute;
	}

	public void setMinute(int mMinute) {
		this.mMinute = mMinute;
	}

	public String getmSoundTitle() {
		return mSoundTitle;
	}

	public void setmSoundTitle(String mSoundTitle) {
		this.mSoundTitle = mSoundTitle;
	}
}
