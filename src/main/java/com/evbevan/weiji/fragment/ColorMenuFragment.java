/*
 * The left slide menu of the host activity. It shows the wastebasket count and the number of
 * events of type 1 and type 2 read from DBManager, and registers itself with EventUtils so those
 * numbers are refreshed on change. A switch turns sound effects on and off, and a dot next to the
 * ad entry stays visible until that entry is first tapped, which is recorded in the "shanji_ad"
 * preferences. onClick either starts another activity, shows the content pane for one of the two
 * event lists, or builds a replacement fragment and hands it to BaseActivity.switchContent after
 * setting the Constant flags and the EventUtils type.
 */
package com.evbevan.weiji.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevan.weiji.R;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.tool.Constant;
import com.evbevan.weiji.tool.EffectType;
import com.evbevan.weiji.tool.EventUtils;
import com.evbevan.weiji.tool.SoundEffect;
import com.evbevan.weiji.ui.backup.DataManagerActivity;
import com.evbevan.weiji.wheel.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ColorMenuFragment extends Fragment implements View.OnClickListener, EventUtils.CountSumEvent  {

	private BaseActivity mActivity;
	private View mView;
	private TextView tvWastebasket;
	private TextView tvGtasks;
	private TextView tvNotepad;
	private ImageView ivGtasks, imgUserShanji;
	private ImageView ivNotepad;

	private SwitchButton mSwitchButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without attaching it and is kept in mView so getcolorMenuView can
		// hand it out; ChangeSkinActicity.backCancel uses it to make the menu visible again.
		mView = inflater.inflate(R.layout.menu_left, container, false);
		return mView;
	}

	public View getcolorMenuView() {
		return mView;
	}

	/**
	 * Requires onActivityCreated to have run first, since tvWastebasket is only assigned there.
	 */
	public void refrenshWastebasket() {
		tvWastebasket.setText(new StringBuilder().append(DBManager.getInstance().queryWastebasketCount()).toString());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = (BaseActivity) getActivity();
		// Views are looked up through the activity rather than mView, so the menu layout must
		// already be in the activity's hierarchy when this runs.
		ivGtasks = (ImageView) mActivity.findViewById(R.id.meunleftlinerjingqi);
		ivGtasks.setOnClickListener(this);
		ivNotepad = (ImageView) mActivity.findViewById(R.id.meunleftlinerchangqi);
		ivNotepad.setOnClickListener(this);
		mActivity.findViewById(R.id.more_theme).setOnClickListener(this);
		mActivity.findViewById(R.id.backup).setOnClickListener(this);
		mActivity.findViewById(R.id.used_help).setOnClickListener(this);
		mActivity.findViewById(R.id.textsize_adjust).setOnClickListener(this);
		mActivity.findViewById(R.id.version_upgrade).setOnClickListener(this);
		mActivity.findViewById(R.id.recommended).setOnClickListener(this);
		mActivity.findViewById(R.id.feedback).setOnClickListener(this);
		mActivity.findViewById(R.id.form_ad).setOnClickListener(this);
		mActivity.findViewById(R.id.abount_we).setOnClickListener(this);
		mActivity.findViewById(R.id.wastebasket).setOnClickListener(this);
		mActivity.findViewById(R.id.clear_wastebasket).setOnClickListener(this);
		mActivity.findViewById(R.id.app_password).setOnClickListener(this);
		mActivity.findViewById(R.id.dream).setOnClickListener(this);
		tvWastebasket = (TextView) mActivity.findViewById(R.id.wastebasket_text);
		tvWastebasket.setText(new StringBuilder().append(DBManager.getInstance().queryWastebasketCount()).toString());
		mSwitchButton = (SwitchButton) mActivity.findViewById(R.id.sound_on_off);
		SoundEffect soundEffect = SoundEffect.getInstance();
		// The switch is inverted, with checked meaning sound off: when sound is enabled the switch
		// starts unchecked, and checking it calls setSoundEnable(false).
		mSwitchButton.setChecked(!soundEffect.isSoundEnable());
		mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SoundEffect.getInstance().setSoundEnable(!isChecked);
			}
		});
		tvGtasks = (TextView) mActivity.findViewById(R.id.jingqinum);
		tvNotepad = (TextView) mActivity.findViewById(R.id.changqinum);
		// Registering before the first onChangeSum call shows the counts now and also refreshes
		// them on later EventUtils callbacks.
		EventUtils.getInstance().setCountsumdatelister(this);
		onChangeSum();
		imgUserShanji = (ImageView) mActivity.findViewById(R.id.ic_user_shanji_flag);
		// The preference defaults to true, so the dot shows until saveClickRecommendShanji stores
		// false.
		if(isShowDian(mActivity)){
			imgUserShanji.setVisibility(View.VISIBLE);
		}
	}
	
	public static boolean isShowDian(Context context){
	    SharedPreferences sp = context.getSharedPreferences("shanji_ad", Context.MODE_PRIVATE);
	    return sp.getBoolean("shanji_recommend",true);
	}
	
	/**
	 * Uses commit, so the flag is written synchronously before the ad activity starts.
	 */
	public void saveClickRecommendShanji(){
	    SharedPreferences if_guid = mActivity.getSharedPreferences("shanji_ad", Context.MODE_PRIVATE);
	    if_guid.edit().putBoolean("shanji_recommend", false).commit();
	}

	@Override
	public void onChangeSum() {
		// Skips the update when either counter view has not been assigned.
		if(tvGtasks!=null&&tvNotepad!=null){
		// Type 1 counts go to tvNotepad and type 2 counts go to tvGtasks, matching setType(1) and
		// setType(2) on the two list entries in onClick.
		int changqi = DBManager.getInstance().querycountnumevent(1);
		int jingqi= DBManager.getInstance().querycountnumevent(2);
		tvGtasks.setText(new StringBuilder().append(jingqi).toString());
		tvNotepad.setText(new StringBuilder().append(changqi).toString());
		}
	}
	/**
	 * Does nothing; the menu does not react to skin-change notifications.
	 */
	@Override
	public void onChangeSkin() {
		
	}
	@Override
	public void onClick(View v) {
		// Stays null for entries that start an activity or only show the content pane, so
		// switchContent runs only for entries that build a new fragment.
		Fragment newContent = null;
		switch (v.getId()) {
		case R.id.form_ad:
		{
			saveClickRecommendShanji();
			imgUserShanji.setVisibility(View.GONE);		
			Intent intent = new Intent();
			intent.setClass(getActivity(), AdActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.meunleftlinerjingqi:
			// The two event-list entries do not replace the fragment. They show the content pane
			// and set the EventUtils type, and isShowChangeMenu is true only for the type 2 list.
			Constant.isShowChangeMenu = true;
			Constant.isReplaceFragment = true;
			MobclickAgent.onEvent(getActivity(), "ModelNum", "我的代办");
			SoundEffect.getInstance().playEffect(EffectType.Swooshtap);// 滑动音效
			((BaseActivity) getActivity()).getSlidingMenu().showContent();
			EventUtils.getInstance().setType(2);
			break;
		case R.id.meunleftlinerchangqi:
			Constant.isReplaceFragment = true;
			Constant.isShowChangeMenu = false;
			MobclickAgent.onEvent(getActivity(), "ModelNum", "我的记事");
			SoundEffect.getInstance().playEffect(EffectType.Swooshtap);// 滑动音效
			((BaseActivity) getActivity()).getSlidingMenu().showContent();
			EventUtils.getInstance().setType(1);
			break;
		case R.id.backup:
			MobclickAgent.onEvent(getActivity(), "ModelNum", "备份恢复");
			startActivity(new Intent(getActivity(), DataManagerActivity.class));
			break;
		case R.id.dream:
			Constant.isShowChangeMenu = false;
			Constant.isReplaceFragment = true;
			newContent = new DreamActivity();
			// Type -1 is set for each entry that opens a page other than the two event lists.
			EventUtils.getInstance().setType(-1);
			MobclickAgent.onEvent(getActivity(), "dream_open", "梦想页");
			break;
		case R.id.wastebasket:
			Constant.isShowChangeMenu = false;
			Constant.isReplaceFragment = true;
			SoundEffect.getInstance().playEffect(EffectType.Swooshtap);
			newContent = new WastebasketFragment();
			EventUtils.getInstance().setType(-1);
			break;
		case R.id.clear_wastebasket:
			// Returns instead of breaking: it either shows the clear dialog with the wastebasket
			// events or shows a toast when the list is empty, and never switches content.
			ArrayList<EventModel> modelList = DBManager.getInstance().queryEventForWastebasket();
			if (modelList.size() > 0) {
				ClearDialog.showClearDialog(getActivity(), modelList);
			} else {
				Toast.makeText(getActivity(), R.string.have_not_delete_event, Toast.LENGTH_SHORT).show();
			}
			return;
		case R.id.more_theme:
			Constant.isReplaceFragment = true;
			Constant.isShowChangeMenu = false;
			MobclickAgent.onEvent(getActivity(), "ModelNum", "更多主题");
			newContent = new ChangeSkinActicity();
			EventUtils.getInstance().setType(-1);
			break;
		case R.id.textsize_adjust:
			Constant.isShowChangeMenu = false;
			Constant.isReplaceFragment = true;
			newContent = new TextSizeAdjustActivity();
			EventUtils.getInstance().setType(-1);
			MobclickAgent.onEvent(getActivity(), "TextSize", "字体大小");
			break;
		case R.id.version_upgrade:
			Constant.isReplaceFragment = true;
			Constant.isShowChangeMenu = false;
			MobclickAgent.onEvent(getActivity(), "ModelNum", "版本升级");
			newContent = new VersionUpdateActivity();
			EventUtils.getInstance().setType(-1);
			break;
		case R.id.app_password:
		    Intent passwordIntent=new Intent();
		    passwordIntent.setClass(getActivity() ,PasswordActivity.class);
		    startActivity(passwordIntent);
		    MobclickAgent.onEvent(getActivity(), "clickpassword", "点击密码设置");
			break;
		case R.id.recommended:
			Constant.isReplaceFragment = true;
			Constant.isShowChangeMenu = false;
			MobclickAgent.onEvent(getActivity(), "ModelNum", "精品推荐");
			newContent = new RecommendActivity();
			EventUtils.getInstance().setType(-1);
			break;
		case R.id.used_help:
			Constant.isReplaceFragment = true;
			Constant.isShowChangeMenu = false;
			MobclickAgent.onEvent(getActivity(), "ModelNum", "使用教程");
			newContent = new UseHelpActivity();
			EventUtils.getInstance().setType(-1);
			break;
		case R.id.feedback:
			Constant.isReplaceFragment = true;
			Constant.isShowChangeMenu = false;
			MobclickAgent.onEvent(getActivity(), "ModelNum", "意见反馈");
			newContent = new FeedBackActivity();
			EventUtils.getInstance().setType(-1);
			break;
		case R.id.abount_we:
			Constant.isShowChangeMenu = false;
			Constant.isReplaceFragment = true;
			MobclickAgent.onEvent(getActivity(), "ModelNum", "关于我们");
			newContent = new AboutActivity();
			EventUtils.getInstance().setType(-1);
			break;

		default:
			break;
		}
		if (newContent != null)
			((BaseActivity) getActivity()).switchContent(newContent);
	}


}
