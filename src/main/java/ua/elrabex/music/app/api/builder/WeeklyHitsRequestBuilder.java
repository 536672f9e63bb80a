/*
 * Builds a paged weekly hits request. It adds no parameters of its own beyond the lang, density
 * and page parameters from BaseListRequestBuilder.
 */
package ua.elrabex.music.app.api.builder;

import android.content.Context;

import com.stanfy.serverapi.request.RequestExecutor;

import ua.elrabex.music.app.api.ElrabexMusicOperation;

/**
 * Weekly hits request builder.
 */
public class WeeklyHitsRequestBuilder extends BaseListRequestBuilder {

  public WeeklyHitsRequestBuilder(final Context context, final RequestExecutor executor) {
    super(context, executor);
  }

  @Override
  public ElrabexMusicOperation getOperation() {
    return ElrabexMusicOperation.WEEKLY_HITS;
  }

}
