/*
 * Plain error record holding a numeric code plus type and description strings.
 */
package ua.elrabex.music.net.json;

public class ErrorJson {
	public int code;

	public String type;
	public String description;


}
