package com.evbevan.weiji.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evbevan.weiji.R;
import com.evbevan.weiji.animation.LeftMenuAnimation;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Base of the main screen: puts a ColorMenuFragment into the sliding menu behind the content. The
 * subclass sets the content view and shows the content fragments in switchContent.
 */
public abstract class BaseActivity extends SlidingFragmentActivity {

	private int mTitleRes;
	protected SlidingMenu sm;
	protected LeftMenuAnimation leftMenuAnimation;
	private ColorMenuFragment mColorMenuFragment;

	public BaseActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);

		setBehindContentView(R.layout.menu_frame);
		if (savedInstanceState == null) {
			mColorMenuFragment = new ColorMenuFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, mColorMenuFragment).commit();
		} else {
			mColorMenuFragment = (ColorMenuFragment) getSupportFragmentManager()
					.findFragmentById(R.id.menu_frame);
		}

		sm = getSlidingMenu();
		sm.setBehindOffset(getResources().getDimensionPixelSize(R.dimen.slidingmenu_offset));
		leftMenuAnimation = new LeftMenuAnimation();
	}

	public ColorMenuFragment getColorMenuFragment() {
		return mColorMenuFragment;
	}

	/** Shows fragment as the content. */
	public abstract void switchContent(Fragment fragment);

	/** Refreshes the wastebasket count in the menu. */
	public void notifyWastebasketChange() {
		mColorMenuFragment.refrenshWastebasket();
	}

	/** Refreshes the to-do and notes counts in the menu. */
	public void notifyTypeCount() {
		mColorMenuFragment.onChangeSum();
	}
}
