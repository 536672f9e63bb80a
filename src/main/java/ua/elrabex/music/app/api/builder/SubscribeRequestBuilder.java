/*
 * Builds the subscribe request. It adds nothing beyond the sid, lang and deviceDensity parameters
 * set up by BaseSidRequestBuilder and BaseRequestBuilder.
 */
package ua.elrabex.music.app.api.builder;

import android.content.Context;

import com.stanfy.serverapi.request.RequestExecutor;

import ua.elrabex.music.app.api.ElrabexMusicOperation;

/**
 * Subscribe request builder.
 */
public class SubscribeRequestBuilder extends BaseSidRequestBuilder {

  public SubscribeRequestBuilder(final Context context, final RequestExecutor executor) {
    super(context, executor);
  }

  @Override
  public ElrabexMusicOperation getOperation() {
    return ElrabexMusicOperation.SUBSCRIBE;
  }

}
