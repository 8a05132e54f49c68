package com.evbevan.weiji.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evbevan.weiji.R;

/**
 * Screen of the menu's form_ad item. The app showed an outside ad service's offer here; this is a
 * plain stand-in screen with a title and a back button.
 */
public class AdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_ad);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
