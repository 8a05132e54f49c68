/*
 * Plain data holder for one day's almanac reading: a date, lunar and calendar strings, what is
 * advised and what to avoid, and short notes on business, fame, travel, love and decisions. Every
 * field is a String that starts as null and changes only through its setter.
 */
package com.evbevan.weiji.calender.model;

public class LaoHuangliModel {
	
	/**
	 * Nothing here checks format or emptiness, so the date string is kept exactly as the caller
	 * passed it.
	 */
	private String mDate;
	/**阴历*/
	private String mLunarcalendar;
	private String mCalendar;
	/**宜*/
	private String mAppropriate;
	/**忌*/
	private String mTaboo;
	/**冲*/
	private String mCause;
	/**事业财运*/
	private String mBusiness;
	/**功名*/
	private String mFame;
	/**出行*/
	private String mGoOut;
	/**爱情*/
	private String mLove;
	/**决定*/
	private String mDecision;
	
	/**
	 * Each getter returns the stored reference unchanged, so a field that was never set reads back
	 * as null rather than an empty string.
	 */
	public String getDate() {
		return mDate;
	}
	public void setDate(String mDate) {
		this.mDate = mDate;
	}
	public String getLunarcalendar() {
		return mLunarcalendar;
	}
	public void setLunarcalendar(String mLunarcalendar) {
		this.mLunarcalendar = mLunarcalendar;
	}
	public String getCalendar() {
		return mCalendar;
	}
	public void setCalendar(String mCalendar) {
		this.mCalendar = mCalendar;
	}
	public String getAppropriate() {
		return mAppropriate;
	}
	public void setAppropriate(String mAppropriate) {
		this.mAppropriate = mAppropriate;
	}
	public String getTaboo() {
		return mTaboo;
	}
	public void setTaboo(String mTaboo) {
		this.mTaboo = mTaboo;
	}
	public String getCause() {
		return mCause;
	}
	public void setCause(String mCause) {
		this.mCause = mCause;
	}
	
	public String getBusiness() {
		return mBusiness;
	}
	public void setBusiness(String mBusiness) {
		this.mBusiness = mBusiness;
	}
	public String getFame() {
		return mFame;
	}
	public void setFame(String mFame) {
		this.mFame = mFame;
	}
	public String getGoOut() {
		return mGoOut;
	}
	public void setGoOut(String mGoOut) {
		this.mGoOut = mGoOut;
	}
	public String getLove() {
		return mLove;
	}
	public void setLove(String mLove) {
		this.mLove = mLove;
	}
	public String getDecision() {
		return mDecision;
	}
	public void setDecision(String mDecision) {
		this.mDecision = mDecision;
	}
	
	
}
