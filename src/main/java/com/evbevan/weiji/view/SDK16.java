/*
 * Provides a static postOnAnimation method taking a view and a runnable.
 */
package com.evbevan.weiji.view;

import android.view.View;

public class SDK16 {
	public static void postOnAnimation(View view, Runnable runnable) {
	}
}
