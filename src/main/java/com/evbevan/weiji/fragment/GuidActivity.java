/*
 * Shows a swipeable guide of five full-screen images with a row of dot indicators, then opens
 * FragmentChangeActivity and finishes itself. onCreate builds one inflated page and one dot per
 * image into pageViews and circleImageViews. It then wires a page listener that highlights the
 * selected dot and counts scroll callbacks on the last page. Only after that does it attach
 * UserHelpAdapter, which hands out the prebuilt pages by position. The guide is left either
 * through the start button on the last page or by continuing to drag past that page.
 */
package com.evbevan.weiji.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evbevan.weiji.R;
import com.evbevan.weiji.view.SkinImageView;

import java.util.ArrayList;

public class GuidActivity extends Activity{
	
	private ViewPager userviewpager;
	private ArrayList<View> pageViews;
	private LinearLayout circleViews;//选择条
	private SkinImageView aboutCancleButton;//当前界面的返回键
	private ImageView circleView;//选择条
	private ImageView[] circleImageViews;
	private ImageButton startButton;
	/**
	 * Counts consecutive onPageScrolled callbacks reported for page index 4; any callback for
	 * another page resets it to 0.
	 */
	private int pageNum = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userhelp);
		int[] startimage = new int[]{R.drawable.useritemone,R.drawable.useritemtwo,R.drawable.useritemthree,R.drawable.useritemfour,R.drawable.useritemfive};
		userviewpager = (ViewPager)findViewById(R.id.viewpager);
		circleViews = (LinearLayout)findViewById(R.id.circle_view_group);
		
		aboutCancleButton = (SkinImageView)findViewById(R.id.title_back);
		aboutCancleButton.setVisibility(View.INVISIBLE);
		userviewpager .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Marks the selected dot as pressed and every other dot as normal.
				// circleImageViews is filled later in onCreate, but before the adapter is set, so
				// it exists by the time a page can be selected.
				for (int i = 0; i < circleImageViews.length; i++) {
					circleImageViews[position].setBackgroundResource(R.drawable.indicator_normal_pressed);
					if (position != i) {
						circleImageViews[i].setBackgroundResource(R.drawable.indicator_normal);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
				// Index 4 is the last of the five images. Example: on page 4, a first scroll
				// callback makes pageNum 1 and a second makes it 2, which launches the next
				// screen; a callback for page 3 in between resets it to 0.
				if (arg0 == 4) {
					pageNum ++;
				} else {
					pageNum = 0;
				}
				if (pageNum == 2) {
					Intent intent = new Intent();
					intent.setClass(GuidActivity.this, FragmentChangeActivity.class);
					startActivity(intent);
					finish();
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		circleImageViews = new ImageView[startimage.length];
		pageViews = new ArrayList<View>();
		for (int i = 0; i < startimage.length; i++) {
			//选择点
			circleView = new ImageView(this);
			// Each dot is 10 by 10 pixels, because LinearLayout.LayoutParams takes raw pixels,
			// with 5 px side margins and a 20 px top margin.
			LinearLayout.LayoutParams circleLayoutParams = new LinearLayout.LayoutParams(10,10);
			circleLayoutParams.setMargins(5, 20, 5, 0);
			circleView.setLayoutParams(circleLayoutParams);
			circleImageViews[i] = circleView;
			if (i == 0) {
				circleImageViews[i].setBackgroundResource(R.drawable.indicator_normal_pressed);
			}else {
				circleImageViews[i].setBackgroundResource(R.drawable.indicator_normal);
			}
			
			RelativeLayout layoutItem = (RelativeLayout)getLayoutInflater().inflate(R.layout.userhalpitem, null);
			ImageView imageItemView = (ImageView)layoutItem.findViewById(R.id.userhelp_image);
			imageItemView.setImageResource(startimage[i]);
			//判断滑到了最后一个界面
			if (i == (startimage.length - 1)) {
				startButton = (ImageButton)layoutItem.findViewById(R.id.start_button);
				startButton.setVisibility(View.VISIBLE);
				startButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(GuidActivity.this, FragmentChangeActivity.class);
						startActivity(intent);
						finish();
					}
				});
			}
			
			pageViews.add(layoutItem);
			circleViews.addView(circleImageViews[i]);
		}
		// Set only after pageViews is complete, because getCount reads its size.
		UserHelpAdapter userhelpadapter = new UserHelpAdapter();
		userviewpager.setAdapter(userhelpadapter);
	}
	class UserHelpAdapter extends PagerAdapter 
	{

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns each page view itself as the key, so an identity comparison
			// matches a page to its key.
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the cached page rather than the passed object; both are the same view, since
			// instantiateItem returns pageViews.get(position).
			container.removeView(pageViews.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}
		
	}
	
	
	
}
