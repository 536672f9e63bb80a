// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.utils;

import android.os.Handler;
import android.os.Looper;

import com.stanfy.serverapi.response.ResponseData;

/** Owner of one request whose model it processes. */
public interface OneRequestModelBehavior<MT> {
  int getRequestToken();
  boolean processModel(MT model);

  /** Accepts the owner's token and gives the model to processModel on the main thread. */
  class ModelRequestCallback<MT> extends ApiMethodsSupport.ApiSupportRequestCallback<MT> {
    private final OneRequestModelBehavior<MT> owner;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ModelRequestCallback(final OneRequestModelBehavior<MT> owner) { this.owner = owner; }

    @Override
    public boolean filterOperation(final int token, final int operation) { return token == owner.getRequestToken(); }

    @Override
    protected void processSuccess(final int token, final int operation, final ResponseData responseData, final MT model) {
      handler.post(new Runnable() {
        @Override
        public void run() { owner.processModel(model); }
      });
    }
  }
}
