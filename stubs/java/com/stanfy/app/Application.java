// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.app;

import android.app.Activity;

import com.stanfy.app.service.ApplicationService;
import com.stanfy.app.service.ToolsApplicationService;
import com.stanfy.images.ImagesManagerContext;
import com.stanfy.serverapi.RequestMethodHelper;
import com.stanfy.stats.StatsManager;
import com.stanfy.stats.StatsManagerAdapter;

/** Application holding the request method helper, the HTTP pool, the images context and the stats manager. */
public abstract class Application extends android.app.Application {
  private RequestMethodHelper requestMethodHelper;
  private HttpClientsPool httpClientsPool;
  private StatsManager statsManager;
  private ImagesManagerContext<?> imagesContext;
  private String imagesDAOAuthority;

  public Class<?> getApplicationServiceClass() { return ApplicationService.class; }

  public Class<?> getApplicationToolsServiceClass() { return ToolsApplicationService.class; }

  public ActionBarSupport createActionBarSupport() { return new ActionBarSupport(); }

  protected abstract RequestMethodHelper createRequestMethodHelper();

  protected BaseActivityBehavior createActivityBehavior(final Activity activity) { return new BaseActivityBehavior(activity); }

  protected HttpClientsPool createHttpClientsPool() { return new HttpClientsPool(this); }

  protected StatsManager createStatsManager() { return new StatsManagerAdapter(); }

  public synchronized StatsManager getStatsManager() {
    if (statsManager == null) { statsManager = createStatsManager(); }
    return statsManager;
  }

  public synchronized RequestMethodHelper getRequestMethodHelper() {
    if (requestMethodHelper == null) { requestMethodHelper = createRequestMethodHelper(); }
    return requestMethodHelper;
  }

  public synchronized HttpClientsPool getHttpClientsPool() {
    if (httpClientsPool == null) { httpClientsPool = createHttpClientsPool(); }
    return httpClientsPool;
  }

  public synchronized ImagesManagerContext<?> getImagesContext() {
    if (imagesContext == null) { imagesContext = new ImagesManagerContext<Object>(); }
    return imagesContext;
  }

  public void setImagesDAOAuthority(final String authority) { this.imagesDAOAuthority = authority; }

  public String getImagesDAOAuthority() { return imagesDAOAuthority; }
}
