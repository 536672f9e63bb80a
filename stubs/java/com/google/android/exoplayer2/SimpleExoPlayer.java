// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer, not served by any registry): only the members this project calls.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A player as a device without sound: prepare opens the media at the source's address on a
 * thread of its own and reads its duration from the WAV (RIFF) header; other media, and any
 * failure to open or read, end in a source error. Once ready, the position moves with the clock
 * (SystemClock) while playWhenReady is set, up to the duration, where the player ends. State
 * changes and errors reach the listeners on the main looper. Call it from the main thread.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private static final long TIME_UNSET = Long.MIN_VALUE + 1;
    /** A WAV header whose data chunk lies further in than this is taken as broken. */
    private static final int MAX_CHUNK_BYTES = 1024 * 1024;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable endOfMedia = new Runnable() {
        @Override
        public void run() {
            change(STATE_ENDED, playWhenReady);
            positionMs = durationMs;
        }
    };

    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = TIME_UNSET;
    /** The position at clockBaseMs. */
    private long positionMs;
    private long clockBaseMs;
    /** Counts prepare and stop calls, so a load that was overtaken reports nothing. */
    private int loadId;

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(final MediaSource mediaSource) {
        final int id = ++loadId;
        change(STATE_BUFFERING, playWhenReady);
        positionMs = 0;
        durationMs = TIME_UNSET;
        new Thread(new Runnable() {
            @Override
            public void run() {
                load(id, mediaSource);
            }
        }, "SimpleExoPlayer load").start();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        change(state, playWhenReady);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = durationMs == TIME_UNSET
                ? Math.max(0, positionMs) : Math.max(0, Math.min(positionMs, durationMs));
        clockBaseMs = SystemClock.elapsedRealtime();
        boolean leavesEnd = state == STATE_ENDED && this.positionMs < durationMs;
        change(leavesEnd ? STATE_READY : state, playWhenReady);
    }

    @Override
    public void stop() {
        loadId++;
        change(STATE_IDLE, playWhenReady);
    }

    /** Stops loading and playing for good: no listener hears from this player again. */
    public void release() {
        loadId++;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        if (isAdvancing()) {
            return Math.min(durationMs, positionMs + SystemClock.elapsedRealtime() - clockBaseMs);
        }
        return positionMs;
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }

    @Override
    public int getBufferedPercentage() {
        return state == STATE_READY || state == STATE_ENDED ? 100 : 0;
    }

    private boolean isAdvancing() {
        return playWhenReady && state == STATE_READY;
    }

    /**
     * Freezes the position at now, takes the new state and flag, schedules the end while the
     * position moves, and tells the listeners when something changed.
     */
    private void change(final int newState, final boolean newPlayWhenReady) {
        positionMs = getCurrentPosition();
        clockBaseMs = SystemClock.elapsedRealtime();
        boolean changed = newState != state || newPlayWhenReady != playWhenReady;
        state = newState;
        playWhenReady = newPlayWhenReady;
        handler.removeCallbacks(endOfMedia);
        if (isAdvancing()) {
            handler.postDelayed(endOfMedia, Math.max(0, durationMs - positionMs));
        }
        if (changed) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (EventListener listener : listeners) {
                        listener.onPlayerStateChanged(newPlayWhenReady, newState);
                    }
                }
            });
        }
    }

    /** Runs on the load thread. */
    private void load(final int id, MediaSource mediaSource) {
        try {
            final long duration = readDurationMs(mediaSource);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (id != loadId) return;
                    durationMs = duration;
                    positionMs = Math.min(positionMs, duration);
                    change(STATE_READY, playWhenReady);
                }
            });
        } catch (final IOException | RuntimeException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (id != loadId) return;
                    IOException cause = e instanceof IOException ? (IOException) e : new IOException(e);
                    ExoPlaybackException error = ExoPlaybackException.createForSource(cause);
                    for (EventListener listener : listeners) {
                        listener.onPlayerError(error);
                    }
                    change(STATE_IDLE, playWhenReady);
                }
            });
        }
    }

    private static long readDurationMs(MediaSource mediaSource) throws IOException {
        Uri uri = mediaSource.getUri();
        if (uri == null) {
            throw new IOException("No media address");
        }
        DataSource dataSource = mediaSource.getDataSourceFactory().createDataSource();
        try {
            dataSource.open(new DataSpec(uri));
            return readWavDurationMs(dataSource, uri);
        } finally {
            dataSource.close();
        }
    }

    /**
     * RIFF/WAVE: the "fmt " chunk holds the byte rate at offset 8; the "data" chunk's size over
     * the byte rate is the duration.
     */
    private static long readWavDurationMs(DataSource dataSource, Uri uri) throws IOException {
        byte[] header = readFully(dataSource, 12);
        if (!"RIFF".equals(ascii(header, 0)) || !"WAVE".equals(ascii(header, 8))) {
            throw new IOException("Not a WAV (RIFF/WAVE) file: " + uri);
        }
        long byteRate = 0;
        while (true) {
            byte[] chunkHeader = readFully(dataSource, 8);
            String chunkId = ascii(chunkHeader, 0);
            long chunkSize = littleEndianUInt32(chunkHeader, 4);
            if ("data".equals(chunkId)) {
                if (byteRate <= 0) {
                    throw new IOException("WAV data chunk without a byte rate before it: " + uri);
                }
                return chunkSize * 1000 / byteRate;
            }
            if (chunkSize > MAX_CHUNK_BYTES) {
                throw new IOException("WAV chunk too large before the data chunk: " + uri);
            }
            // Chunks are padded to an even size.
            byte[] chunk = readFully(dataSource, (int) (chunkSize + (chunkSize & 1)));
            if ("fmt ".equals(chunkId) && chunkSize >= 12) {
                byteRate = littleEndianUInt32(chunk, 8);
            }
        }
    }

    private static byte[] readFully(DataSource dataSource, int length) throws IOException {
        byte[] bytes = new byte[length];
        int done = 0;
        while (done < length) {
            int read = dataSource.read(bytes, done, length - done);
            if (read == -1) {
                throw new EOFException("Media ends inside its header");
            }
            done += read;
        }
        return bytes;
    }

    private static String ascii(byte[] bytes, int offset) {
        return new String(bytes, offset, 4, StandardCharsets.US_ASCII);
    }

    private static long littleEndianUInt32(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFFL) | (bytes[offset + 1] & 0xFFL) << 8
                | (bytes[offset + 2] & 0xFFL) << 16 | (bytes[offset + 3] & 0xFFL) << 24;
    }
}
