// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.serverapi;

import com.stanfy.serverapi.request.RequestDescription;
import com.stanfy.serverapi.response.ParserContext;

/** Chooses the parser context of each request. */
public abstract class RequestMethodHelper {

  /**
   * @param type response format (2 = JSON, the only one of this stand-in)
   * @param cacheAuthority cache authority (no cache in this stand-in)
   */
  public RequestMethodHelper(final int type, final String cacheAuthority) { }

  public abstract ParserContext createParserContext(RequestDescription description);
}
