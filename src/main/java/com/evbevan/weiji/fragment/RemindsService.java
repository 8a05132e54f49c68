/*
 * Shows a full-screen overlay for each fired reminder and rings its sound. It listens for call
 * state, so a ringing or answered call silences the sound. Each onStart adds one overlay and
 * increments mViewCount. Dismissing buttons go through closeOneView, which removes that overlay
 * and stops the service when the count reaches zero. Delay buttons re-arm the event's alarm
 * through sendDelayAlarm, and complete marks the event done in the database. Complete and close
 * both broadcast "colorFragment_change". All overlays share the one PlayMusicUtil player, so
 * stopping it from any overlay silences the sound for all of them.
 */
package com.evbevan.weiji.fragment;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.calender.util.NumberHelper;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.model.TimeBin;
import com.evbevan.weiji.tool.Util;
import com.evbevan.weiji.view.SkinImageView;

public class RemindsService extends Service {
	
	private WindowManager mManager = null;
	/**
	 * closeOneView stops the service when this drops to zero.
	 */
	private int mViewCount = 0; //当前显示的提示框数量
	private PlayMusicUtil mPlayMusicUtil;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
	 * service.
	 */
	private PhoneStatReceiver mPhoneStatReceiver;
	@Override
	public IBinder onBind(Intent arg0) {

		// Works as a started service only; binding returns no binder.
		return null;
	}
	@Override
	public void onCreate() {
		mManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		mPlayMusicUtil = PlayMusicUtil.getInsantce();
		mPhoneStatReceiver = new PhoneStatReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		registerReceiver(mPhoneStatReceiver, filter);
		super.onCreate();
	}

