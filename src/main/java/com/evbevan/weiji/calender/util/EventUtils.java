/*
 * A process-wide hub for event-list interactions, reached through getInstance. Views register
 * listeners and state flags on it, and other code calls its forwarding methods, which reach the
 * registered listener or do nothing when none is set. It holds the drag, scroll and expanded-item
 * state that isDrapEnable and the scroll checks read. It also loads the shared text colours from
 * resources on first use and converts dp to px.
 */
package com.evbevan.weiji.calender.util;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;

import com.evbevan.weiji.R;
import com.evbevan.weiji.WeijiApplication;
import com.evbevan.weiji.calender.ui.EventListItemView;
import com.evbevan.weiji.calender.ui.EventListView;
import com.evbevan.weiji.model.EventModel;

public class EventUtils {
	public static final String AppID = "YOUR_WECHAT_APP_ID";
	public static final int REQUEST_COD_PICK_PHOTO = 2;
	public static final int REQUEST_COD_SHOUXIE = 3;
	public static final int REQUEST_COD_TAKE_PHOTO = 1;
	public static final int resultCode_COD_TAKE_PHOTO = 1;
	public static final int TiXingId = 1021;

	/**
	 * Item currently expanded; isHaveExplanView treats any non-null value as an open item.
	 */
	private EventListItemView mExplanView;
	private int mExplanId;
	private PhoneClickListener phoneclickl;
	/** 拖拽控件的位置 **/
	private int mDrogToolsId;
	private EventListItemView mDrogToolsView;
	/**
	 * The single instance, created by getInstance on first use.
	 */
	private static EventUtils mUtils;
	public static final String ACTION_REMINDS = "com.evbevan.weiji.reminds";
	private EventListItemView mView;
	private CountSumEvent countsumdatelister;
	private CreateEventListener mCreateEventListener;
	private DataBaseChangeListener mDataChangeListener;
	/**
	 * Current list type, starting at 2; getSwitchType maps it to the other of 1 and 2.
	 */
	private int mTypeEvent = 2;
	private boolean mIsVerticalScroll = false;
	private boolean mIsHorizontalScroll = false;
	private boolean mIsDrag = false;
	private boolean mIsShowMenu = true;
	private boolean mMainMenuIsShow = false;
	private BackCloseMenuListener mBackCloseMenuListener;
	private UserHelpTaskCancle muserhelptcancle;
	private CloseRecorderLisenler mRecorderLisenler;
	/**
	 * 状态：展开还是关闭状态
	 * 
	 */
	private int mExplandType = -1;
	public static final int ShowImgId = 1020;
	private EventListView.LongClickLisenter mLongClickLisenter;
	/** 工作内容记录代表颜色 **/
	private static int mNotCompleteColor = -1;
	private static int mCompleteColor = -1;
	private static int mNotCompleteTimeColor = -1;
	private static int mCompletetimeColor = -1;
	/** 编辑菜单点击回调 **/
	private EditMenuClickListener editmenuclick;

	/**
	 * Starts as an empty EventModel, so getReMakeEventModel returns null only after null has been
	 * set.
	 */
	private EventModel mReMakeEventModel = new EventModel();

	public EventListItemView getDrogToolsView() {
		return mDrogToolsView;
	}

	public void setDrogToolsView(EventListItemView mDrogToolsView) {
		this.mDrogToolsView = mDrogToolsView;
	}

	public int getDrogToolsId() {
		return mDrogToolsId;
	}

	public void setDrogToolsId(int mDrogToolsId) {
		this.mDrogToolsId = mDrogToolsId;
	}

	/**
	 * Private, so the only instance comes from getInstance.
	 */
	private EventUtils() {
	}

	private static void initColor() {
		if (mNotCompleteColor == -1) {
			// The array needs at least three entries: 0 for unfinished text, 1 for finished text
			// (reused for unfinished time), and 2 for finished time.
			String[] colors = WeijiApplication.getApplication().getResources().getStringArray(R.array.color_text_color);
			mNotCompleteColor = Color.parseColor(colors[0]);
			mCompleteColor = Color.parseColor(colors[1]);
			mNotCompleteTimeColor = mCompleteColor;
			mCompletetimeColor = Color.parseColor(colors[2]);
		}
	}

	public static int getNotCompleteColor() {
		// Each getter loads the colours on its first call, so callers need no setup step.
		initColor();
		return mNotCompleteColor;
	}

	public static int getCompleteColor() {
		initColor();
		return mCompleteColor;
	}

	public static int getNotCompleteTimeColor() {
		initColor();
		return mNotCompleteTimeColor;
	}

	public static int getCompleteTimeColor() {
		initColor();
		return mCompletetimeColor;
	}

	/**
	 * 设置是否拖队事件 Item 进行中，拖动到完成记录，为false不启动
	 * 
	 * @param isDrag
	 */
	public void setIsDrag(boolean isDrag) {
		this.mIsDrag = isDrag;
	}

