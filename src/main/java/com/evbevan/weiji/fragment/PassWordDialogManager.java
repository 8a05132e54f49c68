package com.evbevan.weiji.fragment;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows the short messages of the password screens. The message is a Toast on the application
 * context, so it stays visible when the screen finishes right after showing it.
 */
public class PassWordDialogManager {

	public void showDialog(Activity ctx, String message) {
		Toast.makeText(ctx.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
}
