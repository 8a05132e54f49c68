/*
 * Mutable record of one event: its text, attachment values kept as strings, integer flags,
 * ordering numbers and an optional TimeBin reminder. RemindsReceiver loads one by id and stops
 * when e_isdelete or e_isover equals 1. It also reads type_id and passes it on to the activity
 * that the notification opens.
 */
package com.evbevan.weiji.model;

public class EventModel {
	/**
	 * Starts at -1 rather than 0, so an instance whose id was never set can be told apart from one
	 * with id 0.
	 */
	private int id = -1;
	private int type_id;
	private String e_contents;
	private String e_images;
	private String e_audio;
	/**
	 * Flags are plain ints. The only value the shown code tests is 1, on e_isdelete and e_isover.
	 */
	private int e_isdelete;
	private int e_isimport;
	private int e_isremidtime;
	private int e_isover;

	/**
	 * Stored as int, so any time value kept here must fit in 32 bits.
	 */
	private int upd_time;
	private int remark;
	private String remarkContent;
	private int uid;
	private int e_inserttime;

	private int orderid;
	private int o_ord;
	private int i_ord;
	private int accessorycount;
	private int e_isreserve;

	/**
	 * Reminder schedule for this event. It stays null unless setBin is called, because neither
	 * constructor assigns it.
	 */
	private TimeBin mBin;

	public EventModel() {
		super();
	}

	/**
	 * Fills only the content, importance, done flag and insert time. The id stays -1, and every
	 * other field keeps its zero or null default.
	 */
	public EventModel(String e_contents, int e_isimport, int e_isover, int e_inserttime) {
		super();
		this.e_contents = e_contents;
		this.e_isimport = e_isimport;
		this.e_isover = e_isover;
		this.e_inserttime = e_inserttime;
	}

	public String getRemarkContent() {
		return remarkContent;
	}

	public void setRemarkContent(String remarkContent) {
		this.remarkContent = remarkContent;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getRemark() {
		return remark;
	}

	public void setRemark(int remark) {
		this.remark = remark;
	}

	public TimeBin getBin() {
		return mBin;
	}

	public void setBin(TimeBin mBin) {
		this.mBin = mBin;
	}

	public int getUpd_time() {
		return upd_time;
	}

	public void setUpd_time(int upd_time) {
		this.upd_time = upd_time;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType_id() {
		return type_id;
	}

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	public String getE_contents() {
		return e_contents;
	}

	public void setE_contents(String e_contents) {
		this.e_contents = e_contents;
	}

	public String getE_images() {
		return e_images;
	}

	public void setE_images(String e_images) {
		this.e_images = e_images;
	}

	public String getE_audio() {
		return e_audio;
	}

	public void setE_audio(String e_audio) {
		this.e_audio = e_audio;
	}

	public int getE_isimport() {
		return e_isimport;
	}

	public void setE_isimport(int e_isimport) {
		this.e_isimport = e_isimport;
	}

	public int getE_isover() {
		return e_isover;
	}

	public void setE_isover(int e_isover) {
		this.e_isover = e_isover;
	}

	public int getE_isremidtime() {
		return e_isremidtime;
	}

	public void setE_isremidtime(int e_isremidtime) {
		this.e_isremidtime = e_isremidtime;
	}

	public int getE_isdelete() {
		return e_isdelete;
	}

	public void setE_isdelete(int e_isdelete) {
		this.e_isdelete = e_isdelete;
	}

	public int getE_inserttime() {
		return e_inserttime;
	}

	public void setE_inserttime(int e_inserttime) {
		this.e_inserttime = e_inserttime;
	}

	public int getE_isreserve() {
		return e_isreserve;
	}

	public void setE_isreserve(int e_isreserve) {
		this.e_isreserve = e_isreserve;
	}

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

	public int getO_ord() {
		return o_ord;
	}

	public void setO_ord(int o_ord) {
		this.o_ord = o_ord;
	}

	public int getI_ord() {
		return i_ord;
	}

	public void setI_ord(int i_ord) {
		this.i_ord = i_ord;
	}

	public int getAccessorycount() {
		return accessorycount;
	}

	public void setAccessorycount(int accessorycount) {
		this.accessorycount = accessorycount;
	}
}
