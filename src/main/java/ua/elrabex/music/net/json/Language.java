/*
 * Language record, in which the JSON key id is bound to the field ID.
 */
package ua.elrabex.music.net.json;

import com.google.gson.annotations.SerializedName;

public class Language {
	@SerializedName("id")
	public int ID;
	
	@SerializedName("name")
	public String name;

}
