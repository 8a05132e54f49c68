/*
 * Shows a progress dialog for a backup or restore run. The flag picks the title text, the title
 * tip icon is set through SkinUtils, and the backup_progress animation runs on the progress image
 * at constant speed. Outside touches and key presses do not close it, so it stays up until code
 * dismisses it.
 */
package com.evbevan.weiji.ui.backup;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.tool.SkinUtils;

/**
 * 备份／恢复进度动画
 */
public class SdcardBackupProgressDialog extends AbstratDialog {

	private ImageView progess;
	private TextView progressValue;
	/**
	 * Indexed by flag: 0 shows the restoring text and 1 the backing-up text. Any other flag throws
	 * ArrayIndexOutOfBoundsException in onCreate.
	 */
	String[] strs = new String[]{"正在恢复...","正在备份..."};
	private TextView title;
	int flag;
	public SdcardBackupProgressDialog(Context context,int flag) {
		super(context);
		this.flag = flag;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_backup_progress);
		
		setCanceledOnTouchOutside(false);
		
		progess = (ImageView)findViewById(R.id.iv_progress);
		progressValue = (TextView)findViewById(R.id.dialog_progress);
		title = (TextView)findViewById(R.id.title);
		// flag is read here rather than in the constructor, so it must already be valid when the
		// dialog is first shown.
		title.setText(strs[flag]);
		ImageView tip = (ImageView)findViewById(R.id.dialog_title_tip);
		SkinUtils.getInstance().setBitMapImage("/ic_backup_dialog_tip.png",tip,R.drawable.ic_backup_dialog_tip);
		Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.backup_progress);//加载动画效果
        LinearInterpolator lin = new LinearInterpolator();//设置动画匀速运动
        operatingAnim.setInterpolator(lin);
        progess.startAnimation(operatingAnim);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so the dialog's own key handling does not run, and
		// that includes cancelling on the back key.
		return false;
	}
}
