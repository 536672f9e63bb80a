// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.views.list;

import android.content.Context;

import com.stanfy.content.OffsetInfoTag;
import com.stanfy.content.TaggedArrayList;
import com.stanfy.content.UniqueObject;
import com.stanfy.serverapi.request.ListRequestBuilder;
import com.stanfy.serverapi.request.RequestBuilder;

import java.util.List;

/** Fetcher loading pages: offset = pages loaded; stops when the list's OffsetInfoTag says current >= max or the list is empty. */
public class PageFetcher<MT extends UniqueObject> extends Fetcher<MT> {

  public PageFetcher(final Context context, final ModelListAdapter.ElementRenderer<MT> renderer, final int token) {
    super(context, renderer, token);
  }

  @Override
  protected void prepareRequest(final RequestBuilder requestBuilder) {
    if (requestBuilder instanceof ListRequestBuilder) {
      ((ListRequestBuilder) requestBuilder).setOffset(getLoadsCount());
    }
  }

  @Override
  protected boolean hasMoreElements(final List<?> loaded) {
    final Object tag = loaded instanceof TaggedArrayList ? ((TaggedArrayList<?>) loaded).getTag() : null;
    return tag instanceof OffsetInfoTag && ((OffsetInfoTag) tag).isMoreElementsAvailable(loaded.size());
  }
}
