/*
 * Persists MelodyFile records in one SQLite table through Room, flattening each record's nested
 * Melody into twenty-one extra columns beside melodyFileId and url. Writes go through Room's
 * insertion, deletion and update adapters or through two reusable delete statements. Each write
 * runs in its own transaction on the shared RoomDatabase, so a failing statement is rolled back.
 * Reads run SELECT queries and rebuild MelodyFile objects column by column, giving a null Melody
 * when all of its columns are NULL. getAll and getById defer their query until the returned RxJava
 * Single is subscribed, while getByIdSync queries at once on the calling thread.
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
 * Implements MelodyFileDao over the RoomDatabase passed to the constructor. Between calls it keeps
 * only the adapters and reusable statements held in the fields below; every row is read fresh from
 * the table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MelodyFileDao_DownloadingMelodiesDB_Impl implements MelodyFileDao {
  // The database used for every query and transaction. Its beginTransaction and endTransaction
  // calls are what make each write method atomic.
  private final RoomDatabase __db;

  // Binds one MelodyFile into the 23-parameter INSERT. It is built once and reused by every insert
  // call.
  private final EntityInsertionAdapter<MelodyFile> __insertionAdapterOfMelodyFile;

  // Deletes by melodyFileId alone; every other field of the object passed in is ignored.
  private final EntityDeletionOrUpdateAdapter<MelodyFile> __deletionAdapterOfMelodyFile;

  // Rewrites all 23 columns of the row whose melodyFileId equals the object's own.
  private final EntityDeletionOrUpdateAdapter<MelodyFile> __updateAdapterOfMelodyFile;

  // A reusable DELETE with one placeholder, acquired and released around each deleteById call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // A reusable DELETE with no placeholder that removes every row; deleteAll uses it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only builds the adapter and statement holders; no SQL runs here, and the statements are
  // compiled later when they are first used.
  public MelodyFileDao_DownloadingMelodiesDB_Impl(RoomDatabase __db) {
    this.__db = __db;
    // createQuery supplies the SQL text, and bind fills its placeholders from a single MelodyFile
    // each time insert is called.
    this.__insertionAdapterOfMelodyFile = new EntityInsertionAdapter<MelodyFile>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE leaves a row with an existing melodyFileId as it is. Inserting id 7
        // twice keeps the first data and silently drops the second, so changing a stored row needs
        // update instead. The column order here fixes the parameter indexes used in bind.
        return "INSERT OR IGNORE INTO `MelodyFile` (`melodyFileId`,`url`,`albumCaption`,`albumId`,`albumTitle`,`albumYear`,`artistCaption`,`artistId`,`artistTitle`,`demoMp3Path`,`idFromPlatform1`,`melodyMarketplaceId`,`mp3Path`,`pictureNotFoundUrl`,`pictureUrl`,`rbtCode`,`rbtPrice`,`title`,`containText`,`isPremium`,`melodyLyricsId`,`isDownloaded`,`melodyId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MelodyFile value) {
        // Indexes 1 to 23 must follow the column list above exactly. Adding a column means
        // shifting every later index, both here and in the update adapter.
        stmt.bindLong(1, value.getMelodyFileId());
        // Nullable strings go through bindNull because SQLite's bindString does not accept null. A
        // null url is stored as NULL and read back as null.
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        // The nested Melody is flattened into columns 3 to 23. It is fetched once so that every
        // bind below reads from the same object.
        final Melody _tmpMelody = value.getMelody();
        if (_tmpMelody != null) {
          if (_tmpMelody.getAlbumCaption() == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, _tmpMelody.getAlbumCaption());
          }
          // Numeric fields are bound without a null branch, so a present Melody always writes a
          // number in this column, even when all of its strings are null.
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
          // SQLite has no boolean type, so flags are stored as 1 or 0. The readers treat any
          // non-zero value as true.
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
          // melodyId is column 23, the last one in the column list.
          stmt.bindLong(23, _tmpMelody.getMelodyId());
        } else {
          // With no Melody, all 21 of its columns become NULL. The readers turn a row with NULL in
          // every one of those columns back into a null Melody, so the absence survives a round
          // trip.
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
        // Matches on the key only. If no row has that id, the delete affects nothing and raises no
        // error.
        return "DELETE FROM `MelodyFile` WHERE `melodyFileId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MelodyFile value) {
        // Binds melodyFileId to the only placeholder.
        stmt.bindLong(1, value.getMelodyFileId());
      }
    };
    this.__updateAdapterOfMelodyFile = new EntityDeletionOrUpdateAdapter<MelodyFile>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops the statement on a constraint conflict and undoes its changes.
        // There are 24 placeholders: the 23 SET values plus the WHERE key.
        return "UPDATE OR ABORT `MelodyFile` SET `melodyFileId` = ?,`url` = ?,`albumCaption` = ?,`albumId` = ?,`albumTitle` = ?,`albumYear` = ?,`artistCaption` = ?,`artistId` = ?,`artistTitle` = ?,`demoMp3Path` = ?,`idFromPlatform1` = ?,`melodyMarketplaceId` = ?,`mp3Path` = ?,`pictureNotFoundUrl` = ?,`pictureUrl` = ?,`rbtCode` = ?,`rbtPrice` = ?,`title` = ?,`containText` = ?,`isPremium` = ?,`melodyLyricsId` = ?,`isDownloaded` = ?,`melodyId` = ? WHERE `melodyFileId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MelodyFile value) {
        // The key is set to its own value, so the row keeps its id. For melodyFileId 7 this runs
        // SET melodyFileId = 7 … WHERE melodyFileId = 7.
        stmt.bindLong(1, value.getMelodyFileId());
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        // Uses the same flattening and indexes as the insert adapter. The two bind methods must
        // change together, or inserted and updated rows would store fields in different columns.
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
          // A null Melody clears all 21 Melody columns of the existing row; it does not leave
          // their old values in place.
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
        // Index 24 is the WHERE parameter. An id with no matching row makes the update change
        // nothing, with no exception.
        stmt.bindLong(24, value.getMelodyFileId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Lowercase melodyfile names the same table as the quoted MelodyFile in the adapters,
        // because SQLite matches table names without regard to case.
        final String _query = "DELETE FROM melodyfile WHERE melodyFileId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row of the table is removed.
        final String _query = "DELETE FROM melodyfile";
        return _query;
      }
    };
  }

  // Runs the insert in its own transaction. If the adapter throws, setTransactionSuccessful is
  // skipped and endTransaction rolls the insert back. A duplicate key is ignored, not reported.
  @Override
  public void insert(final MelodyFile melodyFile) {
    // Room throws here if the current thread is inside one of its suspending transactions, which
    // this blocking path does not join.
    __db.assertNotSuspendingTransaction();
    // If the caller already holds a transaction, this one nests inside it, and the insert is
    // committed only when the outer transaction commits.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMelodyFile.insert(melodyFile);
      // Marking success must be the last step in the try block. endTransaction in finally commits
      // only if this line was reached.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row with the object's melodyFileId in one transaction. Finding no matching row is
  // not an error.
  @Override
  public void delete(final MelodyFile melodyFile) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMelodyFile.handle(melodyFile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the matching row in one transaction. An abort caused by a constraint conflict
  // propagates as an exception after endTransaction rolls back.
  @Override
  public void update(final MelodyFile melodyFile) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMelodyFile.handle(melodyFile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes by key without needing a MelodyFile object. The shared statement is acquired before
  // the transaction and released in finally, so it is handed back even when the delete throws.
  @Override
  public void deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, and the matching release in finally returns
    // it for later calls.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction opens; as in all SQLite bindings, the placeholder
    // index starts at 1.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so deleting a missing id looks the same to the caller
      // as deleting an existing one.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  // Empties the table in one transaction using the shared statement. On an empty table it changes
  // nothing and does not fail.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs before release, on success and on failure alike.
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns a Single that runs the query on subscription, not when getAll is called. Each
  // subscription queries again, so a later subscriber sees current rows. An empty table yields an
  // empty list, not an error.
  @Override
  public Single<List<MelodyFile>> getAll() {
    final String _sql = "SELECT * FROM melodyfile";
    // The query object is acquired now and shared by every subscription to the returned Single. It
    // is released only in finalize below, when the Callable is garbage-collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<MelodyFile>>() {
      @Override
      public List<MelodyFile> call() throws Exception {
        // Runs on the thread the Single is subscribed on. The cursor is closed in finally once the
        // list is built or a lookup fails.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query. getColumnIndexOrThrow throws if
          // the result lacks a column, which would surface if these names and the table drift
          // apart.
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
          // The list is sized to the row count, so adding rows never grows the backing array.
          final List<MelodyFile> _result = new ArrayList<MelodyFile>(_cursor.getCount());
          // Rows are added in cursor order; with no ORDER BY, that is whatever order SQLite
          // returns.
          while (_cursor.moveToNext()) {
            final MelodyFile _item;
            final long _tmpMelodyFileId;
            // The key is read with getLong without a null check; SQLite converts a NULL to 0 when
            // it is read as an integer.
            _tmpMelodyFileId = _cursor.getLong(_cursorIndexOfMelodyFileId);
            final String _tmpUrl;
            // url is nullable, so it is checked before reading, unlike the key.
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final Melody _tmpMelody;
            // The Melody is rebuilt unless every one of its 21 columns is NULL. A Melody with only
            // its title set still wrote numbers for albumId and the flags, so its row is not all
            // NULL and comes back as a Melody. A MelodyFile inserted with a null Melody comes back
            // with null.
            if (!(_cursor.isNull(_cursorIndexOfAlbumCaption) && _cursor.isNull(_cursorIndexOfAlbumId) && _cursor.isNull(_cursorIndexOfAlbumTitle) && _cursor.isNull(_cursorIndexOfAlbumYear) && _cursor.isNull(_cursorIndexOfArtistCaption) && _cursor.isNull(_cursorIndexOfArtistId) && _cursor.isNull(_cursorIndexOfArtistTitle) && _cursor.isNull(_cursorIndexOfDemoMp3Path) && _cursor.isNull(_cursorIndexOfIdFromPlatform1) && _cursor.isNull(_cursorIndexOfMelodyMarketplaceId) && _cursor.isNull(_cursorIndexOfMp3Path) && _cursor.isNull(_cursorIndexOfPictureNotFoundUrl) && _cursor.isNull(_cursorIndexOfPictureUrl) && _cursor.isNull(_cursorIndexOfRbtCode) && _cursor.isNull(_cursorIndexOfRbtPrice) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfContainText) && _cursor.isNull(_cursorIndexOfIsPremium) && _cursor.isNull(_cursorIndexOfMelodyLyricsId) && _cursor.isNull(_cursorIndexOfIsDownloaded) && _cursor.isNull(_cursorIndexOfMelodyId))) {
              final String _tmpAlbumCaption;
              if (_cursor.isNull(_cursorIndexOfAlbumCaption)) {
                _tmpAlbumCaption = null;
              } else {
                _tmpAlbumCaption = _cursor.getString(_cursorIndexOfAlbumCaption);
              }
              final long _tmpAlbumId;
              // Numeric columns are read without an isNull check. In a row where only some Melody
              // columns are NULL, these come back as 0.
              _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
              final String _tmpAlbumTitle;
              if (_cursor.isNull(_cursorIndexOfAlbumTitle)) {
                _tmpAlbumTitle = null;
              } else {
                _tmpAlbumTitle = _cursor.getString(_cursorIndexOfAlbumTitle);
              }
              final long _tmpAlbumYear;
              _tmpAlbumYear = _cursor.getLong(_cursorIndexOfAlbumYear);
              final String _tmpArtistCaption;
              if (_cursor.isNull(_cursorIndexOfArtistCaption)) {
                _tmpArtistCaption = null;
              } else {
                _tmpArtistCaption = _cursor.getString(_cursorIndexOfArtistCaption);
              }
              final long _tmpArtistId;
              _tmpArtistId = _cursor.getLong(_cursorIndexOfArtistId);
              final String _tmpArtistTitle;
              if (_cursor.isNull(_cursorIndexOfArtistTitle)) {
                _tmpArtistTitle = null;
              } else {
                _tmpArtistTitle = _cursor.getString(_cursorIndexOfArtistTitle);
              }
              final String _tmpDemoMp3Path;
              if (_cursor.isNull(_cursorIndexOfDemoMp3Path)) {
                _tmpDemoMp3Path = null;
              } else {
                _tmpDemoMp3Path = _cursor.getString(_cursorIndexOfDemoMp3Path);
              }
              final String _tmpIdFromPlatform1;
              if (_cursor.isNull(_cursorIndexOfIdFromPlatform1)) {
                _tmpIdFromPlatform1 = null;
              } else {
                _tmpIdFromPlatform1 = _cursor.getString(_cursorIndexOfIdFromPlatform1);
              }
              final long _tmpMelodyMarketplaceId;
              _tmpMelodyMarketplaceId = _cursor.getLong(_cursorIndexOfMelodyMarketplaceId);
              final String _tmpMp3Path;
              if (_cursor.isNull(_cursorIndexOfMp3Path)) {
                _tmpMp3Path = null;
              } else {
                _tmpMp3Path = _cursor.getString(_cursorIndexOfMp3Path);
              }
              final String _tmpPictureNotFoundUrl;
              if (_cursor.isNull(_cursorIndexOfPictureNotFoundUrl)) {
                _tmpPictureNotFoundUrl = null;
              } else {
                _tmpPictureNotFoundUrl = _cursor.getString(_cursorIndexOfPictureNotFoundUrl);
              }
              final String _tmpPictureUrl;
              if (_cursor.isNull(_cursorIndexOfPictureUrl)) {
                _tmpPictureUrl = null;
              } else {
                _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
              }
              final String _tmpRbtCode;
              if (_cursor.isNull(_cursorIndexOfRbtCode)) {
                _tmpRbtCode = null;
              } else {
                _tmpRbtCode = _cursor.getString(_cursorIndexOfRbtCode);
              }
              final String _tmpRbtPrice;
              if (_cursor.isNull(_cursorIndexOfRbtPrice)) {
                _tmpRbtPrice = null;
              } else {
                _tmpRbtPrice = _cursor.getString(_cursorIndexOfRbtPrice);
              }
              final String _tmpTitle;
              if (_cursor.isNull(_cursorIndexOfTitle)) {
                _tmpTitle = null;
              } else {
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
              }
              final boolean _tmpContainText;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfContainText);
              // Any non-zero stored value reads as true, which matches the 1 or 0 written by the
              // adapters.
              _tmpContainText = _tmp != 0;
              final boolean _tmpIsPremium;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsPremium);
              _tmpIsPremium = _tmp_1 != 0;
              final String _tmpMelodyLyricsId;
              if (_cursor.isNull(_cursorIndexOfMelodyLyricsId)) {
                _tmpMelodyLyricsId = null;
              } else {
                _tmpMelodyLyricsId = _cursor.getString(_cursorIndexOfMelodyLyricsId);
              }
              final boolean _tmpIsDownloaded;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsDownloaded);
              _tmpIsDownloaded = _tmp_2 != 0;
              final long _tmpMelodyId;
              _tmpMelodyId = _cursor.getLong(_cursorIndexOfMelodyId);
              // The argument order must match the Melody constructor. Swapping two String
              // arguments would still compile but would mix up the data silently.
              _tmpMelody = new Melody(_tmpAlbumCaption,_tmpAlbumId,_tmpAlbumTitle,_tmpAlbumYear,_tmpArtistCaption,_tmpArtistId,_tmpArtistTitle,_tmpDemoMp3Path,_tmpIdFromPlatform1,_tmpMelodyMarketplaceId,_tmpMp3Path,_tmpPictureNotFoundUrl,_tmpPictureUrl,_tmpRbtCode,_tmpRbtPrice,_tmpTitle,_tmpContainText,_tmpIsPremium,_tmpMelodyLyricsId,_tmpIsDownloaded,_tmpMelodyId);
            } else {
              _tmpMelody = null;
            }
            // The key and url come from the row whether or not a Melody was rebuilt.
            _item = new MelodyFile(_tmpMelodyFileId,_tmpUrl,_tmpMelody);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if a column lookup or a constructor throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Gives the shared query object back once the Callable is unreachable, whether or not the
        // Single was ever subscribed.
        _statement.release();
      }
    });
  }

  // Works like getAll but is bound to one key and reads only the first row. When no row matches,
  // the Single fails with EmptyResultSetException instead of emitting a value, because a Single
  // cannot carry null.
  @Override
  public Single<MelodyFile> getById(final long id) {
    final String _sql = "SELECT * FROM melodyfile WHERE melodyFileId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once here, so every subscription to the same Single looks up the same key.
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
          // Only the first row is read; any further rows matching the WHERE clause are ignored.
          if(_cursor.moveToFirst()) {
            final long _tmpMelodyFileId;
            _tmpMelodyFileId = _cursor.getLong(_cursorIndexOfMelodyFileId);
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final Melody _tmpMelody;
            // The same all-NULL test as in getAll decides whether the nested Melody is null.
            if (!(_cursor.isNull(_cursorIndexOfAlbumCaption) && _cursor.isNull(_cursorIndexOfAlbumId) && _cursor.isNull(_cursorIndexOfAlbumTitle) && _cursor.isNull(_cursorIndexOfAlbumYear) && _cursor.isNull(_cursorIndexOfArtistCaption) && _cursor.isNull(_cursorIndexOfArtistId) && _cursor.isNull(_cursorIndexOfArtistTitle) && _cursor.isNull(_cursorIndexOfDemoMp3Path) && _cursor.isNull(_cursorIndexOfIdFromPlatform1) && _cursor.isNull(_cursorIndexOfMelodyMarketplaceId) && _cursor.isNull(_cursorIndexOfMp3Path) && _cursor.isNull(_cursorIndexOfPictureNotFoundUrl) && _cursor.isNull(_cursorIndexOfPictureUrl) && _cursor.isNull(_cursorIndexOfRbtCode) && _cursor.isNull(_cursorIndexOfRbtPrice) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfContainText) && _cursor.isNull(_cursorIndexOfIsPremium) && _cursor.isNull(_cursorIndexOfMelodyLyricsId) && _cursor.isNull(_cursorIndexOfIsDownloaded) && _cursor.isNull(_cursorIndexOfMelodyId))) {
              final String _tmpAlbumCaption;
              if (_cursor.isNull(_cursorIndexOfAlbumCaption)) {
                _tmpAlbumCaption = null;
              } else {
                _tmpAlbumCaption = _cursor.getString(_cursorIndexOfAlbumCaption);
              }
              final long _tmpAlbumId;
              _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
              final String _tmpAlbumTitle;
              if (_cursor.isNull(_cursorIndexOfAlbumTitle)) {
                _tmpAlbumTitle = null;
              } else {
                _tmpAlbumTitle = _cursor.getString(_cursorIndexOfAlbumTitle);
              }
              final long _tmpAlbumYear;
              _tmpAlbumYear = _cursor.getLong(_cursorIndexOfAlbumYear);
              final String _tmpArtistCaption;
              if (_cursor.isNull(_cursorIndexOfArtistCaption)) {
                _tmpArtistCaption = null;
              } else {
                _tmpArtistCaption = _cursor.getString(_cursorIndexOfArtistCaption);
              }
              final long _tmpArtistId;
              _tmpArtistId = _cursor.getLong(_cursorIndexOfArtistId);
              final String _tmpArtistTitle;
              if (_cursor.isNull(_cursorIndexOfArtistTitle)) {
                _tmpArtistTitle = null;
              } else {
                _tmpArtistTitle = _cursor.getString(_cursorIndexOfArtistTitle);
              }
              final String _tmpDemoMp3Path;
              if (_cursor.isNull(_cursorIndexOfDemoMp3Path)) {
                _tmpDemoMp3Path = null;
              } else {
                _tmpDemoMp3Path = _cursor.getString(_cursorIndexOfDemoMp3Path);
              }
              final String _tmpIdFromPlatform1;
              if (_cursor.isNull(_cursorIndexOfIdFromPlatform1)) {
                _tmpIdFromPlatform1 = null;
              } else {
                _tmpIdFromPlatform1 = _cursor.getString(_cursorIndexOfIdFromPlatform1);
              }
              final long _tmpMelodyMarketplaceId;
              _tmpMelodyMarketplaceId = _cursor.getLong(_cursorIndexOfMelodyMarketplaceId);
              final String _tmpMp3Path;
              if (_cursor.isNull(_cursorIndexOfMp3Path)) {
                _tmpMp3Path = null;
              } else {
                _tmpMp3Path = _cursor.getString(_cursorIndexOfMp3Path);
              }
              final String _tmpPictureNotFoundUrl;
              if (_cursor.isNull(_cursorIndexOfPictureNotFoundUrl)) {
                _tmpPictureNotFoundUrl = null;
              } else {
                _tmpPictureNotFoundUrl = _cursor.getString(_cursorIndexOfPictureNotFoundUrl);
              }
              final String _tmpPictureUrl;
              if (_cursor.isNull(_cursorIndexOfPictureUrl)) {
                _tmpPictureUrl = null;
              } else {
                _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
              }
              final String _tmpRbtCode;
              if (_cursor.isNull(_cursorIndexOfRbtCode)) {
                _tmpRbtCode = null;
              } else {
                _tmpRbtCode = _cursor.getString(_cursorIndexOfRbtCode);
              }
              final String _tmpRbtPrice;
              if (_cursor.isNull(_cursorIndexOfRbtPrice)) {
                _tmpRbtPrice = null;
              } else {
                _tmpRbtPrice = _cursor.getString(_cursorIndexOfRbtPrice);
              }
              final String _tmpTitle;
              if (_cursor.isNull(_cursorIndexOfTitle)) {
                _tmpTitle = null;
              } else {
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
              }
              final boolean _tmpContainText;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfContainText);
              _tmpContainText = _tmp != 0;
              final boolean _tmpIsPremium;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsPremium);
              _tmpIsPremium = _tmp_1 != 0;
              final String _tmpMelodyLyricsId;
              if (_cursor.isNull(_cursorIndexOfMelodyLyricsId)) {
                _tmpMelodyLyricsId = null;
              } else {
                _tmpMelodyLyricsId = _cursor.getString(_cursorIndexOfMelodyLyricsId);
              }
              final boolean _tmpIsDownloaded;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsDownloaded);
              _tmpIsDownloaded = _tmp_2 != 0;
              final long _tmpMelodyId;
              _tmpMelodyId = _cursor.getLong(_cursorIndexOfMelodyId);
              _tmpMelody = new Melody(_tmpAlbumCaption,_tmpAlbumId,_tmpAlbumTitle,_tmpAlbumYear,_tmpArtistCaption,_tmpArtistId,_tmpArtistTitle,_tmpDemoMp3Path,_tmpIdFromPlatform1,_tmpMelodyMarketplaceId,_tmpMp3Path,_tmpPictureNotFoundUrl,_tmpPictureUrl,_tmpRbtCode,_tmpRbtPrice,_tmpTitle,_tmpContainText,_tmpIsPremium,_tmpMelodyLyricsId,_tmpIsDownloaded,_tmpMelodyId);
            } else {
              _tmpMelody = null;
            }
            // Built from the first row only; the cursor is not advanced past it.
            _result = new MelodyFile(_tmpMelodyFileId,_tmpUrl,_tmpMelody);
          } else {
            _result = null;
          }
          // An empty cursor leaves _result null. Throwing here makes the Single signal an error,
          // with the SQL text in the message.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Queries on the calling thread and blocks until the row is read. Unlike getById, it returns
  // null when no row matches, so callers must check for null.
  @Override
  public MelodyFile getByIdSync(final long id) {
    final String _sql = "SELECT * FROM melodyfile WHERE melodyFileId = ?";
    // Unlike the Single versions, this query object is released in finally before the method
    // returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The suspending-transaction check runs after binding and before the query executes.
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
      // A missing id leaves _result null, and that null is returned as is rather than thrown.
      if(_cursor.moveToFirst()) {
        final long _tmpMelodyFileId;
        _tmpMelodyFileId = _cursor.getLong(_cursorIndexOfMelodyFileId);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final Melody _tmpMelody;
        // The nested Melody is null only when all 21 of its columns are NULL, the same rule the
        // other readers follow.
        if (!(_cursor.isNull(_cursorIndexOfAlbumCaption) && _cursor.isNull(_cursorIndexOfAlbumId) && _cursor.isNull(_cursorIndexOfAlbumTitle) && _cursor.isNull(_cursorIndexOfAlbumYear) && _cursor.isNull(_cursorIndexOfArtistCaption) && _cursor.isNull(_cursorIndexOfArtistId) && _cursor.isNull(_cursorIndexOfArtistTitle) && _cursor.isNull(_cursorIndexOfDemoMp3Path) && _cursor.isNull(_cursorIndexOfIdFromPlatform1) && _cursor.isNull(_cursorIndexOfMelodyMarketplaceId) && _cursor.isNull(_cursorIndexOfMp3Path) && _cursor.isNull(_cursorIndexOfPictureNotFoundUrl) && _cursor.isNull(_cursorIndexOfPictureUrl) && _cursor.isNull(_cursorIndexOfRbtCode) && _cursor.isNull(_cursorIndexOfRbtPrice) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfContainText) && _cursor.isNull(_cursorIndexOfIsPremium) && _cursor.isNull(_cursorIndexOfMelodyLyricsId) && _cursor.isNull(_cursorIndexOfIsDownloaded) && _cursor.isNull(_cursorIndexOfMelodyId))) {
          final String _tmpAlbumCaption;
          if (_cursor.isNull(_cursorIndexOfAlbumCaption)) {
            _tmpAlbumCaption = null;
          } else {
            _tmpAlbumCaption = _cursor.getString(_cursorIndexOfAlbumCaption);
          }
          final long _tmpAlbumId;
          _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
          final String _tmpAlbumTitle;
          if (_cursor.isNull(_cursorIndexOfAlbumTitle)) {
            _tmpAlbumTitle = null;
          } else {
            _tmpAlbumTitle = _cursor.getString(_cursorIndexOfAlbumTitle);
          }
          final long _tmpAlbumYear;
          _tmpAlbumYear = _cursor.getLong(_cursorIndexOfAlbumYear);
          final String _tmpArtistCaption;
          if (_cursor.isNull(_cursorIndexOfArtistCaption)) {
            _tmpArtistCaption = null;
          } else {
            _tmpArtistCaption = _cursor.getString(_cursorIndexOfArtistCaption);
          }
          final long _tmpArtistId;
          _tmpArtistId = _cursor.getLong(_cursorIndexOfArtistId);
          final String _tmpArtistTitle;
          if (_cursor.isNull(_cursorIndexOfArtistTitle)) {
            _tmpArtistTitle = null;
          } else {
            _tmpArtistTitle = _cursor.getString(_cursorIndexOfArtistTitle);
          }
          final String _tmpDemoMp3Path;
          if (_cursor.isNull(_cursorIndexOfDemoMp3Path)) {
            _tmpDemoMp3Path = null;
          } else {
            _tmpDemoMp3Path = _cursor.getString(_cursorIndexOfDemoMp3Path);
          }
          final String _tmpIdFromPlatform1;
          if (_cursor.isNull(_cursorIndexOfIdFromPlatform1)) {
            _tmpIdFromPlatform1 = null;
          } else {
            _tmpIdFromPlatform1 = _cursor.getString(_cursorIndexOfIdFromPlatform1);
          }
          final long _tmpMelodyMarketplaceId;
          _tmpMelodyMarketplaceId = _cursor.getLong(_cursorIndexOfMelodyMarketplaceId);
          final String _tmpMp3Path;
          if (_cursor.isNull(_cursorIndexOfMp3Path)) {
            _tmpMp3Path = null;
          } else {
            _tmpMp3Path = _cursor.getString(_cursorIndexOfMp3Path);
          }
          final String _tmpPictureNotFoundUrl;
          if (_cursor.isNull(_cursorIndexOfPictureNotFoundUrl)) {
            _tmpPictureNotFoundUrl = null;
          } else {
            _tmpPictureNotFoundUrl = _cursor.getString(_cursorIndexOfPictureNotFoundUrl);
          }
          final String _tmpPictureUrl;
          if (_cursor.isNull(_cursorIndexOfPictureUrl)) {
            _tmpPictureUrl = null;
          } else {
            _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
          }
          final String _tmpRbtCode;
          if (_cursor.isNull(_cursorIndexOfRbtCode)) {
            _tmpRbtCode = null;
          } else {
            _tmpRbtCode = _cursor.getString(_cursorIndexOfRbtCode);
          }
          final String _tmpRbtPrice;
          if (_cursor.isNull(_cursorIndexOfRbtPrice)) {
            _tmpRbtPrice = null;
          } else {
            _tmpRbtPrice = _cursor.getString(_cursorIndexOfRbtPrice);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final boolean _tmpContainText;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfContainText);
          _tmpContainText = _tmp != 0;
          final boolean _tmpIsPremium;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsPremium);
          _tmpIsPremium = _tmp_1 != 0;
          final String _tmpMelodyLyricsId;
          if (_cursor.isNull(_cursorIndexOfMelodyLyricsId)) {
            _tmpMelodyLyricsId = null;
          } else {
            _tmpMelodyLyricsId = _cursor.getString(_cursorIndexOfMelodyLyricsId);
          }
          final boolean _tmpIsDownloaded;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsDownloaded);
          _tmpIsDownloaded = _tmp_2 != 0;
          final long _tmpMelodyId;
          _tmpMelodyId = _cursor.getLong(_cursorIndexOfMelodyId);
          _tmpMelody = new Melody(_tmpAlbumCaption,_tmpAlbumId,_tmpAlbumTitle,_tmpAlbumYear,_tmpArtistCaption,_tmpArtistId,_tmpArtistTitle,_tmpDemoMp3Path,_tmpIdFromPlatform1,_tmpMelodyMarketplaceId,_tmpMp3Path,_tmpPictureNotFoundUrl,_tmpPictureUrl,_tmpRbtCode,_tmpRbtPrice,_tmpTitle,_tmpContainText,_tmpIsPremium,_tmpMelodyLyricsId,_tmpIsDownloaded,_tmpMelodyId);
        } else {
          _tmpMelody = null;
        }
        // The key and url are kept whether or not a Melody was rebuilt.
        _result = new MelodyFile(_tmpMelodyFileId,_tmpUrl,_tmpMelody);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Runs after the cursor is closed, on success or failure, and returns the query object to
      // Room's pool.
      _statement.release();
    }
  }
}
