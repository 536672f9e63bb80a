// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm): not served by any registry; only the members MusicClub calls.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

/**
 * Plain stand-in: there is no messaging service, so registering fails the way GCM does when its
 * service cannot be reached.
 */
public class GoogleCloudMessaging {

    public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        throw new IOException(ERROR_SERVICE_NOT_AVAILABLE);
    }
}
