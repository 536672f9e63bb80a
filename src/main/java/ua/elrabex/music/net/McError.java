/*
 * Carries an API error (numeric code, type, description and HTTP status) and maps it onto the
 * app's OperationExecutionStatus values. Server codes run in steps of 1000 from 0 to 21000. Errors
 * built from Volley failures all use code -1, which maps to InternetException.
 */
package ua.elrabex.music.net;

import com.android.volley.VolleyError;

import ua.elrabex.music.OperationExecutionStatus;

public class McError {
	private static final int API_EXCEPTION = 0;
	private static final int API_SDC_EXCEPTION = 1000;
	private static final int AUTH_EXCEPTION = 2000;
	private static final int BAD_CLIENT_EXCEPTION = 3000;
	private static final int BAD_HTTP_METHOD_EXCEPTION = 4000;
	private static final int BAD_METHOD_EXCEPTION = 5000;
	private static final int BAD_REQUEST_EXCEPTION = 6000;
	private static final int BAD_RIDER_EXCEPTION = 7000;
	private static final int BAD_SCOPE_EXCEPTION = 8000;
	private static final int CREATE_ENTITY_EXCEPTION = 9000;
	private static final int DELETE_ENTITY_EXCEPTION = 10000;
	private static final int DEVICE_REQUIRED_EXCEPTION = 11000;
	private static final int ENTITY_NOT_FOUND_EXCEPTION = 12000;
	private static final int GENERAL_EXCEPTION = 13000;
	private static final int INTEGRITY_EXCEPTION = 14000;
	private static final int MISSING_PARAMETER_EXCEPTION = 15000;
	private static final int SAVE_ENTITY_EXCEPTION = 16000;
	private static final int SERVICE_DEPRECATED_EXCEPTION = 17000;
	private static final int SPHINX_EXCEPTION = 18000;
	private static final int SUBSCRIPTION_EXCEPTION = 19000;
	private static final int USER_REQUIRED_EXCEPTION = 20000;
	private static final int WRONG_PARAMETER_EXCEPTION = 21000;

	private static final int VOLLEY_ERROR_CODE = -1;
	private static final String VOLLEY_ERROR_TYPE = "VolleyError";

	private String mType;
	private String mDescription;
	private int mCode;
	/**
	 * HTTP status of the failed response, or -1 when none was available.
	 */
	private int mStatusCode;

	/**
	 * Picks the status by exact match on the code. Any code outside the listed constants, such as
	 * 1500 or 22000, falls through and the method returns null. The HTTP status code plays no part
	 * in the choice.
	 */
	public static OperationExecutionStatus convertToOperationStatus(McError error) {
		OperationExecutionStatus status = null;
		switch (error.mCode) {
			case API_EXCEPTION:
				status = OperationExecutionStatus.ApiException;
				break;
			case GENERAL_EXCEPTION:
				status = OperationExecutionStatus.GeneralException;
				break;
			case API_SDC_EXCEPTION:
				status = OperationExecutionStatus.ApiSdcException;
				break;
			case AUTH_EXCEPTION:
				status = OperationExecutionStatus.AuthException;
				break;
			case BAD_CLIENT_EXCEPTION:
				status = OperationExecutionStatus.BadClientException;
				break;
			case BAD_HTTP_METHOD_EXCEPTION:
				status = OperationExecutionStatus.BadHttpMethodException;
				break;
			case BAD_METHOD_EXCEPTION:
				status = OperationExecutionStatus.BadMethodException;
				break;
			case BAD_REQUEST_EXCEPTION:
				status = OperationExecutionStatus.BadRequestException;
				break;
			case BAD_RIDER_EXCEPTION:
				status = OperationExecutionStatus.BadRiderException;
				break;
			case BAD_SCOPE_EXCEPTION:
				status = OperationExecutionStatus.BadScopeException;
				break;
			case CREATE_ENTITY_EXCEPTION:
				status = OperationExecutionStatus.CreateEntityException;
				break;
			case DELETE_ENTITY_EXCEPTION:
				status = OperationExecutionStatus.DeleteEntityException;
				break;
			case DEVICE_REQUIRED_EXCEPTION:
				status = OperationExecutionStatus.DeviceRequiredException;
				break;
			case ENTITY_NOT_FOUND_EXCEPTION:
				status = OperationExecutionStatus.EntityNotFoundException;
				break;
			case INTEGRITY_EXCEPTION:
				status = OperationExecutionStatus.IntegrityException;
				break;
			case MISSING_PARAMETER_EXCEPTION:
				status = OperationExecutionStatus.MissingParameterException;
				break;
			case SAVE_ENTITY_EXCEPTION:
				status = OperationExecutionStatus.SaveEntityException;
				break;
			case SERVICE_DEPRECATED_EXCEPTION:
				status = OperationExecutionStatus.ServiceDeprecatedException;
				break;
			case SPHINX_EXCEPTION:
				status = OperationExecutionStatus.SphinxException;
				break;
			case SUBSCRIPTION_EXCEPTION:
				status = OperationExecutionStatus.SubscriptionException;
				break;
			case USER_REQUIRED_EXCEPTION:
				status = OperationExecutionStatus.UserRequiredException;
				break;
			case WRONG_PARAMETER_EXCEPTION:
				status = OperationExecutionStatus.WrongParameterException;
				break;
			case VOLLEY_ERROR_CODE:
				status = OperationExecutionStatus.InternetException;
				break;
		}
		return status;
	}

	/**
	 * Wraps any Volley failure as code -1 of type VolleyError. The description is the error's
	 * toString, followed by ' - ' and the response body decoded with the platform default charset
	 * when a response exists. For example, a 404 with a body keeps statusCode 404. A failure with
	 * no response goes through the three-argument constructor and gets -1.
	 */
	public static McError createErrorFromVolleyError(VolleyError error) {
		String responseData = null;
		if (error.networkResponse != null) {
			responseData = new String(error.networkResponse.data);
		}
		return error.networkResponse != null ? new McError(
				VOLLEY_ERROR_CODE,
				VOLLEY_ERROR_TYPE,
				error.toString() + (responseData != null ? " - " + responseData : ""),
				error.networkResponse.statusCode
		) : new McError(
				VOLLEY_ERROR_CODE,
				VOLLEY_ERROR_TYPE,
				error.toString() + (responseData != null ? " - " + responseData : "")
		);
	}

	/**
	 * Used when no HTTP status is known; stores -1 as the status code.
	 */
	public McError(int code, String type, String description) {
		this(code, type, description, -1);
	}

	public McError(int code, String type, String description, int statusCode) {
		mType = type;
		mDescription = description;
		mCode = code;
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	@Override
	public String toString() {
		// Produces text such as 'McError: -1 - VolleyError - ' followed by the description.
		return "McError: " + mCode + " - " + mType + " - " + mDescription;
	}
}
