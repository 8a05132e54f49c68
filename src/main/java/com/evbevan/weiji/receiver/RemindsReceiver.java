/*
 * Handles a fired reminder that carries an eventId extra. It loads the event and stops if the
 * event is missing, deleted or finished. Otherwise it posts a notification or starts
 * RemindsService, depending on the keyguard state, and then schedules the next alarm from the
 * stored reminder.
 */
package com.evbevan.weiji.receiver;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.PowerManager;

import com.evbevan.weiji.R;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.fragment.FragmentChangeActivity;
import com.evbevan.weiji.fragment.RemindsService;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.model.TimeBin;
import com.evbevan.weiji.tool.Util;

public class RemindsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent mIntent) {
		DBManager dbManager = DBManager.getInstance();
		// A missing eventId extra becomes -1, which is passed to the lookup like any other id.
		EventModel model = dbManager.getEventModelById(mIntent.getIntExtra("eventId", -1));
		// Returning here also skips the re-scheduling at the end, so a deleted or finished event
		// gets no further alarm from this receiver.
		if (model == null || model.getE_isdelete() == 1 || model.getE_isover() == 1) {
			return;
		}
		String eventName = dbManager.queryEventNameById(mIntent.getIntExtra("eventId", -1));
		if (isScreenOn(context)) { // 处于锁屏状态：唤醒屏幕并发通知
			acquireWakeLock(context);
			int id = mIntent.getIntExtra("eventId", -1);
			TimeBin timebin = new TimeBin();
			dbManager.queryReindsByEventId(id, timebin);
			NotificationManager mnManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			@SuppressWarnings("deprecation")
			Notification notification = new Notification(R.drawable.ic_reminds_notification,
					context.getString(R.string.reminds_title), System.currentTimeMillis());
			Intent intent = new Intent();
			intent.setClass(context, FragmentChangeActivity.class);
			intent.putExtra("eventId", id);
			intent.putExtra("eventtype", model.getType_id());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Using the event id as the request code gives one PendingIntent per event;
			// FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, context.getString(R.string.reminds_title), eventName, pendingIntent);

			// 获得设置好的提醒铃声
			if (timebin.getSoundUri() != null && !timebin.getSoundUri().equals("")) {
				notification.sound = Uri.parse(timebin.getSoundUri());
			} else {
				// The sound is chosen in this order: the reminder's own uri, then the sounduri
				// preference, then the bundled soundremind resource. At each level an empty string
				// counts as unset.
				SharedPreferences mPreferences = context.getSharedPreferences("my_pref", Context.MODE_PRIVATE);
				String sounduri = mPreferences.getString("sounduri", "");
				if (sounduri == null || sounduri.equals("")) {
					notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.soundremind);
				} else {
					notification.sound = Uri.parse(sounduri);
				}
			}
			// Offsetting by the event id gives each event its own notification slot; for example,
			// event 7 posts as WEIJI_NOTIFICATION_DEFALT + 7, and a repeat replaces it.
			mnManager.notify(Util.WEIJI_NOTIFICATION_DEFALT + id, notification);
		} else { // 未锁屏：交给提醒服务处理
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, RemindsService.class);
			intent.putExtra("eventname", eventName);
			intent.putExtra("eventId", mIntent.getIntExtra("eventId", -1));
			context.startService(intent);
		}
		
		// The reminder is reloaded here because the earlier bin exists only in the locked branch.
		TimeBin timebin = new TimeBin();
		dbManager.queryReindsByEventId(mIntent.getIntExtra("eventId", -1), timebin);
		Util.sendAlarm(context, timebin);
	}

	// 判断是否处于锁屏状态
	private boolean isScreenOn(Context context) {
		KeyguardManager mKeyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}

	// 唤醒并点亮屏幕，最多保持15秒
	private void acquireWakeLock(Context context) {
		PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "");
		// No release call follows, because the timeout ends the lock; ON_AFTER_RELEASE then keeps
		// the screen lit briefly.
		mWakeLock.acquire(15000);
	}
}
