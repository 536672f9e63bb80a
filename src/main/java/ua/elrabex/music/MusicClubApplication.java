/*
 * Creates the app-wide singletons once per process in onCreate and hands them out through getters,
 * so other code reaches the managers through the Application object. Crash reporting starts first,
 * then the exception catcher is built before the other managers, then the player service is
 * started. The static application Context and the Google Analytics objects are set last, so their
 * static getters return null until onCreate has run.
 */
package ua.elrabex.music;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.Tracker;

import io.fabric.sdk.android.Fabric;

import ua.elrabex.music.exception.ExceptionCatcher;
import ua.elrabex.music.player.PlayerService;
import ua.elrabex.music.push.PushNotifManager;
import ua.elrabex.music.session.SessionManager;
import ua.elrabex.music.track.TrackManager;
import ua.elrabex.music.user.UserManager;

/**
 * Subclass of android.app.Application. Must be declared as the application class in AndroidManifest.xml.
 * Stores the app-wide managers and the Google Analytics tracker.
 */
public class MusicClubApplication extends Application {
    /**
     * Analytics logs at verbose level, and because dry run is off, hits are really sent to Google
     * Analytics.
     */
    private static final Logger.LogLevel GA_LOG_VERBOSITY = Logger.LogLevel.VERBOSE;
    private static final boolean GA_IS_DRY_RUN = false;

    private ExceptionCatcher mExceptionCatcher;
    private SessionManager mSessionManager;
    private UserManager mUserManager;
    private PushNotifManager mPushNotifManager;
    private TrackManager mDownloadManager;
    private static Context context;
    private static GoogleAnalytics mGa;
    private static Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();

        // Running this first means a crash thrown by any of the constructors below can already be
        // reported by Crashlytics.
        Fabric.with(this, new Crashlytics());
        // The catcher must exist before the managers, because any manager built on BasicManager
        // reads it in its constructor through getExceptionCatcher.
        mExceptionCatcher = new ExceptionCatcher(getApplicationContext());
        mSessionManager = new SessionManager(getApplicationContext());
        mUserManager = new UserManager(getApplicationContext());
        mPushNotifManager = new PushNotifManager(getApplicationContext());
        mDownloadManager = new TrackManager(getApplicationContext());
        Intent intent = new Intent(getApplicationContext(), PlayerService.class);
        startService(intent);
        // This is set after the managers, so getContext() still returns null while their
        // constructors run.
        context = getApplicationContext();
        initializeGa();
    }

    private void initializeGa() {
        mGa = GoogleAnalytics.getInstance(this);
        mTracker = mGa.getTracker(getString(R.string.ga_trackingId));
        mGa.setDryRun(GA_IS_DRY_RUN);
        mGa.getLogger().setLogLevel(GA_LOG_VERBOSITY);
    }

    public ExceptionCatcher getExceptionCatcher() {
        return mExceptionCatcher;
    }

    public SessionManager getSessionManager() {
        return mSessionManager;
    }

    public UserManager getUserManager() {
        return mUserManager;
    }

    public PushNotifManager getPushNotifManager() {
        return mPushNotifManager;
    }

    public TrackManager getDownloadManager() {
        return mDownloadManager;
    }

    public static Context getContext() {
        return context;
    }

    public static Tracker getGaTracker() {
        return mTracker;
    }

    public static GoogleAnalytics getGaInstance() {
        return mGa;
    }
}
