/*
 * Sets itself up in the constructor as a full-width, seven-column grid whose content is vertically
 * centred. It then shifts the content right by half of the pixels left over when the screen width
 * is split into seven equal whole-pixel columns.
 */
package com.evbevan.weiji.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.evbevan.weiji.R;

public class CalendarRemindGridView extends GridView {


    private Context mContext;

	/**
	 * Only the XML-inflation constructor exists. The context must be an Activity, because
	 * setGirdView casts it to get the WindowManager.
	 */
	public CalendarRemindGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setGirdView();
    }
    public void setGirdView(){
    	RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
    	setLayoutParams(params);
		setNumColumns(7);
		setGravity(Gravity.CENTER_VERTICAL);
		setSelector(R.drawable.item_onclik_cancel);
		WindowManager windowManager = ((Activity) mContext).getWindowManager();  
		Display display = windowManager.getDefaultDisplay();  
    	int itemWidth=display.getWidth()/7;
    	  
        // This is the remainder of the width divided by seven. For a width of 1080, itemWidth is
        // 154 and 154 times 7 is 1078, so padding is 2 and the left padding is 1.
        int padding = display.getWidth() - itemWidth*7;
        int mPadding=padding/2;
        setPadding(mPadding,0,0, 0);  
    }
	
}
