/*
 * Access order keeps the least recently used entry first. The byte total is kept from
 * getByteCount, and put evicts from the front until the total fits an eighth of the maximum heap.
 */
package com.evbevan.weiji.tool;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps by URL, kept in memory; the least recently used go once the total passes a limit.
 */
public class MemoryCache {

	private final Map<String, Bitmap> cache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
	private long size = 0;
	private final long limit = Runtime.getRuntime().maxMemory() / 8;

	public Bitmap get(String id) {
		return cache.get(id);
	}

	public synchronized void put(String id, Bitmap bitmap) {
		Bitmap old = cache.put(id, bitmap);
		if (old != null) {
			size -= old.getByteCount();
		}
		size += bitmap.getByteCount();
		// The synchronized map's iterator is not locked by itself, so iteration holds the map's
		// lock.
		synchronized (cache) {
			java.util.Iterator<Map.Entry<String, Bitmap>> it = cache.entrySet().iterator();
			// A bitmap larger than the limit evicts everything, itself included. With a 32 MB
			// limit, a 40 MB put leaves the cache empty and size 0.
			while (size > limit && it.hasNext()) {
				size -= it.next().getValue().getByteCount();
				it.remove();
			}
		}
	}

	public synchronized void clear() {
		cache.clear();
		size = 0;
	}
}
