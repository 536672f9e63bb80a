// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer, not served by any registry): only the members this project calls.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

/**
 * A cache that keeps nothing: playback always reads from the source.
 */
public final class SimpleCache implements Cache {

    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
    }

    public void release() throws CacheException {
    }
}
