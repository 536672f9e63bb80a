package ua.elrabex.music;

import android.content.Context;

import ua.elrabex.music.exception.ExceptionCatcher;
import ua.elrabex.music.net.McServerApi;
import ua.elrabex.music.net.NewServerAPi;

/**
 * Base class for all Android-related managers. Provides access to:
 *   - Context
 *   - MusicClubApplication instance
 *   - ExceptionCatcher instance (used to log all caught exceptions)
 *   - McServerApi and NewServerAPi instances for server API calls
 *
 * Usage:
 * mExceptionCatcher.caughtException(Thread.currentThread(), e);
 *
 */
public abstract class BasicManager {
    protected Context mContext;
    protected MusicClubApplication mApplication;
    protected ExceptionCatcher mExceptionCatcher;
    protected McServerApi mServerApi;
    protected NewServerAPi mNewServerApi;

    public BasicManager(Context context) {
        mContext = context;
        // The cast requires MusicClubApplication to be the declared application class; any other
        // Application subclass makes every manager constructor throw ClassCastException.
        mApplication = (MusicClubApplication) mContext.getApplicationContext();
        // Read from the application, so a manager built before MusicClubApplication.onCreate
        // assigns the catcher holds null here.
        mExceptionCatcher = mApplication.getExceptionCatcher();
        mServerApi = new McServerApi(mContext);
        mNewServerApi = new NewServerAPi(mContext);
    }
}
