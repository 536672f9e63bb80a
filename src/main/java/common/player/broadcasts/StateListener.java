/*
 * Callback for a player state code together with whether it is playing.
 */
package common.player.broadcasts;

public interface StateListener {

    void onStateChanged(int state, boolean isPlaying);
}
