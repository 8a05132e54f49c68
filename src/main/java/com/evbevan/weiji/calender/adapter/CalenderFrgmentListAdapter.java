/*
 * Feeds a list view for one calendar day, showing the day's note rows first and world cup match
 * rows after them. Positions below the size of the event list are drawn from that list, either as
 * an almanac row or as a note row built on EventListItemView. Higher positions are offset into a
 * static list of matches, which setCallendar refills from the database for the chosen day. Tapping
 * a match row with empty focus text inserts an event and a reminder and schedules an alarm if the
 * match time is still ahead, while a row with focus text opens a details screen.
 */
package com.evbevan.weiji.calender.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevan.weiji.R;
import com.evbevan.weiji.calender.model.CalendarModel;
import com.evbevan.weiji.calender.model.WorldCupEventModel;
import com.evbevan.weiji.calender.ui.EventListItemView;
import com.evbevan.weiji.calender.ui.EventListView;
import com.evbevan.weiji.calender.ui.EventRemindDataManager;
import com.evbevan.weiji.calender.util.NumberHelper;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.fragment.WorldCupEventDetailsActivity;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.model.TimeBin;
import com.evbevan.weiji.tool.Constant;
import com.evbevan.weiji.tool.EventUtils;
import com.evbevan.weiji.tool.ImageLoader;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.tool.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class CalenderFrgmentListAdapter extends BaseAdapter {

	/**
	 * Static, so every adapter instance shares one match list. Only the four-argument constructor
	 * creates it, so setCallendar and clear() need at least one instance built that way first.
	 */
	private static ArrayList<WorldCupEventModel> mWroldCupDates;
	private Activity mActivity;
	private LayoutInflater mInflater;
	private ArrayList<Object> mEventList;
	private ImageLoader mImageLoader;
	private EventListView mEventListItemView;

	/**
	 * Leaves the shared match list untouched, so getCount still includes whatever matches an
	 * earlier instance loaded.
	 */
	public CalenderFrgmentListAdapter(ArrayList<Object> lists, Activity activity, EventListView view) {
		this.mEventList = lists;
		this.mActivity = activity;
		this.mInflater = activity.getLayoutInflater();
		this.mEventListItemView = view;
		this.mImageLoader = new ImageLoader(mActivity);
	}

	/**
	 * Reloads remind data, then creates or empties the shared match list, so no match rows show
	 * until setCallendar fills it.
	 */
	public CalenderFrgmentListAdapter(ArrayList<Object> lists, Activity activity, EventListView view, WorldCupEventModel wce) {
		this.mEventList = lists;
		this.mActivity = activity;
		EventRemindDataManager.initDate();
		this.mInflater = activity.getLayoutInflater();
		this.mEventListItemView = view;
		this.mImageLoader = new ImageLoader(mActivity);
		if (mWroldCupDates == null) {
			mWroldCupDates = new ArrayList<WorldCupEventModel>();
		}
		mWroldCupDates.clear();
	}

	/**
	 * Removes by equality from the caller's list, which the adapter holds by reference. No redraw
	 * happens until notifyDataSetChanged is called.
	 */
	public void removeItem(EventModel model) {
		mEventList.remove(model);
	}

	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * Events and matches are counted together, and a null list counts as zero; for example, 3
	 * events and 2 matches give 5, with positions 3 and 4 drawn as matches.
	 */
	@Override
	public int getCount() {
		if (mWroldCupDates != null && mWroldCupDates.size() > 0) {
			if (mEventList != null && mEventList.size() > 0) {
				return mWroldCupDates.size() + mEventList.size();
			}
			return mWroldCupDates.size();
		}
		return mEventList != null && mEventList.size() > 0 ? mEventList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Matches follow the events, so with 3 events position 3 maps to match index 0. mEventList
		// must be non-null here because its size is read before the match check.
		if (position > mEventList.size() - 1 && mWroldCupDates != null && mWroldCupDates.size() > 0) {
			ViewHolder h;
			// Checking the tag type matters because a recycled view may be a note row, whose tag
			// is a Holder.
			if (convertView != null && convertView.getTag() instanceof ViewHolder) {
				h = (ViewHolder) convertView.getTag();
			} else {
				h = new ViewHolder();
				convertView = mActivity.getLayoutInflater().inflate(R.layout.item_worldcup, null);
				h.time = (TextView) convertView.findViewById(R.id.world_cup_time);
				h.team1Ico = (ImageView) convertView.findViewById(R.id.world_cup_team1_ico);
				h.team1Name = (TextView) convertView.findViewById(R.id.world_cup_team1_name);

				h.team2Ico = (ImageView) convertView.findViewById(R.id.world_cup_team2_ico);
				h.team2Name = (TextView) convertView.findViewById(R.id.world_cup_team2_name);
				h.item = (RelativeLayout) convertView.findViewById(R.id.world_cup_rl);
				convertView.setTag(h);
			}
			final TextView reminds = (TextView) convertView.findViewById(R.id.world_cup_reminds);
			final WorldCupEventModel wem = mWroldCupDates.get(position - mEventList.size());
			// Fresh database copy of the match, read for its remind state so the row reflects
			// changes made after the shared list was loaded; the click handler also takes team
			// names and time from it.
			final WorldCupEventModel mWcem = new WorldCupEventModel();
			DBManager.getInstance().queryWorldCupEventById(wem.getId(), mWcem);
			h.time.setText(new StringBuilder(String.valueOf(NumberHelper.LeftPad_Tow_Zero(wem.getTime().getHours()))).append(":")
					.append(NumberHelper.LeftPad_Tow_Zero(wem.getTime().getMinute())).toString());
			h.team1Name.setText(new StringBuilder(String.valueOf(wem.getTeam1())).append(" vs").toString());
			h.team2Name.setText(wem.getTeam2());
			try {
				// Flags are drawn only when both teams have an asset path. Otherwise both icons
				// are cleared, so a recycled row cannot keep another match's flags. Bitmaps are
				// set only after both files decode; an IOException is caught and printed, and the
				// icons are left as they were.
				if (Constant.nationalFlag.get(wem.getTeam1()) == null || Constant.nationalFlag.get(wem.getTeam2()) == null) {
					h.team1Ico.setImageDrawable(null);
					h.team2Ico.setImageDrawable(null);
				} else {
					InputStream is1 = mActivity.getResources().getAssets().open(Constant.nationalFlag.get(wem.getTeam1()));
					Bitmap bm1 = BitmapFactory.decodeStream(is1);
					is1.close();
					InputStream is2 = mActivity.getResources().getAssets().open(Constant.nationalFlag.get(wem.getTeam2()));
					Bitmap bm2 = BitmapFactory.decodeStream(is2);
					is2.close();
					h.team1Ico.setImageBitmap(bm1);
					h.team2Ico.setImageBitmap(bm2);
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

			// The label takes no taps itself; taps go to the whole row in h.item.
			reminds.setClickable(false);
			// Empty focus text marks a plain match whose row depends on remind state. Any other
			// text replaces the button, and the row then opens the details screen.
			if (wem.getFocus().equals("")) {
				// Already subscribed, so the listener is removed and a recycled row cannot
				// subscribe a second time.
				if (mWcem.getIsRemind() == WorldCupEventModel.REMIND_IS_SET) {
					reminds.setText("完成订阅");
					reminds.setBackgroundDrawable(null);
					h.item.setOnClickListener(null);
					h.item.setClickable(false);
				} else {// 2：未提醒
					// A remind value matching neither constant leaves the label, background and
					// listener as the recycled view had them.
					if (mWcem.getIsRemind() == WorldCupEventModel.REMIND_IS_NOT_SET) {
						reminds.setText("");
						reminds.setBackgroundResource(R.drawable.btn_wrold_cup_reminds);
						h.item.setClickable(true);
						h.item.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								/**
								 * 插入wj_events
								 */
								int nowtimeenvnt = -1;
								// The event is inserted with time key -1, and its id is read back
								// with that same key; the shared value is what links the two
								// calls.
								DBManager.getInstance().insertwj_events(1, new StringBuilder(String.valueOf(mWcem.getTeam1())).append(" vs ").append(mWcem.getTeam2()).toString(), "", "", 0, 0, 0, 0, 0, 0, 0, nowtimeenvnt);
								int noweventid = DBManager.getInstance().querywj_eventsId_Time(nowtimeenvnt);
								/**
								 * 插入timebin
								 */
								TimeBin mTimeSet = new TimeBin();
								// Repeat, type and active are all 1, and date and time are copied
								// from the match. Util.getNextTimeForEvent then derives the next
								// firing time from this record.
								mTimeSet.setRepeat(1);
								mTimeSet.setmType(1);
								mTimeSet.setActive(1);
								mTimeSet.setYear(mWcem.getTime().getYear());
								mTimeSet.setMouth(mWcem.getTime().getMouth());
								mTimeSet.setDay(mWcem.getTime().getDay());
								mTimeSet.setHours(mWcem.getTime().getHours());
								mTimeSet.setMinute(mWcem.getTime().getMinute());
								mTimeSet.setSoundUri(Uri.parse("android.resource://" + mActivity.getPackageName() + "/2131099664").toString());
								mTimeSet.setEventId(noweventid);
								Time time = Util.getNextTimeForEvent(mTimeSet);
								// A null next time becomes 0, which always fails the future check
								// below, so the event is removed again.
								long timeSet = 0;
								if (time == null) {
									timeSet = 0;
								} else {
									timeSet = time.toMillis(true);
								}
								// Only a future time stores the reminder, sets the alarm, marks
								// the match as reminded (1) and broadcasts a calendar refresh. A
								// past time closes the event's reminders, clears its alarm and
								// removes the inserted event again.
								if (timeSet > System.currentTimeMillis()) {
									DBManager.getInstance().insertE_Remid(mTimeSet.getEventId(), mTimeSet, System.currentTimeMillis());
									Util.sendAlarm(mActivity.getApplicationContext(), mTimeSet);
									reminds.setText("完成订阅");
									reminds.setBackgroundDrawable(null);
									DBManager.getInstance().updateWorldCupReminds(wem.getId(), WorldCupEventModel.REMIND_IS_SET);
									mActivity.sendBroadcast(new Intent("claender_view_refresh"));
								} else {
									Toast.makeText(mActivity.getApplicationContext(), R.string.reminds_out, Toast.LENGTH_LONG).show();
									DBManager.getInstance().closeReminds(mTimeSet.getEventId());
									Util.clearAlarmForEvent(mActivity.getApplicationContext(), mTimeSet);
									DBManager.getInstance().deletewj_events(noweventid, DBManager.getInstance().queryOrderIdByEventId(noweventid), 1);
								}
								// Remind data is reloaded and the list redrawn, so this row
								// re-reads its state into mWcem and shows the subscribed label.
								EventRemindDataManager.initDate();
								notifyDataSetChanged();

							}
						});
					}
				}
			} else {
				// The white background replaces any remind button drawable left on a recycled
				// view.
				reminds.setBackgroundColor(Color.parseColor("#ffffff"));
				reminds.setText(wem.getFocus());
				h.item.setClickable(true);
				h.item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mActivity, WorldCupEventDetailsActivity.class);
						// The match id travels under the key "eventId".
						intent.putExtra("eventId", wem.getId());
						mActivity.startActivity(intent);
					}
				});
			}

		} else {
			// An EventModel is a note row; a CalendarModel is the day's almanac row, never reused.
			Object object = mEventList.get(position);
			if (object instanceof CalendarModel) {
				EventListItemView view = new EventListItemView(mActivity, null, object, this, mInflater, mEventListItemView);
				// Row positions given to EventListItemView are one-based, here and for note rows.
				view.setPosition(position + 1);
				((TextView) view.findViewById(R.id.head_tipsTextView)).setText(R.string.calendar_almanac_row);
				view.findViewById(R.id.time_grounp).setVisibility(View.GONE);
				convertView = view;
			} else if (object instanceof EventModel) {
				Holder h;
				EventListItemView view;
				// Only an EventListItemView tagged with a Holder is reused. A match row fails this
				// test, so a new item view is built instead.
				if (convertView instanceof EventListItemView && convertView.getTag() instanceof Holder) {
					view = (EventListItemView) convertView;
					h = (Holder) convertView.getTag();
				} else {
					view = new EventListItemView(mActivity, null, mEventList.get(position), this, mInflater, mEventListItemView);
					convertView = view;
					h = new Holder();
					h.more_content = (ImageView) view.findViewById(R.id.more_content);
					h.head_contentLayout3 = (RelativeLayout) view.findViewById(R.id.head_contentLayout3);
					h.event_top_button1 = (ImageView) view.findViewById(R.id.event_top_button1);
					h.item_background = (LinearLayout) view.findViewById(R.id.item_background);
					h.top_view = (ImageView) view.findViewById(R.id.top_view);
					h.head_tipsTextView = (TextView) view.findViewById(R.id.head_tipsTextView);
					h.head_contentLayout = (RelativeLayout) view.findViewById(R.id.head_contentLayout);
					h.head_contentLayout2 = (LinearLayout) view.findViewById(R.id.head_contentLayout2);
					h.delete_view = view.findViewById(R.id.delete_view);
					h.show_complete_img = (ImageView) view.findViewById(R.id.show_complete_img);
					h.show_image = (ImageView) view.findViewById(R.id.show_image);
					h.show_record_image = (RelativeLayout) view.findViewById(R.id.show_record_image);
					h.image_ground = (RelativeLayout) view.findViewById(R.id.image_ground);
					h.delete_view_time = view.findViewById(R.id.delete_view_time);
					convertView.setTag(h);
				}
				EventModel eModel = (EventModel) object;

				// Audio, images or a remark value of 1 each count as extra content.
				boolean isShowMore = false;
				if (eModel.getE_audio() != null && !eModel.getE_audio().equals("")) {
					isShowMore = true;
				}
				if (eModel.getE_images() != null && !eModel.getE_images().equals("")) {
					isShowMore = true;
				}
				if (eModel.getRemark() == 1) {
					isShowMore = true;
				}

				view.setPosition(position + 1);
				h.head_contentLayout3.setVisibility(View.GONE);
				h.event_top_button1.setVisibility(View.GONE);
				// An E_isimport value of 2 shows top_view and selects the top background below,
				// but only while the note is unfinished.
				if (eModel.getE_isimport() == 2) {
					h.top_view.setVisibility(View.VISIBLE);
				} else {
					h.top_view.setVisibility(View.GONE);
				}

				view.setCurrtEvent(eModel);
				view.setTimeShow(eModel.getId());
				h.head_tipsTextView.setTextSize(SkinUtils.getInstance().getTextSize());
				h.head_tipsTextView.setText(eModel.getE_contents());
				h.head_contentLayout.setVisibility(View.VISIBLE);
				h.head_contentLayout2.setVisibility(View.GONE);
				h.head_contentLayout3.setVisibility(View.GONE);

				// An E_isover value of 1 counts as complete. Complete rows get the delete lines,
				// the complete colour and the complete image.
				boolean isComplete = (eModel.getE_isover() == 1 ? true : false);
				h.delete_view.setVisibility(isComplete ? View.VISIBLE : View.GONE);

				h.head_tipsTextView.setTextColor(isComplete ? EventUtils.getCompleteColor() : EventUtils.getNotCompleteColor());
				//背景页的设置
				if (!isComplete && eModel.getE_isimport() == 2) {
					SkinUtils.getInstance().setColorForBg(12, h.item_background, R.drawable.background_top);
					h.show_complete_img.setVisibility(View.GONE);
				} else {
					if (isComplete) {
						SkinUtils.getInstance().setColorForBg(0, h.item_background, R.drawable.complete_background_color);
						h.show_complete_img.setVisibility(View.VISIBLE);
					} else {
						SkinUtils.getInstance().setColorForBg(2, h.item_background, R.drawable.background_default_color);
						h.show_complete_img.setVisibility(View.GONE);
					}
				}

				h.delete_view_time.setVisibility(isComplete ? View.VISIBLE : View.GONE);
				h.delete_view.setVisibility(isComplete ? View.VISIBLE : View.GONE);

				//根据语音和图片设置工具显示
				view.initToolPamars();

				//设置显示图片
				boolean isshowImage = false;
				String images = eModel.getE_images();
				// The recording indicator shows only when audio exists and images are null or
				// empty.
				if (images == null && eModel.getE_audio() != null && !eModel.getE_audio().equals("")) {
					isshowImage = true;
					h.show_record_image.setVisibility(View.VISIBLE);
				} else if (images != null && images.equals("") && eModel.getE_audio() != null && !eModel.getE_audio().equals("")) {
					isshowImage = true;
					h.show_record_image.setVisibility(View.VISIBLE);
				} else {
					h.show_record_image.setVisibility(View.GONE);
				}
				// Only the first ';'-separated path is shown, and only if Util.isFile accepts it;
				// for "a.jpg;b.jpg", a.jpg is loaded. A value of ";" is excluded explicitly
				// because splitting it yields an empty array with no first element.
				if (images != null && !images.equals("") && !images.equals(";") && Util.isFile(images.split(";")[0])) {
					isshowImage = true;
					h.show_image.setVisibility(View.VISIBLE);
					h.more_content.setVisibility(View.INVISIBLE);
					mImageLoader.diaPlayImage(images.split(";")[0], h.show_image, ImageLoader.TYPE_EVENT_LIST);
				} else {
					if (isShowMore) {
						isshowImage = true;
						h.more_content.setVisibility(View.VISIBLE);
					} else {
						h.more_content.setVisibility(View.VISIBLE);
					}
					h.show_image.setVisibility(View.GONE);
				}
				// image_ground is hidden only when none of the recording, image or extra-content
				// cases applied.
				if (isshowImage == false) {
					h.image_ground.setVisibility(View.GONE);
				} else {
					h.image_ground.setVisibility(View.VISIBLE);
				}
			}

		}
		return convertView;
	}

	/**
	 * Switches the list to another day by emptying the shared matches, refilling them from the
	 * database for cal and redrawing. A null cal leaves only the event rows.
	 */
	public void setCallendar(Calendar cal) {
		mWroldCupDates.clear();
		if (cal != null) {
			getEventModel(cal);
		}
		notifyDataSetChanged();
	}

	/**
	 * DBManager fills the shared list in place instead of returning a new one.
	 */
	private void getEventModel(Calendar cal) {
		DBManager.getInstance().queryEventHaveWroldCup(mWroldCupDates, cal);
	}

	/**
	 * Caches a note row's subviews. Because match rows carry a ViewHolder tag instead, getView can
	 * tell the two row kinds apart by the tag's type.
	 */
	private static class Holder {
		public ImageView more_content;
		public RelativeLayout head_contentLayout3;
		public ImageView event_top_button1;
		public LinearLayout item_background;
		public ImageView top_view;
		public TextView head_tipsTextView;
		public RelativeLayout head_contentLayout;
		public LinearLayout head_contentLayout2;
		public View delete_view;
		public ImageView show_complete_img;
		public ImageView show_image;
		public RelativeLayout show_record_image;
		public RelativeLayout image_ground;
		public View delete_view_time;
	}

	private static class ViewHolder {
		public TextView time;
		public ImageView team1Ico;
		public TextView team1Name;
		public ImageView team2Ico;
		public TextView team2Name;
		public RelativeLayout item;
	}

}
