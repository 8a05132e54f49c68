/*
 * Stand-in for the UMeng analytics SDK (com.umeng.analytics.MobclickAgent), which is not on
 * Maven Central. It records nothing and sends nothing: the app's calls just return.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}
}
