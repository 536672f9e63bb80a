// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.views.list;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.stanfy.content.UniqueObject;
import com.stanfy.serverapi.request.RequestBuilder;
import com.stanfy.serverapi.response.ResponseData;
import com.stanfy.utils.ApiMethodsSupport.ApiSupportRequestCallback;

import java.io.Serializable;
import java.util.List;

/** Adapter loading its elements with a request builder (one request; PageFetcher loads pages). */
public class Fetcher<MT extends UniqueObject> extends ModelListAdapter<MT> {
  private final int token;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private RequestBuilder requestBuilder;
  private boolean busy;
  private boolean moreElements = true;
  /** Number of successful loads since the last reload. */
  private int loadsCount;

  private final ApiSupportRequestCallback<Serializable> requestCallback = new ApiSupportRequestCallback<Serializable>() {
    @Override
    public boolean filterOperation(final int t, final int operation) {
      return t == token && requestBuilder != null && operation == requestBuilder.getOperation().getCode();
    }

    @Override
    protected void processSuccess(final int t, final int operation, final ResponseData responseData, final Serializable model) {
      handler.post(new Runnable() {
        @Override
        @SuppressWarnings("unchecked")
        public void run() {
          final List<MT> list = model instanceof List ? (List<MT>) model : null;
          loadsCount++;
          moreElements = list != null && hasMoreElements(list);
          busy = false;
          if (list != null) { addAll(list); } else { notifyDataSetChanged(); }
        }
      });
    }

    @Override
    protected void processConnectionError(final int t, final int operation, final ResponseData responseData) { stop(); }

    @Override
    protected void processServerError(final int t, final int operation, final ResponseData responseData) { stop(); }

    private void stop() {
      handler.post(new Runnable() {
        @Override
        public void run() {
          busy = false;
          moreElements = false;
        }
      });
    }
  };

  public Fetcher(final Context context, final ModelListAdapter.ElementRenderer<MT> renderer, final int token) {
    super(context, renderer);
    this.token = token;
  }

  public ApiSupportRequestCallback<Serializable> getRequestCallback() { return requestCallback; }

  public void setRequestBuilder(final RequestBuilder requestBuilder) { this.requestBuilder = requestBuilder; }

  public RequestBuilder getRequestBuilder() { return requestBuilder; }

  protected int getLoadsCount() { return loadsCount; }

  public boolean isBusy() { return busy; }

  /** @return true if another request may bring more elements after the loaded list */
  protected boolean hasMoreElements(final List<?> loaded) { return false; }

  /** Sets the builder up before each request. */
  protected void prepareRequest(final RequestBuilder requestBuilder) { }

  public void loadMoreRecords() {
    if (busy || !moreElements || requestBuilder == null) { return; }
    busy = true;
    prepareRequest(requestBuilder);
    requestBuilder.execute(token);
  }

  /** Drops the elements and loads from the start. */
  public void reload() {
    clear();
    loadsCount = 0;
    busy = false;
    moreElements = true;
    loadMoreRecords();
  }

  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    if (position == getCount() - 1) { loadMoreRecords(); }
    return super.getView(position, convertView, parent);
  }
}
