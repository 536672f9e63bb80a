/*
 * Implements OfflineListenedDAO on a Room database with three operations on the OfflineListened
 * table: insert one row, delete every row and read all rows as an RxJava Single. Writes run
 * synchronously on the caller's thread, each inside its own transaction. The read runs its query
 * only when the Single is subscribed.
 */
package ua.elrabex.music.data.dao;

import android.database.Cursor;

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

import ua.elrabex.music.domain.global.models.OfflineListened;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OfflineListenedDAO_Impl implements OfflineListenedDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OfflineListened> __insertionAdapterOfOfflineListened;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public OfflineListenedDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOfflineListened = new EntityInsertionAdapter<OfflineListened>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a generatedId of 0 into NULL, so an unset id is not written as 0. OR IGNORE
        // skips a row that breaks a table constraint silently instead of throwing.
        return "INSERT OR IGNORE INTO `OfflineListened` (`generatedId`,`mmpId`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineListened value) {
        stmt.bindLong(1, value.getGeneratedId());
        stmt.bindLong(2, value.getMmpId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM offlinelistened";
        return _query;
      }
    };
  }

  @Override
  public void insert(OfflineListened offlineListened) {
    // Fails fast when called inside a suspending transaction. The explicit transaction rolls back
    // the insert if it throws before setTransactionSuccessful.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOfflineListened.insert(offlineListened);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is reused across calls. Releasing it in finally, after the transaction
    // ends, returns it even when the delete throws.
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
  public Single<List<OfflineListened>> getAll() {
    // SQLite table names are case-insensitive, so offlinelistened matches the OfflineListened
    // table.
    final String _sql = "SELECT * FROM offlinelistened";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<OfflineListened>>() {
      @Override
      public List<OfflineListened> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up once before the loop, and a missing column throws instead
          // of being read at a wrong index.
          final int _cursorIndexOfGeneratedId = CursorUtil.getColumnIndexOrThrow(_cursor, "generatedId");
          final int _cursorIndexOfMmpId = CursorUtil.getColumnIndexOrThrow(_cursor, "mmpId");
          final List<OfflineListened> _result = new ArrayList<OfflineListened>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OfflineListened _item;
            final long _tmpMmpId;
            _tmpMmpId = _cursor.getLong(_cursorIndexOfMmpId);
            // mmpId goes through the constructor and generatedId through the setter, so each row
            // is fully restored.
            _item = new OfflineListened(_tmpMmpId);
            final long _tmpGeneratedId;
            _tmpGeneratedId = _cursor.getLong(_cursorIndexOfGeneratedId);
            _item.setGeneratedId(_tmpGeneratedId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query object to its pool once the callable is garbage collected,
        // since the Single may be subscribed more than once.
        _statement.release();
      }
    });
  }
}
