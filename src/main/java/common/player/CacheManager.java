/*
 * Chooses which playlist tracks to cache ahead of the playing one, then filters out tracks already
 * handled. getTracksForCaching walks forward from the playing position for up to cacheSize steps
 * and stops at the end of the list. minus then drops anything found in a previous list, and the
 * current track itself.
 */
package common.player;

import common.player.entity.Track;

import java.util.ArrayList;
import java.util.List;

public class CacheManager {

    private static final int DEFAULT_CACHE_SIZE = 3;

    private int cacheSize;

    public static CacheManager create() {
        return new CacheManager(DEFAULT_CACHE_SIZE);
    }

    private CacheManager(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    /**
     * Example: with cacheSize 3, position 5 and 7 tracks, i=1 gives index 6 and i=2 gives 7, which
     * fails the bound, so only track 6 is returned; the last position yields an empty list.
     */
    public List<Track> getTracksForCaching(int playingPosition, List<Track> allTracks) {
        List<Track> tracksForCaching = new ArrayList<>();

        for (int i = 1; i <= cacheSize; i++) {
            if (needCacheNext(allTracks, playingPosition, i)) {
                tracksForCaching.add(allTracks.get(playingPosition + i));
            }
        }

        return tracksForCaching;
    }

    private boolean needCacheNext(List<Track> allTracks, int playingPosition, int index) {
        return playingPosition + index < allTracks.size();
    }


    public List<Track> minus(List<Track> followingTracksForCaching, List<Track> previousTracks, Track currentTrack) {
        List<Track> result = new ArrayList<>();
        for (Track followingTrack: followingTracksForCaching) {
            // Membership in previousTracks uses Track equality, while the current track is
            // excluded by reference comparison.
            if (!previousTracks.contains(followingTrack) && followingTrack != currentTrack) {
                result.add(followingTrack);
            }
        }

        return result;
    }

    private boolean needCachePrevious(int playingPosition, int index) {
        return playingPosition - index >= 0;
    }
}
