/*
 * Abstract base for activities whose layout has a title bar. It gives subclasses helpers to change
 * the bar's background, the title text and its color. Each helper looks its view up again on every
 * call, so it works only after a content view containing those ids has been set.
 */
package com.evbevan.weiji.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.fragment.BaseActivity;

public abstract class ShareTitleActivity extends BaseActivity{
	
	public ShareTitleActivity(int titleRes) {
		super(titleRes);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}
	
	protected void setTitleBackground(int resId){
		View v = findViewById(R.id.title);
		v.setBackgroundResource(resId);
	}
	
	protected void setTitleName(int resid){
		TextView tv = (TextView) findViewById(R.id.title_name);
		tv.setText(resid);
	}
	
	protected void setTitleNameColor(int resid){
		TextView tv = (TextView) findViewById(R.id.title_name);
		tv.setTextColor(resid);
	}
	
	protected void setTitleName(String mData){
		TextView tv = (TextView) findViewById(R.id.title_name);
		tv.setText(mData);
	}
}
