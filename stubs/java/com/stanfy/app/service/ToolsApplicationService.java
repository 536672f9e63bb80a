// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.app.service;

import android.app.IntentService;
import android.content.Intent;

/** Intent service for application tools; unknown intents are ignored. */
public class ToolsApplicationService extends IntentService {

  public ToolsApplicationService() { super("ToolsApplicationService"); }

  @Override
  protected void onHandleIntent(final Intent intent) { }
}
