// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android): not served by any registry; only the members MusicClub calls.
package com.google.analytics.tracking.android;

import android.content.Context;

/**
 * Plain stand-in: hands out trackers that send nothing.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private final Logger mLogger = new Logger() {
        @Override
        public void setLogLevel(LogLevel logLevel) {
            // nothing is logged
        }
    };

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker getTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void setDryRun(boolean dryRun) {
        // nothing is sent either way
    }

    public Logger getLogger() {
        return mLogger;
    }
}
