/*
 * Builds the Room open helper for a one-table database of offline listens and hands out its DAO.
 * The delegate creates, validates, drops and opens the OfflineListened table, while the tracker,
 * clearAllTables and the DAO all work on that same table.
 */
package ua.elrabex.music.data.databases;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import ua.elrabex.music.data.dao.OfflineListenedDAO;
import ua.elrabex.music.data.dao.OfflineListenedDAO_Impl;

/**
 * Open helper for the database of melodies listened to offline; it holds only the OfflineListened
 * table, whose generatedId is assigned by SQLite.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OfflineListenedMelodiesDB_Impl extends OfflineListenedMelodiesDB {
  // Set once by offlineListenedDAO; volatile so other threads see the finished DAO without taking
  // the lock.
  private volatile OfflineListenedDAO _offlineListenedDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 1 is the schema version; opening a file at another version goes through Room's migration
    // path.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Runs when the file is first created; generatedId is AUTOINCREMENT, so SQLite assigns each
      // id and does not reuse ids of deleted rows.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Must agree column by column with onValidateSchema below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OfflineListened` (`generatedId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mmpId` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 keeps the identity hash; on later opens Room compares it with the first hash
        // passed to RoomOpenHelper below, so the two strings must stay equal.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4e44546187e573bcdbc513e1c6eb9a5b')");
      }

      // Used for a destructive migration: drops the table, then notifies each registered callback.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `OfflineListened`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the tracker and callbacks run, so they already see it
        // open.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes FTS sync triggers before any migration step.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares the table Room expects with the one read from disk; on a mismatch it returns
      // false with both descriptions.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsOfflineListened = new HashMap<String, TableInfo.Column>(2);
        // Key position 1 makes generatedId the only primary-key column; mmpId has 0, so it is not
        // part of the key.
        _columnsOfflineListened.put("generatedId", new TableInfo.Column("generatedId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineListened.put("mmpId", new TableInfo.Column("mmpId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets, so the table on disk must have no foreign keys or indices for the match to
        // hold.
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineListened = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOfflineListened = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOfflineListened = new TableInfo("OfflineListened", _columnsOfflineListened, _foreignKeysOfflineListened, _indicesOfflineListened);
        final TableInfo _existingOfflineListened = TableInfo.read(_db, "OfflineListened");
        if (! _infoOfflineListened.equals(_existingOfflineListened)) {
          return new RoomOpenHelper.ValidationResult(false, "OfflineListened(ua.elrabex.music.domain.global.models.OfflineListened).\n"
                  + " Expected:\n" + _infoOfflineListened + "\n"
                  + " Found:\n" + _existingOfflineListened);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4e44546187e573bcdbc513e1c6eb9a5b", "6a8e4b0f4ba1f0d8a2c4a7f61de1a7a3");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Only OfflineListened is tracked for changes; there are no shadow or view tables.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "OfflineListened");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `OfflineListened`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction ends even if the delete fails; the checkpoint copies WAL content into the
      // main file, and VACUUM runs only with no outer transaction open, as SQLite refuses it
      // inside one.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking: after the first call the volatile read returns without locking, and
  // the second check inside the lock keeps a single DAO instance.
  @Override
  public OfflineListenedDAO offlineListenedDAO() {
    if (_offlineListenedDAO != null) {
      return _offlineListenedDAO;
    } else {
      synchronized(this) {
        if(_offlineListenedDAO == null) {
          _offlineListenedDAO = new OfflineListenedDAO_Impl(this);
        }
        return _offlineListenedDAO;
      }
    }
  }
}