	/**
	 * 设置当前的类型
	 * 
	 * @param type
	 */
	public void setType(int type) {
		mTypeEvent = type;
	}

	/**
	 * 获取拖拽的类型
	 * 
	 * @return
	 */
	public int getType() {
		return mTypeEvent;
	}

	/**
	 * 获取相反的类型
	 * 
	 * @return
	 */
	public int getSwitchType() {
		// 2 becomes 1, and 1 or any other value, including an unset type, becomes 2.
		return mTypeEvent == 2 ? 1 : 2;
	}

	/**
	 * 根据当前的view的类型，获取相反的类型
	 * 
	 * @return
	 */
	public int getSwitchTypeByCurrtType(int mTypeEvent) {
		// Applies the same mapping to the argument, which hides the field of that name; the stored
		// type is not read.
		return mTypeEvent == 2 ? 1 : 2;
	}

	/**
	 * 获取是否拖队事件 Item
	 * 
	 * @return
	 */
	public boolean isDrag() {
		return mIsDrag;
	}

	/**
	 * 检测是否有滑动事件，或是否有 Item 展开
	 * 
	 * @return
	 */
	public boolean isDrapEnable() {
		// True only when neither scroll flag is set and no item is expanded.
		return !mIsHorizontalScroll && !mIsVerticalScroll && !isHaveExplanView();
	}

	/**
	 * 设置长安监听
	 * 
	 * @param longClickLisenter
	 */
	public void setLongClickLisenter(EventListView.LongClickLisenter longClickLisenter) {
		this.mLongClickLisenter = longClickLisenter;
	}

	/**
	 * 拖拽Item
	 * 
	 * @param e
	 *            : 事件
	 * @param model
	 *            :数据
	 * @param type
	 *            : 类型
	 */
	public void dropLisenter(MotionEvent e, EventModel model, int type) {
		// This and the forwarders below reach the long-click listener only when one is set;
		// otherwise the call is dropped.
		if (mLongClickLisenter != null) {
			mLongClickLisenter.dropLisenter(e, model, type);
		}
	}

	/**
	 * 长按Item
	 * 
	 * @param view
	 *            : Item 的View
	 * @param event
	 *            : 事件
	 */
	public void longLisenter(EventListItemView view, MotionEvent event) {
		if (mLongClickLisenter != null) {
			mLongClickLisenter.longClick(view, event);
		}
	}

	/**
	 * 点击Item
	 * 
	 * @param model
	 *            :数据
	 */
	public void onItemClick(Object model) {
		if (mLongClickLisenter != null) {
			mLongClickLisenter.onItemClik(model);
		}
	}

	/**
	 * @param phoneclickl
	 *            the phoneclickl to set
	 */
	public void setPhoneclickl(PhoneClickListener phoneclickl) {
		this.phoneclickl = phoneclickl;
	}

	/**
	 * 快速记录完成的回调监听
	 * 
	 * @param desc
	 * @param isShowTime
	 */
	public void completeListener(String desc, boolean isShowTime) {
		if (mLongClickLisenter != null) {
			mLongClickLisenter.completeLisenter(desc, isShowTime);
		}
	}

	/**
	 * 设置推拽的状态(超时 --> 进行中)
	 * 
	 * @param desc
	 * @param isShowTime
	 * @param postion
	 */
	public void toNotCompleteLisenter(String desc, boolean isShowTime, int postion) {
		if (mLongClickLisenter != null) {
			mLongClickLisenter.toNotCompleteLisenter(desc, isShowTime, postion);
		}
	}
	public void quickmenuclick(int type){
		if(phoneclickl != null){
			// Sends the quick-menu type to the phone click listener when one is set.
			phoneclickl.phoneclick(type);
		}
	}
	public void setExplanId(int explanId) {
		this.mExplanId = explanId;
	}

	public void setExplanType(int type) {
		this.mExplandType = type;
	}

	/**
	 * @return the mExplandType
	 */
	public int getExplandType() {
		return mExplandType;
	}

	public int getExplanId() {
		return mExplanId;
	}

	/**
	 * 在Item展开的状态下，还是点击了当前Item
	 * 
	 * @return
	 */
	public boolean isCurrtExplanID() {
		// Compares the stored expanded id with the id held by the expanded item view. mExplanView
		// must be non-null here, so check isHaveExplanView first.
		return mExplanId == mExplanView.getCurrtEventId();
	}

	/**
	 * 检测是否有 Item 展开
	 * 
	 * @return
	 */
	public boolean isHaveExplanView() {
		return mExplanView != null;
	}

	public EventListItemView getExplanView() {
		return mExplanView;
	}

	/**
	 * 设置需要重复编辑的事件
	 */
	public void setReMakeEventModle(EventModel event) {
		this.mReMakeEventModel = event;
	}

