/*
 * Runs the backup and restore screen, which saves app data to and restores it from a file on the
 * SD card or one of two cloud accounts, reached through KuaiPanAccess and VdiskAccess. onCreate
 * sets up the title bar, and each init method wires its rows to onClick and sets the bind controls
 * from the current login state. SD card work goes through a cover dialog whose
 * ICallBackDialogComplete callback runs the job on a worker thread behind a progress dialog, then
 * reports the item count on the UI thread. Cloud rows either start a login or start the transfer,
 * and isUpload tells onActivityResult which transfer to resume after a KuaiPan login.
 */
package com.evbevan.weiji.ui.backup;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevan.weiji.R;
import com.evbevan.weiji.core.backup.AbstractAccess;
import com.evbevan.weiji.core.backup.OnUnBindListener;
import com.evbevan.weiji.core.backup.kuaipan.ICallBackDialogComplete;
import com.evbevan.weiji.core.backup.kuaipan.KuaiPanAccess;
import com.evbevan.weiji.core.backup.sdcard.SdcradAccess;
import com.evbevan.weiji.core.backup.vdisk.VdiskAccess;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.model.TimeBin;
import com.evbevan.weiji.tool.EventUtils;
import com.evbevan.weiji.tool.ProcessManager;
import com.evbevan.weiji.tool.ScreenManager;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.tool.Util;
import com.evbevan.weiji.view.SkinImageView;

import java.io.File;
import java.util.List;

public class DataManagerActivity extends Activity implements View.OnClickListener {

	KuaiPanAccess kuaiPanAccess;
	VdiskAccess vdiskAccess;
	/**
	 * Each bind Button is paired with a TextView in the opposite visibility: the button shows
	 * while the account is logged in and offers unbinding, and the text view shows otherwise; the
	 * four Show/UnShow methods flip all four views of one service together.
	 */
	Button btnYunpanBindKuaipan;
	TextView tvYunpanBindKuaipan;
	Button btnYunpanRestoreBindKuaipan;
	TextView tvYunpanRestoreBindKuaipan;
	Button btnYunpanBindVdisk;
	TextView tvYunpanBindVdisk;
	Button btnYunpanRestoreBindVdisk;
	TextView tvYunpanRestoreBindVdisk;
	/**
	 * The KuaiPan name views are filled by kuaiPanAccess.setUserMsg only when already logged in at
	 * start; the Vdisk pair is looked up but not written here.
	 */
	TextView tvBindBackupUserNameKuaipan;
	TextView tvBindRestoreUserNameKuaipan;
	TextView tvBindBackupUserNameVdisk;
	TextView tvBindRestoreUserNameVdisk;

	/**
	 * Set to true by the KuaiPan backup row and false by its restore row before any login starts,
	 * then read in onActivityResult to pick upload or download once the login returns.
	 */
	private boolean isUpload = true;

