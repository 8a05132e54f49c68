/*
 * Drives a single-note app widget that shows one event at a time and steps through the list with a
 * next button. The current index is stored under "ordernum" and the shown event's id under
 * "eventid_app" in the "appwidgeth" preferences, so the position persists between broadcasts.
 * onUpdate reads the index, clamps it to the freshly queried events, renders the text and
 * reminder, and wires the buttons. onReceive advances the index on the next action and re-runs
 * onUpdate, or opens the stored event on a text tap.
 */
package com.evbevan.weiji.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

import com.evbevan.weiji.R;
import com.evbevan.weiji.dbhelper.AppWidgetDBManager;
import com.evbevan.weiji.fragment.FragmentChangeActivity;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.tool.Util;

import java.util.ArrayList;
import java.util.List;

public class ParentsAppWidgetProvider extends AppWidgetProvider {
	/**
	 * Cached preferences handle; a broadcast may arrive on a new provider instance, which is why
	 * onReceive reloads it when it is null.
	 */
	private SharedPreferences sharedorder = null;
	private int morder_id = 0;
	private String CHANGE_DATA_ONE = "com.appwidget.action.APPWIDGET_CHANGEDATA";
	private String CHANGE_TEXT_ONE = "com.appwidget.action.APPWIDGET_TEXT";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		sharedorder = context.getSharedPreferences("appwidgeth",
				Context.MODE_PRIVATE);

		// 获取当前的顺序
		morder_id = sharedorder.getInt("ordernum", 0);

		// Every widget instance is drawn from the same query and index, so all copies show the
		// same event.
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			// 获取 widget 的实例
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.appwidget_provider);
			// 获取数据
			List<EventModel> emodel = querydata();

			// No events resets the position to 0, clears the stored event id, shows the empty-list
			// text and hides the reminder line.
			if (emodel == null || emodel.size() == 0) {
				morder_id = 0;
				sharedorder.edit().putInt("ordernum", morder_id).remove("eventid_app").commit();
				views.setTextViewText(R.id.widgeth_content, context.getString(R.string.widget_empty));
				views.setViewVisibility(R.id.widgeth_remind, View.GONE);

			} else {
				// Clamps an index left over from a longer list: ordernum 5 with 3 events becomes 2
				// and is saved back.
				if (morder_id >= emodel.size()) {
					morder_id = emodel.size() - 1;
					sharedorder.edit().putInt("ordernum", morder_id).commit();
				}
				// Saves the shown event's id so that a later text tap can open that exact note.
				sharedorder.edit()
						.putInt("eventid_app", emodel.get(morder_id).getId())
						.commit();
				views.setTextViewText(R.id.widgeth_content, emodel.get(morder_id)
						.getE_contents());
				// 设置提醒
				String reminds = Util.getTimeStringForReminds(emodel.get(morder_id)
						.getBin(), context);
				// The no-reminder label becomes empty and a remark is appended in 『』; an empty
				// result hides the line.
				if (reminds == null || reminds.equals("无提醒"))
					reminds = "";
				if (emodel.get(morder_id).getRemarkContent() != null) 
					reminds = reminds + "『" + emodel.get(morder_id).getRemarkContent() + "』";
				if (reminds != null && !reminds.equals("")) {
					views.setTextViewText(R.id.widgeth_remind, reminds);
					views.setViewVisibility(R.id.widgeth_remind, View.VISIBLE);
				} else {
					views.setViewVisibility(R.id.widgeth_remind, View.GONE);
				}
			}

			// 按钮触发事件----

			// 以下为调用程序进行跳转
			// 录音
			Intent apprecoder = new Intent(context, FragmentChangeActivity.class);
			apprecoder.putExtra("wiegth", "recoder");
			apprecoder.putExtra("isWidget", true);
			// Both activity intents target the same component and differ only in extras, which do
			// not tell PendingIntents apart, so request codes 4 and 5 keep the record and add
			// buttons from sharing one intent.
			PendingIntent pendingrecoder = PendingIntent.getActivity(context, 4,
					apprecoder, 4);
			views.setOnClickPendingIntent(R.id.widgeth_recoder, pendingrecoder);
			// 添加
			Intent appradd = new Intent(context, FragmentChangeActivity.class);
			appradd.putExtra("wiegth", "add");
			appradd.putExtra("isWidget", true);
			PendingIntent pendingadd = PendingIntent.getActivity(context, 5,
					appradd, 5);
			views.setOnClickPendingIntent(R.id.widgeth_add, pendingadd);
			// 文本详细
			Intent apptext = new Intent();
			apptext.setAction(CHANGE_TEXT_ONE);
			// A tap on the note body broadcasts back to this provider instead of opening the
			// activity directly, so the id read at tap time is the one stored by the latest
			// update.
			PendingIntent pendingtext = PendingIntent.getBroadcast(context, 6,
					apptext, 6);
			views.setOnClickPendingIntent(R.id.wigdth_liner, pendingtext);

			// 以下为按钮广播触发事件
			// 下一条
			Intent appdown = new Intent();
			appdown.setAction(CHANGE_DATA_ONE);
			PendingIntent pendingdown = PendingIntent.getBroadcast(context, 0,
					appdown, 0);
			views.setOnClickPendingIntent(R.id.widgeth_down, pendingdown);
			// 更新
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class dispatches standard widget actions, such as updates, to onUpdate before
		// the custom actions are checked.
		super.onReceive(context, intent);
		if (intent.getAction().equals(CHANGE_DATA_ONE)) {
			List<EventModel> emodel = querydata();
			if (sharedorder == null) {
				sharedorder = context.getSharedPreferences("appwidgeth",
						Context.MODE_PRIVATE);
			}
			if (emodel != null && emodel.size() > 0) {

				// 获取当前的位置
				morder_id = sharedorder.getInt("ordernum", 0);
				// 判断是否最后一条

				morder_id++;
				if (morder_id >= emodel.size()) {
					morder_id = 0;
				}
				// 记录list中的顺序
				sharedorder.edit().putInt("eventid_app", emodel.get(morder_id).getId()).commit();
				sharedorder.edit().putInt("ordernum", morder_id).commit();
			}
			// 获取手机管理器
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			// 获取widget的组件名
			ComponentName componentName = new ComponentName(context,
					ParentsAppWidgetProvider.class);
			// Redraws every instance at the new position with its buttons' intents, which a
			// text-only update would drop; with no events left it shows the empty-list text.
			onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(componentName));
		} else if (intent.getAction().equals(CHANGE_TEXT_ONE)) {
			if (sharedorder == null) {
				sharedorder = context.getSharedPreferences("appwidgeth",
						Context.MODE_PRIVATE);
			}
			// -1 is passed on when no event id is stored, for example after an empty list removed
			// the key.
			int ev_id = sharedorder.getInt("eventid_app", -1);
			Intent m = new Intent(context, FragmentChangeActivity.class);
			m.putExtra("isWidget", true);
			m.putExtra("wiegth", "text");
			m.putExtra("eventId", ev_id);
			// The text-tap broadcast built in onUpdate carries no position, so for that broadcast
			// this value is -1.
			m.putExtra("widget_position", intent.getIntExtra("widget_position", -1));
			// This flag is needed because the activity is started from a receiver context rather
			// than from an activity.
			m.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(m);
		} else {
			super.onReceive(context, intent);
		}
	}


	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}
	
	public List<EventModel> querydata() {
		List<EventModel> mEventList = new ArrayList<EventModel>();
		mEventList = AppWidgetDBManager
				.getInstance().queryappwj_events(2, 0);
		return mEventList;

	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

}
