/*
 * Runs the screen for creating or editing one note. A note has a body text, an optional remark, a
 * reminder, a pinned flag, a note or to-do type, and image and audio attachments listed below a
 * header view. onCreate reads the launch intent and builds the views. New notes get an event row
 * inserted at once; existing notes load their stored text, remark, audio and image strings into
 * edit_list. User actions set revision flags, some in fields and some on the shared
 * WeijiApplication. backoperate later turns those flags into database writes. Audio is recorded to
 * raw PCM files and can be fed in chunks to a speech recognizer.
 */
package com.evbevan.weiji.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.tencent.tauth.Tencent;
import com.evbevan.weiji.R;
import com.evbevan.weiji.WeijiApplication;
import com.evbevan.weiji.adapter.EditAdapter;
import com.evbevan.weiji.animation.BreathingAnimation;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.model.E_RemarksModel;
import com.evbevan.weiji.model.E_RemidModel;
import com.evbevan.weiji.model.EditModel;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.model.TimeBin;
import com.evbevan.weiji.tool.Constant;
import com.evbevan.weiji.tool.EffectType;
import com.evbevan.weiji.tool.EventUtils;
import com.evbevan.weiji.tool.JsonParser;
import com.evbevan.weiji.tool.ProcessManager;
import com.evbevan.weiji.tool.ScreenManager;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.tool.SoundEffect;
import com.evbevan.weiji.tool.Util;
import com.evbevan.weiji.view.EditPlayRecorder;
import com.evbevan.weiji.view.RotatoImageView;
import com.evbevan.weiji.view.ShowShareDialog;
import com.evbevan.weiji.view.SkinImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for almost every button, including those in the record dialog, the
 * remark dialog and the more popup. onClick dispatches on the view id and then pauses any
 * attachment audio that is playing.
 */
@SuppressLint("NewApi")
public class EditActivity extends Activity implements View.OnClickListener {

	/**
	 * These are the editcreat values for brand-new notes. Many branches also compare against the
	 * literals newevent and calendarevent directly, so the constants and the literals must match.
	 */
	public static final String CALENDAR_CREATE = "calendarevent";
	public static final String ZHONGHE_CREATE = "newevent";

	/**
	 * Request code for the reminder editor. onActivityResult also receives the image-deletion
	 * result (EventUtils.ShowImgId) under this code and tells the two apart by result code.
	 */
	public static int tixingrequestcode = 1202;
	private EditText edit_item_content_eit;// 输入内容
	private EditText transformToWordText;
	private ImageView edit_more;// 更多功能

	private ShowShareDialog mShowSharedialog;
	private ListView edit_listview;
	private WeijiApplication wjapp;
	private EditAdapter edit_adapter;
	private DBManager dbManager;
	private SkinImageView edit_finsh;
	private SkinImageView edit_cancle;
	private TextView edit_item_remid_text;
	private TextView  recording_time;
	private RelativeLayout edit_item_remidlinear;
	/**
	 * The original body text from the intent. For existing notes the text watcher compares edits
	 * against its trimmed form; for new notes initDate replaces it with a placeholder title.
	 */
	private String textContent = "";// 文本内容
	/**
	 * Image paths from the intent, separated by ';'. A null value is treated the same as empty.
	 */
	private String imagecontent = "";// 图片content
	/**
	 * Stored audio entries, separated by ';'. Inside an entry, '#' separates the path, the
	 * duration and the recognized text. Entries containing .mp3 carry only the path.
	 */
	private String adiou = "";// adio
	private RotatoImageView rotatoImageView;
	private ImageButton stop_mic_recorder_button;
	private ImageView mTopImgBtn;
	private ImageView mShareImageBtn;
	private ImageView mMoveFielBtn;
	private ImageView mShouXie;
	private ImageView mPaiZhao;
	private ImageView mPaste;
	
	private boolean isStopradio = false;
	/**
	 * mUserType is the type the note will be saved as. When it differs from mStartUserType, the
	 * cancel and back paths treat the note as changed, and backoperate calls updateTypeForEvent.
	 */
	private int mUserType;
	private int mStartUserType;
	private boolean mIsShowMenu = false;
	/**
	 * 移动时“不再提示”的勾选状态.
	 */
	private boolean mIsShowToastForMove = true;
	/**
	 * The reminder being edited. findViewByIds fills it from the database, or with a default of
	 * the next whole hour. The reminder editor replaces it through onActivityResult.
	 */
	private TimeBin mtimebin = null;
	private ImageButton saveRecorderButton;

	/**
	 * The list shared by reference with EditAdapter. Type 4 items are audio and type 5 items are
	 * images. Every add or remove needs notifyDataSetChanged to show.
	 */
	List<EditModel> edit_list = new ArrayList<EditModel>();
	/**
	 * A required intent extra: newevent, calendarevent, or any other value for an existing note.
	 * It is dereferenced in onCreate, so the caller must supply it.
	 */
	private String new_or_old;
	/**
	 * The trimmed body text, kept current by the text watcher. backoperate writes it only when
	 * isrevise_text is set.
	 */
	private String  editTextchange = "";
	/**
	 * Image paths, separated by ';', that the image viewer reported as deleted.
	 */
	private String deldeteimages = "";
	/**
	 * The event row id and its order id. deletewj_events needs both to remove the row.
	 */
	private int noweventid;
	private int noeeventordid;
	private Dialog dialog; //remarks pop dialog
	private EditText alert_remark_edit_text; //add remarks pop dialog string
	/**
	 * The last accepted text of the remark dialog. The watcher stops updating it once the input
	 * passes 200 characters.
	 */
	private String dialogEditStr = "";

	private ImageView edit_remarksimgbtn;
	/**
	 * The message of the discard dialog. The cancel path switches it to the new-note wording
	 * before showing backdialog.
	 */
	private String backtitle = "放弃更改？";
	/**
	 * PCM files written during the current recording session. The record dialog's dismiss listener
	 * deletes every file still listed, so clearRecorder empties the list to keep a saved clip.
	 */
	private List<String> list_record_path = new ArrayList<String>();
	
	private ScreenOnOffReceiver mScreenOnOffReceiver;
	
	private Thread thread_recordtime;
	/**
	 * Keeps the timer thread alive. Once it is false, the thread returns at its next loop check.
	 */
	private boolean isRecordThread=false;
	/**
	 * 如果为true则暂停线程
	 */
	private boolean isRecordPause = true;//是否暂停录音 
	/**
	 * Seconds counted by the timer thread. The value drives the time label and is stored as the
	 * clip's duration by clearRecorder.
	 */
	private int record_time = 0;//录音时长 
	/**
	 * The monitor the timer thread waits on while paused. notifyThread_recordtime wakes it.
	 */
	private Object lockTime = new Object();
	private ImageView mAphlaView;
	private Timer timer;
	public static List<E_RemarksModel>remarkList = new ArrayList<E_RemarksModel>();
	public static List<E_RemidModel>remidList = new ArrayList<E_RemidModel>();
	private View more;
	/**
	 * Created anew by showMorePopWindow. The share, handwriting, photo and paste handlers dismiss
	 * it, so they expect that popup to have been shown first.
	 */
	private PopupWindow moreWindow;
	private ImageButton mTypeView;
	private RelativeLayout mButtonBar;
	
	/**
	 * True only when the current reminder has a year and is marked active. It decides whether
	 * saving sets or clears the alarm, and whether an untouched new note counts as empty.
	 */
	private boolean isshowtixing = false;
	private Tencent mTencent;
	//讯飞
	private SpeechRecognizer mSpeech;

