/*
 * Backs the notes up to the cloud disk and restores them from it, as a single file in the disk's
 * root. Sign-in stores the access token in preferences and gives it to the shared API object.
 * Upload and download each run in an AsyncTask that shows the progress dialog, feeds it through
 * listener() during the transfer, hides it, then moves on to a completion dialog, a failure dialog
 * with retry, or the restore. The context is cast to DataManagerActivity in several places, so it
 * must be one.
 */
package com.evbevan.weiji.core.backup.vdisk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.core.StorageUtils;
import com.evbevan.weiji.core.backup.AbstractAccess;
import com.evbevan.weiji.core.backup.sdcard.SdcradAccess;
import com.evbevan.weiji.ui.backup.BackupYunCoverDialog;
import com.evbevan.weiji.ui.backup.CompleteDialog;
import com.evbevan.weiji.ui.backup.DataManagerActivity;
import com.evbevan.weiji.ui.backup.ProgressDialog;
import com.vdisk.android.VDiskAuthSession;
import com.vdisk.android.VDiskDialogListener;
import com.vdisk.net.VDiskAPI;
import com.vdisk.net.VDiskException;

import java.io.File;

/**
 * Sina VDisk backend for cloud backup, like KuaiPanAccess. The token is kept in its own
 * preferences, since KuaiPanAccess clears the whole "prefs_yunpan" file when it logs out. Sign-in
 * finishes here: DataManagerActivity's onActivityResult serves Kuaipan only.
 */
public class VdiskAccess extends AbstractAccess {
	private final static String PATH = "vdisk";
	private static final String PREFS_NAME = "prefs_vdisk";
	private static final String ACCESS_TOKEN_NAME = "ACCESS_TOKEN_" + PATH;

	private Context context;
	private VDiskAPI mApi;
	private ProgressDialog dialog;

	public VdiskAccess(Context context) {
		this.context = context;
		// The token is null when no one is signed in.
		mApi = new VDiskAPI(context, getToken());
	}

	/** The local backup file; upload uses its name as the remote name. */
	public File getFile() {
		return new File(StorageUtils.getYunpanDirectory(context, PATH), BACKUP_FILE);
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS_NAME, 0);
	}

	private String getToken() {
		return prefs().getString(ACCESS_TOKEN_NAME, null);
	}

	public boolean isLogin() {
		return !TextUtils.isEmpty(getToken());
	}

	/**
	 * Signs in, shows the bound state, then carries on with the backup (isUpload) or the restore
	 * the user tapped.
	 */
	public void authorize(final boolean isUpload) {
		VDiskAuthSession.getInstance(context).authorize(context, new VDiskDialogListener() {
			@Override
			public void onComplete(Bundle values) {
				// A missing or empty token ends sign-in with nothing stored.
				String token = values.getString("access_token");
				if (TextUtils.isEmpty(token)) {
					return;
				}
				// commit writes synchronously, so isLogin is true as soon as this returns.
				prefs().edit().putString(ACCESS_TOKEN_NAME, token).commit();
				mApi.setAccessToken(token);
				((DataManagerActivity) context).vdiskBindShow();
				if (isUpload) {
					// Before uploading, the user is asked first through BackupYunCoverDialog.
					new BackupYunCoverDialog(context, VdiskAccess.this).show();
				} else {
					downloadBackup();
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	@Override
	public void logOut() {
		// Unlinks with the stored token before clear() removes it.
		VDiskAuthSession.getInstance(context).unlink(getToken());
		prefs().edit().clear().commit();
		mApi.setAccessToken(null);
	}

	private void showProgressDialog(int flag) {
		dialog = new ProgressDialog(context, flag);
		dialog.show();
	}

	private void hideProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private VDiskAPI.ProgressListener listener() {
		// Captures the dialog current at call time; it is called from doInBackground, after
		// onPreExecute has made the new dialog.
		final ProgressDialog progress = dialog;
		return new VDiskAPI.ProgressListener() {
			@Override
			public void onProgress(long bytes, long total) {
				progress.progress(bytes, total);
			}
		};
	}

	/** Rebuilds the local backup file and uploads it; -1 is a failure. */
	@Override
	public void uploadBackup() {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected void onPreExecute() {
				// Flag 1 is upload and 0 is download.
				showProgressDialog(1);
			}

			@Override
			protected Integer doInBackground(Void... params) {
				File file = getFile();
				int data = new SdcradAccess(context).yunapanBackUpData(file);
				// When building the backup fails, the local file is deleted and nothing is
				// uploaded.
				if (data == -1) {
					file.delete();
					return -1;
				}
				try {
					// The remote path is the root plus the local file's name, and downloadBackup
					// reads that same name.
					mApi.putFile(file, "/" + file.getName(), listener());
					return data;
				} catch (VDiskException e) {
					e.printStackTrace();
				}
				return -1;
			}

			@Override
			protected void onPostExecute(Integer result) {
				hideProgressDialog();
				// Any other result is the event count that fills complete_backup; on -1 the
				// failure dialog offers an upload retry.
				if (result == -1) {
					showFailureDialog("请检查您的网络设置", true);
				} else {
					String temp = context.getString(R.string.complete_backup);
					new CompleteDialog(context, String.format(temp, result)).show();
				}
			}
		}.execute();
	}

	/** Downloads the backup to the local file, then offers to restore it. */
	public void downloadBackup() {
		new AsyncTask<Void, Void, File>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(0);
			}

			@Override
			protected File doInBackground(Void... params) {
				File file = getFile();
				try {
					mApi.getFile("/" + file.getName(), file, listener());
					return file;
				} catch (VDiskException e) {
					e.printStackTrace();
				}
				// null tells onPostExecute that the transfer failed.
				return null;
			}

			@Override
			protected void onPostExecute(File result) {
				hideProgressDialog();
				if (result == null) {
					showFailureDialog("请检查您的网络设置", false);
				} else {
					// Only a successful download is handed on to the restore.
					restoreData(result);
				}
			}
		}.execute();
	}

	private void showFailureDialog(String message, final boolean isUpload) {
		final Dialog failure = new AlertDialog.Builder(context).create();
		View view = LayoutInflater.from(context).inflate(R.layout.dlg_download_backup_failure, null);
		((TextView) view.findViewById(R.id.backup_error_content)).setText(message);
		view.findViewById(R.id.dlg_backup_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				failure.dismiss();
			}
		});
		view.findViewById(R.id.dlg_backup_retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry repeats the direction that failed.
				if (isUpload) {
					uploadBackup();
				} else {
					downloadBackup();
				}
				failure.dismiss();
			}
		});
		failure.show();
		// The content is set after show() because an AlertDialog installs its own layout when it
		// is first shown.
		failure.setContentView(view);
	}

	@Override
	public void restoreData(File file) {
		((DataManagerActivity) context).yunpanDataRestore(this, file);
	}
}
