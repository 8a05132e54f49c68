package com.evbevan.weiji.model;

/**
 * One promo notification from the ad list (read by Gson): title, text and the url it opens.
 */
public class AdData {
	private String title;
	private String content;
	private String jump;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getJump() {
		return jump;
	}
}
