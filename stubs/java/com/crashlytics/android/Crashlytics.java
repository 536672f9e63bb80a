// Stand-in for Crashlytics (com.crashlytics.android): not served by any registry; only the members MusicClub calls.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Plain stand-in: reports nothing.
 */
public class Crashlytics extends Kit {
}
