package com.evbevan.weiji.tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Shares a note to Renren. No Renren SDK is part of the app, so the text (and an image file, when
 * one is given) goes to the Renren app; without it, the system chooser is offered instead.
 */
public class ShareComponent {

	public static final String RENREN_PACKAGE = "com.renren.mobile.android";

	private static ShareComponent mShareComponent;

	public static ShareComponent getShareComponent() {
		if (mShareComponent == null) {
			mShareComponent = new ShareComponent();
		}
		return mShareComponent;
	}

	public void renrenShare(Activity context, String text, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (imagePath != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		} else {
			intent.setType("text/plain");
		}
		intent.setPackage(RENREN_PACKAGE);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setPackage(null);
			context.startActivity(Intent.createChooser(intent, "人人网"));
		}
	}
}
