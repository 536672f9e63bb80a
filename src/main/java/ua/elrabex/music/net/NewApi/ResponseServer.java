/*
 * Server status codes, read either by Gson through the serialized names or by string matching in
 * getResponse.
 */
package ua.elrabex.music.net.NewApi;

import com.google.gson.annotations.SerializedName;

public enum ResponseServer {
	/**
	 * The first five names include literal quote characters, so Gson matches them only when the
	 * JSON string value itself contains those quotes.
	 */
	@SerializedName("\"INTERNAL_SERVER_ERROR\"")
	INTERNAL_SERVER_ERROR,
	@SerializedName("\"SUCCESS\"")
	SUCCESS,
	@SerializedName("\"INVALID_PARAMS\"")
	INVALID_PARAMS,
	@SerializedName("\"MELODY_ALREADY_EXIST\"")
	MELODY_ALREADY_EXIST,
	@SerializedName("\"MELODY_LIMIT_EXCEEDED\"")
	MELODY_LIMIT_EXCEEDED,
	/**
	 * From here on the names are bare and match unquoted values.
	 */
	@SerializedName("SDC_INVALID_PARAMS_ERROR")
	SDC_INVALID_PARAMS_ERROR,
	@SerializedName("SDC_INTERNAL_ERROR")
	SDC_INTERNAL_ERROR,
	@SerializedName("USER_NOT_FOUND")
	USER_NOT_FOUND,
	@SerializedName("USER_NOT_SUBSCRIBED")
	USER_NOT_SUBSCRIBED,
	@SerializedName("USER_ALREADY_SUBSCRIBED_MUZCLUB2")
	USER_ALREADY_SUBSCRIBED_MUZCLUB2,
	@SerializedName("USER_NOT_BLOCKED")
	USER_NOT_BLOCKED;
	
	/**
	 * Compares case-insensitively against the quoted forms of six constants, and any other text
	 * falls back to INTERNAL_SERVER_ERROR. For example, "success" with its quotes gives SUCCESS,
	 * while success without quotes gives INTERNAL_SERVER_ERROR. A null argument throws
	 * NullPointerException.
	 */
	public static ResponseServer getResponse(String response) {
		if (response.equalsIgnoreCase("\"INTERNAL_SERVER_ERROR\""))
			return INTERNAL_SERVER_ERROR;
		else if (response.equalsIgnoreCase("\"SUCCESS\""))
			return SUCCESS;
		else if (response.equalsIgnoreCase("\"INVALID_PARAMS\""))
			return INVALID_PARAMS;
		else if (response.equalsIgnoreCase("\"MELODY_ALREADY_EXIST\""))
			return MELODY_ALREADY_EXIST;
		else if (response.equalsIgnoreCase("\"MELODY_LIMIT_EXCEEDED\""))
			return MELODY_LIMIT_EXCEEDED;
		else if (response.equalsIgnoreCase("\"USER_ALREADY_SUBSCRIBED_MUZCLUB2\""))
			return USER_ALREADY_SUBSCRIBED_MUZCLUB2;
		else 
		    return INTERNAL_SERVER_ERROR;
	}

}
