/*
 * Each image is looked up first in the memory cache, then in a file in the icons folder, then
 * fetched over HTTP. Work runs on a pool of three threads shared by every instance. A bitmap is
 * posted to the main thread and shown only if the view still maps to that URL.
 */
package com.evbevan.weiji.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into ImageViews off the UI thread, cached in memory and in a folder of
 * the app's cache dir.
 */
public class ImageLoaders {

	/**
	 * Static, so a bitmap loaded for one screen is reused by the others.
	 */
	private static final MemoryCache memoryCache = new MemoryCache();
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Weak keys let views that are no longer used drop out. The map is synchronized because worker
	 * threads read it.
	 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoaders(Context context) {
		cacheDir = new File(context.getCacheDir(), "icons");
		cacheDir.mkdirs();
	}

	public void loadImage(final String url, final ImageView imageView) {
		// The view's latest URL is recorded before the cache check, so an older pending load for
		// this view is refused when it finishes.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Clears the view so it does not show the previous URL's image while this one loads.
		imageView.setImageBitmap(null);
		executor.submit(new Runnable() {
			public void run() {
				final Bitmap bmp = getBitmap(url);
				if (bmp == null) {
					return;
				}
				memoryCache.put(url, bmp);
				handler.post(new Runnable() {
					public void run() {
						// The row may have been reused for another URL meanwhile.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		// The disk file is named by the URL's hash. A file that is absent or cannot be decoded
		// gives null, and the download follows.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			OutputStream out = null;
			try {
				out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				if (out != null) {
					out.close();
				}
				in.close();
				conn.disconnect();
			}
			// A body that is not an image decodes to null, which the caller treats as a failed
			// load.
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			// Removes a partial file after a timeout or I/O error so the next request downloads
			// again.
			file.delete();
			return null;
		}
	}
}
