// Stand-in for the Umeng Social SDK's platform list (com.umeng.socialize.bean.SHARE_MEDIA). Each platform names
// the app package its share is handed to (null: any app that handles it).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	EMAIL(null), SINA("com.sina.weibo"), DOUBAN("com.douban.frodo");

	private final String mPackage;

	SHARE_MEDIA(String pkg) {
		mPackage = pkg;
	}

	public String getPackage() {
		return mPackage;
	}
}
