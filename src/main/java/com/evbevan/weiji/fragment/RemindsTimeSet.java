/*
 * Lets the user pick how often a reminder repeats, how early it fires and which ringtone it plays,
 * and hands those choices back to the calling screen. getData reads a TimeBin from the "time"
 * extra and marks its current repeat and type buttons as pressed. Each tap in onClick updates the
 * two int fields and rewrites the shared result Intent with "repeat", "type" and "sound" under
 * RESULT_OK. showMyDialog lists the sounds from getRingtoneList through MyAdapter, previews a
 * tapped sound with startMusic, and on dismiss stops playback and stores the pick. A screen on/off
 * receiver lives from onCreate to onDestroy and clears ProcessManager.isStarted when the screen
 * turns off.
 */
package com.evbevan.weiji.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.model.SoundBin;
import com.evbevan.weiji.model.TimeBin;
import com.evbevan.weiji.tool.ProcessManager;
import com.evbevan.weiji.tool.ScreenManager;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.view.SkinImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RemindsTimeSet extends Activity implements OnClickListener {
	private ScreenOnOffReceiver mScreenOnOffReceiver;
	private RelativeLayout mTitle;
	private SkinImageView backBtn;
	private ImageButton onlyOne;
	private ImageButton everyDay;
	private ImageButton everyWeek;
	private ImageButton everymonth;
	private ImageButton oneToFive;
	private ImageButton onTime;
	private ImageButton before5;
	private ImageButton before15;
	private ImageButton before30;
	private ImageButton before60;
	private ImageButton beforeDay;
	private TextView muiscChoose;

	/**
	 * Values 1 to 5 must match the TimeBin.REPEAT_* constants tested in getData and onClick, or no
	 * repeat button shows as pressed; getData replaces this default with the TimeBin's value.
	 */
	private int mRemindTimeFrequency = 1;
	/**
	 * Values 1 to 6 must match the TimeBin.TYPE_* constants for the same reason; also replaced in
	 * getData.
	 */
	private int mRemindTimeType = 1;
	private TimeBin mTimeSet = null;
	/**
	 * Sound most recently loaded into the player, and the value sent back as the "sound" extra.
	 */
	private String mCurrtSoundUri = "";
	/**
	 * Copied from mCurrtSoundUri after each list tap, then written into mTimeSet when the dialog
	 * closes so the next getRingtoneList call highlights it.
	 */
	private String mCurrtSavaSoundUri = "";
	private Dialog mSoundDialog;
	public MediaPlayer mMediaPlayer = null;
	private MyAdapter mAdapter;
	/**
	 * Set by getRingtoneList to the row matching the saved sound, changed by list taps, read by
	 * MyAdapter.getView, and reset to -1 when the dialog closes.
	 */
	private int currentListItme = -1;// 列表中选中项的索引

	/**
	 * One Intent is reused as the result, so each putExtra overwrites the previous value for that
	 * key instead of adding another.
	 */
	private Intent mIntent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with popActivity in onDestroy so ScreenManager's stack drops this screen when it
		// is destroyed.
		ScreenManager.getScreenManager().pushActivity(this);
		setContentView(R.layout.activity_reminds_time_set);
		this.initView();
		// Must run after initView, because it sets images and text on the views found there.
		this.getData();
		registScreenOnOffReceiver();
	}

	@Override
	protected void onResume() {
		// The branch depends on the static flag, which ScreenOnOffReceiver sets to false when the
		// screen turns off.
		if (ProcessManager.isStarted) {
			ProcessManager.getInctance().startSecurity(this);
		} else {
			ProcessManager.getInctance().startSecurity(this,
					ProcessManager.isStarted);
		}
		super.onResume();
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

	private void initView() {
		mTitle = (RelativeLayout) findViewById(R.id.reminds_time_set_title);
		SkinUtils.getInstance().setBitMapBackGround(mTitle);
		backBtn = (SkinImageView) findViewById(R.id.reminds_back);
		backBtn.setOnClickListener(this);
		SkinUtils.getInstance().setBitMapImageForSelector(
				this.getApplication(), "/editback.png", "/editback_down.png",
				backBtn, R.drawable.btn_selector_edit_back);
		onlyOne = (ImageButton) findViewById(R.id.reminds_set_onlyone);
		onlyOne.setOnClickListener(this);
		everyDay = (ImageButton) findViewById(R.id.reminds_set_everyday);
		everyDay.setOnClickListener(this);
		everyWeek = (ImageButton) findViewById(R.id.reminds_set_everyweek);
		everyWeek.setOnClickListener(this);
		everymonth = (ImageButton) findViewById(R.id.reminds_set_everymonth);
		everymonth.setOnClickListener(this);
		oneToFive = (ImageButton) findViewById(R.id.reminds_set_one_to_five);
		oneToFive.setOnClickListener(this);
		onTime = (ImageButton) findViewById(R.id.reminds_set_on_time);
		onTime.setOnClickListener(this);
		before5 = (ImageButton) findViewById(R.id.reminds_set_before_5);
		before5.setOnClickListener(this);
		before15 = (ImageButton) findViewById(R.id.reminds_set_before_15);
		before15.setOnClickListener(this);
		before30 = (ImageButton) findViewById(R.id.reminds_set_before_30);
		before30.setOnClickListener(this);
		before60 = (ImageButton) findViewById(R.id.reminds_set_before_60);
		before60.setOnClickListener(this);
		beforeDay = (ImageButton) findViewById(R.id.reminds_set_before_one_day);
		beforeDay.setOnClickListener(this);
		muiscChoose = (TextView) findViewById(R.id.reminds_set_muisc_choose);
		muiscChoose.setOnClickListener(this);
	}

	private void getData() {
		mTimeSet = new TimeBin();
		// Precondition: the caller must pass a TimeBin under "time"; otherwise mTimeSet is null
		// and the next line throws.
		mTimeSet = (TimeBin) getIntent().getSerializableExtra("time");
		mRemindTimeFrequency = mTimeSet.getRepeat();
		mRemindTimeType = mTimeSet.getType();
		mCurrtSoundUri = mTimeSet.getSoundUri();
		mCurrtSavaSoundUri = mCurrtSoundUri;
		mIntent.putExtra("repeat", mRemindTimeFrequency);
		mIntent.putExtra("type", mRemindTimeType);
		mIntent.putExtra("sound", mCurrtSoundUri);
		// The result is set here so that leaving at once still returns the values that came in.
		this.setResult(RESULT_OK, mIntent);

		// A null sound URI leaves the label with its layout text.
		if (mCurrtSoundUri != null) {
			Uri uri = Uri.parse(mCurrtSoundUri);
			String title = RingtoneManager.getRingtone(
					getApplicationContext(), uri).getTitle(getApplication());
			muiscChoose.setText(title);
		}

		// Only the pressed buttons are set here; the others keep their layout images. An unknown
		// value highlights nothing.
		switch (mTimeSet.getRepeat()) {
		case TimeBin.REPEAT_ONCE:
			onlyOne.setImageResource(R.drawable.reminds_set_onlyone_press_btn);
			break;
		case TimeBin.REPEAT_EVERYDAY:
			everyDay.setImageResource(R.drawable.reminds_set_everyday_press_btn);
			break;
		case TimeBin.REPEAT_WEEK:
			everyWeek
					.setImageResource(R.drawable.reminds_set_everyweek_press_btn);
			break;
		case TimeBin.REPEAT_MOUTH:
			everymonth
					.setImageResource(R.drawable.reminds_set_everymonth_press_btn);
			break;
		case TimeBin.REPEAT_JOB:
			oneToFive
					.setImageResource(R.drawable.reminds_set_one_to_five_press_btn);
			break;
		}
		switch (mTimeSet.getType()) {
		case TimeBin.TYPE_PUNCTUAL:
			onTime.setImageResource(R.drawable.reminds_set_on_time_press_btn);
			break;
		case TimeBin.TYPE_BEFORE_FIVE:
			before5.setImageResource(R.drawable.reminds_set_before_5_press_btn);
			break;
		case TimeBin.TYPE_BEFORE_FIVTEEN:
			before15
					.setImageResource(R.drawable.reminds_set_before_15_press_btn);
			break;
		case TimeBin.TYPE_BEFORE_THIRTY:
			before30
					.setImageResource(R.drawable.reminds_set_before_30_press_btn);
			break;
		case TimeBin.TYPE_BEFORE_ONE_HOUR:
			before60
					.setImageResource(R.drawable.reminds_set_before_60_press_btn);
			break;
		case TimeBin.TYPE_BEFORE_ONE_DAY:
			beforeDay
					.setImageResource(R.drawable.reminds_set_before_oneday_press_btn);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// Every button in both groups goes back to its normal image first; the switches at the end
		// then press exactly the current repeat and type, so one tap changes only one group.
		onlyOne.setImageResource(R.drawable.reminds_set_onlyone_normal_btn);
		everyDay.setImageResource(R.drawable.reminds_set_everyday_normal_btn);
		everyWeek.setImageResource(R.drawable.reminds_set_everyweek_normal_btn);
		everymonth
				.setImageResource(R.drawable.reminds_set_everymonth_normal_btn);
		oneToFive
				.setImageResource(R.drawable.reminds_set_one_to_five_normal_btn);
		onTime.setImageResource(R.drawable.reminds_set_on_time_normal_btn);
		before5.setImageResource(R.drawable.reminds_set_before_5_normal_btn);
		before15.setImageResource(R.drawable.reminds_set_before_15_normal_btn);
		before30.setImageResource(R.drawable.reminds_set_before_30_normal_btn);
		before60.setImageResource(R.drawable.reminds_set_before_60_normal_btn);
		beforeDay
				.setImageResource(R.drawable.reminds_set_before_oneday_normal_btn);

		// The back button and the sound label change no value. The result is still rewritten below
		// with the unchanged values.
		if (v == backBtn) {
			finish();
		} else if (v == onlyOne) {
			mRemindTimeFrequency = 1;
		} else if (v == everyDay) {
			mRemindTimeFrequency = 2;
		} else if (v == everyWeek) {
			mRemindTimeFrequency = 3;
		} else if (v == everymonth) {
			mRemindTimeFrequency = 4;
		} else if (v == oneToFive) {
			mRemindTimeFrequency = 5;
		} else if (v == onTime) {
			mRemindTimeType = 1;
		} else if (v == before5) {
			mRemindTimeType = 2;
		} else if (v == before15) {
			mRemindTimeType = 3;
		} else if (v == before30) {
			mRemindTimeType = 4;
		} else if (v == before60) {
			mRemindTimeType = 5;
		} else if (v == beforeDay) {
			mRemindTimeType = 6;
		} else if (v == muiscChoose) {
			// The dialog opens without blocking, so the extras below still hold the old sound; the
			// dismiss listener writes the new one.
			showMyDialog();
		}
		mIntent.putExtra("repeat", mRemindTimeFrequency);
		mIntent.putExtra("type", mRemindTimeType);
		mIntent.putExtra("sound", mCurrtSoundUri);

		this.setResult(RESULT_OK, mIntent);
		switch (mRemindTimeFrequency) {
		case TimeBin.REPEAT_ONCE:
			onlyOne.setImageResource(R.drawable.reminds_set_onlyone_press_btn);
			break;
		case TimeBin.REPEAT_EVERYDAY:
			everyDay.setImageResource(R.drawable.reminds_set_everyday_press_btn);
			break;
		case TimeBin.REPEAT_WEEK:
			everyWeek
					.setImageResource(R.drawable.reminds_set_everyweek_press_btn);
			break;
		case TimeBin.REPEAT_MOUTH:
			everymonth
					.setImageResource(R.drawable.reminds_set_everymonth_press_btn);
			break;
		case TimeBin.REPEAT_JOB:
			oneToFive
					.setImageResource(R.drawable.reminds_set_one_to_five_press_btn);
			break;
		}
		switch (mRemindTimeType) {
		case TimeBin.TYPE_PUNCTUAL:
			onTime.setImageResource(R.drawable.reminds_set_on_time_press_btn);
			break;
		case TimeBin.TYPE_BEFORE_FIVE:
			before5.setImageResource(R.drawable.reminds_set_before_5_press_btn);
			break;
		case TimeBin.TYPE_BEFORE_FIVTEEN:
			before15
					.setImageResource(R.drawable.reminds_set_before_15_press_btn);
			break;
		case TimeBin.TYPE_BEFORE_THIRTY:
			before30
					.setImageResource(R.drawable.reminds_set_before_30_press_btn);
			break;
		case TimeBin.TYPE_BEFORE_ONE_HOUR:
			before60
					.setImageResource(R.drawable.reminds_set_before_60_press_btn);
			break;
		case TimeBin.TYPE_BEFORE_ONE_DAY:
			beforeDay
					.setImageResource(R.drawable.reminds_set_before_oneday_press_btn);
			break;
		}
	}

	private void showMyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The view is inflated before the dialog is built, so the list and close button can be set
		// up before it appears.
		View view = this.getLayoutInflater().inflate(R.layout.ring_layout, null);
		ListView list = (ListView) view.findViewById(R.id.ring_id);

		list.setDivider(null);
		// 关闭按钮监听
		view.findViewById(R.id.select_ring_finsh).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mSoundDialog.dismiss();
					}
				});

		// 获取铃声列表
		final List<SoundBin> bins = getRingtoneList();
		mAdapter = new MyAdapter(bins);
		list.setAdapter(mAdapter);
		// getRingtoneList on the line above has just set currentListItme, so the list scrolls to
		// the saved sound. With no match, the previous value stays, which is -1 on first use or
		// after a dismiss.
		list.setSelection(currentListItme);// 选中之前选中项的索引

		// 列表条目点击事件监听
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click listener indexes the captured bins list directly because
				// MyAdapter.getItem returns null.
				currentListItme = arg2;
				muiscChoose.setText(bins.get(arg2).getTitle());
				startMusic(bins.get(arg2).getUri(), bins.get(arg2).getId());
				// startMusic sets mCurrtSoundUri only after a data source is accepted, so if both
				// load attempts fail, the saved URI stays the previous one even though the label
				// shows the new title.
				mCurrtSavaSoundUri = mCurrtSoundUri;
				mAdapter.notifyDataSetChanged();
			}
		});

		mSoundDialog = builder.create();

		// Closing by the button, by back or by touching outside all reach this listener.
		mSoundDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				stopMusic();
				currentListItme = -1;
				// stopMusic has released the player, so it is set to null here so that the next
				// startMusic creates a new one instead of reusing the released instance.
				mMediaPlayer = null;
				mTimeSet.setSoundUri(mCurrtSavaSoundUri);
				mIntent.putExtra("repeat", mRemindTimeFrequency);
				mIntent.putExtra("type", mRemindTimeType);
				mIntent.putExtra("sound", mCurrtSoundUri);
				setResult(RESULT_OK, mIntent);

			}
		});
		mSoundDialog.show();
		// AlertDialog builds its own content the first time it is shown, so the custom layout is
		// installed after show() to replace that content.
		mSoundDialog.setContentView(view);
	}

	/**
	 * Index 0 is the built-in default sound, and device ringtones follow at i + 1. currentListItme
	 * becomes the index whose URI matches the saved sound. The saved sound comes from mTimeSet,
	 * then the "sounduri" preference, then the built-in URI. Without a ringtone cursor only the
	 * built-in sound is listed.
	 */
	public List<SoundBin> getRingtoneList() {
		// The fallback order is: the TimeBin's URI, then the "sounduri" preference, then the
		// built-in URI. An empty string counts as missing at each step.
		String defaultSound = mTimeSet.getSoundUri();
		if(null == defaultSound || defaultSound.equals("")){
			SharedPreferences shared = getSharedPreferences("my_pref", MODE_PRIVATE);
			defaultSound = shared.getString("sounduri", "");
			if(null == defaultSound || defaultSound.equals("")){
				defaultSound = "android.resource://" + getPackageName()
						+ "/2131099665";
			}
		}
		
		List<SoundBin> resArr = new ArrayList<SoundBin>();
		SoundBin bin1 = new SoundBin();
		bin1.setTitle("默认铃声");
		bin1.setUri(Uri.parse("android.resource://" + getPackageName()
				+ "/2131099665").toString());
		resArr.add(bin1);
		// The match uses exact string equality, so a URI saved in any other form highlights
		// nothing.
		if (bin1.getUri().equals(defaultSound)) {
			currentListItme = 0;
		}
		RingtoneManager rm = new RingtoneManager(getApplicationContext());
		rm.setType(RingtoneManager.TYPE_RINGTONE);
		Cursor cursor = rm.getCursor();
		if (cursor != null) {
			int count = cursor.getCount();
			// Rows are read by walking a counted loop with moveToNext, not by testing its return
			// value.
			cursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				SoundBin bin = new SoundBin();
				bin.setTitle(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
				Uri u = Uri.withAppendedPath(Uri.parse(cursor.getString(RingtoneManager.URI_COLUMN_INDEX)), cursor.getInt(RingtoneManager.ID_COLUMN_INDEX) + "");
				bin.setUri(u.toString());
				if (u.toString().equals(defaultSound)) {
					// The index is i + 1 because slot 0 holds the built-in sound. A later matching
					// row overwrites an earlier one.
					currentListItme = i + 1;
				}
				resArr.add(bin);
				cursor.moveToNext();
			}
		}
		return resArr;
	}

	/**
	 * 开始播放铃声
	 * 
	 * @param id
	 */
	private void startMusic(String uri,int id) {
		// One player is created lazily and reused across taps, and reset() clears the previous
		// sound before loading the new one.
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();

		}
		try {
			// The first attempt resolves the URI through a Context, which handles content: and
			// android.resource: schemes.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(getApplicationContext(),
					Uri.parse(uri));
			mCurrtSoundUri = uri;
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
			// Any failure in the first attempt, including in prepare or start, falls back to
			// treating the string as a path. Failures here are only printed and leave the player
			// idle.
			mMediaPlayer.reset();
			try {
				mMediaPlayer.setDataSource(uri);
				mCurrtSoundUri = uri;
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (SecurityException e1) {
				e1.printStackTrace();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
	}

	/**
	 * 停止播放铃声
	 */
	void stopMusic() {
		// The player is released but the field is not cleared here; the dismiss listener sets it
		// to null right after this call.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
		}
	}

	/**
	 * 铃声列表适配器
	 */
	class MyAdapter extends BaseAdapter {
		private List<SoundBin> mList;// 铃声集合
		private int mSelectColor;// 高亮色

		/**
		 * 构造方法
		 * 
		 * @param list
		 */
		public MyAdapter(List<SoundBin> list) {
			mList = list;
			mSelectColor = Color.parseColor("#ffffff");// 设置高亮色
		}

		@Override
		public int getCount() {
			// The row count includes the built-in sound at position 0.
			return mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns null; callers read items from the list captured in showMyDialog instead.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// Rows are recycled, so both colours are set on every call; otherwise a reused row
			// would keep a highlight from an earlier position.
			if (arg1 == null) {
				arg1 = getLayoutInflater().inflate(R.layout.ring_item, null);
			}
			TextView textView = (TextView) arg1
					.findViewById(R.id.ring_textview);
			textView.setText(mList.get(arg0).getTitle());// 设置铃声名称
			ImageView radioButton = (ImageView) arg1
					.findViewById(R.id.ring_radio_button);
			RelativeLayout rl = (RelativeLayout) arg1
					.findViewById(R.id.item_ring_bg);
			textView.setTextColor(Color.parseColor("#7a838d"));
			// The radio image is disabled and not focusable so that taps go to the list row and
			// onItemClick fires.
			radioButton.setEnabled(false);
			radioButton.setFocusable(false);
			// 当条目与选中条目索引相同则显示高亮
			if (arg0 == currentListItme) {
				rl.setBackgroundColor(Color.parseColor("#bcc1c6"));
				textView.setTextColor(mSelectColor);
			} else {// 其余条目不显示
				textView.setTextColor(Color.parseColor("#7a838d"));
				rl.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			return arg1;
		}

	}

	/**
	 * Screen on/off broadcasts can only be received by a receiver registered in code, so the
	 * receiver is registered here and unregistered in onDestroy.
	 */
	private void registScreenOnOffReceiver() {
		mScreenOnOffReceiver = new ScreenOnOffReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(mScreenOnOffReceiver, filter);
	}

	class ScreenOnOffReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				// Turning the screen off clears the flag, so the next onResume takes the branch
				// that passes false to startSecurity. Turning it back on changes nothing.
				ProcessManager.isStarted = false;
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

			}
		}
	}

}
