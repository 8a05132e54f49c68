/*
 * Shows seven editable dream texts backed by the dream table in DBManager. onResume loads the rows
 * and fills the seven fields in list order. onStop and the title or back taps write each field's
 * text back to the row at the same index. A title or back tap also resets the sliding menu's scale
 * and transformer, shows the color menu view, hides the keyboard and opens the menu through the
 * hosting activity.
 */
package com.evbevan.weiji.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.animation.LeftMenuAnimation;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.model.DreamModel;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.view.SkinImageView;

import java.util.List;

public class DreamActivity extends Fragment implements View.OnClickListener {
	private SkinImageView imageback;
	private TextView titleimage;
	private View root;
	private View allbg;
	private DBManager dreamDB;
	private List<DreamModel> dreamModels;
	/**
	 * Copies of the field text, set only while saving.
	 */
	private String dreamOneStr;
	private String dreamTwoStr;
	private String dreamThreeStr;
	private String dreamFourStr;
	private String dreamFiveStr;
	private String dreamSixStr;
	private String dreamSevenStr;
	private EditText editDreamOne;
	private EditText editDreamTwo;
	private EditText editDreamThree;
	private EditText editDreamFour;
	private EditText editDreamFive;
	private EditText editDreamSix;
	private EditText editDreamSeven;
	private RelativeLayout editactionbar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout parameters are not applied.
		root = inflater.inflate(R.layout.dream, null);
		allbg = (View) root.findViewById(R.id.bg_view);
		titleimage = (TextView) root.findViewById(R.id.title_name);
		titleimage.setOnClickListener(this);
		imageback = (SkinImageView) root.findViewById(R.id.title_back);
		imageback.setOnClickListener(this);
		editactionbar = (RelativeLayout) root.findViewById(R.id.editactionbar);
		editDreamOne = (EditText) root.findViewById(R.id.dream_content_one);
		editDreamTwo = (EditText) root.findViewById(R.id.dream_content_two);
		editDreamThree = (EditText) root.findViewById(R.id.dream_content_three);
		editDreamFour = (EditText) root.findViewById(R.id.dream_content_four);
		editDreamFive = (EditText) root.findViewById(R.id.dream_content_five);
		editDreamSix = (EditText) root.findViewById(R.id.dream_content_six);
		editDreamSeven = (EditText) root.findViewById(R.id.dream_content_seven);
		// Fetched here as well as in onResume, so updateDreamData always has a manager.
		dreamDB = DBManager.getInstance();
		titleimage.setText("梦想页");
		SkinUtils.getInstance().setTextViewColor(titleimage);
		SkinUtils.getInstance().setColorForBg(0, allbg, R.color.wholebg);
		// 设置左上角图片
		SkinUtils.getInstance().setBitMapImageForSelector(
				getActivity().getApplication(), "/mainmenu.png",
				"/mainmenu_down.png", imageback, R.drawable.btn_selector_mainmenu);
		SkinUtils.getInstance().setBitMapBackGround(editactionbar);
		return root;
	}

	@Override
	public void onResume() {
		// queryDream must return at least seven rows, or get(i) throws. Field i shows row i, so
		// the order queryDream returns decides which field holds which dream.
		super.onResume();
		if (dreamDB != null) {
			dreamModels = dreamDB.queryDream();
		} else {
			dreamDB = DBManager.getInstance();
			dreamModels = dreamDB.queryDream();
		}
		editDreamOne.setText(dreamModels.get(0).getD_content());
		editDreamTwo.setText(dreamModels.get(1).getD_content());
		editDreamThree.setText(dreamModels.get(2).getD_content());
		editDreamFour.setText(dreamModels.get(3).getD_content());
		editDreamFive.setText(dreamModels.get(4).getD_content());
		editDreamSix.setText(dreamModels.get(5).getD_content());
		editDreamSeven.setText(dreamModels.get(6).getD_content());
	}

	@Override
	public void onStop() {
		super.onStop();
		// Saving on stop keeps edits however the user leaves. After backCancel this writes the
		// same text a second time.
		updateDreamData();
	}

	@Override
	public void onClick(View v) {
		// The title text and the back image both save the text and go back to the menu.
		switch (v.getId()) {
		// 点击返回后保存并切换到其它页面
		case R.id.title_back:
			backCancel();
			break;
		case R.id.title_name:
			backCancel();
			break;
		}
	}

	/**
	 * Assumes the hosting activity is both a BaseActivity and a FragmentChangeActivity; the casts
	 * throw otherwise. The text is saved first, before the menu opens over the page.
	 */
	private void backCancel() {
		updateDreamData();
		// A scroll scale of 0 together with the down transformer sets how the menu behind the page
		// is drawn as it opens.
		LeftMenuAnimation leftMenuAnimation = new LeftMenuAnimation();
		((BaseActivity) getActivity()).getSlidingMenu().setBehindScrollScale(
				0.0f);
		((BaseActivity) getActivity()).getSlidingMenu()
				.setBehindCanvasTransformer(
						leftMenuAnimation.getDownTransformer());
		((BaseActivity) getActivity()).getColorMenuFragment()
				.getcolorMenuView().setVisibility(View.VISIBLE);
		// Hides the soft keyboard, which may still be showing from one of the edit fields.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(root.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		((FragmentChangeActivity) getActivity()).openMenu();
	}

	/**
	 * Re-queries the table before each write and uses row i's id for field i, so the mapping
	 * matches onResume only while queryDream keeps the same order. Each save makes seven queries
	 * and seven updates.
	 */
	private void updateDreamData() {
		dreamOneStr = editDreamOne.getText().toString();
		dreamDB.updateDream(dreamOneStr, dreamDB.queryDream().get(0).getD_id());
		dreamTwoStr = editDreamTwo.getText().toString();
		dreamDB.updateDream(dreamTwoStr, dreamDB.queryDream().get(1).getD_id());
		dreamThreeStr = editDreamThree.getText().toString();
		dreamDB.updateDream(dreamThreeStr, dreamDB.queryDream().get(2)
				.getD_id());
		dreamFourStr = editDreamFour.getText().toString();
		dreamDB.updateDream(dreamFourStr, dreamDB.queryDream().get(3).getD_id());
		dreamFiveStr = editDreamFive.getText().toString();
		dreamDB.updateDream(dreamFiveStr, dreamDB.queryDream().get(4).getD_id());
		dreamSixStr = editDreamSix.getText().toString();
		dreamDB.updateDream(dreamSixStr, dreamDB.queryDream().get(5).getD_id());
		dreamSevenStr = editDreamSeven.getText().toString();
		dreamDB.updateDream(dreamSevenStr, dreamDB.queryDream().get(6)
				.getD_id());
	}

}
