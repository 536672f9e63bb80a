// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android): not served by any registry; only the members MusicClub calls.
package com.google.analytics.tracking.android;

/**
 * Hit parameter names.
 */
public class Fields {
    public static final String SCREEN_NAME = "&cd";
    public static final String HIT_TYPE = "&t";
    public static final String EVENT_CATEGORY = "&ec";
    public static final String EVENT_ACTION = "&ea";
    public static final String EVENT_LABEL = "&el";
    public static final String EVENT_VALUE = "&ev";
}
