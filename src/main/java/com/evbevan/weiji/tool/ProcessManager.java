package com.evbevan.weiji.tool;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.evbevan.weiji.WeijiApplication;
import com.evbevan.weiji.fragment.SecurityActivity;
import com.evbevan.weiji.ui.SharedPrefenceManager;

/**
 * The app lock. Screens call startSecurity from onResume and setIsForeground from onStop; the
 * lock screen (fragment.SecurityActivity) is shown when a session starts (first start, or after
 * the screen went off: isStarted false) and when the app comes back from the background, but not
 * after a trip to another app that the app itself started (setGoto). Nothing is locked unless a
 * password is stored (prefs "password", key "apppassword").
 */
public class ProcessManager {

	/** Unlocked in this session; the screen-off receivers clear it. */
	public static boolean isStarted = false;

	private static ProcessManager mInstance;

	/** Activities of the app that are resumed now. */
	private int mResumed = 0;

	private boolean mIsBackground = false;

	private boolean mIsGoto = false;

	private ProcessManager(Application application) {
		if (application == null) {
			return;
		}
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity activity) {
				mResumed++;
			}

			public void onActivityPaused(Activity activity) {
				if (mResumed > 0) {
					mResumed--;
				}
			}

			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	public static synchronized ProcessManager getInctance() {
		Application application = WeijiApplication.getApplication();
		if (mInstance == null) {
			mInstance = new ProcessManager(application);
		}
		return mInstance;
	}

	private static Intent getSecurityIntent(Activity activity) {
		String password = SharedPrefenceManager.getStringFromPrefence(activity, "password",
				SharedPrefenceManager.APP_PASSWORD_KEY);
		if (password == null || password.equals("")) {
			return null;
		}
		return new Intent(activity, SecurityActivity.class);
	}

	/** In a started session: locks when the app came back from the background on its own. */
	public void startSecurity(Activity activity) {
		boolean lock = mIsBackground && !mIsGoto;
		mIsBackground = false;
		mIsGoto = false;
		Intent intent = getSecurityIntent(activity);
		if (lock && intent != null) {
			activity.startActivity(intent);
		}
	}

	/** Starts the session; locks unless it was already started. */
	public void startSecurity(Activity activity, boolean started) {
		isStarted = true;
		mIsBackground = false;
		mIsGoto = false;
		Intent intent = getSecurityIntent(activity);
		if (!started && intent != null) {
			activity.startActivity(intent);
		}
	}

	/** Locks now; the lock screen answers RESULT_OK to requestCode when unlocked. */
	public void startSecurity(Activity activity, int requestCode) {
		Intent intent = getSecurityIntent(activity);
		if (intent != null) {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/** Called from onStop: the app left the foreground when none of its activities is resumed. */
	public void setIsForeground() {
		mIsBackground = mResumed == 0;
	}

	/** The user leaves for another app on purpose (picker, share): the return is not locked. */
	public void setGoto(boolean isGoto) {
		mIsGoto = isGoto;
	}

	/** Ends the session: the next screen to resume locks again. */
	public void resume() {
		isStarted = false;
		mIsBackground = false;
		mIsGoto = false;
	}
}
