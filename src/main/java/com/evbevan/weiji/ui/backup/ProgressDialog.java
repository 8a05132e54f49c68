/*
 * Shows a spinning image and a percentage while a transfer runs. The title is the downloading text
 * for flag 0 and the uploading text for flag 1, and any other flag fails in onCreate. As an
 * IProgress it receives reports through progress(), which posts each update to a Handler so the
 * caller can be on any thread.
 */
package com.evbevan.weiji.ui.backup;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.core.backup.IProgress;
import com.evbevan.weiji.tool.SkinUtils;

public class ProgressDialog extends AbstratDialog implements IProgress {

	private ImageView progess;
	private TextView progressValue;
	private TextView title;
	String[] strs = { "正在下载...", "正在上传..." };
	/**
	 * Created with the dialog, so it posts to the Looper of the thread that constructs it.
	 */
	Handler handler = new Handler();
	int flag;

	public ProgressDialog(Context context, int flag) {
		super(context);
		this.flag = flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_backup_progress);
		setCanceledOnTouchOutside(false);
		progess = (ImageView) findViewById(R.id.iv_progress);
		progressValue = (TextView) findViewById(R.id.dialog_progress);
		title = (TextView) findViewById(R.id.title);
		ImageView mImg = (ImageView) findViewById(R.id.dialog_title_tip);
		SkinUtils.getInstance().setBitMapImage("/ic_backup_dialog_tip.png",
				mImg, R.drawable.ic_backup_dialog_tip);
		title.setText(strs[flag]);
		progressValue.setText("0%");
		// 动画
		Animation operatingAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.backup_progress);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		progess.startAnimation(operatingAnim);
	}

	@Override
	public void progress(double progress, double total) {
		final double pro = progress;
		final double tot = total;
		handler.post(new Runnable() {
			public void run() {
				// Example: 512 of 2048 gives 25. Values over 100 are capped, and a total of 0
				// gives 100 when progress is positive and 0 when progress is also 0, because NaN
				// casts to 0.
				int pro1 = (int) (pro / tot * 100);
				if (pro1 > 100) {
					pro1 = 100;
				}
				progressValue.setText(new StringBuilder(String.valueOf(pro1))
						.append("%").toString());
			}
		});
	}

	@Override
	public void setProgress(int progress) {
		progressValue.setText(new StringBuilder(String.valueOf(progress))
				.append("%").toString());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
