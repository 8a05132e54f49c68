/*
 * Tests the two home-screen widget providers through Robolectric's ShadowAppWidgetManager, which
 * creates widgets and inflates their RemoteViews the way a host would. setUp clears the events
 * table and inserts three notes, one completed and one with a remark, so every test starts from
 * the same rows. The two-by tests click the inflated views and read the intents those clicks
 * start. The four-by test drives the list service's factory directly and replays a row tap as the
 * host would broadcast it.
 */
package com.evbevan.weiji.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.fragment.EditActivity;
import com.evbevan.weiji.fragment.FragmentChangeActivity;
import com.evbevan.weiji.model.EventModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

/** The home-screen widgets, driven as the launcher host drives them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private Application app;
	/**
	 * Ids of two setUp notes. They are read back from a query because the database assigns them.
	 */
	private int milk, rent;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		DBManager db = DBManager.getInstance();
		db.getDb().delete("wj_events", null, null); // the welcome notes of a new install
		db.insertwj_events(2, "交房租", "", "", 0, 0, 1, 0, 0, 0, 0, 100);
		// The completed note the widgets must skip.
		db.insertwj_events(2, "已完成", "", "", 0, 1, 0, 0, 0, 0, 0, 100);
		db.insertwj_events(2, "买牛奶", "", "", 0, 0, 0, 0, 0, 0, 0, 200);
		List<EventModel> list = db.querywj_events(2, 0);
		milk = find(list, "买牛奶");
		rent = find(list, "交房租");
		// The milk note's remark, which the two-by widget shows after the note inside 『』.
		db.insertReserve("全脂", 1, milk);
	}

	private static int find(List<EventModel> list, String text) {
		for (EventModel m : list)
			if (text.equals(m.getE_contents())) return m.getId();
		// Names the missing note text, so a changed query fails setUp loudly.
		throw new AssertionError(text);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private Intent nextStarted() {
		// Runs the click's posted work first. getNextStartedActivity removes the intent it
		// returns, so each call reads one newly started activity.
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void twoByWidgetShowsNextOpensNoteAndStartsAddOrRecord() {
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
		// createWidget runs the provider's update and inflates the given layout as the widget's
		// view.
		int id = host.createWidget(ParentsAppWidgetProvider.class, R.layout.appwidget_provider);
		View w = host.getViewFor(id);
		// The first note shown is the milk note, although the rent note was inserted first.
		assertEquals("买牛奶", text(w, R.id.widgeth_content));
		assertEquals(View.VISIBLE, w.findViewById(R.id.widgeth_remind).getVisibility());
		assertTrue(text(w, R.id.widgeth_remind).endsWith("『全脂』"));

		w.findViewById(R.id.wigdth_liner).performClick();
		Intent open = nextStarted();
		assertEquals(FragmentChangeActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("text", open.getStringExtra("wiegth"));
		assertEquals(milk, open.getIntExtra("eventId", -1));

		w.findViewById(R.id.widgeth_add).performClick();
		assertEquals("add", nextStarted().getStringExtra("wiegth"));
		w.findViewById(R.id.widgeth_recoder).performClick();
		Intent rec = nextStarted();
		assertEquals("recoder", rec.getStringExtra("wiegth"));
		assertTrue(rec.getBooleanExtra("isWidget", false));

		w.findViewById(R.id.widgeth_down).performClick(); // next, skipping the completed one
		ShadowLooper.idleMainLooper();
		// The view is fetched again because the update after the click produces a new one.
		w = host.getViewFor(id);
		assertEquals("交房租", text(w, R.id.widgeth_content));
		w.findViewById(R.id.wigdth_liner).performClick();
		assertEquals(rent, nextStarted().getIntExtra("eventId", -1));
		w.findViewById(R.id.widgeth_down).performClick(); // wraps to the first
		ShadowLooper.idleMainLooper();
		assertEquals("买牛奶", text(host.getViewFor(id), R.id.widgeth_content));
	}

	@Test
	public void twoByWidgetWithItsNotesDeletedSaysSoAndOpensNone() {
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
		int id = host.createWidget(ParentsAppWidgetProvider.class, R.layout.appwidget_provider);
		DBManager.getInstance().getDb().delete("wj_events", null, null);
		// The provider reloads on this action. Setting the package delivers the broadcast to the
		// app's own receiver.
		app.sendBroadcast(new Intent("com.appwidget.action.APPWIDGET_CHANGEDATA").setPackage(app.getPackageName()));
		ShadowLooper.idleMainLooper();
		View w = host.getViewFor(id);
		assertEquals(app.getString(R.string.widget_empty), text(w, R.id.widgeth_content));
		w.findViewById(R.id.wigdth_liner).performClick();
		// With no notes the extra is -1. The default here is 0, so a missing extra would fail the
		// assert.
		assertEquals(-1, nextStarted().getIntExtra("eventId", 0));
	}

	@Test
	public void fourByWidgetListsUnfinishedNotesAndOpensTheTappedOne() throws Exception {
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
		int id = host.createWidget(ParentsAppWidgetProvider_FOUR.class, R.layout.appwidget_provide_four);
		host.getViewFor(id).findViewById(R.id.widgeth_add).performClick();
		assertEquals("add", nextStarted().getStringExtra("wiegth"));

		// The service is built and asked for its factory directly, standing in for a host binding
		// to it.
		RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(ListViewWidgetService.class).create()
				.get().onGetViewFactory(new Intent(app, ListViewWidgetService.class));
		// Loads the rows, and getCount is read only after this call.
		rows.onDataSetChanged();
		// Only the two unfinished notes are listed.
		assertEquals(2, rows.getCount());
		// the completed to-do sits between the two rows in the app's own list
		int[] ids = { milk, rent };
		for (int pos = 0; pos < 2; pos++) {
			RemoteViews row = rows.getViewAt(pos);
			// the host marks a collection's rows so that their fill-in intents are kept
			RemoteViews.class.getMethod("addFlags", int.class)
					.invoke(row, RemoteViews.class.getField("FLAG_WIDGET_IS_COLLECTION_CHILD").getInt(null));
			View v = row.apply(app, null);
			assertEquals(pos == 0 ? "买牛奶" : "交房租", text(v, R.id.widgeth_content));
			// The platform stores a row's fill-in intent as a tag under its internal
			// "fillInIntent" id, and the intent itself is read from the tag object's mFillIntent
			// field.
			Object response = v.findViewById(R.id.wigdth_liner)
					.getTag(app.getResources().getIdentifier("fillInIntent", "id", "android"));
			Field fillIntent = response.getClass().getDeclaredField("mFillIntent");
			fillIntent.setAccessible(true);
			Intent fill = (Intent) fillIntent.get(response);
			// the host merges the row's fill-in extras into the provider's template and sends it
			Intent tap = new Intent(ParentsAppWidgetProvider_FOUR.COLLECTION_VIEW_EXTRA).setPackage(app.getPackageName())
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtras(fill);
			app.sendBroadcast(tap);
			Intent open = nextStarted();
			assertEquals(FragmentChangeActivity.class.getName(), open.getComponent().getClassName());
			// Setting up the main screen with the tap's extras makes it start the editor for that
			// note.
			Robolectric.buildActivity(FragmentChangeActivity.class, open).setup();
			Intent edit = nextStarted();
			assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
			assertEquals(ids[pos], edit.getIntExtra("eventid", -1));
		}

		DBManager.getInstance().insertwj_events(2, "新的", "", "", 0, 0, 0, 0, 0, 0, 0, 300);
		// The _All action is broadcast without a package, and the list factory is then reloaded by
		// hand.
		app.sendBroadcast(new Intent("com.appwidget.action.APPWIDGET_CHANGEDATA_All"));
		ShadowLooper.idleMainLooper();
		rows.onDataSetChanged();
		assertEquals(3, rows.getCount());

		// a second widget is added; both stay on the list of widgets told of changes
		int second = host.createWidget(ParentsAppWidgetProvider_FOUR.class, R.layout.appwidget_provide_four);
		// The "ids" preference holds each widget id of this provider, comma-joined in creation
		// order.
		assertEquals(id + "," + second, app.getSharedPreferences("appwidgeth", Context.MODE_PRIVATE).getString("ids", ""));
	}
}
