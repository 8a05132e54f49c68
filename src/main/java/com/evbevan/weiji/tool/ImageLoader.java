package com.evbevan.weiji.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads image files into ImageViews off the UI thread: decoded at the size of the type asked for,
 * turned upright by the file's EXIF angle, and cached by path. A view reused for another path
 * before its bitmap is ready does not get the old one.
 */
public class ImageLoader {

	/** Thumbnail of a list row. */
	public static final int TYPE_EVENT_LIST = 1;
	/** Full-screen image of the zoom viewer. */
	public static final int TYPE_ZOOM = 2;

	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2);
	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Context mContext;

	public ImageLoader(Context context) {
		mContext = context;
	}

	public void diaPlayImage(String path, ImageView view, int type) {
		load(path, view, type);
	}

	/** The full-screen form for the zoom viewer's PhotoView (type TYPE_ZOOM). */
	public void diaPlayImagezoom(String path, ImageView view, int type) {
		load(path, view, type);
	}

	private void load(final String path, final ImageView view, final int type) {
		final String key = type + ":" + path;
		view.setTag(key);
		Bitmap cached = sCache.get(key);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageBitmap(null);
		final int maxSide = type == TYPE_ZOOM
				? Math.max(mContext.getResources().getDisplayMetrics().widthPixels,
						mContext.getResources().getDisplayMetrics().heightPixels)
				: (int) (80 * mContext.getResources().getDisplayMetrics().density);
		sExecutor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = decode(path, maxSide);
				if (bitmap == null) {
					return;
				}
				sCache.put(key, bitmap);
				mHandler.post(new Runnable() {
					public void run() {
						if (key.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= maxSide && opts.outHeight / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		int degree = Util.readPictureDegree(path);
		return degree == 0 ? bitmap : Util.rotaingImageView(degree, bitmap);
	}
}
