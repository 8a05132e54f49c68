/*
 * Confirmation asked before a cloud backup replaces the backup already stored there. It shares the
 * tip layout with the local overwrite dialog but shows a fixed warning. Confirming starts the
 * upload directly on the given access object instead of going through a callback.
 */
package com.evbevan.weiji.ui.backup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.core.backup.AbstractAccess;
import com.evbevan.weiji.tool.SkinUtils;

/**
 * 云端备份文件覆盖 提示
 */
public class BackupYunCoverDialog extends AbstratDialog {
	private Button mBtnCancle;
	private Button mBtnOk;
	private TextView mTvTipContent;
	private AbstractAccess abstractAccess;

	public BackupYunCoverDialog(Context context, AbstractAccess abstractAccess) {
		super(context);
		this.abstractAccess = abstractAccess;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_backup_tip);

		setCanceledOnTouchOutside(false);

		mBtnCancle = (Button) findViewById(R.id.dialog_cancel);
		mBtnOk = (Button) findViewById(R.id.dialog_ok);
		mTvTipContent = (TextView) findViewById(R.id.dialog_tip);

		ImageView imageView = (ImageView) findViewById(R.id.dialog_title_tip);
		SkinUtils.getInstance().setBitMapImage("/ic_backup_dialog_tip.png", imageView, R.drawable.ic_backup_dialog_tip);

		// Unlike the local overwrite dialog, no backup time is read here, so the tip is a fixed
		// sentence.
		mTvTipContent.setText("此备份会完全覆盖当前备份的内容，是否确定覆盖？");
		mBtnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The upload call comes before dismiss, so the dialog stays up until uploadBackup
				// returns.
				abstractAccess.uploadBackup();
				dismiss();
			}
		});

	}

}
