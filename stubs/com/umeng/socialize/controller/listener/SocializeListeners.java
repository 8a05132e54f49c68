// Stand-in for the Umeng Social SDK's listeners (com.umeng.socialize.controller.listener.SocializeListeners).
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SocializeListeners {
	public interface SnsPostListener {
		/** status 200 when the share was handed on, 40000 when no app could take it */
		void onComplete(SHARE_MEDIA platform, int status);
	}
}
