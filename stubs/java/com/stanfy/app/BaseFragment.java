// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/** Fragment of a BaseFragmentActivity. */
public class BaseFragment<AT extends Application> extends Fragment {

  @SuppressWarnings("unchecked")
  public BaseFragmentActivity<AT> getOwnerActivity() { return (BaseFragmentActivity<AT>) getActivity(); }

  /** Runs on the activity's UI thread; dropped while no activity is attached. */
  public void runOnUiThread(final Runnable action) {
    final FragmentActivity activity = getActivity();
    if (activity != null) { activity.runOnUiThread(action); }
  }
}
