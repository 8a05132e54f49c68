/*
 * Sends touches to the HorizontalListView with id image_row while its isScrolling() is true,
 * calling setScrollEnable() on ACTION_UP; the ScrollView handles all other touches.
 */
package com.evbevan.weiji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.evbevan.weiji.R;

public class ImageScrollView extends ScrollView {

	public ImageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private HorizontalListView mhHorizontalListView;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// The row is looked up on the first touch, after inflation, and kept for later events.
		if (mhHorizontalListView == null) {
			mhHorizontalListView = (HorizontalListView) findViewById(R.id.image_row);
		}

		boolean isNext;

		if (mhHorizontalListView.isScrolling()) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				mhHorizontalListView.setScrollEnable();
			}
			mhHorizontalListView.onTouchEvent(ev);
			isNext = true;
		} else {
			isNext = super.onTouchEvent(ev);
		}
		return isNext;
	}

}
