// Stand-in for the Tencent Open SDK (pre-2.0) result callback, com.tencent.tauth.IUiListener.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError error);

	void onCancel();
}
