/*
 * Stand-in for the Umeng update SDK's listener (com.umeng.update): the answer of a version check.
 * Status 0 = a newer version exists, 1 = none, 2 = no Wi-Fi, 3 = time-out.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int status, UpdateResponse info);
}
