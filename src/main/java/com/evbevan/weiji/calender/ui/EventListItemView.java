/*
 * A list row for calendar events that turns horizontal swipes into actions. A right swipe released
 * past a quarter of the row width toggles the event between done and not done, and one past seven
 * tenths deletes it. A left swipe slides in a panel of tool buttons for pinning, reminders,
 * sharing and moving. Touches from the content view, the tool buttons and EventUtils scroll
 * callbacks all go into onTouchEventMainView, which moves the content and panel by rewriting
 * layout margins and settles them with DropToolsAnimation on release. Which row has its panel open
 * is shared through the EventUtils singleton (view plus event id) and static fields, so touching
 * another row first closes that panel, and initToolPamars restores the right layout when a row is
 * rebound. Rows whose bound object is not an EventModel only report taps.
 */
package com.evbevan.weiji.calender.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.animation.DropToolsAnimation;
import com.evbevan.weiji.calender.adapter.CalendarGridViewAdapter;
import com.evbevan.weiji.calender.adapter.CalenderFrgmentListAdapter;
import com.evbevan.weiji.calender.util.EventUtils;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.fragment.FragmentChangeActivity;
import com.evbevan.weiji.fragment.RemindsEditActivity;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.tool.Constant;
import com.evbevan.weiji.tool.EffectType;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.tool.SoundEffect;
import com.evbevan.weiji.tool.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * Receives gesture events forwarded by EventUtils through onScroll as well as its own touch
 * listeners; only rows bound to an EventModel get swipe and panel behaviour.
 */
