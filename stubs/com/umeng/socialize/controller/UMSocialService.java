// Stand-in for the Umeng Social SDK's share service (com.umeng.socialize.controller.UMSocialService). No Umeng
// account or server is used: directShare hands the content (and the image, as a stream) to the platform's
// app as an ACTION_SEND; e-mail goes to any mail app.
package com.umeng.socialize.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	private final SocializeConfig mConfig = new SocializeConfig();
	private String mShareContent;
	private UMImage mShareMedia;

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void setShareMedia(UMImage image) {
		mShareMedia = image;
	}

	public void directShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, mShareContent);
		if (platform == SHARE_MEDIA.EMAIL) {
			intent.setType("message/rfc822");
		} else {
			intent.setType(mShareMedia != null ? "image/*" : "text/plain");
			intent.setPackage(platform.getPackage());
		}
		if (mShareMedia != null) {
			intent.putExtra(Intent.EXTRA_STREAM, mShareMedia.toUri());
		}
		int status = 200;
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			status = 40000;
		}
		if (listener != null) {
			listener.onComplete(platform, status);
		}
	}
}
