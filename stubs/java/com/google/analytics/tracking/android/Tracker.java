// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android): not served by any registry; only the members MusicClub calls.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in: keeps the values set on it and sends no hits.
 */
public class Tracker {

    private final Map<String, String> mParams = new HashMap<String, String>();

    Tracker(String trackingId) {
        mParams.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        mParams.put(key, value);
    }

    public void send(Map<String, String> params) {
        // no analytics service here: the hit is dropped
    }
}
