// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.serverapi.response;

import android.content.Context;
import android.net.Uri;

/** Turns a parsed context into a result URI; runs only when the error code is 0. */
public abstract class ContextAnalyzer<T extends ParserContext> {
  public abstract Uri analyze(T parserContext, Context systemContext);
}
