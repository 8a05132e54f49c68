/*
 * Holds three fixed HTTP endpoint URL constants, with no logic.
 */
package com.evbevan.weiji.tool;

public class CommonData {

	public static final String fankui = "http://feedback.vendor.example:807/app/api";

	public static final String activateApp = "http://stats.vendor.example/si/aua";

	public static final String dayLogin = "http://stats.vendor.example/si/adw";

}
