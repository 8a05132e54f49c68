/*
 * Lets the user pick one of four text sizes, numbered 0 (small) to 3 (large), and highlights a row
 * to show the choice. initView reads the saved number from the "skin" preferences, defaulting to
 * 1, and highlights the matching row. onClick first paints every row as unselected, then for a
 * size row highlights it, pushes the number to SkinUtils and saves it under the same
 * "skin"/"textsize" names. Clicks on the title or its menu icon open the sliding menu instead.
 */
package com.evbevan.weiji.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.WeijiApplication;
import com.evbevan.weiji.animation.LeftMenuAnimation;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.ui.SharedPrefenceManager;
import com.evbevan.weiji.view.SkinImageView;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @ClassName: TextSizeAdjustActivity
 * @Description:（字体大小调整界面）
 */
public class TextSizeAdjustActivity extends Fragment implements
		View.OnClickListener {
	private View view;
	private SkinImageView imageView;
	private TextView titleName;
 
    private LinearLayout mSmall;
    private LinearLayout mDefault;
    private LinearLayout mMiddle;
    private LinearLayout mLarge;
    
    private TextView mSmallText1;
    private TextView mSmallText2;
    private TextView mDefaultText1;
    private TextView mDefaultText2;
    private TextView mMiddleText1;
    private TextView mMiddleText2;
    private TextView mLargeText1;
    private TextView mLargeText2;
    private WeijiApplication wjapp;
    private SharedPreferences mSp;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's own layout parameters from XML are not applied.
		return inflater.inflate(R.layout.activity_textsize_adjust, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Application object kept for saving the choice in onClick.
		wjapp = (WeijiApplication)getActivity().getApplication();
		 // initView relies on getView(), which is non-null only after onCreateView has returned.
		 initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause to bracket the analytics page session.
		MobclickAgent.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
	
	private void initView() {
		view = getView();
		RelativeLayout title = (RelativeLayout) view.findViewById(R.id.title_root);
		SkinUtils.getInstance().setBitMapBackGround(title);
		
		imageView =(SkinImageView)  view.findViewById(R.id.title_back);
		SkinUtils.getInstance().setBitMapImageForSelector(getActivity().getApplication(), "/mainmenu.png", "/mainmenu_down.png", imageView, R.drawable.btn_selector_mainmenu);
		imageView.setOnClickListener(this);
		titleName = (TextView) view.findViewById(R.id.title_name);
		titleName.setText("字体大小");
		SkinUtils.getInstance().setTextViewColor(titleName);
		titleName.setOnClickListener(this);
		mSmall = (LinearLayout)view.findViewById(R.id.textsize_adjust_small);
		mSmall.setOnClickListener(this);
		mSmallText1 = (TextView)view.findViewById(R.id.textsize_adjust_small_tv1);
		mSmallText2 = (TextView)view.findViewById(R.id.textsize_adjust_small_tv2);
		mDefault = (LinearLayout)view.findViewById(R.id.textsize_adjust_default);
		mDefault.setOnClickListener(this);
		mDefaultText1 = (TextView)view.findViewById(R.id.textsize_adjust_default_tv1);
		mDefaultText2 = (TextView)view.findViewById(R.id.textsize_adjust_default_tv2);
		mMiddle = (LinearLayout)view.findViewById(R.id.textsize_adjust_middle);
		mMiddle.setOnClickListener(this);
		mMiddleText1 = (TextView)view.findViewById(R.id.textsize_adjust_middle_tv1);
		mMiddleText2 = (TextView)view.findViewById(R.id.textsize_adjust_middle_tv2);
		mLarge = (LinearLayout)view.findViewById(R.id.textsize_adjust_large);
		mLarge.setOnClickListener(this);
		mLargeText1 = (TextView)view.findViewById(R.id.textsize_adjust_large_tv1);
		mLargeText2 = (TextView)view.findViewById(R.id.textsize_adjust_large_tv2);
		
		// Reads the file that onClick saves into; an unset value falls back to 1, the default row.
		mSp = getActivity().getSharedPreferences("skin", Context.MODE_PRIVATE);
		int type = mSp.getInt("textsize", 1);
		// Top and bottom rows use their own pressed backgrounds while the two inner rows share the
		// middle one; a value outside 0 to 3 leaves no row highlighted.
		switch (type) {
		case 0:
			mSmall.setBackgroundResource(R.drawable.textsize_adjust_top_bg_prass);
			mSmallText1.setTextColor(Color.parseColor("#ffffff"));
			mSmallText2.setTextColor(Color.parseColor("#ffffff"));
			break;
		case 1:
			mDefault.setBackgroundResource(R.drawable.textsize_adjust_middle_bg_prass);
			mDefaultText1.setTextColor(Color.parseColor("#ffffff"));
			mDefaultText2.setTextColor(Color.parseColor("#ffffff"));
			break;
		case 2:
			mMiddle.setBackgroundResource(R.drawable.textsize_adjust_middle_bg_prass);
			mMiddleText1.setTextColor(Color.parseColor("#ffffff"));
			mMiddleText2.setTextColor(Color.parseColor("#ffffff"));
			break;
		case 3:
			mLarge.setBackgroundResource(R.drawable.textsize_adjust_bottom_bg_prass);
			mLargeText1.setTextColor(Color.parseColor("#ffffff"));
			mLargeText2.setTextColor(Color.parseColor("#ffffff"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {	
		// Every click first restores all four rows to the unselected colour and background, so
		// after picking a size exactly one row stays highlighted.
		mSmallText1.setTextColor(Color.parseColor("#232831"));
		mSmallText2.setTextColor(Color.parseColor("#232831"));
		mDefaultText1.setTextColor(Color.parseColor("#232831"));
		mDefaultText2.setTextColor(Color.parseColor("#232831"));
		mMiddleText1.setTextColor(Color.parseColor("#232831"));
		mMiddleText2.setTextColor(Color.parseColor("#232831"));
		mLargeText1.setTextColor(Color.parseColor("#232831"));
		mLargeText2.setTextColor(Color.parseColor("#232831"));
		//按顺序设置文字颜色，

		mSmall.setBackgroundResource(R.drawable.textsize_adjust_top_bg_normal);
		mDefault.setBackgroundResource(R.drawable.textsize_adjust_middle_bg_normal);
		mMiddle.setBackgroundResource(R.drawable.textsize_adjust_middle_bg_normal);
		mLarge.setBackgroundResource(R.drawable.textsize_adjust_bottom_bg_normal);
		//按顺序分类改变背景
		
		if (v == mSmall) {
			mSmall.setBackgroundResource(R.drawable.textsize_adjust_top_bg_prass);
			mSmallText1.setTextColor(Color.parseColor("#ffffff"));
			mSmallText2.setTextColor(Color.parseColor("#ffffff"));
			SkinUtils.getInstance().setTextSizeType(0);
			// Saved through the application object, so the value outlives this fragment.
			SharedPrefenceManager.saveToSharedPreference(wjapp, "skin", "textsize", 0);
		}else if(v == mDefault){
			mDefault.setBackgroundResource(R.drawable.textsize_adjust_middle_bg_prass);
			mDefaultText1.setTextColor(Color.parseColor("#ffffff"));
			mDefaultText2.setTextColor(Color.parseColor("#ffffff"));
			SkinUtils.getInstance().setTextSizeType(1);
			SharedPrefenceManager.saveToSharedPreference(wjapp, "skin", "textsize", 1);
		}else if(v == mMiddle){
			mMiddle.setBackgroundResource(R.drawable.textsize_adjust_middle_bg_prass);
			mMiddleText1.setTextColor(Color.parseColor("#ffffff"));
			mMiddleText2.setTextColor(Color.parseColor("#ffffff"));
			SkinUtils.getInstance().setTextSizeType(2);
			SharedPrefenceManager.saveToSharedPreference(wjapp, "skin", "textsize", 2);
		}else if(v == mLarge){
			mLarge.setBackgroundResource(R.drawable.textsize_adjust_bottom_bg_prass);
			mLargeText1.setTextColor(Color.parseColor("#ffffff"));
			mLargeText2.setTextColor(Color.parseColor("#ffffff"));
			SkinUtils.getInstance().setTextSizeType(3);
			SharedPrefenceManager.saveToSharedPreference(wjapp, "skin", "textsize", 3);
		}else if(v == imageView || v == titleName) {
			// These casts need the host activity to be both a BaseActivity and a
			// FragmentChangeActivity; any other host throws ClassCastException.
			LeftMenuAnimation leftMenuAnimation = new LeftMenuAnimation();
			((BaseActivity)getActivity()).getSlidingMenu().setBehindScrollScale(0.0f);
			((BaseActivity)getActivity()).getSlidingMenu().setBehindCanvasTransformer(leftMenuAnimation.getDownTransformer());
			((BaseActivity)getActivity()).getColorMenuFragment().getcolorMenuView().setVisibility(View.VISIBLE);
			// Hides any open keyboard before the menu slides in.
			InputMethodManager inputMethodmanager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodmanager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			((FragmentChangeActivity)getActivity()).openMenu();
		}
	}
}
