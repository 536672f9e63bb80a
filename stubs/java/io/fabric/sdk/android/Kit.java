// Stand-in for Fabric (io.fabric.sdk.android): not served by any registry; only the members MusicClub calls.
package io.fabric.sdk.android;

/**
 * A component started through Fabric.with.
 */
public abstract class Kit {
}
