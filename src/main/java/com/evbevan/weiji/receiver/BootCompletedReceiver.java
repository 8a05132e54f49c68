/*
 * Reads every reminder through the DBManager singleton and passes each TimeBin to Util.sendAlarm
 * before it looks at the action. As a result, even a connectivity broadcast re-arms all alarms,
 * and an empty list schedules nothing.
 */
package com.evbevan.weiji.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.model.TimeBin;
import com.evbevan.weiji.tool.Util;

import java.util.List;

/**
 * 收到广播时重新设置所有定时提醒；网络变化时另外上报渠道信息
 */
public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		DBManager dbManager = DBManager.getInstance();
		List<TimeBin> list = dbManager.queryAllReminds();
		for (TimeBin bin : list) {
			Util.sendAlarm(context, bin);
		}
		if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			Util.channelInfo(context);
		}
	}
}
