package com.facebook.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by URL off the UI thread, keeps them in memory, and sets each on its view unless
 * the view has since been given another URL.
 */
public class ImageLoader {
	/**
	 * Keyed by URL, with no limit and no removal: every bitmap loaded stays here for the life of
	 * this loader.
	 */
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * The last URL asked for each view. Weak keys let a view its screen has dropped be collected.
	 */
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler;

	public ImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView view) {
		// Recorded before the cache check, so a slower load for an earlier URL finds a mismatch
		// below and leaves the view alone.
		views.put(view, url);
		Bitmap cached = cache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bmp = load(url);
				// A URL that fails to load leaves the view as it was.
				if (bmp == null) return;
				cache.put(url, bmp);
				// The view may only be touched on the main thread, which is the handler's looper.
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(views.get(view))) view.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	private static Bitmap load(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure, such as a bad URL, no connection or undecodable data, becomes null.
			return null;
		}
	}
}
