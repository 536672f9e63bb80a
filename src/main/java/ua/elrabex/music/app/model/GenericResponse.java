package ua.elrabex.music.app.model;

import java.io.Serializable;

/**
 * This will be returned as a root object for all responses.
 * @param <T> result model type
 */
public class GenericResponse<T> implements Serializable {

  private static final long serialVersionUID = -6251127842697926153L;

  private String message;

  /**
   * Stays 0 if the JSON has no resultCode.
   */
  private int resultCode;

  private T data;
  
  /**
   * GenericModelParserContext uses this, not message, as the text shown to the user.
   */
  private String messageText;

  /** @return the message */
  public String getMessage() {
    return message;
  }

  /** @return the resultCode */
  public int getResultCode() {
    return resultCode;
  }

  /** @return the data */
  public T getData() {
    return data;
  }

  /** @return the messageText */
  public String getMessageText() {
    return messageText;
  }

  
}
