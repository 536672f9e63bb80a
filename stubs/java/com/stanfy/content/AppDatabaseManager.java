// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/** Application database helper. */
public class AppDatabaseManager extends SQLiteOpenHelper {
  /** Database file name. */
  static final String DB_NAME = "enroscar_app.db";

  public AppDatabaseManager(final Context context, final CursorFactory factory, final int version) {
    super(context, DB_NAME, factory, version);
  }

  @Override
  public void onCreate(final SQLiteDatabase db) { /* no framework tables */ }

  @Override
  public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) { /* no framework tables */ }
}
