// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.app;

import android.support.v4.app.DialogFragment;

/** Dialog fragment of a BaseFragmentActivity. */
public class BaseDialogFragment<AT extends Application> extends DialogFragment {

  @SuppressWarnings("unchecked")
  public BaseFragmentActivity<AT> getOwnerActivity() { return (BaseFragmentActivity<AT>) getActivity(); }
}
