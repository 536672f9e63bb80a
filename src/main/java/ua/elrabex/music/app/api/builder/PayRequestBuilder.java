/*
 * Builds the pay request. It adds nothing beyond the sid, lang and deviceDensity parameters set up
 * by its base classes.
 */
package ua.elrabex.music.app.api.builder;

import android.content.Context;

import com.stanfy.serverapi.request.RequestExecutor;

import ua.elrabex.music.app.api.ElrabexMusicOperation;

/**
 * Pay request builder.
 */
public class PayRequestBuilder extends BaseSidRequestBuilder {

  public PayRequestBuilder(final Context context, final RequestExecutor executor) {
    super(context, executor);
  }

  @Override
  public ElrabexMusicOperation getOperation() {
    return ElrabexMusicOperation.PAY;
  }

}