	public EventModel getReMakeEventModel() {
		return mReMakeEventModel;
	}

	/**
	 * 设置接收滚动回调的View
	 * 
	 * @param view
	 */
	public void setView(EventListItemView view) {
		this.mView = view;
	}

	public static EventUtils getInstance() {
		// Created on the first call; later calls return the same object.
		if (mUtils == null) {
			mUtils = new EventUtils();
		}
		return mUtils;
	}

	/**
	 * 把滚动事件转给已设置的View
	 * 
	 * @param event
	 */
	public void scroll(MotionEvent event) {
		if (mView != null) {
			// Scroll events go to the single view given to setView; a later setView replaces it.
			mView.onScroll(event);
		}
	}

	/**
	 * 数据变化时通知监听并更新计数
	 */
	public void dataChange() {
		// The data listener runs first, then the count listener, so the calendar counts refresh
		// after the data callback.
		if (mDataChangeListener != null) {
			mDataChangeListener.onChange();
		}
		if (countsumdatelister != null) {
			countsumdatelister.onChangeSum();
		}
	}

	public void countdatenum() {
		// Triggers only the count refresh, without the data-change callback.
		if (countsumdatelister != null) {
			countsumdatelister.onChangeSum();
		}
	}

	/**
	 * 更新日历的皮肤
	 */
	public void changSkin() {
		if (countsumdatelister != null) {
			// Skin changes go through the same count listener as count refreshes.
			countsumdatelister.onChangeSkin();
		}
	}

	/**
	 * 设置是否上下滑动
	 * 
	 * @param isScroll
	 */
	public void setVerticalScroll(boolean isScroll) {
		this.mIsVerticalScroll = isScroll;
	}

	/**
	 * 设置是否水平滑动
	 * 
	 * @param isScroll
	 */
	public void setHorizontalScroll(boolean isScroll) {
		this.mIsHorizontalScroll = isScroll;
	}

	/**
	 * 是否可以水平滑动
	 * 
	 * @return
	 */
	public boolean isMayHorizontalScroll() {
		// Horizontal scrolling is allowed whenever no vertical scroll is flagged, and the next
		// method does the reverse, so the two gestures lock each other out.
		return !mIsVerticalScroll;
	}

	/**
	 * 是否可以上下滑动
	 * 
	 * @return
	 */
	public boolean isMayVerticalScroll() {
		return !mIsHorizontalScroll;
	}

	public void setDataChangeListener(DataBaseChangeListener datachangelistener) {
		mDataChangeListener = datachangelistener;
	}

	/**
	 * 设置拖拽菜单的后退回调监听
	 * 
	 * @param listener
	 */
	public void setBackCloseMenuListener(BackCloseMenuListener listener) {
		mBackCloseMenuListener = listener;
	}

	/**
	 * 返回键退出菜单
	 */
	public void closeMenu() {
		if (mBackCloseMenuListener != null) {
			mBackCloseMenuListener.closeMenu();
		}
	}

	/**
	 * 设置引导
	 * 
	 * @param listener
	 */
	public void setmuserhelptcancle(UserHelpTaskCancle listener) {
		muserhelptcancle = listener;
	}

	/**
	 * 引导调用这个方法
	 */
	public void closedTaskCancle() {
		if (muserhelptcancle != null) {
			muserhelptcancle.closeuserhelptask();
		}
	}

	/**
	 * dp转px
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int Dp2Px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to nearest for positive values: density 2.0 and 10.3
		// dp give 21.1, so 21 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 创建新事件的回调
	 */
	public interface CreateEventListener {
		void newEvent(String time, int type);
	}

	/**
	 * 数据库的删除，插入，更新操作的回调
	 * 
	 */
	public interface DataBaseChangeListener {
		void onChange();
	}

	/**
	 * 日历日期事件计数操作的回调
	 * 
	 */
	public interface CountSumEvent {
		void onChangeSum();

		void onChangeSkin();
	}

	/**
	 * home 键或是返回键时隐藏拖拽菜单的回调监听
	 * 
	 */
	public interface BackCloseMenuListener {
		void closeMenu();
	}

	/**
	 * 关闭引导的回调
	 * 
	 */
	public interface UserHelpTaskCancle {
		void closeuserhelptask();
	}

	/**
	 * 结束拖拽时的录音回调监听
	 * 
	 */
	public interface CloseRecorderLisenler {
		void closeRecorder();
	}

	/**
	 * 滚动事件的回调
	 * 
	 */
	public interface ScrollListener {
		void onScroll(MotionEvent e);
	}

	/**
	 * 编辑菜单点击的回调
	 * 
	 */
	public interface EditMenuClickListener {
		void editmenuclick(int type);
	}
	/**
	 * 快捷菜单点击的回调
	 * 
	 */
	public interface PhoneClickListener {
		void phoneclick(int type);
	}
}
