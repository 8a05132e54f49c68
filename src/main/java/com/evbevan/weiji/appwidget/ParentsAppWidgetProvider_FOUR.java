/*
 * Drives the list-style app widget. onUpdate gives each instance record and add buttons, binds its
 * list to ListViewWidgetService and sets a click template that sends row taps back to this
 * provider. It also saves every current instance id of this provider as a comma-separated string;
 * onReceive parses that string on the refresh action to ask the launcher to reload the lists,
 * which reaches the factory's onDataSetChanged. Row taps open the chosen note in
 * FragmentChangeActivity.
 */
package com.evbevan.weiji.appwidget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.evbevan.weiji.R;
import com.evbevan.weiji.fragment.FragmentChangeActivity;

@SuppressLint("NewApi")
public class ParentsAppWidgetProvider_FOUR extends AppWidgetProvider {
	public static final String COLLECTION_VIEW_EXTRA = "com.example.test.COLLECTION_VIEW_EXTRA";
	private String CHANGE_DATA_ONE = "com.appwidget.action.APPWIDGET_CHANGEDATA_All";
	/**
	 * Shares the "appwidgeth" preferences file with the single-note widget; this class uses only
	 * the "ids" key.
	 */
	private SharedPreferences sharedorderids = null;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		int N = appWidgetIds.length;
		sharedorderids = context.getSharedPreferences("appwidgeth",Context.MODE_PRIVATE);
		// 每次 widget 被创建时，对应的将widget的id添加到set中
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			 // 获取 widget 的实例
    	    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_provide_four);
			
    	    // 以下为调用程序进行跳转
    	    // 录音 
    	    Intent apprecoder = new Intent(context, FragmentChangeActivity.class);
    	    apprecoder.putExtra("wiegth", "recoder");
    	    apprecoder.putExtra("isWidget", true);
    	    // Request codes 0 and 1 keep the two activity PendingIntents apart, since their
    	    // intents differ only in extras.
    	    PendingIntent pendingrecoder = PendingIntent.getActivity(context, 0, apprecoder, 0);
    	    views.setOnClickPendingIntent(R.id.widgeth_recoder, pendingrecoder);
    	    // 添加
    	    Intent appradd = new Intent(context, FragmentChangeActivity.class);
    	    appradd.putExtra("wiegth", "add");
    	    appradd.putExtra("isWidget", true);
    	    PendingIntent pendingadd = PendingIntent.getActivity(context, 1, appradd, 1);
    	    views.setOnClickPendingIntent(R.id.widgeth_add, pendingadd);
    	    
			// 设置 listview的 adapter
			Intent serviceIntent = new Intent(context,
					ListViewWidgetService.class);
			views.setRemoteAdapter(R.id.widegthlistView, serviceIntent);
			// listview 每一个子项的点击事件
			Intent gridIntent = new Intent(context,ParentsAppWidgetProvider_FOUR.class);
			gridIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetId);
			gridIntent.setAction(COLLECTION_VIEW_EXTRA);
			// FLAG_UPDATE_CURRENT lets the latest update replace the extras of an existing
			// matching PendingIntent; each row's fill-in extras are merged into this template when
			// the row is tapped.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,2, gridIntent,PendingIntent.FLAG_UPDATE_CURRENT);
			views.setPendingIntentTemplate(R.id.widegthlistView, pendingIntent);
			// 更新
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
		// Saves all ids of this provider, not just the ones being updated; for example, instances
		// 12 and 15 give "12,15".
		int[] allIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ParentsAppWidgetProvider_FOUR.class));
		String ss = "";
		for (int j = 0; j < allIds.length; j++) {
			ss = ss + allIds[j] + (j != allIds.length - 1 ? "," : "");
		}
		sharedorderids.edit().putString("ids", ss).commit();
	}

	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (intent.getAction().equals(CHANGE_DATA_ONE)) {
			sharedorderids = context.getSharedPreferences("appwidgeth",Context.MODE_PRIVATE);
			String sss = sharedorderids.getString("ids", "");
			// Skipped when no ids were saved, because splitting an empty string yields one blank
			// entry that parseInt would reject.
			if (!TextUtils.isEmpty(sss)) {
				String[] id = sss.split(",");
				int[] iid = new int[id.length];
				for (int i = 0; i < iid.length; i++) {
					iid[i] = Integer.parseInt(id[i]);
				}
				// Marks each saved instance's list as stale, which makes the launcher call the
				// factory's onDataSetChanged and re-query the events.
				AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(iid, R.id.widegthlistView);
			}
        }
		// Row tap: the event id comes from the fill-in intent built in getViewAt.
		if (intent.getAction().equals(COLLECTION_VIEW_EXTRA)) {
			Intent m = new Intent(context, FragmentChangeActivity.class);
			m.putExtra("isWidget", true);
			m.putExtra("wiegth", "text");
			m.putExtra("eventId", intent.getIntExtra("eventid", -1));
			m.putExtra("widget_position", intent.getIntExtra("widget_position", -1));
			m.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(m);
		}
		
	}




}
