/*
 * Splash screen. It starts DataService, then fades the layout in over 2000 ms. When the fade ends,
 * it opens FragmentChangeActivity and finishes itself. Until then, tapping the background opens a
 * web page.
 */
package com.evbevan.weiji.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.evbevan.weiji.R;

public class WeijiLaunchActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.launch, null);
		setContentView(view);
		
		// 开启service
		Intent startIntent = new Intent(this, DataService.class);
		startService(startIntent);

		
		// 启动动画
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(2000);
		view.startAnimation(aa);
		
		// The listener is attached in the same onCreate call, before any frame is drawn, so it is
		// in place when the fade ends and goHome runs.
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				goHome();
			}
		});
		
		// set bg clicked
		view.findViewById(R.id.launch_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setData(Uri.parse("http://launch.example/si/nc?p=93"));
				startActivity(it);
			}
		});
	}

	
	/**
	 * 跳转到主界面
	 */
	private void goHome() {
		
		// ad
		long countTime = getSharedPreferences("count", 0).getLong("count_time", 0);
		boolean fbIsShow = false;
		boolean hasInstalledQuickNote = checkApkExist(getApplicationContext(), "com.szqd.quicknote");
		if (!hasInstalledQuickNote && countTime != 0) {
			long nowTime = System.currentTimeMillis();
			if (nowTime - countTime > 604800000L) {
				fbIsShow = true;
			}
		}
		
		Intent intent = new Intent(WeijiLaunchActivity.this,
				FragmentChangeActivity.class);
		startActivity(intent);
		// Finishing the splash removes it from the back stack, so pressing back in the main screen
		// does not return here.
		finish();
	}
	// 判断应用是否安装
	public static boolean checkApkExist(Context context, String packageName) {
		// A null or empty package name returns false without querying. Otherwise the result is
		// true exactly when the package manager finds the package. The GET_UNINSTALLED_PACKAGES
		// flag also counts packages that were uninstalled but kept their data.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
