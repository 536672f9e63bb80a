/*
 * Gson target for an artist summary; each annotation maps a JSON key onto the public field below
 * it.
 */
package ua.elrabex.music.player;

import com.google.gson.annotations.SerializedName;

public class ArtistsInfo {
    @SerializedName("bannerPath")
    public String mBannerPath;
    @SerializedName("artist")
    public ArtistNew mArtist;
    @SerializedName("likesCount")
    public int mLikeCount;
    @SerializedName("melodiesCount")
    public int mMelodiesCount;
}
