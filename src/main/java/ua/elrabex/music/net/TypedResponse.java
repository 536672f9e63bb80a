/*
 * Holds either data or an McError, and can be built only through the success and error factories
 * because the constructor is private. isSuccess checks only that the error is null, so
 * success(null) still counts as a success with null data.
 */
package ua.elrabex.music.net;

public class TypedResponse<D> {
    private D mData;
    private McError mError;

    public static <D> TypedResponse<D> success(D data) {
        TypedResponse<D> resp = new TypedResponse<D>();
        resp.mData = data;
        resp.mError = null;
        return resp;
    }

    public static <D> TypedResponse<D> error(McError error) {
        TypedResponse<D> resp = new TypedResponse<D>();
        resp.mData = null;
        resp.mError = error;
        return resp;
    }

    private TypedResponse() {
    }

    public D getData() {
        return mData;
    }

    public boolean isSuccess() {
        return mError == null;
    }

    public McError getError() {
        return mError;
    }
}
