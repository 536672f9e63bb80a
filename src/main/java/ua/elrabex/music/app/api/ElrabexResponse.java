package ua.elrabex.music.app.api;

import com.stanfy.serverapi.response.Response;

/**
 * Custom behavior for responses.
 */
public class ElrabexResponse extends Response {

  /** Human error flag. */
  private boolean humanError;

  /** @see com.stanfy.serverapi.response.Response#isHumanError() */
  @Override
  public boolean isHumanError() {
    return humanError;
  }

  /** @param humanError the humanError to set */
  public void setHumanError(final boolean humanError) {
    this.humanError = humanError;
  }

}
