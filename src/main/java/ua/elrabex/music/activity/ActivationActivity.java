/*
 * Hosts ActivationFragment as the only fragment and reacts to its subscribe callbacks. Start shows
 * a managed spinner and error dismisses it. Success, cancel and auth failure each close the
 * screen, but only success sets RESULT_OK, so a caller waiting for a result gets the default
 * RESULT_CANCELED in the other cases.
 */
package ua.elrabex.music.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.stanfy.app.activities.OneFragmentActivity;
import com.stanfy.utils.GUIUtils;

import ua.elrabex.music.R;
import ua.elrabex.music.activity.fragment.ActivationFragment;
import ua.elrabex.music.app.ElrabexMusic;

/** Activation activity. */
public class ActivationActivity extends OneFragmentActivity<ElrabexMusic> implements ActivationFragment.SubscribeListener {

  /** Progress dialog. */
  private static final int DIALOG_PROGRESS = 100;

  @Override
  protected int getLayoutId() {
    return R.layout.one_fragment;
  }

  @Override
  protected Dialog onCreateDialog(final int id) {
    switch (id) {
    case DIALOG_PROGRESS:
      // Managed dialogs are built once per id and then reused. A null cancel listener means
      // cancelling the spinner runs no extra code.
      return GUIUtils.createSpinner(this, getText(R.string.wait_please), null);

    default: return super.onCreateDialog(id);
    }
  }

  @Override
  protected Fragment createFragment(final Bundle savedInstanceState) {
    return new ActivationFragment();
  }

  @Override
  public void onSubscribeSuccess() {
    setResult(RESULT_OK);
    finish();
  }

  @Override
  public void onAuthFail() {
    finish();
  }

  @Override
  public void onSubscribeCancel() {
    finish();
  }

  @Override
  public void onSubscribeStart() {
    showDialog(DIALOG_PROGRESS);
  }

  @Override
  public void onSubscribeError() {
    // Only the spinner is closed, and the screen stays open so the user can retry or cancel.
    dismissDialog(DIALOG_PROGRESS);
  }

}
