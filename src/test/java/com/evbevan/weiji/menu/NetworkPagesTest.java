/*
 * Runs the version, recommended-apps and feedback pages against a local ApiServer that is started
 * on a free port for each test, with its URL written into the "settings" preferences. Recommended
 * apps are served from a JSON data file, and feedback goes to a temporary file that the tests read
 * back. Pages that work in the background are settled through MenuHost.finishBackground, which
 * shuts down the fragment's executor and drains the main looper so results and toasts are in
 * place. Stopping the server mid-test drives the cache and failure paths.
 */
package com.evbevan.weiji.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.fragment.FragmentChangeActivity;
import com.evbevan.weiji.model.TuiJianModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import vendorapi.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkPagesTest {

	/**
	 * TemporaryFolder deletes the feedback file after each test, so no submission carries over.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private ApiServer server;
	private File feedback;
	private FragmentChangeActivity a;

	@Before
	public void serverOnAFreePort() throws Exception {
		// the recommended list shows only after its start date (2014-11-07); the test clock starts earlier
		SystemClock.setCurrentTimeMillis(1735689600000L);
		feedback = tmp.newFile("feedback.jsonl");
		// Port 0 asks for a free port, which is why the URL is read back from the server instead
		// of being built here.
		server = new ApiServer(0, new File("stubs/vendorapi/data/tuijian.json"), feedback).start();
		a = MenuHost.start();
		// Written before any page opens, so every page built later in the test uses this server.
		a.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
				.putString("api_url", server.getApiUrl()).commit();
	}

	@After
	public void stop() {
		// Runs even when a test fails, so no server outlives its test.
		server.stop();
	}

	/**
	 * putString with null removes the key, which is how a test sets up the case where no newer
	 * version is known.
	 */
	private void setUpdate(String newest) {
		a.getSharedPreferences("umeng_update", Context.MODE_PRIVATE).edit()
				.putString("newest_version", newest).commit();
	}

	@Test
	public void versionCheckShowsNewerOrNewest() {
		setUpdate("1.2.0");
		View page = MenuHost.open(a, R.id.version_upgrade).getView();
		assertEquals(View.VISIBLE, page.findViewById(R.id.versionliner).getVisibility());
		assertTrue(((TextView) page.findViewById(R.id.vupdatetext)).getText().toString().contains("1.2.0"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.updateup).getVisibility());

		setUpdate(null);
		page = MenuHost.open(a, R.id.version_upgrade).getView();
		assertEquals("哇哦~您正在使用的是最新版本哦!", ((TextView) page.findViewById(R.id.vupdatetext)).getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.updateup).getVisibility());

		// "0.9", which is below the 1.0 the about page reports, hides the upgrade button just as
		// the missing value does.
		setUpdate("0.9");
		page = MenuHost.open(a, R.id.version_upgrade).getView();
		assertEquals(View.GONE, page.findViewById(R.id.updateup).getVisibility());
	}

	@Test
	public void recommendedAppsFromServerThenFromCache() throws Exception {
		Fragment page = MenuHost.open(a, R.id.recommended);
		// The fetch runs on the fragment's executor, so the list is only filled after it has
		// drained.
		MenuHost.finishBackground(page);
		ListView list = (ListView) page.getView().findViewById(R.id.thlistview);
		assertEquals(3, list.getAdapter().getCount());
		// names come URL-encoded and are shown decoded
		list.layout(0, 0, 480, 800);
		assertEquals("闪记", ((TextView) list.getChildAt(0).findViewById(R.id.appname)).getText().toString());

		server.stop();
		page = MenuHost.open(a, R.id.recommended);
		MenuHost.finishBackground(page);
		list = (ListView) page.getView().findViewById(R.id.thlistview);
		// With the server stopped, the second open still lists three apps, which can only come
		// from the first fetch's stored result.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("日历助手", ((TuiJianModel) list.getAdapter().getItem(1)).getAppname());
	}

	@Test
	public void recommendedAppsWithNoServerAndNoCacheSayTheyFailed() throws Exception {
		server.stop();
		Fragment page = MenuHost.open(a, R.id.recommended);
		MenuHost.finishBackground(page);
		// With no server and no earlier fetch, the page reports failure by toast.
		assertEquals(a.getString(R.string.data_acquisition_failure), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recommendedAppsAnsweredAfterLeavingThePageCloseItsDialog() throws Exception {
		Fragment page = MenuHost.open(a, R.id.recommended);
		// Opening another page first means the response arrives after the recommended page has
		// left the screen, yet its progress dialog must still close.
		MenuHost.open(a, R.id.abount_we);
		MenuHost.finishBackground(page);
		assertFalse(((ProgressDialog) MenuHost.get(page, "dialog")).isShowing());
	}

	@Test
	public void feedbackReachesTheServerAndClearsTheForm() throws Exception {
		Fragment page = MenuHost.open(a, R.id.feedback);
		EditText content = (EditText) page.getView().findViewById(R.id.response_edit_content);
		EditText contact = (EditText) page.getView().findViewById(R.id.respose_edit_contach);
		content.setText("  能加个夜间模式吗  ");
		page.getView().findViewById(R.id.submit).performClick();
		MenuHost.finishBackground(page);
		String stored = new String(Files.readAllBytes(feedback.toPath()), "UTF-8");
		// The file contents are passed as the message so that a failure prints what was actually
		// sent; the content is stored trimmed and the blank contact as the placeholder.
		assertTrue(stored, stored.contains("\"content\":\"能加个夜间模式吗\""));
		assertTrue(stored, stored.contains("\"contact\":\"无\""));
		assertTrue(stored, stored.contains("\"version\":\"1.0\""));
		// A successful send empties the content field.
		assertEquals("", content.getText().toString());
		assertEquals("反馈成功，我们会尽快给您回复!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackEmptyOrServerDown() throws Exception {
		Fragment page = MenuHost.open(a, R.id.feedback);
		EditText content = (EditText) page.getView().findViewById(R.id.response_edit_content);
		content.setText("   ");
		page.getView().findViewById(R.id.submit).performClick();
		// Whitespace-only content counts as empty and starts no background send, so the toast is
		// already there without finishBackground.
		assertEquals("您还没有吐槽哦~", ShadowToast.getTextOfLatestToast());

		server.stop();
		content.setText("闪退了");
		((EditText) page.getView().findViewById(R.id.respose_edit_contach)).setText("qq 12345");
		page.getView().findViewById(R.id.submit).performClick();
		MenuHost.finishBackground(page);
		assertEquals("网络不通，再试试呢！", ShadowToast.getTextOfLatestToast());
		// When the send fails, the typed text stays for a retry and nothing reaches the feedback
		// file.
		assertEquals("闪退了", content.getText().toString());
		assertFalse(new String(Files.readAllBytes(feedback.toPath()), "UTF-8").contains("闪退了"));
	}
}
