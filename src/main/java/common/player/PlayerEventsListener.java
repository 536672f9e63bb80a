/*
 * Callback for playback progress: position, duration and buffered percentage.
 */
package common.player;

public interface PlayerEventsListener {

    void onProgressUpdate(long currentPosition, long duration, int bufferedPercentage);
}
