/*
 * Feeds an adapter view with one square thumbnail per entry of the given path array. Positions
 * index straight into that array, and each item's view is an ImageView that is either built here
 * or recycled.
 */
package com.evbevan.weiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evbevan.weiji.tool.ImageLoader;

/**
 * The image strip of the quick-view dialog: one thumbnail per image path of the note.
 */
public class GalleryAdapter extends BaseAdapter {

	private String[] mImagePaths;
	private Context mContext;
	private ImageLoader mImageLoader;

	public GalleryAdapter(String[] imagePaths, LayoutInflater inflater, Context context) {
		mImagePaths = imagePaths;
		mContext = context;
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		// mImagePaths must not be null; an empty array gives no items.
		return mImagePaths.length;
	}

	@Override
	public Object getItem(int position) {
		return mImagePaths[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			// 80 dp is turned into pixels, so at density 2.0 the tile is 160 px square; the
			// 4-pixel padding is in raw pixels.
			int size = (int) (80 * mContext.getResources().getDisplayMetrics().density);
			image = new ImageView(mContext);
			image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setPadding(4, 4, 4, 4);
		}
		// Runs for new and recycled views alike, so a reused ImageView gets this position's path.
		mImageLoader.diaPlayImage(mImagePaths[position], image, ImageLoader.TYPE_EVENT_LIST);
		return image;
	}
}
