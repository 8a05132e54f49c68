/*
 * Drives EditActivity, the camera activity and the image viewer under Robolectric the way a user
 * would. Buttons are clicked, sometimes inside the "more" popup or a dialog. Activities started
 * for a result are captured through ShadowActivity, and their results are handed back with
 * receiveResult. Each test then reads the stored note by id. setUp calls freshStore() before every
 * test. The tests cover saving text and a remark, cancelling with no changes, adding gallery and
 * camera photos and deleting one in the viewer, a photo that cannot be saved, the viewer's
 * indicator dots, discarding an edit, recording and playing audio, and moving, pinning and
 * deleting a note.
 */
package com.evbevan.weiji.editor;

import static com.evbevan.weiji.editor.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evbevan.weiji.R;
import com.evbevan.weiji.fragment.CameraActivity;
import com.evbevan.weiji.fragment.EditActivity;
import com.evbevan.weiji.fragment.EidtImageShowActivity;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.tool.Util;
import com.evbevan.weiji.view.EditPlayRecorder;
import com.evbevan.weiji.view.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {

	@Before
	public void setUp() throws Exception {
		freshStore();
	}

	private static EditActivity open(EventModel m) {
		// setup() brings the editor to resumed, so its views and click handlers are ready.
		return Robolectric.buildActivity(EditActivity.class, editIntent(m)).setup().get();
	}

	private static View moreButton(EditActivity a, int id) {
		// Every call clicks edit_more again, which opens a new popup. The button is looked up in
		// the latest popup's content view.
		a.findViewById(R.id.edit_more).performClick();
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return more.getContentView().findViewById(id);
	}

	private static ListView list(EditActivity a) {
		ListView lv = (ListView) a.findViewById(R.id.editlistview);
		// The ListView is measured and laid out at exactly 480 by 4000 px so that its row views
		// exist and getChildAt returns them. The 4000 px height leaves room for every row these
		// tests add.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		return lv;
	}

	/** Picks the picture at path through the editor's gallery button; returns the pick intent. */
	private static Intent pickFromGallery(EditActivity a, String path) {
		ShadowActivity sa = shadowOf(a);
		// In the "more" popup, tool_paozhao is the button that starts the gallery pick.
		moreButton(a, R.id.tool_paozhao).performClick();
		ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
		// The pick is answered with RESULT_OK and a media-store Uri for the path, as a gallery app
		// would return it.
		sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(mediaStoreEntry(path)));
		return pick.intent;
	}

	@Test
	public void changeTextAddRemarkSave_thenCancelUnchangedAsksNothing() {
		// titles the app makes end with a space
		EventModel m = note(2, "综合记事 — 周一 06/02 09:00 ", "", "");
		EditActivity a = open(m);
		((EditText) a.findViewById(R.id.edit_item_content_eit)).setText("买菜和水果");
		// tool_beizhu opens the remark dialog, and the latest dialog is that one.
		a.findViewById(R.id.tool_beizhu).performClick();
		Dialog remark = ShadowDialog.getLatestDialog();
		((EditText) remark.findViewById(R.id.dialog_remark_edit_text)).setText("早上去");
		remark.findViewById(R.id.dialog_edit_confirm_button).performClick();
		a.findViewById(R.id.edit_finsh).performClick();
		assertTrue(a.isFinishing());

		EventModel saved = findById(2, m.getId());
		assertEquals("买菜和水果", saved.getE_contents());
		// Saving remark text also sets the remark flag to 1.
		assertEquals(1, saved.getRemark());
		assertEquals("早上去", saved.getRemarkContent());

		EventModel untouched = note(2, "综合记事 — 周二 06/03 10:00 ", "", "");
		a = open(untouched);
		a.findViewById(R.id.edit_cancle).performClick();
		// A null result means no confirm dialog was shown, because nothing in the note changed.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(a.isFinishing());
		assertEquals(untouched.getE_contents(), findById(2, untouched.getId()).getE_contents());
	}

	@Test
	public void photosFromGalleryAndCamera_viewerShowsAndDeletesOne() throws Exception {
		EventModel m = note(2, "旅行", "", "");
		EditActivity a = open(m);
		ShadowActivity sa = shadowOf(a);

		String picked = galleryImage("beach.jpg");
		assertEquals(Intent.ACTION_PICK, pickFromGallery(a, picked).getAction());

		// tool_xiangce starts CameraActivity for a result. Its "file" extra names the path the
		// picture is written to.
		a.findViewById(R.id.tool_xiangce).performClick();
		ShadowActivity.IntentForResult shoot = sa.getNextStartedActivityForResult();
		assertEquals(CameraActivity.class.getName(), shoot.intent.getComponent().getClassName());
		CameraActivity camera = takePicture(shoot.intent);
		assertTrue(camera.isFinishing());
		String shot = shoot.intent.getStringExtra("file");
		assertTrue(new File(shot).length() > 0);
		// The camera's own result code and intent are handed back unchanged, just as the system
		// would deliver them.
		sa.receiveResult(shoot.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

		ListView lv = list(a);
		assertEquals(3, lv.getAdapter().getCount()); // header + two pictures
		// Row 0 is the header, so row 2 is the second picture. Tapping it should open the viewer
		// at index 1.
		lv.getChildAt(2).findViewById(R.id.edit_item_imagelinear).performClick();
		ShadowActivity.IntentForResult show = sa.getNextStartedActivityForResult();
		// The viewer gets every picture path, each followed by ";", in the order they were added.
		assertEquals(picked + ";" + shot + ";", show.intent.getStringExtra("Image_name"));
		assertEquals(1, show.intent.getIntExtra("postionimg", -1));

		final EidtImageShowActivity viewer = Robolectric.buildActivity(EidtImageShowActivity.class, show.intent)
				.setup().get();
		final ViewPager pager = (ViewPager) viewer.findViewById(R.id.myviewpager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// Waits until the page shown last has a decoded drawable, since the image loads off the
		// main thread.
		idleUntil(() -> ((PhotoView) pager.getChildAt(pager.getChildCount() - 1)).getDrawable() != null);
		assertNotNull(((PhotoView) pager.getChildAt(pager.getChildCount() - 1)).getDrawable());

		viewer.findViewById(R.id.edit_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		viewer.findViewById(R.id.edit_finish).performClick();
		// 1020 is the result code the editor expects back from the viewer after a delete.
		assertEquals(1020, shadowOf(viewer).getResultCode());
		sa.receiveResult(show.intent, 1020, shadowOf(viewer).getResultIntent());

		a.findViewById(R.id.edit_finsh).performClick();
		// After the viewer deleted the camera shot, only the gallery picture is still saved, as
		// "picked;".
		assertEquals(picked + ";", findById(2, m.getId()).getE_images());
	}

	@Test
	public void aPhotoThatCannotBeSavedLeavesTheShutterReady() {
		Intent shoot = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
				.putExtra("type", true).putExtra("file", "/no/such/folder/shot.jpg");
		CameraActivity camera = takePicture(shoot);
		assertFalse(camera.isFinishing());
		// After the failed save the activity stays open and the shutter can be pressed again.
		assertTrue(camera.findViewById(R.id.camera_button).isEnabled());
	}

	@Test
	public void afterADeleteTheDotOfTheShownPhotoIsLit() throws Exception {
		String photos = galleryImage("a.jpg") + ";" + galleryImage("b.jpg") + ";" + galleryImage("c.jpg") + ";";
		Intent show = new Intent(RuntimeEnvironment.getApplication(), EidtImageShowActivity.class)
				.putExtra("Image_name", photos).putExtra("postionimg", 0);
		EidtImageShowActivity viewer = Robolectric.buildActivity(EidtImageShowActivity.class, show).setup().get();
		viewer.findViewById(R.id.edit_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		((ViewPager) viewer.findViewById(R.id.myviewpager)).setCurrentItem(1);
		LinearLayout dots = (LinearLayout) viewer.findViewById(R.id.circle_view_group);
		assertEquals(2, dots.getChildCount());
		assertEquals(R.drawable.indicator_normal, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.indicator_normal_pressed, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
	}

	@Test
	public void discardingAnEditKeepsThePickedGalleryPhoto() throws Exception {
		EventModel m = note(2, "旅行", "", "");
		EditActivity a = open(m);
		String picked = galleryImage("beach.jpg");
		pickFromGallery(a, picked);

		a.findViewById(R.id.edit_cancle).performClick();
		// The positive button confirms throwing away the edit.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
		assertTrue(new File(picked).exists());
		// Discarding removes nothing from disk, and the note's image list stays empty.
		assertEquals("", findById(2, m.getId()).getE_images());
	}

	@Test
	public void recordInEditorPlayBackAndKeepWithNote() throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(5); // the microphone fills its buffer in real time
				} catch (InterruptedException e) {
					return 0;
				}
				for (int i = 0; i < size; i++) data[offset + i] = (byte) i;
				return size;
			}
		});
		EventModel m = note(2, "会议", "", "");
		final EditActivity a = open(m);
		a.findViewById(R.id.tool_yuying).performClick();
		final File radio = new File(Util.SNA("radio"));
		// the recorder's clock thread runs free under the test clock: stop as soon as the file has sound
		for (int i = 0; i < 20000 && !(radio.listFiles().length == 1 && radio.listFiles()[0].length() > 0); i++) {
			Thread.sleep(1);
		}
		Dialog recorder = ShadowDialog.getLatestDialog();
		recorder.findViewById(R.id.stop).performClick();
		idle();

		ListView lv = list(a);
		// The list holds the header plus one recording row.
		assertEquals(2, lv.getAdapter().getCount());
		lv.getChildAt(1).findViewById(R.id.linerlayout_recorder).performClick();
		EditPlayRecorder player = EditPlayRecorder.getInstance();
		// The player's singleton is read directly to confirm that tapping the row started
		// playback.
		assertTrue(player.mIsPlaying);
		assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.seek).getVisibility());

		a.findViewById(R.id.edit_finsh).performClick();
		String audios = findById(2, m.getId()).getE_audio();
		// The stored audio field is a ";"-separated list of "path#number" entries. The number must
		// parse as an int that is zero or more.
		String[] entry = audios.split(";")[0].split("#");
		assertEquals(radio.listFiles()[0].getAbsolutePath(), entry[0]);
		assertTrue(Integer.parseInt(entry[1]) >= 0);
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void moveToOtherListPinThenDeleteFromEditor() {
		EventModel other = note(1, "旧记事", "", "");
		// A type 1 note already exists, so the test can check that the moved and pinned note is
		// listed before it.
		EventModel m = note(2, "要移动", "", "");
		EditActivity a = open(m);
		moreButton(a, R.id.edit_move_file).performClick();
		Dialog move = ShadowDialog.getLatestDialog();
		// Confirming the move dialog without choosing anything moves the note to type 1, as the
		// asserts below show.
		move.findViewById(R.id.move_ok).performClick();
		moreButton(a, R.id.edit_topimgbtn).performClick();
		a.findViewById(R.id.edit_finsh).performClick();
		assertNull(findById(2, m.getId()));
		EventModel moved = findById(1, m.getId());
		// After the pin, e_isimport is 2, and the note heads the type 1 list.
		assertEquals(2, moved.getE_isimport());
		assertEquals(m.getId(), com.evbevan.weiji.dbhelper.DBManager.getInstance().querywj_events(1, 0).get(0).getId());
		assertNotNull(findById(1, other.getId()));

		a = open(moved);
		((EditText) a.findViewById(R.id.edit_item_content_eit)).setText("");
		a.findViewById(R.id.edit_finsh).performClick();
		assertNull(findById(1, m.getId()));
		assertFalse(findById(1, other.getId()) == null);
	}
}
