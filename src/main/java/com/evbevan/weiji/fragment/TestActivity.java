/*
 * Feedback screen that collects a message and contact text, then sends them together with the app
 * version, OS release and device model through TypeApi.YiJian. The call runs on a single
 * background thread while a progress dialog is shown. The Runnable reads fields that onClick fills
 * just before queuing it. It posts the result to handlertype, which dismisses the dialog and shows
 * a success or failure toast on the main thread. onCreate applies skin images through SkinUtils,
 * and MobclickAgent is notified on resume and pause.
 */
package com.evbevan.weiji.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evbevan.weiji.R;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.tool.TypeApi;
import com.evbevan.weiji.view.SkinImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TestActivity extends Activity implements View.OnClickListener {
	private SkinImageView imageback,submit;
	private EditText content,conntion;	
	private View allbg;
	private RelativeLayout editactionbar;
	/**
	 * A single thread runs submissions one at a time in queue order; it is shut down in onDestroy.
	 */
	private ExecutorService executorService = Executors
			.newSingleThreadExecutor();
	private ProgressDialog dialog;
	private ImageView titleimage;
	
	/**
	 * These defaults stay in place until onClick or the package lookup in onCreate overwrites
	 * them.
	 */
	private String model="无";
	private String os_version="无";
	private String version="无";
	private String neirong ="";
	private String lianxifangsi = "";
	
	/**
	 * Runs off the main thread, so it only sends the result to handlertype. All view work happens
	 * in handleMessage.
	 */
	private Runnable yijiantask = new Runnable() {
		
		@Override
		public void run() {
			Message msg=new Message();
			msg.obj = TypeApi.getInstance().YiJian(version,neirong,lianxifangsi,os_version,model);
			handlertype.sendMessage(msg);
		}
	};

	/**
	 * Built during activity construction, so it is bound to the main thread's looper and may touch
	 * views.
	 */
	private Handler handlertype = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a result equal to Integer 0 counts as success, which clears both fields and
			// restores their hints. Any other value keeps the typed text so the user can retry.
			if (msg.obj.equals(0)) {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "反馈成功，我们会尽快给您回复!",
						Toast.LENGTH_SHORT).show();
				conntion.setText("");
				content.setText("");
				content.setHint("您的满意，是我们加班的动力!");
				conntion.setHint("请输入邮箱或QQ");
			} else {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "网络不通，再试试呢！",
						Toast.LENGTH_SHORT).show();
			}

		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.feedback);
		imageback = (SkinImageView) findViewById(R.id.feedback_cancle);
		content = (EditText) findViewById(R.id.response_edit_content);
		content.setHint("感谢您参与测试！请留下您的反馈意见和联系方式（也可在QQ上发给我们），以便我们与您联系兑现奖品！");
		conntion = (EditText) findViewById(R.id.respose_edit_contach);
		submit = (SkinImageView) findViewById(R.id.submit);
		allbg = findViewById(R.id.bg_view);
		titleimage = (ImageView) findViewById(R.id.titleimage);
		editactionbar = (RelativeLayout) findViewById(R.id.editactionbar);
		SkinUtils.getInstance().setBitMapImage("/feedbacktitle.png", titleimage, R.drawable.feedbacktitle);
		SkinUtils.getInstance().setColorForBg(0, allbg, R.color.wholebg);
		SkinUtils.getInstance().setBitMapImageForSelector("/mainmenu.png", "/mainmenu_down.png", imageback, R.drawable.btn_selector_mainmenu);
		SkinUtils.getInstance().setBitMapBackGround("/alltoptitle_bg.png", editactionbar,R.drawable.alltoptitle_bg);
		SkinUtils.getInstance().setBitMapImageForSelector("/feedbacksubmit.png", "/feedbacksubmit_down.png", submit, R.drawable.btn_selector_feedbacksubmit);
		imageback.setOnClickListener(this);
		// The back button gets a listener but is hidden, and onClick has no case for its id.
		imageback.setVisibility(View.INVISIBLE);
		submit.setOnClickListener(this);
		dialog = new ProgressDialog(this);
		dialog.setTitle(null);
		dialog.setMessage("数据提交中...");
		// If the package lookup throws, version keeps its default.
		PackageManager manager = this.getPackageManager();
	    try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		         super.onResume();
		         MobclickAgent.onResume(this);
		      }    
		 
	@Override
	public void onPause() {
		       super.onPause();
		       MobclickAgent.onPause(this);
		     }     

	@Override
	protected void onDestroy() {
		super.onDestroy();
		executorService.shutdown();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			model = Build.MODEL;
			os_version = Build.VERSION.RELEASE;
			neirong =  content.getText().toString().trim();
			lianxifangsi =  conntion.getText().toString().trim();
			// A message that is empty after trimming shows a toast and leaves before anything is
			// queued. An empty contact is replaced by the default text instead.
			if(neirong.equals("")){
				Toast.makeText(this, "您还没有吐槽哦~", Toast.LENGTH_LONG).show();
				break;
			}
			if(lianxifangsi.equals("")){
				lianxifangsi = "无";
			}
			executorService.submit(yijiantask);
			// The dialog is shown after queuing; handlertype dismisses it on either outcome.
			dialog.show();
			break;
		default:
			break;
		}
	}
}
