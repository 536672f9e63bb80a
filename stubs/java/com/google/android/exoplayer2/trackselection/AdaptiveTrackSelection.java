// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer, not served by any registry): only the members this project calls.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    /**
     * The stand-in player plays the one stream it is given, so nothing is selected.
     */
    public static final class Factory implements TrackSelection.Factory {

        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
