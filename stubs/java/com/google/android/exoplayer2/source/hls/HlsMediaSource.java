// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer, not served by any registry): only the members this project calls.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * An HLS stream at uri. The stand-in player reads no playlists: it opens uri like any other media.
 */
public final class HlsMediaSource implements MediaSource {

    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri, dataSourceFactory);
        }
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    private HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public DataSource.Factory getDataSourceFactory() {
        return dataSourceFactory;
    }
}
