package ua.elrabex.music.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Session model: session identifier and service state.
 */
public class Session implements Serializable {

  private static final long serialVersionUID = 7731842259087063265L;

  @SerializedName("session-id")
  private String sessionId;

  @SerializedName("service-state")
  private ServiceState serviceState;

  /** @return the sessionId */
  public String getSessionId() {
    return sessionId;
  }

  /** @return the serviceState */
  public ServiceState getServiceState() {
    return serviceState;
  }

}
