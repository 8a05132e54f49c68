/*
 * Asks the user to confirm an unbind. Cancel only dismisses the dialog. OK calls the listener's
 * unbind() and then dismisses. Touches outside the dialog do not close it.
 */
package com.evbevan.weiji.ui.backup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.core.backup.OnUnBindListener;
import com.evbevan.weiji.tool.SkinUtils;

/**
 * 解绑提示对话框
 */
public class UserBindDialog extends AbstratDialog {

	private Button mBtnCancle;
	private Button mBtnOk;
	private TextView mTvTipContent;
	
	OnUnBindListener onUnBindListener;

	/**
	 * The listener must not be null, because the OK button calls it without a check.
	 */
	public UserBindDialog(Context context,OnUnBindListener onUnBindListener) {
		super(context);
		this.onUnBindListener = onUnBindListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_backup_tip);
		
		setCanceledOnTouchOutside(false);
		
		mBtnCancle = (Button)findViewById(R.id.dialog_cancel);
		mBtnOk = (Button)findViewById(R.id.dialog_ok);
		mTvTipContent = (TextView)findViewById(R.id.dialog_tip);
		
		ImageView tip = (ImageView)findViewById(R.id.dialog_title_tip);//标题上的提示图标
		SkinUtils.getInstance().setBitMapImage("/ic_backup_dialog_tip.png",tip,R.drawable.ic_backup_dialog_tip);
		
		// Only the prompt text is set here; the button labels come from the dialog_backup_tip
		// layout.
		mTvTipContent.setText("是否解除绑定？");
		mBtnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// unbind() runs before dismiss(), so the listener's work starts while the dialog
				// is still showing.
				onUnBindListener.unbind();
				dismiss();
			}
		});
		
	}
}
