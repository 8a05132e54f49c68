/*
 * Confirmation asked before a local backup overwrites an existing backup file. On creation it
 * reads the existing file's creation time through the given access object and shows it in the tip.
 * Confirming passes that same access object and file to the registered completion callback, which
 * carries out the next step, and then the dialog closes.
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

/**
 * 在本地备份时，发现本地已经存在备份文件 提示用户是否确定覆盖
 */
public class BackupCoverDialog extends AbstratDialog {
	private Button mBtnCancle;
	private Button mBtnOk;
	private TextView mTvTipContent;
	private AbstractAccess abstractAccess;
	private File backupDataFile;
	private ICallBackDialogComplete backDialogComplete;

	/**
	 * Optional; set it before the user taps OK, since the OK handler reads it at click time and
	 * skips the call when it is null.
	 */
	public void setDialogComplete(ICallBackDialogComplete backDialogComplete) {
		this.backDialogComplete = backDialogComplete;
	}

	public BackupCoverDialog(Context context, AbstractAccess abstractAccess,
			File file) {
		super(context);
		this.abstractAccess = abstractAccess;
		this.backupDataFile = file;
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

		// A result of -1 marks a file whose time cannot be read; any other value is formatted into
		// the backup_tip string.
		int time = abstractAccess.readDocumentCreateTime(getContext(),
				backupDataFile);
		if (time != -1) {
			String temp = getContext().getResources().getString(
					R.string.backup_tip);
			mTvTipContent.setText(String.format(temp,
					BackupManagerUtil.formatTime(time)));
		} else {
			// The error text is set and the dialog is dismissed at once, before the buttons are
			// wired.
			mTvTipContent.setText("备份文件出错");
			dismiss();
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
				if (backDialogComplete != null) {
					backDialogComplete.diglogComplete(abstractAccess,
							backupDataFile);
				}

				dismiss();
			}
		});
	}
}
