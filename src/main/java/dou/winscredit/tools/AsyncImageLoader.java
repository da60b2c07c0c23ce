/*
 * Fetches an image on a new thread and delivers it on the main looper. load looks for a cache file
 * derived from the URL and downloads into it when it is absent. It then decodes the file into a
 * Drawable, and the callback receives that result, or null on any IO failure.
 */
package dou.winscredit.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image off the main thread, keeping its file in the cache directory, and answers on the
 * main thread: with null when it can't be had.
 */
public class AsyncImageLoader {
	private final String TAG = "AsyncImageLoader";

	public void loadDrawable(final Context context, final String imageUrl, final ImageCallback callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final Drawable drawable = load(FileManager.getInitialize(context), imageUrl);
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}).start();
	}

	private Drawable load(FileManager fileManager, String imageUrl) {
		String path = fileManager.getCacheDir() + "/" + fileManager.formatPath(imageUrl);
		try {
			// A file already at this path is decoded without any download.
			if (!fileManager.isExists(path)) {
				InputStream is = new URL(imageUrl).openStream();
				fileManager.saveInputStream(path, is);
				is.close();
			}
			InputStream is = fileManager.loadInputStream(path);
			if (is == null)
				return null;
			// Decoding a file that is not an image gives null rather than throwing, and the
			// callback receives that null as well.
			Drawable drawable = Drawable.createFromStream(is, imageUrl);
			is.close();
			return drawable;
		} catch (IOException e) {
			LogTools.i(TAG, e.toString());
			return null;
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
