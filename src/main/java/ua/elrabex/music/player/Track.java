/*
 * Represents a music track with its server id, name, duration, download and favourite flags,
 * ratings, playlist links, albums and artists, plus a download date, URL and local-track flag.
 * Instances come from Builder, either directly or through JsonParser, which turns each server
 * track entry and its nested arrays into TrackRating, TrackPlaylist, Album and Artist objects.
 * Tracks cross Android component boundaries through writeToParcel and the Parcel constructor,
 * which must stay field-for-field in the same order. Identity in equals and hashCode rests on the
 * id together with the local flag, while compareTo orders by list position.
 */
package ua.elrabex.music.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ua.elrabex.music.net.json.AlbumListJson;
import ua.elrabex.music.net.json.ArtistListJson;
import ua.elrabex.music.net.json.TrackListJson;
import ua.elrabex.music.util.DateHelper;

public class Track implements Serializable, Comparable, Parcelable {

    private int mId;
    private String mName;
    private int mDuration;

    private boolean mDownloadable;
    private boolean mFavorite;
    private boolean mFree;

    /**
     * Builder starts these four lists empty, but the Parcel constructor sets any of them to null
     * when its presence byte was not 0x01.
     */
    private List<TrackRating> mRatings;
    private List<TrackPlaylist> mPlayLists;
    private List<Album> mAlbums;
    private List<Artist> mArtists;
    private int mMMPID;
    private boolean mPromo;
    private int mPosition;
    private Date mDownloadDate;
    private String mUrl;
    private boolean mLocalTrack;

