/*
 * A fragment holding a feedback form: the user types content and optional contact details, and
 * submitting sends them with device model, OS release and app version through TypeApi on a single
 * background thread. The result comes back through a Handler created with the fragment, which
 * shows a toast and clears the form on success. Tapping the back icon or the title restores the
 * sliding menu, hides the keyboard and opens the menu.
 */
package com.evbevan.weiji.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevan.weiji.R;
import com.evbevan.weiji.animation.LeftMenuAnimation;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.tool.TypeApi;
import com.evbevan.weiji.view.SkinImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FeedBackActivity extends Fragment implements View.OnClickListener {

	private View root;
	private EditText conntion;
	private EditText content;
	private SkinImageView imageback;
	private TextView titleimage;
	private SkinImageView submit;
	private View allbg;
	private RelativeLayout editactionbar;
	/**
	 * Single thread, so submissions run one at a time in order; it is shut down in onDestroy,
	 * which still lets an already queued submission run.
	 */
	private  ExecutorService executorService = Executors.newSingleThreadExecutor();
	private ProgressDialog dialog;
	private String model = "无";
	private String os_version = "无";
	/**
	 * App version name; stays "无" if the package lookup fails.
	 */
	private String version = "无";
	private String neirong = "";
	private String lianxifangsi = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.feedback, null);
		imageback = (SkinImageView) root.findViewById(R.id.title_back);
		content = (EditText) root.findViewById(R.id.response_edit_content);
		conntion = (EditText)root.findViewById(R.id.respose_edit_contach);
		submit = (SkinImageView) root.findViewById(R.id.submit);
		allbg = root.findViewById(R.id.bg_view);
		titleimage = (TextView) root.findViewById(R.id.title_name);
        titleimage.setText("意见反馈");
		SkinUtils.getInstance().setTextViewColor(titleimage);
		titleimage.setOnClickListener(this);
		editactionbar = (RelativeLayout)root.findViewById(R.id.editactionbar);
		SkinUtils.getInstance().setColorForBg(0, allbg, R.color.wholebg);
		SkinUtils.getInstance().setBitMapImageForSelector(getActivity().getApplication(), "/mainmenu.png","/mainmenu_down.png", imageback, R.drawable.btn_selector_mainmenu);
		SkinUtils.getInstance().setBitMapBackGround(editactionbar);
		SkinUtils.getInstance().setBitMapImageForSelector(getActivity().getApplication(), "/feedbacksubmit.png","/feedbacksubmit_down.png", submit, R.drawable.btn_selector_feedbacksubmit);
		imageback.setOnClickListener(this);
		submit.setOnClickListener(this);
		dialog = new ProgressDialog(getActivity());
		dialog.setTitle(null);
		dialog.setMessage("数据提交中...");
		// Looks up this app's own package to get the version name sent with each report.
		PackageManager manager = getActivity().getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(),0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return root;
	}
	@Override
	public void onResume() {
		super.onResume();
		//友盟分析
		MobclickAgent.onResume(getActivity());
	}
	@Override
	public void onPause() {
		super.onPause();
		//友盟分析
		MobclickAgent.onPause(getActivity());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		executorService.shutdown();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}
	/**
	 * 还原左滑菜单
	 * */
    private void backCancel() {
    	// Requires the host activity to be both a BaseActivity and a FragmentChangeActivity; any
    	// other host fails with a ClassCastException.
    	LeftMenuAnimation leftMenuAnimation = new LeftMenuAnimation();
		((BaseActivity) getActivity()).getSlidingMenu().setBehindScrollScale(0);
		((BaseActivity) getActivity()).getSlidingMenu().setBehindCanvasTransformer(leftMenuAnimation.getDownTransformer());
		((BaseActivity)getActivity()).getColorMenuFragment().getcolorMenuView().setVisibility(View.VISIBLE);
		// Hides the keyboard before the menu opens.
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(content.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		((FragmentChangeActivity)getActivity()).openMenu();
	}
    /**
     * 意见提交 反馈
     * 
     * */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:
			backCancel();
			break;
		case R.id.title_name:
			backCancel();
			break;
		case R.id.submit:
			// Device fields are read at each submit rather than at creation.
			model = Build.MODEL;
			os_version = Build.VERSION.RELEASE;
			neirong = content.getText().toString().trim();
			lianxifangsi = conntion.getText().toString().trim();
			// Empty or whitespace-only content stops here with a toast; nothing is sent.
			if(neirong.equals("")){
				Toast toast = Toast.makeText(getActivity(), "您还没有吐槽哦~", Toast.LENGTH_LONG);
				toast.show();
				break;
			}
			// A blank contact is sent as "无".
			if(lianxifangsi.equals("")) {
				lianxifangsi = "无";
			}
			// The task reads version, neirong, lianxifangsi, os_version and model when it runs, so
			// they hold this click's values.
			executorService.submit(yijiantask);
			dialog.show();
			break;
		default:
			break;
		}

	}
   private Runnable yijiantask = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			// Whatever YiJian returns becomes the message object checked in handleMessage.
			msg.obj = TypeApi.getInstance().YiJian(version, neirong, lianxifangsi,os_version,model);
			handlertype.sendMessage(msg);
		}
	};
	
	 private Handler handlertype = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// If the fragment has left its activity, the dialog is only dismissed and no toast
				// is shown.
				if (getActivity() == null) {
					dialog.dismiss();
					return;
				}
				// Success only when the result equals the Integer 0; any other value or type is
				// reported as a network failure.
				if (msg.obj.equals(0)) {
					dialog.dismiss();
					Toast toast = Toast.makeText(getActivity(), "反馈成功，我们会尽快给您回复!", Toast.LENGTH_SHORT);
					toast.show();
					conntion.setText("");
					content.setText("");
					content.setHint("您的满意，是我们加班的动力!");
					conntion.setHint("请输入邮箱或QQ");
				} else {
					dialog.dismiss();
					Toast toast = Toast.makeText(getActivity(), "网络不通，再试试呢！", Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		};
	
}
