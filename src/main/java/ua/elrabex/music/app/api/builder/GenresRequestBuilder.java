/*
 * Builds the genres request. It sends only the default lang and deviceDensity parameters, with no
 * sid and nothing extra.
 */
package ua.elrabex.music.app.api.builder;

import android.content.Context;

import com.stanfy.serverapi.request.RequestExecutor;

import ua.elrabex.music.app.api.ElrabexMusicOperation;

/**
 * Genres request builder.
 */
public class GenresRequestBuilder extends BaseRequestBuilder {

  public GenresRequestBuilder(final Context context, final RequestExecutor executor) {
    super(context, executor);
  }

  @Override
  public ElrabexMusicOperation getOperation() {
    return ElrabexMusicOperation.GENRES;
  }

}
