/*
 * Keeps the list of items shown for one selected day and reloads it from DBManager whenever the
 * day changes. The same ArrayList is handed to the adapter at construction and is only cleared and
 * refilled in place, never replaced, before notifyDataSetChanged is called. initData puts a
 * CalendarModel header row first when the day is today, followed by the day's events;
 * refreshMoveDate reloads the events without that header.
 */
package com.evbevan.weiji.calender.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageButton;

import com.evbevan.weiji.calender.adapter.CalenderFrgmentListAdapter;
import com.evbevan.weiji.calender.model.CalendarModel;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.model.EventModel;

import java.util.ArrayList;
import java.util.Calendar;

public class CalenderEventView{
	
	private ArrayList<Object> mLists;
	private CalenderFrgmentListAdapter mAdapter;
	
	private EventListView mListView;
	private Calendar mCurrtCalendar;
	
	private Activity mActivity; 
	
	@SuppressWarnings("unused")
	private ImageButton addCL;
	
	/**
	 * Starts false, so the first load from the constructor adds no header row.
	 */
	private boolean isToday;
	
	public CalenderEventView(Context c,Calendar calendar,CalendarFragment f,EventListView view,ImageButton addCL) {
		mCurrtCalendar = calendar;
		mListView = view;
		this.addCL=addCL;
		mLists = new ArrayList<Object>();
		// The context must be an Activity, or this cast throws.
		mActivity = (Activity)c;
		mAdapter = new CalenderFrgmentListAdapter(mLists, mActivity, mListView,null);
		mListView.setAdapter(mAdapter);
		initData();
		
	}
	
	public void refrenshListItem(){
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The adapter is given the new calendar before the reload, so the rows it builds match the new
	 * day.
	 */
	public void refrenshDate(Calendar calendar,boolean isToday){
		mCurrtCalendar = calendar;
		this.isToday = isToday;
		this.mAdapter.setCallendar(calendar);
		initData();
	}
	
	public void refrenshDate(){
		initData();
	}
	
	/**
	 * The same as initData, except that no header row is added even when isToday is true.
	 */
	public void refreshMoveDate(){
		mLists.clear();
		ArrayList<EventModel> l = DBManager.getInstance().queryEventByCalender(mCurrtCalendar,isToday);
		if(l != null){
			mLists.addAll(l);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private void initData(){
		mLists.clear();
		// The day's list opens with its almanac row.
		if (isToday && mCurrtCalendar != null) {
			mLists.add(new CalendarModel(mCurrtCalendar));
		}
		ArrayList<EventModel> l = DBManager.getInstance().queryEventByCalender(mCurrtCalendar,isToday);
		if(l != null){
			mLists.addAll(l);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	
}
