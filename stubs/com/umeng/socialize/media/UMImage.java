// Stand-in for the Umeng Social SDK's image (com.umeng.socialize.media.UMImage): a drawable resource or a URL.
package com.umeng.socialize.media;

import android.content.Context;
import android.net.Uri;

public class UMImage {
	private final Uri mUri;

	public UMImage(Context context, int resId) {
		mUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
	}

	public UMImage(Context context, String url) {
		mUri = Uri.parse(url);
	}

	public Uri toUri() {
		return mUri;
	}
}
