/*
 * Renders one row of an event list and turns horizontal finger movement on it into actions. A
 * right swipe marks the event finished or unfinished, or deletes it past a further threshold; a
 * left swipe reveals a strip of tool buttons for pinning, reminders, sharing and moving. Touches
 * from the content area and from each tool button go through onTouchEventMainView, which moves
 * views by rewriting layout margins and, on release, updates the adapter list and the database.
 * The EventUtils singleton and the static isDoOperation flag record which row has its strip open,
 * so touching another row first closes it via doOperation. initToolPamars restores the strip and
 * its icons when a row is shown, and setTimeShow fills the reminder and remark line.
 */
package com.evbevan.weiji.view;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevan.weiji.R;
import com.evbevan.weiji.adapter.EventAdater;
import com.evbevan.weiji.animation.DropToolsAnimation;
import com.evbevan.weiji.animation.ExpandCollapseAnimation;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.fragment.FragmentChangeActivity;
import com.evbevan.weiji.fragment.RemindsEditActivity;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.tool.Constant;
import com.evbevan.weiji.tool.EffectType;
import com.evbevan.weiji.tool.EventUtils;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.tool.SoundEffect;
import com.evbevan.weiji.tool.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements EventUtils.ScrollListener; onScroll only acts after this row has received
 * ACTION_CANCEL, so a gesture taken over elsewhere can still reset and finish here.
 */
public class EventListItemView extends RelativeLayout implements EventUtils.ScrollListener {

	/**
	 * Layout params of the sliding content view, fetched lazily and edited in place, then applied
	 * with requestLayout; at rest both side margins are minus 60dp.
	 */
	private RelativeLayout.LayoutParams mScrollParams;
	/**
	 * Set on each move to the inverse of EventUtils' horizontal-scroll permission; when true at
	 * release, the release is not treated as a tap.
	 */
	private boolean isScroll;
	private LayoutInflater mInflater;
	private EventModel mEventModel;

	private RelativeLayout mMainView;

	private View mCompleteViewLine;

	private View mCompleteViewTimeLine;

	private View mBackGroud;

	private View mView;

	private RelativeLayout mScrollView;

	//位置
	private int mPosition;

	private FragmentChangeActivity mContext;

	/**
	 * Singleton holding state shared across rows: the view being swiped, the open strip's owner
	 * view and event id, the expanded view, and the scroll and drag flags.
	 */
	private EventUtils mEventUtils;

	private View mDropTools;

	private RelativeLayout.LayoutParams mToolParams;

	private TextView mContentText;

	private TextView mTimeText;

	private ColorStateList mTimeDefaultColor;

	/**
	 * Raw screen X of ACTION_DOWN; moveX is the signed distance from it, positive to the right.
	 */
	private int mStartX;
	private int moveX = 0;

	/**
	 * Values of mScrollType, where -1 means no direction yet; the first non-zero move locks the
	 * direction, later moves are clamped to it, and ACTION_UP resets it.
	 */
	private static final int SCROLL_TYPE_LEFT_DELETE = 0;
	private static final int SCROLL_TYPE_RIGHT_COMPLEMENT = 1;
	// 当前滑动的方向
	private int mScrollType = -1;
	
	/**
	 * Static, so it is computed once from the first row touched and shared by every row: a right
	 * swipe of at least a quarter of the width toggles completion, e.g. width 1080 gives 270.
	 */
	private static int mCompleteDec=-1;
	
	/**
	 * Static; a right swipe of at least 7/10 of the width deletes instead. With width 1080 this is
	 * 756, so 270 to 755 toggles and 756 or more deletes.
	 */
	private static int mDeleteDex=-1;
	
	/**
	 * Lazily set to 70dp on the first ACTION_DOWN.
	 */
	private int mToolToLeftDec=-1;
	
	private EventListView mEventListView;
	
	/**
	 * Static flag raised while a delete runs; while set, onTouchEventMainView hands every event to
	 * the default RelativeLayout handling.
	 */
	private static boolean isDeleteIng = false;
	
	/**
	 * Position of the last row touched, shared by all rows; touching a different position calls
	 * doOperation to close a strip left open.
	 */
	private static int prePosition = 0;
	
	/**
	 * Checkbox state in the move dialog; saved to preferences on confirm, after which moves skip
	 * the dialog.
	 */
	private boolean mIsShowToastForMove = true;
	
	private View mItemBackGroundView;
	
	/**
	 * Left margin in pixels at which the tool strip sits fully revealed: row width minus the
	 * strip's measured width, 0 meaning not measured yet. Example: 1080 - 420 = 660.
	 */
	private int mDrogToolW=0;
	
	private EventAdater mEventAdater;
	
	private SkinUtils mSkinUtils;
	
	private ImageView mCompleteView;
	
	private ImageView mDeleteView;
	
	private View mTimeShowGrounp;
	
	/**
	 * Static; true after startAnimationForTool opened some row's strip with type 1, and consumed
	 * by doOperation to close that strip.
	 */
	private static boolean isDoOperation=false;
	
	/**
	 * Keeps the commit sound from replaying on every move inside the complete band; cleared when
	 * the finger drops back under the threshold or lifts.
	 */
	private boolean issound=false;
	
