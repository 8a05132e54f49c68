// Stand-in for the Tencent Open SDK entry point (com.tencent.tauth.Tencent): QQ and QZone sharing.
// No QQ sign-in or Tencent server is used; the share is handed to the QQ app (package com.tencent.mobileqq)
// as an ACTION_SEND, and the listener is told the outcome.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	public static final String QQ_PACKAGE = "com.tencent.mobileqq";
	public static final String EXTRA_TARGET = "com.tencent.share.target";

	private final String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(activity, "qq", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(activity, "qzone", params, listener);
	}

	private void share(Activity activity, String target, Bundle params, IUiListener listener) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(QQ_PACKAGE);
		intent.putExtra(EXTRA_TARGET, target);
		intent.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
		String text = params.getString("summary");
		if (params.getString("targetUrl") != null) {
			text = text + " " + params.getString("targetUrl");
		}
		intent.putExtra(Intent.EXTRA_TEXT, text);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			listener.onError(new UiError(-1, "QQ is not installed", e.getMessage()));
			return;
		}
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("appid", mAppId);
			response.put("target", target);
		} catch (JSONException e) {
			// put with a non-null key and a plain value does not fail
		}
		listener.onComplete(response);
	}
}
