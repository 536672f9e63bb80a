/*
 * Lazily builds one process-wide SimpleCache in the app cache directory. Once the cache passes 24
 * MiB (1024*1024*24 = 25,165,824 bytes), the least recently used entries are evicted. Later calls
 * return the same instance.
 */
package common.player.util;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class MelodiesCache {

        private static int maxBytes = 1024*1024*24;
        private static SimpleCache sDownloadCache;

        public static SimpleCache getInstance(Context context) {
            LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(maxBytes);
            File cacheDir = context.getCacheDir();

            if (sDownloadCache == null)
                sDownloadCache = new SimpleCache(cacheDir, evictor);

            return sDownloadCache;
        }

    }
