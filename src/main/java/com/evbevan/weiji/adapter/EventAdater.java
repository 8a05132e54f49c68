/*
 * Backs an EventListView of EventModel rows, building an EventListItemView for each row and
 * styling it from the model's pinned (isimport 2), completed (isover 1), image, audio and remark
 * fields. The adapter works on the caller's list itself, so addItem, removeItem, exchange and
 * exchangeCopy change that list directly. Drag reordering goes through the 1-based helpers
 * (isScrollInPosition, getCopyItem, exchangeCopy), which match the position+1 that getView gives
 * each row. exchangeCopy also updates completion state, alarms and stored order through DBManager,
 * while mViewCreatMap and mInvisiblePosition together decide when a recycled row view may be
 * reused.
 */
package com.evbevan.weiji.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.fragment.EidtImageShowActivity;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.tool.Constant;
import com.evbevan.weiji.tool.EventUtils;
import com.evbevan.weiji.tool.ImageLoader;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.tool.Util;
import com.evbevan.weiji.view.EventListItemView;
import com.evbevan.weiji.view.EventListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventAdater extends BaseAdapter {

	private Activity mContext;
	private List<EventModel> mEventList = null;
	private ArrayList<EventModel> mCopyList = null;
	private LayoutInflater mInflater = null;
	private EventListView mEventListView;
	private ImageLoader mImageLoader;
	private EventUtils mEventUtils;
	/**
	 * Row index whose main view getView hides, or -1 for none; while it is set, recycled views are
	 * not reused and new ones are not registered in mViewCreatMap.
	 */
	private int mInvisiblePosition = -1;
	private int mFirstExpandPosition = -1;
	private ListViewChangeItemListener mChangeItemListener;
	/**
	 * Views built by getView while no row was hidden; only these may come back as a reused
	 * convertView.
	 */
	private Map<View, Boolean> mViewCreatMap;

	public interface ListViewChangeItemListener {
		/**
		 * Called with the list size on every getCount call.
		 */
		void notifyItemChange(int count);
	}

	public EventAdater(Activity context, List<EventModel> list,
			EventListView eventListView,
			ListViewChangeItemListener changeItemListener, int firstPositin) {
		this.mContext = context;
		mFirstExpandPosition = firstPositin;
		mEventListView = eventListView;
		mInflater = LayoutInflater.from(context);
		mEventUtils = EventUtils.getInstance();
		mCopyList = new ArrayList<EventModel>();
		this.mEventList = list;
		mChangeItemListener = changeItemListener;
		mImageLoader = new ImageLoader(mContext);
		mViewCreatMap = new HashMap<View, Boolean>();
	}

	public Activity getActivity() {
		return mContext;
	}
	/**
	 * Snapshot of the current order into mCopyList; it copies references, so the models themselves
	 * are shared with mEventList.
	 */
	public void copyList() {
		mCopyList.clear();
		for (EventModel collect : mEventList) {
			mCopyList.add(collect);
		}
	}

	/**
	 * Takes a 1-based position; anything below 1 gives false, and a pinned item (isimport 2) gives
	 * false, so only unpinned rows report true.
	 */
	public boolean isScrollInPosition(int postion) {
		if (postion < 1) {
			return false;
		}
		return mEventList.get(postion - 1).getE_isimport() != 2;
	}

	/**
	 * Takes a 1-based position and returns the item's isover value, which getView treats as
	 * complete when it is 1.
	 */
	public int getCurrtPositinIsComplete(int position) {
		return mEventList.get(position - 1).getE_isover();
	}

	/**
	 * Moves the item at startPosition (0-based) to endPosition by inserting a second reference and
	 * then removing the original. On [A,B,C,D], exchange(0,2) inserts A at 3 to give [A,B,C,A,D],
	 * then removes index 0 to give [B,C,A,D]; exchange(2,0) inserts C at 0, then removes the old
	 * copy now at index 3 to give [C,A,B,D].
	 */
	public void exchange(int startPosition, int endPosition) {
		Object startObject = mEventList.get(startPosition);
		if (startPosition < endPosition) {
			mEventList.add(endPosition + 1, (EventModel) startObject);
			mEventList.remove(startPosition);
		} else {
			mEventList.add(endPosition, (EventModel) startObject);
			mEventList.remove(startPosition + 1);
		}
	}

	/**
	 * Same move as exchange but with 1-based positions, and it also persists the result; equal
	 * positions only refresh the view.
	 */
	public void exchangeCopy(int startPosition, int endPosition) {
		if (startPosition == endPosition) {
			notifyDataSetChanged();
			return;
		}
		// Dropping an incomplete item onto a completed one logs an analytics event and clears its
		// reminder alarm, and the reverse case below re-sends the alarm. Both checks read the
		// items before the list changes.
		if (getCopyItem(startPosition).getE_isover() == 0 && getCopyItem(endPosition).getE_isover() == 1) {
			MobclickAgent.onEvent(mContext, "evevtorder", "未完成到已完成排序");
			Util.clearAlarmForEvent(mContext, getCopyItem(startPosition).getBin());
		}
		
		if (getCopyItem(startPosition).getE_isover() == 1 && getCopyItem(endPosition).getE_isover() == 0) {
			MobclickAgent.onEvent(mContext, "evevtorder", "已完成到未完成排序");
			Util.sendAlarm(mContext, getCopyItem(startPosition).getBin());
		}
		// getCopyItem clamps out-of-range positions to the first or last item, so startObject is
		// always an existing model.
		EventModel startObject = getCopyItem(startPosition);
		// Clamp startPosition into 1..size+1 and endPosition into 1..size before using them as
		// list indexes.
		if (startPosition < 1) {
			startPosition = 1;
		}
		if (startPosition > mEventList.size() + 1) {
			startPosition = mEventList.size() + 1;
		}
		if (endPosition < 1) {
			endPosition = 1;
		}

		if (endPosition > mEventList.size()) {
			endPosition = mEventList.size();
		}
		// Completion state of the target slot, read before the list changes and passed to
		// sortEvent.
		int complete = getCopyItem(endPosition).getE_isover();
		DBManager dbManager = DBManager.getInstance();
		// The moved item takes on the completion state of the item it is dropped on, so it joins
		// that group.
		mEventList.get(startPosition - 1).setE_isover(getCurrtPositinIsComplete(endPosition));
		// Index math with 1-based values: start 1 and end 3 on [A,B,C,D] inserts A at 3 and
		// removes index 0, giving [B,C,A,D]; start 3 and end 1 inserts C at 0 and removes index 3,
		// giving [C,A,B,D].
		if (startPosition - 1 < endPosition - 1) {
			mEventList.add(endPosition, startObject);
			mEventList.remove(startPosition - 1);
		} else {
			mEventList.add(endPosition - 1, startObject);
			mEventList.remove(startPosition);
		}
		// Cleared so that no recycled view is reused and every row is rebuilt for its new model.
		mViewCreatMap.clear();
		dbManager.sortEvent(startPosition - 1, endPosition - 1, mEventList,complete);
		notifyDataSetChanged();
	}

	/**
	 * Maps a 1-based position to an item with clamping: 0 or less gives the first item, and
	 * anything past the size gives the last. An empty list throws.
	 */
	public EventModel getCopyItem(int position) {
		if (position - 1 < 0) {
			position = 0;
		} else if (position - 1 > mEventList.size() - 1) {
			position = mEventList.size() - 1;
		} else {
			position = position - 1;
		}
		return mEventList.get(position);
	}

	@Override
	public int getCount() {
		// Side effect: each count query also reports the size to the listener.
		mChangeItemListener.notifyItemChange(mEventList.size());
		return mEventList.size();
	}

	public List<EventModel> getList() {
		return mEventList;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public void removeItem(EventModel eModel) {
		mEventList.remove(eModel);
	}

	public void addItem(EventModel eModel, int position) {
		mEventList.add(position, eModel);
	}

	/**
	 * Counts items that are both pinned (isimport 2) and not complete (isover 0).
	 */
	public int getTopPositon() {
		int pos = 0;
		for (EventModel m : mEventList) {
			if (m.getE_isimport() == 2 && m.getE_isover() == 0) {
				pos++;
			}
		}
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		EventListItemView view;
		// A recycled view is reused only if mViewCreatMap registered it and no row is hidden;
		// otherwise a fresh EventListItemView is built for this model.
		if (convertView != null && mViewCreatMap.get(convertView) != null && mViewCreatMap.get(convertView) == true && mInvisiblePosition == -1) {
			view = (EventListItemView) convertView;
		} else {
			view = new EventListItemView(mContext, null,
					mEventList.get(position), this, mInflater, mEventListView);
			// Views built while a row is hidden are never registered, so they are never reused
			// later.
			if (mInvisiblePosition == -1) {
				mViewCreatMap.put(view, true);
			}
		}
		final EventModel eModel = mEventList.get(position);
		// Extra content means non-empty audio, non-empty images or remark flag 1; it drives the
		// "more" icon and image_ground below.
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
		final ImageView imageViewForPhoto = (ImageView) view
				.findViewById(R.id.more_content);
		// The item view carries a 1-based position, matching the 1-based helpers used for drag
		// moves.
		view.setPosition(position + 1);
		View headerLayout3 = view.findViewById(R.id.head_contentLayout3);
		headerLayout3.setVisibility(View.GONE);

		View contentLayout = view.findViewById(R.id.item_background);
		if (mEventList.get(position).getE_isimport() == 2) {
			view.findViewById(R.id.top_view).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.top_view).setVisibility(View.GONE);
		}

		view.setCurrtEvent(mEventList.get(position));
		view.setTimeShow(mEventList.get(position).getId());
		TextView textview = (TextView) view.findViewById(R.id.head_tipsTextView);
		textview.setText(mEventList.get(position).getE_contents());
		view.findViewById(R.id.head_contentLayout).setVisibility(View.VISIBLE);

		// Hides the main view only for the row at mInvisiblePosition.
		if (mInvisiblePosition == position) {
			view.setMainViewVisibility(mInvisiblePosition == position ? false : true);
		}
		
		view.findViewById(R.id.head_contentLayout2).setVisibility(View.GONE);
		view.findViewById(R.id.head_contentLayout3).setVisibility(View.GONE);
		boolean isComplete = mEventList.get(position).getE_isover() == 1 ? true : false;
		view.findViewById(R.id.delete_view).setVisibility(isComplete ? View.VISIBLE : View.GONE);
		textview.setTextColor(isComplete ? EventUtils.getCompleteColor() : EventUtils.getNotCompleteColor());
		ImageView coverCompleteImg = (ImageView) view.findViewById(R.id.show_complete_img);
		// Background choice: a pinned incomplete item gets the top background, a complete item
		// gets the complete background and shows the overlay image, and every other item gets the
		// default.
		if (!isComplete && mEventList.get(position).getE_isimport() == 2) {
			SkinUtils.getInstance().setColorForBg(12, contentLayout,R.drawable.background_top);
			coverCompleteImg.setVisibility(View.GONE);
		} else if (isComplete) {
			SkinUtils.getInstance().setColorForBg(0, contentLayout,R.drawable.complete_background_color);
			coverCompleteImg.setVisibility(View.VISIBLE);
		} else {
			SkinUtils.getInstance().setColorForBg(2, contentLayout, R.drawable.background_default_color);
			coverCompleteImg.setVisibility(View.GONE);
		}
		view.findViewById(R.id.delete_view_time).setVisibility(isComplete ? View.VISIBLE : View.GONE);
		view.initToolPamars();
		final String images = eModel.getE_images();
		final ImageView showImageView = (ImageView) view.findViewById(R.id.show_image);
		showImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the image viewer with the whole semicolon-separated image string, starting
				// at index 0.
				Intent imgintent = new Intent(mContext,
						EidtImageShowActivity.class);
				imgintent.putExtra("Image_name", images);
				imgintent.putExtra("postionimg", 0);
				imgintent.putExtra("browseType", 1);
				mContext.startActivity(imgintent);
			}
		});

		final RelativeLayout showRecorderView = (RelativeLayout) view.findViewById(R.id.show_record_image);
		showRecorderView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Constant.isPlayFirstRecorder = true;
				mEventListView.showDi(eModel);
			}
		});
		boolean isshowImage = false;
		// The recorder button shows only when images is null or empty and audio is non-empty.
		if (images == null
				&& (eModel.getE_audio() != null && !eModel.getE_audio().equals(
						""))) {
			showRecorderView.setVisibility(View.VISIBLE);
			isshowImage = true;
		} else if (images != null
				&& (images.equals("") && (eModel.getE_audio() != null && !eModel
						.getE_audio().equals("")))) {
			showRecorderView.setVisibility(View.VISIBLE);
			isshowImage = true;
		} else {
			showRecorderView.setVisibility(View.GONE);
		}
		// Images is a semicolon-separated list; only its first entry is checked and shown, and
		// only if it exists as a file, so "a.jpg;b.jpg" shows a.jpg. Otherwise the "more" icon
		// shows when extra content exists.
		if (images != null && !images.equals("") && !images.equals(";")
				&& Util.isFile(images.split(";")[0])) {
			isshowImage = true;
			showImageView.setVisibility(View.VISIBLE);
			imageViewForPhoto.setVisibility(View.INVISIBLE);
			mImageLoader.diaPlayImage(images.split(";")[0], showImageView,
					ImageLoader.TYPE_EVENT_LIST);
		} else {
			if (isShowMore) {
				isshowImage = true;
				imageViewForPhoto.setVisibility(View.VISIBLE);
			} else {
				imageViewForPhoto.setVisibility(View.INVISIBLE);
			}
			showImageView.setVisibility(View.GONE);
		}
		// image_ground is hidden only when nothing inside it is shown.
		if (!isshowImage) {
			view.findViewById(R.id.image_ground).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.image_ground).setVisibility(View.VISIBLE);
		}
		return view;
	}

	public void addNewItem(EventModel eventModel) {
		mEventList.add(0, eventModel);
		notifyDataSetChanged();
	}

	/**
	 * Passing -1 clears the hidden row without a refresh; any other value refreshes at once.
	 */
	public void setInvisibleItemPosition(int position) {
		mInvisiblePosition = position;
		if (position != -1) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Builds a 100 ms translation that moves the view from its own place down by y pixels (up if y
	 * is negative) and keeps it there after it ends.
	 */
	public Animation getFromSelfAnimation(int x, int y) {
		TranslateAnimation go = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, y);
		go.setInterpolator(new AccelerateDecelerateInterpolator());
		go.setFillAfter(true);
		go.setDuration(100);
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}

	/**
	 * Builds a 100 ms translation from an offset of x and y pixels back to the view's own place,
	 * kept after it ends.
	 */
	public Animation getToSelfAnimation(int x, int y) {

		TranslateAnimation go = new TranslateAnimation(Animation.ABSOLUTE, x,
												Animation.RELATIVE_TO_SELF, 0.0f,
												Animation.ABSOLUTE, y,
												Animation.RELATIVE_TO_SELF, 0.0f);
		go.setInterpolator(new AccelerateDecelerateInterpolator());
		go.setFillAfter(true);
		go.setDuration(100);
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}
}
