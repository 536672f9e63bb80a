/*
 * Gson model of a playlist with a nullable numeric id and a name.
 */
package ua.elrabex.music.net;

import com.google.gson.annotations.SerializedName;

public class PlaylistNew {
    @SerializedName("id")
    public Integer id;
    @SerializedName("name")
    public String name;
}
