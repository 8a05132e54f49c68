/*
 * A SeekBar subclass that only passes the XML inflation arguments through.
 */
package com.evbevan.weiji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class MySeekBar extends SeekBar {

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
