// Stand-in for the Kuaipan SDK's AuthSession (cloud disk kept on this machine): app key, root and the
// access token once signed in.
package cn.kuaipan.android.openapi;

import cn.kuaipan.android.openapi.session.AccessTokenPair;
import cn.kuaipan.android.openapi.session.AppKeyPair;
import cn.kuaipan.android.sdk.oauth.Session;

public class AuthSession extends Session {
	final AppKeyPair appKeyPair;
	final Root root;
	AccessTokenPair accessToken;

	public AuthSession(AppKeyPair appKeyPair, AccessTokenPair accessToken, Root root) {
		this.appKeyPair = appKeyPair;
		this.accessToken = accessToken;
		this.root = root;
	}

	public AuthSession(AppKeyPair appKeyPair, Root root) {
		this(appKeyPair, null, root);
	}
}
