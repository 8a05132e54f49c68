package com.evbevan.weiji.model;

/**
 * One ringtone of the reminder sound list: its title and uri.
 */
public class SoundBin {
	private int id;
	private String title;
	private String uri;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
