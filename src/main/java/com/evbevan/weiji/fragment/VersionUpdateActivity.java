/*
 * Shows the result of an app-update check in a fragment. onActivityCreated shows a progress
 * dialog, binds the views, applies skin images and registers an update listener. The listener
 * fills in the version text and dismisses the dialog. The UpdateResponse kept from a "has update"
 * result is what the download button later passes to startDownload. Back and title clicks both run
 * backCancel, which resets the sliding menu before opening it.
 */
package com.evbevan.weiji.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevan.weiji.R;
import com.evbevan.weiji.animation.LeftMenuAnimation;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.view.SkinImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 版本更新界面；
 * 检查是否有新版本，
 * 选择更新则开始下载最新版本，
 * 选择不更新则返回主界面；
 */
public class VersionUpdateActivity extends Fragment implements View.OnClickListener{
	
	
	private ProgressDialog dialog;
	private boolean isnew = true;
	private RelativeLayout allbg;
	private RelativeLayout editactionbar;
	private SkinImageView canleimg;
	private SkinImageView upimg;
	private SkinImageView u_cancle;
	private TextView titleimage;
	private TextView textversion;
	private LinearLayout versionliner;
	private UpdateResponse myupdateresponse; 
	private View root;
	/**
	 * The layout is inflated with no parent, so it is not attached here; the fragment framework
	 * adds the returned view to the container.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.versionupdate, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView returns the view built in onCreateView, which runs before onActivityCreated, so
		// root is non-null from here on.
		root = getView();
		dialog = new ProgressDialog(getActivity());
		dialog.setTitle(null);
		dialog.setMessage("数据加载中。。。");
		dialog.setCancelable(true);//是否可以按“取消键”消除  
		// The dialog is shown before the check is requested so that it covers the wait; in code,
		// only the update listener below dismisses it.
		dialog.show();
		allbg=(RelativeLayout)root.findViewById(R.id.allbg);
		editactionbar=(RelativeLayout)root.findViewById(R.id.editactionbar);
		versionliner=(LinearLayout)root.findViewById(R.id.versionliner);
		canleimg=(SkinImageView)root.findViewById(R.id.updatecalce);
		upimg=(SkinImageView)root.findViewById(R.id.updateup);
		u_cancle=(SkinImageView)root.findViewById(R.id.title_back);
		textversion=(TextView)root.findViewById(R.id.vupdatetext);
		titleimage=(TextView)root.findViewById(R.id.title_name);
		titleimage.setText("版本更新");
		SkinUtils.getInstance().setTextViewColor(titleimage);
		titleimage.setOnClickListener(this);
   	 //设置强制更新；
		UmengUpdateAgent.forceUpdate(getActivity());
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
    		@Override
    		public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
    			// Status 0 keeps updateInfo for the download button. Status 1 hides both action
    			// buttons because there is nothing to install. Status 3 shows a timeout toast. Any
    			// other status only reaches the dismiss call below.
    			switch (updateStatus) {  
    			case 0: // has update  
    				myupdateresponse=updateInfo;
    				versionliner.setVisibility(View.VISIBLE);
    				textversion.setText("有新版本啦~"+"\n当前最新版本:"+updateInfo.version);
    				break;  
    			case 1: // has no update  
    				versionliner.setVisibility(View.VISIBLE);
    				textversion.setText("哇哦~您正在使用的是最新版本哦!");
    				canleimg.setVisibility(View.GONE);
    				upimg.setVisibility(View.GONE);
    				break;  
    			case 3: // time out  
    				// The result arrives asynchronously, so the fragment may already be detached;
    				// getActivity is then null and no toast can be built.
    				if (getActivity() == null) break;
    				Toast.makeText(getActivity(), "超时", Toast.LENGTH_SHORT).show();
    				break;  
    			default:
    				break;
    			}
    			dialog.dismiss();
    		}
    		});
		SkinUtils.getInstance().setColorForBg(0, allbg, R.color.wholebg);
		SkinUtils.getInstance().setBitMapImageForSelector(getActivity().getApplication(), "/mainmenu.png", "/mainmenu_down.png", u_cancle, R.drawable.btn_selector_mainmenu);
		SkinUtils.getInstance().setBitMapBackGround(editactionbar);
		SkinUtils.getInstance().setBitMapImageForSelector(getActivity().getApplication(), "/vupdatecalce.png", "/vupdatecalce_down.png", canleimg, R.drawable.btn_cancel_selector_vupdate);
		SkinUtils.getInstance().setBitMapImageForSelector(getActivity().getApplication(), "/vupdateup.png", "/vupdateup_down.png", upimg, R.drawable.btn_goup_selector_vupdate);
		canleimg.setOnClickListener(this);
		upimg.setOnClickListener(this);
		u_cancle.setOnClickListener(this);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Paired with MobclickAgent.onPause below, so the analytics library can track this screen
		// from resume to pause.
		MobclickAgent.onResume(getActivity());
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:
			backCancel();
			break;
		case R.id.title_name:
			backCancel();
			break;
		case R.id.updatecalce:
			((FragmentChangeActivity)getActivity()).openMenu();
			break;
		case R.id.updateup://下载最新版本
			// myupdateresponse holds the response from a status 0 result and is null until one has
			// arrived.
			UmengUpdateAgent.startDownload(getActivity(), myupdateresponse);
			break;
		}
	}
	
    /**
	 * 此方法用于改变侧边栏的左右滑动的动画及触摸模式
	 */
	private void backCancel(){
		// The host is cast to both BaseActivity and FragmentChangeActivity, so it must be of both
		// types. The scroll scale of 0 and the down transformer are set before openMenu, so the
		// opening already uses them.
		LeftMenuAnimation lm=new LeftMenuAnimation();
		((BaseActivity)getActivity()).getSlidingMenu().setBehindScrollScale(0.0f);
		((BaseActivity)getActivity()).getSlidingMenu().setBehindCanvasTransformer(lm.getDownTransformer());
		((BaseActivity)getActivity()).getColorMenuFragment().getcolorMenuView().setVisibility(View.VISIBLE);
		((FragmentChangeActivity)getActivity()).openMenu();
	}
}
