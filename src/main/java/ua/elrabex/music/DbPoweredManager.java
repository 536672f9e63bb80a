package ua.elrabex.music;

import android.content.Context;

import ua.elrabex.music.db.BasicDbProvider;

/**
 * Base class for DB-powered managers. Has all features of BasicManager and:
 *   - Instance of DbProvider
 * DbProvider is passed to the DbPoweredManager constructor
 */
public class DbPoweredManager<P extends BasicDbProvider> extends BasicManager {
    protected P mDbProvider;

    public DbPoweredManager(Context context, P dbProvider) {
        super(context);
        // The provider is stored as passed; this class neither obtains nor releases its DB helper.
        mDbProvider = dbProvider;
    }
}
