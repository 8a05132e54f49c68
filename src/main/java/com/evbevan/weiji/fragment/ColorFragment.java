/*
 * Shows the event list for one of two event types, loading rows from DBManager into mEventList and
 * binding that same list to an EventAdater on an EventListView. onActivityCreated runs initView,
 * which wires the action bar, skinned icons, the bottom tool view and a popup with
 * clear-completed, undo, paste and send actions. onResume then reads extras from the activity's
 * launch intent and, when they come from a widget, starts recording, creates an event or opens one
 * for editing. onChange reloads the list for the type held by the EventUtils singleton; it runs on
 * the CHANGE_LISTVIEW broadcast, on type switches and after popup actions. The undo bar stays
 * visible for five seconds through a Timer whose task posts to mHandler.
 */
package com.evbevan.weiji.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.evbevan.weiji.R;
import com.evbevan.weiji.adapter.EventAdater;
import com.evbevan.weiji.animation.LeftMenuAnimation;
import com.evbevan.weiji.animation.MenuShowAnimation;
import com.evbevan.weiji.animation.TypeChangeAnimation;
import com.evbevan.weiji.calender.ui.CalendarFragment;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.sender.server.ShanjiMigrateCheck;
import com.evbevan.weiji.tool.Constant;
import com.evbevan.weiji.tool.EventUtils;
import com.evbevan.weiji.tool.ProcessManager;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.tool.Util;
import com.evbevan.weiji.ui.SharedPrefenceManager;
import com.evbevan.weiji.view.BottomToolView;
import com.evbevan.weiji.view.EventListView;
import com.evbevan.weiji.view.SkinImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "ValidFragment", "NewApi" })
public class ColorFragment extends Fragment implements EventUtils.DataBaseChangeListener, View.OnClickListener, EventAdater.ListViewChangeItemListener, EventUtils.StratRecorderLisenler {

    // Broadcast action this fragment listens for; any broadcast with this action reaches
    // RemindsCompleteReciever while the view exists and reloads the list.
    public static final String CHANGE_LISTVIEW="colorFragment_change";  
	private static final int SPEED_SHRESHOLD = 800;
	private static final int UPTATE_INTERVAL_TIME = 200;
	private long mLastUpdateTime;
	private float mLastX;
	private float mLastY;
	private float mLastZ;
	private EventListView mEListView;
	private int mColorRes = -1;
	private EventAdater mEventAdater;
	private EventUtils mEventUtils = null;
	private SkinImageView menu_rigth, menu_left;
	private TextView mTitleView;
	// Cleared to false when the close animation in showMenuAnimation ends.
	private boolean mIsShowMenu = false;
	/** 代办类型的背景 */
	private View mLeftDaibanView;
	/** 代办类型背景的布局参数 */
	private RelativeLayout.LayoutParams mLeftParams;
	// Screen width in pixels, used to place the type indicator: its right margin is mWidth * 4 / 5
	// for type 1 and mWidth / 5 otherwise, e.g. 1080 gives 864 or 216.
	private int mWidth;
	// Event type that initView loads; -1 until set by the constructor or by onResume, which falls
	// back to 2 when the intent has no "eventtype" extra.
	private int mytype = -1;
	// Id of the event whose row should start expanded; -1 means none.
	private int mFirstExplanEventId = -1;
	private List<EventModel> mEventList;
	private RemindsCompleteReciever serviceBroadcast;
	private BottomToolView toolView;
	private View bgView;
	// True while a close animation (type 2) is running, so showMenuAnimation ignores further calls
	// until it ends.
	private boolean isCloseIng = false;

	// Empty-state view, shown when notifyItemChange reports zero or fewer items.
	private View BackGroupView;

	// Index in mEventList of the row to expand, or -1; handed to the adapter and used for the
	// initial scroll position.
	private int expandExplanPositon = -1;
	// List index passed by a widget; -1 means the event is looked up by mFirstExplanEventId
	// instead.
	private int eventPosition = -1;
	// Widget action from the "wiegth" extra; onResume handles "recoder", "add" and "text".
	private String isClickFromAWStr;

	public ColorFragment() {
	}

