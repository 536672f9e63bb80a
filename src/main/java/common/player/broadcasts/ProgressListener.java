/*
 * Callback that receives playback progress as one PlayingProgress object.
 */
package common.player.broadcasts;

import common.player.entity.PlayingProgress;

public interface ProgressListener {

    void onProgressUpdate(PlayingProgress progress);
}
