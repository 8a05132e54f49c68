/*
 * Plain data holder for one match: an id, a TimeBin for when it is played, the two team names,
 * focus and detail text, and a reminder flag. No method validates or derives anything; callers
 * read and write the fields directly through the accessors.
 */
package com.evbevan.weiji.calender.model;

import com.evbevan.weiji.model.TimeBin;

// 世界杯每一场比赛的信息类
public class WorldCupEventModel {

	public static final int REMIND_IS_SET = 1;// 已经设置提醒
	public static final int REMIND_IS_NOT_SET = 2;// 尚未设置提醒

	/**
	 * Starts at -1 until setId is called.
	 */
	private int id = -1;
	private TimeBin time; // 比赛时间
	private String team1; // 球队1
	private String team2; // 球队2
	private String focus; // 关注
	private String details; // 详情
	/**
	 * Defaults to REMIND_IS_NOT_SET, so a new instance reads as having no reminder until
	 * setIsRemind changes it.
	 */
	private int isRemind = REMIND_IS_NOT_SET; // 是否设置提醒，1 设置,2 没有设置

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public TimeBin getTime() {
		return time;
	}

	public void setTime(TimeBin time) {
		this.time = time;
	}

	public String getTeam1() {
		return team1;
	}

	public void setTeam1(String team) {
		this.team1 = team;
	}

	public String getTeam2() {
		return team2;
	}

	public void setTeam2(String team) {
		this.team2 = team;
	}

	public String getFocus() {
		return focus;
	}

	public void setFocus(String focus) {
		this.focus = focus;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public int getIsRemind() {
		return isRemind;
	}

	/**
	 * Any int is accepted; nothing checks it against the two constants.
	 */
	public void setIsRemind(int isRemind) {
		this.isRemind = isRemind;
	}
}
