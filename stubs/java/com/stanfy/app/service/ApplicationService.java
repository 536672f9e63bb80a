// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.stanfy.app.Application;
import com.stanfy.serverapi.request.RequestDescription;
import com.stanfy.serverapi.response.ParserContext;
import com.stanfy.serverapi.response.ResponseData;
import com.stanfy.serverapi.response.json.GsonBasedResponseHandler;
import com.stanfy.serverapi.response.json.OneClassModelParserContext;
import com.stanfy.utils.ApiMethodsSupport;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Application service. Requests run in process, one after another on a worker thread: sent through the
 * application's HTTP pool, parsed with its request method helper, and the result given (on that thread)
 * to every registered callback and to the sender's own one.
 */
public class ApplicationService extends Service {
  private static final String TAG = "ApplicationService";
  private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
  private static final List<ApiMethodsSupport.RequestCallback> CALLBACKS = new CopyOnWriteArrayList<ApiMethodsSupport.RequestCallback>();

  /**
   * onBind gives null in this stub, so no client can bind to the service, and requests run only
   * through the static perform method; the enroscar ApplicationService returns a binder to clients
   * that bind to it.
   */
  @Override
  public IBinder onBind(final Intent intent) { return null; }

  public static void addRequestCallback(final ApiMethodsSupport.RequestCallback callback) {
    if (!CALLBACKS.contains(callback)) { CALLBACKS.add(callback); }
  }

  public static void removeRequestCallback(final ApiMethodsSupport.RequestCallback callback) { CALLBACKS.remove(callback); }

  /** @return the request token */
  public static int perform(final Context context, final RequestDescription description, final ApiMethodsSupport.RequestCallback ownCallback) {
    final Context appContext = context.getApplicationContext();
    WORKER.execute(new Runnable() {
      @Override
      public void run() {
        final ResponseData result = process(appContext, description);
        final int token = description.getToken();
        final int operation = description.getOperationCode();
        if (ownCallback != null) { ownCallback.reportResult(token, operation, result); }
        for (final ApiMethodsSupport.RequestCallback callback : CALLBACKS) { callback.reportResult(token, operation, result); }
      }
    });
    return description.getToken();
  }

  private static ResponseData process(final Context appContext, final RequestDescription description) {
    try {
      final Application app = (Application) appContext;
      final ParserContext parserContext = app.getRequestMethodHelper().createParserContext(description);
      final HttpURLConnection connection = app.getHttpClientsPool().execute(description);
      try {
        final InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) { throw new IOException("HTTP " + connection.getResponseCode()); }
        final InputStreamReader reader = new InputStreamReader(in, "UTF-8");
        try { new GsonBasedResponseHandler((OneClassModelParserContext<?>) parserContext).handle(reader); } finally { reader.close(); }
      } finally {
        connection.disconnect();
      }
      return parserContext.processResults(appContext);
    } catch (final IOException e) {
      Log.w(TAG, "Request failed", e);
      return error(ApiMethodsSupport.ERROR_CODE_CONNECTION, e);
    } catch (final RuntimeException e) {
      Log.w(TAG, "Request failed", e);
      return error(ApiMethodsSupport.ERROR_CODE_INTERNAL, e);
    }
  }

  private static ResponseData error(final int code, final Exception e) {
    final ResponseData result = new ResponseData(null, null);
    result.setErrorCode(code);
    result.setMessage(String.valueOf(e.getMessage()));
    return result;
  }
}
