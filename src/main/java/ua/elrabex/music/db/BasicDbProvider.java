/*
 * Base for database providers that borrow the shared ORMLite DbHelper. Calls to obtainDbHelper and
 * releaseDbHelper must come in pairs, because OpenHelperManager counts each get against a release.
 */
package ua.elrabex.music.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

public abstract class BasicDbProvider {
    private Context mContext;
    protected DbHelper mDbHelper;

    public BasicDbProvider(Context context) {
        mContext = context;
    }

    protected void obtainDbHelper() {
        if (mDbHelper == null) {
            mDbHelper = OpenHelperManager.getHelper(mContext, DbHelper.class);
        }
    }

    protected void releaseDbHelper() {
        if (mDbHelper != null) {
            OpenHelperManager.releaseHelper();
            mDbHelper = null;
        }
    }
}
