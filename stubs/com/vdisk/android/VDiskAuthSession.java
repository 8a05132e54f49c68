// Stand-in for the Sina VDisk SDK's sign-in session: a plain local dialog in place of the web sign-in.
// Signing in issues a new token, which VDiskAPI accepts until unlink() withdraws it.
package com.vdisk.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class VDiskAuthSession {
	private final SharedPreferences tokens;

	private VDiskAuthSession(Context context) {
		tokens = context.getApplicationContext().getSharedPreferences("vdisk_disk_tokens", 0);
	}

	public static VDiskAuthSession getInstance(Context context) {
		return new VDiskAuthSession(context);
	}

	public void authorize(Context context, final VDiskDialogListener listener) {
		new AlertDialog.Builder(context).setTitle("新浪微盘登录")
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String token = UUID.randomUUID().toString();
						String uid = String.valueOf(token.hashCode() & 0x7fffffff);
						tokens.edit().putString(token, uid).commit();
						Bundle values = new Bundle();
						values.putString("access_token", token);
						values.putString("uid", uid);
						listener.onComplete(values);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).show();
	}

	public boolean isValid(String token) {
		return token != null && tokens.contains(token);
	}

	public void unlink(String token) {
		if (token != null) {
			tokens.edit().remove(token).commit();
		}
	}
}
