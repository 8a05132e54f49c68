/*
 * Shows a list of EventModel items in the event_delete_list_item layout, each with title text, a
 * reminder line, a "more" icon and an optional thumbnail. Titles always use the not-complete color
 * and the default background; only the reminder line changes color with completion. Each row keeps
 * its views in a ViewHolder, text sizes are scaled once when a row is inflated, and the image
 * loader is created on first use. The remove methods change the list without refreshing, so
 * callers must call notifyDataSetChanged afterwards.
 */
package com.evbevan.weiji.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.model.EventModel;
import com.evbevan.weiji.tool.EventUtils;
import com.evbevan.weiji.tool.ImageLoader;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.tool.Util;
import com.evbevan.weiji.view.WastebasketViewItem;

import java.util.ArrayList;
import java.util.List;

public class WastebasketAdapter extends BaseAdapter {
	private List<EventModel> mEventList;
	private Activity mContext;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	
	public WastebasketAdapter(ArrayList<EventModel> model,Activity context) {
		super();
		mEventList = model;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mEventList.size();
	}

	@Override
	public EventModel getItem(int arg0) {
		// Returns null for any out-of-range index instead of throwing.
		return (arg0 < mEventList.size() && arg0 >= 0) ? mEventList.get(arg0):null;
	}

	/**
	 * Out-of-range indexes are ignored.
	 */
	public void removeItem(int position) {
		if (position < 0 || position >= mEventList.size()) {
			return;
		}
		mEventList.remove(position);
	}
	
	/**
	 * Null is ignored; List.remove matches by equals and removes only the first match.
	 */
	public void removeItem(EventModel position) {
		if (position == null) {
			return;
		}
		mEventList.remove(position);
	}
	
	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.event_delete_list_item, null);
			holder.headTips = (TextView) convertView.findViewById(R.id.head_tipsTextView);
			// The inflated size in pixels is converted to dip and passed through the skin text
			// size once per inflated row, so reused rows are not scaled again.
			holder.headTips.setTextSize(SkinUtils.getInstance().getTextSize(Util.px2dip(mContext, holder.headTips.getTextSize())));
			holder.timeShow = (TextView) convertView.findViewById(R.id.time_show);
			holder.timeShow.setTextSize(SkinUtils.getInstance().getTextSize(Util.px2dip(mContext, holder.timeShow.getTextSize())));
			// Kept so each bind can reset the color. setTextForTime sets a color only when a
			// reminder is shown, so without this a recycled row would keep the previous item's
			// reminder color.
			holder.timeDefaultColor = holder.timeShow.getTextColors();
			holder.headL = (WastebasketViewItem) convertView.findViewById(R.id.head_contentLayout);
			holder.itemBg = (LinearLayout) convertView.findViewById(R.id.item_background);
			
			holder.moreContent = (ImageView) convertView.findViewById(R.id.more_content);
			holder.showImg = (ImageView) convertView.findViewById(R.id.show_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EventModel eModel = mEventList.get(position);
		
		// Same extra-content test as the main list: non-empty audio, non-empty images or remark
		// flag 1.
		boolean isShowMore = false;
		if (eModel.getE_audio() != null && !eModel.getE_audio().equals("")) {
			isShowMore = true;
		}
		if (eModel.getE_images() != null && !eModel.getE_images().equals("")) {
			isShowMore = true;
		}
		if (eModel.getRemark() == 1 ) {
			isShowMore = true;
		}
		if (isShowMore) {
			holder.moreContent.setVisibility(View.VISIBLE);
		} else {
			holder.moreContent.setVisibility(View.INVISIBLE);
		}
		holder.timeShow.setTextColor(holder.timeDefaultColor);
		setTextForTime(mEventList.get(position), holder.timeShow);
		holder.headTips.setText(mEventList.get(position).getE_contents());
		holder.headL.setVisibility(View.VISIBLE);
		boolean isComplete = mEventList.get(position).getE_isover() == 1 ? true : false;
		
		holder.headTips.setTextColor(EventUtils.getNotCompleteColor());
		SkinUtils.getInstance().setColorForBg(2, holder.itemBg, R.drawable.background_default_color);
		
		final String images = mEventList.get(position).getE_images();
		// Only the first semicolon-separated entry is shown, and only if it is a file; it then
		// replaces the "more" icon.
		if (images != null
				&& !images.equals("")
				&& !images.equals(";")
				&& Util.isFile(images.split(";")[0])) {
			holder.showImg.setVisibility(View.VISIBLE);
			holder.moreContent.setVisibility(View.INVISIBLE);
			if (mImageLoader == null) {
				mImageLoader = new ImageLoader(mContext);
			}
			mImageLoader.diaPlayImage(images.split(";")[0], holder.showImg,ImageLoader.TYPE_EVENT_LIST);
		} else {
			holder.showImg.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * When there is no reminder object, hours is -1 or active is not 1, the line shows a fixed
	 * label; otherwise it shows the formatted reminder time. A non-empty remark content is
	 * appended after two spaces in corner brackets, so remark "x" gives the text followed by "
	 * 『x』". The color is set only in the reminder case.
	 */
	private void setTextForTime(EventModel model,TextView textView) {
		if (model.getBin() == null || model.getBin().getHours() == -1 || model.getBin().getActive() != 1) {
			String text = "无提醒";
			if (model.getRemarkContent() != null && !model.getRemarkContent().equals("")) {
				text = text + "  " + "『" + model.getRemarkContent()+ "』";
			}
			textView.setText(text);
		} else {
			String text = Util.getTimeStringForReminds(model.getBin(), mContext);
            if (model.getRemarkContent() != null && !model.getRemarkContent().equals("")) {
				text = text + "  " + "『" + model.getRemarkContent()+ "』";
			}
			textView.setText(text);
			boolean isComplete = model.getE_isover() == 1 ? true : false;
			textView.setTextColor(isComplete ? EventUtils.getCompleteTimeColor() : EventUtils.getNotCompleteTimeColor());
		}
	}
	
	class ViewHolder {
		TextView headTips;
		TextView timeShow;
		ColorStateList timeDefaultColor;
		WastebasketViewItem headL;
		ImageView moreContent;
		LinearLayout itemBg;
		ImageView showImg;
	}
}
