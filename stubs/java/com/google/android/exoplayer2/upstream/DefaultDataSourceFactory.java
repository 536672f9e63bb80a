// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer, not served by any registry): only the members this project calls.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Data sources that read http(s) addresses through HttpURLConnection, sending userAgent, and
 * anything else as a local file.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultDataSource(userAgent);
    }

    private static final class DefaultDataSource implements DataSource {

        private static final int TIMEOUT_MS = 8000;

        private final String userAgent;
        private HttpURLConnection connection;
        private InputStream stream;
        private FileDataSource fileDataSource;
        private Uri uri;

        DefaultDataSource(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            String scheme = dataSpec.uri.getScheme();
            // Any scheme other than http(s) is read as a local file path in this stub, unlike
            // ExoPlayer's DefaultDataSource, which also opens asset, content, rtmp and data
            // addresses through the context.
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                fileDataSource = new FileDataSource();
                long length = fileDataSource.open(dataSpec);
                uri = dataSpec.uri;
                return length;
            }
            connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("User-Agent", userAgent);
            int responseCode = connection.getResponseCode();
            if (responseCode < 200 || responseCode > 299) {
                close();
                // A plain IOException here, unlike ExoPlayer, which throws
                // HttpDataSource.InvalidResponseCodeException carrying the response code and
                // headers.
                throw new IOException("Response code: " + responseCode + " for " + dataSpec.uri);
            }
            stream = connection.getInputStream();
            uri = dataSpec.uri;
            return connection.getContentLengthLong();
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            if (fileDataSource != null) {
                return fileDataSource.read(buffer, offset, readLength);
            }
            return stream.read(buffer, offset, readLength);
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public void close() throws IOException {
            uri = null;
            try {
                if (fileDataSource != null) {
                    fileDataSource.close();
                }
                if (stream != null) {
                    stream.close();
                }
            } finally {
                fileDataSource = null;
                stream = null;
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            }
        }
    }
}
