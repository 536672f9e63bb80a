// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.serverapi.response;

import android.content.Context;
import android.net.Uri;

import java.io.Serializable;

/** Holds what a response handler parsed. */
public abstract class ParserContext {
  private Response response;

  public void defineResponse(final Response response) { this.response = response; }

  public Response getResponse() { return response; }

  public abstract Serializable getModel();

  /** @return analyzer run on success, or null */
  protected <T extends ParserContext> ContextAnalyzer<T> getAnalyzer() { return null; }

  protected ResponseData createResponseData(final Uri data) { return new ResponseData(data, getModel()); }

  /** Runs the analyzer (error code 0 only) and builds the response data. */
  public ResponseData processResults(final Context systemContext) {
    final Response r = response != null ? response : new Response();
    Uri uri = null;
    if (r.getErrorCode() == 0) {
      final ContextAnalyzer<ParserContext> analyzer = getAnalyzer();
      if (analyzer != null) { uri = analyzer.analyze(this, systemContext); }
    }
    final ResponseData result = createResponseData(uri);
    result.setErrorCode(r.getErrorCode());
    result.setMessage(r.getMessage());
    return result;
  }
}
