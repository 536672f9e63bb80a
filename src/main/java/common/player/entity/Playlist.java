/*
 * Holds an ordered track list and a current index for a player queue. Callers move the index with
 * setPlayingPosition and ask hasNext or hasPrev before stepping. The list is stored by reference,
 * so adding or removing tracks also changes the list the caller passed in.
 */
package common.player.entity;

import java.util.ArrayList;
import java.util.List;

public class Playlist {
    private int listId;
    private List<Track> tracks;
    private int playingPosition;

    /**
     * Starts empty at position 0 with a growable ArrayList, so the add methods work.
     */
    public static Playlist create(int listId) {
        List<Track> tracks = new ArrayList<>();
        return new Playlist(listId, tracks, 0);
    }

    public Playlist(int listId, List<Track> tracks, int playingPosition) {
        this.listId = listId;
        this.tracks = tracks;
        this.playingPosition = playingPosition;
    }

    public int getListId() {
        return listId;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public void addTracks(List<Track> tracks) {
        this.tracks.addAll(tracks);
    }

    public void addTrack(Track track) {
        tracks.add(track);
    }

    public void removeTrack(int position) {
        tracks.remove(position);
    }

    /**
     * Example: with 3 tracks, position 1 gives 3 > 2, which is true, while position 2 gives 3 > 3,
     * which is false.
     */
    public boolean hasNext(int playingPosition) {
        if (this.tracks.size() > playingPosition + 1)
            return true;
        else
            return false;
    }

    /**
     * Scans the list in order and returns the first match; an absent id throws
     * IllegalStateException rather than returning -1.
     */
    public int getPositionForID(int trackId) {
        for (int i = 0; i < tracks.size(); i++) {
            if (trackId == tracks.get(i).getId())
                return i;
        }
        throw new IllegalStateException("wrong id");
    }

    public void clear() {
        tracks.clear();
        playingPosition = 0;
    }

    public boolean hasPrev(int playingPosition) {
        if(playingPosition > 0)
            return true;
        else
            return false;
    }
}
