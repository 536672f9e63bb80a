// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.app.fragments;

import android.app.Activity;

import com.stanfy.app.Application;
import com.stanfy.app.BaseFragment;
import com.stanfy.serverapi.request.RequestBuilder;
import com.stanfy.utils.ApiMethodsSupport.ApiSupportRequestCallback;
import com.stanfy.utils.OneRequestModelBehavior;

import java.util.concurrent.atomic.AtomicInteger;

/** Fragment sending one request (fetch) and processing its model. */
public abstract class OneRequestModelFragment<AT extends Application, RBT extends RequestBuilder, MT> extends BaseFragment<AT>
    implements OneRequestModelBehavior<MT> {
  private static final AtomicInteger TOKENS = new AtomicInteger(2000);

  private final int requestToken = TOKENS.incrementAndGet();
  private ApiSupportRequestCallback<MT> requestCallback;

  public abstract RBT createRequestBuilder();

  public abstract Class<MT> getModelClass();

  public ApiSupportRequestCallback<MT> createRequestCallback() { return new ModelRequestCallback<MT>(this); }

  @Override
  public int getRequestToken() { return requestToken; }

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    requestCallback = createRequestCallback();
    getOwnerActivity().addRequestCallback(requestCallback);
  }

  @Override
  public void onDetach() {
    getOwnerActivity().removeRequestCallback(requestCallback);
    super.onDetach();
  }

  /** Sends the request. */
  public void fetch() { createRequestBuilder().execute(requestToken); }
}
