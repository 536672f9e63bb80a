/*
 * List of track source entries, each with a single source string.
 */
package ua.elrabex.music.net.json;

public class TrackSourceListJson {
    public TrackSourceJson[] objects;

    public static class TrackSourceJson {
        public String source;
    }
}
