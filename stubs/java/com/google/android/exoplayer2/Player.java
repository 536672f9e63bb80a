// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer, not served by any registry): only the members this project calls.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {

    /** Nothing prepared, or stopped, or failed. */
    int STATE_IDLE = 1;
    /** Loading; the position does not move. */
    int STATE_BUFFERING = 2;
    /** Loaded; the position moves while playWhenReady is set. */
    int STATE_READY = 3;
    /** The position reached the duration. */
    int STATE_ENDED = 4;

    /**
     * Called on the main looper.
     */
    interface EventListener {

        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        /**
         * Called whenever playWhenReady or the playback state changes.
         */
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onPositionDiscontinuity(int reason) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        default void onSeekProcessed() {
        }
    }

    void addListener(EventListener listener);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    void stop();

    /**
     * The duration in milliseconds, or Long.MIN_VALUE + 1 while it is not known.
     */
    long getDuration();

    long getCurrentPosition();

    long getContentPosition();

    int getBufferedPercentage();
}
