/*
 * One favorite entry, with its content type read from contentType as a FavoriteType and its
 * content id held as a long.
 */
package ua.elrabex.music.net.json;

import com.google.gson.annotations.SerializedName;

import ua.elrabex.music.net.FavoriteType;

public class SubscrierFavorite
{
	@SerializedName("contentType")
	public FavoriteType type;
	
	@SerializedName("contentId")
	public long contentId;
	
	
}
