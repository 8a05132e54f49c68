/*
 * Event list that lets the user long-press an event and drag a floating copy of it onto a date in
 * the calendar. setIsLongTouch, called from outside, arms the drag and builds the floating view
 * from the most recently copied touch. Later moves update that view and query the fragment for the
 * date under the finger. Releasing over a date stores a reminder, schedules its alarm, shows an
 * add-reminder prompt and refreshes the fragment. setFragmengt must be called before any touch,
 * because both onTouchEvent and setIsLongTouch read the fragment.
 */
package com.evbevan.weiji.calender.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.fragment.RemindsEditActivity;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.model.TimeBin;
import com.evbevan.weiji.tool.Util;

import java.util.Date;

public class CalenderEventListView extends ListView{

	private MotionEvent mCurrtEvent;
	private EventModel mCurrtModel;
	private CalendarFragment mCalendarFragment;
	
	private boolean mIsLongTouch = false;
	
	private WindowHelper mAddRminds;
	private WindowHelper w;
	
	private int mNotifyHeight = -1;
	
	public CalenderEventListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setFragmengt(CalendarFragment f){
		mCalendarFragment = f;
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean isHandle = true;
		// When the fragment reports type 3 the list behaves as a plain ListView and no drag is
		// tracked.
		if(mCalendarFragment.getCurrtType() == 3){
			isHandle = super.onTouchEvent(ev);
		}else{
			// obtain keeps this view's own copy of the event, which setIsLongTouch and
			// initAddReminds later use to place their windows.
			mCurrtEvent = MotionEvent.obtain(ev);
			
			switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				mIsLongTouch = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// While a drag is active, returning true skips the ListView's own handling, so the
				// list does not scroll under the dragged item.
				if(mIsLongTouch){
					mCalendarFragment.getDate((int)ev.getRawX(), (int)ev.getRawY());
					
					if(w != null){
						w.refrenshUI(ev);
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if(mIsLongTouch){
					if(w != null){
						w.reMove();
					}
					if(mCurrtModel != null){
						// 拖到日期上时为该日期添加提醒
						Date d = mCalendarFragment.getDate((int)ev.getRawX(), (int)ev.getRawY());
						if(d != null){
							TimeBin bin = new TimeBin();
							// Date.getYear counts from 1900 and getMonth from 0, so a raw month of
							// 0 is stored as 1.
							bin.setYear(d.getYear()+1900);
							bin.setMouth(d.getMonth()+1);
							bin.setDay(d.getDate());
							bin.setEventId(mCurrtModel.getId());
							DBManager.getInstance().insertE_Remid(bin.getEventId(), bin, System.currentTimeMillis());
							Util.sendAlarm(getContext(), bin);
							
							// The prompt is shown before refreshing so it appears over the updated
							// calendar.
							initAddReminds();
							mCalendarFragment.refrenshDate(1);
						}
					} 
					// Cleared after the drop, so the next gesture starts from a plain touch until
					// setIsLongTouch arms it again.
					mIsLongTouch = false;
				}
				break;
			}
			
			// The superclass still sees every non-drag event, so taps and scrolling keep working.
			isHandle = super.onTouchEvent(ev);
		}
		return isHandle;
	}
	
	/**
	 * Inflates the add-reminder prompt: its button opens RemindsEditActivity with the dragged
	 * event's id and text, and a tap anywhere else on the prompt dismisses it. An older prompt is
	 * removed before the new WindowHelper is created, so at most one is held at a time.
	 */
	private void initAddReminds(){
		View v = LayoutInflater.from(getContext()).inflate(R.layout.calendar_event_add_reminds, null);
		v.findViewById(R.id.add_reminds).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				

				if(mCurrtModel != null){
					Intent i = new Intent();
					i.putExtra("eventid",mCurrtModel.getId());
					i.putExtra("eventname", mCurrtModel.getE_contents());
					i.putExtra("cometype", "aa");
					i.setClass(CalenderEventListView.this.getContext(), RemindsEditActivity.class);
					System.out.println("=========initAddReminds=========");
					CalenderEventListView.this.getContext().startActivity(i);
				}
				
				if(mAddRminds != null){
					mAddRminds.reMove();
				}
			}
		});
		v.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mAddRminds != null){
					mAddRminds.reMove();
				}
			}
		});
		if(mAddRminds != null){
			mAddRminds.reMove();
		}
		mAddRminds = new WindowHelper(getContext(), mCurrtEvent, v, mNotifyHeight,1,getWidth());
	}

	/**
	 * Arms or disarms the drag and builds the floating copy of the pressed item. The time label is
	 * shown when the event has no TimeBin, its hours are -1, or its active flag is 1. With a
	 * remark, the time is prefixed to the remark text; without one, the time gets its own label.
	 */
	public void setIsLongTouch(boolean b,EventModel model) {
		if(mCalendarFragment.getCurrtType() != 3){
			this.mIsLongTouch = b;
			this.mCurrtModel = model;
			
			View v = LayoutInflater.from(getContext()).inflate(R.layout.calendar_event_fragment_item, null);
			TextView content = (TextView)v.findViewById(R.id.item_content);
			TextView beizhu = (TextView)v.findViewById(R.id.item_beizhu);
			TextView timeView = (TextView)v.findViewById(R.id.item_time);
			boolean isTime = model.getBin() == null || model.getBin().getHours() == -1 || model.getBin().getActive() == 1;
			if(model.getRemarkContent() != null && !model.getRemarkContent().equals("")){
				String showText = "";
				if(isTime){
					showText = Util.getTimeStringForReminds(model.getBin(), getContext());
				}
				showText += model.getRemarkContent();
				beizhu.setText(showText);
				beizhu.setVisibility(View.VISIBLE);
			}else{
				beizhu.setVisibility(View.GONE);
				if(isTime){
					String showText =  Util.getTimeStringForReminds(model.getBin(), getContext());
					timeView.setText(showText);
					timeView.setVisibility(View.VISIBLE);
				}else{
					timeView.setVisibility(View.GONE);
				}
			}
			
			content.setText(model.getE_contents());
			// The status bar height is read only on the first call and cached for all later
			// windows.
			if(mNotifyHeight == -1){
				mNotifyHeight = mCalendarFragment.getStatusBarHeight();
			}
			
			// A single floating window is reused across drags; later calls only swap the view it
			// shows.
			if(w == null){
				w = new WindowHelper(getContext(), mCurrtEvent, v,mNotifyHeight,2,-1);
			}else{
				w.changeShowView(getContext(), mCurrtEvent, v);
			}
		}
	}

}
