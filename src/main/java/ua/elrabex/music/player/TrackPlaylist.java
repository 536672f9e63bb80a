/*
 * Records one membership of a track in a user playlist: the link's own id, the playlist id and the
 * track id. JsonParser maps a server entry through Builder. The Parcel constructor reads the three
 * ints in the same order writeToParcel writes them.
 */
package ua.elrabex.music.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import ua.elrabex.music.net.json.TrackListJson;

public class TrackPlaylist implements Serializable, Parcelable {

    private int mId;
    private int mPlaylistId;
    private int mTrackId;

    private TrackPlaylist(Builder builder) {
        mId = builder.mId;
        mPlaylistId = builder.mPlaylistId;
        mTrackId = builder.mTrackId;
    }

    public int getId() {
        return mId;
    }

    public int getPlaylistId() {
        return mPlaylistId;
    }

    public int getTrackId() {
        return mTrackId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mPlaylistId);
        dest.writeInt(mTrackId);
    }

    /**
     * Parcel readers use this to rebuild instances, including Track's readList of playlist links.
     */
    public static Creator<TrackPlaylist> CREATOR = new Creator<TrackPlaylist>() {
        @Override
        public TrackPlaylist createFromParcel(Parcel source) {
            return new TrackPlaylist(source);
        }

        @Override
        public TrackPlaylist[] newArray(int size) {
            return new TrackPlaylist[size];
        }
    };

    /**
     * The order must match writeToParcel: id, then playlist id, then track id.
     */
    private TrackPlaylist(Parcel in) {
        mId = in.readInt();
        mPlaylistId = in.readInt();
        mTrackId = in.readInt();
    }

    public static class Builder {

        private int mId;
        private int mPlaylistId;
        private int mTrackId;

        public Builder(int id) {
            mId = id;
            // constructor with required params
        }

        public Builder setPlaylistId(int playlistId) {
            mPlaylistId = playlistId;
            return this;
        }

        public Builder setTrackId(int trackId) {
            mTrackId = trackId;
            return this;
        }

        public TrackPlaylist build() {
            return new TrackPlaylist(this);
        }

    }

    public static class JsonParser {

        /**
         * Maps track_id and user_playlist_id straight onto the builder without checking either
         * value.
         */
        public static TrackPlaylist parseTrackPlaylist(TrackListJson.TrackPlaylistsJson data) {
            Builder builder = new Builder(data.id);
            builder.setTrackId(data.track_id);
            builder.setPlaylistId(data.user_playlist_id);
            return builder.build();
        }
    }
}
