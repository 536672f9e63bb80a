/*
 * Builds the pre-auth request. Its URL is the login page with a return target aimed at the session
 * operation. Lang travels inside that URL, not as a parameter, while deviceDensity is still added.
 */
package ua.elrabex.music.app.api.builder;

import android.content.Context;

import com.stanfy.serverapi.request.RequestExecutor;

import ua.elrabex.music.app.api.ElrabexMusicOperation;

/**
 * Pre auth request builder.
 */
public class PreAuthRequestBuilder extends BaseRequestBuilder {

  public PreAuthRequestBuilder(final Context context, final RequestExecutor executor) {
    super(context, executor);
    setupUrl();
  }

  static String getAuthUrl(final Context context) {
    String url = "https://login.provider.example/fcgi/d_login.pl?retur=" + ElrabexMusicOperation.SESSION.getUrlPart();
    // %3F encodes a question mark, so lang belongs to the return URL, not to the login URL.
    url += "%3Flang=" + BaseRequestBuilder.getLang(context);
    return url;
  }

  @Override
  public void clear() {
    super.clear();
    setupUrl();
  }

  private void setupUrl() {
    setUrl(getAuthUrl(getContext()));
  }

  @Override
  public ElrabexMusicOperation getOperation() {
    return ElrabexMusicOperation.PRE_AUTH;
  }

  @Override
  protected boolean needLang() {
    return false;
  }
}
