/*
 * Small replacement of the SlidingMenu UI library (com.slidingmenu.lib), written for Weiji from the
 * app's calls: a FragmentActivity whose window holds a SlidingMenu, with the activity's content above
 * and the menu view behind, so findViewById finds the views of both.
 */
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/** The layout becomes the menu, behind the content. */
	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
		attachSlidingMenu();
	}

	/** The layout becomes the content, above the menu. */
	@Override
	public void setContentView(int layoutResID) {
		mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
		attachSlidingMenu();
	}

	private void attachSlidingMenu() {
		if (mSlidingMenu.getParent() == null) {
			super.setContentView(mSlidingMenu);
		}
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	/** Weiji gives the menu no secondary (right-hand) view, so there is none to show. */
	public void showSecondaryMenu() {
	}
}
