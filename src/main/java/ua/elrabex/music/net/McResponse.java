/*
 * Holds either data or an error from one API call. success sets only data and error sets only the
 * error. isSuccess tests for a missing error, so success(null) still counts as a success.
 */
package ua.elrabex.music.net;

public class McResponse<D> {
	private D mData;
	private McError mError;

	public static <D> McResponse<D> success(D data) {
		McResponse<D> resp = new McResponse<D>();
		resp.mData = data;
		resp.mError = null;
		return resp;
	}

	public static <D> McResponse<D> error(McError error) {
		McResponse<D> resp = new McResponse<D>();
		resp.mData = null;
		resp.mError = error;
		return resp;
	}

	private McResponse() {
	}

	public D getData() {
		return this.mData;
	}

	public boolean isSuccess() {
		return this.mError == null;
	}

	public McError getError() {
		return this.mError;
	}
}
