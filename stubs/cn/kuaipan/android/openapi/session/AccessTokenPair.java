// Stand-in for the Kuaipan SDK's AccessTokenPair (cloud disk kept on this machine): a signed-in user's token.
package cn.kuaipan.android.openapi.session;

public class AccessTokenPair {
	public final String key;
	public final String secret;

	public AccessTokenPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