    private Track(Builder builder) {
        mId = builder.mId;
        mName = builder.mName;
        mDuration = builder.mDuration;
        mDownloadable = builder.mDownloadable;
        mFavorite = builder.mFavorite;
        mRatings = builder.mRatings;
        mPlayLists = builder.mPlayLists;
        mPromo = builder.mPromo;
        mPosition = builder.mPosition;
        mAlbums = builder.mAlbums;
        mArtists = builder.mArtists;
        mDownloadDate = builder.mDownloadDate;
        mLocalTrack = builder.mLocalTrack;
        mUrl = builder.mUrl;
        mFree = builder.mFree;
        mMMPID = builder.mIdMmmp;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, starting with the local flag and
     * MMP id. Each list is preceded by a presence byte: 0x01 means a list follows, and any other
     * value leaves the field null.
     */
    private Track(Parcel in) {
        mLocalTrack = in.readByte() != 0;
        mMMPID = in.readInt();
        mUrl = in.readString();
        mId = in.readInt();
        mName = in.readString();
        mDuration = in.readInt();
        mDownloadable = in.readByte() != 0;
        mFavorite = in.readByte() != 0;
        if (in.readByte() == 0x01) {
            mRatings = new ArrayList<TrackRating>();
            in.readList(mRatings, TrackRating.class.getClassLoader());
        } else {
            mRatings = null;
        }
        if (in.readByte() == 0x01) {
            mPlayLists = new ArrayList<TrackPlaylist>();
            in.readList(mPlayLists, TrackPlaylist.class.getClassLoader());
        } else {
            mPlayLists = null;
        }
        if (in.readByte() == 0x01) {
            mAlbums = new ArrayList<Album>();
            in.readList(mAlbums, Album.class.getClassLoader());
        } else {
            mAlbums = null;
        }
        if (in.readByte() == 0x01) {
            mArtists = new ArrayList<Artist>();
            in.readList(mArtists, Artist.class.getClassLoader());
        } else {
            mArtists = null;
        }
        mPromo = in.readByte() != 0;
        mPosition = in.readInt();
        // -1 is the marker writeToParcel uses for a null date; any other value is taken as epoch
        // milliseconds.
        long tmpMDownloadDate = in.readLong();
        mDownloadDate = tmpMDownloadDate != -1 ? new Date(tmpMDownloadDate) : null;
        // The free flag is stored as an int rather than a byte, so this read must stay readInt to
        // match writeToParcel.
        mFree = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mLocalTrack ? 0x01 : 0x00));
        dest.writeInt(mMMPID);
        dest.writeString(mUrl);
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeInt(mDuration);
        dest.writeByte((byte) (mDownloadable ? 0x01 : 0x00));
        dest.writeByte((byte) (mFavorite ? 0x01 : 0x00));
        // The presence byte lets the reader tell a null list from an empty one; an empty list is
        // written as 0x01 followed by a list of size zero.
        if (mRatings == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(mRatings);
        }
        if (mPlayLists == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(mPlayLists);
        }
        if (mAlbums == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(mAlbums);
        }
        if (mArtists == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(mArtists);
        }
        dest.writeByte((byte) (mPromo ? 0x01 : 0x00));
        dest.writeInt(mPosition);
        dest.writeLong(mDownloadDate != null ? mDownloadDate.getTime() : -1);
        dest.writeInt(mFree ? 1 : 0);
    }

    public static class Builder {

        private int mId;
        private String mName;
        private int mDuration;
        private boolean mDownloadable;
        private boolean mFavorite;
        private List<TrackRating> mRatings;
        private List<TrackPlaylist> mPlayLists;
        private List<Album> mAlbums;
        private List<Artist> mArtists;
        private int mIdMmmp;
        private boolean mPromo;
        private int mPosition;
        private Date mDownloadDate;
        private boolean mLocalTrack;
        private String mUrl;
        private boolean mFree;

        /**
         * The four lists start empty, so a built track has empty rather than null lists unless a
         * setter passes null.
         */
        public Builder(int id) {
            mId = id;
            // constructor with required params
            mRatings = new ArrayList<>();
            mPlayLists = new ArrayList<>();
            mAlbums = new ArrayList<>();
            mArtists = new ArrayList<>();
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setDuration(int duration) {
            mDuration = duration;
            return this;
        }

        /**
         * Returns nothing, unlike the other setters, so it can't be chained and has to be called
         * as a separate statement.
         */
        public void setIdMmmp(int idMmmp) {
            mIdMmmp = idMmmp;
        }

        public Builder setDownloable(boolean downloable) {
            mDownloadable = downloable;
            return this;
        }

        public Builder setFree(boolean free) {
            mFree = free;
            return this;
        }

        public Builder setFavorite(boolean favorite) {
            mFavorite = favorite;
            return this;
        }

        public Builder setRatings(List<TrackRating> ratings) {
            mRatings = ratings;
            return this;
        }

        public Builder setArtists(List<Artist> artists) {
            mArtists = artists;
            return this;
        }

        public Builder setAlbums(List<Album> albums) {
            mAlbums = albums;
            return this;
        }

        public Builder setPlaylists(List<TrackPlaylist> playLists) {
            mPlayLists = playLists;
            return this;
        }

        public Builder setPromo(boolean promo) {
            mPromo = promo;
            return this;
        }

        public Builder setDownloadDate(Date downloadDate) {
            mDownloadDate = downloadDate;
            return this;
        }

        public Builder setPosition(int position) {
            mPosition = position;
            return this;
        }

        public Builder setLocalTrackFlag(boolean isLocalTrack) {
            mLocalTrack = isLocalTrack;
            return this;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        /**
         * The built Track holds the same list objects this builder holds, because the constructor
         * assigns the references directly.
         */
        public Track build() {
            return new Track(this);
        }

    }

    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getDuration() {
        return mDuration;
    }

    public boolean isDownloadable() {
        return mDownloadable;
    }

    public boolean isFavorite() {
        return mFavorite;
    }

    public void setFavorite(boolean favorite) {
        mFavorite = favorite;
    }

    public List<TrackRating> getRatings() {
        return mRatings;
    }

    public List<TrackPlaylist> getPlayLists() {
        return mPlayLists;
    }

    public List<Album> getAlbums() {
        return mAlbums;
    }

    public List<Artist> getArtists() {
        return mArtists;
    }

    public int getMMPID() {
        return mMMPID;
    }

    public void setMMPID(int MMPID) {
        mMMPID = MMPID;
    }

    public boolean isPromo() {
        return mPromo;
    }

    public int getPosition() {
        return mPosition;
    }

    public Date getDownloadDate() {
        return mDownloadDate;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public boolean isLocalTrack() {
        return mLocalTrack;
    }

    /**
     * Scans the ratings in order and returns the score of the first one whose user id matches.
     * Ratings for users 3 and 8 asked about user 5 yield -1.
     */
    public int getUserRating(int userId) {
        for (TrackRating tr : mRatings) {
            if (tr.getUserId() == userId) {
                return tr.getRating();
            }
        }

        return -1;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof Track) {

            Track track = (Track)o;
            if (track.mId == this.mId && track.mLocalTrack == mLocalTrack) {
                return true;
            }

        }

        return false;
    }

    @Override
    public int hashCode() {
        return 31 * mId + (mLocalTrack ? 1 : 0);
    }

    public boolean isFree() {
        return mFree;
    }

    public void setFree(boolean free) {
        this.mFree = free;
    }

    @Override
    public int compareTo(Object another) {
        return mPosition - ((Track) another).mPosition;
    }

    public static class JsonParser {

        /**
         * The ut_download_status value that marks a track as downloadable; any other value makes
         * it not downloadable.
         */
        private final static int COULD_BE_DOWNLOADED = 1;

        /**
         * Turns each server track entry into a Track in the same order and marks every one as not
         * local. Nested arrays that are null leave the builder's empty lists in place.
         */
        public static List<Track> parseTrackList(TrackListJson data) {
            List<Track> resList = new ArrayList<>(data.objects.length);
            for (TrackListJson.TrackJson trackJson : data.objects) {
                Builder builder = new Builder(trackJson.id);
                builder.setName(trackJson.name);
                builder.setDuration(trackJson.duration);
                builder.setDownloable(trackJson.ut_download_status == COULD_BE_DOWNLOADED);
                builder.setFavorite(trackJson.isFavorite);
                builder.setPromo(trackJson.promo);
                builder.setIdMmmp(trackJson.idMmmp);
                builder.setPosition(trackJson._position);
                builder.setLocalTrackFlag(false);
                builder.setFree(trackJson.free);

                // A malformed date is rethrown unchecked, so one bad entry aborts the whole list
                // instead of being skipped; a null date leaves the download date null.
                try {
                    if (trackJson.date != null) {
                        builder.setDownloadDate(DateHelper.stringToDate(trackJson.date));
                    }
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }

                // ratings
                if (trackJson.trackRatings != null) {
                    // Each nested entry is converted by its own parser, and the list is presized
                    // to the array length.
                    List<TrackRating> ratings = new ArrayList<>(trackJson.trackRatings.length);
                    for (TrackListJson.TrackRatingJson trj : trackJson.trackRatings) {
                        ratings.add(TrackRating.JsonParser.parseTrackRating(trj));
                    }
                    builder.setRatings(ratings);
                }

                // playlist
                if (trackJson.userPlaylistTracks != null) {
                    List<TrackPlaylist> playlists = new ArrayList<>(trackJson.userPlaylistTracks.length);
                    for (TrackListJson.TrackPlaylistsJson tpj : trackJson.userPlaylistTracks) {
                        playlists.add(TrackPlaylist.JsonParser.parseTrackPlaylist(tpj));
                    }
                    builder.setPlaylists(playlists);
                }

                // albums
                if (trackJson.albums != null) {
                    List<Album> albums = new ArrayList<Album>(trackJson.albums.length);
                    for (AlbumListJson.AlbumJson aj : trackJson.albums) {
                        albums.add(Album.JsonParser.parseAlbum(aj));
                    }
                    builder.setAlbums(albums);
                }

                // artists
                if (trackJson.artists != null) {
                    List<Artist> artists = new ArrayList<Artist>(trackJson.artists.length);
                    for (ArtistListJson.ArtistJson aj : trackJson.artists) {
                        artists.add(Artist.JsonParser.parseArtist(aj));
                    }
                    builder.setArtists(artists);
                }

                resList.add(builder.build());
            }

            return resList;
        }
    }
}
