/*
 * Builds a paged hits request. It sends the lang, density and page parameters from
 * BaseListRequestBuilder, plus a genreId set through setGenreId as a decimal string.
 */
package ua.elrabex.music.app.api.builder;

import android.content.Context;

import com.stanfy.serverapi.request.RequestExecutor;

import ua.elrabex.music.app.api.ElrabexMusicOperation;

/**
 * Hits request builder.
 */
public class HitsRequestBuilder extends BaseListRequestBuilder {

  public HitsRequestBuilder(final Context context, final RequestExecutor executor) {
    super(context, executor);
  }

  public HitsRequestBuilder setGenreId(final long genreId) {
    addSimpleParameter("genreId", String.valueOf(genreId));
    return this;
  }

  @Override
  public ElrabexMusicOperation getOperation() {
    return ElrabexMusicOperation.HITS;
  }

}
