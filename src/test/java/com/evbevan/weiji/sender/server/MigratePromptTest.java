/*
 * Checks the data-migration prompt on the list activity's first start. The dialog's negative
 * button opens a market search for the other app, which is not installed here. Starting the list a
 * second time must show no dialog.
 */
package com.evbevan.weiji.sender.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.evbevan.weiji.fragment.FragmentChangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MigratePromptTest {

	private static FragmentChangeActivity startList() {
		FragmentChangeActivity a = Robolectric.buildActivity(FragmentChangeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FragmentChangeActivity.class)).setup().get();
		// The prompt is shown from work posted to the main looper, so the looper is idled before
		// the dialog is looked up.
		ShadowLooper.idleMainLooper();
		return a;
	}

	/** The list's first start asks once; without the other app it offers the market search. */
	@Test
	public void promptShowsOnceAndOffersTheMarketWhenTheOtherAppIsAbsent() throws Exception {
		FragmentChangeActivity a = startList();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("使用数据迁移需要将闪记云记事升级至最新版本", shadowOf(d).getMessage().toString());
		// No other app is installed under Robolectric, so this button leads to the market search
		// intent checked below.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=闪记", market.getData().toString());

		// reset clears the recorded latest dialog, so a null after the second start shows no new
		// prompt was shown.
		ShadowAlertDialog.reset();
		startList();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
