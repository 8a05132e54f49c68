package com.evbevan.weiji.tool;

import java.util.Stack;

import android.app.Activity;

/**
 * The stack of open screens: they push themselves in onCreate and pop in onDestroy, so that
 * backing out of the lock screen can close them all.
 */
public class ScreenManager {

	private static ScreenManager mInstance;

	private Stack<Activity> mActivities = new Stack<Activity>();

	public static synchronized ScreenManager getScreenManager() {
		if (mInstance == null) {
			mInstance = new ScreenManager();
		}
		return mInstance;
	}

	public void pushActivity(Activity activity) {
		mActivities.push(activity);
	}

	public void popActivity(Activity activity) {
		if (activity != null) {
			mActivities.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** Finishes every pushed screen; the main screen, which is not pushed, stays. */
	public void popAllActivityExceptOne() {
		while (!mActivities.isEmpty()) {
			Activity activity = mActivities.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
