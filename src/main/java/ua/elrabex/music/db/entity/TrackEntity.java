/*
 * Stores one track snapshot per user and category in the track table; it is built from a player
 * Track and read back through getters. The unique combination of user id, track id and category
 * lets the same track appear once in each category for each user. Album, artist and cover data are
 * flattened to plain strings.
 */
package ua.elrabex.music.db.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ua.elrabex.music.db.DbPreferences;
import ua.elrabex.music.player.Album;
import ua.elrabex.music.player.Artist;
import ua.elrabex.music.player.Track;
import ua.elrabex.music.track.TrackManager;

/**
 * Track info, stored in db per user and category
 */
@DatabaseTable(tableName = DbPreferences.TRACK_TABLE_NAME)
public class TrackEntity {
    /**
     * Part of the unique combination with mTrackId and mCategory; there is no single-column id.
     */
    @DatabaseField(columnName = DbPreferences.TRACK_USER_ID_FN, uniqueCombo = true)
    private int mUserId;

    @DatabaseField(columnName = DbPreferences.TRACK_ID_FN, uniqueCombo = true)
    private int mTrackId;

    @DatabaseField(columnName = DbPreferences.TRACK_NAME_FN, canBeNull = false)
    private String mName;

    @DatabaseField(columnName = DbPreferences.TRACK_FAVORITE_FN, canBeNull = false)
    private boolean mFavorite;

    @DatabaseField(columnName = DbPreferences.TRACK_USER_RATING_FN, canBeNull = false)
    private int mRating;

    @DatabaseField(columnName = DbPreferences.TRACK_ALBUM_NAME_FN, canBeNull = false)
    private String mAlbumName;

    @DatabaseField(columnName = DbPreferences.TRACK_ARTIST_NAME_FN, canBeNull = false)
    private String mArtistName;

    @DatabaseField(columnName = DbPreferences.TRACK_POSITION_FN, canBeNull = false)
    private int mPosition;

    @DatabaseField(columnName = DbPreferences.TRACK_COVER_URL_FN, canBeNull = true)
    private String mCoverUrl;

    @DatabaseField(columnName = DbPreferences.TRACK_CATEGORY_FN, dataType = DataType.ENUM_STRING, uniqueCombo = true, canBeNull = false)
    private TrackManager.TrackCategory mCategory;

    /**
     * A non-null boolean; rows created before version 3 get 0, which reads as false, from the
     * upgrade's column default.
     */
    @DatabaseField(columnName = DbPreferences.TRACK_FREE_FN, canBeNull = false)
    private boolean mFree;

    /**
     * ORMLite needs this constructor to instantiate rows when querying.
     */
    public TrackEntity() {

    }

    /**
     * The track must have at least one album and one artist, since both lists are read at index 0.
     * The rating is taken for userId, so the same track can store a different rating for each
     * user.
     */
    public TrackEntity(Track track, int userId, TrackManager.TrackCategory category) {
        mUserId = userId;
        mTrackId = track.getId();
        mName = track.getName();
        mFavorite = track.isFavorite();
        mRating = track.getUserRating(userId);
        // Only the first album and artist of the track are stored
        mAlbumName = ((Album) track.getAlbums().get(0)).getName();
        mArtistName = ((Artist) track.getArtists().get(0)).getName();
        mPosition = track.getPosition();
        // The cover comes from the same first album and may be null, which the column allows.
        mCoverUrl = ((Album) track.getAlbums().get(0)).getCoverUrl();
        mCategory = category;
        mFree = track.isFree();
    }

    public int getTrackId() {
        return mTrackId;
    }

    public String getName() {
        return mName;
    }

    public boolean isFavorite() {
        return mFavorite;
    }

    public int getRating() {
        return mRating;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    public String getArtistName() {
        return mArtistName;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public boolean isFree() {
        return mFree;
    }
}