	// The system rebuilds fragments through the empty constructor, so these values exist only on
	// instances created here; onResume overwrites them from the activity intent.
	public ColorFragment(int mytype, int eventId, int eventPosition, String isClickFromAWStr) {
		this.mytype = mytype;
		this.mFirstExplanEventId = eventId;
		this.eventPosition = eventPosition;
		this.isClickFromAWStr = isClickFromAWStr;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The receiver is registered against the activity and unregistered in onDestroyView, so
		// it lives as long as the view does. Each onCreateView registers a fresh instance.
		registReceiver();
		return inflater.inflate(R.layout.frame_layout, null);
	}

	// initView reads getView(), which exists only after onCreateView has returned, so it runs here
	// rather than in onCreate.
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initView();
		ShanjiMigrateCheck.main(getActivity(), new Object[] { getActivity() });
	}

	@Override
	public void onResume() {
		super.onResume();

		// initView has already run in onActivityCreated, so values read here drive the widget
		// actions below but do not change which type was loaded.
		if (getActivity().getIntent() != null) {
			mytype = getActivity().getIntent().getIntExtra("eventtype", 2);
			mFirstExplanEventId = getActivity().getIntent().getIntExtra("eventId", -1);
			eventPosition = getActivity().getIntent().getIntExtra("widget_position", -1);
			isClickFromAWStr = getActivity().getIntent().getStringExtra("wiegth");
			boolean isWidget = getActivity().getIntent().getBooleanExtra("isWidget", false);
			// The widget actions run only while the "isWidget" extra is true; it is reset at the
			// end so a later onResume on the same intent does not repeat them.
			if (isWidget) {
				if (isClickFromAWStr != null && isClickFromAWStr.equals("recoder")) {
					String pathStrRecorder = Util.SNA("radio");
					if (pathStrRecorder != null) {
						String password = SharedPrefenceManager.getStringFromPrefence(getActivity(), "password", "apppassword");
						// When a password is stored, the security screen is started with
						// REQUEST_COD_RECORD instead of recording at once.
						if (password != null && !password.equals("")) {
							ProcessManager.getInctance().startSecurity(getActivity(), EventUtils.REQUEST_COD_RECORD);
						} else {
							toolView.myRecAudioDir = new File(pathStrRecorder);
							toolView.showRecordDialog();
							toolView.startThreadTime();
							toolView.startRecord();
						}
					} else {
						Toast.makeText(getActivity(), R.string.nosna, Toast.LENGTH_SHORT).show();
					}
				} else if (isClickFromAWStr != null && isClickFromAWStr.equals("add")) {
					MobclickAgent.onEvent(getActivity(), "ComprehensiveCreate", "综合新建");
					System.out.println("======newevent======");
					Intent intentedit = new Intent(getActivity(), EditActivity.class);
					intentedit.putExtra("editcreat", "newevent");
					getActivity().startActivity(intentedit);
				} else if (isClickFromAWStr != null && isClickFromAWStr.equals("text")) {
					// Without a position, the list is scanned by id and the editor is started for
					// each matching event.
					if (eventPosition == -1) {
						for (int i = 0; i < mEventList.size(); i++) {
							if (mEventList.get(i).getId() == mFirstExplanEventId) {
								Intent intent = new Intent();
								intent.setClass(getActivity(), EditActivity.class);
								System.out.println("=======newevent=========");
								intent.putExtra("eventid", mEventList.get(i).getId());
								intent.putExtra("top", mEventList.get(i).getE_isimport());
								intent.putExtra("contxt", mEventList.get(i).getE_contents());
								intent.putExtra("image", mEventList.get(i).getE_images());
								intent.putExtra("ad", mEventList.get(i).getE_audio());
								intent.putExtra("editcreat", "editf");
								getActivity().startActivity(intent);
							}
						}
					} else {
						// Indexes mEventList directly, so eventPosition must be below
						// mEventList.size().
						Intent intent = new Intent();
						intent.setClass(getActivity(), EditActivity.class);
						System.out.println("=========newevent========");
						intent.putExtra("eventid", mEventList.get(eventPosition).getId());
						intent.putExtra("top", mEventList.get(eventPosition).getE_isimport());
						intent.putExtra("contxt", mEventList.get(eventPosition).getE_contents());
						intent.putExtra("image", mEventList.get(eventPosition).getE_images());
						intent.putExtra("ad", mEventList.get(eventPosition).getE_audio());
						intent.putExtra("editcreat", "editf");
						getActivity().startActivity(intent);
					}
				}
				// Clearing the flag on the activity's intent is what keeps the action from
				// repeating on the next resume.
				getActivity().getIntent().putExtra("isWidget", false);
			}
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores mColorRes under the key "mColorRes"; nothing in this class changes it from -1.
		outState.putInt("mColorRes", mColorRes);
	}

	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		if (serviceBroadcast != null) {
			// Pairs with registReceiver in onCreateView; nulling the field keeps a second
			// onDestroyView from unregistering the same receiver again.
			getActivity().unregisterReceiver(serviceBroadcast);
			serviceBroadcast = null;
		}
		super.onDestroyView();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Must run after the view exists; also installs this fragment and the close-menu listener
		// on the shared EventUtils instance.
		View mView = getView();
		mEventUtils = EventUtils.getInstance();
		mEventUtils.setBackCloseMenuListener(mBackCloseMenuListener);
		mEventUtils.setDataChangeListener(this);
		bgView = mView.findViewById(R.id.actionbar);
		mView.findViewById(R.id.toast_cexiao).setOnClickListener(this);
		mWidth = getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();
		mToastGroudView = mView.findViewById(R.id.groud_toast);
		mToastGroudView.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so clickability is turned off afterwards
		// rather than before.
		mToastGroudView.setClickable(false);
		mLeftDaibanView = mView.findViewById(R.id.type_daiban);
		mLeftParams = (RelativeLayout.LayoutParams) mLeftDaibanView.getLayoutParams();
		// Type 1 places the indicator near the left edge and any other type near the right, using
		// the margins described on mWidth.
		if (mytype == 1) {
			mLeftParams.rightMargin = mWidth * 4 / 5;
		} else {
			mLeftParams.rightMargin = mWidth / 5;
		}
		mLeftDaibanView.requestLayout();
		SkinUtils.getInstance().setBitMapBackGround(bgView);

		mTitleView = (TextView) mView.findViewById(R.id.title_name);
		mTitleView.setOnClickListener(this);
		menu_left = (SkinImageView) mView.findViewById(R.id.title_back);

		// 闪迹图标的提示点
		if (ColorMenuFragment.isShowDian(getActivity())) {
			mView.findViewById(R.id.ic_user_shanji_flag).setVisibility(View.VISIBLE);
		} else {
			mView.findViewById(R.id.ic_user_shanji_flag).setVisibility(View.GONE);
		}
		((BaseActivity) getActivity()).getSlidingMenu().setOnCloseListener(new SlidingMenu.OnCloseListener() {
			public void onClose() {
				if (ColorMenuFragment.isShowDian(getActivity())) {
					mView.findViewById(R.id.ic_user_shanji_flag).setVisibility(View.VISIBLE);
				} else {
					mView.findViewById(R.id.ic_user_shanji_flag).setVisibility(View.GONE);
				}
			}
		});
		SkinUtils.getInstance().setBitMapImageForSelector(getActivity().getApplication(), "/mainmenu.png",
				"/mainmenu_down.png", menu_left, R.drawable.btn_selector_mainmenu);
		menu_left.setOnClickListener(this);
		menu_rigth = (SkinImageView) mView.findViewById(R.id.main_rigth_menu);
		SkinUtils.getInstance().setBitMapImageForSelector(getActivity().getApplication(), "/ic_calendar_icon_normal.png",
				"/ic_calendar_icon_press.png", menu_rigth, R.drawable.btn_passwor_icon_selecter);
		menu_rigth.setOnClickListener(this);

		actionBarMore = (SkinImageView) mView.findViewById(R.id.action_bar_more);
		actionBarMore.setOnClickListener(this);
		SkinUtils.getInstance().setBitMapImageForSelector(getActivity().getApplication(), "/action_more_normal_btn.png",
				"/action_more_press_btn.png", actionBarMore, R.drawable.btn_action_bar_select);
		mEListView = (EventListView) mView.findViewById(R.id.eventlistview);
		BackGroupView = mView.findViewById(R.id.emty_view);
		// Root and empty view take the background that matches the current skin index.
		mView.findViewById(R.id.root).setBackgroundResource(SkinUtils.COMPLETE_BACKGROUND_COLOR[SkinUtils.getInstance().getSkintype()]);
		BackGroupView.setBackgroundResource(SkinUtils.COMPLETE_BACKGROUND_COLOR[SkinUtils.getInstance().getSkintype()]);
		mEListView.setBackView(BackGroupView);
		DBManager mainDBManager = DBManager.getInstance();
		mEventList = new ArrayList<EventModel>();
		// The list is loaded by mytype while the title below follows mEventUtils.getType().
		if (mytype == 1) {
			mEListView.setDataType(1);
			mEventList.addAll(mainDBManager.querywj_events(1, 0));
		} else {
			mEListView.setDataType(2);
			mEventList.addAll(mainDBManager.querywj_events(2, 0));
		}
		if (mEventUtils.getType() == 2) {
			mTitleView.setText("闪记|我的待办");
			SkinUtils.getInstance().setTextViewColor(mTitleView);
		} else {
			mTitleView.setText("闪记|我的记事");
			SkinUtils.getInstance().setTextViewColor(mTitleView);
		}
		expandExplanPositon = -1;
		// When the target event is in the list, the singleton's stored expand id, type and view
		// are reset to -1, -1 and null.
		if (mFirstExplanEventId != -1) {
			expandExplanPositon = getPositionExpand();
			if (expandExplanPositon != -1) {
				EventUtils.getInstance().setExplanId(-1);
				EventUtils.getInstance().setExplanType(-1);
				EventUtils.getInstance().setExplanView(null);
			}
		}
		mEventAdater = new EventAdater(getActivity(), mEventList, mEListView, this, expandExplanPositon);
		mEListView.setAdapter(mEventAdater);

		mEListView.setSwitchTypeListener(mSwitchTypeListener);
		mEListView.setClickable(false);
		// Scrolls to expandExplanPositon + 1: no target (-1) gives row 0, a target at index 3
		// gives row 4.
		mEListView.setSelection(expandExplanPositon + 1);
		toolView = new BottomToolView(mView.findViewById(R.id.root2), (FragmentChangeActivity) getActivity(), mEventUtils);
		toolView.setBottomToolListView(mView.findViewById(R.id.bottom_tool_list));
		toolView.setMengban(mView.findViewById(R.id.mengban_tool));
		toolView.setEventListView(mEListView);
		toolView.setRecorderView(mView.findViewById(R.id.recorder_ground));
		mEListView.setMainEditView((EditText) mView.findViewById(R.id.add_edit_event));
		// The empty view is shown when the list view reports exactly one row.
		if (mEListView.getCount() == 1) {
			mView.findViewById(R.id.emty_view).setVisibility(View.VISIBLE);
		} else {
			mView.findViewById(R.id.emty_view).setVisibility(View.GONE);
		}

		mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		View popupView = getActivity().getLayoutInflater().inflate(R.layout.action_bar_function, null);
		// The popup is created focusable, so it takes key and touch input while shown.
		mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		actionBarClearComplete = (SkinImageView) popupView.findViewById(R.id.action_bar_clear_complete);
		SkinUtils.getInstance().setBitMapImageForSelector(getActivity(), "/action_clear_normal.png",
				"/action_clear_press.png", actionBarClearComplete, R.drawable.btn_action_clear_select);
		actionBarRemake = (SkinImageView) popupView.findViewById(R.id.action_bar_remake);
		SkinUtils.getInstance().setBitMapImageForSelector(getActivity(), "/action_remake_normal.png",
				"/action_remake_press.png", actionBarRemake, R.drawable.btn_action_remake_select);
		actionBarPaste = (SkinImageView) popupView.findViewById(R.id.action_bar_paste);
		SkinUtils.getInstance().setBitMapImageForSelector(getActivity(), "/action_paste_normal.png",
				"/action_paste_press.png", actionBarPaste, R.drawable.btn_action_paste_select);
		actionBarSendAction = (SkinImageView) popupView.findViewById(R.id.action_bar_send_action);
		SkinUtils.getInstance().setBitMapImageForSelector(getActivity(), "/action_send_normal.png",
				"/action_send_press.png", actionBarSendAction, R.drawable.btn_action_send_select);
		actionBarClearComplete.setOnClickListener(this);
		actionBarRemake.setOnClickListener(this);
		actionBarPaste.setOnClickListener(this);
		actionBarSendAction.setOnClickListener(this);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// PopupWindow dismisses on outside touch only when it has a background drawable, so an
		// empty one is set alongside setOutsideTouchable.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		((BaseActivity) getActivity()).getSlidingMenu().setTouchModeAbove(0);
		((BaseActivity) getActivity()).getSlidingMenu().setMode(0);
	}

	/**
	 * 显示邮件发送
	 */
	public int sendMailByIntent() {
		// Builds a numbered plain-text body and hands it to any app that accepts ACTION_SEND; i +
		// 1 is added as a number before string joining, so events "a" and "b" give "1、a\n2、b\n".
		// An empty or null list returns without starting anything; the result is 1 in every case.
		StringBuffer sb = new StringBuffer();
		if (mEventList == null || mEventList.size() == 0) {
			return 1;
		} else {
			for (int i = 0; i < mEventList.size(); i++) {
				sb.append(i + 1 + "、" + mEventList.get(i).getE_contents() + "\n");
			}
		}
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());
		startActivity(emailIntent);// 要调用系统邮件客户端发送邮件
		return 1;
	}

	private PopupWindow mPopupWindow;
	private WindowManager mWindowManager;
	private SkinImageView actionBarMore;
	private SkinImageView actionBarPaste;
	private SkinImageView actionBarClearComplete;
	private SkinImageView actionBarRemake;

	private SkinImageView actionBarSendAction;// 发送邮件
	// Plays the close animation (type 2) on the floating menu view when one is attached.
	private EventUtils.BackCloseMenuListener mBackCloseMenuListener = new EventUtils.BackCloseMenuListener() {
		public void closeMenu() {
			if (mMenuView != null) {
				showMenuAnimation(mMenuView.findViewById(R.id.animation_menu_show), 2);
			}
		}
	};

	// The single pending hide timer for the undo bar; replaced on each refresh.
	private Timer mTimer;
	/** 撤销功能 */
	private View mToastGroudView;
	// Created on the main thread, so handleMessage runs there even though the Timer fires on its
	// own thread.
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			setToastVisible(false);
		};
	};

	public void setToastVisible(boolean enable) {
		if (mToastGroudView != null) {
			mToastGroudView.setVisibility(enable ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 重新刷新显示时间
	 */
	public void refrenshToastShowTime() {
		// Cancelling the previous timer means only the latest call's five seconds count: calls at
		// 0 s and 3 s hide the bar at 8 s.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		}, 5000);
		setToastVisible(true);
	}

	/**
	 * 类型变更监听
	 */
	private EventListView.SwitchTypeListener mSwitchTypeListener = new EventListView.SwitchTypeListener() {
		// Reloads the list, updates the title for the new type, then animates the indicator from
		// its current right margin to the margin for that type.
		@Override
		public void onTypeChange(int type) {
			mEListView.setDataType(type);
			onChange();
			if (mEventUtils.getType() == 2) {
				mTitleView.setText("闪记|我的待办");
				SkinUtils.getInstance().setTextViewColor(mTitleView);
			} else {
				mTitleView.setText("闪记|我的记事");
				SkinUtils.getInstance().setTextViewColor(mTitleView);
			}

			int i = 0;
			if (type == 1) {
				i = mWidth * 4 / 5;
			} else {
				i = mWidth / 5;
			}
			// Stops a running indicator animation so the new one starts from the current margin.
			mLeftDaibanView.clearAnimation();
			TypeChangeAnimation animation = new TypeChangeAnimation(mLeftDaibanView, mLeftParams.rightMargin, i);
			animation.setDuration(300);
			mLeftDaibanView.startAnimation(animation);
		}
	};

	// type 2 closes the menu: the flag blocks repeat calls, and when the animation ends the menu
	// view is removed from the window manager and the shown state is cleared in this fragment and
	// in EventUtils.
	private void showMenuAnimation(View animationView, int type) {
		// 动画
		if (!isCloseIng) {
			if (type == 2)
				isCloseIng = true;

			MenuShowAnimation animation = new MenuShowAnimation(animationView, type);
			animation.setDuration(600);
			animationView.startAnimation(animation);
			if (type == 2) {
				animation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation arg0) {
					}

					public void onAnimationRepeat(Animation arg0) {
					}

					public void onAnimationEnd(Animation arg0) {
						isCloseIng = false;
						if (mMenuView != null) {
							mWindowManager.removeView(mMenuView);
						}
						if (type == 2) {
							mIsShowMenu = false;
							mEventUtils.setMainMenuShow(false);
						}
					}
				});
			}
		}
	}

	// Handles clicks from the action bar, the popup and the undo bar; popup actions dismiss the
	// popup after they run.
	public void onClick(View arg0) {
		EventModel model;
		switch (arg0.getId()) {
		case R.id.action_bar_clear_complete:
			// Deletes completed events of the current type, reloads, then has the activity refresh
			// the wastebasket and type counts.
			DBManager.getInstance().clearComplete(mEventUtils.getType());
			onChange();

			((FragmentChangeActivity) getActivity()).notifyWastebasketChange();
			((FragmentChangeActivity) getActivity()).notifyTypeCount();
			mPopupWindow.dismiss();
			break;
		case R.id.action_bar_paste:
			try {
				// 粘贴
				MobclickAgent.onEvent(getActivity(), "shakemenu", "粘贴");
				// Clipboard text is trimmed and passed through replaceBlank; empty text, or a
				// failure while reading it, shows the same message.
				String clipText = Util.replaceBlank(getTextFromClip());
				if (!clipText.equals("")) {
					DBManager mainDBManager = DBManager.getInstance();
					// The value returned by the insert is passed on as the position of the new
					// event.
					int position = mainDBManager.insertwj_events(EventUtils.getInstance().getType(), clipText, "", "", 0, 0, 0, 0, 0, 0, 0, 0);
					mEventUtils.notifyNewEvent(clipText, position);
				} else {
					Toast.makeText(getActivity(), R.string.clip_no_content, 1500).show();
				}
			} catch (Exception e) {
				Toast.makeText(getActivity(), R.string.clip_no_content, 1500).show();
			}
			mPopupWindow.dismiss();
			break;

		case R.id.action_bar_send_action:// 发送邮件
			MobclickAgent.onEvent(getActivity(), "shakemenu", "邮箱发送");

			sendMailByIntent();
			mPopupWindow.dismiss();

			break;

		case R.id.action_bar_remake:
			// 撤销操作
			model = mEventUtils.getReMakeEventModel();
			// An id of -1 means there is no operation to undo.
			if (model.getId() != -1) {
				MobclickAgent.onEvent(getActivity(), "shakemenu", "撤销");
				DBManager dbManager = DBManager.getInstance();
				dbManager.resumeOperate(model);
				onChange();
				mEventUtils.setReMakeNotUsed();
				((BaseActivity) getActivity()).notifyTypeCount();
				((BaseActivity) getActivity()).notifyWastebasketChange();
			} else {
				Toast.makeText(getActivity(), R.string.not_remark, 1500).show();
			}
			setToastVisible(false);
			mPopupWindow.dismiss();
			break;
		// title_back and title_name both open the sliding menu with the same down transformer and
		// log the same event.
		case R.id.title_back:
			LeftMenuAnimation leftMenuAnimation = new LeftMenuAnimation();
			((BaseActivity) getActivity()).getSlidingMenu().setBehindScrollScale(0.0f);
			((BaseActivity) getActivity()).getSlidingMenu().setBehindCanvasTransformer(leftMenuAnimation.getDownTransformer());
			((BaseActivity) getActivity()).getColorMenuFragment().getcolorMenuView().setVisibility(View.VISIBLE);
			((FragmentChangeActivity) getActivity()).openMenu();
			MobclickAgent.onEvent(getActivity(), "MenuSencond", "扩展页");
			break;
		case R.id.action_bar_more:
			// 显示更多
			mPopupWindow.showAtLocation(arg0, Gravity.TOP | Gravity.RIGHT, 3, 104);
			break;

		case R.id.main_rigth_menu:// 打开日历
			// Sets both shared flags before the content is switched to the calendar.
			Constant.isShowChangeMenu = false;
			Constant.isReplaceFragment = true;
			Fragment newContent = new CalendarFragment();
			if (newContent != null)
				((FragmentChangeActivity) getActivity()).switchContent(newContent);
			break;
		case R.id.toast_cexiao:
			// Same undo path as action_bar_remake, triggered from the undo bar; there is no popup
			// to dismiss here.
			model = mEventUtils.getReMakeEventModel();
			if (model.getId() != -1) {
				MobclickAgent.onEvent(getActivity(), "shakemenu", "撤销");
				DBManager dbManager = DBManager.getInstance();
				dbManager.resumeOperate(model);
				onChange();
				mEventUtils.setReMakeNotUsed();
				((BaseActivity) getActivity()).notifyTypeCount();
				((BaseActivity) getActivity()).notifyWastebasketChange();
			} else {
				Toast.makeText(getActivity(), R.string.not_remark, 1500).show();
			}
			setToastVisible(false);
			break;
		case R.id.title_name:
			LeftMenuAnimation leftMenuAnimation2 = new LeftMenuAnimation();
			((BaseActivity) getActivity()).getSlidingMenu().setBehindScrollScale(0.0f);
			((BaseActivity) getActivity()).getSlidingMenu().setBehindCanvasTransformer(leftMenuAnimation2.getDownTransformer());
			((BaseActivity) getActivity()).getColorMenuFragment().getcolorMenuView().setVisibility(View.VISIBLE);
			((FragmentChangeActivity) getActivity()).openMenu();
			MobclickAgent.onEvent(getActivity(), "MenuSencond", "扩展页");
			break;
		}
	}

	private String getTextFromClip() {
		return paste();
	}

	/**
	 * 从剪贴板中读取文本
	 */
	@SuppressWarnings("deprecation")
	private String paste() {
		// API 11 and above use the content clipboard service; older versions use the text-only
		// one.
		if (Build.VERSION.SDK_INT >= 11) {
			ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			// getText returns null when the clipboard holds no text; the resulting exception is
			// caught in the paste handler.
			return clipboard.getText().toString().trim();
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			return clipboard.getText().toString().trim();
		}
	}

	// Clears and refills the same list instance the adapter holds, so notifyDataSetChanged is
	// enough; a null query result leaves the list empty.
	public void onChange() {
		DBManager mainDBManager = DBManager.getInstance();
		mEventList.clear();
		List<EventModel> l = mainDBManager.querywj_events(mEventUtils.getType(), 0);
		if (l != null) {
			mEventList.addAll(l);
		}
		mEventAdater.notifyDataSetChanged();
	}

	private View mMenuView;

	@Override
	public void notifyItemChange(int count) {
		BackGroupView.setVisibility((count <= 0) ? View.VISIBLE : View.GONE);
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation anim = null;
		try {
			anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mEListView.setAdapter(mEventAdater);
					FragmentChangeActivity.calViewIsOpen = false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return anim;
	}

	@Override
	public void startRecorder() {
		String pathStrRecorder = Util.SNA("radio");
		if (pathStrRecorder != null) {
			toolView.myRecAudioDir = new File(pathStrRecorder);
			toolView.showRecordDialog();
			toolView.startThreadTime();
			toolView.startRecord();
		}
	}
	// Registers a fresh receiver for CHANGE_LISTVIEW on the activity.
	private void registReceiver() {
		
		serviceBroadcast = new RemindsCompleteReciever();
		IntentFilter filter = new IntentFilter();
		filter.addAction(CHANGE_LISTVIEW);
		getActivity().registerReceiver(serviceBroadcast, filter);
		
	}

	// Reloads the list through onChange when a CHANGE_LISTVIEW broadcast arrives.
	class RemindsCompleteReciever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(CHANGE_LISTVIEW)) {
				onChange();
			}
		}
	}

	// Returns the index of the first event whose id equals mFirstExplanEventId, or -1 if none
	// matches; ids 5, 9, 12 with target 9 give 1.
	private int getPositionExpand() {
		int i = 0;
		for (i = 0; i < mEventList.size(); i++) {
			if (mEventList.get(i).getId() == mFirstExplanEventId) {
				return i;
			}
		}
		return -1;
	}
}
