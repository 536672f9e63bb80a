/*
 * Contract for driving the player: starting, pausing and seeking tracks, registering or clearing a
 * composer's tracks, and querying play state and current position.
 */
package common.player;

import android.net.Uri;

import common.player.entity.Track;

import java.util.List;

public interface PlayerCommand {

    void release();

    void toggle(int position, int composerID, boolean isMarked, Uri uri);

    void stop();

    void seekTo(long progress);

    void addTracks(List<Track> tracks, int composerId);

    void addTrack(Track track, int composerId);

    void toggle();

    void releaseTracks(int composerId);

    boolean isPlaying();

    boolean isReady();

    int getCurrentTrackPosition();

}
