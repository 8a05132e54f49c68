/*
 * Supplies the rows of the list app widget. The service hands the launcher a factory that loads
 * events through AppWidgetDBManager whenever the widget's data is marked changed. Each event is
 * rendered as a row with the note text, an optional reminder-and-remark line and a fill-in click
 * intent. The list lives in the factory and is only refilled in onDataSetChanged, so getCount and
 * getViewAt read the snapshot from the last reload.
 */
package com.evbevan.weiji.appwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.evbevan.weiji.R;
import com.evbevan.weiji.dbhelper.AppWidgetDBManager;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.tool.Util;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ListViewWidgetService extends RemoteViewsService {
	
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return (new GridRemoteViewsFactory(this, intent));
	}

	public List<EventModel> querydata() {
		List<EventModel> mEventList = new ArrayList<EventModel>();
		mEventList = AppWidgetDBManager
				.getInstance().queryappwj_events(2, 0);
		return mEventList;

	}

	
	private class GridRemoteViewsFactory implements RemoteViewsFactory {
		private List<EventModel> list = new ArrayList<EventModel>();
		private Context mContext;

		public GridRemoteViewsFactory(Context context, Intent intent) {
			mContext = context;
		}

		@Override
		public RemoteViews getViewAt(int pos) {
			RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.appwidgeth_view_item);
			// A position past the loaded list returns the bare row layout, with no text and no
			// click intent.
			if (list != null && list.size() > pos) {
				EventModel eventModel = list.get(pos);
				rv.setTextViewText(R.id.widgeth_content,
						list.get(pos).getE_contents());

				// 设置提醒内容
				String reminds = Util.getTimeStringForReminds(eventModel.getBin(), mContext);
				// The no-reminder label is blanked, then any remark is appended in 『』 brackets;
				// for example, no reminder and remark "milk" gives 『milk』. An empty result hides
				// the line.
				if (reminds == null || reminds.equals("无提醒"))
					reminds = "";
				if (eventModel.getRemarkContent() != null) 
					reminds = reminds + "『" + eventModel.getRemarkContent() + "』";
				if (reminds != null && !reminds.equals("")) {
					rv.setTextViewText(R.id.widgeth_remind, reminds);
					rv.setViewVisibility(R.id.widgeth_remind, View.VISIBLE);
				} else {
					rv.setViewVisibility(R.id.widgeth_remind, View.GONE);
				}

				// These extras are merged into the template set by ParentsAppWidgetProvider_FOUR,
				// whose onReceive reads "eventid". No "widget_position" is given: this list skips
				// completed to-dos, so the app finds the note by its id.
				Intent fillInIntent = new Intent();
				fillInIntent.putExtra("eventid", list.get(pos).getId());
				rv.setOnClickFillInIntent(R.id.wigdth_liner, fillInIntent);
			}
			return rv;
		}

		@Override
		public void onCreate() {
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public RemoteViews getLoadingView() {
			return null;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public void onDataSetChanged() {
			// Clearing and then adding in place keeps the same list object that the other
			// callbacks read.
			if ( list!= null)
				list.clear();
			list.addAll(querydata());
		}

		@Override
		public void onDestroy() {
			if (list != null)
				list.clear();
			// Closes the shared database handle when the launcher releases the factory.
			AppWidgetDBManager.getInstance().closeDb();
		}
		

	}
}
