/*
 * Titled attribute linked to a tag through idTag, carrying its nested Language record.
 */
package ua.elrabex.music.net.json;

import com.google.gson.annotations.SerializedName;

public class LanguageAttribute {
	@SerializedName("id")
	public int id;

	@SerializedName("idTag")
	public int idTag;
	
	@SerializedName("title")
	public String title;
	
	@SerializedName("language")
	public Language language;

}
