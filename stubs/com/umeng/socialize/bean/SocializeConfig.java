// Stand-in for the Umeng Social SDK's settings (com.umeng.socialize.bean.SocializeConfig). No SSO handler
// is ever registered (there is no sign-in), so getSsoHandler finds none.
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	private final SparseArray<UMSsoHandler> mSsoHandlers = new SparseArray<UMSsoHandler>();

	public UMSsoHandler getSsoHandler(int requestCode) {
		return mSsoHandlers.get(requestCode);
	}
}
