/*
 * One download record, holding the content id and the date it was added, kept as a string.
 */
package ua.elrabex.music.net.json;

import com.google.gson.annotations.SerializedName;

public class DownloadHistory {
	@SerializedName("contentId")
	public int contentId;
	
	@SerializedName("dateAdded")
	public String dateAdded;

}
