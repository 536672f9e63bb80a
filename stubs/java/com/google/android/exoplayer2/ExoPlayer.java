// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer, not served by any registry): only the members this project calls.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {

    /**
     * Starts loading the media from its start; the player goes to STATE_BUFFERING, then to
     * STATE_READY, or reports an error through onPlayerError.
     */
    void prepare(MediaSource mediaSource);
}
