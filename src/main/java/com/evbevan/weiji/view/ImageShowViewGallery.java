package com.evbevan.weiji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One picture of the image viewer's gallery strip.
 */
public class ImageShowViewGallery extends ImageView {

	public ImageShowViewGallery(Context context) {
		super(context);
	}

	public ImageShowViewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
