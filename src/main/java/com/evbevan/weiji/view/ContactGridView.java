/*
 * A three-column grid that configures itself in every constructor. It uses 30 px of horizontal
 * spacing, 15 px of vertical spacing and 15 px of bottom padding, and it matches its parent's
 * width.
 */
package com.evbevan.weiji.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.evbevan.weiji.R;

public class ContactGridView extends GridView {

	private Context mContext;

	/**
	 * The one- and two-argument constructors pass null attrs and style 0 to the three-argument
	 * one, so setGridView runs exactly once whichever constructor is used.
	 */
	public ContactGridView(Context context) {
		this(context, null);
	}

	public ContactGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ContactGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setGridView();
	}
    private void setGridView(){
    	RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
 				RelativeLayout.LayoutParams.WRAP_CONTENT);
     	setLayoutParams(params);
     	setNumColumns(3);
     	setGravity(Gravity.CENTER_VERTICAL);
     	setSelector(R.drawable.item_onclik_cancel);
     	setHorizontalSpacing(30);
    	setVerticalSpacing(15);
    	// The context must be an Activity, or this cast throws ClassCastException.
    	WindowManager windowManager = ((Activity) mContext).getWindowManager();  
		windowManager.getDefaultDisplay();  
    	setPadding(0,0,0,15);
    }
}
