/*
 * Gson model pairing a favorited content id with its FavoriteType, read from contentId and
 * contentType.
 */
package ua.elrabex.music.net;

import com.google.gson.annotations.SerializedName;

public class SubscriberFavorite {
    @SerializedName("contentId")
    public int mContentId;

    @SerializedName("contentType")
    public FavoriteType mType;
}
