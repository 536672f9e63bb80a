/*
 * Polls the player every 500 ms on a shared Handler and passes position, duration and buffered
 * percentage to a PlayerEventsListener while playWhenReady is set. Each run reposts itself, so a
 * single post starts a loop that lasts until the position reaches the duration or the handler's
 * callbacks are cleared.
 */
package common.player;

import android.os.Handler;

import com.google.android.exoplayer2.ExoPlayer;

public class ProgressUpdater implements Runnable {

    private static final int FULL_PROGRESS = 100;
    private static final int TIME_UPDATE_MS = 500;

    private final PlayerEventsListener listener;
    private final ExoPlayer player;
    private final Handler handler;

    public ProgressUpdater(ExoPlayer player, PlayerEventsListener listener, Handler handler) {
        this.listener = listener;
        this.player = player;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (player != null) {
            long duration = player.getContentPosition();
            long totalDuration = player.getDuration();
            int buffer = player.getBufferedPercentage();

            if (player.getPlayWhenReady()) {
                listener.onProgressUpdate(duration, totalDuration, buffer);
            }
            // Integer percentage of position over duration: 59,500 of 60,000 ms gives 99 and keeps
            // polling, while a position equal to the duration gives 100 and stops.
            if (FULL_PROGRESS * duration / totalDuration == FULL_PROGRESS) {
                release();
            } else {
                handler.postDelayed(this, TIME_UPDATE_MS);
            }
        } else {
            handler.postDelayed(this, TIME_UPDATE_MS);
        }
    }

    void release() {
        // Clears every callback on the shared handler, not only this updater's.
        handler.removeCallbacksAndMessages(null);
    }
}
