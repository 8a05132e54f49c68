/*
 * Holds shared state for the event list in one lazily created instance. That state covers the
 * scroll and drag flags, the expanded item with its id and type, the drag tool item, the current
 * event type and menu visibility. It also relays events between screens: each set method stores
 * one listener, replacing any earlier one, and the matching call method forwards to it only when
 * it is non-null. Text colors are static and are loaded from a resource array on the first color
 * getter call. The expanded item and the scroll flags together decide whether dragging is allowed.
 */
package com.evbevan.weiji.tool;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.MotionEvent;

import com.evbevan.weiji.R;
import com.evbevan.weiji.WeijiApplication;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.view.EventListItemView;
import com.evbevan.weiji.view.EventListView;

public class EventUtils {
    public static final String AppID = "YOUR_WECHAT_APP_ID";

    private static EventUtils mUtils;
    /**
     * Defaults to 2. getSwitchType treats 2 and any other value as the two sides of a toggle.
     */
    private int mTypeEvent = 2;  
    
    private boolean mIsVerticalScroll = false;
    private boolean mIsHorizontalScroll = false;
    
    private boolean mIsDrag = false;
    private boolean mIsShowMenu = true;
    /**
     * -1 marks the colors as not yet loaded. initColor checks only this field, then sets all four
     * colors together.
     */
    private static int mNotCompleteColor = -1;
    private static int mCompleteColor = -1;
    private static int mNotCompleteTimeColor = -1 ;
    private static int mCompletetimeColor = -1; 
    
    
    private int mDrogToolsId;
    private EventListItemView mDrogToolsView;
    
    private int mExplanId;
    private EventListItemView mExplanView;
    
    /**
     * One reused instance. setReMakeEventModle copies values into it, and setReMakeNotUsed marks
     * it with id -1.
     */
    private EventModel mReMakeEventModel = new EventModel();
    
    private boolean mMainMenuIsShow = false;
    private CreateEventListener mCreateEventListener;
    private EventListItemView mView;
    private EventListView.LongClickLisenter mLongClickLisenter;
    private PhoneClickListener phoneclickl;
    private CountSumEvent countsumdatelister;
    private EditMenuClickListener editmenuclick;
    private BackCloseMenuListener mBackCloseMenuListener;
    private UserHelpTaskCancle muserhelptcancle;
    private StratRecorderLisenler mStratRecorderLisenler;
    
    /**
     * Stays -1 until setExplanType is called.
     */
    private int mExplandType = -1;
    
    public final static int REQUEST_COD_TAKE_PHOTO=1;	       	 //打开摄像头
	public final static int REQUEST_COD_PICK_PHOTO=2;           //打开图库
	public final static int REQUEST_COD_SHOUXIE=3;				//回复手写事件
	public final static int REQUEST_COD_RECORD = 4;
	
    public final static int resultCode_COD_TAKE_PHOTO = 1;
    
    public final static int ShowImgId = 1020;
    public final static int TiXingId = 1021;
    
    public final static String ACTION_REMINDS = "com.evbevan.weiji.reminds";
    
    private boolean mIsShowRecorderDialog = false;
    
    private DataBaseChangeListener mDataChangeListener;
    private CloseRecorderLisenler mRecorderLisenler;
    
    public interface CloseRecorderLisenler {
    	
    	void closeRecorder();
    	
    }
    
    /**
     * Only setIsShowRecorderDialog changes this flag; dissmissRecorderDialog does not clear it.
     */
    public boolean isShowRecorderDialog(){
    	return mIsShowRecorderDialog;
    }
    
    /**
     * Asks the registered listener to close the recorder, and does nothing when none is set.
     */
    public void dissmissRecorderDialog(){
    	
    	if(mRecorderLisenler != null){
    		mRecorderLisenler.closeRecorder();
    	}
    	
    	
    }
    
    public void setCloseRecorderLisenler(CloseRecorderLisenler Lisenler){
    	
    	mRecorderLisenler = Lisenler;
    	
    	
    }
    
    public void setIsShowRecorderDialog(boolean isShow){
    	this.mIsShowRecorderDialog = isShow;
    }
    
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
	 * Loads entries 0 to 2 of the color_text_color array, so the array needs at least three
	 * entries, each in a format Color.parseColor accepts, or this throws. The not-complete time
	 * color reuses entry 1, the complete color.
	 */
	private static void initColor() {
    	if (mNotCompleteColor == -1) {
    		final Resources res = WeijiApplication.getApplication().getResources();
        	String[] colors = res.getStringArray(R.array.color_text_color);
        	mNotCompleteColor = Color.parseColor(colors[0]);
        	mCompleteColor = Color.parseColor(colors[1]);

        	mNotCompleteTimeColor = mCompleteColor;
        	mCompletetimeColor = Color.parseColor(colors[2]);
    	}
    }
    
