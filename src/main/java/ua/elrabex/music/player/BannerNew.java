/*
 * Gson target for one banner record; each annotation maps a JSON key onto the public field below
 * it.
 */
package ua.elrabex.music.player;

import com.google.gson.annotations.SerializedName;

public class BannerNew {
    @SerializedName("url")
    public String mLink;
    @SerializedName("title")
    public String mTitle;
    @SerializedName("format")
    public String mFormat;
    @SerializedName("idBanner")
    public int id;
}
