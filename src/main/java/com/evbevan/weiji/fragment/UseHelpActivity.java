/*
 * Shows a five-page user guide in a ViewPager with a row of dot indicators that follow the current
 * page. onActivityCreated builds all page views and dots up front from one drawable array, then
 * attaches UserHelpAdapter, which hands the same prebuilt views to the pager. The fragment also
 * registers itself with EventUtils as a UserHelpTaskCancle, and its menu button opens the sliding
 * menu.
 */
package com.evbevan.weiji.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evbevan.weiji.R;
import com.evbevan.weiji.animation.LeftMenuAnimation;
import com.evbevan.weiji.tool.EventUtils;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.view.SkinImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * @ClassName: UseHelpActivity
 * @Description:（用户引导）
 */
public class UseHelpActivity extends Fragment implements
		EventUtils.UserHelpTaskCancle {
	private ArrayList<View> pageViews;
	// 微记图片显示的位置
	private ViewPager userviewpager;

	private LinearLayout circleViews;

	private ImageView circleView;

	private ImageView[] circleImageViews;

	private SkinImageView about_cancle;
	
    private View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.userhelp, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// This array sets the number of pages and of dots; adding an entry adds both.
		int imgageViewid[] = { R.drawable.useritemone, R.drawable.useritemtwo,
				R.drawable.useritemthree, R.drawable.useritemfour,
				R.drawable.useritemfive };
        root=getView();
		
		// Registers this fragment with EventUtils as the closeuserhelptask receiver.
		EventUtils.getInstance().setmuserhelptcancle(this);
		
		about_cancle = (SkinImageView) root.findViewById(R.id.title_back);
		SkinUtils.getInstance().setBitMapImageForSelector(getActivity().getBaseContext(), "/mainmenu.png", "/mainmenu_down.png", about_cancle, R.drawable.btn_selector_mainmenu);
		about_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// The casts require a host that is both a BaseActivity and a
				// FragmentChangeActivity.
				LeftMenuAnimation leftMenuAnimation = new LeftMenuAnimation();
				((BaseActivity)getActivity()).getSlidingMenu().setBehindScrollScale(0.0f);
				((BaseActivity)getActivity()).getSlidingMenu().setBehindCanvasTransformer(leftMenuAnimation.getDownTransformer());
				((BaseActivity)getActivity()).getColorMenuFragment().getcolorMenuView().setVisibility(View.VISIBLE);
				((FragmentChangeActivity)getActivity()).openMenu();
			}
		});
		userviewpager = (ViewPager) root.findViewById(R.id.viewpager);
		circleViews = (LinearLayout) root.findViewById(R.id.circle_view_group);
		userviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Marks the dot at position as pressed and every other dot as normal; e.g.
				// selecting page 2 of 5 leaves dot 2 pressed and dots 0, 1, 3 and 4 normal.
				// circleImageViews is filled below before the adapter is set, so it exists before
				// any page change.
				for (int i = 0; i < circleImageViews.length; i++) {
					circleImageViews[position]
							.setBackgroundResource(R.drawable.indicator_normal_pressed);
					if (position != i) {
						circleImageViews[i]
								.setBackgroundResource(R.drawable.indicator_normal);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
		circleImageViews = new ImageView[imgageViewid.length];
		LayoutInflater layoutInflater = getLayoutInflater(savedInstanceState);
		pageViews = new ArrayList<View>();
		for (int i = 0; i < imgageViewid.length; i++) {
			circleView = new ImageView(getActivity());
			// Each dot is 10 by 10 pixels with 5 px side margins and a 20 px top margin; the first
			// dot starts pressed because the pager opens on page 0.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					10, 10);
			layoutParams.setMargins(5, 20, 5, 0);
			circleView.setLayoutParams(layoutParams);
			circleImageViews[i] = circleView;
			if (i == 0) {
				circleImageViews[i]
						.setBackgroundResource(R.drawable.indicator_normal_pressed);
			} else {
				circleImageViews[i]
						.setBackgroundResource(R.drawable.indicator_normal);
			}
			// Inflated without a parent; the pager adds it to its container in instantiateItem.
			RelativeLayout layoutItem = (RelativeLayout) layoutInflater.inflate(
					R.layout.userhalpitem, null);
			ImageView imge = (ImageView) layoutItem
					.findViewById(R.id.userhelp_image);
			imge.setImageResource(imgageViewid[i]);
			pageViews.add(layoutItem);
			circleViews.addView(circleImageViews[i]);
		}
		UserHelpAdapter userhelpadapter = new UserHelpAdapter();
		userviewpager.setAdapter(userhelpadapter);
	}

    /**
     * Pages are never recreated: instantiateItem adds the prebuilt view for a position and returns
     * that view as the page key, isViewFromObject matches by identity, and destroyItem removes it
     * so it can be added again later.
     */
    class UserHelpAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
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

	public void cancleTask(){
	}

	/**
	 * UserHelpTaskCancle callback; it delegates to cancleTask.
	 */
	@Override
	public void closeuserhelptask() {
		cancleTask();
	}
}
