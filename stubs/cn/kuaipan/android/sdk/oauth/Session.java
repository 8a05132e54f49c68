// Stand-in for the Kuaipan SDK's Session (cloud disk kept on this machine): the disk root a session works in.
package cn.kuaipan.android.sdk.oauth;

public class Session {
	public enum Root {
		KUAIPAN
	}
}
