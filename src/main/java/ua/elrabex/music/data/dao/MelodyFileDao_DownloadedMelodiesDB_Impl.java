/*
 * Persists and reads `MelodyFile` rows in one SQLite table through Room, where a nested `Melody`
 * is flattened into 21 columns next to `melodyFileId` and `url`. Writes go through Room adapters
 * or shared statements that the constructor builds once and every call reuses, each wrapped in its
 * own transaction. `getAll` and `getById` return RxJava `Single`s whose query runs on
 * subscription, while `getByIdSync` queries on the caller's thread. Every reader rebuilds the
 * nested `Melody` from the same column set, and a row whose `Melody` columns are all NULL comes
 * back with a null `Melody`.
 */
package ua.elrabex.music.data.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ua.elrabex.music.domain.global.models.Melody;
import ua.elrabex.music.domain.global.models.MelodyFile;

/**
 * Room-backed implementation of `MelodyFileDao` for one database. All queries, adapters and row
 * readers must agree on the same 23 columns and their order, so a column added to or removed from
 * `MelodyFile` or `Melody` has to change the insert and update SQL, both `bind` methods and all
 * three readers together.
 */
@SuppressWarnings("unchecked")
public final class MelodyFileDao_DownloadedMelodiesDB_Impl implements MelodyFileDao {
  /**
   * Database that owns the connection and transactions; each adapter and shared statement below is
   * created against it, and every method opens and ends its transactions here.
   */
  private final RoomDatabase __db;

  /**
   * Inserts a whole `MelodyFile`, binding parameters 1 to 23 in the column order of its SQL.
   */
  private final EntityInsertionAdapter<MelodyFile> __insertionAdapterOfMelodyFile;

  /**
   * Deletes by primary key only; it binds just `melodyFileId`, so the other fields of the passed
   * object are never read.
   */
  private final EntityDeletionOrUpdateAdapter<MelodyFile> __deletionAdapterOfMelodyFile;

