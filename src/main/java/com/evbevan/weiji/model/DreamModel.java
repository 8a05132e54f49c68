/*
 * Plain holder pairing an int id with a content string; the no-argument constructor leaves the id
 * at 0 and the content null until the setters run.
 */
package com.evbevan.weiji.model;

public class DreamModel {

	private int d_id;
	private String d_content;

	public DreamModel() {
		super();
	}

	public DreamModel(int d_id, String d_content) {
		super();
		this.d_id = d_id;
		this.d_content = d_content;
	}

	public String getD_content() {
		return d_content;
	}

	public void setD_content(String d_content) {
		this.d_content = d_content;
	}

	public int getD_id() {
		return d_id;
	}

	public void setD_id(int d_id) {
		this.d_id = d_id;
	}

}
