// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/** Dialog and toast helpers. */
public final class GUIUtils {
  private GUIUtils() { }

  /** Indeterminate progress dialog; cancelable when a listener is given. */
  public static ProgressDialog createSpinner(final Context context, final CharSequence message, final DialogInterface.OnCancelListener cancelListener) {
    final ProgressDialog dialog = new ProgressDialog(context);
    dialog.setIndeterminate(true);
    dialog.setMessage(message);
    dialog.setCancelable(cancelListener != null);
    dialog.setOnCancelListener(cancelListener);
    return dialog;
  }

  /** Yes/no dialog; both buttons go to the listener. */
  public static Dialog createConfirm(final Context context, final String message, final DialogInterface.OnClickListener listener, final boolean cancelable) {
    return new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable)
        .setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create();
  }

  public static Dialog createDialogMessage(final Context context, final String message) {
    return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).create();
  }

  public static void shortToast(final Context context, final int messageId) {
    Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
  }

  public static void shortToast(final Context context, final CharSequence message) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
  }

  public static void showSoftInput(final View view) {
    final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) { imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT); }
  }
}
