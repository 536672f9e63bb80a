// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.serverapi.request;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** Collects parameters and hands the request to an executor. */
public abstract class RequestBuilder {
  /** Token of execute(). */
  public static final int DEFAULT_TOKEN = -1;

  private final Context context;
  private final RequestExecutor executor;
  private final Map<String, String> parameters = new LinkedHashMap<String, String>();
  /** URL replacing the operation's one. */
  private String url;

  public RequestBuilder(final Context context, final RequestExecutor executor) {
    this.context = context;
    this.executor = executor;
  }

  public abstract Operation getOperation();

  public Context getContext() { return context; }

  /** A null value is not sent; a second value under a name replaces the first. */
  protected void addSimpleParameter(final String name, final String value) {
    if (value == null) { parameters.remove(name); } else { parameters.put(name, value); }
  }

  protected void setUrl(final String url) { this.url = url; }

  public void clear() {
    parameters.clear();
    url = null;
  }

  /** @return description of the request as built now */
  public RequestDescription getRequestDescription(final int token) {
    final Operation op = getOperation();
    return new RequestDescription(op.getCode(), op.getType(), url != null ? url : op.getUrlPart(),
        new LinkedHashMap<String, String>(parameters), token);
  }

  public int execute() { return execute(DEFAULT_TOKEN); }

  public int execute(final int token) { return executor.performRequest(getRequestDescription(token)); }
}
