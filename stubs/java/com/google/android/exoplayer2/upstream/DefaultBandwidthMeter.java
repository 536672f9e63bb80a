// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer, not served by any registry): only the members this project calls.
package com.google.android.exoplayer2.upstream;

/**
 * Measures nothing.
 */
public final class DefaultBandwidthMeter {
}
