// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** Application helpers. */
public final class AppUtils {
  private AppUtils() { }

  public static SharedPreferences getPreferences(final Context context) {
    return context.getSharedPreferences("enroscar_app", Context.MODE_PRIVATE);
  }

  /** CREATE TABLE with idCol as INTEGER PRIMARY KEY; other columns take their type from types, TEXT if absent. */
  public static String createTableSQL(final String table, final String idCol, final String[] cols, final Map<String, String> types) {
    final StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (").append(idCol).append(" INTEGER PRIMARY KEY");
    for (final String col : cols) {
      if (col.equals(idCol)) { continue; }
      final String type = types != null ? types.get(col) : null;
      sql.append(", ").append(col).append(' ').append(type != null ? type : "TEXT");
    }
    return sql.append(')').toString();
  }
}
