/*
 * Base for requests that send the current session id as the sid parameter. The id is read from the
 * application's AuthManager at construction and again after each clear. This comes on top of the
 * lang and density defaults.
 */
package ua.elrabex.music.app.api.builder;

import android.content.Context;

import com.stanfy.serverapi.request.RequestExecutor;

import ua.elrabex.music.app.ElrabexMusic;
import ua.elrabex.music.app.api.ElrabexMusicOperation;

/**
 * Base sid request builder implementation.
 */
public abstract class BaseSidRequestBuilder extends BaseRequestBuilder {

  public BaseSidRequestBuilder(final Context context, final RequestExecutor executor) {
    super(context, executor);
    setSid();
  }

  @Override
  public void clear() {
    super.clear();
    setSid();
  }

  /**
   * The id is read at this moment, so a builder made before login keeps the old value until clear.
   * It is passed on with no null check.
   */
  private void setSid() {
    final ElrabexMusic app = (ElrabexMusic) getContext().getApplicationContext();
    final String sid = app.getAuthManager().getSessionId();
    addSimpleParameter("sid", sid);
  }

  @Override
  public abstract ElrabexMusicOperation getOperation();

}
