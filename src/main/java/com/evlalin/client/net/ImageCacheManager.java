/*
 * Builds one Volley ImageLoader on first use, backed by a request queue on the application context
 * and an in-memory LRU cache keyed by URL. Screens share it through getInstance.
 */
package com.evlalin.client.net;

import android.graphics.Bitmap;
import android.util.LruCache;

import cn.android.volley.toolbox.ImageLoader;
import cn.android.volley.toolbox.Volley;

import com.evlalin.HiApplication;

/**
 * The app's one image loader, keeping recent pictures in memory.
 */
public class ImageCacheManager {

	private static ImageCacheManager instance = null;
	private final ImageLoader imageLoader;

	private ImageCacheManager() {
		// The limit is 4 MiB counted in bitmap bytes, because sizeOf reports getByteCount; once
		// the cache is full, the least recently used pictures are evicted first.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		imageLoader = new ImageLoader(Volley.newRequestQueue(HiApplication.getInstance()), new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static ImageCacheManager getInstance() {
		if (instance == null) {
			instance = new ImageCacheManager();
		}
		return instance;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
