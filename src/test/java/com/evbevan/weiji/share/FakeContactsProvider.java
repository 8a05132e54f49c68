package com.evbevan.weiji.share;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The phone's contacts for tests: rows inserted under Phone.CONTENT_URI, queried by sort_key. */
public class FakeContactsProvider extends ContentProvider {
	/**
	 * Shared by every insert and query on this provider instance, in insertion order.
	 */
	private final List<ContentValues> rows = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Ids start at 1 and follow insertion order. The caller's ContentValues object is stored
		// and changed in place.
		values.put("_id", rows.size() + 1);
		rows.add(values);
		return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// The URI, selection, arguments and sort order are all ignored; only sort_key decides the
		// order.
		List<ContentValues> sorted = new ArrayList<ContentValues>(rows);
		Collections.sort(sorted, new Comparator<ContentValues>() {
			public int compare(ContentValues a, ContentValues b) {
				return a.getAsString("sort_key").compareToIgnoreCase(b.getAsString("sort_key"));
			}
		});
		MatrixCursor c = new MatrixCursor(projection);
		for (ContentValues row : sorted) {
			Object[] values = new Object[projection.length];
			// A column a row never received comes out as null.
			for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
			c.addRow(values);
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// Nothing is ever removed or changed, and 0 rows are reported.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
