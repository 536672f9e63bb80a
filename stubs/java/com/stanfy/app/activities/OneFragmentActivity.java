// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.app.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.stanfy.app.Application;
import com.stanfy.app.BaseFragmentActivity;

/** Activity showing one fragment in the view android:id/custom of its layout. */
public abstract class OneFragmentActivity<AT extends Application> extends BaseFragmentActivity<AT> {

  protected abstract int getLayoutId();

  protected abstract Fragment createFragment(Bundle savedInstanceState);

  protected int getFragmentContainerId() { return android.R.id.custom; }

  @Override
  protected void onInitialize(final Bundle savedInstanceState) {
    super.onInitialize(savedInstanceState);
    setContentView(getLayoutId());
    final FragmentManager fm = getSupportFragmentManager();
    if (fm.findFragmentById(getFragmentContainerId()) == null) {
      fm.beginTransaction().add(getFragmentContainerId(), createFragment(savedInstanceState)).commit();
    }
  }
}
