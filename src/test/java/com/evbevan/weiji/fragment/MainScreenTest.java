package com.evbevan.weiji.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.tool.EventUtils;
import com.evbevan.weiji.tool.SoundEffect;
import com.evbevan.weiji.wheel.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The main screen's jobs, each started from the launcher as the user starts the app. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void freshSingletons() throws Exception {
		reset(DBManager.class, "mManager");
		reset(EventUtils.class, "mUtils");
	}

	private static void reset(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Starts the launcher, lets the fade end and opens the screen it starts. */
	private FragmentChangeActivity launch() {
		WeijiLaunchActivity splash = Robolectric.buildActivity(WeijiLaunchActivity.class).setup().get();
		assertEquals(DataService.class.getName(),
				shadowOf(splash).getNextStartedService().getComponent().getClassName());
		idle(2100);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(FragmentChangeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		FragmentChangeActivity a = Robolectric.buildActivity(FragmentChangeActivity.class, next).setup().get();
		idle(300);
		return a;
	}

	private static String text(FragmentChangeActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean menuOpen(FragmentChangeActivity a) {
		return a.findViewById(R.id.menu_frame).isShown();
	}

	private static void type(FragmentChangeActivity a, String s) {
		((EditText) a.findViewById(R.id.add_edit_event)).setText(s);
		a.findViewById(R.id.more_menu_button).performClick();
		idle(500);
	}

	private static List<EventModel> todo() {
		return DBManager.getInstance().querywj_events(2, 0);
	}

	@Test
	public void launcherOpensTheToDoListWithTheMenuClosed() {
		FragmentChangeActivity a = launch();
		assertEquals("闪记|我的待办", text(a, R.id.title_name));
		assertEquals(2, EventUtils.getInstance().getType());
		assertFalse(menuOpen(a));
	}

	@Test
	public void typedNotesAreSavedNewestFirstAndBlankInputSavesNothing() {
		FragmentChangeActivity a = launch();
		type(a, "买 牛奶");
		type(a, "交房租");
		List<EventModel> list = todo();
		assertEquals(2, list.size());
		assertEquals("交房租", list.get(0).getE_contents());
		assertEquals("买牛奶", list.get(1).getE_contents());
		// header row + two notes
		assertEquals(3, ((android.widget.ListView) a.findViewById(R.id.eventlistview)).getCount());
		type(a, "   ");
		assertEquals(2, todo().size());
	}

	@Test
	public void menuOpensSwitchesListsAndCountsNotes() {
		FragmentChangeActivity a = launch();
		type(a, "一");
		type(a, "二");
		a.findViewById(R.id.title_back).performClick();
		idle(300);
		assertTrue(menuOpen(a));
		assertEquals("2", text(a, R.id.jingqinum));
		assertEquals("0", text(a, R.id.changqinum));
		a.findViewById(R.id.meunleftlinerchangqi).performClick();
		idle(300);
		assertFalse(menuOpen(a));
		assertEquals("闪记|我的记事", text(a, R.id.title_name));
		type(a, "记事");
		assertEquals(1, DBManager.getInstance().querywj_events(1, 0).size());
		a.findViewById(R.id.title_name).performClick();
		idle(300);
		assertTrue(menuOpen(a));
		assertEquals("1", text(a, R.id.changqinum));
		a.findViewById(R.id.meunleftlinerjingqi).performClick();
		idle(300);
		assertEquals("闪记|我的待办", text(a, R.id.title_name));
	}

	private static void popup(FragmentChangeActivity a, int id) {
		a.findViewById(R.id.action_bar_more).performClick();
		idle(100);
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		idle(500);
	}

	@Test
	public void pasteClearCompletedAndMail() {
		FragmentChangeActivity a = launch();
		popup(a, R.id.action_bar_paste);
		assertEquals(a.getString(R.string.clip_no_content), ShadowToast.getTextOfLatestToast());
		assertEquals(0, todo().size());
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("", "剪贴的记事"));
		popup(a, R.id.action_bar_paste);
		assertEquals("剪贴的记事", todo().get(0).getE_contents());

		type(a, "已办");
		DBManager.getInstance().completeEventForCalendar(todo().get(0));
		popup(a, R.id.action_bar_clear_complete);
		assertEquals(1, todo().size());
		assertEquals("1", text(a, R.id.wastebasket_text));

		popup(a, R.id.action_bar_send_action);
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("1、剪贴的记事\n", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void soundSwitchTurnsEffectsOffAndOnAndIsKept() {
		FragmentChangeActivity a = launch();
		a.findViewById(R.id.title_back).performClick();
		idle(300);
		SwitchButton sw = (SwitchButton) a.findViewById(R.id.sound_on_off);
		assertFalse(sw.isChecked());
		sw.performClick();
		assertFalse(SoundEffect.getInstance().isSoundEnable());
		FragmentChangeActivity again = Robolectric.buildActivity(FragmentChangeActivity.class).setup().get();
		assertTrue(((SwitchButton) again.findViewById(R.id.sound_on_off)).isChecked());
		((SwitchButton) again.findViewById(R.id.sound_on_off)).performClick();
		assertTrue(SoundEffect.getInstance().isSoundEnable());
	}

	@Test
	public void voiceNoteIsSavedWithItsRecording() {
		FragmentChangeActivity a = launch();
		a.findViewById(R.id.quickly_recoder).performClick();
		idle(2500);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotNull(d);
		d.findViewById(R.id.stop).performClick();
		idle(500);
		List<EventModel> list = todo();
		assertEquals(1, list.size());
		String audio = list.get(0).getE_audio();
		assertTrue(audio, audio.contains(".pcm#"));
		assertTrue(new java.io.File(audio.split("#")[0]).length() > 0);
	}
}
