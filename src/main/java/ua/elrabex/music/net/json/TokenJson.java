/*
 * Wraps an array of auth entries, each holding one access_token string.
 */
package ua.elrabex.music.net.json;

public class TokenJson
{
	public AuthJson[] objects;

	public static class AuthJson
	{
		public String access_token;
	}
}
