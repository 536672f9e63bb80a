// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.app;

import android.app.Activity;

/** Activity behavior (nothing in this stand-in). */
public class BaseActivityBehavior {
  private final Activity activity;

  public BaseActivityBehavior(final Activity activity) { this.activity = activity; }

  public Activity getActivity() { return activity; }
}
