// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer, not served by any registry): only the members this project calls.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The stand-in cache keeps nothing: caching returns at once and removing does nothing.
 */
public final class CacheUtil {

    public static final class CachingCounters {
    }

    private CacheUtil() {
    }

    /**
     * The key the data at the address is kept under: the address itself.
     */
    public static String getKey(DataSpec dataSpec) {
        return dataSpec.uri.toString();
    }

    public static void cache(DataSpec dataSpec, Cache cache, DataSource upstream,
                             CachingCounters counters, AtomicBoolean isCanceled)
            throws IOException, InterruptedException {
    }

    public static void remove(Cache cache, String key) {
    }
}