  /**
   * Rewrites every column of the row matched by `melodyFileId`, using 24 parameters: 23 for the
   * SET list and a final one for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<MelodyFile> __updateAdapterOfMelodyFile;

  /**
   * Shared statement for deleting one row by id; it is acquired and released per call and can be
   * reused, so it must always go back through `release`.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Shared statement that clears the table; it has no parameters.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds each adapter and shared statement once; their SQL strings are fixed, so no I/O happens
   * here and work starts only when a method runs.
   */
  public MelodyFileDao_DownloadedMelodiesDB_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMelodyFile = new EntityInsertionAdapter<MelodyFile>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes a row that would break a primary-key or unique constraint be skipped
        // with no exception, so inserting an existing id leaves the stored row untouched rather
        // than replacing it. The 23 placeholders follow the column list exactly, and `bind` fills
        // them by position.
        return "INSERT OR IGNORE INTO `MelodyFile` (`melodyFileId`,`url`,`albumCaption`,`albumId`,`albumTitle`,`albumYear`,`artistCaption`,`artistId`,`artistTitle`,`demoMp3Path`,`idFromPlatform1`,`melodyMarketplaceId`,`mp3Path`,`pictureNotFoundUrl`,`pictureUrl`,`rbtCode`,`rbtPrice`,`title`,`containText`,`isPremium`,`melodyLyricsId`,`isDownloaded`,`melodyId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MelodyFile value) {
        // Parameter 1 is the id and 2 the nullable url; a null url becomes SQL NULL instead of a
        // string.
        stmt.bindLong(1, value.getMelodyFileId());
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        // The `Melody` fields occupy parameters 3 to 23. When `Melody` is null, every one of them
        // gets NULL, which is the same all-NULL pattern the readers check for when they return a
        // null `Melody`.
        final Melody _tmpMelody = value.getMelody();
        if (_tmpMelody != null) {
          if (_tmpMelody.getAlbumCaption() == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, _tmpMelody.getAlbumCaption());
          }
          // Numeric `Melody` fields are bound without a null check, so a non-null `Melody` always
          // writes a value into `albumId`, `albumYear`, `artistId`, `melodyMarketplaceId` and
          // `melodyId`. Such a row can never look all-NULL, so it always reads back as a non-null
          // `Melody`.
          stmt.bindLong(4, _tmpMelody.getAlbumId());
          if (_tmpMelody.getAlbumTitle() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpMelody.getAlbumTitle());
          }
          stmt.bindLong(6, _tmpMelody.getAlbumYear());
          if (_tmpMelody.getArtistCaption() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpMelody.getArtistCaption());
          }
          stmt.bindLong(8, _tmpMelody.getArtistId());
          if (_tmpMelody.getArtistTitle() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpMelody.getArtistTitle());
          }
          if (_tmpMelody.getDemoMp3Path() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpMelody.getDemoMp3Path());
          }
          if (_tmpMelody.getIdFromPlatform1() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpMelody.getIdFromPlatform1());
          }
          stmt.bindLong(12, _tmpMelody.getMelodyMarketplaceId());
          if (_tmpMelody.getMp3Path() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpMelody.getMp3Path());
          }
          if (_tmpMelody.getPictureNotFoundUrl() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpMelody.getPictureNotFoundUrl());
          }
          if (_tmpMelody.getPictureUrl() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpMelody.getPictureUrl());
          }
          if (_tmpMelody.getRbtCode() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpMelody.getRbtCode());
          }
          if (_tmpMelody.getRbtPrice() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindString(17, _tmpMelody.getRbtPrice());
          }
          if (_tmpMelody.getTitle() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmpMelody.getTitle());
          }
          // SQLite has no boolean type, so each flag is stored as 1 or 0. For example
          // `containText` true, `isPremium` false and `isDownloaded` true bind 1, 0 and 1 into
          // parameters 19, 20 and 22.
          final int _tmp;
          _tmp = _tmpMelody.getContainText() ? 1 : 0;
          stmt.bindLong(19, _tmp);
          final int _tmp_1;
          _tmp_1 = _tmpMelody.isPremium() ? 1 : 0;
          stmt.bindLong(20, _tmp_1);
          if (_tmpMelody.getMelodyLyricsId() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindString(21, _tmpMelody.getMelodyLyricsId());
          }
          final int _tmp_2;
          _tmp_2 = _tmpMelody.isDownloaded() ? 1 : 0;
          stmt.bindLong(22, _tmp_2);
          stmt.bindLong(23, _tmpMelody.getMelodyId());
        } else {
          // A `MelodyFile` with a null `Melody`, such as id 5 and url "u", is stored as (5, "u",
          // NULL × 21), and all three readers turn that back into a `MelodyFile` with id 5, url
          // "u" and a null `Melody`.
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
        }
      }
    };
    this.__deletionAdapterOfMelodyFile = new EntityDeletionOrUpdateAdapter<MelodyFile>(__db) {
      @Override
      public String createQuery() {
        // Matches on the id column alone, so deleting an object whose id is not in the table
        // changes nothing and raises no error.
        return "DELETE FROM `MelodyFile` WHERE `melodyFileId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MelodyFile value) {
        stmt.bindLong(1, value.getMelodyFileId());
      }
    };
    this.__updateAdapterOfMelodyFile = new EntityDeletionOrUpdateAdapter<MelodyFile>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `MelodyFile` SET `melodyFileId` = ?,`url` = ?,`albumCaption` = ?,`albumId` = ?,`albumTitle` = ?,`albumYear` = ?,`artistCaption` = ?,`artistId` = ?,`artistTitle` = ?,`demoMp3Path` = ?,`idFromPlatform1` = ?,`melodyMarketplaceId` = ?,`mp3Path` = ?,`pictureNotFoundUrl` = ?,`pictureUrl` = ?,`rbtCode` = ?,`rbtPrice` = ?,`title` = ?,`containText` = ?,`isPremium` = ?,`melodyLyricsId` = ?,`isDownloaded` = ?,`melodyId` = ? WHERE `melodyFileId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MelodyFile value) {
        // Parameter 1 sets `melodyFileId` to the same value that parameter 24 matches on, so the
        // key of the row stays the same. The binding of parameters 2 to 23 follows the insert
        // adapter line for line.
        stmt.bindLong(1, value.getMelodyFileId());
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        final Melody _tmpMelody = value.getMelody();
        if (_tmpMelody != null) {
          if (_tmpMelody.getAlbumCaption() == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, _tmpMelody.getAlbumCaption());
          }
          stmt.bindLong(4, _tmpMelody.getAlbumId());
          if (_tmpMelody.getAlbumTitle() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpMelody.getAlbumTitle());
          }
          stmt.bindLong(6, _tmpMelody.getAlbumYear());
          if (_tmpMelody.getArtistCaption() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpMelody.getArtistCaption());
          }
          stmt.bindLong(8, _tmpMelody.getArtistId());
          if (_tmpMelody.getArtistTitle() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpMelody.getArtistTitle());
          }
          if (_tmpMelody.getDemoMp3Path() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpMelody.getDemoMp3Path());
          }
          if (_tmpMelody.getIdFromPlatform1() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpMelody.getIdFromPlatform1());
          }
          stmt.bindLong(12, _tmpMelody.getMelodyMarketplaceId());
          if (_tmpMelody.getMp3Path() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpMelody.getMp3Path());
          }
          if (_tmpMelody.getPictureNotFoundUrl() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpMelody.getPictureNotFoundUrl());
          }
          if (_tmpMelody.getPictureUrl() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpMelody.getPictureUrl());
          }
          if (_tmpMelody.getRbtCode() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpMelody.getRbtCode());
          }
          if (_tmpMelody.getRbtPrice() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindString(17, _tmpMelody.getRbtPrice());
          }
          if (_tmpMelody.getTitle() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmpMelody.getTitle());
          }
          final int _tmp;
          _tmp = _tmpMelody.getContainText() ? 1 : 0;
          stmt.bindLong(19, _tmp);
          final int _tmp_1;
          _tmp_1 = _tmpMelody.isPremium() ? 1 : 0;
          stmt.bindLong(20, _tmp_1);
          if (_tmpMelody.getMelodyLyricsId() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindString(21, _tmpMelody.getMelodyLyricsId());
          }
          final int _tmp_2;
          _tmp_2 = _tmpMelody.isDownloaded() ? 1 : 0;
          stmt.bindLong(22, _tmp_2);
          stmt.bindLong(23, _tmpMelody.getMelodyId());
        } else {
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
        }
        // The WHERE parameter repeats the object's id. For a `MelodyFile` with id 7 the statement
        // effectively runs `SET melodyFileId = 7, … WHERE melodyFileId = 7`, and if no row has id
        // 7 nothing is updated and no error is raised.
        stmt.bindLong(24, value.getMelodyFileId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so `melodyfile` here names the same table as
        // `MelodyFile` in the adapter SQL.
        final String _query = "DELETE FROM melodyfile WHERE melodyFileId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row is removed; on an empty table it simply affects zero rows.
        final String _query = "DELETE FROM melodyfile";
        return _query;
      }
    };
  }

  @Override
  public void insert(final MelodyFile file) {
    // Room's guard that throws if this blocking call is made while a suspending transaction is
    // active on the database.
    __db.assertNotSuspendingTransaction();
    // Each write runs in its own transaction; calling it inside a transaction the caller already
    // opened makes it nest, and it commits only with the outer one.
    __db.beginTransaction();
    try {
      // Because of OR IGNORE, a duplicate id is dropped silently, and this method returns nothing,
      // so the caller cannot tell whether a row was added.
      __insertionAdapterOfMelodyFile.insert(file);
      __db.setTransactionSuccessful();
    } finally {
      // In finally, so an exception before `setTransactionSuccessful` ends the transaction without
      // marking it successful and rolls back the write.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final MelodyFile file) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `handle` returns the count of deleted rows, but it is discarded here.
      __deletionAdapterOfMelodyFile.handle(file);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final MelodyFile file) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // UPDATE OR ABORT makes a constraint violation throw; the exception skips
      // `setTransactionSuccessful`, so the finally block rolls the statement back. A missing id is
      // not a violation and just updates nothing.
      __updateAdapterOfMelodyFile.handle(file);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared statement; while it is out, another call gets a different statement
    // object instead of sharing bindings.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction opens; it is the only parameter in the DELETE.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, and both happen in finally, so a
      // failing delete still gives the statement back for reuse.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // No bindings are needed because the SQL has no placeholders.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Single<List<MelodyFile>> getAll() {
    // Plain `SELECT *`, so rows come back in whatever order SQLite returns them, not sorted.
    final String _sql = "SELECT * FROM melodyfile";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Building the `Single` runs no SQL; the callable queries only when the `Single` is
    // subscribed, on whatever thread the subscriber runs it.
    return RxRoom.createSingle(new Callable<List<MelodyFile>>() {
      @Override
      public List<MelodyFile> call() throws Exception {
        // The false flag asks for the cursor as is, without copying it into memory, and the null
        // argument supplies no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once before the loop; a missing column throws,
          // which fails the `Single` instead of returning partial data.
          final int _cursorIndexOfMelodyFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "melodyFileId");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfAlbumCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "albumCaption");
          final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
          final int _cursorIndexOfAlbumTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "albumTitle");
          final int _cursorIndexOfAlbumYear = CursorUtil.getColumnIndexOrThrow(_cursor, "albumYear");
          final int _cursorIndexOfArtistCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "artistCaption");
          final int _cursorIndexOfArtistId = CursorUtil.getColumnIndexOrThrow(_cursor, "artistId");
          final int _cursorIndexOfArtistTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "artistTitle");
          final int _cursorIndexOfDemoMp3Path = CursorUtil.getColumnIndexOrThrow(_cursor, "demoMp3Path");
          final int _cursorIndexOfIdFromPlatform1 = CursorUtil.getColumnIndexOrThrow(_cursor, "idFromPlatform1");
          final int _cursorIndexOfMelodyMarketplaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "melodyMarketplaceId");
          final int _cursorIndexOfMp3Path = CursorUtil.getColumnIndexOrThrow(_cursor, "mp3Path");
          final int _cursorIndexOfPictureNotFoundUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureNotFoundUrl");
          final int _cursorIndexOfPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureUrl");
          final int _cursorIndexOfRbtCode = CursorUtil.getColumnIndexOrThrow(_cursor, "rbtCode");
          final int _cursorIndexOfRbtPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "rbtPrice");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfContainText = CursorUtil.getColumnIndexOrThrow(_cursor, "containText");
          final int _cursorIndexOfIsPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremium");
          final int _cursorIndexOfMelodyLyricsId = CursorUtil.getColumnIndexOrThrow(_cursor, "melodyLyricsId");
          final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
          final int _cursorIndexOfMelodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "melodyId");
          // Sized from the cursor's row count so the list need not grow; with an empty table it
          // starts and stays empty.
          final List<MelodyFile> _result = new ArrayList<MelodyFile>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MelodyFile _item;
            final long _tmpMelodyFileId;
            _tmpMelodyFileId = _cursor.getLong(_cursorIndexOfMelodyFileId);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final Melody _tmpMelody;
            // A null `Melody` is returned only when every one of its 21 columns is NULL. If even
            // one is set, a `Melody` is built anyway from whatever the cursor returns for the
            // others.
            if (_cursor.isNull(_cursorIndexOfAlbumCaption) && _cursor.isNull(_cursorIndexOfAlbumId) && _cursor.isNull(_cursorIndexOfAlbumTitle) && _cursor.isNull(_cursorIndexOfAlbumYear) && _cursor.isNull(_cursorIndexOfArtistCaption) && _cursor.isNull(_cursorIndexOfArtistId) && _cursor.isNull(_cursorIndexOfArtistTitle) && _cursor.isNull(_cursorIndexOfDemoMp3Path) && _cursor.isNull(_cursorIndexOfIdFromPlatform1) && _cursor.isNull(_cursorIndexOfMelodyMarketplaceId) && _cursor.isNull(_cursorIndexOfMp3Path) && _cursor.isNull(_cursorIndexOfPictureNotFoundUrl) && _cursor.isNull(_cursorIndexOfPictureUrl) && _cursor.isNull(_cursorIndexOfRbtCode) && _cursor.isNull(_cursorIndexOfRbtPrice) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfContainText) && _cursor.isNull(_cursorIndexOfIsPremium) && _cursor.isNull(_cursorIndexOfMelodyLyricsId) && _cursor.isNull(_cursorIndexOfIsDownloaded) && _cursor.isNull(_cursorIndexOfMelodyId)) {
              _tmpMelody = null;
            } else {
              final String _tmpAlbumCaption;
              _tmpAlbumCaption = _cursor.getString(_cursorIndexOfAlbumCaption);
              final long _tmpAlbumId;
              _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
              final String _tmpAlbumTitle;
              _tmpAlbumTitle = _cursor.getString(_cursorIndexOfAlbumTitle);
              final long _tmpAlbumYear;
              _tmpAlbumYear = _cursor.getLong(_cursorIndexOfAlbumYear);
              final String _tmpArtistCaption;
              _tmpArtistCaption = _cursor.getString(_cursorIndexOfArtistCaption);
              final long _tmpArtistId;
              _tmpArtistId = _cursor.getLong(_cursorIndexOfArtistId);
              final String _tmpArtistTitle;
              _tmpArtistTitle = _cursor.getString(_cursorIndexOfArtistTitle);
              final String _tmpDemoMp3Path;
              _tmpDemoMp3Path = _cursor.getString(_cursorIndexOfDemoMp3Path);
              final String _tmpIdFromPlatform1;
              _tmpIdFromPlatform1 = _cursor.getString(_cursorIndexOfIdFromPlatform1);
              final long _tmpMelodyMarketplaceId;
              _tmpMelodyMarketplaceId = _cursor.getLong(_cursorIndexOfMelodyMarketplaceId);
              final String _tmpMp3Path;
              _tmpMp3Path = _cursor.getString(_cursorIndexOfMp3Path);
              final String _tmpPictureNotFoundUrl;
              _tmpPictureNotFoundUrl = _cursor.getString(_cursorIndexOfPictureNotFoundUrl);
              final String _tmpPictureUrl;
              _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
              final String _tmpRbtCode;
              _tmpRbtCode = _cursor.getString(_cursorIndexOfRbtCode);
              final String _tmpRbtPrice;
              _tmpRbtPrice = _cursor.getString(_cursorIndexOfRbtPrice);
              final String _tmpTitle;
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
              final boolean _tmpContainText;
              final int _tmp;
              // Stored flags are read back as nonzero-is-true, so 1 becomes true, 0 becomes false,
              // and any other nonzero integer also counts as true.
              _tmp = _cursor.getInt(_cursorIndexOfContainText);
              _tmpContainText = _tmp != 0;
              final boolean _tmpIsPremium;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsPremium);
              _tmpIsPremium = _tmp_1 != 0;
              final String _tmpMelodyLyricsId;
              _tmpMelodyLyricsId = _cursor.getString(_cursorIndexOfMelodyLyricsId);
              final boolean _tmpIsDownloaded;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsDownloaded);
              _tmpIsDownloaded = _tmp_2 != 0;
              final long _tmpMelodyId;
              _tmpMelodyId = _cursor.getLong(_cursorIndexOfMelodyId);
              _tmpMelody = new Melody(_tmpAlbumCaption,_tmpAlbumId,_tmpAlbumTitle,_tmpAlbumYear,_tmpArtistCaption,_tmpArtistId,_tmpArtistTitle,_tmpDemoMp3Path,_tmpIdFromPlatform1,_tmpMelodyMarketplaceId,_tmpMp3Path,_tmpPictureNotFoundUrl,_tmpPictureUrl,_tmpRbtCode,_tmpRbtPrice,_tmpTitle,_tmpContainText,_tmpIsPremium,_tmpMelodyLyricsId,_tmpIsDownloaded,_tmpMelodyId);
            }
            // Each row becomes a new `MelodyFile` made from its id, url and the `Melody` rebuilt
            // above, which may be null.
            _item = new MelodyFile(_tmpMelodyFileId,_tmpUrl,_tmpMelody);
            _result.add(_item);
          }
          // An empty table yields an empty list, not an error, unlike `getById`.
          return _result;
        } finally {
          // The cursor closes on both the normal and the exception path, so each subscription
          // leaves no cursor open.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object is released only when this callable is garbage-collected, not after a
        // run, which lets the same `Single` be subscribed again and reuse the prepared query.
        _statement.release();
      }
    });
  }

  @Override
  public Single<MelodyFile> getById(final long id) {
    final String _sql = "SELECT * FROM melodyfile WHERE melodyFileId = ?";
    // One parameter slot is reserved, and the id is bound at once, so the value captured when
    // `getById` is called is what every subscription queries.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return RxRoom.createSingle(new Callable<MelodyFile>() {
      @Override
      public MelodyFile call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMelodyFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "melodyFileId");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfAlbumCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "albumCaption");
          final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
          final int _cursorIndexOfAlbumTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "albumTitle");
          final int _cursorIndexOfAlbumYear = CursorUtil.getColumnIndexOrThrow(_cursor, "albumYear");
          final int _cursorIndexOfArtistCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "artistCaption");
          final int _cursorIndexOfArtistId = CursorUtil.getColumnIndexOrThrow(_cursor, "artistId");
          final int _cursorIndexOfArtistTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "artistTitle");
          final int _cursorIndexOfDemoMp3Path = CursorUtil.getColumnIndexOrThrow(_cursor, "demoMp3Path");
          final int _cursorIndexOfIdFromPlatform1 = CursorUtil.getColumnIndexOrThrow(_cursor, "idFromPlatform1");
          final int _cursorIndexOfMelodyMarketplaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "melodyMarketplaceId");
          final int _cursorIndexOfMp3Path = CursorUtil.getColumnIndexOrThrow(_cursor, "mp3Path");
          final int _cursorIndexOfPictureNotFoundUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureNotFoundUrl");
          final int _cursorIndexOfPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureUrl");
          final int _cursorIndexOfRbtCode = CursorUtil.getColumnIndexOrThrow(_cursor, "rbtCode");
          final int _cursorIndexOfRbtPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "rbtPrice");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfContainText = CursorUtil.getColumnIndexOrThrow(_cursor, "containText");
          final int _cursorIndexOfIsPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremium");
          final int _cursorIndexOfMelodyLyricsId = CursorUtil.getColumnIndexOrThrow(_cursor, "melodyLyricsId");
          final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
          final int _cursorIndexOfMelodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "melodyId");
          final MelodyFile _result;
          // Only the first row is read; since the match is on `melodyFileId`, any further rows are
          // ignored.
          if(_cursor.moveToFirst()) {
            final long _tmpMelodyFileId;
            _tmpMelodyFileId = _cursor.getLong(_cursorIndexOfMelodyFileId);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final Melody _tmpMelody;
            if (_cursor.isNull(_cursorIndexOfAlbumCaption) && _cursor.isNull(_cursorIndexOfAlbumId) && _cursor.isNull(_cursorIndexOfAlbumTitle) && _cursor.isNull(_cursorIndexOfAlbumYear) && _cursor.isNull(_cursorIndexOfArtistCaption) && _cursor.isNull(_cursorIndexOfArtistId) && _cursor.isNull(_cursorIndexOfArtistTitle) && _cursor.isNull(_cursorIndexOfDemoMp3Path) && _cursor.isNull(_cursorIndexOfIdFromPlatform1) && _cursor.isNull(_cursorIndexOfMelodyMarketplaceId) && _cursor.isNull(_cursorIndexOfMp3Path) && _cursor.isNull(_cursorIndexOfPictureNotFoundUrl) && _cursor.isNull(_cursorIndexOfPictureUrl) && _cursor.isNull(_cursorIndexOfRbtCode) && _cursor.isNull(_cursorIndexOfRbtPrice) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfContainText) && _cursor.isNull(_cursorIndexOfIsPremium) && _cursor.isNull(_cursorIndexOfMelodyLyricsId) && _cursor.isNull(_cursorIndexOfIsDownloaded) && _cursor.isNull(_cursorIndexOfMelodyId)) {
              _tmpMelody = null;
            } else {
              final String _tmpAlbumCaption;
              _tmpAlbumCaption = _cursor.getString(_cursorIndexOfAlbumCaption);
              final long _tmpAlbumId;
              _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
              final String _tmpAlbumTitle;
              _tmpAlbumTitle = _cursor.getString(_cursorIndexOfAlbumTitle);
              final long _tmpAlbumYear;
              _tmpAlbumYear = _cursor.getLong(_cursorIndexOfAlbumYear);
              final String _tmpArtistCaption;
              _tmpArtistCaption = _cursor.getString(_cursorIndexOfArtistCaption);
              final long _tmpArtistId;
              _tmpArtistId = _cursor.getLong(_cursorIndexOfArtistId);
              final String _tmpArtistTitle;
              _tmpArtistTitle = _cursor.getString(_cursorIndexOfArtistTitle);
              final String _tmpDemoMp3Path;
              _tmpDemoMp3Path = _cursor.getString(_cursorIndexOfDemoMp3Path);
              final String _tmpIdFromPlatform1;
              _tmpIdFromPlatform1 = _cursor.getString(_cursorIndexOfIdFromPlatform1);
              final long _tmpMelodyMarketplaceId;
              _tmpMelodyMarketplaceId = _cursor.getLong(_cursorIndexOfMelodyMarketplaceId);
              final String _tmpMp3Path;
              _tmpMp3Path = _cursor.getString(_cursorIndexOfMp3Path);
              final String _tmpPictureNotFoundUrl;
              _tmpPictureNotFoundUrl = _cursor.getString(_cursorIndexOfPictureNotFoundUrl);
              final String _tmpPictureUrl;
              _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
              final String _tmpRbtCode;
              _tmpRbtCode = _cursor.getString(_cursorIndexOfRbtCode);
              final String _tmpRbtPrice;
              _tmpRbtPrice = _cursor.getString(_cursorIndexOfRbtPrice);
              final String _tmpTitle;
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
              final boolean _tmpContainText;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfContainText);
              _tmpContainText = _tmp != 0;
              final boolean _tmpIsPremium;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsPremium);
              _tmpIsPremium = _tmp_1 != 0;
              final String _tmpMelodyLyricsId;
              _tmpMelodyLyricsId = _cursor.getString(_cursorIndexOfMelodyLyricsId);
              final boolean _tmpIsDownloaded;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsDownloaded);
              _tmpIsDownloaded = _tmp_2 != 0;
              final long _tmpMelodyId;
              _tmpMelodyId = _cursor.getLong(_cursorIndexOfMelodyId);
              _tmpMelody = new Melody(_tmpAlbumCaption,_tmpAlbumId,_tmpAlbumTitle,_tmpAlbumYear,_tmpArtistCaption,_tmpArtistId,_tmpArtistTitle,_tmpDemoMp3Path,_tmpIdFromPlatform1,_tmpMelodyMarketplaceId,_tmpMp3Path,_tmpPictureNotFoundUrl,_tmpPictureUrl,_tmpRbtCode,_tmpRbtPrice,_tmpTitle,_tmpContainText,_tmpIsPremium,_tmpMelodyLyricsId,_tmpIsDownloaded,_tmpMelodyId);
            }
            _result = new MelodyFile(_tmpMelodyFileId,_tmpUrl,_tmpMelody);
          } else {
            _result = null;
          }
          if (_result == null) {
            // No match makes the `Single` fail with `EmptyResultSetException`, whose message
            // includes the SQL text. Subscribers must handle this error case, whereas
            // `getByIdSync` returns null for the same input.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Same deferred release as in `getAll`, tied to garbage collection of the callable.
        _statement.release();
      }
    });
  }

  @Override
  public MelodyFile getByIdSync(final long id) {
    // Same query as `getById` but run at once on the calling thread, so it blocks while SQLite
    // works.
    final String _sql = "SELECT * FROM melodyfile WHERE melodyFileId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Checked after binding and before querying; if it throws, the finally block below is never
    // reached, so the acquired query is not released on that path.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMelodyFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "melodyFileId");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfAlbumCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "albumCaption");
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
      final int _cursorIndexOfAlbumTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "albumTitle");
      final int _cursorIndexOfAlbumYear = CursorUtil.getColumnIndexOrThrow(_cursor, "albumYear");
      final int _cursorIndexOfArtistCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "artistCaption");
      final int _cursorIndexOfArtistId = CursorUtil.getColumnIndexOrThrow(_cursor, "artistId");
      final int _cursorIndexOfArtistTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "artistTitle");
      final int _cursorIndexOfDemoMp3Path = CursorUtil.getColumnIndexOrThrow(_cursor, "demoMp3Path");
      final int _cursorIndexOfIdFromPlatform1 = CursorUtil.getColumnIndexOrThrow(_cursor, "idFromPlatform1");
      final int _cursorIndexOfMelodyMarketplaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "melodyMarketplaceId");
      final int _cursorIndexOfMp3Path = CursorUtil.getColumnIndexOrThrow(_cursor, "mp3Path");
      final int _cursorIndexOfPictureNotFoundUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureNotFoundUrl");
      final int _cursorIndexOfPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureUrl");
      final int _cursorIndexOfRbtCode = CursorUtil.getColumnIndexOrThrow(_cursor, "rbtCode");
      final int _cursorIndexOfRbtPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "rbtPrice");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContainText = CursorUtil.getColumnIndexOrThrow(_cursor, "containText");
      final int _cursorIndexOfIsPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremium");
      final int _cursorIndexOfMelodyLyricsId = CursorUtil.getColumnIndexOrThrow(_cursor, "melodyLyricsId");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
      final int _cursorIndexOfMelodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "melodyId");
      final MelodyFile _result;
      // A missing row leaves `_result` null instead of raising an error.
      if(_cursor.moveToFirst()) {
        final long _tmpMelodyFileId;
        _tmpMelodyFileId = _cursor.getLong(_cursorIndexOfMelodyFileId);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final Melody _tmpMelody;
        if (_cursor.isNull(_cursorIndexOfAlbumCaption) && _cursor.isNull(_cursorIndexOfAlbumId) && _cursor.isNull(_cursorIndexOfAlbumTitle) && _cursor.isNull(_cursorIndexOfAlbumYear) && _cursor.isNull(_cursorIndexOfArtistCaption) && _cursor.isNull(_cursorIndexOfArtistId) && _cursor.isNull(_cursorIndexOfArtistTitle) && _cursor.isNull(_cursorIndexOfDemoMp3Path) && _cursor.isNull(_cursorIndexOfIdFromPlatform1) && _cursor.isNull(_cursorIndexOfMelodyMarketplaceId) && _cursor.isNull(_cursorIndexOfMp3Path) && _cursor.isNull(_cursorIndexOfPictureNotFoundUrl) && _cursor.isNull(_cursorIndexOfPictureUrl) && _cursor.isNull(_cursorIndexOfRbtCode) && _cursor.isNull(_cursorIndexOfRbtPrice) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfContainText) && _cursor.isNull(_cursorIndexOfIsPremium) && _cursor.isNull(_cursorIndexOfMelodyLyricsId) && _cursor.isNull(_cursorIndexOfIsDownloaded) && _cursor.isNull(_cursorIndexOfMelodyId)) {
          _tmpMelody = null;
        } else {
          final String _tmpAlbumCaption;
          _tmpAlbumCaption = _cursor.getString(_cursorIndexOfAlbumCaption);
          final long _tmpAlbumId;
          _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
          final String _tmpAlbumTitle;
          _tmpAlbumTitle = _cursor.getString(_cursorIndexOfAlbumTitle);
          final long _tmpAlbumYear;
          _tmpAlbumYear = _cursor.getLong(_cursorIndexOfAlbumYear);
          final String _tmpArtistCaption;
          _tmpArtistCaption = _cursor.getString(_cursorIndexOfArtistCaption);
          final long _tmpArtistId;
          _tmpArtistId = _cursor.getLong(_cursorIndexOfArtistId);
          final String _tmpArtistTitle;
          _tmpArtistTitle = _cursor.getString(_cursorIndexOfArtistTitle);
          final String _tmpDemoMp3Path;
          _tmpDemoMp3Path = _cursor.getString(_cursorIndexOfDemoMp3Path);
          final String _tmpIdFromPlatform1;
          _tmpIdFromPlatform1 = _cursor.getString(_cursorIndexOfIdFromPlatform1);
          final long _tmpMelodyMarketplaceId;
          _tmpMelodyMarketplaceId = _cursor.getLong(_cursorIndexOfMelodyMarketplaceId);
          final String _tmpMp3Path;
          _tmpMp3Path = _cursor.getString(_cursorIndexOfMp3Path);
          final String _tmpPictureNotFoundUrl;
          _tmpPictureNotFoundUrl = _cursor.getString(_cursorIndexOfPictureNotFoundUrl);
          final String _tmpPictureUrl;
          _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
          final String _tmpRbtCode;
          _tmpRbtCode = _cursor.getString(_cursorIndexOfRbtCode);
          final String _tmpRbtPrice;
          _tmpRbtPrice = _cursor.getString(_cursorIndexOfRbtPrice);
          final String _tmpTitle;
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          final boolean _tmpContainText;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfContainText);
          _tmpContainText = _tmp != 0;
          final boolean _tmpIsPremium;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsPremium);
          _tmpIsPremium = _tmp_1 != 0;
          final String _tmpMelodyLyricsId;
          _tmpMelodyLyricsId = _cursor.getString(_cursorIndexOfMelodyLyricsId);
          final boolean _tmpIsDownloaded;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsDownloaded);
          _tmpIsDownloaded = _tmp_2 != 0;
          final long _tmpMelodyId;
          _tmpMelodyId = _cursor.getLong(_cursorIndexOfMelodyId);
          _tmpMelody = new Melody(_tmpAlbumCaption,_tmpAlbumId,_tmpAlbumTitle,_tmpAlbumYear,_tmpArtistCaption,_tmpArtistId,_tmpArtistTitle,_tmpDemoMp3Path,_tmpIdFromPlatform1,_tmpMelodyMarketplaceId,_tmpMp3Path,_tmpPictureNotFoundUrl,_tmpPictureUrl,_tmpRbtCode,_tmpRbtPrice,_tmpTitle,_tmpContainText,_tmpIsPremium,_tmpMelodyLyricsId,_tmpIsDownloaded,_tmpMelodyId);
        }
        _result = new MelodyFile(_tmpMelodyFileId,_tmpUrl,_tmpMelody);
      } else {
        _result = null;
      }
      // Returns null when no row has the id, so callers must check for null before use.
      return _result;
    } finally {
      _cursor.close();
      // Unlike the Rx readers, the query object is released right after the cursor closes, because
      // nothing can run it again.
      _statement.release();
    }
  }
}
