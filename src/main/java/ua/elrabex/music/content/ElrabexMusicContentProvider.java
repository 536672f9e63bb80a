package ua.elrabex.music.content;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.stanfy.content.AppContentProvider;
import com.stanfy.content.AppDatabaseManager;

import ua.elrabex.music.app.model.Song;

public class ElrabexMusicContentProvider extends AppContentProvider {

  /** Tracks table URI. */
  public static final Uri URI_TRACKS = Uri.parse("content://ua.elrabex.music/tracks");
  
  /* URI codes. */
  /** tracks. */
  private static final int CODE_TRACK = 101;
  
  // ===================================================================================================================
  // Constants
  // ===================================================================================================================

  /** tracks path. */
  private static final String PATH_TRACKS = Song.Contract.TABLE_NAME;
  
  // ===================================================================================================================
  // Implementation
  // ===================================================================================================================

  @Override
  protected AppDatabaseManager createAppDatabaseManager() {
    return new DBManager(getContext());
  }

  @Override
  protected void onUriMatcherCreate(final UriMatcher uriMatcher) {
    configureCacheDAO("ua.elrabex.music", uriMatcher);
    
    uriMatcher.addURI("ua.elrabex.music", PATH_TRACKS, CODE_TRACK);
  }
  
  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    
    
    Cursor c;
    switch(match(uri)) {
      case CODE_TRACK: {
        final SQLiteDatabase db = getAppDatabaseManager().getReadableDatabase();
        // No grouping or having is applied. A null projection returns every column of the table.
        c = db.query(Song.Contract.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
        break;
      }
      default: {
        c = super.query(uri, projection, selection, selectionArgs, sortOrder);
      }
    }
    
    return c;
  }
  
  @Override
  public Uri insert(Uri uri, ContentValues values) {
    final Uri result;
    switch(match(uri)) {
      case CODE_TRACK: {
        final SQLiteDatabase db = getAppDatabaseManager().getWritableDatabase();
        long id = db.replace(Song.Contract.TABLE_NAME, null, values);
        result = ContentUris.withAppendedId(uri, id);
        break;
      }
      default: {
        result = super.insert(uri, values);
      }
    }
    
    return result;
  }
  
}
