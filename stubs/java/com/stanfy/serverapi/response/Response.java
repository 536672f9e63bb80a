// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.serverapi.response;

/** Result code and message of a response. */
public class Response {
  private int errorCode;
  private String message;

  public int getErrorCode() { return errorCode; }
  public void setErrorCode(final int errorCode) { this.errorCode = errorCode; }
  public String getMessage() { return message; }
  public void setMessage(final String message) { this.message = message; }
  public boolean isHumanError() { return false; }
}
