/*
 * Lazily built singleton that sets up a Volley request queue with a disk cache and gets an image
 * loader from ImageCacheManager, with both sized from maxSize in the cacheSettings preferences.
 * The constructor builds a default queue and stops it, then replaces it with a queue over a
 * DiskBasedCache in the app cache dir, which receives two thirds of maxSize. The image cache
 * receives the remaining third. Calling getInstance with a true flag rebuilds the instance so that
 * a changed maxSize takes effect. getCacheCurrentSize reports in megabytes what the cache dir
 * holds.
 */
package ua.elrabex.music.net.volley;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.File;

public class VolleyLib {

	private static VolleyLib mInstance = null;

	private static final String DEFAULT_CACHE_DIR = "volley";
	private ImageLoader mImageLoader;
	private RequestQueue mRequestQueue;
	private int MAX_CACHE_SIZE = 6;
	private final SharedPreferences preferences;
	private static Context mContext;

	private VolleyLib(Context context) {
		mContext = context;
		preferences = context.getSharedPreferences("cacheSettings",Context.MODE_PRIVATE);

		mRequestQueue = Volley.newRequestQueue(context);
		mRequestQueue.stop();

		// two thirds of the configured size go to the disk cache, one third to the image cache
		DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), preferences.getInt("maxSize", 1024 * 1024 * 16) / 3 * 2);
		mRequestQueue = new RequestQueue(cache, new BasicNetwork(
				new HurlStack()));
		mRequestQueue.start();

		// With the default of 16777216 bytes, integer division gives 5592405 bytes here and
		// 11184810 bytes for the disk cache above.
		ImageCacheManager.getInstance().init(mRequestQueue, context, context.getPackageCodePath(),
				preferences.getInt("maxSize", 1024*1024 * 16) / 3, Bitmap.CompressFormat.PNG, 100);
		mImageLoader = ImageCacheManager.getInstance().getImageLoader();
	}

	public static VolleyLib getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new VolleyLib(context);
		}
		return mInstance;
	}

	/**
	 * A true flag always builds a new instance, which reads maxSize from the preferences again,
	 * while false behaves like the one-argument overload.
	 */
	public static VolleyLib getInstance(Context context, boolean shouldChangeCacheSize) {
		if (mInstance == null || shouldChangeCacheSize) {
			mInstance = new VolleyLib(context);
		}
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;

	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * Sums the lengths of the direct entries of the app cache dir and converts bytes to megabytes,
	 * so 3145728 bytes gives 3.0.
	 */
	public double getCacheCurrentSize() {
		final File path = mContext.getCacheDir();
		final File[] files = path.listFiles();
		long size = 0;
		for (File file : files) {
			size += file.length();
		}

		return (double)size / 1024 / 1024;
	}

	/**
	 * Returns the fixed field value 6, which is not read from the maxSize preference.
	 */
	public int getMaxCacheSize(){
		return MAX_CACHE_SIZE;
	}
}
