/*
 * Shows one World Cup match, read by the id in the intent, and lets the user subscribe to it.
 * initView binds the views and skin images. initData loads the match into mWcem, then sets the
 * subscribe state, the flags and the details. Tapping the remind button inserts an event row and
 * builds a one-time punctual TimeBin at the match time. If that time is still ahead, it stores a
 * remind, sets the alarm, marks the match as reminded and broadcasts a calendar refresh; a past
 * time instead undoes the inserted event.
 */
package com.evbevan.weiji.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevan.weiji.R;
import com.evbevan.weiji.calender.model.WorldCupEventModel;
import com.evbevan.weiji.calender.util.NumberHelper;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.model.TimeBin;
import com.evbevan.weiji.tool.Constant;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.tool.Util;
import com.evbevan.weiji.view.SkinImageView;

import java.io.IOException;
import java.io.InputStream;

public class WorldCupEventDetailsActivity extends Activity implements View.OnClickListener{

	private ImageView mTeam1Ico;
	private ImageView mTeam2Ico;
	private TextView mTeam1Name;
	private TextView mTeam2Name;
	private TextView mEventDetails;
	private ImageButton mRemindBtn;
	private TextView mRemindText;
	/**
	 * Row id of the match, or -1 when the intent carries no "eventId" extra.
	 */
	private int eventId;
	private WorldCupEventModel mWcem;
	/**
	 * Filled in again on each remind click before it is stored and used for the alarm.
	 */
	private TimeBin mTimeSet = new TimeBin();

