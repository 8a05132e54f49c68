/*
 * Holds one reminder row, filled column by column through its setters; the class offers no
 * getters, so its values can only be read back by reflection.
 */
package com.evbevan.weiji.model;

/**
 * One row of the old wj_reminds table.
 */
public class E_RemidModel {
	/**
	 * Each field mirrors one column of the row and is set on its own, with no checks on the
	 * values.
	 */
	private int id;
	private int me_id;
	private String remind_date;
	private String remind_rate;
	private int remind_type;
	private int crt_time;

	public void setId(int id) {
		this.id = id;
	}

	public void setMe_id(int me_id) {
		this.me_id = me_id;
	}

	public void setRemind_date(String remind_date) {
		this.remind_date = remind_date;
	}

	public void setRemind_rate(String remind_rate) {
		this.remind_rate = remind_rate;
	}

	public void setRemind_type(int remind_type) {
		this.remind_type = remind_type;
	}

	public void setCrt_time(int crt_time) {
		this.crt_time = crt_time;
	}
}
