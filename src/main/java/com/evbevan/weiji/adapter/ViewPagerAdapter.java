/*
 * Serves a fixed list of prebuilt pages to a ViewPager. A page is attached when the pager asks for
 * it and detached when the pager drops it, and the page view itself is the pager's key object.
 */
package com.evbevan.weiji.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evbevan.weiji.view.ContactGridView;

import java.util.ArrayList;

/**
 * Pages of the share dialog's contact pager, one ContactGridView each.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private Activity mContext;
	private ArrayList<ContactGridView> mPages;

	public ViewPagerAdapter(Activity context, ArrayList<ContactGridView> pages) {
		mContext = context;
		mPages = pages;
	}

	@Override
	public int getCount() {
		return mPages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ContactGridView page = mPages.get(position);
		// The same instance is added again each time it is asked for, so it must have no parent at
		// that moment.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity is enough because instantiateItem returns the page view itself.
		return view == object;
	}
}
