/*
 * Base dialog for the backup screens: applies the dialog style, blocks dismissal by touches
 * outside, and centers the window at a fixed share of the screen width.
 */
package com.evbevan.weiji.ui.backup;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.evbevan.weiji.R;

public class AbstratDialog extends AlertDialog {

	protected AbstratDialog(Context context) {
		super(context,R.style.dialog);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		 Window dialogWindow = getWindow();
	     WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	     dialogWindow.setGravity(Gravity.CENTER);
	     DisplayMetrics d = getContext().getResources().getDisplayMetrics(); // 获取屏幕尺寸
	     // The cast truncates, so a 1080-pixel-wide screen gives a 939-pixel dialog (1080 × 0.87 =
	     // 939.6).
	     lp.width = (int) (d.widthPixels * 0.87); // 宽度为屏幕宽度的0.87
	     dialogWindow.setAttributes(lp);
	}
}
