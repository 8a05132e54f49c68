// Stand-in for the Kuaipan SDK's KuaipanUser (cloud disk kept on this machine): the signed-in account.
package cn.kuaipan.android.sdk.model;

public class KuaipanUser {
	public String user_name;
}
