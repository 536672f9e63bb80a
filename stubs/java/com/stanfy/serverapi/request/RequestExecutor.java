// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.serverapi.request;

/** Performs requests. */
public interface RequestExecutor {
  /** @return request token */
  int performRequest(RequestDescription description);
}
