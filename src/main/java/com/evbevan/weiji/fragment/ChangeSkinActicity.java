/*
 * A fragment that lets the user choose between two skins, type 0 and type 1, and applies the
 * choice at once. On creation it reads the saved skin type and the "isUnZip" flag from the "skin"
 * preferences, marks the active option and styles its views through SkinUtils. Type 1 is applied
 * directly. The first time type 0 is chosen, SkinTask extracts skin_green.zip in the background
 * while ProgressDialog is shown, and the type is applied only after that succeeds. Each switch
 * updates SkinUtils, re-styles the views in changeSkin, saves "skintype" and notifies listeners
 * through EventUtils.changSkin.
 */
package com.evbevan.weiji.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevan.weiji.R;
import com.evbevan.weiji.WeijiApplication;
import com.evbevan.weiji.animation.LeftMenuAnimation;
import com.evbevan.weiji.tool.EventUtils;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.tool.ZipUtil;
import com.evbevan.weiji.ui.SharedPrefenceManager;
import com.evbevan.weiji.view.SkinImageView;
import com.umeng.analytics.MobclickAgent;

public class ChangeSkinActicity extends Fragment implements View.OnClickListener {

	private SkinImageView imagecancle;
	private TextView titleimage ;
	private RelativeLayout skingreen,skingblue,editactionbar;
	private ImageView imagegreen,imagebule;
	private View root;
	private LinearLayout allbg;
	private WeijiApplication wjapp;
	/**
	 * Mirrors the saved "skintype" value; onClick compares against it so a tap on the skin that is
	 * already active does nothing.
	 */
	private int mCurrtSkinType = 0;
	/**
	 * True once the archive has been extracted; while false, choosing type 0 goes through SkinTask
	 * instead of switching at once.
	 */
	private boolean isUnZip = false;
	/**
	 * Set while SkinTask runs, so repeated taps on the type 0 option cannot start a second
	 * extraction.
	 */
	private boolean isUnZipping = false;
	private ProgressDialog progressDialog ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		 return  inflater.inflate(R.layout.changeskin, null);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		root = getView();
		wjapp = (WeijiApplication) getActivity().getApplication();
		mCurrtSkinType= SharedPrefenceManager.getIntFromPrefence(wjapp, "skin", "skintype");
		isUnZip = SharedPrefenceManager.getBooleanFromPrefence(wjapp, "skin", "isUnZip", false);
		progressDialog = new ProgressDialog(wjapp);
		allbg = (LinearLayout) root.findViewById(R.id.allbg);
		imagecancle = (SkinImageView) root.findViewById(R.id.title_back);
		titleimage = (TextView) root.findViewById(R.id.title_name);
		titleimage.setText("更换皮肤");
		titleimage.setOnClickListener(this);
		editactionbar = (RelativeLayout) root.findViewById(R.id.editactionbar);
		skingreen = (RelativeLayout) root.findViewById(R.id.skingreen);
		skingblue = (RelativeLayout) root.findViewById(R.id.skingblue);
		imagegreen = (ImageView) root.findViewById(R.id.imagegreen);
		imagebule = (ImageView) root.findViewById(R.id.imagebule);
		// The marker is chosen from SkinUtils' in-memory type, not from mCurrtSkinType; any type
		// other than 0 or 1 leaves both markers as the layout sets them.
		if(SkinUtils.getInstance().getSkintype()==0){
			imagebule.setVisibility(View.GONE);
			imagegreen.setVisibility(View.VISIBLE);
	     }else if(SkinUtils.getInstance().getSkintype()==1){//蓝色
	    	imagebule.setVisibility(View.VISIBLE);
	    	imagegreen.setVisibility(View.GONE);
	     }
		SkinUtils.getInstance().setTextViewColor(titleimage);
		SkinUtils.getInstance().setColorForBg(0, allbg, R.color.wholebg);
		SkinUtils.getInstance().setBitMapImageForSelector(wjapp,"/mainmenu.png","/mainmenu_down.png",this.imagecancle , R.drawable.btn_selector_mainmenu);
		SkinUtils.getInstance().setBitMapBackGround(editactionbar);
		skingreen.setOnClickListener(this);
		skingblue.setOnClickListener(this);
		imagecancle.setOnClickListener(this);
	}
	/**
	 * Returns to the slide menu: it resets the behind-view scroll scale to 0, installs
	 * LeftMenuAnimation's down transformer, makes the menu fragment's view visible and opens the
	 * menu. The casts require the host activity to be both a BaseActivity and a
	 * FragmentChangeActivity.
	 */
	private void backCancel(){
		LeftMenuAnimation leftMenuAnimation = new LeftMenuAnimation();
		((BaseActivity) getActivity()).getSlidingMenu()
				.setBehindScrollScale(0.0f);
		((BaseActivity) getActivity())
				.getSlidingMenu()
				.setBehindCanvasTransformer(
						leftMenuAnimation.getDownTransformer());
		((BaseActivity) getActivity()).getColorMenuFragment()
				.getcolorMenuView().setVisibility(View.VISIBLE);
		((FragmentChangeActivity)getActivity()).openMenu();
	}
	@Override
	public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
     }

	@Override
	public void onPause() {
		super.onPause();
		 MobclickAgent.onPause(getActivity());
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			backCancel();
			break;
		case R.id.skingreen:
			if (mCurrtSkinType == 0) {
				return;
			}
			// First choice of type 0 before extraction: show the dialog, start SkinTask and return
			// without changing anything, because the switch itself happens in onPostExecute.
			if(!isUnZip){
				if (isUnZipping) {
					return;
				}
				isUnZipping = true;
				progressDialog.show(getFragmentManager(), "dialog");
				new SkinTask().execute();
				return;
			}
			// Archive already extracted, so type 0 is applied directly in the same steps as the
			// type 1 branch below.
			mCurrtSkinType = 0;
			MobclickAgent.onEvent(getActivity(), "SKin", "绿色");
			SkinUtils.getInstance().setSkintype(0);
			imagebule.setVisibility(View.GONE);
			imagegreen.setVisibility(View.VISIBLE);
			changeSkin();
			SharedPrefenceManager.saveToSharedPreference(wjapp, "skin","skintype", 0);
			EventUtils.getInstance().changSkin();
			Toast.makeText(getActivity(), "换肤成功", 700).show();
			break;
		case R.id.skingblue:
			// Type 1 needs no extraction, so it is applied directly.
			if (mCurrtSkinType == 1) {
				return;
			}
			mCurrtSkinType=1;
			MobclickAgent.onEvent(getActivity(), "SKin", "蓝色");
			SkinUtils.getInstance().setSkintype(1);
			imagebule.setVisibility(View.VISIBLE);
			imagegreen.setVisibility(View.GONE);
			changeSkin();
			SharedPrefenceManager.saveToSharedPreference(wjapp, "skin","skintype", 1);
			EventUtils.getInstance().changSkin();
			Toast.makeText(getActivity(), "换肤成功", 700).show();
			break;
		case R.id.title_name:
			backCancel();
		default:
			break;
		}
	}

	/**
	 * Re-applies the styling done in onViewCreated after SkinUtils' type has changed, so the views
	 * pick up the new skin without rebuilding the fragment.
	 */
	private void changeSkin() {
		SkinUtils.getInstance().setColorForBg( 0, allbg, R.color.wholebg);
		SkinUtils.getInstance().setBitMapImageForSelector(wjapp,"/mainmenu.png","/mainmenu_down.png",this.imagecancle , R.drawable.btn_selector_mainmenu);
		SkinUtils.getInstance().setBitMapBackGround( 0,editactionbar);
		SkinUtils.getInstance().setTextViewColor(titleimage);
	}
	/**
	 * A modal dialog shown while the skin archive is extracted; its content is inflated from
	 * change_shin_dialog, and the stored context is not used when building it.
	 */
	@SuppressLint("ValidFragment")
	class ProgressDialog extends DialogFragment {
		
		Context context;
		public ProgressDialog(Context context) {
				this.context = context;
		}
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			 View view = getActivity().getLayoutInflater().inflate(R.layout.change_shin_dialog, null);
			 builder.setView(view);
			 return builder.create();
			}
		}
	/**
	 * Extracts the green skin archive off the main thread; the result is null on success or the
	 * exception text on failure.
	 */
	class SkinTask extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			try {
				 // The destination is the directory that contains the app's cache directory.
				 ZipUtil.unZip(wjapp,"skin_green.zip",WeijiApplication.getApplication().getCacheDir().getParentFile().getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
				return e.toString();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			isUnZipping = false;
			// On failure only the dialog is dismissed; isUnZip stays false, so the next tap on the
			// type 0 option retries the extraction.
			if (result != null) {
				progressDialog.dismiss();
				return;
			}
		    // On success, type 0 is applied with the same steps as a direct switch, and "isUnZip"
		    // is saved so later choices of type 0 skip extraction.
		    EventUtils.getInstance().changSkin();
			SharedPrefenceManager.saveToSharedPreference(wjapp, "skin","isUnZip", true);
			mCurrtSkinType = 0;
			MobclickAgent.onEvent(wjapp, "SKin", "绿色");
			SkinUtils.getInstance().setSkintype(0);
			imagebule.setVisibility(View.GONE);
			imagegreen.setVisibility(View.VISIBLE);
			changeSkin();
			SharedPrefenceManager.saveToSharedPreference(wjapp, "skin","skintype", 0);
			SharedPrefenceManager.saveToSharedPreference(wjapp, "skin","isUnZip", true);
			isUnZip = true;
			EventUtils.getInstance().changSkin();
			Toast.makeText(wjapp, "换肤成功", 700).show();
			progressDialog.dismiss();
		}
	}

}