	/**
	 * Handles the recognizer callbacks for the clip that writeaudio feeds in. Only results and
	 * errors change the record dialog.
	 */
	public RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int arg0) {
		}

		@Override
		public void onResult(RecognizerResult arg0, boolean arg1) {
			// Text is appended and the save button re-enabled only when the boolean flag is true.
			// Callbacks that pass false change nothing.
			if (arg1) {
				transformButton.setVisibility(View.GONE);
				transformText.setVisibility(View.VISIBLE);
				transformText.setText("转换完成!");
				saveRecorderButton
						.setBackgroundResource(R.drawable.btn_save_record_button);
				saveRecorderButton.setEnabled(true);
				// The parsed text is appended to what the box already holds, so several final
				// results join together.
				transformToWordText.setText(transformToWordText.getText()
						.toString()
						+ JsonParser.parseIatResult(arg0.getResultString()));
			}
		}

		@Override
		public void onError(SpeechError arg0) {
			transformToWordText.setVisibility(View.VISIBLE);
			// Error code 10118 selects the no_speak hint. Every other error code shows the network
			// hint.
			if (arg0.getErrorCode() == 10118) {
				transformToWordText.setHint(R.string.no_speak);
			} else {
				transformToWordText.setHint(R.string.net_exception);
			}
			// Restores the transform button's skin and re-enables it and the save button. The user
			// can then retry the conversion or keep the clip without text.
			SkinUtils
					.getInstance()
					.setBitMapImageForSelector(
							getApplication(),
							"/transform_to_word_normal.png",
							"/transform_to_word_press.png",
							transformButton,
							R.drawable.btn_transform_voice);
			transformButton.setEnabled(true);
			saveRecorderButton
					.setBackgroundResource(R.drawable.btn_save_record_button);
			saveRecorderButton.setEnabled(true);

		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, String msg) {
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onBeginOfSpeech() {
		}
	};
	/**
	 * Only prints whether the recognizer account login in onCreate succeeded. Nothing in this
	 * class waits on that outcome.
	 */
	public SpeechListener loginListener = new SpeechListener() {

		@Override
		public void onData(byte[] arg0) {
		}

		@Override
		public void onCompleted(SpeechError arg0) {
			if (arg0 != null) {

				System.out.println("讯飞 登录失败！！！");
			} else {
				System.out.println("讯飞 登录成功！！！");
			}
		}

		@Override
		public void onEvent(int arg0, Bundle arg1) {
		}
	};

	private SkinImageView transformButton;
	private TextView transformText;
	private RelativeLayout editactionbar;
	private ImageView imageviewtitle;
	private EditText beizhu_edit;
	private ImageView button_line;
	private ImageView rotato_record_bg;
	private ImageView dissmissDialog;

	@Override
	protected void onCreate(Bundle arg0) {
		// The no-title window feature is requested before super.onCreate and setContentView,
		// because window features must be set before content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(arg0);

		this.setContentView(R.layout.edit);
		ScreenManager.getScreenManager().pushActivity(this);

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		mUserType = getIntent().getIntExtra("type", -1);
		if (mUserType == -1) {// 如果没有指定类型，则使用当前类型
			mUserType = EventUtils.getInstance().getType();
		}
		// Snapshots the opening type so that later moves can be detected, and undone by the move
		// button.
		mStartUserType = mUserType;
		wjapp = (WeijiApplication) getApplication();
		dbManager = DBManager.getInstance();
		// Created before any attachment can arrive. Each newly added file path goes here so that
		// backdialog can delete it on discard.
		addDeleteList = new ArrayList<String>();
		// The order matters here. GetintentFlage sets new_or_old and noweventid, which
		// findViewByIds needs to load the reminder and choose the title. initDate then fills the
		// views that findViewByIds created.
		GetintentFlage(this.getIntent());
		findViewByIds();
		edit_list.clear();
		initDate();
		// Puts the cursor after any text that initDate loaded.
		CharSequence info = edit_item_content_eit.getText();
		edit_item_content_eit.setSelection(info.length());

		// Logs in to the speech service and creates the recognizer that writeaudio uses later.
		SpeechUser.getUser().login(this, null, null,
				"appid=" + Constant.XUNFEI_APP_ID, loginListener);
		mSpeech = SpeechRecognizer.createRecognizer(this);
		// The receiver registered here is unregistered in onDestroy.
		registScreenOnOffReceiver();
	}

	private boolean mIsFirstIn = true;

	@Override
	public void onResume() {
		System.out.println("===================");
		super.onResume();
		MobclickAgent.onResume(this);
		if (mIsFirstIn) {
			mIsFirstIn = false;
		}
		// ScreenOnOffReceiver resets ProcessManager.isStarted when the screen turns off. This flag
		// selects which startSecurity overload runs on resume.
		if (!ProcessManager.isStarted) {
			ProcessManager.getInctance().startSecurity(this,
					ProcessManager.isStarted);
		} else {
			ProcessManager.getInctance().startSecurity(this);
		}
		// Redraws the attachment list, because results from other screens may have changed
		// edit_list.
		edit_adapter.notifyDataSetChanged();
	}

	@Override
	protected void onStop() {
		// Tells ProcessManager the screen is leaving the foreground before the stop is passed on.
		ProcessManager.getInctance().setIsForeground();
		super.onStop();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
		// Pauses both playback paths of the shared player, the MediaPlayer and the PCM playback
		// thread, so attachments stop playing when the screen is left.
		EditPlayRecorder mEditPlayRecorder=EditPlayRecorder.getInstance();
		if(mEditPlayRecorder.getMediaPlayer()!=null)
		{
			mEditPlayRecorder.pause();
		}
		if(mEditPlayRecorder.getPlayAudioThread()!=null)
		{
			mEditPlayRecorder.pauseForPcm();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Copies the launch extras into fields. contxt, image and ad may be null; later code checks
	 * image and ad for null.
	 */
	private void GetintentFlage(Intent intent) {
		new_or_old = intent.getStringExtra("editcreat");// 是新建还是编辑的记事
		noweventid = intent.getIntExtra("eventid", -1);// 传过来的文本的event的id
		textContent = intent.getStringExtra("contxt");// 传过来的文本
		imagecontent = intent.getStringExtra("image");
		adiou = intent.getStringExtra("ad");
		// A top extra of 2 means pinned, and the default is 1. istopchange keeps the opening value
		// so that backoperate can tell whether pinning changed.
		istop = intent.getIntExtra("top", 1) == 2 ? true : false;
		istopchange = istop;

	}

	private void initDate() {
		// New note: a row is inserted right away. Its title is a prefix plus the weekday name from
		// week_reminds plus the current time as MM/dd HH:mm. The row is then looked up by the same
		// -1 value passed to the insert to get its id and order id.
		if (new_or_old.equals("newevent")) { // new events
			int nowtimeenvnt = -1;
			long currentTime = System.currentTimeMillis();
			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm",
					Locale.getDefault());
			DBManager dbManager = DBManager.getInstance();
			String[] weeks = getResources().getStringArray(R.array.week_reminds);

			// time.weekDay indexes week_reminds directly, so that array must follow
			// android.text.format.Time's weekday order, which starts at 0 for Sunday.
			Time time = new Time();
			time.set(currentTime);
			time.normalize(true);
			dbManager
					.insertwj_events(mUserType, "综合记事 — " + weeks[time.weekDay]
							+ " " + formatter.format(currentTime) + " ", "",
							"", 0, 0, 0, 0, 0, 0, 0, nowtimeenvnt);
			// The placeholder title, also sent to the reminder editor as eventname.
			textContent = "综合记事";
			noweventid = dbManager.querywj_eventsId_Time(nowtimeenvnt);
			noeeventordid = dbManager.querywj_eventsOrderid_Time(nowtimeenvnt);

		} else if (new_or_old.equals("calendarevent")) {// 从日历过来的加入时间
			int nowtimeenvnt = -1;
			long currentTime = System.currentTimeMillis();
			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm",
					Locale.getDefault());
			DBManager dbManager = DBManager.getInstance();
			String[] weeks = getResources().getStringArray(R.array.week_reminds);

			Time time = new Time();
			time.set(currentTime);
			time.normalize(true);
			dbManager
					.insertwj_events(mUserType, "提醒记事 — " + weeks[time.weekDay]
							+ " " + formatter.format(currentTime) + " ", "",
							"", 0, 0, 0, 0, 0, 0, 0, nowtimeenvnt);
			textContent = "提醒记事";
			noweventid = dbManager.querywj_eventsId_Time(nowtimeenvnt);
			// The date extra must be three integers joined by '-' (year, month, day). Any other
			// number of parts leaves the note without a reminder, and a non-numeric part makes
			// parseInt throw.
			String timeString = getIntent().getStringExtra("date");
			if (null != timeString && !timeString.equals("")) {
				String[] times = timeString.split("-");
				if (times.length == 3) {
					mtimebin = new TimeBin();
					Calendar cal = Calendar.getInstance();

					int year = Integer.parseInt(times[0]);
					int month = Integer.parseInt(times[1]);
					int day = Integer.parseInt(times[2]);

					mtimebin.setYear(year);
					mtimebin.setMouth(month);
					mtimebin.setDay(day);
					cal.get(Calendar.HOUR_OF_DAY);

					// Hours and minute of -1 make tixingContent show the date only. The reminder
					// row is stored at once for the new event id.
					mtimebin.setHours(-1);
					mtimebin.setMinute(-1);
					mtimebin.setEventId(noweventid);
					dbManager.insertE_Remid(mtimebin.getEventId(), mtimebin,
							System.currentTimeMillis());
					tixingContent(mtimebin);
					edit_item_remidlinear.setVisibility(View.VISIBLE);
					edit_item_remid_text.setText(remind);
				}
			}

			noeeventordid = dbManager.querywj_eventsOrderid_Time(nowtimeenvnt);
		} else {
			noeeventordid = dbManager.queryOrderIdByEventId(noweventid);
			if (noweventid != -1) {
				edit_item_content_eit.setText(textContent);
				// Keeps the stored remark so that ischangeremark can compare the edited field
				// against it.
				beizustrcontent= dbManager.queryE_Reserve(noweventid);
				if(!TextUtils.isEmpty(beizustrcontent)){
					beizhu_edit.setVisibility(View.VISIBLE);
					beizhu_edit.setText(beizustrcontent);
				}
				if (remind.equals("") || remind==null || remind==""){
					edit_item_remidlinear.findViewById(R.id.remind_icon).setVisibility(View.GONE);
				}else {
					// The reminder row appears only when tixingContent, run earlier from
					// findViewByIds, found an active reminder.
					if(isshowtixing){
						edit_item_remidlinear.setVisibility(View.VISIBLE);
						edit_item_remid_text.setText(remind);
						edit_remarksimgbtn.setSelected(true);
					}
				}
				if (adiou == null || adiou.equals("") || adiou == "") {

				} else {
					// Each entry is split on '#'. An mp3 entry uses only its path. Other entries
					// use path, duration and text, and a missing text field falls back to an empty
					// string. Nothing is added for an entry if none of its fields is an existing
					// file.
					String[] adionstr = adiou.split(";");
					for (int i = 0; i < adionstr.length; i++) {

						EditModel edremark = null;
						String[] adionstrs = adionstr[i].split("#");
						for (int j = 0; j < adionstrs.length; j++) {
							if (Util.isFile(adionstrs[j])) {// 文件不存在的时候什么都不显示
								if (adionstrs[0].contains(".mp3")) {
									edremark = new EditModel(4,
											adionstrs[0]);
								} else {
									try {
										edremark = new EditModel(
												4,
												adionstrs[0],
												Util.formatStringToInt(adionstrs[1]),
												adionstrs[2]);
									} catch (ArrayIndexOutOfBoundsException e) {
										edremark = new EditModel(
												4,
												adionstrs[0],
												Util.formatStringToInt(adionstrs[1]),
												"");
									}
								}
								edit_list.add(edremark);
							}
						}
					}
				}
				if (imagecontent == null || imagecontent.equals("") || imagecontent == "") {

				} else {
					// An image is listed only if its file still exists on disk.
					String[] imagstr = imagecontent.split(";");
					for (int i = 0; i < imagstr.length; i++) {
						if (Util.isFile(imagstr[i])) {
							EditModel edimg = new EditModel(
									5, imagstr[i]);
							edit_list.add(edimg);
						}
					}
				}

			} 
		}
		// The adapter wraps edit_list itself, so later adds and removes show after
		// notifyDataSetChanged.
		edit_adapter = new EditAdapter(this, edit_list);
		edit_listview.setAdapter(edit_adapter);
	}

	private String remind = "";

	/**
	 * Formats t into the remind string and sets isshowtixing. A year of -1 means there is no
	 * reminder. Hours above 0 add the time with the minute zero-padded: hour 9 and minute 5 give
	 * the date followed by '  9:05'. Hours of 0 or -1 give the date alone.
	 */
	public void tixingContent(TimeBin t) {

		String GMinute = "";
		if (t.getYear() != -1) {
			if (t.getHours() > 0) {
				if (t.getMinute() < 10) {
					GMinute = "0" + t.getMinute();
				} else {
					GMinute = t.getMinute() + "";
				}

				remind = t.getYear() + "-" + t.getMouth() + "-" + t.getDay()
						+ "  " + t.getHours() + ":" + GMinute;

			} else {
				remind = t.getYear() + "-" + t.getMouth() + "-" + t.getDay();
			}

			if (t.getActive() == TimeBin.ACTIVE_YES) {
				isshowtixing = true;
			} else {
				isshowtixing = false;
			}
		} else {
			isshowtixing = false;
		}

	}

	/**
	 * Loads the stored reminder first. Then inflates the list header that holds the body, remark
	 * and reminder rows, wires click handlers and skins, and attaches the header to the list.
	 */
	private void findViewByIds() {
		mtimebin = new TimeBin();
		DBManager.getInstance().queryReindsByEventId(noweventid, mtimebin);
		tixingContent(mtimebin);
		// With no stored reminder, the default is today at the next whole hour, minute 0. At 23:xx
		// the hour becomes 24 and wraps to 0, but the day does not advance.
		if (mtimebin.getYear() == -1) {
			Calendar cal = Calendar.getInstance();
			
			mtimebin.setYear(cal.get(Calendar.YEAR));
			mtimebin.setMouth(cal.get(Calendar.MONTH)+1);
			mtimebin.setDay(cal.get(Calendar.DAY_OF_MONTH));
			int h = cal.get(Calendar.HOUR_OF_DAY)+1;
			if (h>23)h =0 ;
			mtimebin.setHours(h);
			mtimebin.setMinute(0);
		}

		View headerView = this.getLayoutInflater().inflate(R.layout.listview_head, null);
		mButtonBar = (RelativeLayout) findViewById(R.id.relativity);
		imageviewtitle = (ImageView) findViewById(R.id.imageviewtitle);
		
		edit_item_remidlinear = (RelativeLayout) headerView.findViewById(R.id.edit_item_remidlinear);
		beizhu_edit = (EditText) headerView.findViewById(R.id.editremark);
		// Both edit fields take their text size from SkinUtils, based on their current size
		// converted to dp.
		beizhu_edit.setTextSize(SkinUtils.getInstance().getTextSize(
				(Util.px2dip(wjapp, beizhu_edit.getTextSize()))));

		mTypeView = (ImageButton) headerView.findViewById(R.id.event_type_id);
		mTypeView.setOnClickListener(this);
        
		edit_more = ( ImageView) findViewById(R.id.edit_more);
		edit_more.setOnClickListener(this);
		
		tool_beizhu = (ImageView) findViewById(R.id.tool_beizhu);
		tool_yuying =(ImageView) findViewById(R.id.tool_yuying);
		tool_xiangce =(ImageView) findViewById(R.id.tool_xiangce);
		
		tool_beizhu.setOnClickListener(this);
		tool_yuying.setOnClickListener(this);
		tool_xiangce.setOnClickListener(this);
		edit_item_remid_text = (TextView) headerView.findViewById(R.id.edit_item_remid_text);
		edit_listview = (ListView) findViewById(R.id.editlistview);
		edit_remarksimgbtn = (ImageView) findViewById(R.id.edit_remarksimgbtn);
		edit_remarksimgbtn.setOnClickListener(this);

		// Only general new notes get the skinned title image. Notes started from the calendar hide
		// it.
		if (new_or_old.equals(ZHONGHE_CREATE)) {
			SkinUtils.getInstance().setBitMapImage(
					"/zonghejishi.png", imageviewtitle, R.drawable.zonghejishi);
		} else if( new_or_old.equals(CALENDAR_CREATE)) {
		    imageviewtitle.setVisibility(View.GONE);
		}
		
		editactionbar = (RelativeLayout) findViewById(R.id.editactionbar);
		SkinUtils.getInstance().setBitMapBackGround(editactionbar);
		edit_cancle = (SkinImageView) findViewById(R.id.edit_cancle);
		SkinUtils.getInstance().setBitMapImageForSelector(getApplication(),
				"/editback.png", "/editback_down.png", edit_cancle,
				R.drawable.btn_selector_edit_back);
		edit_cancle.setOnClickListener(this);
		edit_finsh = (SkinImageView) findViewById(R.id.edit_finsh);
		SkinUtils.getInstance().setBitMapImageForSelector(getApplication(),
				"/editfinsh.png", "/editfinsh_down.png", edit_finsh,
				R.drawable.btn_selector_edit_finsh);
		edit_finsh.setOnClickListener(this);

		// The header is added here, before initDate calls setAdapter. Older ListView versions
		// accept headers only before an adapter is set.
		edit_listview.addHeaderView(headerView);
		edit_item_content_eit = (EditText) headerView
				.findViewById(R.id.edit_item_content_eit);
		edit_item_content_eit.requestFocus();		
		edit_item_content_eit.setTextSize(SkinUtils.getInstance()
				.getTextSize(Util.px2dip(wjapp, edit_item_content_eit.getTextSize())));
		edit_item_content_eit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			    // For new notes, any non-empty text counts as a change. An existing note counts as
			    // changed only when the trimmed text differs from the trimmed original. Once set,
			    // the flags stay set until setflage clears them.
			    editTextchange =   s.toString().trim(); 
			    
			    String ss = edit_item_content_eit.getText().toString();
			    if (new_or_old.equals(ZHONGHE_CREATE) || new_or_old.equals(CALENDAR_CREATE)) {
                    if (ss != null && !ss.equals("")) {
                        isrevise_text = true;
                        wjapp.setIsrevise(true);
                    }
                }
			    else if (!editTextchange.equals(textContent.trim()) ) {
		            isrevise_text = true;
		            wjapp.setIsrevise(true);
		        }
			    
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		edit_item_content_eit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

	}

    private ImageView tool_beizhu;
    private ImageView tool_yuying;
    private ImageView tool_xiangce;

	/**
	 * Switches the note to the other type. When the PREFENCE_IS_TOAST preference is true, the
	 * switch happens directly. Otherwise a confirmation dialog with a do-not-ask-again checkbox
	 * appears, and its OK button performs the switch and stores the checkbox state.
	 */
	private void showMoveDialog() {

		final SharedPreferences preferences = getApplicationContext()
				.getSharedPreferences(Constant.PREFENCE_NAME,
						Context.MODE_PRIVATE);
		final EventUtils eUtils = EventUtils.getInstance();
		
		if (preferences.getBoolean(Constant.PREFENCE_IS_TOAST, false)) {
			if (eUtils.getSwitchType() == 1) {
				MobclickAgent
						.onEvent(getApplicationContext(), "MoveEvent", "我的记事");
			} else {
				MobclickAgent
						.onEvent(getApplicationContext(), "MoveEvent", "我的待办");
			}

			// getSwitchTypeByCurrtType returns the other type. Only types 1 and 2 update the
			// header icon.
			mUserType = EventUtils.getInstance().getSwitchTypeByCurrtType(
					mUserType);
			switch (mUserType) {
			case 1:
				mUserType = 1;
				mTypeView.setImageResource(R.drawable.bt_eidt_popwin_type_jishi);
				break;
			case 2:
				mUserType = 2;
				mTypeView.setImageResource(R.drawable.bt_eidt_popwin_type_daiban);
				break;
			default:
				break;
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// setContentView is called after show, because an AlertDialog installs its own layout
			// when it is first shown.
			final Dialog dialog = builder.create();
			View moveDialogLayout = LayoutInflater.from(this).inflate(R.layout.move_file_layout, null);
			final ImageView checkBox = (ImageView) moveDialogLayout
					.findViewById(R.id.no_toast_checkbox);
			TextView moveText = (TextView) moveDialogLayout
					.findViewById(R.id.move_text);
			if (mUserType == 1) {
				moveText.setText(R.string.move_to_recent);
			} else {
				moveText.setText(R.string.move_to_forever);
			}
			ImageView imagemoveicon = (ImageView) moveDialogLayout
					.findViewById(R.id.imagemoveicon);
			SkinUtils.getInstance().setBitMapImage("/ic_move_normal_icon.png",
					imagemoveicon, R.drawable.ic_move_normal_icon);
			// The checkbox starts from the stored preference, not from the field's initial true.
			mIsShowToastForMove = preferences.getBoolean(Constant.PREFENCE_IS_TOAST, false);
			if (mIsShowToastForMove) {
				SkinUtils.getInstance().setBitMapImage(
						"/ic_checkboxe_select.png", checkBox,
						R.drawable.ic_checkboxe_select);
			} else {
				SkinUtils.getInstance().setBitMapImage(
						"/ic_checkboxe_select_false.png", checkBox,
						R.drawable.ic_checkboxe_select_false);
			}
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mIsShowToastForMove = !mIsShowToastForMove;
					if (mIsShowToastForMove) {
						SkinUtils.getInstance().setBitMapImage(
								"/ic_checkboxe_select.png", checkBox,
								R.drawable.ic_checkboxe_select);
					} else {
						SkinUtils.getInstance().setBitMapImage(
								"/ic_checkboxe_select_false.png", checkBox,
								R.drawable.ic_checkboxe_select_false);
					}
				}
			});
			moveDialogLayout.findViewById(R.id.move_cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			moveDialogLayout.findViewById(R.id.move_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks the move button in the more popup, the popup this dialog is opened
					// from.
					mMoveFielBtn.setSelected(true);
					if (eUtils.getSwitchType() == 1) {
						MobclickAgent.onEvent(getApplicationContext(),
								"MoveEvent", "我的记事");
					} else {
						MobclickAgent.onEvent(getApplicationContext(),
								"MoveEvent", "我的待办");
					}
					mUserType = EventUtils.getInstance().getSwitchTypeByCurrtType(
							mUserType);
					switch (mUserType) {
					case 1:
						mUserType = 1;
						mTypeView.setImageResource(R.drawable.bt_eidt_popwin_type_jishi);
						break;
					case 2:
						mUserType = 2;
						mTypeView.setImageResource(R.drawable.bt_eidt_popwin_type_daiban);
						break;
					default:
						break;
					}
					// Saving the checked state here makes later moves skip this dialog.
					preferences
							.edit()
							.putBoolean(Constant.PREFENCE_IS_TOAST,
									mIsShowToastForMove).commit();
					dialog.dismiss();
				}
			});
			dialog.show();
			dialog.setContentView(moveDialogLayout);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The remark dialog's confirm button. It copies the accepted text into the header's remark
		// field when non-empty, then drops focus and hides the keyboard before closing.
		case R.id.dialog_edit_confirm_button:
			SoundEffect.getInstance().playEffect(EffectType.Pop);
			if (dialogEditStr != "" && !dialogEditStr.equals("")
					&& dialogEditStr != null) {
				beizhu_edit.setVisibility(View.VISIBLE);
				beizhu_edit.setText(dialogEditStr);
				edit_listview.smoothScrollToPosition(0);
			}

			beizhu_edit.setFocusable(false);
			beizhu_edit.setFocusableInTouchMode(false);
			beizhu_edit.clearFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(alert_remark_edit_text.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			dialog.dismiss();
			break;
		// Cancel has three outcomes. With no revision flag, an unchanged type and an unchanged
		// remark, it leaves and deletes the pre-inserted row of a new note. A new note with no
		// attachments, no active reminder, an empty body and an unchanged remark is deleted
		// silently. Any other change asks through backdialog.
		case R.id.edit_cancle: {
			SoundEffect.getInstance().playEffect(EffectType.Pop);
			String textstr = edit_item_content_eit.getText().toString().trim();
			if (!wjapp.isIsrevise() && mUserType == mStartUserType
					&& !ischangeremark()) {
				if (new_or_old.equals("newevent")
						|| new_or_old.equals("calendarevent")) {
					dbManager.deletewj_events(noweventid, noeeventordid,
							EventUtils.getInstance().getType());
				}
				
				finish();
			} else {
				if (((new_or_old.equals("newevent")) || (new_or_old.equals("calendarevent")))
						&& edit_list.size() == 0
						&& !isshowtixing

						&& textstr.length() == 0 && !ischangeremark()) {
					dbManager.deletewj_events(noweventid, noeeventordid,
							EventUtils.getInstance().getType());
					setflage();
					EventUtils.getInstance().dataChange();
					finish();
				} else {
					if ((new_or_old.equals("newevent")) || (new_or_old.equals("calendarevent"))) {
						backtitle = "放弃新建？";
					} 
					backdialog();
				}
			}
			InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm2.hideSoftInputFromWindow(edit_item_content_eit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
		case R.id.edit_finsh:{
			completeEdit();
			break;
		}
		// Opens the reminder editor with the current TimeBin. Its answer returns to
		// onActivityResult under tixingrequestcode.
		case R.id.edit_remarksimgbtn:
			SoundEffect.getInstance().playEffect(EffectType.Pop);
			Intent intentrecommend = new Intent(this, RemindsEditActivity.class);
			mtimebin.setEventId(noweventid);
			intentrecommend.putExtra("eventid", noweventid);
			intentrecommend.putExtra("eventname", textContent);
			intentrecommend.putExtra("cometype", "edit");
			if (null != mtimebin) {
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("tmodel", mtimebin);
				intentrecommend.putExtras(mBundle);
			}
			startActivityForResult(intentrecommend, tixingrequestcode);
			break;
		case R.id.edit_more:
		{
			SoundEffect.getInstance().playEffect(EffectType.Pop);
			//hide keyboard
			InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm2.hideSoftInputFromWindow(edit_item_content_eit.getWindowToken(), 0);
			showMorePopWindow();

			break;
		}
		case R.id.tool_xiangce:
			SoundEffect.getInstance().playEffect(EffectType.Pop);
			toTakePhoto();
			break;	
		// Recording starts only when no AudioRecord is active. showRecordDialog must run first: it
		// sets isRecordThread, which the timer thread checks before waiting, and it creates
		// rotatoImageView, which startRecord uses.
		case R.id.tool_yuying:
			SoundEffect.getInstance().playEffect(EffectType.Pop);
			// A null directory from Util.SNA shows the nosna message instead of recording.
			String pathStr =Util.SNA("radio");  
			if (pathStr!=null) {
			    
				if (audioRecord==null) {
					myRecAudioDir = new File(pathStr);
					record_time = 0;	
					showRecordDialog();
					startThreadTime();
					startRecord();
				}
				if (new_or_old.equals(ZHONGHE_CREATE)) {
					MobclickAgent.onEvent(this, "radiocreate", "综合新建");
				}
				else {
					MobclickAgent.onEvent(this, "radiocreate", "编辑新建");
				}
			}
			else {
				Toast.makeText(this, R.string.nosna, Toast.LENGTH_SHORT).show();
			}
			
			break;
			
		// An empty remark opens the remark dialog. An existing remark becomes editable in place,
		// with the keyboard shown and the cursor at its end.
		case R.id.tool_beizhu:
			SoundEffect.getInstance().playEffect(EffectType.Pop);
			
			String remarknews = beizhu_edit.getText().toString().trim();
			MobclickAgent.onEvent(this, "beizhu", "备注");
			if (TextUtils.isEmpty(remarknews)) {
				createRemarkDialog();
			} else {
				beizhu_edit.setFocusable(true);
				beizhu_edit.setFocusableInTouchMode(true);
				beizhu_edit.requestFocus();
				InputMethodManager inputManager = ( InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(beizhu_edit, 0);
				Editable ea = beizhu_edit.getText();
				beizhu_edit.setSelection(ea.length());
			}
			break;
		// Only flips istop and marks the note revised. backoperate compares istop with istopchange
		// on save.
		case R.id.edit_topimgbtn:
		    SoundEffect.getInstance().playEffect(EffectType.Pop);
			istop = !istop;
			wjapp.setIsrevise(true);
			mTopImgBtn.setSelected(istop);
			break;
		case R.id.edit_shareimgbtn:
            SoundEffect.getInstance().playEffect(EffectType.Pop);
			MobclickAgent.onEvent(this, "share", "编辑分享");
			showShareDialog();
			moreWindow.dismiss();
			break;
		// If the type already differs from the opening type, this restores EventUtils' current
		// type and unselects the button. Otherwise it asks to move.
		case R.id.edit_move_file:
            SoundEffect.getInstance().playEffect(EffectType.Pop);
			if (mStartUserType != mUserType) {
				mUserType = EventUtils.getInstance().getType();
				mMoveFielBtn.setSelected(false);
				switch (mUserType) {
				case 1:
					mUserType = 1;
					mTypeView.setImageResource(R.drawable.bt_eidt_popwin_type_jishi);
					break;
				case 2:
					mUserType = 2;
					mTypeView.setImageResource(R.drawable.bt_eidt_popwin_type_daiban);
					break;
				default:
					break;
				}
			}else{
				showMoveDialog();
			}
			
			break;
		case R.id.tool_shouxie:
            SoundEffect.getInstance().playEffect(EffectType.Pop);
			toOpenDraw(true);
			moreWindow.dismiss();
			break;
		case R.id.tool_paozhao:
			ProcessManager.getInctance().setGoto(true);
            SoundEffect.getInstance().playEffect(EffectType.Pop);
			toPickPhoto();
			moreWindow.dismiss();
			break;
		// Appends the clipboard text after Util.replaceBlank processes it. An empty result or any
		// exception shows clip_no_content.
		case R.id.tool_paste:
            SoundEffect.getInstance().playEffect(EffectType.Pop);
			try {
				final String ClipText = Util.replaceBlank(paste());
				if (!ClipText.equals("")) {
					edit_item_content_eit.setText(edit_item_content_eit.getText()
							.toString() + ClipText);
					edit_listview.smoothScrollToPosition(0);
				} else {
					Toast.makeText(this, R.string.clip_no_content, 1500).show();
				}
			} catch (Exception e) {
				Toast.makeText(this, R.string.clip_no_content, 1500).show();
			}
			moreWindow.dismiss();
			break;
		// Stops recording and sends the saved PCM file to the recognizer. The file is read whole,
		// cut into 1280-byte chunks, and written by writeaudio on a background thread. Saving
		// stays disabled until the recognizer reports a final result or an error.
		case R.id.transform_button: {// 保存 并转换
			SoundEffect.getInstance().playEffect(EffectType.Pop);
			isStopradio = false;
			stopRecord();
			isRecordPause = true;
			wjapp.setIsrevise(true);
			isRecordThread = false;
			wjapp.setIsrevise_aduio(true);
			setBreathAnimationEnable(false);
			
			stop_mic_recorder_button.setVisibility(View.GONE);
			button_line.setVisibility(View.GONE);
			rotatoImageView.setVisibility(View.GONE);
			dissmissDialog.setVisibility(View.GONE);
			saveRecorderButton.setVisibility(View.VISIBLE);
			transformButton.setVisibility(View.VISIBLE);
			if (null != rotatoImageView && null != mAphlaView) {
				rotatoImageView.setVisibility(View.GONE);
				mAphlaView.setVisibility(View.GONE);
			}
			transformButton.setVisibility(View.GONE);// 转换为文字
			transformText.setVisibility(View.VISIBLE);
			transformText.setText("正在转换...");
			SkinUtils.getInstance().setBitMapImage(
					"/exchange_img.png", rotato_record_bg,
					R.drawable.exchange_img);
			transformToWordText.setVisibility(View.VISIBLE);
			transformToWordText.setText("");
			saveRecorderButton.setBackgroundResource(R.drawable.save_recorder_no_use);
			saveRecorderButton.setEnabled(false);
			// myRecAudioFile was set by the writer thread when recording began. An unreadable file
			// yields null data, which gives zero chunks.
			byte[] data = readFileFromPhone(myRecAudioFile.getAbsolutePath());
			ArrayList<byte[]> buffers = splitBuffer(data, data == null ? 0 : data.length, 1280);
			writeaudio(buffers);
			break;
		}
		// Stops recording and keeps the clip at once: clearRecorder adds it to edit_list. The
		// dialog's buttons are then reset to their recording layout.
		case R.id.stop:
			SoundEffect.getInstance().playEffect(EffectType.Pop);
			//停止录音
			isStopradio = false;
			stopRecord();
			isRecordPause = true;
			wjapp.setIsrevise(true);
			isRecordThread = false;
			wjapp.setIsrevise_aduio(true);
			setBreathAnimationEnable(false);
			stop_mic_recorder_button.setVisibility(View.GONE);
			button_line.setVisibility(View.GONE);
			rotatoImageView.setVisibility(View.GONE);
			dissmissDialog.setVisibility(View.GONE);
			saveRecorderButton.setVisibility(View.VISIBLE);
			transformButton.setVisibility(View.VISIBLE);
			//保存音频文件
			mDialog.dismiss();
			clearRecorder();
			stop_mic_recorder_button.setVisibility(View.VISIBLE);
			dissmissDialog.setVisibility(View.VISIBLE);
			saveRecorderButton.setVisibility(View.GONE);
			transformToWordText.setVisibility(View.GONE);
			transformButton.setVisibility(View.GONE);// 转换为文字
			isStopradio = false;
			break;
		// Keeps the clip together with any recognized text still in transformToWordText, which
		// clearRecorder reads.
		case R.id.save_recorder:// 保存
			mDialog.dismiss();
			clearRecorder();
			stop_mic_recorder_button.setVisibility(View.VISIBLE);
			dissmissDialog.setVisibility(View.VISIBLE);
			saveRecorderButton.setVisibility(View.GONE);
			transformToWordText.setVisibility(View.GONE);
			transformButton.setVisibility(View.GONE);// 转换为文字
			isStopradio = false;
			break;
		case R.id.event_type_id:
			showTypePopwindow(mTypeView);
			break;
		default:
			
			break;
		}

		
		
		// Runs after every click, so a tap anywhere in the editor pauses attachment playback.
		EditPlayRecorder mEditPlayRecorder=EditPlayRecorder.getInstance();
		if(mEditPlayRecorder.getMediaPlayer()!=null)
		{
			mEditPlayRecorder.pause();
		}
		if(mEditPlayRecorder.getPlayAudioThread()!=null)
		{
			mEditPlayRecorder.pauseForPcm();
		}
	
	}



	/**
	 * Saves and closes. It deletes audio files the adapter marked as removed, then either deletes
	 * an empty note's row or saves through backoperate. Afterwards it clears the revision flags,
	 * notifies EventUtils, broadcasts the calendar refresh and finishes.
	 */
	private void completeEdit() {
		SoundEffect.getInstance().playEffect(EffectType.Pop);
		// 编辑完成
		if (!edit_adapter.getDelteadiou().equals("")) {
			util = new Util();
			String[] d_a = edit_adapter.getDelteadiou().split(";");
			for (int i = 0; i < d_a.length; i++) {
				deletefile = new File(d_a[i]);
				util.deleteFile(deletefile);
			}
		}
		if (!deldeteimages.equals("")) {
			util = new Util();
			String[] d_i = deldeteimages.split(";");
			for (int i = 0; i < d_i.length; i++) {
				deletefile = new File(d_i[i]);
				int pos = d_i[i].lastIndexOf("/");
				if (pos < 0) {
					continue;
				}
				int start = (pos - 12) < 0 ? 0 : (pos - 12);
			    int end = (pos - 11) < 0 ? 0 : (pos - 11);
				
				
				String comImgName = d_i[i].substring(start, pos);
				String oriImgName = d_i[i].substring(end, pos);
				
			}
		}

		String textstrs = edit_item_content_eit.getText().toString().trim();
		// Empty means no attachments, no active reminder, a blank trimmed body and an unchanged
		// remark.
		if (edit_list.size() == 0 && !isshowtixing
				&& textstrs.length() == 0&&!ischangeremark()) {
			dbManager.deletewj_events(noweventid, noeeventordid,
					EventUtils.getInstance().getType());
			
		}else{
			backoperate();
		}
		setflage();
		EventUtils.getInstance().dataChange();
		sendBroadcast(new Intent("claender_view_refresh"));// 刷新calendar
		finish();
	}

	/**
	 * SDK 11 and later use android.content.ClipboardManager; older versions use the android.text
	 * one. The caller catches any exception thrown here.
	 */
	private String paste() {
		String s;
		if (Build.VERSION.SDK_INT >= 11) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			s = clipboard.getText().toString().trim();
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			s = clipboard.getText().toString().trim();
		}
		return s;
	}

	/**
	 * Stores the new intent so that later getIntent calls read it. Nothing on screen is reloaded.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	/**
	 * Every result is first forwarded to the share dialog, if one exists. Then the reminder,
	 * image-deletion and attachment results are handled, with the first two distinguished by
	 * result code under the same request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mShowSharedialog != null) {
			mShowSharedialog.onActivityResult(requestCode, resultCode, data);
		}
		if (requestCode == tixingrequestcode && resultCode == EventUtils.TiXingId) {
			// The reminder editor returns the edited TimeBin. tixingContent decides whether the
			// reminder row shows and whether saving sets the alarm.
			mtimebin = (TimeBin) data.getSerializableExtra("timebin");
			tixingContent(mtimebin);
			if (isshowtixing) {
				edit_item_remidlinear.setVisibility(View.VISIBLE);
				edit_item_remid_text.setText(remind);
				edit_remarksimgbtn.setSelected(true);
			} else {
				edit_remarksimgbtn.setSelected(false);
			}
		}
		if (requestCode == tixingrequestcode && resultCode == EventUtils.ShowImgId) {
			// For each deleted path, removes the first item in edit_list with the same content.
			// deldeteimages keeps the list for completeEdit.
			deldeteimages = data.getStringExtra("deleteimgs");
			if (!deldeteimages.equals("")) {
				String[] d_i = deldeteimages.split(";");
				for (int i = 0; i < d_i.length; i++) {
					for (int j = 0; j < edit_list.size(); j++) {
						String strurl = edit_list.get(j).getContent();
						if (strurl.equals(d_i[i])) {
							edit_list.remove(j);
							break;
						}
					}
				}
				edit_adapter.notifyDataSetChanged();
			}
		}
		// Any result carrying REQUEST_DELETE_CODE unselects the reminder button, whatever the
		// request code.
		if (resultCode == RemindsEditActivity.REQUEST_DELETE_CODE && edit_remarksimgbtn != null) {
			edit_remarksimgbtn.setSelected(false);
			isshowtixing = false; // deleted: saving must not re-arm it
		}
		switch (requestCode) {
		case EventUtils.REQUEST_COD_TAKE_PHOTO:// 拍照
			// The camera reports success through issucceed. The file path was fixed in
			// camerSaveFile by toTakePhoto before launch. The path is queued in addDeleteList so
			// that a discard removes the photo.
			if (resultCode == EventUtils.resultCode_COD_TAKE_PHOTO) {
				boolean istype = data.getBooleanExtra("issucceed", false);
				if (istype) {
					if (new_or_old.equals(ZHONGHE_CREATE)) {
						MobclickAgent.onEvent(this, "REQUEST_COD_TAKE_PHOTO", "综合新建");
					} else {
						MobclickAgent.onEvent(this, "REQUEST_COD_TAKE_PHOTO", "编辑");
					}
					EditModel edimg = new EditModel(5, camerSaveFile);
					edit_list.add(edimg);
					addDeleteList.add(camerSaveFile);
					wjapp.setIsrevise(true);
					wjapp.setIsrevise_img(true);
					edit_adapter.notifyDataSetChanged();
					edit_listview.smoothScrollToPosition(edit_list.size());
				}
			}
			break;
		case EventUtils.REQUEST_COD_PICK_PHOTO:// 从相册选择
			if (resultCode == RESULT_OK) {
				// Resolves the picked image's file path through the MediaStore DATA column. Picked
				// files are not added to addDeleteList, so a discard leaves them in place.
				Uri selectedImage = data.getData();
				String[] filePathColumns = { MediaStore.Images.Media.DATA };
				Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePathColumns[0]);
				String picturePath = c.getString(columnIndex);
				c.close();
				// crtTime keeps the first 8 digits of the millisecond time, so 1234567890123
				// becomes 12345678.
				currentTime = System.currentTimeMillis();
				crtTime = currentTime + "";
				crtTime = crtTime.substring(0, 8);
				EditModel edimg = new EditModel(5, picturePath);
				edit_list.add(edimg);
				if (new_or_old.equals(ZHONGHE_CREATE)) {
					MobclickAgent.onEvent(this, "Images", "综合新建");
				} else {
					MobclickAgent.onEvent(this, "Images", "编辑");
				}
				wjapp.setIsrevise(true);
				wjapp.setIsrevise_img(true);
				edit_adapter.notifyDataSetChanged();
				edit_listview.smoothScrollToPosition(edit_list.size());
			}
			break;
		case EventUtils.REQUEST_COD_SHOUXIE:// 手写/涂鸦
			if (resultCode == RESULT_OK) {
				currentTime = System.currentTimeMillis();
				crtTime = currentTime + "";
				crtTime = crtTime.substring(0, 8);
				// The drawing screen may return a handwriting file, a doodle file, or both. Each
				// non-null path becomes an image item and is queued for deletion on discard.
				String file_shouxie = data.getStringExtra("shouxie");
				data.getStringExtra("SAVE_SHOUXIE_NAME");
				if (file_shouxie != null) {
					// An 8-digit string is at most 99999999, so parseInt fits it in an int.
					newTime = Integer.parseInt(crtTime);
					EditModel edimg = new EditModel(5, file_shouxie);
					edit_list.add(edimg);
					addDeleteList.add(file_shouxie);
				}
				String file_tuya = data.getStringExtra("tuya");
				data.getStringExtra("SAVE_TUYA_NAME");
				if (file_tuya != null) {
					newTime = Integer.parseInt(crtTime);
					EditModel edimg = new EditModel(5, file_tuya);
					edit_list.add(edimg);
					addDeleteList.add(file_tuya);
				}
				if (new_or_old.equals(ZHONGHE_CREATE)) {
					MobclickAgent.onEvent(this, "tuya", "综合新建");
				} else {
					MobclickAgent.onEvent(this, "tuya", "编辑");
				}
				wjapp.setIsrevise(true);
				wjapp.setIsrevise_img(true);
				edit_adapter.notifyDataSetChanged();
				edit_listview.smoothScrollToPosition(edit_list.size());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a timestamped .jpg path in the images directory and opens CameraActivity to write to
	 * it. The path stays in camerSaveFile for the result handler.
	 */
	private void toTakePhoto() {
		try {
			String pathStr = Util.SNA("images");
			if (pathStr == null) {
				Toast.makeText(this, R.string.nosna, Toast.LENGTH_SHORT).show();
			} else {
				String localTempImgFileName = Util.DateFormat(new Date(System.currentTimeMillis())) + ".jpg";
				camerSaveFile = pathStr + "/" + localTempImgFileName;
				Intent intent = new Intent();
				intent.setClass(this, CameraActivity.class);
				intent.putExtra("file", camerSaveFile);
				intent.putExtra("type", true);
				startActivityForResult(intent, EventUtils.REQUEST_COD_TAKE_PHOTO);
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.nofindcatalogue, Toast.LENGTH_LONG).show();
		}
	}

	private void toPickPhoto() {
		Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(picture, EventUtils.REQUEST_COD_PICK_PHOTO);
	}

	/**
	 * Opens WriteActivity when the images directory is available. The type flag is passed through,
	 * and the result arrives as REQUEST_COD_SHOUXIE.
	 */
	public void toOpenDraw(boolean type) {
		String pathStr = Util.SNA("images");
		if (pathStr != null) {
			Intent intent_shouxie = new Intent();
			intent_shouxie.putExtra("EVENT_ID", 1);
			intent_shouxie.putExtra("type", type);
			intent_shouxie.setClass(this, WriteActivity.class);
			startActivityForResult(intent_shouxie, EventUtils.REQUEST_COD_SHOUXIE);
		} else {
			Toast.makeText(this, R.string.nosna, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Writes each changed part to the database: type, audio list, image list, remark, body,
	 * reminder and pinning. Each step runs only under its own flag, so the action that changed the
	 * data must set that flag. setflage clears all flags afterwards.
	 */
	public void backoperate() {
		// A changed type is written with the other type from getSwitchTypeByCurrtType and the
		// note's current order id.
		if (mUserType != mStartUserType) {
			dbManager.updateTypeForEvent(
					noweventid,
					mUserType,
					EventUtils.getInstance().getSwitchTypeByCurrtType(
							mUserType), dbManager.queryOrderIdByEventId(noweventid));
		}
		
		// Rebuilds the audio string in the same format initDate parses, ending each entry with
		// ';'. With no items at all, an empty string is stored.
		if (wjapp.isIsrevise_aduio()) {
			if (edit_list.size() > 0) {
				for (int i = 0; i < edit_list.size(); i++) {
					if (edit_list.get(i).getType() == 4) {
						String RTW = "";
						if (edit_list.get(i).getRecorderToWord() != null) {
							RTW = edit_list.get(i).getRecorderToWord();
						}
						if (edit_list.get(i).getContent().contains(".mp3")) {
							new_cre_adio += edit_list.get(i).getContent() + ";";
						} else {
							new_cre_adio += edit_list.get(i).getContent() + "#"
									+ edit_list.get(i).getPlayTForPcm() + "#" + RTW
									+ ";";
						}
					}
					dbManager.updatewj_eventsAdudiofile(new_cre_adio,
							noweventid);
				}
			} else {
				dbManager.updatewj_eventsAdudiofile("", noweventid);
			}
		}
		// Images are stored as content paths joined by ';', each followed by a trailing ';'.
		if (wjapp.isIsrevise_img()) {
			for (int i = 0; i < edit_list.size(); i++) {
				if (edit_list.get(i).getType() == 5) {
					new_cre_img += edit_list.get(i).getContent()
							+ ";";
				}
			}
			dbManager.updatewj_eventsImagefile(new_cre_img, noweventid);
		}
		// An empty stored remark means no remark row exists yet, so the remark is inserted;
		// otherwise it is updated.
		if(ischangeremark()){
			String remarknew = beizhu_edit.getText().toString().trim();
			if (TextUtils.isEmpty(beizustrcontent)) {
				dbManager.insertReserve(remarknew, 0, noweventid);
			} else {
				dbManager.updateReserve(remarknew, noweventid);
			}
		}
		if (isrevise_text) {
			MobclickAgent.onEvent(this, "editchangecontent", "编辑修改内容");
			dbManager.updatewj_eventsContents(editTextchange, noweventid);
		}
		// With an active reminder, the row is stored and the alarm set. Otherwise the alarm for
		// mtimebin is cleared and the event's reminders are closed.
		if(wjapp.isIsrevise_remid()){
			if(isshowtixing){
				MobclickAgent.onEvent(this, "remark", "添加提醒");
				dbManager.insertE_Remid(noweventid,mtimebin,System.currentTimeMillis());
				Util.sendAlarm(getApplicationContext(), mtimebin);
			}else{
				MobclickAgent.onEvent(this, "NuRemark", "取消提醒");
				Util.clearAlarmForEvent(getApplicationContext(), mtimebin);
				DBManager.getInstance().closeReminds(noweventid);
			}
		}
		// Reloads this type's events, finds this note (index 0 if it is missing) and counts
		// pinned, unfinished notes. Pinning moves the note to the front. Unpinning reinserts it at
		// topCount - 1, counted while it was still pinned. With three pinned notes including this
		// one, it goes to index 2, the end of the pinned block.
		if(istop!=istopchange){
			DBManager dbManager=DBManager.getInstance();
			List<EventModel> eventList=new ArrayList<EventModel>();
			eventList.addAll(dbManager.querywj_eventsForEdit(mUserType, 0));
			int currtPositon =getCurrtPositon(eventList,noweventid); 
			int topCount= getTopCount(eventList);
	        EventModel model = eventList.get(currtPositon);
	        if(istop){
		    	MobclickAgent.onEvent(this, "Top", "编辑置顶");
	        	model.setE_isimport(2);
	        	eventList.remove(model);
	        	eventList.add(0, model);
	        	DBManager.getInstance().updataEventToTop(currtPositon, eventList,0);
	        }else{
	        	MobclickAgent.onEvent(this, "NuTop", "编辑取消置顶");
	        	model.setE_isimport(1);
	        	eventList.remove(model);
	        	eventList.add(topCount-1, model);
	        	DBManager.getInstance().updataEventToTop(topCount-1, eventList,1);
	        }
		}
	}

	/**
	 * Returns the index whose id matches, or 0 when none matches.
	 */
	private int getCurrtPositon(List<EventModel> list,int id){
		for(int i=0;i<list.size();i++){
			if(list.get(i).getId()==id){
				return i;
			}
		}
		return 0;
	}

	/**
	 * Counts notes that are pinned (E_isimport 2) and not finished (E_isover 0).
	 */
	private int getTopCount(List<EventModel> list){
		int pos=0;
		for(EventModel model:list){
			if(model.getE_isimport()==2 && model.getE_isover()==0){
				pos++;
			}
		}
		return pos;
	}
	
	/**
	 * 
     * 方法说明：创建一个录音对象
     */
    private void creatAudioRecord() {
	    // 获取音频文件最小缓存区大小
	    bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
	            channelConfig, audioFormat);
	    // 根据音频文件缓存区大小创建一个AudioRecord对象
	    audioRecord = new AudioRecord(audioSource, sampleRateInHz,
	    		channelConfig, audioFormat, bufferSizeInBytes);
    }
  /**
   * 
   * @Title: startRecord 
   * @Description: 开始录音
   * @return: void
   */
  public void startRecord() {
	  // A new AudioRecord is created for every recording, because stopRecord releases the old one
	  // and sets the field to null.
	  creatAudioRecord();
	  // isRecordPause is cleared before notifyThread_recordtime, so the woken timer thread finds
	  // it false and starts counting.
	  isRecordPause = false;
	  audioRecord.startRecording();
	  // 让录音状态为true
	  isRecord = true;
	  
	  // 开启音频文件写入线程
	  new Thread(new AudioRecordThread()).start();
	  notifyThread_recordtime();
	  rotatoImageView.startRotato();
  }

  
  /**
   * A drop-down under the type icon that offers to-do (type 2) or note (type 1). The choice only
   * changes mUserType and the icon until the note is saved.
   */
  private void showTypePopwindow(View view){
	  
	  // get a menu view 
      View contentView = getLayoutInflater().inflate(R.layout.list_menu, null); 
      // create the popup window
      final PopupWindow popupWindow = new PopupWindow(contentView,
              LayoutParams.WRAP_CONTENT,
              LayoutParams.WRAP_CONTENT);
      // menu 
      contentView.findViewById(R.id.edit_popwin_daiban).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              mUserType = 2;
              mTypeView.setImageResource(R.drawable.bt_eidt_popwin_type_daiban);
              popupWindow.dismiss();
          }
      });
      contentView.findViewById(R.id.edit_popwin_jishi).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              mUserType = 1;
              mTypeView.setImageResource(R.drawable.bt_eidt_popwin_type_jishi);
              popupWindow.dismiss();
          }
      });

      // The background drawable, together with focusable and outside-touchable, lets a tap outside
      // close the popup and lets Back dismiss it.
      popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_menu_bg));
      popupWindow.setFocusable(true);
      popupWindow.setOutsideTouchable(true);
      popupWindow.update();
      popupWindow.showAsDropDown(view);
  }
	/**
	 * Inflates the more menu again on each call and binds its buttons to onClick. mTopImgBtn and
	 * mMoveFielBtn then point to the newest popup's views.
	 */
	private void showMorePopWindow() {
		more = this.getLayoutInflater().inflate(R.layout.edit_more, null);
		moreWindow = new PopupWindow(more, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		mTopImgBtn = (ImageView) more.findViewById(R.id.edit_topimgbtn);
		mShareImageBtn = (ImageView) more.findViewById(R.id.edit_shareimgbtn);
		mMoveFielBtn = (ImageView) more.findViewById(R.id.edit_move_file);
		mShouXie = (ImageView) more.findViewById(R.id.tool_shouxie);
		mPaiZhao = (ImageView) more.findViewById(R.id.tool_paozhao);
		mPaste = (ImageView) more.findViewById(R.id.tool_paste);
		
		mTopImgBtn.setSelected(istop);
		mTopImgBtn.setOnClickListener(this);
		mShareImageBtn.setOnClickListener(this);
		mMoveFielBtn.setOnClickListener(this);
		mShouXie.setOnClickListener(this);
		mPaiZhao.setOnClickListener(this);
		mPaste.setOnClickListener(this);
		
		moreWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_menu_bg));
		moreWindow.setFocusable(true);
		moreWindow.setOutsideTouchable(true);
		moreWindow.update();
		// Placed at the bottom right, lifted by the button bar's measured height plus 2 pixels so
		// it sits above the bar.
		moreWindow.showAtLocation(edit_more, Gravity.BOTTOM | Gravity.RIGHT, 3, mButtonBar.getMeasuredHeight() + 2);
	}

	/**
	 * Runs on the recording thread. It opens a new timestamp-named .pcm file, adds its path to
	 * list_record_path, and copies raw samples into it until stopRecord clears isRecord. Reads
	 * that return ERROR_INVALID_OPERATION are skipped.
	 */
	private void writeDateTOFile() {

		// new一个byte数组用来存一些字节数据，大小为缓冲区大小
		byte[] audiodata = new byte[bufferSizeInBytes];
		// Keeps a local reference, because stopRecord sets the field to null while this loop may
		// still be running.
		AudioRecord recorder = audioRecord;

		FileOutputStream fos = null;
		try {
			// 建立一个可存取字节的文件
			String mMinute1 =Util.DateFormat(new Date(System.currentTimeMillis()));
			// clearRecorder rebuilds the same path from fileName, so this must be the file just
			// recorded.
			fileName = mMinute1;
			myRecAudioFile = new File(myRecAudioDir,fileName + ".pcm");
			list_record_path.add(myRecAudioFile.getPath());
			if (myRecAudioFile.exists()) {
				myRecAudioFile.delete();
			}
			fos = new FileOutputStream(myRecAudioFile);// 建立一个可存取字节的文件
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// 使用一个while循环来不断读取音频数据
		while (isRecord == true) {
			// 从bufferSize中读取音频数据到byte数组audiodata中
			int readsize = recorder
					.read(audiodata, 0, bufferSizeInBytes);
			// 如果读取未出错
			if (AudioRecord.ERROR_INVALID_OPERATION != readsize) {
				try {
					// 向文件中写音频数据
					fos.write(audiodata, 0, readsize);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		try {
			// 关闭写入流
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
    /**
     * 
     * 方法说明：注册锁屏广播监听者
     */
    private void registScreenOnOffReceiver() {
    	// Watches screen on and off broadcasts until onDestroy unregisters the receiver.
    	mScreenOnOffReceiver = new ScreenOnOffReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		this.registerReceiver(mScreenOnOffReceiver, filter);
    }
    
	/**
	 * 方法说明：录音线程
	 */
	class AudioRecordThread implements Runnable {
	    @Override
	    public void run() {
	    	writeDateTOFile();
	    }
	   
	}
	 /**
     * 屏幕开锁处理事件
     */
    class ScreenOnOffReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		// Screen off resets ProcessManager.isStarted, which onResume reads. Screen on changes
		// nothing.
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			ProcessManager.isStarted = false;
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
		}
	}
	}


    private Dialog mDialog;

	private File myRecAudioFile;
	private File fileDir;
	private File myRecAudioDir;
	private AudioRecord audioRecord;
	private String fileName;
	private int audioSource = MediaRecorder.AudioSource.MIC;
	/**
	 * Records 16000 Hz, 16-bit PCM. writeaudio tells the recognizer the same 16000 sample rate, so
	 * the two values must match.
	 */
	private static int sampleRateInHz = 16000;// 频率
    private static int channelConfig = 2;// 声道
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;// 编码
    private int bufferSizeInBytes = 0;
	/**
	 * Volatile because the UI thread writes it and the recording thread reads it in its loop.
	 */
	private volatile boolean isRecord = false;
	private boolean istop = false;
	private boolean istopchange = false;
	private boolean isrevise_text = false;
    private Util util;
    private FileInputStream readPcmFis;

	/**
	 * Runs on the main thread. The timer thread posts message 89 every second to refresh the time
	 * label. The stop button stays disabled until at least one second has been recorded.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// 更新view
				rotatoImageView.invalidate();
				break;
			case 89:
				if (record_time < 1) {
					stop_mic_recorder_button.setEnabled(false);
				} else {
					stop_mic_recorder_button
							.setEnabled(true);
				}
				String s = Util.formatLongToTimeStr(record_time);
				recording_time.setText(s);
				break;
			}
		}
	};
	private String camerSaveFile;
	private String crtTime;
	private long currentTime;

	private List<String> addDeleteList;
	// 放弃修改时 删除新加入的文件

	protected static int newTime =0;
	/**
	 * Accumulators that backoperate appends to. They start empty once per activity instance.
	 */
	private String new_cre_img = "";
	private String new_cre_adio = "";
	private String beizustrcontent;
	private File deletefile;

	/**
	 * Reads the whole file into a buffer sized by available(). On any exception it closes the
	 * stream and returns the buffer as it stands, which is null if allocation never happened.
	 */
	public byte[] readFileFromPhone(String fileName) {
	    byte[] buffer = null;
	    try {
            File f = new File(fileName);
	        readPcmFis = new FileInputStream(f);
	        buffer = new byte[readPcmFis.available()];
	        readPcmFis.read(buffer);
	        readPcmFis.close();
	          
	    } catch(Exception e) {
	        e.printStackTrace();
	        if (readPcmFis != null) {
	            try {
	                readPcmFis.close();
	            } catch (IOException e1) {
	                e1.printStackTrace();
	            }
	        }
	    }
	    return buffer;
	}
	
	/**
	 * Cuts the first length bytes into chunks of spsize, with the last chunk holding the rest.
	 * length 3000 with spsize 1280 gives chunks of 1280, 1280 and 440. A non-positive size, a null
	 * buffer or a length beyond the buffer gives an empty list.
	 */
	public ArrayList<byte []> splitBuffer(byte[] buffer, int length, int spsize) {
	    ArrayList<byte[]> array = new ArrayList<byte[]>();
	    if (spsize <= 0 || length <= 0 || buffer == null || buffer.length < length) {
	        return array;
	    }
	    int size = 0;
	    while (size < length) {
	        int left = length - size;
	        if (spsize < left) {
	            byte[] sdata = new byte[spsize];
	            System.arraycopy(buffer, size, sdata, 0, spsize);
	            array.add(sdata);
	            size += spsize;
	        } else {
	            byte[] sdata = new byte[left];
	            System.arraycopy(buffer, size, sdata, 0, left);
	            array.add(sdata);
	            size += left;
	        }
	    }
	    return array;
	}
	/**
	 * On a new thread, sets the recognizer's domain, language, audio source, sample rate and
	 * end-of-speech parameters, then starts listening. It writes each chunk with a 40 ms pause
	 * between them and stops listening, after which results arrive in mRecognizerListener.
	 */
	public void writeaudio(final ArrayList<byte []> buffers) {
	    new Thread(new Runnable() {
	    @Override
	    public void run() {
	            mSpeech.setParameter("domain", "iat");
	            mSpeech.setParameter("language", "zh_cn");
	            mSpeech.setParameter("audio_source", "-1");
	            mSpeech.setParameter("sample_rate", "16000");
	            mSpeech.setParameter("vad_eos","30000");
	        mSpeech.startListening(mRecognizerListener);
	        for (int i = 0; i < buffers.size(); i++) {
	            try {mSpeech.writeAudio(
	                buffers.get(i), 
	                0, 
	                buffers.get(i).length);
	                Thread.sleep(40);
	            }
	            catch (InterruptedException e) {
	                e.printStackTrace();
	            }
	        }
	        mSpeech.stopListening();
	    }
	    }).start();
	}
    /**
     * Turns the recorded PCM file into a type 4 item carrying record_time and any recognized text,
     * prefixed with '录音文字：'. The item is inserted at radionum, the count of type 3 items; with
     * none, the clip goes to the top. The file is queued for deletion on discard, and
     * list_record_path is emptied.
     */
    private void clearRecorder() {
    	fileDir = new File(Util.SNA("radio"));
    	if (!fileDir.exists()) {fileDir.mkdirs();}
        long currentTime = System.currentTimeMillis();
        String crtTime = currentTime + "";
        crtTime = crtTime.substring(0, 8);
        EditModel edremark;
        int radionum =0;
        
        for (int i = 0; i < edit_list.size(); i++) {
			if (edit_list.get(i).getType()==3) {radionum= radionum+1;}
		}
        String tt="";
        if (transformToWordText!=null&&!transformToWordText.getText().toString().equals("")) {
    			tt="录音文字："+transformToWordText.getText().toString();
		}
        		
        edremark = new EditModel(110,4, fileDir + "/" + fileName + ".pcm",
    	      		record_time,tt);
        
    	edit_list.add(radionum, edremark);
    	addDeleteList.add(fileDir + "/" + fileName + ".pcm");
    	edit_adapter.notifyDataSetChanged();
        edit_listview.smoothScrollToPosition(radionum);
		list_record_path.clear();
    }
    
    /**
     * The null check lets this run more than once; backdialog and the back key also call it
     * directly after finish. It clears the shared revision flags so that the next edit screen
     * starts unmodified.
     */
    @Override
    protected void onDestroy() {
        if (mScreenOnOffReceiver != null) {
            unregisterReceiver(mScreenOnOffReceiver);
            mScreenOnOffReceiver = null;
        }
        super.onDestroy();
        setflage();
        isRecordThread = false;
        isStopradio = false;
        ScreenManager.getScreenManager().popActivity(this);
    }
    
	/**
	 * 方法说明：录音时长的显示及按键的更新
	 */
	private void startThreadTime() {
		// Posts 89 once, then loops. It returns once isRecordThread is false and waits on lockTime
		// while isRecordPause is true. Otherwise it sleeps one second, increments record_time and
		// posts 89 again.
		thread_recordtime = new Thread() {

			@Override
			public void run() {

				handler.sendEmptyMessage(89);
				while (true) {
					// 检查线程是否应该暂停
					if (isRecordThread) {
						if (isRecordPause) {
							waitRecord();
						}
					} else {
						return;
					}

					SystemClock.sleep(1000);
					record_time++;
					handler.sendEmptyMessage(89);
				}

			}

			private void waitRecord() {
				synchronized (lockTime) {
					try {
						if (isRecordPause) lockTime.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		if (!thread_recordtime.isAlive()) {
			thread_recordtime.start();
		}
	}


	
	/**
	 * Wakes the timer thread waiting in waitRecord. The lock must be held to call notifyAll.
	 */
	private void notifyThread_recordtime() {
		synchronized (lockTime) {
			lockTime.notifyAll();
		}
	}
	
	/**
	 * 方法说明：编辑remark弹出框的设计
	 */
	 @SuppressWarnings("deprecation")
	private void createRemarkDialog() {
		 // Shows the remark input dialog. Its confirm button routes to onClick under
		 // dialog_edit_confirm_button; its cancel button only hides the keyboard and closes the
		 // dialog.
		 dialog = new Dialog(this,R.style.mydialog);
		 dialog.show();
		 dialog.setContentView(R.layout.add_remark_dialog);
		 alert_remark_edit_text = (EditText)dialog.findViewById(R.id.dialog_remark_edit_text);
		 ImageButton alert_edit_dialog_btn_ok = (ImageButton)dialog.findViewById(R.id.dialog_edit_confirm_button);//确定按键
		 ImageButton alert_edit_dialog_btn_cancel = (ImageButton)dialog.findViewById(R.id.dialog_edit_cancel_button);//取消按钮
		 alert_edit_dialog_btn_ok.setOnClickListener(this);
		 alert_edit_dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beizhu_edit.setFocusable(false);
				beizhu_edit.setFocusableInTouchMode(false);
				beizhu_edit.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(alert_remark_edit_text.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				SoundEffect.getInstance().playEffect(EffectType.Pop);
				dialog.dismiss();
			}
		 });
		 alert_remark_edit_text.addTextChangedListener(new TextWatcher() {
             
             @Override  
             public void onTextChanged(CharSequence s, int start, int before, int count) {  
                 // Input over 200 characters shows a notice and leaves dialogEditStr at the last
                 // value within the limit.
                 if (s.length() > 200) {  
                     Toast.makeText(EditActivity.this, "备注最多200字", Toast.LENGTH_SHORT).show();
                 } else {  
                 	dialogEditStr = s.toString().trim();
                 } 

             }  
             @Override  
             public void beforeTextChanged(CharSequence s, int start, int count,  
                     int after) {  
            	 // Any keystroke marks the note revised, even if the text ends up unchanged.
            	 wjapp.setIsrevise(true);
             }  
             @Override  
             public void afterTextChanged(Editable s) {  
            
             }  
         });  
		 
		 //调出软键盘
	     final Timer timer = new Timer();    
	        // After 300 ms, toggles the soft keyboard so it opens over the newly shown dialog,
	        // then cancels this one-shot timer.
	        timer.schedule(new TimerTask() {    
	            public void run() {    
	                 InputMethodManager inputManager =   
	                     (InputMethodManager)EditActivity.this.getSystemService(INPUT_METHOD_SERVICE);    
	              inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
	              timer.cancel();
	            }    
	       
	        }, 300);
		
		

	}
	/**
	 * On Back with nothing changed, a new note's row is deleted and listeners are notified. An
	 * empty new note is deleted with playback stopped. Any other change is saved through
	 * completeEdit rather than confirmed. Every path ends in super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			String  textstr = edit_item_content_eit.getText().toString().trim();
			  if (!wjapp.isIsrevise() && !ischangeremark() && mUserType==mStartUserType ) {
					if (new_or_old.equals("newevent") || new_or_old.equals("calendarevent")) {
						dbManager.deletewj_events(noweventid, noeeventordid,EventUtils.getInstance().getType());
					}
					EventUtils.getInstance().dataChange();
				} else {
						if (((new_or_old.equals("newevent")) || (new_or_old
								.equals("calendarevent")))
								&& edit_list.size() == 0
								&& !isshowtixing
								&& textstr.length() == 0 && !ischangeremark()) {
							dbManager.deletewj_events(noweventid, noeeventordid,EventUtils.getInstance().getType());
							setflage();	
							EventUtils.getInstance().dataChange();
							Constant.isStopPlayForPcm=false;
							EditPlayRecorder.getInstance().stopMusic();
							EditPlayRecorder.getInstance().stop();
							finish();
							this.onDestroy();
							break;
						}
						if ((new_or_old.equals("newevent")) || (new_or_old.equals("calendarevent"))) {
							backtitle = "放弃新建？";
						}
						completeEdit();
						break;
					}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Clears every revision flag, including those on the shared application object that other
	 * screens can read.
	 */
	public void setflage() {

			wjapp.setIsrevise(false);
			wjapp.setIsrevise_aduio(false);
			wjapp.setIsrevise_img(false);
			isrevise_text=false;
			wjapp.setIsrevise_remid(false);
	}


	/**
	 * Shares the trimmed body together with every image and audio item as file URIs. The dialog is
	 * kept in mShowSharedialog so that onActivityResult can forward results to it.
	 */
	private void showShareDialog() {
	    mShowSharedialog = new ShowShareDialog(this);
	    String sharecontent = edit_item_content_eit.getText().toString().trim();
	    ArrayList<Uri> imageUris = new ArrayList<Uri>();
	    for (int i = 0; i < edit_list.size(); i++) {
	        if (edit_list.get(i).getType() == 5 || edit_list.get(i).getType() == 4) {
	            String imagepath=edit_list.get(i).getContent();
	            File file = new File(imagepath);
	            Uri uri = Uri.fromFile(file);
	            imageUris.add(uri);
	        }
	    }
	    mShowSharedialog.setShareUri(imageUris);
	    mShowSharedialog.showShareDialog(this, sharecontent);
	}
	

	/**
	 * Confirming deletes every file added in this session, deletes the row of a new note, and
	 * closes the screen. Cancelling only closes the dialog and keeps editing.
	 */
	protected void backdialog() { // 放弃修改确认框
		AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this);
		builder.setMessage(backtitle);
		builder.setTitle("提示");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				util = new Util();
				if (addDeleteList.size() > 0) {
					for (int i = 0; i < addDeleteList.size(); i++) {
						deletefile = new File(addDeleteList.get(i));
						util.deleteFile(deletefile);

					}
				}
				if (new_or_old.equals("newevent")
						|| new_or_old.equals("calendarevent")) {
					dbManager.deletewj_events(noweventid, noeeventordid,EventUtils.getInstance().getType());
				}
				dialog.dismiss();
				finish();
				EditActivity.this.onDestroy();
			}
		});

		builder.create().show();
	}

	
	/**
	 * Compares the trimmed remark field with the stored remark, where empty and null both mean no
	 * remark. A difference returns true and also sets the application revision flag.
	 */
	public boolean ischangeremark(){
		boolean isChange =false;
		String remarknew =beizhu_edit.getText().toString().trim() ;
		if(TextUtils.isEmpty(beizustrcontent)){
			if(TextUtils.isEmpty(remarknew)){
				
			}else{
				wjapp.setIsrevise(true);
				isChange=true;
			}
		}else if(!beizustrcontent.equals(remarknew)){
			wjapp.setIsrevise(true);
			isChange=true;
		}
		
		return isChange;
		
	}

	

	/**
	 * Does nothing when no recorder exists, so the stop buttons and the dismiss listener can all
	 * call it. isRecord is cleared first so that the writer loop ends.
	 */
	private void stopRecord() {
	    if (audioRecord != null) {
	    	rotatoImageView.stopRotato();
	    	//停止录音，回收AudioRecord对象，释放资源
	        isRecord = false;
	        audioRecord.stop();
	        audioRecord.release();
	        audioRecord = null;
	 
	    }
	}
	
	/**
	 * Builds the recording dialog and binds its buttons to onClick. It sets isRecordThread before
	 * the timer thread starts, and it starts the breathing animation on the alpha view.
	 */
	private void showRecordDialog(){
        isRecordThread = true;
        new AlertDialog.Builder(this);
        View record_layout = LayoutInflater.from(this).inflate(
                R.layout.record_main, null);
	        mAphlaView = (ImageView) record_layout.findViewById(R.id.recorder_alpha);  
	        rotatoImageView = (RotatoImageView) record_layout
	                .findViewById(R.id.rotato_view);
	        stop_mic_recorder_button = (ImageButton)record_layout.findViewById(R.id.stop);
	        stop_mic_recorder_button.setOnClickListener(this);
	        button_line=(ImageView)record_layout.findViewById(R.id.record_button_line);
	        recording_time = (TextView) record_layout
	                .findViewById(R.id.record_time);
	        rotato_record_bg=(ImageView)record_layout.findViewById(R.id.rotato_record_bg);
	        dissmissDialog= (ImageView)record_layout.findViewById(R.id.recoder_dissmissdialog);
	        saveRecorderButton=(ImageButton)record_layout.findViewById(R.id.save_recorder);
	        saveRecorderButton.setOnClickListener(this);
	       
	        transformToWordText = (EditText)record_layout.findViewById(R.id.transform_voice_edit);
	        transformButton=(SkinImageView)record_layout.findViewById(R.id.transform_button);
	        transformButton.setOnClickListener(this);
	        transformText=(TextView)record_layout.findViewById(R.id.transform_text);
	        SkinUtils.getInstance().setTransformTextColor(transformText);
	        SkinUtils.getInstance().setBitMapImage(
	        		"/record_bg.png", rotato_record_bg,
	        		R.drawable.record_bg);
	        SkinUtils.getInstance().setBitMapImageForSelector(getApplication(),
	        		"/transform_to_word_normal.png", "/transform_to_word_press.png", transformButton,
	        		R.drawable.btn_transform_voice);
	        util=new Util();
	        dissmissDialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
	        mDialog = new Dialog(this, R.style.dialog);
	        mDialog.setCanceledOnTouchOutside(false);
	        // Closing the dialog, whether by the close icon or after saving, stops recording and
	        // deletes any files still in list_record_path. It also stops the timer thread and the
	        // animation.
	        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					stopRecord();
					if (!isStopradio&&list_record_path.size()>0) {
						for (int i = 0; i < list_record_path.size(); i++) {
							File adoiufile = new File(list_record_path.get(i));
							util.deleteFile(adoiufile);
						}
					}
					list_record_path.clear();
					isRecordThread = false;
					setBreathAnimationEnable(false);
					isStopradio = false;
				}
			});
	        setBreathAnimationEnable(true);
	        mDialog.show();
	        mDialog.setContentView(record_layout);
	    }
	/**
	 * 
	 * @Title: setBreathAnimationEnable 
	 * @Description: 设置呼吸动画是否开启
	 * @param flag
	 * @return: void
	 */
	private void setBreathAnimationEnable(boolean flag) {
		// false clears the animation and sets alpha 225 on ImageView's 0 to 255 scale. true starts
		// an endless breathing animation lasting 3200 ms per cycle.
		if (mAphlaView != null) {
			mAphlaView.clearAnimation();
			if (!flag) {
				mAphlaView.setAlpha(225);
			}else{
				BreathingAnimation animation = new BreathingAnimation(mAphlaView);
				animation.setDuration(3200L);
				animation.setRepeatCount(Animation.INFINITE);
				mAphlaView.startAnimation(animation);
			}
		}
	}
	
}
