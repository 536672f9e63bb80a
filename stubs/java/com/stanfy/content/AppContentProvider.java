// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/** Content provider base: a URI matcher and a lazily opened database. */
public abstract class AppContentProvider extends ContentProvider {
  private UriMatcher uriMatcher;
  private AppDatabaseManager appDatabaseManager;

  @Override
  public boolean onCreate() {
    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    onUriMatcherCreate(uriMatcher);
    return true;
  }

  protected abstract AppDatabaseManager createAppDatabaseManager();

  protected void onUriMatcherCreate(final UriMatcher uriMatcher) { }

  /** The images cache is not part of this stand-in: nothing is registered. */
  protected void configureCacheDAO(final String authority, final UriMatcher uriMatcher) { }

  protected int match(final Uri uri) { return uriMatcher.match(uri); }

  protected synchronized AppDatabaseManager getAppDatabaseManager() {
    if (appDatabaseManager == null) { appDatabaseManager = createAppDatabaseManager(); }
    return appDatabaseManager;
  }

  @Override
  public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
    return null;
  }

  @Override
  public Uri insert(final Uri uri, final ContentValues values) { return null; }

  @Override
  public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) { return 0; }

  @Override
  public int delete(final Uri uri, final String selection, final String[] selectionArgs) { return 0; }

  @Override
  public String getType(final Uri uri) { return null; }
}
