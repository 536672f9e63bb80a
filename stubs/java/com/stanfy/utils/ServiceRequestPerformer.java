// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.utils;

import android.content.Context;

import com.stanfy.app.service.ApplicationService;
import com.stanfy.serverapi.request.RequestDescription;
import com.stanfy.serverapi.request.RequestExecutor;

/** Executor for services: results go to the given callback (on the worker thread) and to the registered ones. */
public class ServiceRequestPerformer implements RequestExecutor {

  /** Callback of a ServiceRequestPerformer. */
  public abstract static class RequestCallback extends ApiMethodsSupport.RequestCallback { }

  private final Context context;
  private final RequestCallback callback;

  public ServiceRequestPerformer(final Context context, final RequestCallback callback) {
    this.context = context;
    this.callback = callback;
  }

  @Override
  public int performRequest(final RequestDescription description) {
    return ApplicationService.perform(context, description, callback);
  }
}
