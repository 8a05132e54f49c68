/*
 * Final notice shown when a backup or restore finishes, displaying the text passed at construction
 * with a single button that closes it.
 */
package com.evbevan.weiji.ui.backup;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.weiji.R;

/**
 * 恢复或备份完成 显示提示
 */
public class CompleteDialog extends AbstratDialog {

	String showText;

	public CompleteDialog(Context context, String showTxt) {
		super(context);
		this.showText = showTxt;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_backup_complete);

		TextView textView = (TextView) findViewById(R.id.dialog_complete);
		ImageView button = (ImageView) findViewById(R.id.dialog_ok);
		textView.setText(showText);

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Always returns false without calling the superclass handler, so this override consumes no
	 * key and skips Dialog's own onKeyDown logic.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
