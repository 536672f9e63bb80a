// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.serverapi.request;

import android.content.Context;

/** Request builder for lists with offset and limit. */
public abstract class ListRequestBuilder extends RequestBuilder {

  public ListRequestBuilder(final Context context, final RequestExecutor executor) {
    super(context, executor);
  }

  public String getOffsetParamName() { return "offset"; }

  public String getLimitParamName() { return "limit"; }

  public ListRequestBuilder setOffset(final int offset) {
    addSimpleParameter(getOffsetParamName(), String.valueOf(offset));
    return this;
  }

  public ListRequestBuilder setLimit(final int limit) {
    addSimpleParameter(getLimitParamName(), String.valueOf(limit));
    return this;
  }
}
