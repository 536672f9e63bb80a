// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer, not served by any registry): only the members this project calls.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

/**
 * Reads the bytes at one address: open, read until -1, close.
 */
public interface DataSource {

    interface Factory {

        DataSource createDataSource();
    }

    /**
     * Returns the length in bytes, or -1 when it is not known.
     */
    long open(DataSpec dataSpec) throws IOException;

    /**
     * Returns the number of bytes read, or -1 at the end of the data.
     */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    /**
     * The address that was opened, or null.
     */
    Uri getUri();

    void close() throws IOException;
}
