/*
 * Public-field bag for an event, with its date split into year, month, day, hour and minute ints.
 * eid and isremind default to -1, and every other field defaults to 0 or null.
 */
package com.evbevan.weiji.model;

public class RecordEvent {

	public int eid = -1;
	public int tid;
	public String contents;
	public String eventabstract;
	public String images;
	public String voice;
	public String audios;
	public int isremark;
	public int isremind = -1;
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int isimportant;
	public int isover;
	public int status;
	public int isdelete;
	public int orgord;
	public int rate;
	public int upd_time;
	public int accessorycount;
	public int isvalid;

}
