// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer, not served by any registry): only the members this project calls.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * The stand-in cache keeps nothing, so its data sources are the upstream ones.
 */
public final class CacheDataSourceFactory implements DataSource.Factory {

    private final DataSource.Factory upstreamFactory;

    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory) {
        this.upstreamFactory = upstreamFactory;
    }

    @Override
    public DataSource createDataSource() {
        return upstreamFactory.createDataSource();
    }
}