	public void onStart(Intent intent, int startId) {
		// TYPE_SYSTEM_ALERT draws above other apps and needs the system alert window permission;
		// MATCH_PARENT with FLAG_FULLSCREEN covers the whole screen.
		WindowManager.LayoutParams para = new WindowManager.LayoutParams();
		para.height = WindowManager.LayoutParams.MATCH_PARENT;
		para.width = WindowManager.LayoutParams.MATCH_PARENT;
		para.format = 1;
		para.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		para.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

		View view = LayoutInflater.from(this).inflate(R.layout.reminds_alarm_layout, null);
		TextView content = (TextView) view.findViewById(R.id.reminds_alarm_content);
		TextView textTime = (TextView)view.findViewById(R.id.event_name);
		String eventName = "";
		// With a null intent, eventId stays -1 and eventName stays empty, and the lookup below
		// still runs with -1.
		int eventId = -1;
		if(intent != null){
			eventName = intent.getStringExtra("eventname");
			content.setText(eventName);
			eventId = intent.getIntExtra("eventId",-1);
		}
		TimeBin bin = new TimeBin();
		DBManager.getInstance().queryReindsByEventId(eventId, bin);
		textTime.setText(NumberHelper.LeftPad_Tow_Zero(bin.getHours()) + ":" + NumberHelper.LeftPad_Tow_Zero(bin.getMinute()));
		int backGroudId = R.drawable.ic_alarm_reminds_one;
		// A one-time reminder gets the one-time icon; any other repeat value gets the repeating
		// icon.
		if(bin.getRepeat() != TimeBin.REPEAT_ONCE) backGroudId = R.drawable.ic_alarm_reminds_replace;
		ImageView imageView = (ImageView)view.findViewById(R.id.title);
		imageView.setImageResource(backGroudId);
		// One listener serves all seven buttons and dispatches on the view id; it holds this
		// overlay's view, id and name, so each overlay acts on its own event.
		ButtonOnclik o = new ButtonOnclik(view,eventId,eventName);
		SkinImageView delay = (SkinImageView)view.findViewById(R.id.delay_reminds);
		delay.setOnClickListener(o);
		SkinImageView complete = (SkinImageView)view.findViewById(R.id.complete_reminds);
		complete.setOnClickListener(o);
		SkinImageView close = (SkinImageView)view.findViewById(R.id.close_reminds);
		close.setOnClickListener(o);
		SkinImageView delayTen = (SkinImageView)view.findViewById(R.id.delay_ten);
		delayTen.setOnClickListener(o);
		SkinImageView delayOneHour = (SkinImageView)view.findViewById(R.id.delay_one_hour);
		delayOneHour.setOnClickListener(o);
		SkinImageView delayThreeHour = (SkinImageView)view.findViewById(R.id.delay_thiree_hour);
		delayThreeHour.setOnClickListener(o);
		SkinImageView delayOneDay = (SkinImageView)view.findViewById(R.id.delay_one_day);
		delayOneDay.setOnClickListener(o);
		mManager.addView(view, para);
		mViewCount++;
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Sound starts only if nothing is playing and no call is active. A second overlay arriving
		// while the first rings adds a view but keeps the first sound.
		if (!mPlayMusicUtil.isPlay() && tm.getCallState() == TelephonyManager.CALL_STATE_IDLE){
			mPlayMusicUtil.startMusic(bin.getSoundUri(), eventId);
		}
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
		mPlayMusicUtil.stopMusic();
		unregisterReceiver(mPhoneStatReceiver);
		super.onDestroy();
		
	}
	/**
	 * Re-registers the event's alarm for the earlier of two times: the event's own next
	 * occurrence, or now plus delayTime. If there is no next occurrence (taken as 0) or it has
	 * already passed, the delay is used. Example: with a 10-minute delay, a next occurrence 5
	 * minutes away sets the alarm at 5 minutes, and one 2 hours away sets it at 10 minutes.
	 */
	private void sendDelayAlarm(Long delayTime,int eventId,String eventName){
		TimeBin bin = new TimeBin();
		DBManager.getInstance().queryReindsByEventId(eventId, bin);
		Time time = Util.getNextTimeForEvent(bin);
		long nextTime = 0;
		if (time != null)nextTime = time.toMillis(true);
		long currtTimeFoeDelay = System.currentTimeMillis() + delayTime;
		Time sendAlarmTime = new Time();
		if(nextTime < System.currentTimeMillis()){
			nextTime = currtTimeFoeDelay;
		}else if(currtTimeFoeDelay < nextTime){
			nextTime = currtTimeFoeDelay;
		}
		sendAlarmTime.set(nextTime);
		//注册延迟提醒 -- 开始
		PendingIntent pendingIntent= Util.getPendingIntent(getApplicationContext(),eventId);
		Util.sendAlarm(getApplicationContext(), sendAlarmTime, pendingIntent);
		//注册延迟提醒 -- 结束
	}
	class ButtonOnclik implements View.OnClickListener{
		private int mEventId;
		private View mView;
		private String mEventName;
		public ButtonOnclik(View view,int eventId,String eventName){
			mEventId = eventId;
			mView = view;
			mEventName = eventName;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Swaps the main buttons for the delay choices; the overlay stays up and the sound
			// keeps playing.
			case R.id.delay_reminds:
				mView.findViewById(R.id.reminds_alarm_set_layout).setVisibility(View.GONE);
				mView.findViewById(R.id.reminds_alarm_set_delay_layout).setVisibility(View.VISIBLE);
				break;
			case R.id.complete_reminds:
				PlayMusicUtil.getInsantce().stopMusic();
				closeOneView(mView);
				TimeBin bin = new TimeBin();
				DBManager.getInstance().queryReindsByEventId(mEventId, bin);
				DBManager.getInstance().completeEventForCalendar(mEventId);
				// Tells receivers of this action to refresh after the event changed.
				Intent i = new Intent("colorFragment_change");
				sendBroadcast(i);
				break;
			case R.id.close_reminds:
				PlayMusicUtil.getInsantce().stopMusic();
				closeOneView(mView);
				TimeBin bin1 = new TimeBin();
				DBManager.getInstance().queryReindsByEventId(mEventId, bin1);
				Intent i1 = new Intent("colorFragment_change");
				sendBroadcast(i1);
				break;
			case R.id.delay_ten:
				PlayMusicUtil.getInsantce().stopMusic();
				// 600000 ms is ten minutes; the options below use 3600000 for one hour, 10800000
				// for three hours and 86400000 for one day.
				sendDelayAlarm(600000L, mEventId, mEventName);
				closeOneView(mView);
				break;
			case R.id.delay_one_hour:
				PlayMusicUtil.getInsantce().stopMusic();
				sendDelayAlarm(3600000L, mEventId, mEventName);
				closeOneView(mView);
				break;
			case R.id.delay_thiree_hour:
				PlayMusicUtil.getInsantce().stopMusic();
				sendDelayAlarm(10800000L, mEventId, mEventName);
				closeOneView(mView);
				break;
			case R.id.delay_one_day:
				// The same steps as the other delays, except that the alarm is set before the
				// sound stops.
				sendDelayAlarm(86400000L, mEventId, mEventName);
				PlayMusicUtil.getInsantce().stopMusic();
				closeOneView(mView);
				break;
			}
		}
		
	}

	/**
	 * Runs once per dismissed overlay. When the last one goes, stopSelf leads to onDestroy, which
	 * stops the sound and unregisters the call receiver.
	 */
	private void closeOneView(View view){
		mManager.removeView(view);
		mViewCount--;
		if(mViewCount == 0) this.stopSelf();
	}
	
	public class PhoneStatReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	setRemindsSound(context);
	    }
	}
	/**
	 * Ringing and off-hook both stop the sound. Idle does nothing, so the sound doesn't resume
	 * after the call.
	 */
	private void setRemindsSound(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		switch (tm.getCallState()) {
		case TelephonyManager.CALL_STATE_RINGING:
			mPlayMusicUtil.stopMusic();
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			mPlayMusicUtil.stopMusic();
			break;
		}
		}
}
