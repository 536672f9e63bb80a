/*
 * Builds the session request. It extends the library RequestBuilder directly, so it adds no lang,
 * density or sid parameters and only names the SESSION operation.
 */
package ua.elrabex.music.app.api.builder;

import android.content.Context;

import com.stanfy.serverapi.request.Operation;
import com.stanfy.serverapi.request.RequestBuilder;
import com.stanfy.serverapi.request.RequestExecutor;

import ua.elrabex.music.app.api.ElrabexMusicOperation;

/**
 * Session request builder.
 */
public class SessionRequestBuilder extends RequestBuilder {

  public SessionRequestBuilder(final Context context, final RequestExecutor executor) {
    super(context, executor);
  }

  @Override
  public Operation getOperation() {
    return ElrabexMusicOperation.SESSION;
  }

}
