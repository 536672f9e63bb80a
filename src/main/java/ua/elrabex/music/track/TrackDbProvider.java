/*
 * Converts Track objects to TrackEntity rows through ORMLite and rebuilds them on the way back.
 * Category caches are stored under user id -1, while downloaded tracks use the caller's user id
 * plus shared rows with user id 0. Each public method pairs obtainDbHelper with releaseDbHelper in
 * try/finally, so the helper is released even when a SQLException propagates. Writes run inside
 * TransactionManager.callInTransaction, so a delete followed by inserts is committed together or
 * rolled back together. Reads go through createTrackBuilder, which returns a builder so that
 * readDownloadedTracks can attach a rating before build.
 */
package ua.elrabex.music.track;

import android.content.Context;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import ua.elrabex.music.db.BasicDbProvider;
import ua.elrabex.music.db.entity.TrackEntity;
import ua.elrabex.music.player.Album;
import ua.elrabex.music.player.Artist;
import ua.elrabex.music.player.Track;
import ua.elrabex.music.player.TrackRating;

public class TrackDbProvider extends BasicDbProvider {

    /**
     * User id for category caches, keeping them apart from downloaded rows stored under a real
     * user id or 0.
     */
    private static final int DEFAULT_USER_ID = -1;

    public TrackDbProvider(Context context) {
        super(context);
    }

    /**
     * Marks the track as non-local and gives it exactly one artist and one album with id 0,
     * because the entity keeps only their names and the cover URL.
     */
    private Track.Builder createTrackBuilder(TrackEntity te) {
        Track.Builder builder = new Track.Builder(te.getTrackId());
        builder.setLocalTrackFlag(false);
        builder.setName(te.getName());
        builder.setPosition(te.getPosition());
        builder.setFavorite(te.isFavorite());
        builder.setFree(te.isFree());
        // create artist
        Artist.Builder artistBuilder = new Artist.Builder(0);
        artistBuilder.setName(te.getArtistName());
        // Arrays.asList yields a fixed-size list holding the single artist.
        builder.setArtists(Arrays.asList(artistBuilder.build()));
        // create album
        Album.Builder albumBuilder = new Album.Builder(0);
        albumBuilder.setName(te.getAlbumName());
        albumBuilder.setCoverUrl(te.getCoverUrl());
        builder.setAlbums(Arrays.asList(albumBuilder.build()));
        return builder;
    }

    /**
     * Returns the cached tracks of one category sorted by ascending position, or null rather than
     * an empty list when none are stored.
     */
    public List<Track> readCachedTracks(TrackManager.TrackCategory category) throws SQLException {
        try {
            // Called inside try so the finally block pairs it with releaseDbHelper on every exit
            // path.
            obtainDbHelper();
            QueryBuilder<TrackEntity, Integer> queryBuilder = mDbHelper.getTrackDao().queryBuilder();
            queryBuilder.orderBy("position", true)
                    .where()
                    .eq("user_id", DEFAULT_USER_ID)
                    .and()
                    .eq("category", category);

            List<TrackEntity> entList = queryBuilder.query();
            // Callers must treat null as "no cache"; an empty list is never returned.
            if (entList.isEmpty()) {
                return null;
            }
            List<Track> res = new ArrayList<>(entList.size());
            for (TrackEntity te : entList) {
                res.add(createTrackBuilder(te).build());
            }
            return res;
        } finally {
            releaseDbHelper();
        }
    }