	/**
	 * Set once a move becomes a horizontal scroll, so the tool-button click that ends it is
	 * ignored; reset on ACTION_DOWN over a tool button.
	 */
	private boolean mIsDropNotClik=false;
	/**
	 * Set by ACTION_CANCEL and cleared by ACTION_DOWN; gates onScroll.
	 */
	private boolean mEventComplete = false;
	/**
	 * Plain inflation constructor that only fetches SkinUtils; views, model and adapter stay
	 * unset, so the touch and binding methods need the other constructor.
	 */
	public EventListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSkinUtils=SkinUtils.getInstance();
	}

	/**
	 * The context must be a FragmentChangeActivity, since it is cast and later used for toast
	 * control. Inflates event_list_item, caches its parts, wires the touch, long-click and
	 * tool-button listeners, and adds the layout filling the whole row.
	 */
	public EventListItemView(Context context, AttributeSet attrs, EventModel eventModel, EventAdater eventAdater,
			LayoutInflater inflater, EventListView viewById) {
		super(context, attrs);
		mContext=(FragmentChangeActivity) context;
		mSkinUtils=SkinUtils.getInstance();
		mEventListView = viewById;
		mEventAdater=eventAdater;
		mEventModel = eventModel;
		mEventUtils = EventUtils.getInstance();
		mInflater = inflater;
		mView = mInflater.inflate(R.layout.event_list_item, null);
		mBackGroud = mView.findViewById(R.id.background);
		mDropTools=mView.findViewById(R.id.drop_tools);
		mCompleteViewTimeLine = mView.findViewById(R.id.delete_view_time);
		mTimeShowGrounp=mView.findViewById(R.id.time_grounp);
		mItemBackGroundView = mView.findViewById(R.id.item_background);
		mContentText = (TextView) mView.findViewById(R.id.head_tipsTextView);
		// Converts the current size to dp and lets SkinUtils map it for the skin;
		// setTextSize(float) then reads the result as sp.
		mContentText.setTextSize(mSkinUtils.getTextSize(Util.px2dip(mContext, mContentText.getTextSize())));
		mCompleteViewLine = mView.findViewById(R.id.delete_view);
		mTimeText = (TextView) mView.findViewById(R.id.time_show);
		mTimeText.setTextSize(mSkinUtils.getTextSize(Util.px2dip(mContext, mTimeText.getTextSize())));
		// Kept so setTimeShow can restore the layout colour after a reminder colour was applied.
		mTimeDefaultColor = mTimeText.getTextColors();
		mMainView = (RelativeLayout) mView.findViewById(R.id.head_contentLayout);
		mCompleteView = (ImageView) mView.findViewById(R.id.right_icon);
		mDeleteView = (ImageView) mView.findViewById(R.id.delete_button);
		// The content touch listener returns false after handling, so the long-click listener
		// still gets the gesture.
		mMainView.setOnTouchListener(new MyTouchListenler());
		mMainView.setOnLongClickListener(new MyOnLongClickListenler());
		mScrollView = (RelativeLayout) mView.findViewById(R.id.scroll_view_delete);
		MenuOnClickListenler menu = new MenuOnClickListenler();
		mView.findViewById(R.id.event_top_button1).setOnClickListener(menu);
		mView.findViewById(R.id.event_reminds_button1).setOnClickListener(menu);
		mView.findViewById(R.id.event_share_button1).setOnClickListener(menu);
		mView.findViewById(R.id.event_move_button1).setOnClickListener(menu);
		// Tool buttons also feed onTouchEventMainView, so a swipe that starts on the open strip
		// can close it.
		ToolTouchLisenler lisenler = new ToolTouchLisenler();
		mView.findViewById(R.id.event_top_button1).setOnTouchListener(lisenler);
		mView.findViewById(R.id.event_reminds_button1).setOnTouchListener(lisenler);
		mView.findViewById(R.id.event_share_button1).setOnTouchListener(lisenler);
		mView.findViewById(R.id.event_move_button1).setOnTouchListener(lisenler);
		// 工具栏吞掉自身的触摸事件
		mDropTools.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(mView, layoutParams);
	}
	
	/**
	 * Returns whatever setTimeShow last wrote, even when the time line is hidden.
	 */
	public CharSequence getTimeString()
	{
		return mTimeText.getText();
	}
	
	/**
	 * Active reminder (bin present, hours not -1, active 1): show its time text plus the remark in
	 * 『』 when non-empty, coloured by finished state. Otherwise a non-empty remark alone is shown
	 * in the saved default colour, and with no remark the line is hidden.
	 */
	public void setTimeShow(int maskposition)
	{
		if(mEventModel.getBin()!=null&&mEventModel.getBin().getHours()!=-1&&mEventModel.getBin().getActive()==1){
			
			mTimeShowGrounp.setVisibility(View.VISIBLE);
			String timeStringForReminds = Util.getTimeStringForReminds(mEventModel.getBin(),getContext());
			if(mEventModel.getRemarkContent() != null&&!mEventModel.getRemarkContent().equals(""))
			{
				timeStringForReminds+="  "+"『"+mEventModel.getRemarkContent()+"』";
			}
			mTimeText.setText(timeStringForReminds);
			mTimeText.setTextColor(mEventModel.getE_isover()==1?EventUtils.getCompleteTimeColor():EventUtils.getNotCompleteTimeColor());
		}else
		{
			String remarkString="";
			if(mEventModel.getRemarkContent() != null&&!mEventModel.getRemarkContent().equals(""))
			{
				remarkString="『"+mEventModel.getRemarkContent()+"』";
			}
			if(!remarkString.equals("")){
				mTimeText.setTextColor(mTimeDefaultColor);
				mTimeText.setText(remarkString);
				mTimeShowGrounp.setVisibility(View.VISIBLE);
			}else
			{
				mTimeShowGrounp.setVisibility(View.GONE);
			}
		}
	}
	public void setPosition(int mPosition) {
		this.mPosition = mPosition;
	}

	/**
	 * Only swaps the model and redraws; labels and strip state are refreshed by setTimeShow and
	 * initToolPamars.
	 */
	public void setCurrtEvent(EventModel event) {
		mEventModel = event;
		invalidate();
	}

	public int getCurrtEventId() {
		return mEventModel.getId();
	}

	public void setMainViewVisibility(boolean b) {
		mMainView.setVisibility(b?View.VISIBLE:View.INVISIBLE);
	}


	/**
	 * Swipe handler for content touches, tool-button touches and events forwarded by onScroll;
	 * returns true unless a delete is in progress.
	 */
	public boolean onTouchEventMainView(MotionEvent event) {
		// A row other than the last one touched closes any strip left open before handling the new
		// gesture.
		if(prePosition!=mPosition)
		{
			doOperation();
		}
		prePosition=mPosition;
		if(isDeleteIng){
			return super.onTouchEvent(event);
		}else{
				boolean mCurrtViewIsDrogTool=false;
				// This row owns the open strip only when EventUtils records both a view and this
				// event's id.
				if(mEventUtils.getDrogToolsId()!=-1&&mEventUtils.getDrogToolsView()!=null)
				{
					if(mEventUtils.getDrogToolsId()==mEventModel.getId())
					{
						mCurrtViewIsDrogTool=true;
					}else
					{
						mCurrtViewIsDrogTool=false;
					}
				}

				int width=getWidth();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mEventComplete = false;
					if(mToolToLeftDec==-1)
					{
						mToolToLeftDec=EventUtils.Dp2Px(getContext(), 70);
					}
					
					// Measured once with unspecified specs so the strip reports its natural width.
					if(mDrogToolW==0){
						mDropTools.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
								View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
						mDrogToolW=getWidth()-mDropTools.getMeasuredWidth();
					}
					
					// Stops any running strip animation so the margin edits below are not
					// overwritten.
					mView.clearAnimation();
					
					issound=false;
					
					mEventUtils.setVerticalScroll(false);
					mEventUtils.setHorizontalScroll(false);
					mStartX = (int) event.getRawX();
					
					// Only the first row to see a down fills the shared thresholds.
					if(mCompleteDec==-1)
					{
						mCompleteDec=getWidth()/4;
						mDeleteDex=getWidth()*7/10;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// While an expanded row of the current type exists, moves are ignored.
					if (mEventUtils.isHaveExplanView()
							&& mEventUtils.getExplandType() == mEventUtils.getType()) {
						// 有展开的条目时不处理滑动
					} else {
						isScroll = !mEventUtils.isMayHorizontalScroll();
						moveX = (int) event.getRawX() - mStartX;
						// A move becomes horizontal only after more than 10px of travel, when the
						// finger went down more than 40px from both edges and no drag is active;
						// with width 1080, a down at x 30 never scrolls sideways.
						if (EventUtils.getInstance().isMayHorizontalScroll()
								&& Math
										.abs(((int) event.getRawX() - mStartX)) > 10
								&& mStartX > 40 && (width - mStartX > 40)&&!mEventUtils.isDrag()) {
							mIsDropNotClik=true;
							mEventUtils.setHorizontalScroll(true);
						} 
						// Registers this row as the one being swiped; cleared on release.
						mEventUtils.setView(this);
						// Clamps to the locked direction: once a right swipe starts, moving back
						// past the start holds the row at 0 instead of opening the strip.
						if (mScrollType == SCROLL_TYPE_RIGHT_COMPLEMENT) {
							moveX = moveX >= 0 ? moveX : 0;
						} else if (mScrollType == SCROLL_TYPE_LEFT_DELETE) {
							moveX = moveX <= 0 ? moveX : 0;
						}
						if (mEventUtils.isMayVerticalScroll()) {
							break;
						}
						// Finished events cannot be swiped left, so they never reveal the strip.
						if (moveX < 0 && mEventModel.getE_isover() == 1) {
							moveX = 0;
						}
						
						// Left swipe on a closed row: the strip's left edge follows the finger but
						// stops at mDrogToolW. Width 1080: moveX -200 gives w 880; moveX -600
						// gives 480, raised to 660.
						if (moveX<0&&!mCurrtViewIsDrogTool) {
							//左
							int w=getWidth()-Math.abs(moveX);
							if(w<mDrogToolW)
							{
								w=mDrogToolW;
							}
							mToolParams = (RelativeLayout.LayoutParams) mDropTools.getLayoutParams();
							
							mToolParams.leftMargin=w;
							mToolParams.rightMargin=-w;

							mDropTools.setVisibility(View.VISIBLE);
							mDropTools.requestLayout();
							if(mScrollParams==null)
							{
								mScrollParams=(LayoutParams) mScrollView.getLayoutParams();
							}
							
							// Content shifts left by as much as the strip moved in, on top of the
							// minus 60dp rest margin; w 880 on width 1080 gives leftMargin
							// -200-60dp and rightMargin 200-60dp.
							mScrollParams.leftMargin=-getWidth()+mToolParams.leftMargin-EventUtils.Dp2Px(getContext(), 60);
							mScrollParams.rightMargin=getWidth()+mToolParams.rightMargin-EventUtils.Dp2Px(getContext(), 60);
							mScrollView.requestLayout();
							
						}else if(moveX >0)
						{
							// Right swipe on the row whose strip is open pushes the strip back
							// toward the right edge from its open position.
							if(mCurrtViewIsDrogTool)
							{
								
								if(mToolParams==null)
								{
									mToolParams = (RelativeLayout.LayoutParams) mDropTools.getLayoutParams();
								}
								
								if(mToolParams!=null)
								{
									mToolParams.leftMargin=mDrogToolW+moveX;
									mToolParams.rightMargin=-mDrogToolW-moveX;
								}
								
								
								mDropTools.requestLayout();
								if(mScrollParams==null)
								{
									mScrollParams=(LayoutParams) mScrollView.getLayoutParams();
								}
								
								mScrollParams.leftMargin=-getWidth()+mToolParams.leftMargin-EventUtils.Dp2Px(getContext(), 60);
								mScrollParams.rightMargin=getWidth()+mToolParams.rightMargin-EventUtils.Dp2Px(getContext(), 60);
								mScrollView.requestLayout();
							}else{
								
								if(mScrollParams==null)
								{
									mScrollParams=(LayoutParams) mScrollView.getLayoutParams();
								}
								
								// Right swipe on a closed row slides the content right by moveX.
								mScrollParams.leftMargin=moveX-EventUtils.Dp2Px(getContext(), 60);
								mScrollParams.rightMargin=-moveX-EventUtils.Dp2Px(getContext(), 60);
								mScrollView.requestLayout();
							}
							
						}
						
						if (moveX > 0&&mScrollType==-1) {
							mScrollType = SCROLL_TYPE_RIGHT_COMPLEMENT;
						}
						if (moveX < 0&&mScrollType==-1) {
							mScrollType = SCROLL_TYPE_LEFT_DELETE;
						}
						// Right-swipe feedback: under mCompleteDec the row shows its current
						// state, between the thresholds it previews the toggled state, and at
						// mDeleteDex or more the delete background.
						if(mScrollType==SCROLL_TYPE_RIGHT_COMPLEMENT&&!mCurrtViewIsDrogTool)
						{
							if (Math.abs(moveX)>=mCompleteDec&&Math.abs(moveX)<mDeleteDex) {
								if(issound==false){
									SoundEffect.getInstance().playEffect(EffectType.SwipeCommit);
									issound=true;
								}
								
								// Preview of the opposite state: an unfinished event gets the
								// finished styling, a finished one the restored styling.
								if(mEventModel.getE_isover()==0){
									mCompleteView.setImageResource(R.drawable.image_complete_backgroup);
									mBackGroud.setBackgroundResource(R.drawable.background_complete);
									mCompleteViewLine.setVisibility(View.VISIBLE);
									mCompleteViewTimeLine.setVisibility(View.VISIBLE);
									mContentText.setTextColor(EventUtils.getCompleteColor());
									mTimeText.setTextColor(EventUtils.getCompleteTimeColor());
									mItemBackGroundView.setBackgroundResource(R.drawable.complete_background_color);
								}else
								{
									mCompleteView.setImageResource(R.drawable.ic_reume_icon);
									mBackGroud.setBackgroundResource(R.drawable.background_resume_succes);
									mCompleteViewLine.setVisibility(View.GONE);
									mCompleteViewTimeLine.setVisibility(View.GONE);
									mContentText.setTextColor(EventUtils.getNotCompleteColor());
									mTimeText.setTextColor(EventUtils.getNotCompleteTimeColor());
									mItemBackGroundView.setBackgroundResource(R.drawable.background_default_color);
								}
								mCompleteView.setEnabled(false);
							}else if (Math.abs(moveX)>=mDeleteDex)
							{
								mBackGroud.setBackgroundResource(R.drawable.background_delete);
								mSkinUtils.setColorForBg(1, mItemBackGroundView,R.drawable.delete_background_color);
								mCompleteView.setImageResource(R.drawable.image_delete_backgroup);
							}
							else {
								if (issound == true) {
									issound = false;
								}
								if (mEventModel.getE_isover() == 0) {
									mCompleteView.setImageResource(R.drawable.image_complete_backgroup);
									mCompleteViewTimeLine.setVisibility(View.GONE);
									mCompleteViewLine.setVisibility(View.GONE);
									mContentText.setTextColor(EventUtils.getNotCompleteColor());
									mTimeText.setTextColor(EventUtils.getNotCompleteTimeColor());
									mItemBackGroundView.setBackgroundResource(R.drawable.background_default_color);
									// Pinned events (E_isimport 2) keep their pinned background
									// when the swipe drops back under the threshold.
									if(mEventModel.getE_isimport()==2)
									{
										mItemBackGroundView.setBackgroundResource(R.drawable.background_top);
									}
									mBackGroud.setBackgroundResource(R.drawable.background_no_complete);
								} else {
									mCompleteView.setImageResource(R.drawable.ic_reume_icon);
									mCompleteViewLine.setVisibility(View.VISIBLE);
									mCompleteViewTimeLine.setVisibility(View.VISIBLE);
									mContentText.setTextColor(EventUtils.getCompleteColor());
									mTimeText.setTextColor(EventUtils.getCompleteTimeColor());
									mItemBackGroundView.setBackgroundResource(R.drawable.complete_background_color);
									mBackGroud.setBackgroundResource(R.drawable.background_resume);
								}
								mCompleteView.setEnabled(true);
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					issound=false;
				
					
					// Snaps the content back to rest margins unless this was a left swipe, which
					// the strip animation handles.
					if(!mCurrtViewIsDrogTool)
					{
						
						if(mScrollType!=SCROLL_TYPE_LEFT_DELETE)
						{
							if(mScrollParams==null)
							{
								mScrollParams=(LayoutParams) mScrollView.getLayoutParams();
							}
							
							mScrollParams.leftMargin=-EventUtils.Dp2Px(getContext(), 60);
							mScrollParams.rightMargin=-EventUtils.Dp2Px(getContext(), 60);
							mScrollView.requestLayout();
						}
					}
					
					mEventUtils.setView(null);
					// Release picks the action from the final moveX with the same thresholds as
					// the preview.
					if (mScrollType == SCROLL_TYPE_RIGHT_COMPLEMENT) {
						if (Math.abs(moveX)>=mCompleteDec&&Math.abs(moveX)<mDeleteDex && !mCurrtViewIsDrogTool) {
							
							mContext.setToastVisible(false);
							SoundEffect.getInstance().playEffect(EffectType.StringScale1);
							DBManager db = DBManager.getInstance();							
							// Order id counts from the end of the list, e.g. 20 items at position
							// 5 gives 16; the model then goes to EventUtils before it is changed.
							mEventModel.setOrderid(mEventAdater.getCount()-mPosition+1);
							mEventUtils.setReMakeEventModle(mEventModel);
							
							if (mEventModel.getE_isover() == 0) {
								//清空提醒
								Util.clearAlarmForEvent(getContext(),mEventModel.getBin());
								MobclickAgent.onEvent(getContext(), "isover","标记为完成");
								// Finishing clears the alarm and unpins (E_isimport 1); the event
								// then moves to the end of the adapter list before the database
								// update.
								mEventModel.setE_isover(Constant.MASKING_FINISH);
								mEventModel.setE_isimport(1);
								//移除条目
								mEventAdater.removeItem(mEventModel);
								mEventAdater.addItem(mEventModel,
										mEventAdater.getCount());
								// The database call gets the row's position less one and the
								// reordered list, so the adapter must change first.
								db.completeEvent(mPosition-1,mEventAdater.getCount(), mEventAdater.getList());
								mEventAdater.notifyDataSetChanged();
							} else if(!mCurrtViewIsDrogTool){
								//添加提醒
								Util.sendAlarm(getContext(),mEventModel.getBin());
								MobclickAgent.onEvent(getContext(), "isover","为未完成");
								// Restoring resends the alarm and reinserts the event at the index
								// getTopPositon reports.
								int position = mEventAdater.getTopPositon();
								mEventModel.setE_isover(Constant.NOT_MASKING_FINISH);
								mEventAdater.removeItem(mEventModel);
								mEventAdater.addItem(mEventModel,position);
								db.completeNotEvent(mPosition-1,
										position, mEventAdater.getList());
								mEventAdater.notifyDataSetChanged();
							}
							Toast.makeText(getContext(), R.string.remake_this_event, Toast.LENGTH_SHORT).show();
						}
						else if(Math.abs(moveX)>=mDeleteDex&&!mCurrtViewIsDrogTool)
						{
							SoundEffect.getInstance().playEffect(EffectType.SwitchPanel);
							MobclickAgent.onEvent(getContext(), "isdelete", "删除");
							// isDeleteIng blocks touch handling while the delete steps run on this
							// thread; it is cleared at the end of the block.
							isDeleteIng=true;
							
									// Clears the alarm, marks the model finished, removes it from
									// the adapter, deletes it in the database by id with the
									// updated list, then recounts.
									Util.clearAlarmForEvent(getContext(),mEventModel.getBin());
									mEventModel.setOrderid(mEventAdater.getCount()-mPosition+1);
									mEventUtils.setReMakeEventModle(mEventModel);
									mEventModel.setE_isover(Constant.MASKING_FINISH);
									mEventAdater.removeItem(mEventModel);
		
									DBManager db = DBManager.getInstance();
									db.deleteEvent(mEventModel.getId(),mPosition-1, mEventAdater.getList());
									EventUtils.getInstance().countdatenum();
									mEventAdater.notifyDataSetChanged();
									
									isDeleteIng=false;
									mContext.setToastVisible(true);
									mContext.refrenshToastShowTime();
						}
						
						// When this row's strip was open, a right swipe of at least mCompleteDec
						// closes it (type 2) and a shorter one reopens it (type 1).
						if(mCurrtViewIsDrogTool){
							startAnimationForTool(this,mDropTools,mScrollView,Math.abs(moveX)>=mCompleteDec?2:1);
						}
					}else if (mScrollType == SCROLL_TYPE_LEFT_DELETE)
					{
						if(!mCurrtViewIsDrogTool){
							// Opens the strip (type 1) when the finger travelled at least
							// mCompleteDec leftward, otherwise closes it; width 1080: moveX -300
							// opens, -200 closes.
							startAnimationForTool(this,mDropTools,mScrollView,Math.abs(moveX)>=mCompleteDec&&moveX<0?1:2);
						}
					}
					mScrollType = -1;
					// A release counts as a tap only when EventUtils still allows both directions,
					// no horizontal scroll happened, no drag is active, the event is unfinished
					// and its strip is closed; the early break skips the resets below.
					if (mEventUtils.isMayVerticalScroll()
							&& mEventUtils.isMayHorizontalScroll()) {

						//如果当前Item已标记为完成，不响应Item
						if (!isScroll
								&& !mEventUtils.isDrag()
								&& mEventModel.getE_isover() == 0&&!mCurrtViewIsDrogTool) {
							SoundEffect.getInstance().playEffect(EffectType.Pop);
							mEventUtils.onItemClick(mEventModel);
							break;
						}
					}
					isScroll = false;
					mStartX = 0;
					mEventUtils.setHorizontalScroll(false);
					mEventUtils.setVerticalScroll(false);
					
					break;
				// A cancel only arms onScroll; views are reset when onScroll later receives the
				// cancel or outside event.
				case MotionEvent.ACTION_CANCEL:
					mEventComplete = true;
					break;
				}
				return true;
		}
	}

	class MyTouchListenler implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			onTouchEventMainView(event);
			return false;
		}

	}

	class MyOnLongClickListenler implements OnLongClickListener {
		@Override
		public boolean onLongClick(View arg0) {
			// Long press starts EventUtils' long-press handling only for unpinned events whose
			// strip is closed.
			boolean mCurrtViewIsDrogTool=false;
			if(mEventUtils.getDrogToolsId()!=-1&&mEventUtils.getDrogToolsView()!=null)
			{
				if(mEventUtils.getDrogToolsId()==mEventModel.getId())
				{
					mCurrtViewIsDrogTool=true;
				}else
				{
					mCurrtViewIsDrogTool=false;
				}
			}
			if(mEventModel.getE_isimport()==1&&!mCurrtViewIsDrogTool){
				mEventUtils.longLisenter(EventListItemView.this);
			}
			return false;
		}
	}

	class MenuOnClickListenler implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Ignores the click that ends a swipe started on a tool button.
			if(mIsDropNotClik){
				return;
			}
			switch (v.getId()) {
			// Pin toggle closes the strip by clearing EventUtils' record and isDoOperation,
			// without animation.
			case R.id.event_top_button1:
				SoundEffect.getInstance().playEffect(EffectType.Pop);

				mEventUtils.setDrogToolsView(null);
				mEventUtils.setDrogToolsId(-1);
				isDoOperation=false;
				
				if(mEventModel.getE_isimport()==1)
				{
					MobclickAgent.onEvent(getContext().getApplicationContext(), "Top", "列表置顶");
					// Pinning moves the event to index 0, writes the new order, and scrolls the
					// list to position 1.
					mEventModel.setE_isimport(2);
					mEventAdater.removeItem(mEventModel);
					mEventAdater.addItem(mEventModel, 0);
					DBManager db=DBManager.getInstance();
					db.updataEventToTop(mPosition-1, mEventAdater.getList(), 0);
					mEventAdater.notifyDataSetChanged();
					mEventListView.setSelection(1);
				}else{
					MobclickAgent.onEvent(getContext().getApplicationContext(), "NuTop", "列表取消置顶");
					// Unpinning reinserts the event at getTopPositon minus one and writes the
					// order from that index.
					int topPosition=mEventAdater.getTopPositon();
					mEventModel.setE_isimport(1);
					mEventAdater.removeItem(mEventModel);
					mEventAdater.addItem(mEventModel, topPosition-1);

					DBManager db=DBManager.getInstance();
					db.updataEventToTop(topPosition-1, mEventAdater.getList(), 1);
					mEventAdater.notifyDataSetChanged();
				}
				break;
			case R.id.event_reminds_button1:
				SoundEffect.getInstance().playEffect(EffectType.Pop);

				// The reminder editor gets the event id and text as extras.
				Intent i = new Intent();
				i.putExtra("eventid", mEventModel.getId());
				i.putExtra("eventname", mEventModel.getE_contents());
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
			// Collapses the expanded view when it belongs to this event, then forgets it.
			case R.id.content_drop_item:
				SoundEffect.getInstance().playEffect(EffectType.InsertAbort);
				if (mEventUtils.isHaveExplanView()
						&& mEventUtils.isCurrtExplanID()) {
					animateView(
							mEventUtils.getExplanView().findViewById(
									R.id.head_contentLayout),
							mEventUtils.getExplanView().findViewById(
									R.id.content_drop_item), 1, mPosition);
				}
				if (mEventUtils.isHaveExplanView()
						&& mEventUtils.getExplanId() == mEventModel.getId()) {
					mEventUtils.setExplanView(null);
				}
				break;
			}
		}
	}

	/**
	 * Closes a strip another row left open; the stored view is animated only if its current event
	 * id still equals the stored id, since a row view may have been rebound to another event.
	 */
	public void doOperation() {
		if(isDoOperation)
		{
				isDoOperation=false;
				if(mEventUtils.getDrogToolsView()!=null)
				{
					if(mEventUtils.getDrogToolsId()==mEventUtils.getDrogToolsView().getCurrtEventId())
					{
						View scrollView=mEventUtils.getDrogToolsView().findViewById(R.id.scroll_view_delete);
						View dropView=mEventUtils.getDrogToolsView().findViewById(R.id.drop_tools);
						startAnimationForTool(mEventUtils.getDrogToolsView(), dropView, scrollView, 2);
					}
				}
		}
	}
	
	/**
	 * Type 1 opens the strip and records the row as owner; any other type closes it and clears the
	 * record. The animation runs on the row and moves both strip and content between open and
	 * closed margins.
	 */
	private void startAnimationForTool(final EventListItemView view,
			View dropToolsView,View scView, int type)
	{
		view.clearAnimation();
		// Width and strip offset come from this row, not the target view, so both rows are assumed
		// equally wide.
		DropToolsAnimation animation = new DropToolsAnimation(dropToolsView,scView,type,getWidth(),mDrogToolW,EventUtils.Dp2Px(getContext(), 60));
		
		if(type==1){
			SoundEffect.getInstance().playEffect(EffectType.Stringmelody3);
			isDoOperation=true;
			
			mEventUtils.setDrogToolsView(view);
			mEventUtils.setDrogToolsId(view.getCurrtEventId());
		}else
		{
			SoundEffect.getInstance().playEffect(EffectType.Stringmelody1);
			isDoOperation=false;
			mEventUtils.setDrogToolsView(null);
			mEventUtils.setDrogToolsId(-1);
		}
		
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				
			}
		});
		view.startAnimation(animation);
	}
	
	/**
	 * Empty string when the time line is not shown.
	 */
	private String getTime() {

		if (mTimeText.isShown()) {
			if (mTimeText.getText() != null) {
				return mTimeText.getText().toString();
			}
		}
		return "";
	}

	/**
	 * Runs a 330ms expand or collapse on v against the list; type 0 also hides the soft keyboard.
	 */
	private void animateView(View currt, View v, int type,
			int selection) {
		v.clearAnimation();
		Animation mNukeAnim = new ExpandCollapseAnimation(currt, v, type,
				mEventListView, selection, mMainView.getHeight());
		mNukeAnim.setDuration(330);
		v.startAnimation(mNukeAnim);
		if (type == 0) {
			InputMethodManager inputManager = (InputMethodManager) this.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(this.getWindowToken(), 2);
		}
	}

	/**
	 * Acts only after this row got ACTION_CANCEL; an outside or cancel event resets the start
	 * point and content margins, then the event is handled like a direct touch.
	 */
	@Override
	public void onScroll(MotionEvent ev) {
		if (mEventComplete) {
			if(ev.getAction()==MotionEvent.ACTION_OUTSIDE||ev.getAction()==MotionEvent.ACTION_CANCEL)
			{
				mStartX = 0;
				RelativeLayout.LayoutParams params=(LayoutParams) mScrollView.getLayoutParams();
				params.leftMargin=-EventUtils.Dp2Px(getContext(), 60);
				params.rightMargin=-EventUtils.Dp2Px(getContext(), 60);
				mScrollView.requestLayout();
			}
			onTouchEventMainView(ev);
		}
	}

	/**
	 * Opens the messaging app with the text prefilled and no recipient.
	 */
	private void sendSMS(String sms) {
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", sms);
		this.getContext().startActivity(intent);
	}

	/**
	 * Restores strip state when a row is shown: open at mDrogToolW if EventUtils names this event
	 * as owner, otherwise parked one screen width to the right and hidden; also picks the pin and
	 * reminder icons.
	 */
	public void initToolPamars()
	{
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Uses the display width, since the row may not be laid out yet.
		int width=windowManager.getDefaultDisplay().getWidth();  
		mView.clearAnimation();
		if(mToolParams==null)
		{
			mToolParams = (RelativeLayout.LayoutParams) mDropTools.getLayoutParams();
		}
		
		boolean mCurrtViewIsDrogTool=false;
		if(mEventUtils.getDrogToolsId()!=-1&&mEventUtils.getDrogToolsView()!=null)
		{
			if(mEventUtils.getDrogToolsId()==mEventModel.getId())
			{
				mCurrtViewIsDrogTool=true;
			}else
			{
				mCurrtViewIsDrogTool=false;
			}
		}
		
		if(mCurrtViewIsDrogTool)
		{
			if(mDrogToolW==0){
				mDropTools.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				mDrogToolW=width-mDropTools.getMeasuredWidth();
			}
			
			mToolParams = (RelativeLayout.LayoutParams) mDropTools.getLayoutParams();
			mToolParams.leftMargin=mDrogToolW;
			mToolParams.rightMargin=-mDrogToolW;
			
			mDropTools.setVisibility(View.VISIBLE);
			mEventUtils.setDrogToolsId(mEventModel.getId());
			mEventUtils.setDrogToolsView(this);
		}else
		{
			mToolParams.leftMargin=width;
			mToolParams.rightMargin=-width;
			mDropTools.setVisibility(View.GONE);
		}
		
		if(mScrollParams==null)
		{
			mScrollParams=(LayoutParams) mScrollView.getLayoutParams();
		}
		ImageView topImageView=(ImageView) mView.findViewById(R.id.event_top_button1);
		if(mEventModel.getE_isimport()==2)
		{
			topImageView.setImageResource(R.drawable.btn_selector_top_select);
		}else
		{
			topImageView.setImageResource(R.drawable.btn_selector_top);
		}
		
		ImageView reMindsImageView=(ImageView) mView.findViewById(R.id.event_reminds_button1);
		if(mEventModel.getBin()!=null&&mEventModel.getBin().getHours()!=-1&&mEventModel.getBin().getActive()==1)
		{
			
			reMindsImageView.setImageResource(R.drawable.btn_selector_remind_select);
		}else
		{
			reMindsImageView.setImageResource(R.drawable.btn_selector_remind);
		}

		// Content margins follow the strip as during a swipe; a closed strip (leftMargin = width)
		// gives rest margins of minus 60dp on both sides.
		mScrollParams.leftMargin=-width+mToolParams.leftMargin-EventUtils.Dp2Px(getContext(), 60);
		mScrollParams.rightMargin=width+mToolParams.rightMargin-EventUtils.Dp2Px(getContext(), 60);
		mScrollView.requestLayout();
		mDropTools.requestLayout();
	}
	
	/**
	 * Moves the event to the type from getSwitchType, at once when the saved preference is set;
	 * otherwise a confirm dialog with a checkbox is shown, and confirming stores the checkbox in
	 * that preference.
	 */
	private void showMoveDialog()
	{
		final SharedPreferences share = this.getContext().getSharedPreferences(Constant.PREFENCE_NAME,Context.MODE_PRIVATE);
		final DBManager db = DBManager.getInstance();
		
		if (share.getBoolean(Constant.PREFENCE_IS_TOAST, false)) {
			if(mEventModel.getId()==mEventUtils.getExplanId()&&mEventUtils.isHaveExplanView())
			{
				mEventUtils.setExplanId(-1);
				mEventUtils.setExplanView(null);
				mEventUtils.setExplanType(-1);
			}
			if(mEventUtils.getSwitchType()==1){
				MobclickAgent.onEvent(getContext(), "MoveEvent", "我的记事");
			}else{
				MobclickAgent.onEvent(getContext(), "MoveEvent", "我的待办");
			}
			// Keeps the event's order id from the database while changing its type, then signals
			// the data change.
			db.updateTypeForEvent(mEventModel.getId(), mEventUtils.getSwitchType(),mEventModel.getType_id(),db.queryOrderIdByEventId(mEventModel.getId()));
			mEventUtils.dataChange();
		}else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			final Dialog dialog = builder.create();
			View mView = LayoutInflater.from(this.getContext()).inflate(
					R.layout.move_file_layout, null);
			final ImageView checkBox=(ImageView)mView.findViewById(R.id.no_toast_checkbox);
			TextView textView = (TextView) mView.findViewById(R.id.move_text);
			textView.setText(mEventUtils.getType()==1?R.string.move_to_recent:R.string.move_to_forever);
			ImageView imagemoveicon=(ImageView) mView.findViewById(R.id.imagemoveicon);
			SkinUtils.getInstance().setBitMapImage("/ic_move_normal_icon.png", imagemoveicon, R.drawable.ic_move_normal_icon);
			// In this branch the preference is false, so the box always starts unchecked.
			mIsShowToastForMove=share.getBoolean(Constant.PREFENCE_IS_TOAST, false);
			if(mIsShowToastForMove){
				SkinUtils.getInstance().setBitMapImage("/ic_checkboxe_select.png", checkBox, R.drawable.ic_checkboxe_select);
			}else {
				SkinUtils.getInstance().setBitMapImage("/ic_checkboxe_select_false.png", checkBox, R.drawable.ic_checkboxe_select_false);
			}
			checkBox.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mIsShowToastForMove=!mIsShowToastForMove;
					if(mIsShowToastForMove){
						SkinUtils.getInstance().setBitMapImage("/ic_checkboxe_select.png", checkBox, R.drawable.ic_checkboxe_select);
					}else {
						SkinUtils.getInstance().setBitMapImage("/ic_checkboxe_select_false.png", checkBox, R.drawable.ic_checkboxe_select_false);
					}
				}
			});
			mView.findViewById(R.id.move_cancel).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			mView.findViewById(R.id.move_ok).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Confirming also clears the open-strip record before moving.
							mEventUtils.setDrogToolsView(null);
							mEventUtils.setDrogToolsId(-1);
							isDoOperation=false;
							if(mEventModel.getId()==mEventUtils.getExplanId()&&mEventUtils.isHaveExplanView())
							{
								mEventUtils.setExplanId(-1);
								mEventUtils.setExplanView(null);
							}
							if(mEventUtils.getSwitchType()==1){
								MobclickAgent.onEvent(getContext(), "MoveEvent", "我的记事");
							}else{
								MobclickAgent.onEvent(getContext(), "MoveEvent", "我的待办");
							}
							share.edit().putBoolean(
									Constant.PREFENCE_IS_TOAST,
									mIsShowToastForMove).commit();
							db.updateTypeForEvent(mEventModel.getId(), mEventUtils.getSwitchType(),mEventModel.getType_id(),db.queryOrderIdByEventId(mEventModel.getId()));
							dialog.dismiss();
							mEventUtils.dataChange();
						}
					});
			// Content is set after show so it replaces the layout the dialog installs while being
			// shown.
			dialog.show();		
			dialog.setContentView(mView);
		}
	}
	
	private String recoderPath;
	private String images;
	
	/**
	 * Collects file URIs for the event's images and audio and hands them, with the text, to the
	 * activity's share dialog.
	 */
	private void showShareDialog()
	{
		
		String sharecontent=mEventModel.getE_contents();
		images=mEventModel.getE_images();
		recoderPath=mEventModel.getE_audio();
		String iamgeurishare[]=null;
		String auidourishare[]=null;
		// Images are a ';'-separated list of paths; null or empty gives no URIs.
		if(images!=null&&!images.equals("")){ 
			iamgeurishare=images.split(";");
		}
	
		if(recoderPath!=null&&!recoderPath.equals("")){ 
			auidourishare=recoderPath.split(";");
		} 
		MobclickAgent.onEvent(getContext().getApplicationContext(), "sharetype", "L邮件");
		
		ArrayList<Uri> imageUris=new ArrayList<Uri>();
		if(iamgeurishare!=null)
		{
			for(int j=0;j<iamgeurishare.length;j++)
			{
				String imagepath=iamgeurishare[j];
				File file = new File(imagepath);
				Uri u = Uri.fromFile(file);
				imageUris.add(u);
			}
		
		}
		
		if(auidourishare!=null)
		{
			for(int j=0;j<auidourishare.length;j++)
			{
				// Each audio entry keeps only the text before '#' as its path; 'a.amr#x;b.amr#y'
				// yields a.amr and b.amr.
				String imagepath=auidourishare[j].split("#")[0];
				File file = new File(imagepath);
				Uri u = Uri.fromFile(file);
				imageUris.add(u);
			}
		
		}
		
		FragmentChangeActivity activty=(FragmentChangeActivity) mEventAdater.getActivity();
		activty.setShareUris(imageUris);
		activty.showShareDialog(sharecontent);		
	}

	/**
	 * Tool buttons clear the row animation, reset the click guard on down and pass the event to
	 * the swipe handler; returning false lets the click listener fire.
	 */
	private class ToolTouchLisenler implements OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			mView.clearAnimation();
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				mIsDropNotClik=false;
			}
			onTouchEventMainView(event);
			return false;
		}
	}			

	}
