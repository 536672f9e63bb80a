// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android): not served by any registry; only the members MusicClub calls.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter map of one hit.
 */
public class MapBuilder {

    private final Map<String, String> mMap = new HashMap<String, String>();

    public static MapBuilder createAppView() {
        return new MapBuilder().set(Fields.HIT_TYPE, "appview");
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder().set(Fields.HIT_TYPE, "event")
                .set(Fields.EVENT_CATEGORY, category)
                .set(Fields.EVENT_ACTION, action)
                .set(Fields.EVENT_LABEL, label)
                .set(Fields.EVENT_VALUE, value == null ? null : Long.toString(value));
    }

    private MapBuilder set(String key, String value) {
        mMap.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(mMap);
    }
}
