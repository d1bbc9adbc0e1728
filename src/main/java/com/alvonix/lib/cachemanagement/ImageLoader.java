/*
 * DisplayImage records which url each view wants and answers from the LruCache when it can;
 * otherwise it queues a job on a pool of three threads. The job gets the bitmap through getBitmap,
 * which uses the file under cacheDir or downloads into it, and stores the result in memory. It
 * then posts back to the main thread, which sets the bitmap only if the view still wants that url.
 * A null url or a failed load shows the no_image drawable.
 */
package com.alvonix.lib.cachemanagement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.alvonix.socabandung.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs off the main thread, keeping them in a memory cache and in files under
 * the context's cache directory, and sets them on their ImageView on the main thread.
 */
public class ImageLoader {

	private final LruCache<String, Bitmap> memoryCache;
	private final File cacheDir;
	/** The url each view last asked for; touched on the main thread only. */
	private final Map<ImageView, String> imageViews = new WeakHashMap<ImageView, String>();
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		// The memory cache gets an eighth of the heap limit, counted in kilobytes: a 64 MB limit
		// gives 65536 / 8 = 8192 KB.
		int kb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(kb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Sizes are in KB to match the limit, so a 100×100 ARGB_8888 bitmap (40000 bytes)
				// counts as 39.
				return bitmap.getByteCount() / 1024;
			}
		};
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// This is recorded before the early returns so that a null url or a cache hit also
		// supersedes an older pending job for this view; that job then finds another url here and
		// leaves the view alone.
		imageViews.put(imageView, url);
		if (url == null) {
			imageView.setImageResource(R.drawable.no_image);
			return;
		}
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Clears the picture a reused view still shows while its new image loads.
		imageView.setImageDrawable(null);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap != null) {
					memoryCache.put(url, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// the view may have been reused for another url meanwhile
						if (!url.equals(imageViews.get(imageView))) {
							return;
						}
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							imageView.setImageResource(R.drawable.no_image);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		// The file is named by the url's hash code, so the same url finds the same file again on
		// later calls and across runs.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (file.exists()) {
			Bitmap b = BitmapFactory.decodeFile(file.getPath());
			if (b != null) {
				return b;
			}
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = is.read(buffer)) != -1) {
				os.write(buffer, 0, n);
			}
			os.close();
			is.close();
			// The bitmap is decoded from the written file, not from the network stream. If the
			// body is not an image this returns null and the file stays, so the next request for
			// the url decodes it, gets null and downloads again.
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a connect or read timeout after 30000 ms, deletes the partly
			// written file so a truncated body is never decoded later.
			file.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
