/*
 * Lists the events in the wastebasket and lets the user empty it or return to the menu.
 * onCreateView loads the events from DBManager once into mEventList and wraps that same list in a
 * WastebasketAdapter. The clear button passes both objects to ClearDialog, so the dialog, the
 * adapter and this fragment work on one shared list. The title and the back button both run
 * backCancel to reset and open the sliding menu.
 */
package com.evbevan.weiji.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevan.weiji.R;
import com.evbevan.weiji.adapter.WastebasketAdapter;
import com.evbevan.weiji.animation.LeftMenuAnimation;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.view.SkinImageView;
import com.evbevan.weiji.view.WastebasketListView;

import java.util.ArrayList;

public class WastebasketFragment extends Fragment implements View.OnClickListener {

	private WastebasketListView mListView;
	private SkinImageView mMenuLeft;
	private SkinImageView mMenuRight;
	private TextView wasteTitle;
	private WastebasketAdapter mAdapter;
	private DBManager mDbManager;
	private ArrayList<EventModel> mEventList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mDbManager = DBManager.getInstance();
		View view = inflater.inflate(R.layout.wastebasket_layout, null);
		mMenuLeft = (SkinImageView) view.findViewById(R.id.title_back);
		mMenuRight = (SkinImageView) view.findViewById(R.id.main_rigth_menu);
		mMenuRight.setOnClickListener(this);
		wasteTitle=(TextView)view.findViewById(R.id.title_name);
		wasteTitle.setText("废纸篓");
		wasteTitle.setOnClickListener(this);
		SkinUtils.getInstance().setTextViewColor(wasteTitle);
		mMenuLeft.setOnClickListener(this);
		SkinUtils.getInstance().setBitMapImageForSelector(getActivity().getApplication(), "/ic_emtry_button_normal.png", "/ic_emtry_button_press.png", mMenuRight, R.drawable.btn_rubbish_clear_selector);
		SkinUtils.getInstance().setBitMapImageForSelector(getActivity().getApplication(), "/mainmenu.png", "/mainmenu_down.png", mMenuLeft, R.drawable.btn_selector_mainmenu);
		SkinUtils.getInstance().setBitMapBackGround(view.findViewById(R.id.actionbar));
		mListView = (WastebasketListView) view
				.findViewById(R.id.eventlistview);
		mEventList = new ArrayList<EventModel>();
		// The list view receives the host activity before its adapter is set; the cast requires
		// the host to be a BaseActivity.
		mListView.setParertActivity((BaseActivity)getActivity());
		// Query results are copied into a list owned by this fragment; nowhere else in this
		// fragment is the list reloaded from the database.
		mEventList.addAll(mDbManager
				.queryEventForWastebasket());
		mAdapter = new WastebasketAdapter(mEventList, getActivity());
		mListView.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			backCancel();
			break;
		case R.id.main_rigth_menu:
			// The check reads the list shared with the adapter. An empty wastebasket gets a toast
			// instead of the clear dialog.
			if (mEventList.size() > 0) {
				ClearDialog.showClearDialog(getActivity(), mEventList,
						mAdapter);
			} else {
				Toast.makeText(getActivity(), R.string.have_not_delete_event,
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.title_name:
			backCancel();
			break;
		}
	}
    /**
	 * 此方法用于改变侧边栏的左右滑动的动画及触摸模式
	 */
	private void backCancel(){
		// Same steps as the menu reset in the update screen: zero behind-scroll scale, down
		// transformer, colour menu made visible, then openMenu, in that order.
		LeftMenuAnimation lm=new LeftMenuAnimation();
		((BaseActivity)getActivity()).getSlidingMenu().setBehindScrollScale(0.0f);
		((BaseActivity)getActivity()).getSlidingMenu().setBehindCanvasTransformer(lm.getDownTransformer());
		((BaseActivity)getActivity()).getColorMenuFragment().getcolorMenuView().setVisibility(View.VISIBLE);
		((FragmentChangeActivity)getActivity()).openMenu();
	}
}
