/*
 * Builds a download request for one song. It sends the inherited sid, lang and density parameters
 * plus a songId, given as a decimal string through setSongId, which returns the builder for
 * chaining.
 */
package ua.elrabex.music.app.api.builder;

import android.content.Context;

import com.stanfy.serverapi.request.RequestExecutor;

import ua.elrabex.music.app.api.ElrabexMusicOperation;

/**
 * Download request builder.
 */
public class DownloadRequestBuilder extends BaseSidRequestBuilder {

  public DownloadRequestBuilder(final Context context, final RequestExecutor executor) {
    super(context, executor);
  }

  public DownloadRequestBuilder setSongId(final long songId) {
    addSimpleParameter("songId", String.valueOf(songId));
    return this;
  }

  @Override
  public ElrabexMusicOperation getOperation() {
    return ElrabexMusicOperation.DOWNLOAD;
  }

}
