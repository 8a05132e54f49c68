/*
 * Asks for confirmation before a restore by reading the backup file's creation time through the
 * given AbstractAccess and showing it in the restore_tip message. Confirming hands the same access
 * and file to the callback set by setDialogComplete and then dismisses; cancelling only dismisses.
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
import com.evbevan.weiji.core.backup.BackupManagerUtil;
import com.evbevan.weiji.core.backup.kuaipan.ICallBackDialogComplete;
import com.evbevan.weiji.tool.SkinUtils;

import java.io.File;

public class RestoreCoverDialog extends AbstratDialog {

	private TextView mTvTipContent;
	private Button mBtnCancle;
	private Button mBtnOk;
	private AbstractAccess abstractAccess;
	private File backupDataFile;
	/**
	 * Set through setDialogComplete before show(); if it is left null, confirming only closes the
	 * dialog.
	 */
	ICallBackDialogComplete backDialogComplete;

	/**
	 * @param file
	 *            备份数据文件
	 */
	public RestoreCoverDialog(Context context, AbstractAccess abstractAccess,
			File file) {
		// The file is the backup to restore; its creation time is read in onCreate, not here.
		super(context);
		this.abstractAccess = abstractAccess;
		backupDataFile = file;
	}

	public void setDialogComplete(
			ICallBackDialogComplete backDialogComplete) {
		this.backDialogComplete = backDialogComplete;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_backup_tip);
		setCanceledOnTouchOutside(false);
		mBtnCancle = (Button) findViewById(R.id.dialog_cancel);
		mBtnOk = (Button) findViewById(R.id.dialog_ok);
		mTvTipContent = (TextView) findViewById(R.id.dialog_tip);
		ImageView mImg = (ImageView) findViewById(R.id.dialog_title_tip);
		SkinUtils.getInstance().setBitMapImage("/ic_backup_dialog_tip.png",
				mImg, R.drawable.ic_backup_dialog_tip);

		int time = abstractAccess.readDocumentCreateTime(getContext(),
				backupDataFile);
		// -1 marks a file whose time cannot be read; the dialog then shows an error text and
		// closes itself, so no restore can be confirmed.
		if (time != -1) {
			String temp = getContext().getResources().getString(
					R.string.restore_tip);
			mTvTipContent.setText(String.format(temp, BackupManagerUtil.formatTime(time)));
		} else {
			mTvTipContent.setText("备份文件出错");
			// Posted: a dismiss() made while show() is still creating the dialog is ignored.
			mTvTipContent.post(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			});
		}
		mBtnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback runs before dismiss(), so a progress dialog opened by the callback
				// appears while this dialog is still on screen.
				if (backDialogComplete != null) {
					backDialogComplete.diglogComplete(abstractAccess,
							backupDataFile);
				}
				dismiss();
			}
		});
	}

}