public class EventListItemView extends RelativeLayout implements EventUtils.ScrollListener {
	/**
	 * 0为左滑删除，1为右滑完成
	 */
	private static final int SCROLL_TYPE_LEFT_DELETE=0;
	/**
	 * mScrollType takes one of these values once the first non-zero horizontal movement picks a
	 * direction: left opens the tool panel, right completes, resumes or deletes.
	 */
	private static final int SCROLL_TYPE_RIGHT_COMPLEMENT = 1;
	/**
	 * Raw X where the current gesture went down; reset to 0 after release on event rows, and to -1
	 * on other rows so an UP without a recorded DOWN is never read as a tap.
	 */
	private int mStartX;
	private  int mStartY;
	private  View mView,mBackGroud,mDropTools,mCompleteViewTimeLine,mTimeShowGrounp;
	private  RelativeLayout mScrollView;
	private  RelativeLayout mMainView;
	private  TextView mContentText,mTimeText;
	/**
	 * Text colours from the inflated layout, captured before any change so a remark-only row can
	 * get them back.
	 */
	private ColorStateList mTimeDefaultColor;
	private  ImageView mCompleteView;
	private  ImageView mDeleteView;
	private  LayoutInflater mInflater;
	private  EventUtils mEventUtils;
	private  FragmentChangeActivity mContext;
	/**
	 * Bound item; it can be any object, and every EventModel-specific path checks isEventModel
	 * first.
	 */
	private  Object mEventModel;
	private  CalenderFrgmentListAdapter mEventAdater;
	private EventListView mEventListView;
	/**
	 * Static, so shared by all rows; set for the duration of a delete, and while it is true touch
	 * events go to RelativeLayout's default handling.
	 */
	private static  boolean isDeleteIng=false;
	/**
	 * Set when a panel is opened by startAnimationForTool with type 1, cleared when one is closed;
	 * doOperation reads it.
	 */
	private static boolean isDoOperation=false;
	/**
	 * Adapter position of the row that last received a touch event, shared by all rows.
	 */
	private static int prePosition=0;
	private SkinUtils mSkinUtils;
	private RelativeLayout.LayoutParams mScrollParams,mToolParams;
	private View mCompleteViewLine;
	/**
	 * Swipe thresholds, static and computed once from the first touched row: complete at width/4,
	 * delete at width*7/10; for a 1080 px row that is 270 and 756.
	 */
	private static int  mCompleteDec=-1;
	private static int  mDeleteDex=-1;
	private  View mItemBackGroundView;
	private  EventModel model;
	private int mPosition;
	/**
	 * Horizontal distance of the current gesture, positive to the right, clamped to the chosen
	 * direction.
	 */
	private int moveX=0;
	private int mScrollType=-1;
	/**
	 * In-memory state of the move dialog's checkbox; it is saved to preferences only when the move
	 * is confirmed.
	 */
	private boolean mIsShowToastForMove = true;
	/**
	 * True from the first MOVE of a gesture until its UP.
	 */
	public static boolean isMoveCalItem=false;
	/**
	 * True from DOWN until the finger moves more than 30 px or lifts; a release while still true
	 * may count as a tap.
	 */
	public static  boolean isClick=false;
	private boolean isScroll;
	/**
	 * Ensures the SwipeCommit sound plays once each time the swipe enters the complete band.
	 */
	private  boolean issound=false;
	/**
	 * Copy made with MotionEvent.obtain so the long-click handler still has the press coordinates
	 * after the framework recycles the original.
	 */
	private MotionEvent mCurrtEvent;
	/**
	 * Set by ACTION_CANCEL and cleared by ACTION_DOWN; while set, onScroll feeds forwarded events
	 * back into the touch handler.
	 */
	private boolean mEventComplete=false;
	/**
	 * Left margin at which the tool panel is fully visible: row width minus the panel's measured
	 * width, e.g. 1080 - 400 = 680; 0 means not yet measured.
	 */
	private int mDrogToolW=0;
	/**
	 * Set once a horizontal scroll starts; tool-button clicks are ignored until the next DOWN on a
	 * tool button clears it.
	 */
	private boolean mIsDropNotClik=false;
	private String images;
	private String recoderPath;
	/**
	 * Sets only the skin helper and inflates no child views; the six-argument constructor is the
	 * one that builds a usable row.
	 */
	public EventListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSkinUtils = SkinUtils.getInstance();
	}
	
	/**
	 * The context must be a FragmentChangeActivity, otherwise the cast below throws
	 * ClassCastException.
	 */
	public EventListItemView(Context context, AttributeSet attrs,
			Object eventModel, CalenderFrgmentListAdapter eventAdater,
			LayoutInflater inflater,EventListView eventListView) {
		super(context, attrs);
		mContext=(FragmentChangeActivity) context;
		mSkinUtils = SkinUtils.getInstance();
		mEventListView=eventListView;
		mEventAdater=eventAdater;
		mEventModel = eventModel;
		mEventUtils = EventUtils.getInstance();
		mInflater=inflater;
		// Inflated with no parent and added below with MATCH_PARENT params, so the layout root's
		// own layout params are not used.
		mView = mInflater.inflate(R.layout.cal_event_list_item,null);
		mBackGroud=mView.findViewById(R.id.background);
		mDropTools=mView.findViewById(R.id.drop_tools);
		mCompleteViewTimeLine=mView.findViewById(R.id.delete_view_time);
		mTimeShowGrounp=mView.findViewById(R.id.time_grounp);
		mItemBackGroundView=	mView.findViewById(R.id.item_background);
		mContentText  = (TextView) mView.findViewById(R.id.head_tipsTextView);
		mCompleteViewLine=mView.findViewById(R.id.delete_view);
		mTimeText  = (TextView) mView.findViewById(R.id.time_show);
		mTimeDefaultColor = mTimeText.getTextColors();
		mMainView=(RelativeLayout) mView.findViewById(R.id.head_contentLayout);
		mCompleteView = (ImageView) mView.findViewById(R.id.right_icon);
		mDeleteView=(ImageView) mView.findViewById(R.id.delete_button);
		// This listener returns false, which leaves the press to the long-click listener as well.
		mMainView.setOnTouchListener(new myTouchListenler());
		mMainView.setOnLongClickListener(new myOnLongClickListenler());
		mScrollView=(RelativeLayout) mView.findViewById(R.id.scroll_view_delete);
		MenuOnClickListenler  onClickListenler=new MenuOnClickListenler();
		mView.findViewById(R.id.event_top_button1).setOnClickListener(onClickListenler);
		mView.findViewById(R.id.event_reminds_button1).setOnClickListener(onClickListenler);
		mView.findViewById(R.id.event_share_button1).setOnClickListener(onClickListenler);
		mView.findViewById(R.id.event_move_button1).setOnClickListener(onClickListenler);
		// Tool buttons feed the same swipe handler so a swipe that starts on a button can close
		// the panel; returning false keeps their clicks working.
		ToolTouchLisenler    toolTouchLisenler=new ToolTouchLisenler();
		mView.findViewById(R.id.event_top_button1).setOnTouchListener(toolTouchLisenler);;
		mView.findViewById(R.id.event_reminds_button1).setOnTouchListener(toolTouchLisenler);;
		mView.findViewById(R.id.event_share_button1).setOnTouchListener(toolTouchLisenler);;
		mView.findViewById(R.id.event_move_button1).setOnTouchListener(toolTouchLisenler);;
		// Consumes touches on the panel's background so they do not reach the content underneath.
		mDropTools.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mView, layoutParams);

		
		
	}
	/**
	 * Returns null for rows whose bound object is not an EventModel.
	 */
	public EventModel getEventModel() {
		return isEventModel()?(EventModel)mEventModel:null;
	}
	public CharSequence getTimeString() {
		return  mTimeText.getText();
	}
	/**
	 * With no active reminder (bin null, hours -1 or active 2) only the remark is shown in 『』
	 * brackets, and the time group is hidden if there is no remark; otherwise the reminder time
	 * string, two spaces and the bracketed remark, e.g. "『abc』" appended.
	 */
	public void setTimeShow(int id) {
		if (isEventModel()) {
			EventModel model= (EventModel) mEventModel;
			if (model.getBin() == null || model.getBin().getHours() == -1 || model.getBin().getActive() == 2) {
				String str = "";
				if (model.getRemarkContent() != null && !model.getRemarkContent().equals("")) {
					str = "\u300e"+model.getRemarkContent()+"\u300f";
				}
				
				if  (!str.equals("")) {
					// Restores the layout colour, since an earlier binding may have left a
					// completion colour on this reused view.
					mTimeText.setTextColor(mTimeDefaultColor);
					mTimeText.setText(str);
					mTimeShowGrounp.setVisibility(View.VISIBLE);
					
				} else {
					mTimeShowGrounp.setVisibility(View.GONE);
				}
			} else {
				mTimeShowGrounp.setVisibility(View.VISIBLE);
				String str = Util.getTimeStringForReminds(model.getBin(), getContext());
				if (model.getRemarkContent() != null && !model.getRemarkContent().equals("")) {
					str = str +"  "+"\u300e"+model.getRemarkContent()+"\u300f";
				}
				mTimeText.setText(str);
				mTimeText.setTextColor(model.getE_isover()==1?EventUtils.getCompleteTimeColor():EventUtils.getNotCompleteTimeColor());
			}
		}
		
	}
	public void setPosition(int position) {
		mPosition = position;
	}
  /**
   * Rebinds the row to a new item; text, icons and panel layout are refreshed separately by
   * setTimeShow and initToolPamars.
   */
  public void setCurrtEvent(Object eventModel) {
		mEventModel = eventModel;
		invalidate();
	}