	/**
	 * Registered in onCreate; onDestroy unregisters it and clears the field.
	 */
	private ScreenOnOffReceiver mScreenOnOffReceiver;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Pushed onto the ScreenManager stack here and popped in onDestroy.
		ScreenManager.getScreenManager().pushActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datamanager_home);
		SkinImageView mImg = (SkinImageView) findViewById(R.id.title_back);
		SkinUtils.getInstance().setBitMapImageForSelector(getApplication(),
				"/mainmenu.png", "/mainmenu_down.png", mImg,
				R.drawable.btn_selector_mainmenu);

		RelativeLayout root = (RelativeLayout) this
				.findViewById(R.id.title_root);
		TextView tv_name = (TextView) this.findViewById(R.id.title_name);
		tv_name.setOnClickListener(this);
		SkinUtils.getInstance().setBitMapBackGround(root);
		tv_name.setText("备份/恢复");
		SkinUtils.getInstance().setTextViewColor(tv_name);
		// These init methods call findViewById, so they must run after setContentView.
		initSdcard();
		initKuaipan();
		initVdisk();
		mImg.setOnClickListener(this);
		registScreenOnOffReceiver();

	}

	@Override
	protected void onResume() {
		// ScreenOnOffReceiver sets isStarted to false when the screen turns off, so the next
		// resume takes the two-argument call with false.
		if (ProcessManager.isStarted) {
			ProcessManager.getInctance().startSecurity(this);
		} else {
			ProcessManager.getInctance().startSecurity(this,
					ProcessManager.isStarted);
		}

		super.onResume();
	}

	@Override
	protected void onStop() {
		// Reports to ProcessManager each time the screen leaves view.
		ProcessManager.getInctance().setIsForeground();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		ScreenManager.getScreenManager().popActivity(this);
		// The null check keeps a second onDestroy pass from unregistering the receiver twice.
		if (mScreenOnOffReceiver != null) {
			unregisterReceiver(mScreenOnOffReceiver);
			mScreenOnOffReceiver = null;
		}
		super.onDestroy();
	}

	private void initSdcard() {
		LinearLayout mDataBackUp = (LinearLayout) findViewById(R.id.data_sdcard_backup);
		LinearLayout mDataRestore = (LinearLayout) findViewById(R.id.data_sdcard_restore);
		mDataBackUp.setOnClickListener(this);
		mDataRestore.setOnClickListener(this);
	}

	private void initKuaipan() {
		// 初始化快盘访问类
		kuaiPanAccess = new KuaiPanAccess(this);
		RelativeLayout mDataBackUpKuaipan = (RelativeLayout) findViewById(R.id.yunpan_backup_jinsankuaipan);
		btnYunpanBindKuaipan = (Button) findViewById(R.id.btn_bind_kuaipan);
		tvYunpanBindKuaipan = (TextView) findViewById(R.id.tv_bind_kuaipan);
		RelativeLayout mDataBackUpRestoreKuaipan = (RelativeLayout) findViewById(R.id.yunpan_restore_jinsankuaipan);
		btnYunpanRestoreBindKuaipan = (Button) findViewById(R.id.btn_restore_bind_kuaipan);
		tvYunpanRestoreBindKuaipan = (TextView) findViewById(R.id.tv_restore_bind_kuaipan);

		tvBindBackupUserNameKuaipan = (TextView) findViewById(R.id.tv_bind_kuaipan_backup_name);
		tvBindRestoreUserNameKuaipan = (TextView) findViewById(R.id.tv_bind_kuaipan_restore_name);
		// When not logged in, nothing is changed and the layout's own visibility stays in place.
		if (kuaiPanAccess.mLoggedIn) {
			kuaiPanBindShow();
			kuaiPanAccess.setUserMsg(tvBindBackupUserNameKuaipan,
					tvBindRestoreUserNameKuaipan);
		}

		mDataBackUpKuaipan.setOnClickListener(this);
		mDataBackUpRestoreKuaipan.setOnClickListener(this);
		btnYunpanBindKuaipan.setOnClickListener(this);
		btnYunpanRestoreBindKuaipan.setOnClickListener(this);
	}

	private void initVdisk() {
		vdiskAccess = new VdiskAccess(this);
		RelativeLayout mDataBackUpVdisk = (RelativeLayout) findViewById(R.id.yunpan_backup_vdisk);
		btnYunpanBindVdisk = (Button) findViewById(R.id.btn_bind_vdisk);
		tvYunpanBindVdisk = (TextView) findViewById(R.id.tv_bind_vdisk);
		RelativeLayout mDataBackUpRestoreVdisk = (RelativeLayout) findViewById(R.id.yunpan_restore_vdisk);
		btnYunpanRestoreBindVdisk = (Button) findViewById(R.id.btn_restore_bind_vdisk);
		tvYunpanRestoreBindVdisk = (TextView) findViewById(R.id.tv_restore_bind_vdisk);

		tvBindBackupUserNameVdisk = (TextView) findViewById(R.id.tv_bind_vdisk_backup_name);
		tvBindRestoreUserNameVdisk = (TextView) findViewById(R.id.tv_bind_vdisk_restore_name);
		// Unlike the KuaiPan setup, both login states set the views explicitly here.
		if (vdiskAccess.isLogin()) {
			vdiskBindShow();
		} else {
			vdiskBindUnShow();
		}

		mDataBackUpVdisk.setOnClickListener(this);
		mDataBackUpRestoreVdisk.setOnClickListener(this);
		btnYunpanRestoreBindVdisk.setOnClickListener(this);
		btnYunpanBindVdisk.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with this request code are handled. The result is forwarded first so that
		// mLoggedIn reflects the login outcome before it is read; a failed login leaves the screen
		// unchanged.
		if (requestCode == 100001) {
			kuaiPanAccess.onActivityResult(requestCode, resultCode, data);
			if (kuaiPanAccess.mLoggedIn) {
				btnYunpanBindKuaipan.setVisibility(View.VISIBLE);
				tvYunpanBindKuaipan.setVisibility(View.INVISIBLE);
				btnYunpanRestoreBindKuaipan.setVisibility(View.VISIBLE);
				tvYunpanRestoreBindKuaipan.setVisibility(View.INVISIBLE);
				// Example: the restore row is tapped while logged out, so isUpload becomes false
				// and onClickLogin runs; on a successful return this branch is skipped and
				// downloadTask starts.
				if (isUpload) {
					BackupYunCoverDialog yunCoverDialog = new BackupYunCoverDialog(
							this, kuaiPanAccess);
					yunCoverDialog.show();
				} else {
					kuaiPanAccess.downloadTask();
				}
			}
		}
	}

	/**
	 * Called by BackupCoverDialog on confirm, or directly from onClick when no backup file exists
	 * yet; the progress dialog is created with 1, the upload title.
	 */
	ICallBackDialogComplete sdcardBackupDialogComplete = new ICallBackDialogComplete() {

		@Override
		public void diglogComplete(final AbstractAccess abstractAccess,
				File file) {
			final Dialog dialog = new SdcardBackupProgressDialog(
					DataManagerActivity.this, 1);
			dialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Blocking work runs off the UI thread; the cast holds because onClick always
					// passes a SdcradAccess here.
					final int items = ((SdcradAccess) abstractAccess)
							.backUpData();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String showText = "备份失败";
							// backUpData returns -1 on failure, which keeps the failure text; for
							// example, 12 is formatted into complete_backup instead.
							if (items != -1) {
								String temp = getString(R.string.complete_backup);
								showText = String.format(temp, items);
							}
							dialog.dismiss();
							CompleteDialog completeDialog = new CompleteDialog(
									DataManagerActivity.this, showText);
							completeDialog.show();
						}
					});
				}
			}).start();
		}
	};

	/**
	 * Same flow as the backup callback, but it uses the download title (0) and calls restoreData.
	 */
	ICallBackDialogComplete sdcardRestoreDialogComplete = new ICallBackDialogComplete() {

		@Override
		public void diglogComplete(final AbstractAccess abstractAccess,
				File file) {
			final SdcardBackupProgressDialog dialog = new SdcardBackupProgressDialog(
					DataManagerActivity.this, 0);
			dialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					final int items = ((SdcradAccess) abstractAccess)
							.restoreData();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String showText = "恢复失败";
							if (items != -1) {
								String temp = getString(R.string.complete_restore);
								showText = String.format(temp, items);
								// After a successful restore, it signals a data change and then
								// passes every remind now in the database to Util.sendAlarm; an
								// empty list sends nothing.
								EventUtils.getInstance().dataChange();
								DBManager dbManager = DBManager.getInstance();
								List<TimeBin> list = dbManager
										.queryAllReminds();
								for (TimeBin timeBin : list) {
									Util.sendAlarm(getApplicationContext(),
											timeBin);
								}
							}
							dialog.dismiss();
							CompleteDialog completeDialog = new CompleteDialog(
									DataManagerActivity.this, showText);
							completeDialog.show();
						}
					});
				}
			}).start();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.data_sdcard_backup:
			// Both SD card actions first check for a card and show a toast if none is found.
			if (SdcradAccess.existSdcard()) {
				SdcradAccess sdcradAccess = new SdcradAccess(
						getApplicationContext());
				File file = sdcradAccess.getSdcardFile();
				// An existing backup file is confirmed through BackupCoverDialog first; otherwise
				// the backup starts at once through the same callback.
				if (file.exists()) {
					BackupCoverDialog dialog = new BackupCoverDialog(this,
							sdcradAccess, file);
					dialog.setDialogComplete(sdcardBackupDialogComplete);
					dialog.show();
					break;
				} else {
					sdcardBackupDialogComplete.diglogComplete(sdcradAccess,
							file);
				}
			} else {
				Toast.makeText(getApplicationContext(), "没有检查到Sdcrad",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.yunpan_backup_jinsankuaipan:
			// Recorded before a possible login so that onActivityResult can resume the upload.
			isUpload = true;
			if (kuaiPanAccess.mLoggedIn) {
				BackupYunCoverDialog yunCoverDialog = new BackupYunCoverDialog(
						this, kuaiPanAccess);
				yunCoverDialog.show();
			} else {
				kuaiPanAccess.onClickLogin();
			}
			break;
		case R.id.btn_bind_kuaipan:
			// The bind button acts only while logged in; confirming unbind logs out and switches
			// to the unbound views. The other three bind cases follow the same pattern.
			if (kuaiPanAccess.mLoggedIn) {
				UserBindDialog bindDialog = new UserBindDialog(this,
						new OnUnBindListener() {
							@Override
							public void unbind() {
								kuaiPanAccess.logOut();
								kuaiPanBindUnShow();
							}
						});
				bindDialog.show();
			}
			break;
		case R.id.yunpan_backup_vdisk:
			// The boolean given to authorize is true from the backup row and false from the
			// restore row.
			if (!vdiskAccess.isLogin()) {
				vdiskAccess.authorize(true);
			} else {
				BackupYunCoverDialog yunCoverDialog = new BackupYunCoverDialog(
						this, vdiskAccess);
				yunCoverDialog.show();
			}
			break;
		case R.id.btn_bind_vdisk:
			if (vdiskAccess.isLogin()) {
				UserBindDialog bindDialog = new UserBindDialog(this,
						new OnUnBindListener() {
							@Override
							public void unbind() {
								vdiskAccess.logOut();
								vdiskBindUnShow();
							}
						});
				bindDialog.show();
			}
			break;
		case R.id.data_sdcard_restore:
			if (SdcradAccess.existSdcard()) {
				SdcradAccess sdcradAccess = new SdcradAccess(
						getApplicationContext());
				File file = sdcradAccess.getSdcardFile();
				// A restore needs an existing backup file; if there is none, a toast says there is
				// no backup yet.
				if (file.exists()) {
					RestoreCoverDialog dialog = new RestoreCoverDialog(this,
							sdcradAccess, file);
					dialog.setDialogComplete(sdcardRestoreDialogComplete);
					dialog.show();
				} else {
					Toast.makeText(getApplicationContext(), "你还没有备份",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "没有检查到Sdcrad",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.yunpan_restore_jinsankuaipan:
			// Marks a download so that a login started here ends in downloadTask.
			isUpload = false;
			if (kuaiPanAccess.mLoggedIn) {
				kuaiPanAccess.downloadTask();
			} else {
				kuaiPanAccess.onClickLogin();
			}
			break;
		case R.id.btn_restore_bind_kuaipan:
			if (kuaiPanAccess.mLoggedIn) {
				UserBindDialog bindDialog = new UserBindDialog(this,
						new OnUnBindListener() {
							@Override
							public void unbind() {
								kuaiPanAccess.logOut();
								kuaiPanBindUnShow();
							}
						});
				bindDialog.show();
			}
			break;
		case R.id.yunpan_restore_vdisk:
			if (!vdiskAccess.isLogin()) {
				vdiskAccess.authorize(false);
			} else {
				vdiskAccess.downloadBackup();
			}
			break;
		case R.id.btn_restore_bind_vdisk:
			if (vdiskAccess.isLogin()) {
				UserBindDialog bindDialog = new UserBindDialog(this,
						new OnUnBindListener() {
							@Override
							public void unbind() {
								vdiskAccess.logOut();
								vdiskBindUnShow();
							}
						});
				bindDialog.show();
			}
			break;
		// The back image and the title text both close the screen.
		case R.id.title_back:
			finish();
			break;
		case R.id.title_name:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The Show methods make the unbind buttons visible and hide their text views; the UnShow
	 * methods do the reverse.
	 */
	public void vdiskBindShow() {
		btnYunpanBindVdisk.setVisibility(View.VISIBLE);
		tvYunpanBindVdisk.setVisibility(View.INVISIBLE);
		btnYunpanRestoreBindVdisk.setVisibility(View.VISIBLE);
		tvYunpanRestoreBindVdisk.setVisibility(View.INVISIBLE);
	}

	public void vdiskBindUnShow() {
		btnYunpanBindVdisk.setVisibility(View.INVISIBLE);
		tvYunpanBindVdisk.setVisibility(View.VISIBLE);
		btnYunpanRestoreBindVdisk.setVisibility(View.INVISIBLE);
		tvYunpanRestoreBindVdisk.setVisibility(View.VISIBLE);
	}

	public void kuaiPanBindUnShow() {
		btnYunpanBindKuaipan.setVisibility(View.INVISIBLE);
		tvYunpanBindKuaipan.setVisibility(View.VISIBLE);
		btnYunpanRestoreBindKuaipan.setVisibility(View.INVISIBLE);
		tvYunpanRestoreBindKuaipan.setVisibility(View.VISIBLE);
	}

	public void kuaiPanBindShow() {
		btnYunpanBindKuaipan.setVisibility(View.VISIBLE);
		tvYunpanBindKuaipan.setVisibility(View.INVISIBLE);
		btnYunpanRestoreBindKuaipan.setVisibility(View.VISIBLE);
		tvYunpanRestoreBindKuaipan.setVisibility(View.INVISIBLE);
	}

	/**
	 * Restores from a downloaded file: it reads the given file through a new SdcradAccess, not the
	 * access passed in, and then runs the same steps as the SD card restore on success.
	 */
	ICallBackDialogComplete yuanpanRestoreDialogComplete = new ICallBackDialogComplete() {

		@Override
		public void diglogComplete(final AbstractAccess abstractAccess,
				final File file) {
			final SdcardBackupProgressDialog dialog = new SdcardBackupProgressDialog(
					DataManagerActivity.this, 0);
			dialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					final int items = new SdcradAccess(
							getApplicationContext()).yunapanRestoreData(file);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String showText = "恢复失败";
							if (items != -1) {
								String temp = getString(R.string.complete_restore);
								showText = String.format(temp, items);
								EventUtils.getInstance().dataChange();
								DBManager dbManager = DBManager.getInstance();
								List<TimeBin> list = dbManager
										.queryAllReminds();
								for (TimeBin timeBin : list) {
									Util.sendAlarm(getApplicationContext(),
											timeBin);
								}
							}
							dialog.dismiss();
							CompleteDialog completeDialog = new CompleteDialog(
									DataManagerActivity.this, showText);
							completeDialog.show();
						}
					});
				}
			}).start();

		}
	};

	/**
	 * Entry point for a downloaded backup; if the file is missing, nothing is shown.
	 */
	public void yunpanDataRestore(AbstractAccess abstractAccess, File file) {
		if (file.exists()) {
			RestoreCoverDialog dialog = new RestoreCoverDialog(this,
					abstractAccess, file);
			dialog.setDialogComplete(yuanpanRestoreDialogComplete);
			dialog.show();
		}
	}

	/**
	 * Listens only for screen off and screen on broadcasts.
	 */
	private void registScreenOnOffReceiver() {
		mScreenOnOffReceiver = new ScreenOnOffReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(mScreenOnOffReceiver, filter);
	}

	class ScreenOnOffReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only screen off has an effect, forcing the next onResume to take the isStarted ==
			// false branch; screen on is received but ignored.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				ProcessManager.isStarted = false;
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

			}
		}

	}
}
