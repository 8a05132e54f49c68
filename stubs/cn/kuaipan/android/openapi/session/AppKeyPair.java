// Stand-in for the Kuaipan SDK's AppKeyPair (cloud disk kept on this machine): the app's key and secret.
package cn.kuaipan.android.openapi.session;

public class AppKeyPair {
	public final String key;
	public final String secret;

	public AppKeyPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
