/*
 * Opens the app database at version 3 through AppDatabaseManager and adds the tracks table built
 * from Song.Contract. On a fresh install onCreate lets the parent create its tables and then adds
 * tracks. On an upgrade, the parent's own upgrade step runs first, and the tracks table is then
 * created when the old version is below 3.
 */
package ua.elrabex.music.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.stanfy.content.AppDatabaseManager;
import com.stanfy.utils.AppUtils;

import ua.elrabex.music.app.model.Song;

/**
 * Database manager.
 */
public class DBManager extends AppDatabaseManager {

  /** Version. */
  private static final int DB_VERSION = 3;

  /** table tracks version. */
  private static final int DB_TRACKS_VERSION = 3;

  /**
   * @param context application context
   */
  public DBManager(final Context context) {
    super(context, null, DB_VERSION);
  }

  /**
   * Create table for tracks.
   * @param db database instance.
   */
  private void createTracksTable(final SQLiteDatabase db) {
    db.execSQL(AppUtils.createTableSQL(Song.Contract.TABLE_NAME, Song.Contract._ID, Song.Contract.COLUMNS, Song.Contract.TYPES));
  }

  // ===================================================================================================================
  // Database lifecycle
  // ===================================================================================================================

  @Override
  public void onCreate(final SQLiteDatabase db) {
    super.onCreate(db);
    createTracksTable(db);
  }

  @Override
  public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    super.onUpgrade(db, oldVersion, newVersion);
    // Upgrading from version 1 or 2 creates the table. DB_TRACKS_VERSION marks the first version
    // whose schema has it.
    if (oldVersion < DB_TRACKS_VERSION) {
      createTracksTable(db);
    }
  }

}
