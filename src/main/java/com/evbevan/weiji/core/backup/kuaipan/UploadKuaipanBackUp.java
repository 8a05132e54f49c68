/*
 * Runs one Kuaipan backup upload behind a progress dialog. An AsyncTask first has SdcradAccess
 * write the app's data into the request's local file, then uploads that file to the account root
 * under the same name. When it finishes, it shows either a completion dialog with the count from
 * the backup step or a failure dialog. The failure dialog's retry button restarts the whole task
 * with the saved request.
 */
package com.evbevan.weiji.core.backup.kuaipan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.kuaipan.android.openapi.KuaipanAPI;
import cn.kuaipan.android.sdk.exception.KscException;
import cn.kuaipan.android.sdk.exception.KscRuntimeException;

import com.evbevan.weiji.R;
import com.evbevan.weiji.core.backup.sdcard.SdcradAccess;
import com.evbevan.weiji.ui.backup.CompleteDialog;
import com.evbevan.weiji.ui.backup.ProgressDialog;

import java.io.File;

public class UploadKuaipanBackUp {
	
	private static final String TAG = "UploadTask";
	private ProgressDialog dialog;
	 private RequestBase req;
	 private Activity activity;
	 /**
	  * The context must be an Activity, because it hosts the progress, failure and completion
	  * dialogs.
	  */
	 public UploadKuaipanBackUp(Context context) {
		 activity = (Activity)context;
		}
	
	public void showProgressDialog() {
		dialog = new ProgressDialog(activity, 1);
		dialog.show();
	}
	
	public void hideProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void start(RequestBase req) {
		// The request is kept so the failure dialog's retry can run the same upload again.
		this.req = req;
		new Upload().execute(req);
	}
	
	private void showFailureDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final Dialog mSharedialog = builder.create();
		View mView = LayoutInflater.from(activity).inflate(
				R.layout.dlg_download_backup_failure, null);

		TextView tv = (TextView) mView.findViewById(R.id.backup_error_content);
		tv.setText(msg);
			mView.findViewById(R.id.dlg_backup_cancel).setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mSharedialog.dismiss();
						}
					});
			mView.findViewById(R.id.dlg_backup_retry).setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Retry calls start again, which repeats both the local backup write
							// and the upload, with a new progress dialog.
							start(req);
							mSharedialog.dismiss();
						}
					});

		mSharedialog.show();
		mSharedialog.setContentView(mView);
	}
	private class Upload extends AsyncTask<RequestBase, Void, Integer> {
		protected void onPreExecute() {
			Log.v(TAG, "====Upload task onPreExecute====");
			showProgressDialog();
		}

		@Override
		protected Integer doInBackground(RequestBase... params) {
			Log.v(TAG, "====Upload task doInBackground====");
			if (params != null && params.length == 1) {
				// 有参数就赋值，没参数就返回null
				RequestBase req = params[0];
				KuaipanAPI api = req.getApi();
				File file = new File(params[0].getFilePath());
				SdcradAccess access = new SdcradAccess(activity);
				// -1 means the local backup failed. Any other value is returned as the task result
				// and shown in the completion message.
				int data = access.yunapanBackUpData(file);
				if (data == -1) {
					// The file from the failed backup is deleted so it is not uploaded later.
					file.delete();
					 return -1;
				}
				
				if (!file.exists()) {
					return  -1;
				}
				try {
					// For the path from KuaiPanAccess.getFile, the remote path is
					// "/SZToDoListBackups.sz". TransportListener gets the progress dialog and the
					// file length.
					api.upload(file, "/" + file.getName(), new TransportListener(
							0, "Upload", dialog,file.length()));
					return data;
				} catch (KscRuntimeException e) {
					e.printStackTrace();
				}catch (KscException e) {
					e.printStackTrace();
				}catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Upload failures from the SDK or an interruption also return -1. onPostExecute
				// shows the same network message for these as for a failed backup.
				return -1;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			hideProgressDialog();
			if (result == -1) {
				showFailureDialog("请检查您的网络设置");
			} else {
				String temp = activity.getString(R.string.complete_backup);
				// The complete_backup string is filled in with the count returned by
				// yunapanBackUpData.
				String showText = String.format(temp, result);
				CompleteDialog completeDialog = new CompleteDialog(activity, showText);
				completeDialog.show();
			}
		}

	}
}
