/*
 * Holds the objects array as bare strings rather than nested records.
 */
package ua.elrabex.music.net.json;

public class TrackDownloadListJson {
    public String[] objects;
}
