// Stand-in for Fabric (io.fabric.sdk.android): not served by any registry; only the members MusicClub calls.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Plain stand-in: starts no kit.
 */
public class Fabric {

    private static Fabric sInstance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric();
        }
        return sInstance;
    }
}