    /**
     * Private, so instances come only from getInstance.
     */
    private EventUtils() {
    	
    }
    public void setMainMenuShow(boolean isShow) {
    	mMainMenuIsShow = isShow;
    }
    
    public boolean isMainMenuShow() {
    	return mMainMenuIsShow;
    }

    public void setIsShowMenu(boolean isShow) {
    	mIsShowMenu = isShow;
    }
    
    public boolean isShowMenu() {
    	return mIsShowMenu;
    }

    public static int getNotCompleteColor() {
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
    
	public interface CreateEventListener{
        void newEvent(String contance, int type);
    }

    public interface DataBaseChangeListener {
    	void onChange();
    }
    
    public interface ScrollListener {
        void onScroll(MotionEvent ev);
    }
    public interface PhoneClickListener{
        void phoneclick(int type);
    }
    public interface CountSumEvent{
        void onChangeSum();
        
        void onChangeSkin();
    }
    public interface EditMenuClickListener{
        void editmenuclick(int type);
    }
    public interface BackCloseMenuListener {
    	
    	void closeMenu();
    	
    }
    
    public interface UserHelpTaskCancle {
    	
    	void closeuserhelptask();
    	
    }
    
    public interface StratRecorderLisenler {
    	
    	void startRecorder();
    	
    }

    public void setCountsumdatelister(CountSumEvent countsumdatelister){
    	this.countsumdatelister=countsumdatelister;
    }
    public void setEditmenuclick(EditMenuClickListener editmenuclick){
    	this.editmenuclick=editmenuclick;
    }
    /**
     * Forwards the menu type to the edit-menu listener when one is registered.
     */
    public void OnEditMeun(int type){
    	if (editmenuclick!=null) {
			editmenuclick.editmenuclick(type);
		}
    }
    public void setCreateEventListener(CreateEventListener listener) {
    	mCreateEventListener = listener;
    }
    public void notifyNewEvent(String content, int type) {
    	if (mCreateEventListener != null) {
    		mCreateEventListener.newEvent(content, type);
    	}
    }

    public void setIsDrag(boolean isDrag) {
    	mIsDrag = isDrag;
    }
    public void setType(int type) {
    	mTypeEvent = type;
    }
    public int getType(){
        return mTypeEvent;
    }
    /**
     * Returns 1 when the type is 2 and returns 2 otherwise, so 2 gives 1, while 1 or 5 give 2.
     */
    public int getSwitchType() {
    	return mTypeEvent == 2 ?
    			1 : 2;
    }
    public int getSwitchTypeByCurrtType(int type) {
    	return type == 2 ?
    			1 : 2;
    }

    public boolean isDrag() {
    	return mIsDrag;
    }
    /**
     * Dragging is allowed only when neither scroll direction is flagged and no item is expanded.
     */
    public boolean isDrapEnable() {

    	return !mIsHorizontalScroll && !mIsVerticalScroll && !isHaveExplanView();
    }
    public void setLongClickLisenter(EventListView.LongClickLisenter longLisenter) {
    	this.mLongClickLisenter = longLisenter;
    }
    public void longLisenter(EventListItemView view) {
    	if (mLongClickLisenter != null) {
			mLongClickLisenter.longClick(view);
		}
    }
    /**
     * Item clicks share the long-click listener; with none set, the click is dropped.
     */
    public void onItemClick( EventModel event) {
    	if (mLongClickLisenter != null) {
			mLongClickLisenter.onItemClik(event);
		}
    }

    public void setPhoneclickl(PhoneClickListener phoneclickl) {
        this.phoneclickl = phoneclickl;
    }
    
    public void completeListener(String content,boolean isupdataTime) {
    	if (mLongClickLisenter != null) {
    		mLongClickLisenter.completeLisenter(content,isupdataTime);
		}
    }


    public void toNotCompleteLisenter(String id,boolean isOver,int toSour) {
        if (mLongClickLisenter != null) {
            mLongClickLisenter.toNotCompleteLisenter(id,isOver, toSour);
        }
    }
    /**
     * Forwards to the listener set by setPhoneclickl, if there is one.
     */
    public void quickmenuclick(int type){
    	if (phoneclickl!=null) {
			phoneclickl.phoneclick(type);
		}
    }
    
    public void setExplanView(EventListItemView explanItemView) {
    	this.mExplanView = explanItemView;
    }
    
    public void setExplanId(int Id) {
    	this.mExplanId = Id;
    }
    public void setExplanType(int type){
    	this.mExplandType = type;
    }
    public int getExplandType(){
    	return this.mExplandType;
    }
    public int getExplanId() {
    	return this.mExplanId;
    }
    /**
     * Requires a prior setExplanView with a non-null view, or this throws NullPointerException.
     */
    public boolean isCurrtExplanID() {
    	return this.mExplanId == mExplanView.getCurrtEventId();
    }
    public boolean isHaveExplanView() {
    	return mExplanView != null;
    }
    public EventListItemView getExplanView () {
    	return this.mExplanView;
    }

	/**
	 * Copies seven fields instead of keeping the reference, so later edits to the argument leave
	 * the stored model unchanged. Fields that are not copied keep their earlier values.
	 */
	public void setReMakeEventModle(EventModel eventModle) {
		this.mReMakeEventModel.setId(eventModle.getId());
		this.mReMakeEventModel.setType_id(eventModle.getType_id());
		this.mReMakeEventModel.setE_isdelete(eventModle.getE_isdelete());
		this.mReMakeEventModel.setE_isover(eventModle.getE_isover());
		this.mReMakeEventModel.setOrderid(eventModle.getOrderid());
		this.mReMakeEventModel.setE_isimport(eventModle.getE_isimport());
		this.mReMakeEventModel.setBin(eventModle.getBin());
	}


	/**
	 * Only the id changes; the other copied fields remain.
	 */
	public void setReMakeNotUsed() {
    	this.mReMakeEventModel.setId(-1);
    }
	
	public EventModel getReMakeEventModel() {
		return this.mReMakeEventModel;
	}

    public void setView(EventListItemView view) {
        mView = view;
    }

    /**
     * Creates the single instance on the first call; later calls return that same instance.
     */
    public static EventUtils getInstance() {
        if (mUtils == null) {
            mUtils = new EventUtils();
        }
        return mUtils;
    }
    /**
     * Forwards touch events to the item set by setView, and ignores them when none is set.
     */
    public void scroll(MotionEvent ev) {
        if (mView != null) {
            mView.onScroll(ev);
        }
    }
    /**
     * Notifies the data listener and then the count listener; countdatenum fires only the count
     * listener.
     */
    public void dataChange() {
    	if (mDataChangeListener != null) {
    		mDataChangeListener.onChange();
    	}
    	if (countsumdatelister!=null) {
    		countsumdatelister.onChangeSum();
		}
    }
    
    public void countdatenum() {
    	if (countsumdatelister!=null) {
    		countsumdatelister.onChangeSum();
		}
    }
    
    public void changSkin(){
    	if (countsumdatelister!=null) {
    		countsumdatelister.onChangeSkin();
		}
    }
    
    public void setVerticalScroll(boolean isScroll) {
    	mIsVerticalScroll = isScroll;
    }
    
    public void setHorizontalScroll(boolean isScroll) {
    	mIsHorizontalScroll = isScroll;
    }

    /**
     * Horizontal scrolling is allowed while vertical scrolling is not flagged, and
     * isMayVerticalScroll applies the reverse rule.
     */
    public boolean isMayHorizontalScroll() {
        return !mIsVerticalScroll;
    }
    public boolean isMayVerticalScroll() {
    	return !mIsHorizontalScroll;
    }
    
    
    public  void setDataChangeListener( DataBaseChangeListener datachangelistener){
    	mDataChangeListener = datachangelistener;
    }
    
    public void setBackCloseMenuListener(BackCloseMenuListener listener) {
    	
    	mBackCloseMenuListener = listener;
    	
    }
    
    /**
     * Forwards menu closing to the registered listener; nothing happens when none is set.
     */
    public void closeMenu() {
    	
    	if (mBackCloseMenuListener != null) {
    		
    		mBackCloseMenuListener.closeMenu();
    		
    	}
    	
    }
    
    public void setmuserhelptcancle(UserHelpTaskCancle taskcancle){
    	this.muserhelptcancle = taskcancle;
    }

    public void setStratRecorderLisenler(StratRecorderLisenler lisenler) {
    	this.mStratRecorderLisenler = lisenler;
    }

    public void startRecorder(){
    	if (mStratRecorderLisenler != null) {
			mStratRecorderLisenler.startRecorder();
		}
    }
    
    public void closedTaskCancle(){
    	if(muserhelptcancle != null){
    		muserhelptcancle.closeuserhelptask();
    	}
    }

	/**
	 * Scales by display density and adds 0.5 before truncating, which rounds the result: 3dp at
	 * density 1.5 gives 4.5 + 0.5 = 5.
	 */
	public static int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
