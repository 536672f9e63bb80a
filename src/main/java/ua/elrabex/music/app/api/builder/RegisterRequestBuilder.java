/*
 * Builds the registration request. It sends the phone number, with a leading plus removed,
 * alongside the default lang and density parameters. AuthRequestBuilder extends this class and
 * reuses processPhoneNumber.
 */
package ua.elrabex.music.app.api.builder;

import android.content.Context;

import com.stanfy.serverapi.request.RequestExecutor;

import ua.elrabex.music.app.api.ElrabexMusicOperation;

/**
 * Register request builder.
 */
public class RegisterRequestBuilder extends BaseRequestBuilder {

  public RegisterRequestBuilder(final Context context, final RequestExecutor executor) {
    super(context, executor);
  }

  public RegisterRequestBuilder setPhone(final String phone) {
    addSimpleParameter("phone", processPhoneNumber(phone));
    return this;
  }

  protected String processPhoneNumber(final String phone) {
    // Only one leading plus is removed, so +12345 becomes 12345. A null phone throws
    // NullPointerException.
    return phone.startsWith("+") ? phone.substring(1) : phone;
  }

  @Override
  public ElrabexMusicOperation getOperation() {
    return ElrabexMusicOperation.REGISTER;
  }

}
