/*
 * One page of playlists, each with an id, a name, a cover and the id of its owning user.
 */
package ua.elrabex.music.net.json;

import com.google.gson.annotations.SerializedName;

public class PlaylistListJson extends PaggingAwareObjectJson {
    public PlaylistJson[] objects;

    public static class PlaylistJson {
        public int _position;
        public int id;
        public String name;
        public String cover_url;
        /**
         * The JSON key is default, which is a Java keyword, so the field takes another name and
         * the annotation maps the key onto it.
         */
        @SerializedName("default")
        public int is_default;
        public int user_id;
    }
}
