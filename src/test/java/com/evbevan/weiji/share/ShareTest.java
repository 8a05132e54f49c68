/*
 * Robolectric tests of the sharing flow. Each test stores a note with a photo, launches the main
 * screen and opens its share dialog, either through the UI or through setShareUris and
 * showShareDialog. It then taps a target and reads the intent the host started. Taps go through
 * tap, which clicks, drains the main looper and pops the next started activity, so each check sees
 * only the intent from its own click. Favourite contacts are kept by DBManager and shown as tiles
 * on the dialog's ContactGridView pages, read through page and tile; ContactActivity edits that
 * list from the phone's contacts.
 */
package com.evbevan.weiji.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.evbevan.weiji.LaunchTest.launch;
import static com.evbevan.weiji.fragment.MainScreenTest.row;
import static com.evbevan.weiji.fragment.MainScreenTest.swipe;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.fragment.ContactActivity;
import com.evbevan.weiji.fragment.EditActivity;
import com.evbevan.weiji.fragment.FragmentChangeActivity;
import com.evbevan.weiji.fragment.MainScreenTest;
import com.evbevan.weiji.model.ContactModel;
import com.evbevan.weiji.view.ContactGridView;
import com.evbevan.weiji.view.LetterListView;
import com.evbevan.weiji.view.ShowShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Both the stored note and the text every share must carry; row() is given this text to find
	 * the note's list row.
	 */
	private static final String NOTE = "周六下午三点 打羽毛球";

	/**
	 * The photo path saved with the note; the e-mail share must attach Uri.fromFile of this path.
	 */
	private static final String PHOTO = "/sdcard/weiji/photo1.jpg";

	/**
	 * The activity under test, launched anew before each test; share dialogs and started intents
	 * are read from it.
	 */
	private FragmentChangeActivity host;

	/** A to-do note saved with a photo, and the main screen the launcher opens on it. */
	@Before
	public void setUp() {
		DBManager.getInstance().insertwj_events(2, NOTE, PHOTO, null, 1, 0, 0, 0, 0, 0, 1, 0);
		// Launched after the insert, so the stored note is already there when the main screen is
		// built.
		host = launch();
	}

	/** The main screen's own share dialog, as a list row opens it (setShareUris, then showShareDialog). */
	private Dialog open(ArrayList<Uri> uris) {
		// The Uris are set before the dialog is shown; the tests here pass null.
		host.setShareUris(uris);
		host.showShareDialog(NOTE);
		// ShadowDialog hands back the dialog shown most recently, which is this one as long as
		// nothing else opened a dialog in between.
		return ShadowDialog.getLatestDialog();
	}

	private Intent tap(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// Runs work the click posted to the main thread, so dismissals and activity starts are
		// done before the checks.
		ShadowLooper.idleMainLooper();
		// Gives null when the click started nothing, and takes the intent off the queue, so a
		// later call sees only newer starts.
		return shadowOf(host).getNextStartedActivity();
	}

	private static ContactGridView page(Dialog dialog, int index) {
		ViewPager pager = (ViewPager) dialog.findViewById(R.id.share_viewpager);
		// a pager that has been laid out already holds its pages, added in page order
		ContactGridView page = (ContactGridView) (pager.getChildCount() > index ? pager.getChildAt(index)
				: pager.getAdapter().instantiateItem(pager, index));
		// A measure spec of 0 is UNSPECIFIED with size 0; the page is measured before its tiles
		// are read.
		page.measure(0, 0);
		return page;
	}

	private static View tile(GridView page, int position) {
		// A null convertView makes the adapter build a fresh tile; the tests click that tile
		// directly, so its listeners are the ones set in getView.
		return page.getAdapter().getView(position, null, page);
	}

	@Test
	public void editorOpensTheShareDialog() {
		// setup() creates, starts and resumes the editor before its views are used.
		EditActivity editor = Robolectric.buildActivity(EditActivity.class,
				new Intent().putExtra("editcreat", "newevent")).setup().get();
		((EditText) editor.findViewById(R.id.edit_item_content_eit)).setText(NOTE);
		// edit_more opens a popup window, and the share button is found in that popup's content
		// view, not in the activity.
		editor.findViewById(R.id.edit_more).performClick();
		shadowOf(editor.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.edit_shareimgbtn).performClick();
		// The e-mail target is enough to show that the dialog carries the text typed into the
		// editor.
		ShadowDialog.getLatestDialog().findViewById(R.id.shareemile).performClick();
		assertEquals(NOTE, shadowOf(editor).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void listRowSharesItsTextAndItsOwnPhoto() {
		View row = row(host, NOTE);
		// Swiping left by half the row's width uncovers the row's own share button, which is
		// tapped next.
		swipe(row, -row.getWidth() / 2);
		MainScreenTest.tap(row.findViewById(R.id.event_share_button1));
		Dialog dialog = ShadowDialog.getLatestDialog();
		Intent sms = tap(dialog, R.id.sharemms);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// smsto: with nothing after it leaves the recipient open; the note travels in sms_body.
		assertEquals("smsto:", sms.getDataString());
		assertEquals(NOTE, sms.getStringExtra("sms_body"));
		// The dialog closes once a target is chosen.
		assertFalse(dialog.isShowing());

		// The first dialog is closed, so the row's button is tapped again for a new one.
		MainScreenTest.tap(row.findViewById(R.id.event_share_button1));
		Intent mail = tap(ShadowDialog.getLatestDialog(), R.id.shareemile);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(NOTE, mail.getStringExtra(Intent.EXTRA_TEXT));
		// The row's own photo path comes back as a file Uri in EXTRA_STREAM.
		assertEquals(Uri.fromFile(new File(PHOTO)), mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void outsideServicesReceiveTheNote() {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// 553779201 is accepted for moments here; the next test shows 553779200 is refused.
		wechat.versionCode = 553779201;
		shadowOf(host.getPackageManager()).installPackage(wechat);
		// Each case pairs a dialog target with the package its intent must name.
		Object[][] cases = {
				{ R.id.shareweixin, "com.tencent.mm" }, { R.id.sharepengyouquan, "com.tencent.mm" },
				{ R.id.shareqq, "com.tencent.mobileqq" }, { R.id.share_qq_user, "com.tencent.mobileqq" },
				{ R.id.sharesina, "com.sina.weibo" }, { R.id.douban, "com.douban.frodo" } };
		for (Object[] c : cases) {
			// A fresh dialog each round, since every successful share closes it.
			Dialog dialog = open(null);
			Intent sent = tap(dialog, (Integer) c[0]);
			assertEquals(c[1], sent.getPackage());
			// startsWith, not equals: the shared text may carry more after the note.
			assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(NOTE));
			assertFalse(dialog.isShowing());
		}
		// Renren: the first tap on "more" only opens the extra row, the second shares
		Dialog dialog = open(null);
		// null, because the first tap on more starts nothing.
		assertNull(tap(dialog, R.id.share_more));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.share_item_more).getVisibility());
		// The same button again, now with the extra row open.
		Intent renren = tap(dialog, R.id.share_more);
		assertEquals("com.renren.mobile.android", renren.getPackage());
		assertEquals(NOTE, renren.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void momentsNeedsRecentWeChatAndPackUpResetsMore() {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// One below the 553779201 accepted above, so this pins where the moments check starts
		// refusing.
		wechat.versionCode = 553779200;
		shadowOf(host.getPackageManager()).installPackage(wechat);
		Dialog dialog = open(null);
		// Refused: nothing starts, a toast gives the reason, and the dialog still closes.
		assertNull(tap(dialog, R.id.sharepengyouquan));
		assertEquals("微信4.2以上才支持分享到朋友圈！", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());

		dialog = open(null);
		tap(dialog, R.id.share_more);
		// pack_up hides the extra row again, so the next tap on more only reopens it and the
		// dialog stays open.
		tap(dialog, R.id.pack_up);
		assertEquals(View.GONE, dialog.findViewById(R.id.share_item_more).getVisibility());
		assertNull(tap(dialog, R.id.share_more));
		assertTrue(dialog.isShowing());
	}

	@Test
	public void pickFavouritesFromPhoneContacts() {
		// Queries on Phone.CONTENT_URI in this test are served by FakeContactsProvider under the
		// contacts authority.
		Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
		for (char c = 'A'; c <= 'Z'; c++) {
			ContentValues cv = new ContentValues();
			cv.put(Phone.DISPLAY_NAME, c + "name");
			// (int) c puts the letter's code in the number, so B gets +86 then 1380000066.
			cv.put(Phone.NUMBER, (c == 'B' ? "+86" : "") + "13800000" + (int) c);
			cv.put("sort_key", c + "name");
			cv.put("photo_id", 0L);
			cv.put("contact_id", (long) c);
			host.getContentResolver().insert(Phone.CONTENT_URI, cv);
		}
		Dialog dialog = open(null);
		// No favourites yet: the empty view shows, and the add button opens the picker.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.share_conncets_empty).getVisibility());
		Intent pick = tap(dialog, R.id.share_add_conntacts);
		assertEquals(ContactActivity.class.getName(), pick.getComponent().getClassName());

		// The picker is started from the very intent the dialog sent.
		ActivityController<ContactActivity> controller = Robolectric.buildActivity(ContactActivity.class, pick).setup();
		ContactActivity contacts = controller.get();
		ListView list = (ListView) contacts.findViewById(R.id.contact_list_view);
		// One row per inserted contact, A to Z.
		assertEquals(26, list.getAdapter().getCount());

		LetterListView letters = (LetterListView) contacts.findViewById(R.id.contact_letter_list_view);
		// The strip holds 27 entries, # then A to Z; M is at index 13, so y is the middle of its
		// band: height × 13.5 / 27.
		float y = letters.getHeight() * ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf('M') + 0.5f) / 27f;
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		// Runs the scroll posted by the touch.
		ShadowLooper.idleMainLooper();
		// M is the 13th contact counting A as 0, so touching M brings position 12 to the top.
		assertEquals(12, list.getFirstVisiblePosition());

		list.performItemClick(null, 1, 1); // B, stored without +86
		list.performItemClick(null, 2, 2);
		list.performItemClick(null, 2, 2); // C picked and unpicked
		// Row 1 (B), rebuilt from the adapter, must show the selected mark.
		ListAdapter rows = list.getAdapter();
		ImageView mark = (ImageView) rows.getView(1, null, list).findViewById(R.id.image_view);
		assertEquals(R.drawable.ic_contact_is_selected, shadowOf(mark.getBackground()).getCreatedFromResId());
		// Picks are already in DBManager before the picker finishes.
		List<ContactModel> picked = DBManager.getInstance().queryContact();
		assertEquals(1, picked.size());
		// The +86 prefix is gone from the stored number: 1380000066.
		assertEquals("13800000" + (int) 'B', picked.get(0).getNumber());

		// Finishing the picker refreshes the still-open dialog, whose pager now shows B as the
		// first tile.
		contacts.findViewById(R.id.contact_finsh).performClick();
		assertTrue(contacts.isFinishing());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.share_viewpager).getVisibility());
		TextView name = (TextView) tile(page(dialog, 0), 0).findViewById(R.id.share_contact_name);
		assertEquals("Bname", name.getText().toString());
	}

	@Test
	public void favouriteOpensSmsAndLongPressDeletes() {
		// A single favourite, read back as the first tile of the first page.
		DBManager.getInstance().insertContact(0, "Bob", -1, "13800000001", null, 5);
		Dialog dialog = open(null);
		View bob = tile(page(dialog, 0), 0);

		// A tap starts SMS to the tile's number with the note as body.
		bob.performClick();
		Intent sms = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000001", sms.getDataString());
		assertEquals(NOTE, sms.getStringExtra("sms_body"));

		// A long press asks for confirmation before deleting.
		bob.performLongClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.delete_contact_dialog_ib).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(DBManager.getInstance().queryContact().isEmpty());
		assertFalse(confirm.isShowing());
		// With the last favourite gone the dialog falls back to the empty view.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.share_conncets_empty).getVisibility());
	}

	@Test
	public void contactsSplitIntoPagesOfSixWithAddTileLast() {
		// Seven favourites: page one takes c0 to c5, page two takes c6 and the add tile, so there
		// are two pages.
		for (int i = 0; i < 7; i++) {
			DBManager.getInstance().insertContact(0, "c" + i, -1, "1380000000" + i, null, i);
		}
		Dialog dialog = open(null);
		ViewPager pager = (ViewPager) dialog.findViewById(R.id.share_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		GridView second = page(dialog, 1);
		assertEquals(2, second.getAdapter().getCount());
		assertEquals("c6", ((TextView) tile(second, 0).findViewById(R.id.share_contact_name)).getText().toString());
		View add = tile(second, 1);
		// The add tile hides its name label.
		assertEquals(View.GONE, add.findViewById(R.id.share_contact_name).getVisibility());
		// Like share_add_conntacts, the add tile opens the picker.
		add.performClick();
		assertEquals(ContactActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}
}
