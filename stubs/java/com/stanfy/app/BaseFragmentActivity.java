// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.stanfy.app.service.ApplicationService;
import com.stanfy.serverapi.request.RequestDescription;
import com.stanfy.serverapi.request.RequestExecutor;
import com.stanfy.utils.ApiMethodsSupport;

/** Fragment activity sending requests through the application service. */
public class BaseFragmentActivity<AT extends Application> extends FragmentActivity {
  private final RequestExecutor requestExecutor = new RequestExecutor() {
    @Override
    public int performRequest(final RequestDescription description) {
      return ApplicationService.perform(BaseFragmentActivity.this, description, null);
    }
  };

  private BaseActivityBehavior behavior;

  @SuppressWarnings("unchecked")
  public AT getApp() { return (AT) getApplication(); }

  public RequestExecutor getRequestExecutor() { return requestExecutor; }

  public void addRequestCallback(final ApiMethodsSupport.RequestCallback callback) { ApplicationService.addRequestCallback(callback); }

  public void removeRequestCallback(final ApiMethodsSupport.RequestCallback callback) { ApplicationService.removeRequestCallback(callback); }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    behavior = getApp().createActivityBehavior(this);
    onInitialize(savedInstanceState);
  }

  /** Called from onCreate. */
  protected void onInitialize(final Bundle savedInstanceState) { }
}
