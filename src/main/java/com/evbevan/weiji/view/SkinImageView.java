package com.evbevan.weiji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose images SkinUtils sets for the current skin (setBitMapImageForSelector).
 */
public class SkinImageView extends ImageView {

	public SkinImageView(Context context) {
		super(context);
	}

	public SkinImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