    /**
     * Deletes only default-user rows for the category; rows stored under any other user id are
     * untouched.
     */
    public void deleteCachedTracks(final TrackManager.TrackCategory category) throws SQLException {
        try {
            obtainDbHelper();

            TransactionManager.callInTransaction(mDbHelper.getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws SQLException {
                            DeleteBuilder<TrackEntity, Integer> deleteBuilder =
                                    mDbHelper.getTrackDao().deleteBuilder();
                            deleteBuilder.where()
                                    .eq("user_id", DEFAULT_USER_ID)
                                    .and()
                                    .eq("category", category);
                            deleteBuilder.delete();
                            return null;
                        }
                    });
        } finally {
            releaseDbHelper();
        }
    }

    /**
     * Replaces a category cache by deleting and then inserting in one transaction; if any insert
     * throws, the delete is rolled back and the old cache remains.
     */
    public void updateCachedTracks(final List<Track> tracks, final TrackManager.TrackCategory category) throws SQLException {
        try {
            obtainDbHelper();

            TransactionManager.callInTransaction(mDbHelper.getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws SQLException {
                            DeleteBuilder<TrackEntity, Integer> deleteBuilder =
                                    mDbHelper.getTrackDao().deleteBuilder();

                            // delete old tracks
                            deleteBuilder.where()
                                    .eq("user_id", DEFAULT_USER_ID)
                                    .and()
                                    .eq("category", category);
                            deleteBuilder.delete();

                            // insert new ones
                            for (Track track : tracks) {
                                mDbHelper.getTrackDao().create(new TrackEntity(track,
                                        DEFAULT_USER_ID, category));
                            }
                            return null;
                        }
                    });
        } finally {
            releaseDbHelper();
        }
    }

    /**
     * The where clause filters only on track_id, so every row for that track is updated across all
     * users and categories; for example, a track cached in two categories and also downloaded gets
     * three rows changed.
     */
    public void setTrackFavorite(final boolean favorite, final int trackId) throws SQLException {
        try {
            obtainDbHelper();

            TransactionManager.callInTransaction(mDbHelper.getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws SQLException {
                            UpdateBuilder<TrackEntity, Integer> updateBuilder =
                                    mDbHelper.getTrackDao().updateBuilder();
                            updateBuilder.updateColumnValue("favorite_flag", favorite);

                            updateBuilder.where()
                                    .eq("track_id", trackId);
                            updateBuilder.update();
                            return null;
                        }
                    });
        } finally {
            releaseDbHelper();
        }
    }

    /**
     * Merges the user's downloaded rows with user-0 rows into a map keyed by track id, or returns
     * null when both queries are empty.
     */
    public Map<Integer, Track> readDownloadedTracks(int userId) throws SQLException {
        try {
            obtainDbHelper();
            // read user tracks
            QueryBuilder<TrackEntity, Integer> queryBuilder = mDbHelper.getTrackDao().queryBuilder();
            queryBuilder.where()
                    .eq("user_id", userId)
                    .and()
                    .eq("category", TrackManager.TrackCategory.DOWNLOADED);
            List<TrackEntity> entList = queryBuilder.query();

            // read tracks stored with user id 0
            queryBuilder = mDbHelper.getTrackDao().queryBuilder();
            queryBuilder.where()
                    .eq("user_id", 0)
                    .and()
                    .eq("category", TrackManager.TrackCategory.DOWNLOADED);
            // User-0 rows are appended after the user's own rows, so for a shared track id the
            // later put keeps the user-0 version; for example, track 7 stored under user 5 and
            // under 0 yields the user-0 row. With userId 0, the same rows are read twice and
            // collapse in the map.
            entList.addAll(queryBuilder.query());

            if (entList.isEmpty()) {
                return null;
            }
            Map<Integer, Track> res = new HashMap<>(entList.size());
            for (TrackEntity te : entList) {
                Track.Builder builder = createTrackBuilder(te);
                // Only a positive stored rating becomes a TrackRating, and it is attributed to
                // userId even when the row came from user 0.
                if (te.getRating() > 0) {
                    TrackRating rating = new TrackRating.Builder(0)
                            .setRating(te.getRating())
                            .setTrackId(te.getTrackId())
                            .setUserId(userId)
                            .build();
                    builder.setRatings(Arrays.asList(rating));
                }
                res.put(te.getTrackId(), builder.build());
            }
            return res;
        } finally {
            releaseDbHelper();
        }
    }

    /**
     * Removes only this user's downloaded row; a user-0 row for the same track stays, so
     * readDownloadedTracks can still return the track.
     */
    public void removeDownloadedTrack(final Track track, final int userId) throws SQLException {
        try {
            obtainDbHelper();

            TransactionManager.callInTransaction(mDbHelper.getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws SQLException {
                            DeleteBuilder<TrackEntity, Integer> deleteBuilder =
                                    mDbHelper.getTrackDao().deleteBuilder();
                            deleteBuilder.where()
                                    .eq("user_id", userId)
                                    .and()
                                    .eq("track_id", track.getId())
                                    .and()
                                    .eq("category", TrackManager.TrackCategory.DOWNLOADED);
                            deleteBuilder.delete();
                            return null;
                        }
                    });
        } finally {
            releaseDbHelper();
        }
    }

    /**
     * Works as an upsert: deletes any existing downloaded row for this user and track, then
     * inserts the new one inside one transaction, so repeated calls never leave duplicates.
     */
    public void writeDownloadedTrack(final Track track, final int userId) throws SQLException {
        try {
            obtainDbHelper();

            TransactionManager.callInTransaction(mDbHelper.getConnectionSource(),
                    new Callable<Void>() {

                        @Override
                        public Void call() throws SQLException {
                            // Built from the track before the delete; create inserts exactly this
                            // entity afterwards.
                            TrackEntity entity = new TrackEntity(track, userId, TrackManager.TrackCategory.DOWNLOADED);
                            DeleteBuilder<TrackEntity, Integer> deleteBuilder =
                                    mDbHelper.getTrackDao().deleteBuilder();
                            deleteBuilder.where()
                                    .eq("user_id", userId)
                                    .and()
                                    .eq("track_id", track.getId())
                                    .and()
                                    .eq("category", TrackManager.TrackCategory.DOWNLOADED);
                            deleteBuilder.delete();
                            mDbHelper.getTrackDao().create(entity);
                            return null;
                        }
                    });
        } finally {
            releaseDbHelper();
        }
    }
}
