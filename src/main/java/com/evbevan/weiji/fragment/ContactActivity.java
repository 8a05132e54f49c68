/*
 * Lets the user choose which phone contacts are kept in the app's own contact table. On each
 * resume it queries the system phone-number provider in the background, sorted by sort key. The
 * completion callback copies the rows into ContentValues and builds the list adapter, which also
 * fills the letter-to-position index used by the side letter bar. Tapping a row toggles that
 * number between the local DBManager table and the in-memory mNumber list, which the adapter reads
 * to draw each row's selected mark. The finish button notifies the application-wide listener
 * before closing, and a screen-off broadcast clears ProcessManager.isStarted.
 */
package com.evbevan.weiji.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.WeijiApplication;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.model.ContactModel;
import com.evbevan.weiji.tool.ProcessManager;
import com.evbevan.weiji.tool.ScreenManager;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.view.CircleImageView;
import com.evbevan.weiji.view.LetterListView;
import com.evbevan.weiji.view.SkinImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class ContactActivity extends Activity implements View.OnClickListener {

	private ListView personList;
	private LetterListView letterListView;
	// 字母集合， HashMap集合
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * Letter heading per list position, set only at rows where the first letter changes; all other
	 * slots stay null.
	 */
	private String[] sections;
	private Handler handler;
	private AsyncQueryHandler asyncQuery;
	/**
	 * Keys for each row's ContentValues; SORT_KEY, PHOTO and CONTACT are also passed as raw column
	 * names in the projection built in onResume.
	 */
	private static final String NUMBER = "number";
	private static final String SORT_KEY = "sort_key";
	private static final String CONTACT = "contact_id";

	private static final String PHOTO = "photo_id";

	private static final String NAME = "name";

	/**
	 * Saved contacts loaded once in onCreate; used only to seed mNumber.
	 */
	private List<ContactModel> contacts;

	private ListAdapter adapter;
	private DBManager contactDB;
	private TextView back;
	private SkinImageView finsh;
	private RelativeLayout mTitle;
	private WeijiApplication wjapp;
	/**
	 * Numbers currently saved in the local table, kept in step with DBManager by the item click
	 * handler and read by getView for the selected mark; remove drops only the first equal entry.
	 */
	private ArrayList<String> mNumber;
	private ScreenOnOffReceiver mScreenOnOffReceiver;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ScreenManager.getScreenManager().pushActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		wjapp = (WeijiApplication) getApplication();
		mTitle = (RelativeLayout) findViewById(R.id.contact_title);
		SkinUtils.getInstance().setBitMapBackGround(mTitle);
		back = (TextView) findViewById(R.id.contact_back);
		back.setOnClickListener(this);
		finsh = (SkinImageView) findViewById(R.id.contact_finsh);
		finsh.setOnClickListener(this);
		personList = (ListView) findViewById(R.id.contact_list_view);
		letterListView = (LetterListView) findViewById(R.id.contact_letter_list_view);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		contactDB = DBManager.getInstance();
		contacts = contactDB.queryContact();
		mNumber = new ArrayList<String>();
		for (int i = 0; i < contacts.size(); i++) {
			mNumber.add(contacts.get(i).getNumber());
		}
		// The query handler is created here, but the query is started in onResume, so the list is
		// reloaded every time the screen returns to the front.
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
		// The adapter constructor replaces this map, so this empty map only answers letter touches
		// made before the first query completes.
		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registScreenOnOffReceiver();
	}

	@Override
	protected void onStop() {
		ProcessManager.getInctance().setIsForeground();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		ScreenManager.getScreenManager().popActivity(this);
		if (mScreenOnOffReceiver != null) {
			unregisterReceiver(mScreenOnOffReceiver);
			mScreenOnOffReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When ProcessManager.isStarted is set the one-argument startSecurity is used; otherwise
		// the flag, false here, is passed along.
		if (ProcessManager.isStarted) {
			ProcessManager.getInctance().startSecurity(this);
		} else {
			ProcessManager.getInctance().startSecurity(this,
					ProcessManager.isStarted);
		}
		Uri uri = Phone.CONTENT_URI;
		// Column order matters: onQueryComplete reads by index, with 1 as name, 2 as number, 3 as
		// sort key, 4 as photo id and 5 as contact id; index 0 is never read.
		String[] projection = { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER,
				SORT_KEY, PHOTO, CONTACT };
		// Token 0 and the null cookie are ignored by onQueryComplete. The ascending collated order
		// is what lets the adapter find letter boundaries by comparing each row only with the
		// previous one.
		asyncQuery.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
	}

	// 设置adapter
	private void setAdapter(List<ContentValues> list) {
		// Each completed query builds a new adapter, which also rebuilds alphaIndexer and
		// sections.
		adapter = new ListAdapter(this, list);
		personList.setAdapter(adapter);
		personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ContentValues cv = adapter.getContact(position);
				final String number = cv.getAsString(NUMBER);
				// Toggle: a saved number is deleted from the table and from mNumber; an unsaved
				// one is inserted with photo id, name, number and contact id, the -1 and null
				// arguments passed as they stand.
				if (mNumber.contains(number)) {
					contactDB.deleteContact(number);
					mNumber.remove(number);
				} else {
					contactDB.insertContact(cv.getAsLong(PHOTO),
							cv.getAsString(NAME), -1, number, null,
							cv.getAsLong(CONTACT));
					mNumber.add(number);
				}
				if (adapter != null) {
					// Redraw so getView picks up the changed mNumber and swaps the selected icon.
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private class LetterListViewListener implements
			LetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters with no contacts have no entry, so touching them does nothing. Example: if
			// "B" first appears at row 4, touching B scrolls the list to row 4.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				personList.setSelection(position);
			}
		}
	}

	// 异步查询类
	@SuppressLint("HandlerLeak")
	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// A null or empty cursor leaves any previous adapter in place.
			if (cursor != null && cursor.getCount() > 0) {

				List<ContentValues> list = new ArrayList<ContentValues>();
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					ContentValues cv = new ContentValues();
					cursor.moveToPosition(i);
					final String name = cursor.getString(1);
					final String number = cursor.getString(2);
					final String sortKey = cursor.getString(3);
					final Long photoId = cursor.getLong(4);
					final Long contactId = cursor.getLong(5);
					// A leading "+86" is cut off, so "+86123" is stored as "123" and compared
					// against mNumber in that form. number must not be null here, since startsWith
					// would throw.
					if (number.startsWith("+86")) {
						cv.put(NAME, name);
						cv.put(NUMBER, number.substring(3));
						cv.put(SORT_KEY, sortKey);
						cv.put(PHOTO, photoId);
						cv.put(CONTACT, contactId);
                    } else {
                    	cv.put(NAME, name);
    					cv.put(NUMBER, number);
    					cv.put(SORT_KEY, sortKey);
    					cv.put(PHOTO, photoId);
    					cv.put(CONTACT, contactId);
                    }
					list.add(cv);
				}
				if (list.size() > 0) {
					setAdapter(list);
				}
			}
			if (cursor != null) {
				// The cursor is closed after every row has been copied into ContentValues, so the
				// adapter never reads from it.
				cursor.close();
			}
		}
	}

	// ListView的adapter
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ContentValues> list;

		public ListAdapter(Context context, List<ContentValues> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;

			// Rebuilt for each adapter so positions from an older query do not survive.
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];

			for (int i = 0; i < list.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = getAlpha(list.get(i)
						.getAsString(SORT_KEY));
				// 上一个汉语拼音首字母
				String previewStr = (i - 1) >= 0 ? getAlpha(list
						.get(i - 1).getAsString(SORT_KEY)) : " ";
				// Only the first row of each letter run is recorded. Example: rows whose sort keys
				// give A, A, B produce alphaIndexer {A=0, B=2}, with sections[0]="A" and
				// sections[2]="B".
				if (!previewStr.equals(currentStr)) {
					String name = getAlpha(list.get(i)
							.getAsString(SORT_KEY));
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}

		}

		/**
		 * Returns the row's ContentValues; the click handler reads NUMBER, NAME, PHOTO and CONTACT
		 * from it.
		 */
		public ContentValues getContact(final int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Child views are looked up only when a row view is first inflated; recycled views
			// reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.contact_list_item,
						null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.seclect = (ImageView) convertView
						.findViewById(R.id.image_view);
				holder.itemBg = (RelativeLayout) convertView
						.findViewById(R.id.contact_item_bg_rl);
				holder.photo = (CircleImageView) convertView
						.findViewById(R.id.contact_photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ContentValues cv = list.get(position);
			final Long contactid = cv.getAsLong(CONTACT);
			final Long photoId = cv.getAsLong(PHOTO);
			// photoId must be non-null for this comparison to unbox; ids of 0 or less get the
			// placeholder image.
			if (photoId > 0) {
				Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI,
						contactid);
				InputStream input = Contacts.openContactPhotoInputStream(
						getContentResolver(), uri);
				Bitmap contactPhoto = BitmapFactory.decodeStream(input);
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
					}
				}
				BitmapDrawable bd = new BitmapDrawable(contactPhoto);
				holder.photo.setImageDrawable(bd);
			} else {
				holder.photo.setImageResource(R.drawable.share_contact_photo_empty);
			}
			holder.name.setText(cv.getAsString(NAME));
			// Because row views are recycled, both branches must set the icon so a reused view
			// does not keep the previous row's mark.
			if (mNumber.contains(cv.getAsString(NUMBER))) {
				holder.seclect.setBackgroundResource(R.drawable.ic_contact_is_selected);
			} else {
				holder.seclect.setBackgroundResource(R.drawable.ic_contact_not_selected);
			}
			String currentStr = getAlpha(list.get(position).getAsString(
					SORT_KEY));
			String previewStr = (position - 1) >= 0 ? getAlpha(list.get(
					position - 1).getAsString(
							SORT_KEY)) : " ";
			// Uses the same previous-row comparison as the constructor, so the letter header shows
			// only on the first row of each group. The GONE branch resets recycled views that
			// showed a header before.
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
			RelativeLayout itemBg;
			ImageView seclect;
			CircleImageView photo;
		}
	}

	/**
	 * Maps a sort key to its group letter: the upper-cased first non-blank character when it is an
	 * ASCII letter, otherwise "#". Example: " zhang" gives "Z", "3abc" gives "#", and null or
	 * blank gives "#".
	 */
	private String getAlpha(String str) {
		if (str == null) {
			return "#";
		}
		if (str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}

	@Override
	public void onClick(final View v) {
		if (v == back) {
			finish();
		} else if (v == finsh) {
			// mLisener is optional; when set, it is told the saved contacts may have changed. The
			// back view closes without this call.
			if (wjapp.mLisener != null) {
				wjapp.mLisener.contactIsChanger();
			}
			finish();
		}
	}
	private void registScreenOnOffReceiver() {
		mScreenOnOffReceiver = new ScreenOnOffReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		this.registerReceiver(mScreenOnOffReceiver, filter);
	}
	class ScreenOnOffReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				// Screen off clears the started flag, so the next onResume takes the two-argument
				// startSecurity branch; screen on does nothing.
				ProcessManager.isStarted = false;
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

			}
		}
	}
}
