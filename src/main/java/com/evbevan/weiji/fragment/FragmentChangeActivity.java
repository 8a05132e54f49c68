/*
 * Runs the app's main sliding-menu screen, whose content frame holds either a ColorFragment or a
 * CalendarFragment. The fragment is swapped when the menu opens or closes, when the back key is
 * pressed and in switchContent. Photo, camera and drawing requests arrive through phoneclick,
 * since the activity registers itself as EventUtils' phone listener. onActivityResult turns the
 * returned image paths into new events through DBManager and then calls EventUtils.dataChange.
 * Usage counters live in the "count" preferences: onStart reads them, and onDestroy or a back-key
 * exit to the home screen increments them.
 */
package com.evbevan.weiji.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.evbevan.weiji.R;
import com.evbevan.weiji.calender.ui.CalendarFragment;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.tool.Constant;
import com.evbevan.weiji.tool.EffectType;
import com.evbevan.weiji.tool.EventUtils;
import com.evbevan.weiji.tool.ProcessManager;
import com.evbevan.weiji.tool.SoundEffect;
import com.evbevan.weiji.tool.Util;
import com.evbevan.weiji.view.ShowShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FragmentChangeActivity extends BaseActivity implements
		com.evbevan.weiji.tool.EventUtils.PhoneClickListener {

	/**
	 * Fragment currently placed in content_frame. The instanceof checks in the toast, calendar,
	 * key and result handlers dispatch on it, so every replace must also assign it; onKeyDown
	 * dereferences it without a null check.
	 */
	private Fragment mFragment;
	/**
	 * Set false in onOpened and back to true on most close paths. The back key uses it to choose
	 * between leaving to the home screen and just hiding the menu.
	 */
	private boolean morePageIsClose = true;
	/**
	 * Static flag set true when switchContent shows a CalendarFragment; later switches to other
	 * fragments then use the reverse slide animation and the back stack.
	 */
	public static boolean calViewIsOpen = false;

	private ScreenOnOffReceiver mScreenOnOffReceiver;

	private SharedPreferences guidPreferences;

	/**
	 * Persisted under "startCount" and incremented on each exit through onDestroy or the back
	 * key's home-screen path.
	 */
	private int startCount;
	/**
	 * Persisted daily counter; onStart resets it to 0 once it has reached 3 and the dailyTime
	 * threshold has passed.
	 */
	private int dailyCount;
	/**
	 * Millisecond threshold; dailyCount is only incremented while the current time is past it.
	 */
	private long dailyTime;
	
	private DBManager mDBManager = DBManager.getInstance();

	private ProcessManager mProcessManager = ProcessManager.getInctance();

	/**
	 * Folder for camera photos, set in toTakePhoto. It can be null when the result arrives in a
	 * recreated activity, so onActivityResult resolves it again.
	 */
	private File imgDir;

	/**
	 * Name of the photo the camera app is asked to write. It is kept in the instance state because
	 * the activity may be recreated while the camera is in front.
	 */
	private String localTempImgFileName;

	public FragmentChangeActivity() {
		super(R.string.app_name_ico);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or the window feature request
		// fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the pending camera file name so the REQUEST_COD_TAKE_PHOTO result can still
			// find the photo.
			localTempImgFileName = savedInstanceState.getString("localTempImgFileName");
		}

		setContentView(R.layout.content_frame);

		Util.channelInfo(getApplicationContext());

		registScreenOnOffReceiver();
		// Clears the shared EventUtils state to -1 or null so no explanation or dragged-tool view
		// carries over from an earlier screen, and marks the menu as shown.
		EventUtils.getInstance().setExplanId(-1);
		EventUtils.getInstance().setExplanType(-1);
		EventUtils.getInstance().setExplanView(null);
		EventUtils.getInstance().setDrogToolsView(null);
		EventUtils.getInstance().setDrogToolsId(-1);
		EventUtils.getInstance().setIsShowMenu(true);
		// Registers this activity as the PhoneClickListener, so picture and drawing choices made
		// elsewhere reach phoneclick.
		EventUtils.getInstance().setPhoneclickl(this);

		// Makes the hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

	    // A launch from a reminder carries eventId. Its notification id is the base constant plus
	    // the event id, so eventId 5 cancels WEIJI_NOTIFICATION_DEFALT + 5.
	    int eventId = getIntent().getIntExtra("eventId", -1);
		if (eventId != -1) {
			//取消 提醒通知
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(Util.WEIJI_NOTIFICATION_DEFALT + eventId);
		}
	    int widgetPosition = getIntent().getIntExtra("widget_position", -1);
	    String isClickFromAWStr = getIntent().getStringExtra("wiegth");

		// The first fragment is built from the launch extras: eventtype defaults to 2, followed by
		// the event id, the widget position and the "wiegth" string.
		if (mFragment == null) {
			mFragment = new ColorFragment(
					getIntent().getIntExtra("eventtype", 2), eventId , widgetPosition,isClickFromAWStr);
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mFragment).commit();

		// customize the SlidingMenu
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		getSlidingMenu().setMode(SlidingMenu.LEFT);

		// 设置点击后进入更多页的实现方式
		getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			public void onOpened() {
				notifyWastebasketChange();

				morePageIsClose = false;

				//进入更多页 统计进入 更多页的次数
				MobclickAgent.onEvent(FragmentChangeActivity.this, "MenuOne",
						"更多页");

				// Opening the menu cancels pending EventUtils tasks and marks the menu as not
				// shown in the shared state.
				EventUtils.getInstance().closedTaskCancle();
				EventUtils.getInstance().setIsShowMenu(false);

				// Unless Constant.isShowChangeMenu is set, the content is reset to a fresh type-2
				// ColorFragment behind the open menu.
				if (Constant.isShowChangeMenu == false) {
					mFragment = new ColorFragment(2, -1, -1 ,"");
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.content_frame, mFragment).commit();
				}
			}
		});

		getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {

				// Closing branches on the shared EventUtils type. Type 2 rebuilds a type-2 list.
				// Type 1 builds a type-1 list and sets isReplaceFragment so the next switchContent
				// acts; morePageIsClose stays false on that path. Any other type is reset to 2
				// without replacing the fragment.
				if (EventUtils.getInstance().getType() == 2) {
					mFragment = new ColorFragment(2, -1, -1, "");
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.content_frame, mFragment).commit();

					EventUtils.getInstance().setIsShowMenu(true);
					
					morePageIsClose = true;
				} else if (EventUtils.getInstance().getType() == 1) {
					mFragment = new ColorFragment(1,-1,-1,"");
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.content_frame, mFragment).commit();
					Constant.isShowChangeMenu = false;
					Constant.isReplaceFragment = true;

				} else {
					EventUtils.getInstance().setType(2);
					EventUtils.getInstance().setIsShowMenu(true);
					morePageIsClose = true;
				}
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reads the usage counters on every start; onDestroy and onKeyDown later write to this
		// same guidPreferences instance.
		guidPreferences = getSharedPreferences("count", Activity.MODE_PRIVATE);
		startCount = guidPreferences.getInt("startCount", 0);
		// The switch has only a default branch, so the daily check runs for every startCount
		// value.
		switch (startCount) {
		default:
			dailyCount = guidPreferences.getInt("dailyCount", 0);
			dailyTime = guidPreferences.getLong("dailyTime", 0);
			// After three counted exits, once the threshold has passed, the count returns to 0 and
			// the threshold moves one day ahead. For example, DAY_OF_YEAR 100 becomes 101; the
			// lenient Calendar rolls a year-end value into the next year.
			if (dailyCount == 3) {
				if (System.currentTimeMillis() > dailyTime) {
					SharedPreferences.Editor editor = guidPreferences.edit();
					editor.putInt("dailyCount", 0);
					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.DAY_OF_YEAR,
							cal.get(Calendar.DAY_OF_YEAR) + 1);
					editor.putLong("dailyTime", cal.getTimeInMillis());
					editor.commit();
				}
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);

		// When the calendar is showing, its dates are refreshed each time the screen resumes.
		if (mFragment != null) {
			if (mFragment instanceof CalendarFragment)
				((CalendarFragment) mFragment).refrenshDate(1);
		}

		// Normal launches go through ProcessManager.startSecurity. The one-argument form is used
		// when isStarted is true, and the two-argument form passes false otherwise. A launch
		// carrying isWidget instead replaces the content with a fresh type-2 ColorFragment,
		// assigning mFragment inside the call.
		if (this.getIntent().getBooleanExtra("isWidget", false) == false) {
			if (ProcessManager.isStarted)
				ProcessManager.getInctance().startSecurity(this);
			else
				ProcessManager.getInctance().startSecurity(this,
						ProcessManager.isStarted);
		} else {
			getSupportFragmentManager()
					.beginTransaction()
					.remove(mFragment)
					.replace(R.id.content_frame, mFragment = new ColorFragment(2, -1, -1 , ""))
					.commit();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		// Marks the app as leaving the foreground, then sends both widget refresh actions so the
		// widgets pick up changes made here.
		ProcessManager.getInctance().setIsForeground();
		super.onStop();

		Intent appdown = new Intent();
		appdown.setAction("com.appwidget.action.APPWIDGET_CHANGEDATA_All");
		FragmentChangeActivity.this.sendBroadcast(appdown);

		Intent appdownd = new Intent();
		appdownd.setAction("com.appwidget.action.APPWIDGET_CHANGEDATA");
		FragmentChangeActivity.this.sendBroadcast(appdownd);
	}

	@Override
	protected void onDestroy() {
		// Increments dailyCount only when the current time is past the stored threshold, but
		// always increments startCount. The same steps run on the back key's exit path.
		mProcessManager.resume();
		dailyTime = guidPreferences.getLong("dailyTime", 0);
		if (System.currentTimeMillis() > dailyTime) {
			SharedPreferences.Editor editor = guidPreferences.edit();
			editor.putInt("dailyCount", ++dailyCount);
			editor.commit();
		}
		SharedPreferences.Editor editor = guidPreferences.edit();
		editor.putInt("startCount", ++startCount);
		editor.commit();

		// Unregisters the screen receiver that onCreate registered.
		if (mScreenOnOffReceiver != null) {
			unregisterReceiver(mScreenOnOffReceiver);
		}

		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes onResume's isWidget check read the newest launch
		// rather than the one that created the activity.
		setIntent(intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("localTempImgFileName", localTempImgFileName);
	}

	/**
	 * Forwards only while a ColorFragment is shown; with a calendar showing, the call does
	 * nothing.
	 */
	public void setToastVisible(boolean toast) {
		if (mFragment instanceof ColorFragment) {
			((ColorFragment) mFragment).setToastVisible(toast);
		}
	}

	public void refrenshToastShowTime() {
		if (mFragment instanceof ColorFragment) {
			((ColorFragment) mFragment).refrenshToastShowTime();
		}
	}

	/**
	 * 刷新日历列表数据
	 */

	public void refrenshCalendarDate() {
		if (mFragment instanceof CalendarFragment) {
			((CalendarFragment) mFragment).refrenshListDate();
		}
	}

	private int menucount = 0;

	/**
	 * Acts only while Constant.isReplaceFragment is true and clears it afterwards, though
	 * mFragment is assigned either way. Entering the calendar slides it in from the right and adds
	 * a back-stack entry. Leaving it while calViewIsOpen slides the reverse way. Otherwise the
	 * fragment is replaced plainly and the menu is hidden.
	 */
	@Override
	public void switchContent(Fragment fragment) {
		menucount = 0;
		this.mFragment = fragment;
		if (Constant.isReplaceFragment) {
			if (mFragment instanceof CalendarFragment) {
				calViewIsOpen = true;
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.setCustomAnimations(R.anim.fragment_slide_right_enter,
						R.anim.fragment_slide_left_exit);
				ft.replace(R.id.content_frame, fragment);
				ft.addToBackStack(null);
				ft.commit();
			} else {
				if (calViewIsOpen) {
					morePageIsClose = true;
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction ft = fragmentManager.beginTransaction();
					ft.setCustomAnimations(R.anim.fragment_slide_left_enter,
							R.anim.fragment_slide_right_exit);
					ft.replace(R.id.content_frame, fragment);
					ft.addToBackStack(null);
					ft.commit();
				} else {
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.content_frame, fragment).commit();
					getSlidingMenu().showContent();
				}
			}
			Constant.isReplaceFragment = false;
		}

	}

	/**
	 * Needs Util.SNA("images") to return a path, or only a toast is shown. The "type" extra is
	 * true for phoneclick type 3 and false for type 4, and the result comes back under
	 * REQUEST_COD_SHOUXIE.
	 */
	public void toOpenDraw(boolean write) {
		String imgDirPathStr = Util.SNA("images");
		if (imgDirPathStr == null) {
			Toast.makeText(this, R.string.nosna, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent_shouxie = new Intent();
			intent_shouxie.putExtra("EVENT_ID", 1);
			intent_shouxie.setClass(FragmentChangeActivity.this,
					WriteActivity.class);
            intent_shouxie.putExtra("type", write);
			startActivityForResult(intent_shouxie, EventUtils.REQUEST_COD_SHOUXIE);
		}
	}

	private void toTakePhoto() {
		try {
			String imgDirPathStr = Util.SNA("images");
			if (imgDirPathStr == null) {
				Toast.makeText(this, R.string.nosna, Toast.LENGTH_SHORT).show();
			} else {
				// Creates the image folder if needed, then names the file from Util.DateFormat
				// plus ".jpg".
				imgDir = new File(imgDirPathStr);
				if (!imgDir.exists()) {
					imgDir.mkdirs();
				}
				Intent intent_take_photo = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				localTempImgFileName = Util.DateFormat(new Date(System
						.currentTimeMillis()))
						+ ".jpg";
				File f = new File(imgDir, localTempImgFileName);
				Uri u = Uri.fromFile(f);
				intent_take_photo.putExtra("orientation", 0);
				// EXTRA_OUTPUT makes the camera write to this file. The result handler then checks
				// that the file exists instead of checking resultCode.
				intent_take_photo.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent_take_photo, EventUtils.REQUEST_COD_TAKE_PHOTO);
			}

		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.nofindcatalogue, Toast.LENGTH_LONG)
					.show();
		}

	}

	private void toPickPhoto() {
		try {
			// Asks any gallery app for an image; if no app can handle the pick, only a toast is
			// shown.
			Intent picture = new Intent(Intent.ACTION_PICK);
			picture.setType("image/*");
			startActivityForResult(picture, EventUtils.REQUEST_COD_PICK_PHOTO);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "未找到SD卡", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	ShowShareDialog mShareDialog;
	private Dialog mSharedialog;
	
	/**
	 * 设置分享文件列表
	 * @param shareUris
	 */
    public void setShareUris(ArrayList<Uri> shareUris){
    	// The dialog is created lazily here, so setShareUris must run before showShareDialog,
    	// which uses mShareDialog directly.
    	if(mShareDialog == null){
    		mShareDialog = new ShowShareDialog(this);
    	}
    	mShareDialog.setShareUri(shareUris);
    }

	/**
	 * 显示分享对话框
	 * @param content
	 */
	public void showShareDialog(String content) {

			mShareDialog.showShareDialog(this, content);

	}

	@SuppressLint("ShowToast")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// loginTemp takes the first eight digits of the millisecond clock. For example,
		// 1234567890123 gives "12345678" and then 12345678.
		long currTime = System.currentTimeMillis();
		String crtTime = currTime + "";
		int loginTemp;
		switch (requestCode) {
		case EventUtils.REQUEST_COD_TAKE_PHOTO:
			// Re-resolves the folder when imgDir was lost to recreation. If storage is
			// unavailable, a toast is shown and no event is stored.
			if (imgDir == null) {
				String imgDirPathStr = Util.SNA("images");
				if (imgDirPathStr == null) {
					Toast.makeText(this, R.string.nosna, Toast.LENGTH_SHORT)
							.show();
					break;
				}
				imgDir = new File(imgDirPathStr);
			}
			String photoPath = imgDir.getAbsolutePath();
			// An event is stored only if the camera actually wrote the file; a cancelled capture
			// leaves no file and so adds nothing.
			if (new File(photoPath + "/" + localTempImgFileName).exists()) {
				crtTime = crtTime.substring(0, 8);
				loginTemp = Integer.parseInt(crtTime);
				SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd HH:mm",
						Locale.getDefault());
				// The title is the label, then the weekday name indexed by Time.weekDay (0 to 6,
				// Sunday first), then "MM/dd HH:mm" and the file size. Paths are stored with a
				// trailing ";", which also separates multiple paths.
				String[] weeks = getResources().getStringArray(R.array.week_reminds);
				Time time = new Time();
				time.set(currTime);
				time.normalize(true);
				File file = new File(photoPath + "/" + localTempImgFileName);
				mDBManager.insertwj_events(
						EventUtils.getInstance().getType(),
						"图片记事"
								+ " — " + weeks[time.weekDay]  + " "  + formatter1.format(currTime) + " " +
								Util.formatLongToMamery(file.length()),
						photoPath + "/" + localTempImgFileName + ";", "", 0,
						0, 0, 0, 0, 0, 0, loginTemp);
				MobclickAgent.onEvent(FragmentChangeActivity.this,
						"REQUEST_COD_TAKE_PHOTO", "列表页");
				// Tells EventUtils listeners that the event data changed so lists can refresh.
				EventUtils.getInstance().dataChange();
			}
			break;
		case EventUtils.REQUEST_COD_PICK_PHOTO:
			if (resultCode == RESULT_OK) {
				Uri selectedImage = data.getData();
				String picturePath = null;
				if (selectedImage.toString().startsWith("file:///")) {
					picturePath = Uri.decode(selectedImage.toString());
					picturePath = picturePath.replace("file://", "");
				} else {
					String[] filePathColumns = { MediaStore.Images.Media.DATA };
					Cursor c = getContentResolver().query(selectedImage,
							filePathColumns, null, null, null);
					if (c == null) 
						break;
					c.moveToFirst();
					int columnIndex = c.getColumnIndex(filePathColumns[0]);
					picturePath = c.getString(columnIndex);
					c.close();
				}
				currTime = System.currentTimeMillis();
				crtTime = currTime + "";
				crtTime = crtTime.substring(0, 8);
				String fileName = crtTime + ".jpg";
				loginTemp = Integer.parseInt(crtTime);
				SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm",
						Locale.getDefault());
				String[] weeks = getResources()
						.getStringArray(R.array.week_reminds);
				Time time = new Time();
				time.set(currTime);
				time.normalize(true);
				File file = new File(picturePath);
				mDBManager.insertwj_events(
						EventUtils.getInstance().getType(),
						"图片记事"
								+ " — " + weeks[time.weekDay] + " " + formatter.format(currTime) + " " + 
								Util.formatLongToMamery(file.length()), picturePath + ";", "", 0,
						0, 0, 0, 0, 0, 0, loginTemp);
				MobclickAgent.onEvent(FragmentChangeActivity.this, "Images",
						"列表页");
				EventUtils.getInstance().dataChange();
			}
			break;
		case EventUtils.REQUEST_COD_SHOUXIE:

			if (resultCode == RESULT_OK) {
				currTime = System.currentTimeMillis();
				crtTime = currTime + "";
				crtTime = crtTime.substring(0, 8);
				
				String selectedImagePathShouxie = data.getStringExtra("shouxie");
				String fileShouxie = data.getStringExtra("SAVE_SHOUXIE_NAME");

				String selectedImagePathTuya = data.getStringExtra("tuya");
				String fileTuya = data.getStringExtra("SAVE_TUYA_NAME");
				
				SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm",
						Locale.getDefault());
				String[] weeks = getResources().getStringArray(R.array.week_reminds);
				Time time = new Time();
				time.set(currTime);
				time.normalize(true);
				
				// With both a handwriting and a doodle path, one event stores both, joined by ";",
				// with their combined size. With only one, that one path is stored. With neither,
				// nothing is inserted, but the analytics event and dataChange still run.
				if(selectedImagePathShouxie != null && selectedImagePathTuya != null) {
					File shouxieFile = new File(selectedImagePathShouxie);
					File tuyaFile = new File(selectedImagePathTuya);
					loginTemp = Integer.parseInt(crtTime);
					mDBManager.insertwj_events(EventUtils.getInstance().getType(),
							"手写涂鸦"
									+ " — " + weeks[time.weekDay] + " " + formatter.format(currTime) + " " + 
									Util.formatLongToMamery(shouxieFile.length() + tuyaFile.length()),
							selectedImagePathShouxie + ";" + selectedImagePathTuya+";", "", 0,
							0, 0, 0, 0, 0, 0, loginTemp);
				} else {
					if(selectedImagePathShouxie != null) {
						File shouxieFile = new File(selectedImagePathShouxie);
						loginTemp = Integer.parseInt(crtTime);
						mDBManager.insertwj_events(EventUtils.getInstance().getType(),
								"手写涂鸦"
										+ " — " + weeks[time.weekDay] + " " + formatter.format(currTime) + " " + 
										Util.formatLongToMamery(shouxieFile.length()),
								selectedImagePathShouxie+";", "", 0,
								0, 0, 0, 0, 0, 0, loginTemp);
					} else if(selectedImagePathTuya != null) {
						File shouxieFile = new File(selectedImagePathTuya);
						loginTemp = Integer.parseInt(crtTime);
						mDBManager.insertwj_events(EventUtils.getInstance().getType(),
								"手写涂鸦"
										+ " — " + weeks[time.weekDay] + " " + formatter.format(currTime) + " " + 
										Util.formatLongToMamery(shouxieFile.length()),
								selectedImagePathTuya + ";", "", 0,
								0, 0, 0,  0, 0, 0, loginTemp);
					}
				}
				MobclickAgent.onEvent(FragmentChangeActivity.this, "tuya",
						"列表页");
				EventUtils.getInstance().dataChange();
			}
			break;
		// A successful recording result restarts the recorder on the current ColorFragment.
		case EventUtils.REQUEST_COD_RECORD:
            if (resultCode == RESULT_OK) {
            	ProcessManager.isStarted = true; // unlocked: the onResume that follows does not lock again
            	((ColorFragment)mFragment).startRecorder();
            }
            break;
		}
	}

	/**
	 * Logs the menu analytics event, plays the swoosh sound and counts the open before showing the
	 * menu.
	 */
	public void openMenu() {
		MobclickAgent.onEvent(FragmentChangeActivity.this, "MenuOne", "更多页");

		SoundEffect.getInstance().playEffect(EffectType.Swooshtap);
		menucount++;
		showMenu();
	}

	public void setSlidingMenuEnable(boolean b) {
		getSlidingMenu().setSlidingEnabled(b);
	}

	public void openSecondaryMenu() {
		showSecondaryMenu();
	}

	/**
	 * Type 1 marks ProcessManager's goto flag and then picks a photo. Type 2 opens the camera,
	 * type 3 opens handwriting and type 4 opens the other drawing mode; any other value is
	 * ignored.
	 */
	public void phoneclick(int ptype) {
		if (ptype == 1) {
			ProcessManager.getInctance().setGoto(true);
			toPickPhoto();
		}
		if (ptype == 2) {
			toTakePhoto();
		}
		if (ptype == 3) {
			toOpenDraw(true);
		}
		if (ptype == 4) {
			toOpenDraw(false);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Fragment.toString starts with the class's simple name, so these first 13 characters
		// equal "ColorFragment" for the list fragment. typeback is true only for that fragment
		// while the type is 2.
		String mtype = mFragment.toString().substring(0, 13);
		boolean typeback = false;
		if (mtype.equals("ColorFragment")) {
			if (EventUtils.getInstance().getType() == 2)
				typeback = true;
		}

		// Back handling goes in order: an open main menu is closed; a calendar returns to the
		// type-2 list through switchContent, with the replace flag set; a recorder dialog is
		// dismissed; and so on. Each handled press returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (EventUtils.getInstance().isMainMenuShow()) {
				EventUtils.getInstance().closeMenu();
				return false;
			} else if (mFragment instanceof CalendarFragment) {
				Constant.isReplaceFragment = true;
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
				Fragment newContent = new ColorFragment(2, -1, -1,"");
				switchContent(newContent);
				return false;
			} else if (EventUtils.getInstance().isShowRecorderDialog()) {
				EventUtils.getInstance().dissmissRecorderDialog();
				return false;
			} else if (typeback) {
				// With the menu closed, back refreshes the widgets, bumps the counters as
				// onDestroy does and shows the home screen without finishing this activity. With
				// the menu open, back hides it instead.
				if (morePageIsClose) {
					Intent appdown = new Intent();
					appdown.setAction("com.appwidget.action.APPWIDGET_CHANGEDATA_All");
                    sendBroadcast(appdown);
            			
					Intent appdownd = new Intent();
					appdownd.setAction("com.appwidget.action.APPWIDGET_CHANGEDATA");
					sendBroadcast(appdownd);

					dailyTime = guidPreferences.getLong("dailyTime", 0);
					if (System.currentTimeMillis() > dailyTime) {
						SharedPreferences.Editor editor = guidPreferences.edit();
						editor.putInt("dailyCount", ++dailyCount);
						editor.commit();
					}
					SharedPreferences.Editor editor = guidPreferences.edit();
					editor.putInt("startCount", ++startCount);
					editor.commit();
					
					Intent i = new Intent(Intent.ACTION_MAIN);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addCategory(Intent.CATEGORY_HOME);
					startActivity(i);
				} else {
					if (EventUtils.getInstance().getType() == 2) {
						EventUtils.getInstance().setType(-1);
						EventUtils.getInstance().setIsShowMenu(true);
						morePageIsClose = true;
					}
					getSlidingMenu().showContent();
				}
				return false;
			} else {
				// Both branches run the same steps: set the down transformer, show the color menu
				// view and open the menu.
				if (menucount == 1) {
					sm.setBehindCanvasTransformer(leftMenuAnimation
							.getDownTransformer());
					getColorMenuFragment().getcolorMenuView().setVisibility(
							View.VISIBLE);
					openMenu();
				} else {
					sm.setBehindCanvasTransformer(leftMenuAnimation
							.getDownTransformer());
					getColorMenuFragment().getcolorMenuView().setVisibility(
							View.VISIBLE);
					openMenu();
				}
				return false;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Screen on and off actions are delivered only to receivers registered in code, so this
	 * receiver is registered at runtime in onCreate.
	 */
	private void registScreenOnOffReceiver() {
		mScreenOnOffReceiver = new ScreenOnOffReceiver();
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(mScreenOnOffReceiver, filter);
	}

	class ScreenOnOffReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Screen-off clears ProcessManager.isStarted, so the next onResume takes the
			// two-argument startSecurity path. Screen-on does nothing.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				ProcessManager.isStarted = false;
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

			}
		}
	}

}
