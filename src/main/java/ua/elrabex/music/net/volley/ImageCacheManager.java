package ua.elrabex.music.net.volley;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.io.IOException;

/**
 * Singleton image cache for Volley's ImageLoader, backed by a BitmapLruCache on disk. init must run
 * before the other methods; VolleyLib runs it.
 */
public class ImageCacheManager implements ImageLoader.ImageCache {

    private static ImageCacheManager mInstance;

    private BitmapLruCache mDiskCache;
    private ImageLoader mImageLoader;

    private ImageCacheManager() {
    }

    public static synchronized ImageCacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImageCacheManager();
        }
        return mInstance;
    }

    /**
     * Builds the cache and the image loader; calling it again replaces both, so a changed size
     * takes effect.
     *
     * @param cacheSize limit of the cache, in bytes
     */
    public void init(RequestQueue requestQueue, Context context, String uniqueName, int cacheSize,
                     Bitmap.CompressFormat compressFormat, int quality) {
        mDiskCache = new BitmapLruCache(context, uniqueName, cacheSize, compressFormat, quality);
        mImageLoader = new ImageLoader(requestQueue, this);
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mDiskCache.get(url);
    }

    /**
     * The cached bitmap decoded down to about maxWidth by maxHeight (0 for no limit), or null.
     */
    public Bitmap getBitmap(String url, int maxWidth, int maxHeight) {
        return mDiskCache.get(url, maxWidth, maxHeight);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mDiskCache.put(url, bitmap);
    }

    /**
     * Size of the cache, in MB.
     */
    public double getSize() {
        return (double) mDiskCache.size() / 1024 / 1024;
    }

    public BitmapLruCache getLruCache() {
        return mDiskCache;
    }

    /**
     * @param entryName one of getLruCache().keySet()
     */
    public void deleteEntry(String entryName) throws IOException {
        mDiskCache.remove(entryName);
    }

    public void clearCache() {
        mDiskCache.clear();
    }
}
