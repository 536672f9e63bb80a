/*
 * Builds the status request. It adds nothing beyond the sid, lang and deviceDensity parameters set
 * up by BaseSidRequestBuilder and BaseRequestBuilder.
 */
package ua.elrabex.music.app.api.builder;

import android.content.Context;

import com.stanfy.serverapi.request.RequestExecutor;

import ua.elrabex.music.app.api.ElrabexMusicOperation;

/**
 * Status request builder.
 */
public class StatusRequestBuilder extends BaseSidRequestBuilder {

  public StatusRequestBuilder(final Context context, final RequestExecutor executor) {
    super(context, executor);
  }

  @Override
  public ElrabexMusicOperation getOperation() {
    return ElrabexMusicOperation.STATUS;
  }

}
