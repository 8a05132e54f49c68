/*
 * Downloads a backup file from Kuaipan and restores it. start() keeps the access and request
 * objects and runs a fresh Download task. That task shows a progress dialog, fetches the remote
 * file to its local path off the UI thread, and on success passes the local file to
 * KuaiPanAccess.restoreData. On an SDK error it shows a failure dialog whose retry button calls
 * start() again with the stored pair. The context passed in must be an Activity.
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
import com.evbevan.weiji.ui.backup.ProgressDialog;

import java.io.File;

/**
 * 下载任务类
 */
public class DownloadKuaipanBackUp {
	private static final String TAG = "DownloadTask";
    private ProgressDialog dialog;
    
    private KuaiPanAccess kpa;
    private RequestBase req;
    
    private Activity activity;
    
	public DownloadKuaipanBackUp(Context context){
		activity = (Activity) context;
	}
	
	 /**显示下载进度*/
    public void showProgressDialog() {
        // Created in onPreExecute on the UI thread, so it exists before doInBackground hands it to
        // the TransportListener.
        dialog = new ProgressDialog(activity,0);
        dialog.show();
    }
	
	/** 取消进度条*/
    public void hideProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    
    /**开启下载任务*/
	public void start(KuaiPanAccess kpa,RequestBase req){
		this.req = req;
		this.kpa = kpa;
		// An AsyncTask instance runs only once, so each start, including a retry, needs a new
		// Download.
		new Download(kpa).execute(req);
	}
	
	private void showFailureDialog(String message){
    	//创建
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        final Dialog failureDialog = builder.create();
        //添加布局文件
        View failureView=LayoutInflater.from(activity).inflate(R.layout.dlg_download_backup_failure, null);
        
        TextView error_content = (TextView) failureView.findViewById(R.id.backup_error_content);
        error_content.setText(message);
        
        failureView.findViewById(R.id.dlg_backup_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				failureDialog.dismiss();
			}
		});
        
        failureView.findViewById(R.id.dlg_backup_retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//重新开启下载
				start(kpa,req);
				failureDialog.dismiss();
			}
		});
        
        failureDialog.show();
        // The custom layout is set after show(), once the dialog's window exists, replacing the
        // empty AlertDialog content.
        failureDialog.setContentView(failureView);
    }
    
	private class Download extends AsyncTask<RequestBase, Void, ResultBase>{
		KuaiPanAccess kuaiPanAccess;
		public Download(KuaiPanAccess kuaiPanAccess){
			this.kuaiPanAccess = kuaiPanAccess;
		}
		
		@Override
    	protected void onPreExecute() {
			showProgressDialog();
    	}
		
		@Override
		protected ResultBase doInBackground(RequestBase... params) {
			if (params == null || params.length != 1) {
				return null;
			}
			ResultBase result = null;
			RequestBase req = params[0];
			
			File remotePath = req.getRemotePath();
			KuaipanAPI api = req.getApi();
			
			boolean overwrite = true;
	        TransportListener listener;
	        
	        result = new ResultBase();
	        result.setFile(remotePath);
	        
	        try {
	        	listener = new TransportListener(1,
						"Download",dialog,0L);
	        	// The remote path is the root plus the file name; the full local path is the
	        	// destination, overwriting any existing file.
	        	api.download("/"+remotePath.getName(), remotePath.toString(), "", overwrite, listener);
	        	return result;
			} catch (KscRuntimeException e) {
				e.printStackTrace();
				result.setErrorMsg(e.toString());
			} catch (KscException e) {
				e.printStackTrace();
				result.setErrorMsg(e.toString());
			} catch (InterruptedException e) {
				// No error message is set here, so the task returns null and onPostExecute only
				// hides the progress dialog.
				e.printStackTrace();
			}
	        Log.v(TAG, "====Download task doInBackground end====");
	        // 出错时返回带错误信息的结果，以便显示失败对话框
	        return result.getErrorMsg() != null ? result : null;
		}
		
		@Override
        protected void onPostExecute(ResultBase result) {
			hideProgressDialog();
			if(result != null){
				if( result.getErrorMsg()!=null){
					showFailureDialog("请检查您的网络设置");
				}else{
					// Reached only on success, where no error message was recorded.
					kuaiPanAccess.restoreData(result.getFile());
				}
			}
        }
	}
	
	
}
