/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent (com.umeng.update), the vendor's update
 * service. The newest version is the setting "umeng_update"/"newest_version" (SharedPreferences);
 * a check answers the listener on the main thread: 0 with that version when it is newer than the
 * installed versionName, 1 ("no update") when it is not or names none. It shows no dialog and
 * downloads nothing.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;
	private static boolean autoPopup = true;

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	/** Checks now, answering after the caller's current work like the SDK's asynchronous check. */
	public static void forceUpdate(Context context) {
		final Context app = context.getApplicationContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				String newest = app.getSharedPreferences("umeng_update", Context.MODE_PRIVATE)
						.getString("newest_version", null);
				String installed;
				try {
					installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
				} catch (Exception e) {
					installed = "0";
				}
				boolean newer = newest != null && compare(newest, installed) > 0;
				if (listener != null) {
					listener.onUpdateReturned(newer ? 0 : 1, new UpdateResponse(newer, newer ? newest : installed));
				}
			}
		});
	}

	public static void startDownload(Context context, UpdateResponse response) {
		Log.i("UmengUpdateAgent", "download of " + (response == null ? null : response.version) + " not available here");
	}

	/** Compares dotted version names part by part, numerically where both parts are numbers. */
	static int compare(String a, String b) {
		String[] pa = a.trim().split("\\."), pb = (b == null ? "0" : b).trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0", y = i < pb.length ? pb[i] : "0";
			int c;
			try {
				c = Integer.valueOf(Integer.parseInt(x)).compareTo(Integer.parseInt(y));
			} catch (NumberFormatException e) {
				c = x.compareTo(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
