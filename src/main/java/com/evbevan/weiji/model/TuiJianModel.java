/*
 * String-only holder with nine fields and a getter and setter for each. Nothing is parsed or
 * checked, so every value keeps the text it was given, and any field never set is null.
 */
package com.evbevan.weiji.model;

public class TuiJianModel {
	private String id;
	private String appclassuid;
	private String appname;
	private String appicon;
	private String appclassname;
	private String applink;
	/**
	 * Because sort is a String, comparing two values orders them as text rather than as numbers;
	 * for example, "10" sorts before "9".
	 */
	private String sort;
	private String appcompany;
	private String appdown;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppclassuid() {
		return appclassuid;
	}

	public void setAppclassuid(String appclassuid) {
		this.appclassuid = appclassuid;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getAppicon() {
		return appicon;
	}

	public void setAppicon(String appicon) {
		this.appicon = appicon;
	}

	public String getAppclassname() {
		return appclassname;
	}

	public void setAppclassname(String appclassname) {
		this.appclassname = appclassname;
	}

	public String getApplink() {
		return applink;
	}

	public void setApplink(String applink) {
		this.applink = applink;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getAppcompany() {
		return appcompany;
	}

	public void setAppcompany(String appcompany) {
		this.appcompany = appcompany;
	}

	public String getAppdown() {
		return appdown;
	}

	public void setAppdown(String appdown) {
		this.appdown = appdown;
	}

}
