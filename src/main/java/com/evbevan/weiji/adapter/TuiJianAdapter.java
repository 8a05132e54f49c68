/*
 * Shows a list of TuiJianModel entries as rows with an icon, a name and a company line. It uses
 * the view-holder pattern, so each row is inflated once and then rebound. Icons load through
 * ImageLoaders, and names and company lines are URL-decoded as UTF-8 before display. A null list
 * gives zero rows.
 */
package com.evbevan.weiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.model.TuiJianModel;
import com.evbevan.weiji.tool.ImageLoaders;
import com.evbevan.weiji.tool.MemoryCache;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class TuiJianAdapter extends BaseAdapter {

	private Context context;
	private List<TuiJianModel> list;
	ImageLoaders imgLoader;
	public TuiJianAdapter(Context context, List<TuiJianModel> list) {
		super();
		this.context = context;
		this.list = list;
		imgLoader = new ImageLoaders(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list == null ? 0 : list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return list == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final TuiJianModel tuijian = list.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tuijian_item, parent, false);
			viewHolder.appimage = (ImageView) convertView.findViewById(R.id.appimage);
			viewHolder.appjieshao = (TextView) convertView.findViewById(R.id.appjieshao);
			viewHolder.appname = (TextView) convertView.findViewById(R.id.appname);
			convertView.setTag(viewHolder);
			convertView.setTag(viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null or empty icon clears the image so a recycled row does not keep the previous
		// entry's icon.
		if(tuijian.getAppicon()!=null && !tuijian.getAppicon().equals(""))
		{
		imgLoader.loadImage( list.get(position)
				.getAppicon(), viewHolder.appimage);
		}
		else
		{
		viewHolder.appimage.setImageDrawable(null);
		}
		 try {
			viewHolder.appname.setText(URLDecoder.decode(list.get(position)
					.getAppname(), "UTF-8"));
			viewHolder.appjieshao.setText(URLDecoder.decode(list.get(position)
					.getAppcompany(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	static class ViewHolder {
		ImageView appimage, appstart;
		TextView appname, appjieshao;
		Button btnanzhuang;
	}
	
	/**
	 * A static field, so one cache is shared by every instance of the adapter.
	 */
	public static MemoryCache memoryCache = new MemoryCache();

}
