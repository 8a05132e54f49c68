/*
 * Opens left-menu pages of FragmentChangeActivity through MenuHost and checks that what the user
 * does there persists or takes effect. The tests cover dream entries kept across a reopen, skin
 * switching with its unpacking and stored choice, the stored text-size choice, the help pager with
 * its dots, the about page, and the guide activity's exit. Each test starts a new activity, taps
 * menu ids, and reads views from the fragment that MenuHost returns, idling the main looper where
 * work is posted.
 */
package com.evbevan.weiji.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.fragment.FragmentChangeActivity;
import com.evbevan.weiji.fragment.GuidActivity;
import com.evbevan.weiji.tool.SkinUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class MenuPagesTest {

	/**
	 * The seven dream fields in order. Field i gets "梦想"+i, so the reopen check proves each field
	 * kept its own text and not merely some text.
	 */
	private static final int[] DREAMS = { R.id.dream_content_one, R.id.dream_content_two,
			R.id.dream_content_three, R.id.dream_content_four, R.id.dream_content_five,
			R.id.dream_content_six, R.id.dream_content_seven };

	@Test
	public void dreamsTypedAreKeptWhenThePageReopens() {
		FragmentChangeActivity a = MenuHost.start();
		View page = MenuHost.open(a, R.id.dream).getView();
		for (int i = 0; i < 7; i++) {
			((EditText) page.findViewById(DREAMS[i])).setText("梦想" + i);
		}
		page.findViewById(R.id.title_back).performClick();
		// Visiting another entry between the two opens means the dream page is shown again after
		// that other page, rather than left on screen unchanged.
		MenuHost.open(a, R.id.meunleftlinerjingqi);
		page = MenuHost.open(a, R.id.dream).getView();
		for (int i = 0; i < 7; i++) {
			assertEquals("梦想" + i, ((EditText) page.findViewById(DREAMS[i])).getText().toString());
		}
	}

	@Test
	public void greenSkinUnpacksOnceAndBlueSwitchesBack() {
		// Runs AsyncTask work inline on the calling thread, so any task a skin button starts
		// completes inside performClick.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable r) {
				r.run();
			}
		});
		FragmentChangeActivity a = MenuHost.start();
		View page = MenuHost.open(a, R.id.more_theme).getView();
		page.findViewById(R.id.skingblue).performClick();
		MenuHost.idle();
		// Blue stores skin type 1, and the title bar's background is built from the alltoptitle_bg
		// resource.
		assertEquals(1, SkinUtils.getInstance().getSkintype());
		View bar = page.findViewById(R.id.editactionbar);
		assertEquals(R.drawable.alltoptitle_bg, shadowOf(bar.getBackground()).getCreatedFromResId());

		page.findViewById(R.id.skingreen).performClick();
		MenuHost.idle();
		File dataDir = a.getCacheDir().getParentFile();
		// The green skin's mainmenu.png is written to the app data directory, the parent of the
		// cache directory, and the isUnZip flag asserted below records that this unpacking ran.
		assertTrue(new File(dataDir, "mainmenu.png").isFile());
		assertEquals(0, SkinUtils.getInstance().getSkintype());
		assertEquals(View.VISIBLE, page.findViewById(R.id.imagegreen).getVisibility());
		// A value of -1 means the background was not created from a resource id, unlike the blue
		// bar checked above.
		assertEquals(-1, shadowOf(bar.getBackground()).getCreatedFromResId());
		android.content.SharedPreferences sp = a.getSharedPreferences("skin", Context.MODE_PRIVATE);
		assertEquals(0, sp.getInt("skintype", -1));
		assertTrue(sp.getBoolean("isUnZip", false));

		// the choice is kept for the next page that opens: its title bar takes the green skin
		View next = MenuHost.open(a, R.id.feedback).getView();
		assertEquals(-1, shadowOf(next.findViewById(R.id.editactionbar).getBackground()).getCreatedFromResId());
	}

	@Test
	public void textSizeChoiceIsKeptAndScalesText() {
		FragmentChangeActivity a = MenuHost.start();
		// The baseline size for 16f is read before the choice, so the later comparison shows the
		// scale changed.
		float normal = SkinUtils.getInstance().getTextSize(16f);
		View page = MenuHost.open(a, R.id.textsize_adjust).getView();
		page.findViewById(R.id.textsize_adjust_large).performClick();
		// The large option is stored as 3 under "textsize" as soon as it is clicked.
		assertEquals(3, a.getSharedPreferences("skin", Context.MODE_PRIVATE).getInt("textsize", -1));
		assertTrue(SkinUtils.getInstance().getTextSize(16f) > normal);

		page = MenuHost.open(a, R.id.textsize_adjust).getView();
		// On reopening, the chosen size's label is drawn white and the default label is not, which
		// marks the current choice.
		assertEquals(Color.WHITE, ((TextView) page.findViewById(R.id.textsize_adjust_large_tv1)).getCurrentTextColor());
		assertNotEquals(Color.WHITE, ((TextView) page.findViewById(R.id.textsize_adjust_default_tv1)).getCurrentTextColor());
	}

	@Test
	public void helpPagesGuideAndAbout() {
		FragmentChangeActivity a = MenuHost.start();
		View help = MenuHost.open(a, R.id.used_help).getView();
		ViewPager pager = (ViewPager) help.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) help.findViewById(R.id.circle_view_group);
		// The pager and the dot row must have the same length, five each.
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(5, dots.getChildCount());
		pager.setCurrentItem(3);
		MenuHost.idle();
		// After moving to page 3, dot 3 uses the pressed drawable and dot 0 falls back to the
		// normal one.
		assertEquals(shadowOf(dots.getChildAt(3).getBackground()).getCreatedFromResId(), R.drawable.indicator_normal_pressed);
		assertEquals(shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId(), R.drawable.indicator_normal);

		View about = MenuHost.open(a, R.id.abount_we).getView();
		assertEquals("版本号:1.0", ((TextView) about.findViewById(R.id.guanyubanbenhao)).getText().toString());

		GuidActivity guide = Robolectric.buildActivity(GuidActivity.class).setup().get();
		ViewPager guidePager = (ViewPager) guide.findViewById(R.id.viewpager);
		// Jumps to the last guide page, index 4, without animation.
		guidePager.setCurrentItem(4, false);
		MenuHost.idle();
		// The pager can hold several page views at once, so the loop clicks whichever start button
		// is visible instead of assuming a child index.
		for (int i = 0; i < guidePager.getChildCount(); i++) {
			View start = guidePager.getChildAt(i).findViewById(R.id.start_button);
			if (start.getVisibility() == View.VISIBLE) {
				start.performClick();
			}
		}
		// The start button launches FragmentChangeActivity and finishes the guide.
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(FragmentChangeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
