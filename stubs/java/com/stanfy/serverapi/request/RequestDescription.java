// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.serverapi.request;

import java.util.Map;

/** Built request: operation, URL, parameters and token. */
public class RequestDescription {
  private final int operationCode;
  private final int operationType;
  private final String url;
  private final Map<String, String> parameters;
  private final int token;

  public RequestDescription(final int operationCode, final int operationType, final String url,
      final Map<String, String> parameters, final int token) {
    this.operationCode = operationCode;
    this.operationType = operationType;
    this.url = url;
    this.parameters = parameters;
    this.token = token;
  }

  public int getOperationCode() { return operationCode; }
  public int getOperationType() { return operationType; }
  public String getUrl() { return url; }
  public Map<String, String> getParameters() { return parameters; }
  public int getToken() { return token; }
}
