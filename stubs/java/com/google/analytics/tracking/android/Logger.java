// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android): not served by any registry; only the members MusicClub calls.
package com.google.analytics.tracking.android;

public interface Logger {

    enum LogLevel {
        VERBOSE, INFO, WARNING, ERROR
    }

    void setLogLevel(LogLevel logLevel);
}
