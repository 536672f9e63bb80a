/*
 * Room database holding one table, MelodyFile. createOpenHelper wraps a RoomOpenHelper delegate
 * that creates, drops, opens and validates that table and stores the schema identity hash in
 * room_master_table. The configuration's open helper factory then builds the real helper around
 * it. Callbacks in mCallbacks hear of creation, opening and destructive migration. The
 * invalidation tracker watches only MelodyFile, clearAllTables empties it, and melodyFileDao
 * builds a single DAO per database instance on first use.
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

import ua.elrabex.music.data.dao.MelodyFileDao;
import ua.elrabex.music.data.dao.MelodyFileDao_DownloadingMelodiesDB_Impl;

/**
 * Open helper for the database of melodies being downloaded; it holds only the MelodyFile table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadingMelodiesDB_Impl extends DownloadingMelodiesDB {
  // Null until the first melodyFileDao call; volatile so the unlocked first read there sees a DAO
  // fully built by another thread.
  private volatile MelodyFileDao _melodyFileDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 1 is the schema version of DownloadingMelodiesDB; the table and identity hash are those of
    // DownloadedMelodiesDB_Impl, as both databases hold the same MelodyFile entity.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Runs when the database file is new. IF NOT EXISTS leaves an existing table untouched.
      // rbtCode and melodyLyricsId are the only nullable columns, and melodyFileId is the primary
      // key.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MelodyFile` (`melodyFileId` INTEGER NOT NULL, `url` TEXT NOT NULL, `albumCaption` TEXT NOT NULL, `albumId` INTEGER NOT NULL, `albumTitle` TEXT NOT NULL, `albumYear` INTEGER NOT NULL, `artistCaption` TEXT NOT NULL, `artistId` INTEGER NOT NULL, `artistTitle` TEXT NOT NULL, `demoMp3Path` TEXT NOT NULL, `idFromPlatform1` TEXT NOT NULL, `melodyMarketplaceId` INTEGER NOT NULL, `mp3Path` TEXT NOT NULL, `pictureNotFoundUrl` TEXT NOT NULL, `pictureUrl` TEXT NOT NULL, `rbtCode` TEXT, `rbtPrice` TEXT NOT NULL, `title` TEXT NOT NULL, `containText` INTEGER NOT NULL, `isPremium` INTEGER NOT NULL, `melodyLyricsId` TEXT, `isDownloaded` INTEGER NOT NULL, `melodyId` INTEGER NOT NULL, PRIMARY KEY(`melodyFileId`))");
        // Row 42 holds the identity hash. On each open Room compares it with the hash passed to
        // RoomOpenHelper, so a schema change without a version change is caught there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '78ffeaebdf7b5e5e6853f2f65c596b9d')");
      }

      // Used for destructive migration: the table goes first, then every registered callback is
      // told, in registration order.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `MelodyFile`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called after createAllTables on a new file, so callbacks see the tables already made.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase is set before the invalidation tracker is initialised and before callbacks run,
      // as both work on the open database.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Sync triggers are removed before any migration step runs; nothing is needed after
      // migrating.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks the table on disk against the entity after a migration. Each Column takes name,
      // type, not-null flag and primary key position; melodyFileId is position 1 and every other
      // column 0, meaning not part of the key. A false result carries both descriptions, and Room
      // turns it into an error.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Sized for the 23 columns that follow.
        final HashMap<String, TableInfo.Column> _columnsMelodyFile = new HashMap<String, TableInfo.Column>(23);
        _columnsMelodyFile.put("melodyFileId", new TableInfo.Column("melodyFileId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMelodyFile.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMelodyFile.put("albumCaption", new TableInfo.Column("albumCaption", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMelodyFile.put("albumId", new TableInfo.Column("albumId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMelodyFile.put("albumTitle", new TableInfo.Column("albumTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMelodyFile.put("albumYear", new TableInfo.Column("albumYear", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMelodyFile.put("artistCaption", new TableInfo.Column("artistCaption", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMelodyFile.put("artistId", new TableInfo.Column("artistId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMelodyFile.put("artistTitle", new TableInfo.Column("artistTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMelodyFile.put("demoMp3Path", new TableInfo.Column("demoMp3Path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMelodyFile.put("idFromPlatform1", new TableInfo.Column("idFromPlatform1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMelodyFile.put("melodyMarketplaceId", new TableInfo.Column("melodyMarketplaceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMelodyFile.put("mp3Path", new TableInfo.Column("mp3Path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMelodyFile.put("pictureNotFoundUrl", new TableInfo.Column("pictureNotFoundUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMelodyFile.put("pictureUrl", new TableInfo.Column("pictureUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMelodyFile.put("rbtCode", new TableInfo.Column("rbtCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMelodyFile.put("rbtPrice", new TableInfo.Column("rbtPrice", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMelodyFile.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMelodyFile.put("containText", new TableInfo.Column("containText", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMelodyFile.put("isPremium", new TableInfo.Column("isPremium", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMelodyFile.put("melodyLyricsId", new TableInfo.Column("melodyLyricsId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMelodyFile.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMelodyFile.put("melodyId", new TableInfo.Column("melodyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The entity has no foreign keys or indices. If one is added to the entity, it must be
        // added here too, or validation fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMelodyFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMelodyFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMelodyFile = new TableInfo("MelodyFile", _columnsMelodyFile, _foreignKeysMelodyFile, _indicesMelodyFile);
        final TableInfo _existingMelodyFile = TableInfo.read(_db, "MelodyFile");
        // TableInfo equality covers columns, foreign keys and indices. For example, rbtCode read
        // as NOT NULL would not match the false flag given above.
        if (! _infoMelodyFile.equals(_existingMelodyFile)) {
          return new RoomOpenHelper.ValidationResult(false, "MelodyFile(ua.elrabex.music.domain.global.models.MelodyFile).\n"
                  + " Expected:\n" + _infoMelodyFile + "\n"
                  + " Found:\n" + _existingMelodyFile);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "78ffeaebdf7b5e5e6853f2f65c596b9d", "9f32ddfbea5090f1765709959585ece7");
    // The helper opens the file named in the configuration with the callback built above. Nothing
    // touches the file until a database is first requested.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // There are no shadow tables and no views, so invalidation is reported only for writes to
  // MelodyFile.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MelodyFile");
  }

  // The assert throws on the main thread. The delete runs in a transaction. The finally block then
  // checkpoints the write-ahead log fully, so the emptied pages reach the main file. VACUUM
  // shrinks the file only when no outer transaction is still open, because SQLite rejects VACUUM
  // inside one.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MelodyFile`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking. Two threads that both see null serialise on this; the first builds the
  // DAO, and the second finds it set inside the lock and returns the same object.
  @Override
  public MelodyFileDao melodyFileDao() {
    if (_melodyFileDao != null) {
      return _melodyFileDao;
    } else {
      synchronized(this) {
        if(_melodyFileDao == null) {
          _melodyFileDao = new MelodyFileDao_DownloadingMelodiesDB_Impl(this);
        }
        return _melodyFileDao;
      }
    }
  }
}