	// 日期
	private TextView mTime;
	private SkinImageView title_back;
	private SkinImageView title_finsh;
	private RelativeLayout title;
	private LinearLayout activity_world_cup_time_ll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_world_cup_details);
		
		// initView must run first, because initData writes into the views that initView binds.
		initView();
		initData();
	}

	private void initView() {
		title = (RelativeLayout)findViewById(R.id.shouxieactionbar);
		title_back=(SkinImageView) findViewById(R.id.shouxie_cancle);
		title_finsh=(SkinImageView) findViewById(R.id.shouxiesave);
		title_back.setOnClickListener(this);
		activity_world_cup_time_ll = (LinearLayout)findViewById(R.id.activity_world_cup_time_ll);
		mTime = (TextView)findViewById(R.id.activity_world_cup_time);
		mTeam1Ico = (ImageView) findViewById(R.id.activity_world_cup_flag_team1);
		mTeam2Ico = (ImageView) findViewById(R.id.activity_world_cup_flag_team2);
		mTeam1Name = (TextView) findViewById(R.id.activity_world_cup_flag_team1_name);
		mTeam2Name = (TextView) findViewById(R.id.activity_world_cup_flag_team2_name);
		mEventDetails = (TextView) findViewById(R.id.activity_world_cup_details);
		mRemindBtn = (ImageButton) findViewById(R.id.activity_world_cup_reminds_btn);
		mRemindBtn.setOnClickListener(this);
		mRemindText = (TextView) findViewById(R.id.activity_world_cup_reminds_text);
		SkinUtils.getInstance().setBitMapBackGround(title);
		SkinUtils.getInstance().setBitMapImageForSelector(getApplication(), "/editback.png", "/editback_down.png", title_back, R.drawable.btn_selector_edit_back);
		SkinUtils.getInstance().setBitMapImageForSelector(getApplication(), "/editfinsh.png", "/editfinsh_down.png", title_finsh, R.drawable.btn_selector_edit_finsh);

	}

	private void initData() {
		eventId = getIntent().getIntExtra("eventId", -1);
		mWcem = new WorldCupEventModel();
		// The database call fills the passed model in place; it does not return a new one.
		DBManager.getInstance().queryWorldCupEventById(eventId, mWcem);
		// Not set: the time row is hidden and the button shown. Set: the button becomes INVISIBLE,
		// which keeps its layout space, and the time is shown. Any other value leaves the default
		// visibility.
		if (mWcem.getIsRemind() == WorldCupEventModel.REMIND_IS_NOT_SET) {
			activity_world_cup_time_ll.setVisibility(View.GONE);
			mRemindBtn.setVisibility(View.VISIBLE);
			mRemindText.setText("订阅这场比赛");
		} else if(mWcem.getIsRemind() == WorldCupEventModel.REMIND_IS_SET){
			activity_world_cup_time_ll.setVisibility(View.VISIBLE);
			mRemindBtn.setVisibility(View.INVISIBLE);
			mRemindText.setText("完成订阅");
			mTime.setText(mWcem.getTime().getYear() + "-" + mWcem.getTime().getMouth() + "-" + mWcem.getTime().getDay() + " " +NumberHelper.LeftPad_Tow_Zero(mWcem.getTime().getHours()) + ":" + NumberHelper.LeftPad_Tow_Zero(mWcem.getTime().getMinute()));
		}
		mTeam1Name.setText(mWcem.getTeam1()+ " vs");
		mTeam2Name.setText(mWcem.getTeam2());
		
		try {
			// Asset paths come from Constant.nationalFlag, keyed by team name. The nesting closes
			// is2 before is1, and still closes is1 if opening is2 fails. An IOException is only
			// logged, which leaves the icons unset while the details text below is still filled
			// in.
			InputStream is1 = getResources().getAssets().open(Constant.nationalFlag.get(mWcem.getTeam1()));
			try {
			InputStream is2 = getResources().getAssets().open(Constant.nationalFlag.get(mWcem.getTeam2()));
			try {
			Bitmap bm1 = BitmapFactory.decodeStream(is1);
			Bitmap bm2 = BitmapFactory.decodeStream(is2);
			mTeam1Ico.setImageBitmap(bm1);
			mTeam2Ico.setImageBitmap(bm2);
			} finally {
				is2.close();
			}
			} finally {
				is1.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		mEventDetails.setText("本场看点:\n"+mWcem.getDetails());
		
	}

	@Override
	public void onClick(View v) {
		if (v == title_back) {
			finish();
		}else if (v == mRemindBtn) {
			
			// The time row is shown before the code knows whether the match is still ahead, and it
			// stays visible in the past-match branch too.
			activity_world_cup_time_ll.setVisibility(View.VISIBLE);
			
			// insert wj_events
			int noweventid = -1;
			int nowtimeenvnt = -1;
			// The insert must come first: the new row is found again by nowtimeenvnt, the same
			// value passed here as the last argument.
			DBManager.getInstance().insertwj_events(1,
					mWcem.getTeam1() + " vs " +  mWcem.getTeam2(), "",
					"", 0, 0, 0, 0,
					0, 0, 0, nowtimeenvnt);

			// insert wj_reminds
			noweventid = DBManager.getInstance()
					.querywj_eventsId_Time(nowtimeenvnt);
			mTimeSet.setRepeat(TimeBin.REPEAT_ONCE);
			mTimeSet.setmType(TimeBin.TYPE_PUNCTUAL);
			mTimeSet.setActive(TimeBin.ACTIVE_YES);
			mTimeSet.setYear(mWcem.getTime().getYear());
			mTimeSet.setMouth(mWcem.getTime().getMouth());
			mTimeSet.setDay(mWcem.getTime().getDay());
			mTimeSet.setHours(mWcem.getTime().getHours());
			mTimeSet.setMinute(mWcem.getTime().getMinute());
			mTimeSet.setSoundUri(Uri.parse("android.resource://"+ getPackageName()+"/" + R.raw.gravity).toString());
			mTimeSet.setEventId(noweventid);

			// A null next time yields 0, which is never greater than the current millis, so it
			// takes the same branch as a past match.
			long time = 0;
			Time nextTime = Util.getNextTimeForEvent(mTimeSet);
			if (nextTime == null) {
				time = 0;
			} else {
				time = nextTime.toMillis(true);
			}

			// Only a match time strictly later than now is stored and scheduled.
			if (time > System.currentTimeMillis()) {
				DBManager.getInstance().insertE_Remid(
						mTimeSet.getEventId(), mTimeSet,
						System.currentTimeMillis());
				Util.sendAlarm(getApplicationContext(), mTimeSet);
				
				mRemindBtn.setVisibility(View.INVISIBLE);
				mRemindText.setText("完成订阅");
				
				// Storing REMIND_IS_SET makes initData show the subscribed state the next time
				// this match is opened.
				DBManager.getInstance().updateWorldCupReminds(eventId, WorldCupEventModel.REMIND_IS_SET);
				mTime.setText(mWcem.getTime().getYear() + "-" + mWcem.getTime().getMouth() + "-" + mWcem.getTime().getDay() + " " +NumberHelper.LeftPad_Tow_Zero(mWcem.getTime().getHours()) + ":" + NumberHelper.LeftPad_Tow_Zero(mWcem.getTime().getMinute()));
				mTeam1Name.setText(mWcem.getTeam1()+ " vs");
				mTeam2Name.setText(mWcem.getTeam2());
				
				// Broadcasts the "claender_view_refresh" action so that any receiver registered
				// for it can redraw.
				sendBroadcast(new Intent("claender_view_refresh"));
			} else {
				Toast.makeText(
						getApplicationContext(),
						R.string.reminds_out,
						Toast.LENGTH_LONG)
						.show();
				// For a past match, the remind for the new event id is closed, its alarm is
				// cleared and the new event is removed again.
				DBManager.getInstance().closeReminds(
						mTimeSet.getEventId());// 关闭老的响铃
				Util.clearAlarmForEvent(getApplicationContext(),
						mTimeSet);
				// queryOrderIdByEventId is evaluated as an argument before the delete runs, so it
				// still reads the row that is about to be removed.
				DBManager.getInstance().deletewj_events(noweventid,
						DBManager.getInstance().queryOrderIdByEventId(noweventid), 1);
			}
		}

	}

}
