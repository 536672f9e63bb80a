/*
 * Builds the login request. It reuses the phone handling of RegisterRequestBuilder but sends to a
 * fixed login URL, always adds filled=yes, and leaves out the deviceDensity parameter. setup runs
 * in the constructor and again after clear, so the URL and the fixed parameter survive a reset.
 */
package ua.elrabex.music.app.api.builder;

import android.content.Context;

import com.stanfy.serverapi.request.RequestExecutor;

import ua.elrabex.music.app.api.ElrabexMusicOperation;

/**
 * Auth request builder.
 */
public class AuthRequestBuilder extends RegisterRequestBuilder {

  public AuthRequestBuilder(final Context context, final RequestExecutor executor) {
    super(context, executor);
    setup();
  }

  @Override
  public void clear() {
    super.clear();
    setup();
  }

  private void setup() {
    setUrl("https://login.provider.example/fcgi/d_login.pl");
    addSimpleParameter("filled", "yes");
  }

  @Override
  protected boolean needDensity() {
    return false;
  }

  @Override
  public ElrabexMusicOperation getOperation() {
    return ElrabexMusicOperation.AUTH;
  }

  public AuthRequestBuilder setPassword(final String password) {
    addSimpleParameter("passwd", password);
    return this;
  }

  @Override
  public AuthRequestBuilder setPhone(final String phone) {
    String number = processPhoneNumber(phone);
    // Numbers longer than five digits are split. For example, +123456789 becomes 123456789, which
    // is sent as prefix 12345 and phone 6789. Five digits or fewer go whole into phone with no
    // prefix.
    if (number.length() > 5) {
      addSimpleParameter("prefix", number.substring(0, 5));
      number = number.substring(5);
    }
    addSimpleParameter("phone", number);
    return this;
  }

}
