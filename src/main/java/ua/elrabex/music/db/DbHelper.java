/*
 * Opens the app's SQLite database through ORMLite, taking its name and version from the context
 * metadata. On first open it creates the user profile and track tables, and on upgrade it patches
 * the track table. DAOs are created lazily and cached, then dropped on close so that a reopened
 * helper builds new ones.
 */
package ua.elrabex.music.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.db.entity.TrackEntity;
import ua.elrabex.music.db.entity.UserProfileEntity;
import ua.elrabex.music.util.AndroidHelper;

public class DbHelper extends OrmLiteSqliteOpenHelper{

    private MusicClubApplication mApplication;

    private static final String DATABASE_NAME_KEY = "ua.sdg.music_club.db." + "databaseName";
    private static final String DATABASE_VERSION_KEY = "ua.sdg.music_club.db." + "databaseVersion";

    private Dao<UserProfileEntity, Integer> mUserProfileDao = null;
    private Dao<TrackEntity, Integer> mTrackDao = null;

    public DbHelper(Context context) {
        // Raising the version stored under DATABASE_VERSION_KEY is what makes SQLite call
        // onUpgrade on existing installs.
        super(context, AndroidHelper.getContextMetadata(context).getString(DATABASE_NAME_KEY),
                null,
                AndroidHelper.getContextMetadata(context).getInt(DATABASE_VERSION_KEY));
        mApplication = (MusicClubApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, UserProfileEntity.class);
            TableUtils.createTable(connectionSource, TrackEntity.class);
        } catch (SQLException e) {
            // The failure is reported, then rethrown, so that table creation aborts opening rather
            // than passing silently.
            mApplication.getExceptionCatcher().caughtException(Thread.currentThread(), e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Databases older than version 3 lack the free flag column
        if (oldVersion < 3) {
            // For example, upgrading from 2 to 4 adds the column once, while upgrading from 3 to 4
            // does nothing. DEFAULT 0 fills existing rows, which TrackEntity's non-null mFree
            // reads as false.
            try {
                getTrackDao().executeRawNoArgs(
                        "ALTER TABLE `" + DbPreferences.TRACK_TABLE_NAME + "` ADD COLUMN " + DbPreferences.TRACK_FREE_FN + " INTEGER DEFAULT 0;");
            } catch (SQLException e) {
                // A failed ALTER is only printed, so the upgrade still finishes and the version is
                // still raised.
                e.printStackTrace();
            }
        }
    }

    public Dao<UserProfileEntity, Integer> getUserProfileDao() throws SQLException {
        if (mUserProfileDao == null) {
            mUserProfileDao = getDao(UserProfileEntity.class);
        }
        return mUserProfileDao;
    }

    public Dao<TrackEntity, Integer> getTrackDao() throws SQLException {
        if (mTrackDao == null) {
            mTrackDao = getDao(TrackEntity.class);
        }
        return mTrackDao;
    }

    @Override
    public void close() {
        super.close();
        mTrackDao = null;
        mUserProfileDao = null;
    }
}
