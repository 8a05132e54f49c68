/*
 * Drives the bottom input toolbar of the note list: typing a quick note, opening a menu of
 * creation tools, and recording voice notes as raw 16 kHz mono 16-bit PCM files that can be fed to
 * a speech recognizer to get text. Recording starts from a long press on the empty edit field, a
 * rightward drag of the toolbar past a threshold, or the record buttons, which open a Dialog
 * instead of the inline recorder panel. startRecord creates an AudioRecord, a writer thread
 * streams it to a file listed in list_record_path, and a timer thread ticks record_time through
 * the handler; stopRecord releases the recorder under lockAudio, which ends both loops. Saving
 * inserts an event row through DBManager whose attachment string carries the file path and
 * duration, then CreatedItemTask animates the new list row. Boolean flags such as isStopradio,
 * mIsScrollRecorder and mCurrtRecorderType are shared by touch handlers, click handlers and
 * dismiss listeners, so the order in which those paths set and read them matters.
 */
package com.evbevan.weiji.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.evbevan.weiji.R;
import com.evbevan.weiji.animation.BottomAnimation;
import com.evbevan.weiji.animation.BreathingAnimation;
import com.evbevan.weiji.animation.NewAnimation;
import com.evbevan.weiji.animation.NewAnimationEveryTop;
import com.evbevan.weiji.animation.RecorderAnimation;
import com.evbevan.weiji.animation.newAnimationAllTop;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.fragment.CameraActivity;
import com.evbevan.weiji.fragment.EditActivity;
import com.evbevan.weiji.fragment.FragmentChangeActivity;
import com.evbevan.weiji.tool.Constant;
import com.evbevan.weiji.tool.EffectType;
import com.evbevan.weiji.tool.EventUtils;
import com.evbevan.weiji.tool.EventUtils.CreateEventListener;
import com.evbevan.weiji.tool.JsonParser;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.tool.SoundEffect;
import com.evbevan.weiji.tool.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Handles clicks and touches on its own views, and is registered with EventUtils both to hear of
 * events created elsewhere (newEvent) and to be told to shut the recorder down (closeRecorder).
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class BottomToolView implements OnClickListener, OnTouchListener ,CreateEventListener, EventUtils.CloseRecorderLisenler {
	// Ids of the six creation tools in the bottom menu; setBottomToolListView looks up each one
	// and routes its clicks to onClick, so every id here must exist in that menu view or the
	// lookup returns null.
	private static final int[] ID_LIST_VIEW = new int[] {R.id.tool_zhonghe, R.id.tool_paizhao, R.id.tool_xiangce,
		R.id.tool_yuyin, R.id.tool_shouxie, R.id.tool_paste};
	private FragmentChangeActivity mContext = null;
	private EventUtils mEventUtils;
	// 当前的类型
	private static final int TYPE_RECORDER_DIALOG = 1;
	// mCurrtRecorderType holds TYPE_RECORDER_DIALOG when a long press started the recording,
	// TYPE_RECORDER_DROG when a toolbar drag did, and START_RECORDER_NULL when idle; while it is
	// TYPE_RECORDER_DROG, onTouch ignores further toolbar touches.
	private static final int TYPE_RECORDER_DROG = 2;
	private static final int START_RECORDER_NULL = 3;
	// Starts idle, so the edit field's release and move handlers do nothing until a long press or
	// drag has started a recording.
	private int mCurrtRecorderType = START_RECORDER_NULL;
	// Tracks which recorder UI was last built, not the gesture: TYPE_RECORDER_DROG once
	// initRecorderView has bound the inline panel's views, 1 after showRecordDialog;
	// initRecorderView rebinds the panel only when the value is not TYPE_RECORDER_DROG.
	private int mCurrtTypeRecorder = 0;
	private LayoutInflater mInflater = null;
	private View mView = null;
	private EditText mAddEText = null;// 导入EditText
	private SkinImageView mMoreMenuButton = null;
	private SkinImageView mMoreButton = null;

	private RelativeLayout mToolBar = null;
	private View mRecorderGroundView = null;// 录客按钮背景
	private View mRecorderButtonGroup = null;// 录客的预览和停止按钮
	private ImageView mAphlaView = null; // 透明动画背景
	private ImageView mRecorderLED = null; // 录客按钮状态小灯
	// Reported by isRecoderIng; set when a long press or a drag past the threshold starts
	// recording and cleared on the edit field's ACTION_UP.
	private boolean mIsRecorder = false; // 是否开始录客
	private View mMengbanView = null; // 蒙板

	// Raw X of the finger at ACTION_DOWN on the toolbar; every move is measured from it, and it is
	// reset to 0 on release.
	private int mStartPointX = 0; // 滑动初始点的X值

	// The timer thread keeps looping while this is true; stopRecord clears it, so the thread exits
	// after finishing its current one-second sleep.
	private boolean isRecordThread = false; // 是否记录线程运行的标识，true 表示运行，fals停止运行
	// When true, the timer thread blocks on lockTime at the top of its next loop; startRecord
	// clears it and notifies lockTime so counting resumes.
	private boolean isRecordPause = true; // 是否需要停止线程工作，true 表示停止，false 表示继续
	// Seconds counted by the timer thread; written on that thread and read on the handler's thread
	// for display and by the save paths for the stored duration.
	private int record_time = 0; // 记录时间多少
	// Monitor for the timer thread's wait and notifyThread_recordtime's notifyAll; both sides
	// check isRecordPause under it.
	private Object lockTime = new Object();
	// Guards audioRecord between the writer thread's read call and stopRecord's stop and release,
	// so the recorder is never released in the middle of a read.
	private final Object lockAudio = new Object();
	// startThreadTime only builds a new thread while this is null; stop, dismiss and cancel paths
	// null it so the next recording gets a fresh timer thread.
	private Thread thread_recordtime;// 记录时间的线程

	private ImageButton saveRecorderButton;
	private ImageButton button_stop;
	private ImageButton quicklyRecoder;
	// False only for a recording opened from the menu by quickForRecoder; while false,
	// animationReply skips the toolbar spring-back animation and then sets it back to true.
	private boolean mIsScrollRecorder = true;
	// Every PCM file path created by writeDateTOFile; cancel paths delete each listed file, while
	// save paths clear the list first so the saved file survives.
	private List<String> list_record_path = new ArrayList<String>();
	private boolean isDragButton = false;
	// True once the current recording has been saved; the dialog dismiss listener, the panel close
	// button and closeRecorder delete recorded files only while it is false.
	private boolean isStopradio = false;

	// Makes the SwipeCommit sound play once per drag; reset on each ACTION_DOWN and release.
	private boolean issound = false;
	private EventListView mEventListView;
	private View mRecorderViewBackground; //录音是的背景图
	private ImageView mRecorderCancelView; //录音滑动是取消转文字
	private ImageView mRecorderCenterView; //录音滑动是中心图片
	private View mRecorderRotatoGroup; //中心的转动动画
	private RotatoImageView rotatoImageView;//转动的view
	private ImageButton mDissmissDialog; //关闭录音
	public File myMp3;
	public File myRecAudioDir;

	// Set when a long press starts recording; while set, the next ACTION_DOWN on the edit field
	// re-runs initRecorderView.
	private boolean isshowrecorder = false;
	private boolean isThanTens = false;

	private View mBottomListView = null;
	// Whether the creation menu is expanded; the more-menu button, the mask and edit-field touches
	// collapse it when set.
	private boolean mIsShowMenu = false;
	// Natural height of the menu, measured once in setBottomToolListView and passed to every
	// BottomAnimation as the animated extent.
	private int mBottomHeight = 0;//底边菜单的高度
	private int mInvoidPositionForShort = 0;
	// Drag distance in pixels, from 140dp through EventUtils.Dp2Px, that the toolbar must travel
	// right before recording starts; it is also the position the toolbar is pinned at while
	// recording.
	private int mInvoidPositionForLong = 0;
	// Set by the writer thread when each recording starts, from Util.DateFormat of the current
	// time; the save paths rebuild the stored file path from it.
	private String fileName; //文件的名字
	// The PCM file of the latest recording; the transform paths read it back to feed the
	// recognizer.
	private File myRecAudioFile;
	private int mStartY = 0; //滑动y抽的距离
	// Non-null only between startRecord and stopRecord; the record buttons check it so a tap
	// during a recording does not start a second one.
	private AudioRecord audioRecord;
	// 录音参数
	private static int sampleRateInHz = 16000;
	// 16000 Hz, mono, 16-bit PCM: this matches the sample_rate of 16000 that writeaudio passes to
	// the recognizer, so saved files are fed back without conversion.
	private static int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;


	private int audioSource = MediaRecorder.AudioSource.MIC;

	private SpeechRecognizer mSpeech;//语音识别对象
	// Minimum buffer size reported by AudioRecord.getMinBufferSize for the format above; the
	// writer thread reads this many bytes per call.
	private int bufferSizeInBytes = 0; // 缓冲区大小
	// Loop condition of the writer thread; set by startRecord before the thread starts and cleared
	// by stopRecord under lockAudio.
	private boolean isRecord = false;// 设置正在录制的状态
	
	
	byte[] buffer = new byte[1280];
	
	// Held in a field so the catch block in readFileFromPhone can close the stream when reading
	// fails.
	private FileInputStream readPcmFis;
	
	
	private WindowManager mWindowManager;
	// True while the edit field is empty; the long-press handler starts a recording only when it
	// is true, so typed text blocks voice recording.
	private boolean isShowRecordView = true;

	// Each flag makes the skin text size get applied once to its kind of animated row label,
	// head_tipsTextView3 for this one and head_tipsTextView2 for the next.
	private boolean textSizeIsChanged = false;
	private boolean textSizeIsChanged1 = false;
	
	// Fields ending in One belong to the recorder Dialog built by showRecordDialog; the same-named
	// fields without it belong to the inline panel built by initRecorderView.
	private ImageButton button_stop_one;
	private MediaPlayer mMediaPlayer;
	private ImageButton dissmissDialog;
	private SkinImageView transformButtonOne;
	private ImageButton saveRecorderButtonOne;
	private EditText transformToWordTextOne;
	private TextView transformText;
	private TextView transformTextOne;
	// Recorder dialog; whether it is showing decides which UI the recognizer callbacks, save and
	// reset paths act on, with the dialog checked before the inline panel.
	private Dialog mDialog;
	private TextView record_time_textview;
	private ImageView rotato_record_bg;
	private SkinImageView transformButton;
	private EditText transformToWordText;
	private Util util;
	// Receives recognition results for whichever recorder UI is showing, the dialog taking
	// precedence over the inline panel; results can arrive in several parts, each parsed by
	// JsonParser.parseIatResult and appended to the text already shown.
	public  RecognizerListener mRecognizerListener = new RecognizerListener() {
		
		@Override
		public void onVolumeChanged(int volume) {

		}
		
		@Override
		public void onResult(RecognizerResult result, boolean isLast) {

			// If neither the dialog nor the panel is showing, results are dropped.
			if ((mDialog != null && mDialog.isShowing())) {

				// Only the final part marks conversion finished and re-enables the save button
				// that the transform paths disabled.
				if(isLast){
					transformButtonOne.setVisibility(View.GONE);
					transformTextOne.setText("转换完成!");
					saveRecorderButtonOne.setBackgroundResource(R.drawable.btn_save_record_button);
					saveRecorderButtonOne.setEnabled(true);
				}
				
				// Appending is why the transform paths clear the text box before each run;
				// otherwise a second run would add to the first run's text.
				transformToWordTextOne.setText(transformToWordTextOne.getText().toString()+JsonParser.parseIatResult(result.getResultString()));
			} else if( mRecorderGroundView != null && mRecorderGroundView.isShown()){
				if(isLast){
					transformButton.setVisibility(View.GONE);
					transformText.setVisibility(View.VISIBLE);
					transformText.setText("转换完成!");
					saveRecorderButton.setBackgroundResource(R.drawable.btn_save_record_button);
					saveRecorderButton.setEnabled(true);
				}
				transformToWordText.setText(transformToWordText.getText().toString()+JsonParser.parseIatResult(result.getResultString()));
			}
		}
		
		@Override
		public void onEvent(int eventType, int arg1, int arg2, String msg) {
			

		}
		
		// Either way the save button is re-enabled, so the recording can still be saved without
		// text after a failure.
		@Override
		public void onError(SpeechError error) {

			if ((mDialog != null && mDialog.isShowing())) {
				transformToWordTextOne.setVisibility(View.VISIBLE);
				
				// Error code 10118 selects the no_speak hint; any other code selects the
				// net_exception hint.
				if(error.getErrorCode()==10118){
					transformToWordTextOne.setHint(R.string.no_speak);
				}else{
					transformToWordTextOne.setHint(R.string.net_exception);
				}

				// In the dialog the transform button is restored and re-enabled so the user can
				// retry the conversion.
				SkinUtils.getInstance().setBitMapImageForSelector(mContext, "/transform_to_word_normal.png", "/transform_to_word_press.png", transformButtonOne, R.drawable.btn_transform_voice);
				transformButtonOne.setEnabled(true);
				saveRecorderButtonOne.setBackgroundResource(R.drawable.btn_save_record_button);
				saveRecorderButtonOne.setEnabled(true);
			} else if(mRecorderGroundView != null && mRecorderGroundView.isShown()){
				transformToWordText.setVisibility(View.VISIBLE);
				
				if(error.getErrorCode()==10118){
					transformToWordText.setHint(R.string.no_speak);
				}else{
					transformToWordText.setHint(R.string.net_exception);
				}
				
				// Mirrors the success path: the status text replaces the transform button.
				transformButton.setVisibility(View.GONE);
				transformText.setVisibility(View.VISIBLE);
				transformText.setText("转换完成!");

				saveRecorderButton.setBackgroundResource(R.drawable.btn_save_record_button);
				saveRecorderButton.setEnabled(true);
			}

		}
		
		@Override
		public void onEndOfSpeech() {
		}
		
		@Override
		public void onBeginOfSpeech() {

		}
	};
	
	// Only prints whether the speech login succeeded; nothing else waits on this result.
	public SpeechListener loginListener = new SpeechListener() {
		
		@Override
		public void onEvent(int eventType, Bundle params) {

		}
		
		@Override
		public void onData(byte[] buffer) {

		}
		
		@Override
		public void onCompleted(SpeechError error) {
			if (error != null) {
				System.out.println("登录失败！！！");
			} else {
				System.out.println("登录成功！！！");
			}
		}
	};
	
	// Registers itself with EventUtils, logs the speech user in with the app id from Constant,
	// creates the recognizer and binds the toolbar views and listeners; setEventListView,
	// setBottomToolListView, setMengban and setRecorderView must be called afterwards before the
	// menu and recorder paths run, since they use those views.
	public BottomToolView(View view, FragmentChangeActivity context, EventUtils mEventUtils) {
		
		EventUtils.getInstance().setCreateEventListener( this); //注册创建新事件监听

		mContext = context;
		this.mEventUtils = mEventUtils;
		// Login runs asynchronously and reports through loginListener.
		SpeechUser.getUser().login(mContext, null, null, "appid="+Constant.XUNFEI_APP_ID, loginListener);
		mSpeech = SpeechRecognizer.createRecognizer(mContext);

		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		
		mInflater = LayoutInflater.from(context);

		mView = view;
		// Consumes every touch on the toolbar root so touches do not fall through to views beneath
		// it.
		mView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		// Thresholds converted from dp to pixels once; only the long one is used by the drag and
		// spring-back logic.
		mInvoidPositionForShort = EventUtils.Dp2Px(context, 40);
		mInvoidPositionForLong = EventUtils.Dp2Px(mContext, 140);

		mMoreMenuButton = (SkinImageView) mView.findViewById(R.id.more_menu_button);
		SkinUtils.getInstance().setBitMapImageForSelector(mContext, "/ic_more_menu_normal.png", "/ic_more_menu_press.png", mMoreMenuButton, R.drawable.btn_selector_add_event_button);

		mRecorderLED = (ImageView) mView.findViewById(R.id.recorder_led);

		quicklyRecoder = (ImageButton) mView.findViewById(R.id.quickly_recoder);
		quicklyRecoder.setOnClickListener(this);
		mRecorderViewBackground = mView.findViewById(R.id.recorder_bacground); 
		
		mMoreMenuButton.setOnClickListener(this);
		//顶部toolbar
		mToolBar = (RelativeLayout) mView.findViewById(R.id.toolbar);
		mAddEText = (EditText) mView.findViewById(R.id.add_edit_event);
		// A long press on the empty field starts an inline recording: it hides the keyboard, turns
		// off further long presses until the finger lifts, and needs a storage path from Util.SNA.
		mAddEText.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Skipped when the field holds text, see isShowRecordView.
				if(isShowRecordView){
					InputMethodManager imm=(InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mAddEText.getWindowToken(), 0);
					// Re-enabled on ACTION_UP, so one press can start at most one recording.
					mAddEText.setLongClickable(false);
					// A null path means no storage location, reported with the nosna toast and
					// nothing started.
					String pathStr = Util.SNA("radio");
					if (pathStr != null) {
						// isRecordThread and isRecordPause are set before initRecorderView and
						// startThreadTime so the new timer thread starts out paused; startRecord
						// then clears the pause and wakes it, which keeps the timer from counting
						// before the recorder exists.
						isThanTens = false;
						isRecordThread = true;
						myRecAudioDir = new File(pathStr);
						isRecordPause = true;
						initRecorderView();
						isshowrecorder = true;
						startThreadTime();
						mIsRecorder = true;
						startRecord();
						mRecorderViewBackground.setBackgroundResource(R.drawable.recorder_background_sort);
						// Value 2 is REFRESH_RECORDER_UI_SORT_COMPLE: the rotating group and the
						// drag hint are shown while the finger stays down.
						refrenshRecorderUI(2);
						mMoreButton.setEnabled(false);
						mMoreButton.clearFocus();
						mMoreButton.setPressed(false);
						mMoreMenuButton.setEnabled(false);
						mContext.setSlidingMenuEnable(false); // 禁止抽屉出现

						// Collapses the creation menu if it is open so it does not overlap the
						// recorder panel.
						if(mIsShowMenu){
							startCollspanAnimation();
						}
						
						// Marks the recording as long-press started, which is what lets the edit
						// field's ACTION_UP save or transform it.
						mCurrtRecorderType = TYPE_RECORDER_DIALOG;
					} else {
						Toast.makeText(mContext, R.string.nosna, Toast.LENGTH_SHORT).show();
					}
				}
				
				return false;
			}
		});
    	
		// Tracks the finger after a long press: releasing above the field's top edge converts the
		// recording to text, releasing anywhere else saves it, and moves switch the hint shown.
		mAddEText.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A fresh press collapses the menu and, if a long-press recording was shown
				// before, rebuilds the panel state.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if(mIsShowMenu){
						startCollspanAnimation();
					}
					if(isshowrecorder){
						initRecorderView();
					}

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Release always restores the field, the buttons and the sliding menu, even
					// for an ordinary tap.
					isshowrecorder = false;
					mAddEText.setEnabled(true);
					mAddEText.setBackgroundResource(R.drawable.ic_edit_add_event);
					if(transformText != null){
						transformText.setVisibility(View.GONE);
					}

					mMoreButton.setEnabled(true);
					mMoreMenuButton.setEnabled(true);
					mContext.setSlidingMenuEnable(true);
					issound = false;

					mIsRecorder = false;
					
					// For a plain tap mCurrtRecorderType is still START_RECORDER_NULL, so nothing
					// is saved.
					if(mCurrtRecorderType != START_RECORDER_NULL){
						// getY is relative to the field, so a release 30 px above its top gives
						// -30 and takes the transform path; 0 or more saves.
						if(event.getY() < 0){
							touchMoveUpTransform();
						}else{

							touchUpSaveRecorder();
						}
					}
					mCurrtRecorderType = START_RECORDER_NULL;
					mAddEText.setLongClickable(true);
				} else  if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Moves only matter during a long-press recording: below 5 px from the top
					// shows the drag hint, otherwise the cancel hint.
					if(mCurrtRecorderType != START_RECORDER_NULL){
						if(event.getY() > 5){
							refrenshRecorderUI(REFRESH_RECORDER_UI_SORT_COMPLE);
						}else{
							refrenshRecorderUI(REFRESH_RECORDER_UI_CANCEL);
						}
					}
				}
				
				return false;
			}
		});
		
		// Empty text re-enables long-press recording and non-blank text turns the menu button into
		// a send button; the two tests differ, so a field of only spaces blocks recording yet
		// keeps the menu icon.
		mAddEText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Raw text decides the recording gate.
				if(mAddEText.getText() != null && !mAddEText.getText().toString().equals("")){
					isShowRecordView = false;
				}else{
					isShowRecordView = true;
				}
				
				
				// Text after Util.replaceBlank decides the button icon, matching the check onClick
				// uses before inserting a note.
				if (mAddEText.getText() != null && !Util.replaceBlank(mAddEText.getText().toString()).equals("")) {
					mMoreMenuButton.setImageResource(R.drawable.btn_selecteor_gogo_ok);
				} else {
					
					SkinUtils.getInstance().setBitMapImageForSelector(mContext, "/ic_more_menu_normal.png", "/ic_more_menu_press.png", mMoreMenuButton, R.drawable.btn_selector_add_event_button);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// The photo shortcut button; it is looked up last, but the listeners above only read it on
		// later user input.
		mMoreButton = (SkinImageView) mView.findViewById(R.id.back_classified_button);
		SkinUtils.getInstance().setBitMapImageForSelector(mContext, "/ic_quikly_take_photo_normal.png", "/ic_quikly_take_photo_press.png", mMoreButton, R.drawable.quikly_take_photo_button);
		mMoreButton.setOnClickListener(this);
	}
	
	// True from the start of a long-press or drag recording until the edit field is released.
	public boolean isRecoderIng(){
		return mIsRecorder;
	}

	// Ends a long-press recording on release: under one second it discards the files and resets
	// the UI without a database row; otherwise it stores a row whose duration is record_time + 1,
	// so a release when record_time is 3 stores 4 seconds.
	private void touchUpSaveRecorder() {

		isStopradio=false;
		SoundEffect.getInstance().playEffect(EffectType.Pop);
		// record_time is still 0 when the finger lifts before the first timer tick.
		if (record_time < 1) {
			stopRecord();
			util = new Util();
			// Every file of the short recording is deleted and the list emptied.
			if (list_record_path.size() > 0) {
				for (int i = 0; i < list_record_path.size(); i++) {
					File adoiufile = new File(list_record_path.get(i));
					util.deleteFile(adoiufile);
				}
				list_record_path.clear();
			}
			
			
			if (mRecorderGroundView != null) {
				animationReply(mInvoidPositionForLong);
			}
			
			mContext.setSlidingMenuEnable(true);
			isRecordPause = true;

			setBreathAnimationEnable(false);
			
			EventUtils.getInstance().setIsShowRecorderDialog(true);
			
			mRecorderButtonGroup.setVisibility(View.VISIBLE);
			mDissmissDialog.setVisibility(View.GONE);
			
			button_stop.setVisibility(View.GONE);
			mRecorderCancelView.setVisibility(View.GONE);
			saveRecorderButton.setVisibility(View.VISIBLE);
			transformButton.setVisibility(View.VISIBLE);

			rotatoImageView.stopRotato();
			
			// 一切正常 关闭窗口
			EventUtils.getInstance().setIsShowRecorderDialog(false);

			isStopradio=false;

			mCurrtRecorderType = START_RECORDER_NULL;

			mAddEText.setEnabled(true);

			mMoreButton.setEnabled(true);
			mMoreMenuButton.setEnabled(true);

			isRecordPause = true;

			mContext.setSlidingMenuEnable(true);
			
			// Hides the panel and resets its buttons for the next recording.
			showDorRD();
			
		} else {
			// Long enough to keep: the same UI reset as above, then a row is inserted.
			stopRecord();

			if (mRecorderGroundView != null) {
				animationReply(mInvoidPositionForLong);
			}
			
			mContext.setSlidingMenuEnable(true);
			isRecordPause = true;

			setBreathAnimationEnable(false);
			
			EventUtils.getInstance().setIsShowRecorderDialog(true);
			
			mRecorderButtonGroup.setVisibility(View.VISIBLE);
			mDissmissDialog.setVisibility(View.GONE);
			
			button_stop.setVisibility(View.GONE);
			mRecorderCancelView.setVisibility(View.GONE);
			saveRecorderButton.setVisibility(View.VISIBLE);
			transformButton.setVisibility(View.VISIBLE);

			rotatoImageView.stopRotato();
			
			// 一切正常 关闭窗口
			EventUtils.getInstance().setIsShowRecorderDialog(false);

			// Marks the recording as saved, so later dismiss or close handlers keep the file.
			isStopradio=true;

			mCurrtRecorderType = START_RECORDER_NULL;

			mAddEText.setEnabled(true);

			mMoreButton.setEnabled(true);
			mMoreMenuButton.setEnabled(true);

			isRecordPause = true;

			mContext.setSlidingMenuEnable(true);

			// Rebuilt from Util.SNA("radio") rather than myRecAudioDir; the stored path combines
			// it with fileName.
			File recordFileDir = new File(Util.SNA("radio"));
			long currentTime = System.currentTimeMillis();
			// The default title reads: sound label, an em dash, the weekday from week_reminds
			// indexed by Time.weekDay where 0 is Sunday, the date and time as MM/dd HH:mm, and the
			// duration.
			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
			
			DBManager dbManager = DBManager.getInstance();
			// The array must hold seven entries for the weekDay index to be in range.
			String[] weeks = mContext.getResources().getStringArray(R.array.week_reminds);
			Time time2 = new Time();
			time2.set(currentTime);
			time2.normalize(true);
			
			// Duration text uses the same +1 seconds as the stored attachment.
			String playTForPcm = Util.formatLongToTimeStrInsert(record_time + 1);
			
			String tt="";
			// Recognized text is stored in the attachment with a prefix only when the panel is
			// showing and the text box is non-empty; otherwise the third field stays empty.
			if(mRecorderGroundView != null && mRecorderGroundView.isShown() && !transformToWordText.getText().toString().equals("")){
				tt = "录音文字：" + transformToWordText.getText().toString();
			}
			// Position returned by the insert; the list scroll and CreatedItemTask both use it.
			int postion = 0;
			if (transformToWordText.getText().toString().equals("")) {
				// Without recognized text the generated title is used, and the attachment reads
				// dir/name.pcm#4#; for a four-second recording: path, duration, optional text,
				// then a semicolon.
				postion = dbManager.insertwj_events(EventUtils.getInstance().getType(), mContext.getString(R.string.sound) + " — " + weeks[time2.weekDay] + " " + formatter.format(currentTime) + " " + playTForPcm, "", (recordFileDir + "/" + fileName + ".pcm" + "#" + (record_time + 1) + "#" + tt + ";") , 0, 0, 0, 0, 0, 0, 0, 0);
				// The list row is the database position plus one, the same offset CreatedItemTask
				// uses.
				mEventListView.setSelection(postion + 1);
				// CreatedItemTask arguments: text to show, delay in milliseconds, position.
				new CreatedItemTask().execute(new String[] { mContext.getString(R.string.sound) + " — " + weeks[time2.weekDay] + " " + formatter.format(currentTime) + " " + Util.formatLongToTimeStrInsert(record_time + 1), "0" , new StringBuilder().append(postion).toString()});
			} else {
				// With recognized text, the text becomes the event title and also appears in the
				// attachment.
				postion = dbManager.insertwj_events(EventUtils.getInstance().getType(), transformToWordText.getText().toString(), "", (recordFileDir + "/" + fileName + ".pcm" + "#" + (record_time + 1) + "#" + tt + ";") , 0, 0, 0, 0, 0, 0, 0, 0);
				mEventListView.setSelection(postion + 1);
				new CreatedItemTask().execute(new String[] { transformToWordText.getText().toString(), "0", new StringBuilder().append(postion).toString()});
			}
			// Clearing keeps the saved file out of any later cleanup that deletes listed paths.
			list_record_path.clear();
			
			showDorRD();
		}
	}


	
	

	/**
	 * 手指向上滑动到颜色区域
	 */
	private void touchMoveUpTransform() {

		// Stops the recording and shows the panel in its converting state, then reads the finished
		// file on this thread and sends it to the recognizer in 1280-byte chunks.
		recorderStopView();
		
		mRecorderRotatoGroup.setVisibility(View.INVISIBLE);
		mRecorderCenterView.setVisibility(View.VISIBLE);
		
		SkinUtils.getInstance().setBitMapImage("/exchange_img.png", mRecorderCenterView, R.drawable.exchange_img);
		
		transformButton.setVisibility(View.GONE);
		transformText.setVisibility(View.VISIBLE);
		transformText.setText("正在转换...");
		mRecorderCancelView.setVisibility(View.GONE);
		
		transformToWordText.setVisibility(View.VISIBLE);
		

		mRecorderButtonGroup.setVisibility(View.VISIBLE);
		transformToWordText.setText("");
		saveRecorderButton.setVisibility(View.VISIBLE);
		saveRecorderButton.setBackgroundResource(R.drawable.save_recorder_no_use);
		// Save stays disabled until the recognizer's final result or an error re-enables it.
		saveRecorderButton.setEnabled(false);
		EventUtils.getInstance().setIsShowRecorderDialog(true);
		// myRecAudioFile was set by the writer thread when this recording began.
		byte[] data= readFileFromPhone(myRecAudioFile.getAbsolutePath());

		// A failed read gives null, hence length 0, hence an empty list, so the recognizer starts
		// and stops with no audio.
		ArrayList<byte[]> buffers =splitBuffer(data, data == null ? 0 : data.length, 1280);
		writeaudio(buffers);
		
	}

	// Layouts chosen by refrenshRecorderUI: CANCEL shows the transform hint with the center image,
	// SORT_COMPLE shows the drag hint with the rotating group, LONG_START shows the button group
	// and close button.
	private static final int REFRESH_RECORDER_UI_CANCEL = 1;
	private static final int REFRESH_RECORDER_UI_SORT_COMPLE = 2;
	private static final int REFRESH_RECORDER_UI_LONG_START = 3;
	
	// Only switches visibilities and the hint drawable of the inline panel; the panel views must
	// already be bound by initRecorderView, and unknown types do nothing.
	private void refrenshRecorderUI(int type) {
		
		switch (type) {
		case REFRESH_RECORDER_UI_CANCEL:

			mRecorderButtonGroup.setVisibility(View.INVISIBLE);
			mRecorderCancelView.setVisibility(View.VISIBLE);
			mDissmissDialog.setVisibility(View.INVISIBLE);
			mRecorderCancelView.setBackgroundResource(R.drawable.ic_up_transform_recorder);
			mRecorderRotatoGroup.setVisibility(View.INVISIBLE);
			mRecorderCenterView.setVisibility(View.VISIBLE);
			break;
		case REFRESH_RECORDER_UI_SORT_COMPLE:
			
			mRecorderButtonGroup.setVisibility(View.INVISIBLE);
			mRecorderCancelView.setVisibility(View.VISIBLE);
			mDissmissDialog.setVisibility(View.INVISIBLE);
			mRecorderCancelView.setBackgroundResource(R.drawable.ic_top_drog_transform);
			mRecorderRotatoGroup.setVisibility(View.VISIBLE);
			mRecorderCenterView.setVisibility(View.GONE);
			break;
		case REFRESH_RECORDER_UI_LONG_START:

			mRecorderButtonGroup.setVisibility(View.VISIBLE);
			mRecorderCancelView.setVisibility(View.GONE);
			mDissmissDialog.setVisibility(View.VISIBLE);
			mRecorderRotatoGroup.setVisibility(View.VISIBLE);
			mRecorderCenterView.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	// The list that new events scroll to and animate in; newEvent and the save paths use it
	// without a null check.
	public void setEventListView(EventListView listview) {
		 mEventListView = listview;
	}
	// Measures the menu with unspecified specs to get its natural height, which the expand and
	// collapse animations use, so this must run before startExplandAnimation.
	public void setBottomToolListView(View view){
		mBottomListView = view;
		mBottomListView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mBottomHeight = mBottomListView.getMeasuredHeight();
		
		// Swallows touches so they do not reach the list behind the menu.
		mBottomListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Routes each tool's click to onClick, where its id selects the action.
		for (int id: ID_LIST_VIEW) {
			mBottomListView.findViewById(id).setOnClickListener(this);
		}
	}
	
	
	  // Loads the whole file into memory: the array is sized by available(), which for a local
	  // file stream is the bytes left to read, and filled with a single read call.
	  public byte[] readFileFromPhone(String fileName){
			byte[] buffer = null;
			try {
				File f = new File(fileName);
				readPcmFis = new FileInputStream(f);
				// One read call is relied on to fill the array; its return count is not checked.
				buffer = new byte [readPcmFis.available()];
				readPcmFis.read(buffer);
				readPcmFis.close();
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the stream is closed if it was opened; the result is null when the
				// failure came before the array was allocated.
				if (readPcmFis != null) {
					try {
						readPcmFis.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			// Callers pass a null result to splitBuffer as length 0.
			return buffer;
		}
		
	/**
	 * 
	 * @param buffer
	 *            　缓冲区
	 * @param length
	 *            　缓冲区长度
	 * @param spsize
	 *            　切割块大小
	 */
	public  ArrayList<byte[]> splitBuffer(byte[] buffer, int length, int spsize) {
		// Cuts the first length bytes into chunks of spsize, the last one holding the remainder:
		// 3000 bytes at 1280 give chunks of 1280, 1280 and 440.
		ArrayList<byte[]> array = new ArrayList<byte[]>();
		// Invalid sizes, a null buffer or a length longer than the buffer all return an empty
		// list.
		if (spsize <= 0 || length <= 0 || buffer == null
				|| buffer.length < length)
			return array;
		int size = 0;
		// Each chunk is a fresh array copied out of the source.
		while (size < length) {
			int left = length - size;
			// Exactly spsize bytes left falls to the else branch and becomes the last, full-size
			// chunk.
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
	// Feeds recorded audio to the recognizer on a new background thread; results come back through
	// mRecognizerListener.
	public void writeaudio(final  ArrayList<byte[]> buffers){
		new Thread(new Runnable() {
			
			@Override
			public void run() {


				// Dictation in Chinese at 16000 Hz with audio supplied through writeAudio,
				// matching the recorder's format.
				mSpeech.setParameter("domain", "iat");
				mSpeech.setParameter("language", "zh_cn");
				mSpeech.setParameter("audio_source", "-1");//设定音频来源，-1表示通过writeAudio接口输入数据
				mSpeech.setParameter("sample_rate", "16000");
				// Set before startListening so the session uses it.
				mSpeech.setParameter("vad_eos", "30000");
				mSpeech.startListening(mRecognizerListener);

				// A 1280-byte chunk of 16-bit mono audio is 640 samples, which at 16000 Hz is 40
				// ms, so the 40 ms sleep feeds audio at about real-time speed.
				for (int i = 0; i < buffers.size(); i++) {
					try {
						mSpeech.writeAudio(buffers.get(i), 0,buffers.get(i).length);
						 // An interrupt only skips the rest of that sleep; the loop carries on
						 // with the next chunk.
						 Thread.sleep(40);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				  // Marks the end of input so the recognizer can deliver its final, isLast result.
				  mSpeech.stopListening();
	
		
			}
		}).start();
	}
	
	// Dispatches every click registered by this class: toolbar buttons, menu tools and the buttons
	// of both recorder UIs.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same action as the tool_paizhao menu entry.
		case R.id.back_classified_button:
			quickForTakePhoto();
			break;
		case R.id.more_menu_button:
			// Non-blank text makes the button a send button; otherwise it opens or closes the
			// menu.
			if (mAddEText.getText() != null && !Util.replaceBlank(mAddEText.getText().toString()).equals("")) {
				String inputText = mAddEText.getText().toString();
				if(inputText != null && !inputText.equals("")){
					// Line breaks and spaces are removed before the text is stored.
					inputText = Util.replaceBlank(inputText); //过滤回车和空格

					DBManager mainDBManager = DBManager.getInstance();
					
					// Typed notes are inserted with null in the two text fields where pasted notes
					// pass empty strings.
					int postion = mainDBManager.insertwj_events(EventUtils.getInstance().getType(), inputText, null, null, 0, 0, 0, 0, 0, 0, 0, 0);

					// The list view may not be set yet, unlike in the recording save paths.
					if(mEventListView != null){
						mEventListView.setSelection(postion + 1);
					}
					
					InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
					inputMethodManager.hideSoftInputFromWindow(mView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
					
					// Analytics event for quick creation.
					MobclickAgent.onEvent(mContext.getApplicationContext(), "FastCreate", "快速新建");
					mAddEText.setText("");
					mAddEText.clearFocus();
					// The CreatedItemTask that follows waits 300 ms before animating the new row;
					// every other caller in this class passes 0.
					mAddEText.setHint(R.string.onclik_new_event); //设置默认文字
					//已创建的item动画

					new CreatedItemTask().execute(new String[] { inputText, "300", new StringBuilder().append(postion).toString()});					
				}
				break;
			} else {
				// Blank text toggles the menu: collapse when open, otherwise clear the field, hide
				// the keyboard and expand.
				if (mIsShowMenu) {
					startCollspanAnimation();
				} else {
					mAddEText.setText("");
					mAddEText.clearFocus();
					mAddEText.setHint(R.string.onclik_new_event); //设置默认文字
		    		InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
		    		inputMethodManager.hideSoftInputFromWindow(mView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					startExplandAnimation();
				}
				break;
			}
			
		// Each tool first collapses the menu without animation, then hands its choice to
		// EventUtils.quickmenuclick.
		case R.id.tool_xiangce:
			SoundEffect.getInstance().playEffect(EffectType.Pop);
			startCollspan();
			EventUtils.getInstance().quickmenuclick(1);
			break;
		case R.id.tool_shouxie:
			SoundEffect.getInstance().playEffect(EffectType.Pop);
			startCollspan();
			EventUtils.getInstance().quickmenuclick(3);
			break;
		// Pastes clipboard text as a new event and lets EventUtils announce it.
		case R.id.tool_paste:
			SoundEffect.getInstance().playEffect(EffectType.Pop);
			startCollspan();
			// Any exception while reading the clipboard, such as no text to convert, ends in the
			// same clip_no_content toast as empty text.
			try {
				String clipText = paste();
				clipText = Util.replaceBlank(clipText); //过滤回车和空格
				
				// Text that is empty after whitespace removal is not stored.
				if (!clipText.equals("")) {
					DBManager mainDBManager = DBManager.getInstance();
					int position = mainDBManager.insertwj_events(EventUtils.getInstance().getType(), clipText, "", "", 0, 0, 0, 0, 0, 0, 0, 0);
					// notifyNewEvent goes through EventUtils rather than straight to
					// CreatedItemTask.
					mEventUtils.notifyNewEvent(clipText, position);
				} else {
					Toast.makeText(mContext, R.string.clip_no_content, 1500).show();
				}
			} catch (Exception e) {
				Toast.makeText(mContext, R.string.clip_no_content, 1500).show();
			}
			MobclickAgent.onEvent(mContext, "newpaste","新建粘贴记事");

			break;
		// Both record buttons start a dialog recording only when no AudioRecord exists, so a tap
		// during a recording does nothing.
		case R.id.quickly_recoder:
			
			if(audioRecord == null){
				quickForRecoder();
			}
			
			break;
		case R.id.tool_zhonghe:
			SoundEffect.getInstance().playEffect(EffectType.Pop);
			startCollspan();
			MobclickAgent.onEvent(mContext,"ComprehensiveCreate","综合新建");
			System.out.println("==============tool_zhonghe=========");
			// Opens the full editor in new-event mode.
			Intent intentedit = new Intent(mContext, EditActivity.class);
			intentedit.putExtra("editcreat", "newevent"); 
			mContext.startActivity(intentedit);
			
			break;
		case R.id.tool_paizhao:
			quickForTakePhoto();
			break;
		case R.id.tool_yuyin:
			
			if(audioRecord == null){
				quickForRecoder();
			}
			
			break;	
		// Stops the recording, switches whichever recorder UI is visible to its converting state,
		// then feeds the saved file to the recognizer.
		case R.id.transform_button:

			// Stopping first makes the visible UI show its save and transform buttons, and the
			// isShown checks below depend on that.
			recorderStopView();
			
			// The inline panel is checked before the dialog.
			if(transformButton != null &&  transformButton.isShown()){
				mRecorderRotatoGroup.setVisibility(View.INVISIBLE);
				mRecorderCenterView.setVisibility(View.VISIBLE);
				SkinUtils.getInstance().setBitMapImage("/exchange_img.png", mRecorderCenterView, R.drawable.exchange_img);
				SkinUtils.getInstance().setBitMapImageForSelector(mContext, "/transforming_to_word.png", "/transforming_to_word.png", transformButton, R.drawable.transforming_to_word);
				transformToWordText.setVisibility(View.VISIBLE);
				transformToWordText.setText("");
				transformButton.setEnabled(false);
				saveRecorderButton.setBackgroundResource(R.drawable.save_recorder_no_use);
				saveRecorderButton.setEnabled(false);
			}else if(transformButtonOne != null &&  transformButtonOne.isShown()){
				// Dialog branch: the rotating view and alpha overlay give way to the converting
				// image, and the text box is cleared for fresh results.
				rotatoImageView.setVisibility(View.INVISIBLE);
				if(mAphlaView != null){
					mAphlaView.setVisibility(View.INVISIBLE);
				}
				
				rotato_record_bg.setVisibility(View.VISIBLE);
				SkinUtils.getInstance().setBitMapImage("/exchange_img.png", rotato_record_bg, R.drawable.exchange_img);
				transformButtonOne.setVisibility(View.GONE);
				transformTextOne.setVisibility(View.VISIBLE);
				transformTextOne.setText("正在转换...");
				transformToWordTextOne.setVisibility(View.VISIBLE);
				transformToWordTextOne.setText("");
				saveRecorderButtonOne.setBackgroundResource(R.drawable.save_recorder_no_use);
				saveRecorderButtonOne.setEnabled(false);
			}
			// Same read, split and feed sequence as touchMoveUpTransform.
			byte[] data= readFileFromPhone(myRecAudioFile.getAbsolutePath());
			ArrayList<byte[]> buffers =splitBuffer(data, data == null ? 0 : data.length, 1280);
			writeaudio(buffers);
			
			
			break;
		
		// Stop has no break and falls through into the save case, so pressing stop also saves the
		// recording.
		case R.id.stop:
			recorderStopView();
		// Reached directly from the save buttons of both UIs, or after stop.
		case R.id.save_recorder:
			
			clickSaveForRecorder();
			break;
		default:
			break;
		}
	}

	//处理快速录音
	private void quickForRecoder() {
		// Starts a dialog recording from the menu or quick button; mIsScrollRecorder is cleared so
		// animationReply and the dismiss listener leave the toolbar where it is.
		SoundEffect.getInstance().playEffect(EffectType.Pop);

		mIsScrollRecorder = false;
		isStopradio=false;
		isThanTens = true;
		startCollspan();
		// No storage path means no dialog and the nosna toast.
		String pathStrRecorder = Util.SNA("radio");
		if (pathStrRecorder != null) {
			myRecAudioDir = new File(pathStrRecorder);
			// The dialog must exist before startRecord, since startRecord starts the rotation view
			// bound here.
			showRecordDialog();
			startThreadTime();
			startRecord();
			MobclickAgent.onEvent(mContext.getApplicationContext(), "radiocreate", "滑动新建");
		} else {
			Toast.makeText(mContext, R.string.nosna, 0).show();
		}
	}
	
	// 快速拍照
	private void quickForTakePhoto() {
		// Collapses the menu and opens the camera screen with a target file path under
		// Util.SNA("images"), named from Util.DateFormat of the current time plus .jpg.
		SoundEffect.getInstance().playEffect(EffectType.Pop);
		startCollspan();
		
		String pathStr = Util.SNA("images");
		String localTempImgFileName = Util.DateFormat(new Date(System.currentTimeMillis())) + ".jpg";
		String filep = pathStr + "/" + localTempImgFileName;
		
		Intent intent = new Intent();
		intent.setClass(mContext,CameraActivity.class);
		// The full path travels as the "file" extra.
		intent.putExtra("file", filep);
		mContext.startActivity(intent);
		
		MobclickAgent.onEvent(mContext,"paizhao","点击拍照");
	}

	// Saves the current recording from the save button or stop: marks it saved, restores the
	// toolbar, inserts an event row for the visible UI with the duration stored as record_time,
	// unlike the +1 of touchUpSaveRecorder, and dismisses the UI.
	private void clickSaveForRecorder() {
		SoundEffect.getInstance().playEffect(EffectType.Pop);
		
		// 一切正常 关闭窗口
		EventUtils.getInstance().setIsShowRecorderDialog(false);

		// Set before showDorRD dismisses the dialog, so the dismiss listener keeps the files.
		isStopradio=true;

		mCurrtRecorderType = START_RECORDER_NULL;

		mAddEText.setEnabled(true);

		mMoreButton.setEnabled(true);
		mMoreMenuButton.setEnabled(true);

		isRecordPause = true;

		mContext.setSlidingMenuEnable(true);

		// The row layout matches touchUpSaveRecorder: generated title when no text was recognized,
		// the recognized text as title otherwise.
		File recordFileDir = new File(Util.SNA("radio"));
		long currentTime = System.currentTimeMillis();
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
		
		DBManager dbManager = DBManager.getInstance();
		String[] weeks = mContext.getResources().getStringArray(R.array.week_reminds);
		Time time2 = new Time();
		time2.set(currentTime);
		time2.normalize(true);
		
		
		Util.formatLongToTimeStrInsert(record_time);
		String tt ="" ;
		int postion = 0;
		// The dialog is checked first, then the inline panel; if neither is showing no row is
		// inserted.
		if(mDialog != null && mDialog.isShowing()){
			// In the dialog the prefix is built even when the text is empty, but only the branch
			// with text puts it in the attachment.
			tt = "录音文字：" + transformToWordTextOne.getText().toString();
			if (transformToWordTextOne.getText().toString().equals("")) {
				// Attachment for a five-second recording without text reads dir/name.pcm#5#;.
				postion = dbManager.insertwj_events(EventUtils.getInstance().getType(), mContext.getString(R.string.sound) + " — " + weeks[time2.weekDay] + " " + formatter.format(currentTime) + " " + Util.formatLongToTimeStrInsert(record_time), "", (recordFileDir + "/" + fileName + ".pcm" +"#" + record_time + "#;") , 0, 0, 0, 0, 0, 0, 0, 0);
				mEventListView.setSelection(postion + 1);
				new CreatedItemTask().execute(new String[] { mContext.getString(R.string.sound) + " — " + weeks[time2.weekDay] + " " + formatter.format(currentTime) + " " + Util.formatLongToTimeStrInsert(record_time), "0" , new StringBuilder().append(postion).toString()});
			} else {
				postion = dbManager.insertwj_events(EventUtils.getInstance().getType(), transformToWordTextOne.getText().toString(), "", (recordFileDir + "/" + fileName + ".pcm" +"#" + record_time +"#" + tt + ";") , 0, 0, 0, 0, 0, 0, 0, 0);
				mEventListView.setSelection(postion + 1);
				new CreatedItemTask().execute(new String[] { transformToWordTextOne.getText().toString(), "0", new StringBuilder().append(postion).toString()});
			}
		}else if( mRecorderGroundView != null && mRecorderGroundView.isShown()){
			tt = "录音文字：" + transformToWordText.getText().toString();
			if (transformToWordText.getText().toString().equals("")) {
				postion = dbManager.insertwj_events(EventUtils.getInstance().getType(), mContext.getString(R.string.sound) + " — " + weeks[time2.weekDay] + " " + formatter.format(currentTime) + " " + Util.formatLongToTimeStrInsert(record_time), "", (recordFileDir + "/" + fileName + ".pcm" +"#" + record_time + "#;") , 0, 0, 0, 0, 0, 0, 0, 0);
				mEventListView.setSelection(postion + 1);
				new CreatedItemTask().execute(new String[] { mContext.getString(R.string.sound) + " — " + weeks[time2.weekDay] + " " + formatter.format(currentTime) + " " + Util.formatLongToTimeStrInsert(record_time), "0" , new StringBuilder().append(postion).toString()});
			} else {
				postion = dbManager.insertwj_events(EventUtils.getInstance().getType(), transformToWordText.getText().toString(), "", (recordFileDir + "/" + fileName + ".pcm" +"#" + record_time +"#" + tt + ";") , 0, 0, 0, 0, 0, 0, 0, 0);
				mEventListView.setSelection(postion + 1);
				new CreatedItemTask().execute(new String[] { transformToWordText.getText().toString(), "0", new StringBuilder().append(postion).toString()});
			}
		}
		// Clearing the list keeps the saved file out of any later cleanup.
		list_record_path.clear();
		
		// Closing the dialog here triggers its dismiss listener, which by now sees isStopradio
		// set.
		showDorRD();
		
	}

	// Closes whichever recorder UI is showing and puts its buttons back into recording layout,
	// with the text box cleared and hidden, ready for the next recording.
	private void showDorRD() {
		if ((mDialog != null && mDialog.isShowing())) {
			mDialog.dismiss();
			dissmissDialog.setVisibility(View.VISIBLE);
			button_stop_one.setVisibility(View.VISIBLE);
			saveRecorderButtonOne.setVisibility(View.GONE);
			transformToWordTextOne.setText("");
			transformToWordTextOne.setVisibility(View.GONE);
			transformButtonOne.setVisibility(View.GONE);
		} 
		// The inline panel reset also hides the transform status text, which may be null if the
		// panel was never built.
		if(mRecorderGroundView != null && mRecorderGroundView.isShown()){
			mRecorderGroundView.setVisibility(View.GONE);
			mDissmissDialog.setVisibility(View.VISIBLE);
			button_stop.setVisibility(View.VISIBLE);
			saveRecorderButton.setVisibility(View.GONE);
			transformToWordText.setText("");
			transformToWordText.setVisibility(View.GONE);
			transformButton.setVisibility(View.GONE);
			if(transformText != null){
				transformText.setVisibility(View.GONE);
			}
		}
		// The button group is hidden last, after the panel checks.
		if(mRecorderButtonGroup != null &&  mRecorderButtonGroup.isShown() ){
			mRecorderButtonGroup.setVisibility(View.GONE);
		}
	}

	// Stops recording, springs the toolbar back and swaps stop for save on whichever UI is
	// visible; the dialog's close button being shown is what picks the dialog.
	private void recorderStopView() {
		stopRecord();
		isRecordPause = true;
		
		// animationReply also turns the breathing animation off.
		if (mRecorderGroundView != null) {
			animationReply(mInvoidPositionForLong);
		}
		
		mContext.setSlidingMenuEnable(true);
		
		// The panel branch also shows the transform button; the dialog's transform button keeps
		// its own visibility.
		if ((dissmissDialog != null) && dissmissDialog.isShown()) {
			dissmissDialog.setVisibility(View.GONE);
			button_stop_one.setVisibility(View.GONE);
			saveRecorderButtonOne.setVisibility(View.VISIBLE);
		} else {
			mDissmissDialog.setVisibility(View.GONE);
			button_stop.setVisibility(View.GONE);
			saveRecorderButton.setVisibility(View.VISIBLE);
			transformButton.setVisibility(View.VISIBLE);
		}

		// rotatoImageView was bound by whichever UI was built last.
		rotatoImageView.stopRotato();
		
	}
	
	// Returns the trimmed clipboard text; a clipboard with no text throws here, which the paste
	// handler catches.
	private String paste() {
		String s;
		// API level 11 selects between the content and the older text clipboard classes.
		if (Build.VERSION.SDK_INT >= 11) {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			s = clipboard.getText().toString().trim();
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			s = clipboard.getText().toString().trim();
		}
		
		return s;
	}
	
	// Expands the creation menu: shows the mask, resets the menu's padding and visibility, runs a
	// 100 ms BottomAnimation in mode 1 over mBottomHeight, and swaps in the close icon when it
	// ends.
	public void startExplandAnimation() {
		mIsShowMenu = true;
		mMengbanView.setVisibility(View.VISIBLE);
		mBottomListView.clearAnimation();
		mBottomListView.setVisibility(View.GONE);
		// Padding is zeroed before the animation starts from it.
		mBottomListView.setPadding(0, 0, 0, 0);
		// A tap released on the mask collapses the menu; the mask consumes every touch it gets.
		mMengbanView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					startCollspanAnimation();
				}
				return true;
			}
		});
		
		// Re-measured here, but the animation still uses the height saved in
		// setBottomToolListView.
		mBottomListView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		BottomAnimation animation = new BottomAnimation(mBottomListView, 1, mBottomHeight, 1);
		
		animation.setDuration(100);
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {

			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			
			@Override
			public void onAnimationEnd(Animation animation) {

				SkinUtils.getInstance().setBitMapImageForSelector(mContext, "/ic_more_menu_normalg_close.png", "/ic_more_menu_normalg_close_press.png", mMoreMenuButton, R.drawable.btn_selector_add_event_button_close);
			}
		});
		mBottomListView.startAnimation(animation);
	}
	
	// Collapses the menu at once, without animation, before a tool's action runs; it hides the
	// mask and restores the menu icon.
	public void startCollspan() {
		mIsShowMenu = false;
		mBottomListView.clearAnimation();
		// The mask ends up hidden.
		mMengbanView.setVisibility(View.VISIBLE);
		mMengbanView.setVisibility(View.GONE);
		SkinUtils.getInstance().setBitMapImageForSelector(mContext, "/ic_more_menu_normal.png", "/ic_more_menu_press.png", mMoreMenuButton, R.drawable.btn_selector_add_event_button);
		mBottomListView.setVisibility(View.GONE);
	}
	
	// Collapses the menu with a 100 ms BottomAnimation in mode 2; the mask stays visible until the
	// animation ends, so touches are blocked meanwhile.
	public void startCollspanAnimation() {
		mIsShowMenu = false;
		mBottomListView.clearAnimation();
		// Visible until onAnimationEnd hides it.
		mMengbanView.setVisibility(View.VISIBLE);
		
		final BottomAnimation animation1 = new BottomAnimation(mBottomListView, 2, mBottomHeight, 1);
		animation1.setDuration(100);
		animation1.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {

			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// setInvisble on the animation finishes hiding the menu once the slide is done.
				animation1.setInvisble();
				mMengbanView.setVisibility(View.GONE);
				SkinUtils.getInstance().setBitMapImageForSelector(mContext, "/ic_more_menu_normal.png","/ic_more_menu_press.png", mMoreMenuButton, R.drawable.btn_selector_add_event_button);
			}
		});
		mBottomListView.startAnimation(animation1);
		
	}

	// Must be set before the menu expands or collapses; those methods use the mask without a null
	// check.
	public void setMengban(View view) {
		mMengbanView = view;
	}

	// Besides storing the inline panel, registers for EventUtils close requests, so closeRecorder
	// can be invoked only after this call.
	public void setRecorderView(View view) {
		mRecorderGroundView = view;
		EventUtils.getInstance().setCloseRecorderLisenler(this);
	}
	// 显示并初始化录音界面
	private void initRecorderView() {
		// Resets the count and shows the inline panel; the first call binds the panel's views and
		// listeners, later calls only reset the time label, hide the close button and restart the
		// breathing animation.
		record_time = 0;
		isRecordThread = true;
		if (mRecorderGroundView != null) {
			mRecorderGroundView.setVisibility(View.VISIBLE);
			// Reuses the existing bindings once the panel has been built.
			if(mCurrtTypeRecorder ==TYPE_RECORDER_DROG){
				setBreathAnimationEnable(true);
				if(record_time_textview != null){
					record_time_textview.setText("00:00s");
					mDissmissDialog.setVisibility(View.GONE);
				}
			}else{
				// Set first so later calls take the reuse branch.
				mCurrtTypeRecorder = TYPE_RECORDER_DROG;
				// The panel consumes all touches so nothing behind it reacts while recording.
				mRecorderGroundView.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				// 初始化
				mAphlaView = (ImageView) mRecorderGroundView.findViewById(R.id.recorder_alpha);
				rotatoImageView = (RotatoImageView) mRecorderGroundView.findViewById(R.id.rotato_view);
				button_stop = (ImageButton) mRecorderGroundView.findViewById(R.id.stop);
				mRecorderCenterView =  (ImageView) mRecorderGroundView.findViewById(R.id.cancel_center_view);
				mRecorderRotatoGroup = mRecorderGroundView.findViewById(R.id.rotato_group);
				
				SkinUtils.getInstance().setBitMapImage("/ic_cancel_recorder.png", mRecorderCenterView, R.drawable.ic_cancel_recorder);
				mDissmissDialog= (ImageButton) mRecorderGroundView.findViewById(R.id.recoder_dissmissdialog);
				saveRecorderButton = (ImageButton) mRecorderGroundView.findViewById(R.id.save_recorder);
				saveRecorderButton.setOnClickListener(this);
				transformText = (TextView) mRecorderGroundView.findViewById(R.id.transform_ground_text);
				transformText.setVisibility(View.GONE);
				SkinUtils.getInstance().setTransformTextColor(transformText);
				
				transformButton = (SkinImageView) mRecorderGroundView.findViewById(R.id.transform_button);
				transformButton.setOnClickListener(this);
				
				
				transformToWordText = (EditText) mRecorderGroundView.findViewById(R.id.transform_voice_edit);
				transformToWordText.setHint("");
				
				ImageView rotato_record_bg = (ImageView) mRecorderGroundView.findViewById(R.id.rotato_record_bg);
				SkinUtils.getInstance().setBitMapImage("/record_bg.png", rotato_record_bg, R.drawable.record_bg);
				
				SkinUtils.getInstance().setBitMapImageForSelector(mContext, "/transform_to_word_normal.png", "/transform_to_word_press.png", transformButton, R.drawable.btn_transform_voice);
				
				
				mRecorderCancelView = (ImageView) mRecorderGroundView.findViewById(R.id.cancel_view);
				mRecorderButtonGroup = (View) mRecorderGroundView.findViewById(R.id.button_group);
				// Close button of the inline panel: cancels the recording, restores the toolbar
				// and deletes files that were never saved.
				mDissmissDialog.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Nulled so the next recording gets a new timer thread.
						thread_recordtime = null;
						EventUtils.getInstance().setIsShowRecorderDialog(false);
						mContext.setSlidingMenuEnable(true);
						if (mRecorderGroundView != null) {
							mCurrtRecorderType = START_RECORDER_NULL;
							mRecorderGroundView.setVisibility(View.GONE);
							mAddEText.setEnabled(true);
							mAddEText.setBackgroundResource(R.drawable.quickly_recoder_btn);
							mMoreButton.setEnabled(true);
							mMoreMenuButton.setEnabled(true);
						}
						stopRecord();

						
						// Files are deleted only when the recording was not saved.
						if (!isStopradio&&list_record_path.size() > 0) {
							util = new Util();
							for (int i = 0; i < list_record_path.size(); i++) {
								File adoiufile = new File(list_record_path.get(i));
								util.deleteFile(adoiufile);
							}
							list_record_path.clear();
						}
						
						// Springs the toolbar back; isStopradio is reset for the next recording.
						animationReply(mInvoidPositionForLong);
						isStopradio = false;
					}
				});
				// Stop goes to onClick, which stops and saves.
				button_stop.setOnClickListener(this);
				record_time_textview = (TextView) mRecorderGroundView.findViewById(R.id.record_time);
				setBreathAnimationEnable(true);
			}
		}
		
	}
	
	// Public entry that opens a dialog recording, creating the radio directory first; with no
	// storage path it springs the toolbar back and shows the nosna toast.
	public void startRecorderForMoveMenu() {
		
		String pathStr = Util.SNA("radio");
		if (pathStr != null) {
			myRecAudioDir = new File(pathStr);
			// mkdirs creates any missing parent directories as well.
			myRecAudioDir.mkdirs();
			record_time = 0;
			showRecordDialog();
			startThreadTime();
			startRecord();
		} else {
			// Returns the toolbar to rest since no recording will start.
			animationReply(mInvoidPositionForLong);
			Toast.makeText(mContext, R.string.nosna, Toast.LENGTH_SHORT).show();
		}
	}

	
	// Drag handler for the toolbar: dragging right moves it with its margins, reaching the
	// threshold starts an inline recording, and release springs it back; it returns false so other
	// listeners still see the events.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Once a drag has started a recording, touches are ignored until the state is reset.
		if (mCurrtRecorderType == TYPE_RECORDER_DROG) {
			return false;
		}
		// The toolbar must sit in a RelativeLayout for this cast to hold.
		LayoutParams params = mToolBar.getLayoutParams();
		RelativeLayout.LayoutParams toolParam = (RelativeLayout.LayoutParams) params;
		
		switch (event.getAction()) {
		// Records the start point and disables the sliding menu so the drag does not open it.
		case MotionEvent.ACTION_DOWN: // 按下
			isStopradio = false;
			issound = false;
			// Raw coordinates keep the start point stable while the toolbar itself moves.
			mStartPointX = (int) event.getRawX();
			mStartY = (int) event.getY();
			
			mContext.setSlidingMenuEnable(false); // 禁止抽屉出现
			isDragButton = false;

			mRecorderViewBackground.setBackgroundResource(R.drawable.recorder_background_not);
			break;
		case MotionEvent.ACTION_MOVE: // 移动
			// Positive when the finger moves right from where it went down.
			int moveX2 = (int) event.getRawX() - mStartPointX;

			// At or past the threshold, recording starts once, guarded by START_RECORDER_NULL, and
			// the offset is clamped to the threshold so the toolbar stops there.
			if (moveX2 >= mInvoidPositionForLong) { // 已经滑出第二屏幕

				// The start sequence mirrors the long press: timer thread created paused, then
				// startRecord wakes it.
				if (mCurrtRecorderType == START_RECORDER_NULL) {
					
					String pathStr = Util.SNA("radio");
					if (pathStr == null) {
						Toast.makeText(mContext, R.string.nosna, 0).show();
						break;
					}
					isRecordThread = true;
					myRecAudioDir = new File(pathStr);
					isRecordPause = true;
					initRecorderView();
					startThreadTime();
					startRecord();
					mRecorderViewBackground.setBackgroundResource(R.drawable.recorder_background_sort);
				}

				// Makes later touches return early at the top of this method.
				mCurrtRecorderType = TYPE_RECORDER_DROG;
				
				mAddEText.setEnabled(false);
				mMoreButton.setEnabled(false);
				mMoreButton.clearFocus();
				mMoreButton.setPressed(false);
				// Plays the swipe sound only once per drag.
				if(!issound){
					SoundEffect.getInstance().playEffect(EffectType.SwipeCommit);
					issound=true;
				}
				
				
				if (!mIsRecorder) {
					mIsRecorder = true;
					mRecorderViewBackground.setBackgroundResource(R.drawable.recorder_background_yes);
				}

				// Clamping keeps the toolbar pinned at the threshold however far the finger goes.
				moveX2 = mInvoidPositionForLong;
				
				// Tells EventUtils a recorder is on screen.
				EventUtils.getInstance().setIsShowRecorderDialog(true);
			}

			
			// Marks a real drag once past 5dp.
			if(moveX2 > EventUtils.Dp2Px(mContext, 5)){
				isDragButton = true;
			}

			// Leftward moves are clamped to 0, so the toolbar never slides left.
			if (moveX2 < 0) {
				moveX2 = 0;
			}
			// Equal and opposite margins shift the toolbar right without changing its width.
			toolParam.leftMargin = moveX2;
			toolParam.rightMargin = -moveX2;
			mToolBar.requestLayout();

			break;
		
		// Cancel is handled like release.
		case MotionEvent.ACTION_CANCEL: // 取消
		case MotionEvent.ACTION_UP: // 抬起

			mContext.setSlidingMenuEnable(true);
			
			issound = false;
			// Springs back from the current left margin.
			animationReply(toolParam.leftMargin);
       
			// Release distance from the start point decides the outcome.
			int haderPosition = (int) event.getRawX() - mStartPointX ;
			// Short of the threshold only the background resets and the toolbar springs back.
			if (haderPosition < mInvoidPositionForLong) {

				mRecorderViewBackground.setBackgroundResource(R.drawable.recorder_background_not);
				mToolBar.requestLayout();
			} else {
				// Past the threshold the toolbar is pinned at the threshold and the start sequence
				// runs.
				toolParam.leftMargin = mInvoidPositionForLong;
				toolParam.rightMargin = -mInvoidPositionForLong;
				mToolBar.requestLayout();
				
				// No storage path: spring back and show the nosna toast.
				String pathStr = Util.SNA("radio");
				if (pathStr != null) {
					myRecAudioDir = new File(pathStr);
					initRecorderView();
					startThreadTime();
					startRecord();
					MobclickAgent.onEvent(mContext.getApplicationContext(), "radiocreate", "滑动新建");
				} else {
					animationReply(mInvoidPositionForLong);
					Toast.makeText(mContext, R.string.nosna, Toast.LENGTH_SHORT).show();
				}

			}
			// Reset so the next press measures from its own start.
			mStartPointX = 0;
			break;
		}
		// Never consumes the event.
		return false;
	}
	
	
	
	// Builds and shows a fresh recorder dialog from record_main, replacing any dialog still
	// showing, and binds its One views to this class's click handler; the dismiss listener does
	// the cleanup.
	public  void showRecordDialog(){

		record_time = 0;
		// A dialog still showing is dismissed first, which runs its own dismiss listener.
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		isRecordThread = true;
		// 1 marks the dialog as the last UI built, so the next initRecorderView rebinds the panel
		// views.
		mCurrtTypeRecorder = 1;
		// Inflated each time, so every dialog gets new views.
		View record_layout = LayoutInflater.from(mContext).inflate(R.layout.record_main, null);
		mAphlaView = (ImageView) record_layout.findViewById(R.id.recorder_alpha);
		rotatoImageView = (RotatoImageView) record_layout.findViewById(R.id.rotato_view);

		dissmissDialog = (ImageButton) record_layout.findViewById(R.id.recoder_dissmissdialog);
		dissmissDialog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing only dismisses; the listener decides whether to stop and delete.
				mDialog.dismiss();
				record_time = 0;
			}
		});
		
		transformButtonOne = (SkinImageView) record_layout.findViewById(R.id.transform_button);
		SkinUtils.getInstance().setBitMapImageForSelector(mContext, "/transform_to_word_normal.png", "/transform_to_word_press.png", transformButtonOne, R.drawable.btn_transform_voice);
		transformButtonOne.setOnClickListener(this);
		transformTextOne = (TextView) record_layout.findViewById(R.id.transform_text);
		SkinUtils.getInstance().setTransformTextColor(transformTextOne);
		
		rotato_record_bg = (ImageView) record_layout.findViewById(R.id.rotato_record_bg);
		SkinUtils.getInstance().setBitMapImage("/record_bg.png", rotato_record_bg, R.drawable.record_bg);

		button_stop_one = (ImageButton) record_layout.findViewById(R.id.stop);
		button_stop_one.setOnClickListener(this);

		saveRecorderButtonOne = (ImageButton) record_layout.findViewById(R.id.save_recorder);
		saveRecorderButtonOne.setOnClickListener(this);
		
		transformToWordTextOne = (EditText) record_layout.findViewById(R.id.transform_voice_edit);

		record_time_textview = (TextView) record_layout.findViewById(R.id.record_time);

		// Taps outside do not close the dialog.
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setCanceledOnTouchOutside(false);
		util = new Util();
		
		// On dismiss: if the recording was not saved it is stopped and its files deleted; the
		// toolbar springs back only for an unsaved, drag-started recording; mIsScrollRecorder is
		// then reset.
		mDialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				thread_recordtime = null;
				mContext.setSlidingMenuEnable(true);
				// Saved recordings reach here with isStopradio already true, so their files are
				// kept.
				if (!isStopradio) {
					stopRecord();
					if (list_record_path.size() > 0) {
						for (int i = 0; i < list_record_path.size(); i++) {
							File adoiufile = new File(list_record_path.get(i));
							util.deleteFile(adoiufile);
						}
						list_record_path.clear();
					}
				}

				// Menu-started recordings have mIsScrollRecorder false, so the toolbar is left
				// alone.
				if (!isStopradio && mIsScrollRecorder) {
					animationReply(mInvoidPositionForLong);
				}
				// Reset so the next recording starts from the drag default.
				mIsScrollRecorder = true;

			}
		});
		
		// The content view is set after show.
		mDialog.show();
		// Breathing animation begins with the dialog.
		mDialog.setContentView(record_layout);
		
		// 设置动画参数
		setBreathAnimationEnable(true);
	}

	// Turns the recorder LED's breathing effect on or off; clearing the LED's animation first
	// means a call never stacks two animations.
	private void setBreathAnimationEnable(boolean enable) {
		mRecorderLED.clearAnimation();
		if (!enable) {
			// Off leaves the LED at alpha 225 on the 0 to 255 scale of ImageView.setAlpha(int).
			mRecorderLED.setAlpha(225);
		} else {
			// On runs a 3200 ms BreathingAnimation that repeats until cleared, driving both the
			// alpha overlay and the LED.
			BreathingAnimation animation = new BreathingAnimation(mAphlaView, mRecorderLED);

			animation.setDuration(3200);
			animation.setRepeatCount(Animation.INFINITE);
			mRecorderLED.startAnimation(animation);
		}
	}

	/**
	 * 启动录音的时候计时线程
	 */
	public void startThreadTime() {
		// Starts the one-second timer thread unless one already exists.
		if (thread_recordtime == null){
			thread_recordtime = new Thread() {
				@Override
				public void run() {
					// The first message shows 0 seconds at once, before any sleep.
					handler.sendEmptyMessage(89);
					while (isRecordThread) {
						// While paused the thread waits on lockTime until startRecord wakes it.
						if (isRecordPause) {
							// 暂停时等待唤醒
							waitRecord();
						}
						// After three passes record_time is 3 and the label has been refreshed
						// three times.
						SystemClock.sleep(1000);
						record_time++;
						handler.sendEmptyMessage(89);
					}
				}

				// Waits only if the pause flag is still set once the lock is held, so a notify
				// sent just before does not leave the thread waiting.
				private void waitRecord() {
					synchronized (lockTime) {
						try {
							// An interrupt ends the wait like a notify.
							if (isRecordPause) lockTime.wait();
						} catch (InterruptedException e) {
						}
						return;
					}
				}
			};
			thread_recordtime.start();
		}
	}

	/**
	 * 线程处理时间显示
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Runs on the Looper of the thread that created this object, so the timer thread's
		// messages update views there rather than on the timer thread.
		@SuppressLint("HandlerLeak")
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 89 refreshes the time label; the dialog's stop button is disabled until the
			// first full second, so stop and save cannot run at 0 seconds from the dialog.
			case 89:
				 String time = Util.formatLongToTimeStr(record_time);
				 record_time_textview.setText(time);
				 // The check applies only while the dialog's stop button is on screen.
				 if(record_time < 1){
					 if(button_stop_one != null && button_stop_one.isShown()){
						 button_stop_one.setEnabled(false);
					 }
				 }else{
					 if(button_stop_one != null && button_stop_one.isShown()){
						 button_stop_one.setEnabled(true);
					 }
				 }
				break;
			// Message 1 redraws the rotating view.
			case 1:
				rotatoImageView.invalidate();
				break;
			}
		}
	};
	
	/**
	 * 工具栏回弹动画
	 */
	public void animationReply(int endDragPositionX) {

		// Springs the toolbar back with a 300 ms RecorderAnimation from its current left margin,
		// skipped for menu-started recordings; it always turns off the breathing animation and
		// resets mIsScrollRecorder to true.
		if (mToolBar != null && mIsScrollRecorder) {
			mToolBar.clearAnimation();
			LayoutParams params = mToolBar.getLayoutParams();
			RelativeLayout.LayoutParams toolParam = (RelativeLayout.LayoutParams) params;

			// The start point is read from the layout params, not the argument.
			RecorderAnimation animation = new RecorderAnimation(mToolBar, 1, toolParam.leftMargin);
			animation.setDuration(300);
			mToolBar.startAnimation(animation);
		}

		// Runs even when the animation is skipped.
		setBreathAnimationEnable(false);
		mIsScrollRecorder = true;

	}
	
	/**
	 * 录音部分
	 */
	private void creatAudioRecord() {
		// 获得缓冲区字节大小
		bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,channelConfig, audioFormat);
		// 创建AudioRecord对象
		audioRecord = new AudioRecord(audioSource, sampleRateInHz,channelConfig, audioFormat, bufferSizeInBytes);
		
	}
	
	/**
	 * 录音开始
	 */
	public void startRecord() {
		// Creates an AudioRecord with the minimum buffer size for 16000 Hz mono 16-bit, lifts the
		// timer's pause, starts capture, then starts the writer thread; isRecord must be true
		// before that thread starts or its loop would exit at once.
		creatAudioRecord();
		// Cleared before the notify below so the woken timer thread does not wait again.
		isRecordPause = false;

		// Capture starts before the writer thread's first read.
		audioRecord.startRecording();
		// 让录制状态为true
		isRecord = true;
		// 开启音频录制线程

		new Thread(new AudioRecordThread()).start();
		// Wakes the timer thread waiting in waitRecord.
		notifyThread_recordtime();
		rotatoImageView.startRotato();
	}
	
	// Runs writeDateTOFile on its own thread so the capture loop never blocks the caller.
	class AudioRecordThread implements Runnable {
		@Override
		public void run() {

			// Returns when stopRecord clears isRecord or releases the recorder.
			writeDateTOFile();
			
		}
	}

	/**
	 * 将录音数据写入pcm文件
	 */

	private void writeDateTOFile() {

		// Copies captured audio into a new PCM file until recording stops, reading one
		// minimum-size buffer at a time.
		byte[] audiodata = new byte[bufferSizeInBytes];
		FileOutputStream fos = null;
		try {
			// Names the file from Util.DateFormat of the current time; a name that already exists
			// is overwritten.
			String mMinute1 = Util.DateFormat(new Date(System.currentTimeMillis()));
			fileName = mMinute1;
			myRecAudioFile = new File(myRecAudioDir, fileName + ".pcm");

			// The path is listed before the file is opened, so cancel paths delete it even for
			// very short recordings.
			list_record_path.add(myRecAudioFile.getPath());
			// Any older file with the same name is removed first.
			if (myRecAudioFile.exists()) {
				myRecAudioFile.delete();
			}
			fos = new FileOutputStream(myRecAudioFile);// 建立一个可存取字节的文件

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Checked again inside the lock, because stopRecord may run between iterations.
		while (isRecord== true) {

			int readsize;
			// Reading under lockAudio keeps stopRecord from releasing the recorder mid-read.
			synchronized (lockAudio) {
				if (!isRecord || audioRecord == null) {
					break;
				}
				readsize = audioRecord.read(audiodata, 0, bufferSizeInBytes);
			}
			
			// Reads that return ERROR_INVALID_OPERATION are skipped; other counts are written as
			// they come.
			if (AudioRecord.ERROR_INVALID_OPERATION != readsize) {
				try {
					fos.write(audiodata, 0, readsize);

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Closing flushes the file; a transform reads it back afterwards.
		try {
			fos.close();// 关闭写入流
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//唤醒计时线程
	private void notifyThread_recordtime() {
		// notifyAll under lockTime pairs with the wait in waitRecord.
		synchronized (lockTime) {
			lockTime.notifyAll();
		}
	}
	
	/**
	 * 录音结束
	 */
	private void stopRecord() {
		// Stops capture and ends both loops: the writer sees isRecord false and the timer sees
		// isRecordThread false; a second call finds audioRecord null and does nothing.
		synchronized (lockAudio) {
			if (null != audioRecord) {
				// Nulled so startThreadTime builds a new thread next time.
				thread_recordtime = null;
				isRecordThread = false;
				isRecord = false;// 停止文件写入
				
				// Stop then release, under the same lock the writer reads with.
				audioRecord.stop();
				audioRecord.release();// 释放资源
				audioRecord = null;
			}
		}
		

	}

	// Called by EventUtils for an event created elsewhere; scrolls to its row and animates it with
	// no delay.
	@Override
	public void newEvent(String eventName, int position) {
		mEventListView.setSelection(position + 1);
		new CreatedItemTask().execute(new String[] { eventName, "0" , position +""});
	}

	// External request to drop any recording: stops it, closes and resets both recorder UIs,
	// deletes unsaved files and springs the toolbar back.
	@Override
	public void closeRecorder() {
		System.out.println("=========closeRecorder=========");
		// Stopping first ends the writer loop before files are deleted.
		stopRecord();
		isRecordPause = true;
		
		EventUtils.getInstance().setIsShowRecorderDialog(false);
		mContext.setSlidingMenuEnable(true);
		
		// Same dialog reset as showDorRD.
		if ((mDialog != null && mDialog.isShowing())) {
			mDialog.dismiss();
			dissmissDialog.setVisibility(View.VISIBLE);
			button_stop_one.setVisibility(View.VISIBLE);
			saveRecorderButtonOne.setVisibility(View.GONE);
			transformToWordTextOne.setText("");
			transformToWordTextOne.setVisibility(View.GONE);
			transformButtonOne.setVisibility(View.GONE);
		} 
		
		if(mRecorderGroundView != null && mRecorderGroundView.isShown()){
			mCurrtRecorderType = START_RECORDER_NULL;
			mRecorderGroundView.setVisibility(View.GONE);
			mDissmissDialog.setVisibility(View.VISIBLE);
			button_stop.setVisibility(View.VISIBLE);
			saveRecorderButton.setVisibility(View.GONE);
			transformToWordText.setText("");
			transformToWordText.setVisibility(View.GONE);
			transformButton.setVisibility(View.GONE);
			transformText.setVisibility(View.GONE);
			mAddEText.setBackgroundResource(R.drawable.ic_edit_add_event);
			mAddEText.setEnabled(true);
			mMoreButton.setEnabled(true);
			mMoreMenuButton.setEnabled(true);
		}
		
		// Only unsaved recordings lose their files.
		if (!isStopradio&&list_record_path.size() > 0) {
			util = new Util();
			for (int i = 0; i < list_record_path.size(); i++) {
				File adoiufile = new File(list_record_path.get(i));
				util.deleteFile(adoiufile);
			}
			list_record_path.clear();
		}
		
		// Like the panel close button, it ends by resetting isStopradio for the next recording.
		animationReply(mInvoidPositionForLong);
		isStopradio = false;
	}
	
	
	// Waits in the background, then on the UI thread puts the new event's text into a header
	// template of the matching list row and animates it in; params are the text, the delay in
	// milliseconds and the database position.
	private class CreatedItemTask extends AsyncTask<String, String, String> {
		/**
		 * Stays 0 if the third parameter is missing or empty.
		 */
		private int mSelection = 0;

		@Override
		protected String doInBackground(String... params) {
			try {
			
				// The delay must parse as an integer; a non-numeric value throws in the
				// background.
				Thread.sleep(Integer.parseInt(params[1]));
			} catch (InterruptedException e) {

				e.printStackTrace();
			}

			// Position is optional.
			if(params.length > 2 && params[2] != null && !params[2].equals("")){
				mSelection = Integer.parseInt(params[2]);
			}
			
			// The text passes through unchanged to onPostExecute.
			return params[0];
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			// Without a list there is nothing to animate.
			if(mEventListView != null){
				// Child indexes are relative to the first visible row, so each lookup subtracts
				// this and floors at 0.
				int position = mEventListView.getFirstVisiblePosition();
				TextView mTextview = null;
				Animation animation = null;
				View mLinearLayout = null;
				boolean ishead = false;

				// When the new item is the last row it uses head_contentLayout2 of its own child;
				// otherwise head_contentLayout3 of the next child. With mSelection 5 and first
				// visible 3 that is child 2 or child 3.
				if(mSelection + 1 == mEventListView.getCount()){
					// The floor at 0 keeps the index valid when the row is above the visible area.
					mLinearLayout = mEventListView.getChildAt(mSelection - position >=0 ?mSelection - position : 0);
					
					// If the row or template is not laid out, only a data refresh runs and there
					// is no animation.
					if(mLinearLayout == null){
						EventUtils.getInstance().dataChange();
						return ;
					}
					
					mLinearLayout = mLinearLayout.findViewById(R.id.head_contentLayout2);
					
					if(mLinearLayout == null){
						EventUtils.getInstance().dataChange();
						return ;
					}
					
					// The very top row with the list scrolled to the top uses
					// NewAnimationEveryTop, which also gets the list and position.
					if((mSelection - position >=0 ?mSelection - position : 0) == 0 && position == 0){
						ishead = true;
						mTextview = (TextView) mLinearLayout.findViewById(R.id.head_tipsTextView2);
						mLinearLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
						animation = new NewAnimationEveryTop(mEventListView.getChildAt(mSelection - position >=0 ?mSelection - position : 0), mLinearLayout, 0, mEventListView, mSelection);
					}else{
						mTextview = (TextView) mLinearLayout.findViewById(R.id.head_tipsTextView2);
						mLinearLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
						// Other last rows use newAnimationAllTop on the template.
						animation = new newAnimationAllTop(mLinearLayout, 0);
					}
					
					// The skin text size is applied once, scaled from the label's current size in
					// dip.
					if(!textSizeIsChanged1){
						mTextview.setTextSize(SkinUtils.getInstance().getTextSize(Util.px2dip(mContext, mTextview.getTextSize())));
						textSizeIsChanged1 = true;
					}
				}else{
					// The +1 matches the offset used by setSelection after insertion.
					mLinearLayout = mEventListView.getChildAt(mSelection - position + 1 >=0 ?mSelection - position + 1 : 0);
					
					if(mLinearLayout == null){
						EventUtils.getInstance().dataChange();
						return ;
					}
					
					mLinearLayout = mLinearLayout.findViewById(R.id.head_contentLayout3);
					
					if(mLinearLayout == null){
						EventUtils.getInstance().dataChange();
						return ;
					}
					
					mTextview = (TextView) mLinearLayout.findViewById(R.id.head_tipsTextView3);
					
					mLinearLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					// NewAnimation gets the list and position to work with.
					animation = new  NewAnimation(mLinearLayout, 0, mEventListView, mSelection);
					
					if(!textSizeIsChanged){
						mTextview.setTextSize(SkinUtils.getInstance().getTextSize(Util.px2dip(mContext, mTextview.getTextSize())));
						textSizeIsChanged= true;
					}
				}

				// The template shows the new event's text during the animation.
				mTextview.setText(result);

				// 500 ms for every variant.
				animation.setDuration(500);
				animation.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// When the animation ends, the data is refreshed and the list's head
						// rebuilt, replacing the temporary template.
						EventUtils.getInstance().dataChange();
						mEventListView.initHead();
					}
				});
				
				// The top-row animation is started on the whole child row, the others on the
				// template itself.
				if(ishead){
					mLinearLayout = mEventListView.getChildAt(mSelection - position >=0 ? mSelection -position : 0);
					mLinearLayout.startAnimation(animation);
				}else{
					mLinearLayout.startAnimation(animation);
				}

				super.onPostExecute(result);
			}

		}
	}




}
