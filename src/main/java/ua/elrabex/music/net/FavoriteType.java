/*
 * Kinds of favorites. Gson maps each constant to and from the same uppercase name, which toString
 * also returns.
 */
package ua.elrabex.music.net;

import com.google.gson.annotations.SerializedName;

public enum FavoriteType {
	@SerializedName("ALBUM")
	ALBUM("ALBUM"),
	@SerializedName("ARTIST")
	ARTIST("ARTIST"),
	@SerializedName("RADIO")
	RADIO("RADIO"),
	@SerializedName("COLLECTION")
	COLLECTION("COLLECTION");

	private String mString;

	FavoriteType(String s) {
		mString = s;
	}

	@Override
	public String toString() {
		return mString;
	}
}
