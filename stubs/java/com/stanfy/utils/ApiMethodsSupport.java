// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.utils;

import com.stanfy.serverapi.response.ResponseData;

import java.io.Serializable;

/** Request callbacks. They may be called on a worker thread. */
public class ApiMethodsSupport {

  /** Error code: connection failed. */
  public static final int ERROR_CODE_CONNECTION = -100;
  /** Error code: response could not be read or parsed. */
  public static final int ERROR_CODE_INTERNAL = -200;

  /** Receives the results of the operations it accepts. */
  public abstract static class RequestCallback {
    protected abstract boolean filterOperation(int token, int operation);
    protected void onSuccess(final int token, final int operation, final ResponseData responseData) { }
    protected void onError(final int token, final int operation, final ResponseData responseData) { }
    protected void onOperationFinished(final int token, final int operation) { }

    /** Delivers a result if the operation is accepted. */
    public final void reportResult(final int token, final int operation, final ResponseData responseData) {
      if (!filterOperation(token, operation)) { return; }
      if (responseData.getErrorCode() == 0) {
        onSuccess(token, operation, responseData);
      } else {
        onError(token, operation, responseData);
      }
      onOperationFinished(token, operation);
    }
  }

  /** Callback splitting results into success with a model, connection error and server error. */
  public abstract static class ApiSupportRequestCallback<MT> extends RequestCallback {
    public Class<?> getModelClass(final int token, final int operation) { return Serializable.class; }

    @SuppressWarnings("unchecked")
    @Override
    protected void onSuccess(final int token, final int operation, final ResponseData responseData) {
      processSuccess(token, operation, responseData, (MT) responseData.getModel());
    }

    @Override
    protected void onError(final int token, final int operation, final ResponseData responseData) {
      final int code = responseData.getErrorCode();
      if (code == ERROR_CODE_CONNECTION || code == ERROR_CODE_INTERNAL) {
        processConnectionError(token, operation, responseData);
      } else {
        processServerError(token, operation, responseData);
      }
    }

    protected void processSuccess(final int token, final int operation, final ResponseData responseData, final MT model) { }
    protected void processConnectionError(final int token, final int operation, final ResponseData responseData) { }
    protected void processServerError(final int token, final int operation, final ResponseData responseData) { }
  }
}
