/*
 * Holds one reminder schedule row, filled field by field through setters only. The moment to
 * remind is split into separate int fields for year, month, day, hour and minute rather than one
 * timestamp.
 */
package com.evbevan.weiji.model;

/**
 * One row of wj_reminds_st: status holds the repeat code and remind_rate the advance type.
 */
public class E_Reminds_st {
	private int id;
	private int e_id;
	/**
	 * These date and time parts are stored as given: nothing here checks that they form a real
	 * date or time.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int crt_time;
	private String remind_rate;
	private String status;

	public void setId(int id) {
		this.id = id;
	}

	public void setE_id(int e_id) {
		this.e_id = e_id;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public void setCrt_time(int crt_time) {
		this.crt_time = crt_time;
	}

	public void setRemind_rate(String remind_rate) {
		this.remind_rate = remind_rate;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
