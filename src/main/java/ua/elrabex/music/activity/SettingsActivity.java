/*
 * Hosts SettingsFragment in a single-fragment layout and acts as that fragment's listener.
 * Choosing terms puts TermsFragment in place of the settings, with a back-stack entry so Back
 * returns to settings. Choosing deactivate opens a confirmation dialog through the legacy
 * showDialog and onCreateDialog pair, and confirming sends an unsubscribe request. A "Settings"
 * stats event is logged on every start.
 */
package ua.elrabex.music.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.stanfy.app.activities.OneFragmentActivity;
import com.stanfy.utils.GUIUtils;

import ua.elrabex.music.R;
import ua.elrabex.music.activity.fragment.SettingsFragment;
import ua.elrabex.music.activity.fragment.TermsFragment;
import ua.elrabex.music.app.ElrabexMusic;
import ua.elrabex.music.app.api.builder.UnsubscribeRequestBuilder;

/**
 * Its generic parameter ties getApp to ElrabexMusic, which supplies the stats manager.
 */
public class SettingsActivity extends OneFragmentActivity<ElrabexMusic>
  implements SettingsFragment.SettingSelectedListener, SettingsFragment.DeactivateClickListener {

  /** Deactivate confirmation dialog code. */
  static final int DEACTIVATE_CONFIRM_DIALOG = 100;

  @Override
  protected Fragment createFragment(final Bundle fragmentArgs) {
    return new SettingsFragment();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.one_fragment;
  }

  @Override
  protected void onStart() {
    super.onStart();
    getApp().getStatsManager().event("Settings");
  }

  @Override
  protected Dialog onCreateDialog(final int id) {
    switch (id) {
    case DEACTIVATE_CONFIRM_DIALOG:
      // showDialog caches this dialog for the activity, so it is built only once.
      return GUIUtils.createConfirm(this, getString(R.string.deactivate_confirmation_text), onConfirmListener, true);
    default:
      return super.onCreateDialog(id);
    }
  }

  /** OnConfirm listener. */
  private final DialogInterface.OnClickListener onConfirmListener = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(final DialogInterface dialog, final int id) {
      switch (id) {
      case DialogInterface.BUTTON_NEGATIVE:
        // Negative only dismisses the dialog; positive fires the unsubscribe request with this
        // activity's executor.
        dialog.dismiss();
        break;
      case DialogInterface.BUTTON_POSITIVE:
        new UnsubscribeRequestBuilder(SettingsActivity.this, getRequestExecutor()).execute();
        break;
      }
    }
  };


  @Override
  public void onTermsSelected() {
    final FragmentManager fragmentManager = getSupportFragmentManager();
    final FragmentTransaction ft = fragmentManager.beginTransaction();
    final Fragment termsFragment = new TermsFragment();
    ft.replace(getFragmentContainerId(), termsFragment);
    // With the back-stack entry, Back restores the settings fragment instead of closing the
    // activity.
    ft.addToBackStack(null);
    ft.commit();
  }

  @Override
  public void onDeactivateClick() {
    showDialog(DEACTIVATE_CONFIRM_DIALOG);
  }
  
  @Override
  public void onAuthError() {
    finish();
  }
}