public int getCurrtEventId() {
	return isEventModel()?((EventModel)mEventModel).getId():-1;
}
	public void setMainViewVisibility(boolean isVisibility){
		mMainView.setVisibility(isVisibility?View.VISIBLE:View.INVISIBLE); 
	}
	/**
	 * Drives the whole swipe gesture: DOWN sets up thresholds and flags, MOVE shifts the content
	 * and panel by margins and previews the outcome, UP commits completion, deletion, a tap or a
	 * panel animation. Returns true for event rows so the gesture stays with this row.
	 */
	public boolean onTouchEventMainView(MotionEvent event) {
		  // Latest event kept for the long-click handler.
		  mCurrtEvent = MotionEvent.obtain(event);
		// A touch on a different row than the previous one first closes any panel left open
		// elsewhere.
		if (prePosition!=mPosition) {
			doOperation();
		}
		prePosition=mPosition;
		if (isDeleteIng) {
			return super.onTouchEvent(event);
		}
		// Non-event rows record the start point of the gesture; a release close to it is a click.
		if (!isEventModel()) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// A release within 30 px of the DOWN point on both axes counts as a tap on this
				// non-event item.
				if (mStartX != -1 && Math.abs(event.getRawX() - mStartX) < 30 && Math.abs(event.getRawY() - mStartY) < 30) {
					mEventUtils.onItemClick(mEventModel);
				}
				mStartX = -1;
				mStartY = -1;
			} else if(event.getAction() == MotionEvent.ACTION_DOWN) {
				mStartX=(int) event.getRawX();
				mStartY=(int) event.getRawY();
			}
			return super.onTouchEvent(event);
		}
		model = (EventModel) mEventModel;
		// True only when EventUtils records an open panel and its event id is this row's event.
		boolean      mCurrtViewIsDrogTool=false;
		if (mEventUtils.getDrogToolsId() != -1 && mEventUtils.getDrogToolsView() != null) {
			if (mEventUtils.getDrogToolsId() == model.getId()) {
				mCurrtViewIsDrogTool = true;
			} else {
				mCurrtViewIsDrogTool = false;
			}
		}
		int width=getWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isClick=true;
			CalendarGridViewAdapter.forbidReflesh = true;
			mEventComplete=false;
			 // The panel is measured once per row; mDrogToolW keeps the result.
			 if(mDrogToolW==0) {
				 mDropTools.measure(MeasureSpec.makeMeasureSpec(0,
							MeasureSpec.UNSPECIFIED), MeasureSpec
							.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				 mDrogToolW=getWidth()-mDropTools.getMeasuredWidth();
			 }
			mView.clearAnimation();
			issound=false;
			mEventUtils.setVerticalScroll(false);
			mEventUtils.setHorizontalScroll(false);
			mStartX = (int) event.getRawX();
			if (mCompleteDec == -1) {
				mCompleteDec = getWidth()/4;
				mDeleteDex = getWidth()*7/10;
			}
			break;
		case MotionEvent.ACTION_UP:
			CalendarGridViewAdapter.forbidReflesh = false;
			isMoveCalItem = false;
			issound = false;
			// Puts the content back at its rest position of -60dp on both sides, except when this
			// row's panel is open or the swipe went left; those cases are settled by the animation
			// further down.
			if (!mCurrtViewIsDrogTool && mScrollType != SCROLL_TYPE_LEFT_DELETE) {
					if (mScrollParams == null) {
					   mScrollParams = (LayoutParams) mScrollView.getLayoutParams();
				   }
				   mScrollParams.leftMargin = -EventUtils.Dp2Px(getContext(), 60);
				   mScrollParams.rightMargin = -EventUtils.Dp2Px(getContext(), 60);
				   mScrollView.requestLayout();
			}
			 mEventUtils.setView(null);
			// A tap fires only on rows not yet done, with no drag, no scroll and no open panel on
			// this row.
			if (isClick && !mEventUtils.isDrag() && mEventUtils.isMayVerticalScroll() && mEventUtils.isMayHorizontalScroll() && !isScroll
					&& !mEventUtils.isDrag() && model.getE_isover()==0 && !mCurrtViewIsDrogTool) {
								SoundEffect.getInstance().playEffect(EffectType.Pop);
								mEventUtils.onItemClick(model);
			}
			
			// Ends an active drag, passing 2 where MOVE passes 1.
			if (mEventUtils.isDrag()) {
				mEventUtils.dropLisenter(event, model, 2);
			}
			   
			// Right-swipe bands on release: for a 1080 px row, 270 to 755 px toggles done state,
			// 756 px or more deletes, and less does nothing.
			if (mScrollType == SCROLL_TYPE_RIGHT_COMPLEMENT) {
				if (Math.abs(moveX) >= mCompleteDec && Math.abs(moveX) < mDeleteDex) {
					if (!mCurrtViewIsDrogTool) {
							mContext.setToastVisible(false);
							SoundEffect.getInstance().playEffect(EffectType.StringScale1);
							// 完成
							DBManager dbManager = DBManager.getInstance();
							// The order id is re-read from the database and stored on the model
							// before setReMakeEventModle, so the kept copy carries the current
							// order.
							int cuurtOrdId = dbManager.queryOrderIdByEventId(model.getId());
							model.setOrderid(cuurtOrdId);
							mEventUtils.setReMakeEventModle(model);
							// Not done: the alarm is cleared, the event is marked finished and
							// E_isimport reset to 1. Done: the alarm is sent again and the event
							// is marked not finished.
							if (model.getE_isover() == 0) {
								Util.clearAlarmForEvent(getContext(), model.getBin());
								MobclickAgent.onEvent(getContext(), "isover", "标记为完成");
								model.setE_isover(Constant.MASKING_FINISH);
								model.setE_isimport(1);
								dbManager.completeEventForCalendar(model);
								mContext.refrenshCalendarDate();
							} else {
								if (!mCurrtViewIsDrogTool) {
										Util.sendAlarm(getContext(), model.getBin());
										MobclickAgent.onEvent(getContext(), "isover", "为未完成");
										model.setE_isover(Constant.NOT_MASKING_FINISH);
										dbManager.notCompleteEventForCalendar(model);
										mContext.refrenshCalendarDate();
								}
							}
					} 
				} else if(Math.abs(moveX) >= mDeleteDex) {
					if (!mCurrtViewIsDrogTool) {
							// 删除
							SoundEffect.getInstance().playEffect(EffectType.SwitchPanel);
							MobclickAgent.onEvent(getContext(), "isdelete", "删除");
							// isDeleteIng brackets the delete so touch events handled meanwhile
							// skip the gesture logic.
							isDeleteIng=true;
							Util.clearAlarmForEvent(getContext(), model.getBin());
							DBManager dbManager = DBManager.getInstance();
							int cuurtOrdId = dbManager.queryOrderIdByEventId(model.getId());
							model.setOrderid(cuurtOrdId);
							mEventUtils.setReMakeEventModle(model);
							model.setE_isover(Constant.MASKING_FINISH);
							dbManager.deleteEventForCalendar(model);
							EventUtils.getInstance().countdatenum();
							mContext.refrenshCalendarDate();
							isDeleteIng=false;
					} 
				} 
				// A right swipe on a row whose panel is open closes it (type 2) when dragged at
				// least mCompleteDec, otherwise the panel springs back open (type 1).
				if(mCurrtViewIsDrogTool) {
					startAnimationForTool(this, mDropTools, mScrollView, (Math.abs(moveX) >= mCompleteDec ?2:1));
				}
				
			}else if(mScrollType == SCROLL_TYPE_LEFT_DELETE){
				if (!mCurrtViewIsDrogTool) {
					// A left swipe opens the panel only when dragged at least mCompleteDec to the
					// left; a shorter swipe closes it again.
					startAnimationForTool(this, mDropTools, mScrollView, (Math.abs(moveX) >= mCompleteDec && moveX < 0?1:2));
				}
			}
			// Clears per-gesture state so the next DOWN starts fresh.
			mScrollType = -1;
			isScroll = false;
			mStartX = 0;
			mEventUtils.setHorizontalScroll(false);
			mEventUtils.setVerticalScroll(false);
			isClick=false;
			break;
		case MotionEvent.ACTION_MOVE:
			// While EventUtils reports a drag, moves go to its drop listener and the swipe logic
			// is skipped.
			if (mEventUtils.isDrag()) {
				mEventUtils.dropLisenter(event, model, 1);
				break;
			}
			isMoveCalItem = true;
			// Moves are ignored while an expanded view of the same type as this list is shown.
			if (mEventUtils.isHaveExplanView() && mEventUtils.getExplandType()==mEventUtils.getType()) {
				break;
			}
			isScroll=!mEventUtils.isMayHorizontalScroll();
			 moveX = (int) event.getRawX()-mStartX;
			if (Math.abs(moveX) > 30) {
				isClick=false;
			}
			// A horizontal scroll is claimed only after more than 10 px of movement, when the
			// gesture started more than 40 px from both edges of the row.
			if (EventUtils.getInstance().isMayHorizontalScroll() && Math.abs((int)event.getRawX()-mStartX) >10 && mStartX > 40 && (width-mStartX)>40 && !mEventUtils.isDrag()) {
				mIsDropNotClik = true;
				mEventUtils.setHorizontalScroll(true);
			}
			mEventUtils.setView(this);
			// Once a direction is chosen, moveX is clamped at 0 against it, so moving back past
			// the start leaves the content at rest.
			if (mScrollType == SCROLL_TYPE_RIGHT_COMPLEMENT) {
				moveX=moveX>=0?moveX:0;
			} else if(mScrollType == SCROLL_TYPE_LEFT_DELETE){
				moveX=moveX<=0?moveX:0;
			}
			// Margins change only while isMayVerticalScroll() reports false.
			if(!mEventUtils.isMayVerticalScroll()) {
				// Done events cannot be swiped left, so they never open the panel.
				if (moveX < 0 && model.getE_isover()==1) {
					moveX=0;
				}
					// Left swipe on a closed row: the panel slides in from the right edge and
					// stops at mDrogToolW, and the content shifts left by the same amount. With
					// width 1080 and moveX -200, w = 880, so the panel's leftMargin is 880 and the
					// content's is -200 - 60dp; at -500, w clamps to 680.
					if (moveX<0 && (!mCurrtViewIsDrogTool)) {
						int w =getWidth() - Math.abs(moveX);
								w=w<mDrogToolW?mDrogToolW:w;
								mToolParams = (LayoutParams) mDropTools.getLayoutParams();
								mToolParams.leftMargin = w;
								mToolParams.rightMargin = -w;
								mDropTools.setVisibility(View.VISIBLE);
								mDropTools.requestLayout();
							if (mScrollParams == null) {
								mScrollParams = (LayoutParams) mScrollView.getLayoutParams();
							}
								mScrollParams.leftMargin = -getWidth() + mToolParams.leftMargin- EventUtils.Dp2Px(getContext(),60);
								mScrollParams.rightMargin = getWidth() + mToolParams.rightMargin- EventUtils.Dp2Px(getContext(),60);
								mScrollView.requestLayout();
						} else if(moveX>0){
						 // Right swipe on the row with the open panel: the panel slides back out
						 // by moveX from its open margin, and the content follows.
						 if(mCurrtViewIsDrogTool) {
							if (mToolParams == null) {
								mToolParams = (LayoutParams) mDropTools.getLayoutParams();
							}
							if (mToolParams != null) {
								mToolParams.leftMargin =mDrogToolW + moveX;
								mToolParams.rightMargin =-mDrogToolW - moveX;
							}
								mDropTools.requestLayout();
							if (mScrollParams == null) {
								mScrollParams = (LayoutParams) mScrollView.getLayoutParams();
							}
								mScrollParams.leftMargin = -getWidth() + mToolParams.leftMargin- EventUtils.Dp2Px(getContext(),60);
								mScrollParams.rightMargin = getWidth() + mToolParams.rightMargin- EventUtils.Dp2Px(getContext(),60);;
								mScrollView.requestLayout();
						 } else {
							 // Plain right swipe: the content shifts right by moveX from its -60dp
							 // rest margins.
							 if (mScrollParams == null) {
								    mScrollParams = (LayoutParams) mScrollView.getLayoutParams();
							    }
									 mScrollParams.leftMargin = moveX-EventUtils.Dp2Px(getContext(),60);
									 mScrollParams.rightMargin = -moveX-EventUtils.Dp2Px(getContext(),60);
									 mScrollView.requestLayout();
							 }
					}
				// The first non-zero movement fixes the direction for the rest of the gesture.
				if (moveX > 0 && mScrollType == -1) {
					mScrollType = SCROLL_TYPE_RIGHT_COMPLEMENT;
				}
				if (moveX < 0 && mScrollType == -1) {
					mScrollType = SCROLL_TYPE_LEFT_DELETE;
				}
					// Previews the outcome while dragging right; the visuals depend on which band
					// moveX is in.
					if (mScrollType == SCROLL_TYPE_RIGHT_COMPLEMENT && !mCurrtViewIsDrogTool) {
						if (Math.abs(moveX) >= mCompleteDec && Math.abs(moveX) < mDeleteDex) {
							if (!issound) {
								SoundEffect.getInstance().playEffect(EffectType.SwipeCommit);
								issound = true;
							}
							
							// Inside the complete band the row previews the toggled state: a
							// not-done event shows the completed look, a done event the resumed
							// look.
							if (model.getE_isover() == 0) {
								mCompleteView.setImageResource(R.drawable.image_complete_backgroup);
								mSkinUtils.setColorForBg(5, mBackGroud,R.drawable.background_complete);
								mCompleteViewLine.setVisibility(View.VISIBLE);
								mCompleteViewTimeLine.setVisibility(View.VISIBLE);
								mContentText.setTextColor(EventUtils.getCompleteColor());
								mTimeText.setTextColor(EventUtils.getCompleteTimeColor());
								mSkinUtils.setColorForBg(0, mItemBackGroundView, R.drawable.complete_background_color);
							} else {
								mCompleteView.setImageResource(R.drawable.ic_reume_icon);
								mSkinUtils.setColorForBg(11, mBackGroud,R.drawable.background_resume_succes);
								mCompleteViewLine.setVisibility(View.GONE);
								mCompleteViewTimeLine.setVisibility(View.GONE);
								mContentText.setTextColor(EventUtils.getNotCompleteColor());
								mTimeText.setTextColor(EventUtils.getNotCompleteTimeColor());
								mSkinUtils.setColorForBg(2, mItemBackGroundView, R.drawable.background_default_color);
							}
							mCompleteView.setEnabled(false);
						} else {
							// Past the delete threshold the delete backgrounds are shown.
							if (Math.abs(moveX) >= mDeleteDex) {
								mSkinUtils.setColorForBg(6, mBackGroud,R.drawable.background_delete);
								mSkinUtils.setColorForBg(1, mItemBackGroundView, R.drawable.delete_background_color);
								mCompleteView.setImageResource(R.drawable.image_delete_backgroup);
							} else {
								// Back below the complete band: the sound is re-armed and the row
								// shows its current state again.
								if (issound) {
									issound = false;
								}
								if (model.getE_isover() == 0) {
									mCompleteView.setImageResource(R.drawable.image_complete_backgroup);
									mCompleteViewTimeLine.setVisibility(View.GONE);
									mCompleteViewLine.setVisibility(View.GONE);
									mContentText.setTextColor(EventUtils.getNotCompleteColor());
									mTimeText.setTextColor(EventUtils.getNotCompleteTimeColor());
				
									mSkinUtils.setColorForBg(2, mItemBackGroundView, R.drawable.background_default_color);
									
									// Pinned events (E_isimport 2) get the pinned background over
									// the default one.
									if (model.getE_isimport()==2) {
										SkinUtils.getInstance().setColorForBg(12, mItemBackGroundView, R.drawable.background_top);
									} 
									
									
										mSkinUtils.setColorForBg(3, mBackGroud,R.drawable.background_no_complete);
									
								} else {
									mCompleteView.setImageResource(R.drawable.ic_reume_icon);
									mCompleteViewLine.setVisibility(View.VISIBLE);
									mCompleteViewTimeLine.setVisibility(View.VISIBLE);
									mContentText.setTextColor(EventUtils.getCompleteColor());
									mTimeText.setTextColor(EventUtils.getCompleteTimeColor());
									mSkinUtils.setColorForBg(0, mItemBackGroundView, R.drawable.complete_background_color);
									mSkinUtils.setColorForBg(10, mBackGroud,R.drawable.background_resume);
								}
								mCompleteView.setEnabled(true);
							}
						}
					}
			}
			break;
		// Falls through to default; the flag set here lets onScroll keep feeding this row.
		case  MotionEvent.ACTION_CANCEL:
			CalendarGridViewAdapter.forbidReflesh = false;
			mEventComplete=true;
		default:
			break;
		}
		return true;
	}
	/**
	 * Closes the panel recorded in EventUtils when this row was not the last one touched. The
	 * recorded view's current event id must still match the recorded id, because list rows are
	 * reused for other events; the animation uses this row's width and mDrogToolW.
	 */
	public void doOperation() {
		if (isDoOperation) {
			isDoOperation=false;
			if (mEventUtils.getDrogToolsView() != null) {
				if (mEventUtils.getDrogToolsId() == mEventUtils.getDrogToolsView().getCurrtEventId()) {
					View scrollView = (RelativeLayout) mEventUtils.getDrogToolsView().findViewById(R.id.scroll_view_delete);
					View dropView = mEventUtils.getDrogToolsView().findViewById(R.id.drop_tools);
					startAnimationForTool(mEventUtils.getDrogToolsView(), dropView, scrollView, 2);
				}
			}
		}
	}
	/**
	 * Type 1 opens the panel and records the row and its event id in EventUtils; any other type
	 * closes it and clears both. DropToolsAnimation receives the row width, the open margin and
	 * the 60dp offset, and runs on the given row.
	 */
	private void startAnimationForTool(EventListItemView view,View dropToolsView,View scView,int type) {
		view.clearAnimation();
		DropToolsAnimation    dropToolsAnimation=new     DropToolsAnimation(dropToolsView,scView,type, getWidth(), mDrogToolW, EventUtils.Dp2Px(getContext(), 60));
			if (type==1) {
				SoundEffect.getInstance().playEffect(EffectType.Stringmelody3);
				isDoOperation=true;
				mEventUtils.setDrogToolsView(view);
				mEventUtils.setDrogToolsId(view.getCurrtEventId());
			} else {
				SoundEffect.getInstance().playEffect(EffectType.Stringmelody1);
				isDoOperation=false;
					mEventUtils.setDrogToolsView(null);
					mEventUtils.setDrogToolsId(-1);
			}
			dropToolsAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					
				}
			});
		view.startAnimation(dropToolsAnimation);
	}
	/**
	 * Active only after this row saw ACTION_CANCEL. A forwarded CANCEL or OUTSIDE resets the
	 * content to its rest margins, then every forwarded event goes through the normal touch
	 * handler.
	 */
	@Override
	public void onScroll(MotionEvent event) {
		if (mEventComplete) {
			if (event.getAction()==MotionEvent.ACTION_CANCEL     ||   event.getAction()==MotionEvent.ACTION_OUTSIDE)     {
				mStartX=0;
				RelativeLayout.LayoutParams   params=(LayoutParams) mScrollView.getLayoutParams();
							params.leftMargin = -EventUtils.Dp2Px(getContext(), 60);
							params.rightMargin = -EventUtils.Dp2Px(getContext(), 60);
							mScrollView.requestLayout();
			}
			onTouchEventMainView(event);
		}
	}
	private boolean isEventModel() {
		return          mEventModel instanceof EventModel;
	}
	/**
	 * Restores panel and content margins when a row is bound, using the display width instead of
	 * the row width, and updates the pin and reminder icons from the model.
	 */
	public void initToolPamars() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
	 	mView.clearAnimation();
	   if (mToolParams == null) {
		   mToolParams = (LayoutParams) mDropTools.getLayoutParams();    
	   }
		boolean       mCurrtViewIsDrogTool=false;
		if (mEventUtils.getDrogToolsId() != -1 && mEventUtils.getDrogToolsView() != null) {
			if (isEventModel()) {
				EventModel model = (EventModel) mEventModel;
				if (mEventUtils.getDrogToolsId() == model.getId()) {
					mCurrtViewIsDrogTool = true;
				} else {
					mCurrtViewIsDrogTool = false;
				}
			} else {
				mCurrtViewIsDrogTool = false;
			}
		}
		// For the open row the panel sits at mDrogToolW and this view is registered again in
		// EventUtils, since the recorded view may have been a different, reused row.
		if (mCurrtViewIsDrogTool) {
			if(mDrogToolW==0) {
				
			
					 mDropTools.measure(MeasureSpec.makeMeasureSpec(0,
								MeasureSpec.UNSPECIFIED), MeasureSpec
								.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
								 mDrogToolW=width-mDropTools.getMeasuredWidth();
			}
			mToolParams = (LayoutParams) mDropTools.getLayoutParams();
					mToolParams.leftMargin = mDrogToolW;
					mToolParams.rightMargin = -mDrogToolW;
					mDropTools.setVisibility(View.VISIBLE);
					if (isEventModel()) {
						EventModel m = (EventModel) mEventModel;
						mEventUtils.setDrogToolsId(m.getId());
					}
					mEventUtils.setDrogToolsView(this);
		} else {
			// Other rows park the panel just off the right edge and hide it.
			mToolParams.leftMargin = width;
			mToolParams.rightMargin = -width;
			mDropTools.setVisibility(View.GONE);
		}
		if (mScrollParams == null) {
			   mScrollParams = (LayoutParams) mScrollView.getLayoutParams();
		   }
			ImageView top=(ImageView) mView.findViewById(R.id.event_top_button1);
			if (isEventModel()) {
				EventModel eventModel = (EventModel) mEventModel;
				if (eventModel.getE_isimport() == 2) {
					top.setImageResource(R.drawable.btn_selector_top_select);
				} else {
					top.setImageResource(R.drawable.btn_selector_top);
				}
			}
			ImageView reminds=(ImageView) mView.findViewById(R.id.event_reminds_button1);
			if (isEventModel()) {
				EventModel eventModel = (EventModel) mEventModel;
				// The reminder icon shows as selected only when bin exists, hours is not -1 and
				// active is exactly 1.
				if (eventModel.getBin() == null || eventModel.getBin().getHours() == -1 || eventModel.getBin().getActive() != 1) {
					reminds.setImageResource(R.drawable.btn_selector_remind);
				} else {
					reminds.setImageResource(R.drawable.btn_selector_remind_select);
				}
			}
			// Content margins follow the panel: on a closed row -width + width - 60dp gives the
			// -60dp rest value; on the open row the content is shifted left by width - mDrogToolW.
			mScrollParams.leftMargin = -width + mToolParams.leftMargin- EventUtils.Dp2Px(getContext(),60);
			mScrollParams.rightMargin =width + mToolParams.rightMargin- EventUtils.Dp2Px(getContext(),60);
			mScrollView.requestLayout();
			mDropTools.requestLayout();
	 
	}
	/**
	 * Moves the event to the type returned by getSwitchType. When the stored preference is true
	 * this happens at once; otherwise a dialog asks first and offers the checkbox that sets that
	 * preference.
	 */
	private void showMoveDialog() {
		if (isEventModel()) {
			final EventModel model = (EventModel) mEventModel;
				final SharedPreferences preferences = getContext()
						.getSharedPreferences(Constant.PREFENCE_NAME, Context.MODE_PRIVATE);
				final DBManager dbManager = DBManager.getInstance();
				if (preferences.getBoolean(Constant.PREFENCE_IS_TOAST, false)) {
					// Clears the expanded state in EventUtils if this event is the expanded one.
					if (model.getId()==mEventUtils.getExplanId() && mEventUtils.isHaveExplanView()) {
						mEventUtils.setExplanId(-1);
						mEventUtils.setExplanType(-1);
					}
					if (mEventUtils.getSwitchType() == 1) {
						MobclickAgent.onEvent(getContext(), "MoveEvent", "我的记事");
					} else {
						MobclickAgent.onEvent(getContext(), "MoveEvent", "我的待办");
					}
									// Writes the new type with the event's current order id, then
									// tells EventUtils the data changed.
									dbManager.updateTypeForEvent(model.getId(), mEventUtils.getSwitchType(),model.getType_id(),dbManager.queryOrderIdByEventId(model.getId()));
									mEventUtils.dataChange();
				} else {
									AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
									final Dialog dialog = builder.create();
									View ipView = LayoutInflater.from(getContext())
											.inflate(R.layout.move_file_layout, null);
									 final ImageView checkBox=(ImageView) ipView.findViewById(R.id.no_toast_checkbox);
									TextView moveText = (TextView) ipView.findViewById(R.id.move_text);
									moveText.setText(
											mEventUtils.getType()==1?R.string.move_to_recent:R.string.move_to_forever);
									ImageView     imagemoveicon=(ImageView) ipView.findViewById(R.id.imagemoveicon);
									SkinUtils.getInstance().setBitMapImage("/ic_move_normal_icon.png", imagemoveicon, R.drawable.ic_move_normal_icon);
									// This branch runs only when the stored value read false, so
									// the checkbox starts unchecked.
									mIsShowToastForMove = preferences.getBoolean(
											Constant.PREFENCE_IS_TOAST, false);
									if (mIsShowToastForMove) {
										SkinUtils.getInstance().setBitMapImage("/ic_checkboxe_select.png", checkBox, R.drawable.ic_checkboxe_select);
									} else {
										SkinUtils.getInstance().setBitMapImage("/ic_checkboxe_select_false.png", checkBox, R.drawable.ic_checkboxe_select_false);
									}
									checkBox.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											// Toggles only the in-memory flag; Cancel discards it.
											mIsShowToastForMove = !mIsShowToastForMove;
											if (mIsShowToastForMove) {
													SkinUtils.getInstance().setBitMapImage("/ic_checkboxe_select.png", checkBox, R.drawable.ic_checkboxe_select);
											} else {
												SkinUtils.getInstance().setBitMapImage("/ic_checkboxe_select_false.png", checkBox, R.drawable.ic_checkboxe_select_false);
											}
										}
									});
									ipView.findViewById(R.id.move_cancel).setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
									// Confirm: clears panel state, saves the checkbox, moves the
									// event and refreshes data.
									ipView.findViewById(R.id.move_ok).setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											 mEventUtils.setDrogToolsView(null);
											 mEventUtils.setDrogToolsId(-1);
											 isDoOperation=false;
											 if (model.getId()==mEventUtils.getExplanId() && mEventUtils.isHaveExplanView()) {
													mEventUtils.setExplanId(-1);
											 }
													if (mEventUtils.getSwitchType() == 1) {
														MobclickAgent.onEvent(getContext(), "MoveEvent", "我的记事");
													} else {
														MobclickAgent.onEvent(getContext(), "MoveEvent", "我的待办");
													}
													// commit writes synchronously; once true is saved,
													// later moves skip the dialog.
													preferences.edit()
															.putBoolean(Constant.PREFENCE_IS_TOAST,mIsShowToastForMove)
															.commit();
													dbManager.updateTypeForEvent(model.getId(), mEventUtils.getSwitchType(),model.getType_id(),dbManager.queryOrderIdByEventId(model.getId()));
													dialog.dismiss();
													mEventUtils.dataChange();
										}
										
									});
									
									// setContentView comes after show() because an AlertDialog
									// builds its own content when first shown, which would replace
									// a view set earlier.
									dialog.show();
									dialog.setContentView(ipView);
						}
			 }
	}
	/**
	 * Builds file URIs from the event's ';'-separated image and audio paths and hands them, with
	 * the text, to the activity's share dialog.
	 */
	private void showShareDialog() {
		if (isEventModel()) {
			EventModel model = (EventModel) mEventModel;
			String sharecontent = model.getE_contents();
			images = model.getE_images();
			recoderPath = model.getE_audio();
			String[] iamgeurishare = null;
			String[] auidourishare = null;
			// Null or empty strings give no URIs; "a.jpg;b.jpg" gives two.
			if (images != null && !images.equals("")) {
				iamgeurishare = images.split(";");
			}
			if (recoderPath != null && !recoderPath.equals("")) {
				auidourishare = recoderPath.split(";");
			}
			MobclickAgent.onEvent(getContext().getApplicationContext(), "sharetype", "L邮件");
			ArrayList<Uri> imageUris = new ArrayList<Uri>();
			if (iamgeurishare != null) {
				for (int i = 0; i < iamgeurishare.length; i++) {
					String imagepath = iamgeurishare[i];
					File file = new File(imagepath);
					Uri uri = Uri.fromFile(file);
					imageUris.add(uri);
				}
			}
			// Audio URIs are appended after the images in the same list.
			if (auidourishare != null) {
				for (int i = 0; i < auidourishare.length; i++) {
					String imagepath = auidourishare[i];
					File file = new File(imagepath);
					Uri uri = Uri.fromFile(file);
					imageUris.add(uri);
				}
			}
			// The URIs must be set on the activity before showShareDialog is called with the text.
			FragmentChangeActivity activity = (FragmentChangeActivity) mEventAdater
					.getActivity();
			activity.setShareUris(imageUris);
			activity.showShareDialog(sharecontent);
		}
	}
	/**
	 * Forwards the saved press event to EventUtils unless this row's panel is open; returns false.
	 */
	class myOnLongClickListenler implements OnLongClickListener {

		@Override
		public boolean onLongClick(View arg0) {
			boolean mCurrtViewIsDrogTool=false;
			if (isEventModel()) {
			EventModel model = (EventModel) mEventModel;
			if (mEventUtils.getDrogToolsId() != -1 && mEventUtils.getDrogToolsView() != null) {
				if (mEventUtils.getDrogToolsId() == model.getId()) {
					mCurrtViewIsDrogTool = true;
				} else {
					mCurrtViewIsDrogTool = false;
				}
			}
			if (!mCurrtViewIsDrogTool) {
				mEventUtils.longLisenter(EventListItemView.this,mCurrtEvent);
			}
		}
			return false;
		}
	}
	class MenuOnClickListenler implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Suppresses the click when the touch on a tool button turned into a horizontal
			// scroll.
			if (mIsDropNotClik) {
				return;
			}
			if (!isEventModel()) {
				return;
			}
			EventModel model = (EventModel) mEventModel;
			switch (v.getId()) {
			case R.id.content_drop_item:
				SoundEffect.getInstance().playEffect(EffectType.InsertAbort);
				break;
			// Toggles pinning: E_isimport 1 becomes 2, the adapter is refreshed and the list jumps
			// to position 1; any other value becomes 1.
			case R.id.event_top_button1:
				SoundEffect.getInstance().playEffect(EffectType.Pop);
				mEventUtils.setDrogToolsView(null);
				 mEventUtils.setDrogToolsId(-1);
				 isDoOperation=false;
				if (model.getE_isimport() == 1) {
					MobclickAgent.onEvent(getContext().getApplicationContext(), "Top", "列表置顶");
					model.setE_isimport(2);
					mEventAdater.notifyDataSetChanged();
					mEventListView.setSelection(1);
				} else {
					MobclickAgent.onEvent(getContext().getApplicationContext(), "NuTop", "列表取消置顶");
					model.setE_isimport(1);
					mEventAdater.notifyDataSetChanged();
				}
				break;
			// Opens the reminder editor with the event id and text as extras.
			case R.id.event_reminds_button1:
				SoundEffect.getInstance().playEffect(EffectType.Pop);
				Intent i = new Intent();
				i.putExtra("eventid", model.getId());
				i.putExtra("eventname", model.getE_contents());
				i.putExtra("cometype", "aa");
				i.setClass(getContext(), RemindsEditActivity.class);
				getContext().startActivity(i);
				break;
			case R.id.event_share_button1:
				SoundEffect.getInstance().playEffect(EffectType.Pop);
				MobclickAgent.onEvent(getContext().getApplicationContext(), "share", "列表分享");
				showShareDialog();
				break;
			case R.id.event_move_button1:
				SoundEffect.getInstance().playEffect(EffectType.Pop);
				showMoveDialog();
				break;
			}
		}
	}
/**
 * Clears mIsDropNotClik on each DOWN so a fresh press on a tool button can click again.
 */
private class  ToolTouchLisenler  implements OnTouchListener {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mView.clearAnimation();
			if (event.getAction()==MotionEvent.ACTION_DOWN) {
				mIsDropNotClik=false;
		    }	
			onTouchEventMainView(event);
			return false;
		}
	}
	/**
	 * Sends every touch on the content view to the swipe handler; returning false leaves
	 * long-click detection in place.
	 */
	class myTouchListenler implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			onTouchEventMainView(event);
			return false;
		}

	}
}
