/*
 * Static helpers that build progress and info dialogs, show them through the activity's support
 * fragment manager and return the fragment so the caller can dismiss it later. Each one shows
 * under the same tag, and most are not cancelable. Overloads differ only in whether the title and
 * message are strings or resource ids, whether a custom view is added, and whether there are one
 * or two buttons.
 */
package ua.elrabex.music.util;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import ua.elrabex.music.OperationExecutionStatus;
import ua.elrabex.music.R;
import ua.elrabex.music.ui.dialog.InfoDialog;
import ua.elrabex.music.ui.dialog.ProgressDialogFragment;

public class DialogHelper {

    /**
     * Shared by every dialog here, not only by progress dialogs, so looking a fragment up by this
     * tag can return any of them.
     */
    private static final String PROGRESS_DIALOG_TAG = "dialog_progress";

    public static DialogFragment showLoadingProgressDialog(FragmentActivity fa) {
        return showProgressDialog(fa, R.string.dialog_progress_loading);
    }

    public static DialogFragment showProgressDialog(final FragmentActivity fa, int messageResId) {
        // Made non-cancelable, so the dialog only closes when the caller dismisses the returned
        // fragment.
        final DialogFragment df = (DialogFragment) new ProgressDialogFragment.Builder(fa)
                .setMessage(messageResId)
                .setCancelable(false)
                .create();
        df.show(fa.getSupportFragmentManager(), PROGRESS_DIALOG_TAG);
        return df;
    }

    /**
     * The message comes from a string resource named after the status. Pressing OK ends the
     * activity when finishActivity is true and returns true from onClick.
     */
    public static DialogFragment showErrorDialog(final FragmentActivity fa, int titleRes, final OperationExecutionStatus status, final boolean finishActivity) {
        InfoDialog.Builder builder = new InfoDialog.Builder(fa);
        builder.setMessage(getOperatorStatusErrorDescription(fa, status));
        builder.setTitle(titleRes);
        builder.setCancelable(false);
        builder.setOkButtonListener(new InfoDialog.OnClickListener() {
            @Override
            public boolean onClick() {
                if (finishActivity) {
                    fa.finish();
                }
                return true;
            }
        });
        DialogFragment df = builder.create();
        df.show(fa.getSupportFragmentManager(), PROGRESS_DIALOG_TAG);
        return df;
    }

    public static int getOperatorStatusErrorDescription(Context context, OperationExecutionStatus status) {
        // Looks up a string resource whose name equals status.toString(); Resources.getIdentifier
        // returns 0 when there is no such resource.
        return context.getResources().getIdentifier(status.toString(), "string", context.getPackageName());
    }


    /**
     * Takes the title and message as plain strings and places customView in the dialog; it has a
     * single OK button and cannot be cancelled.
     */
    public static DialogFragment showOkDialog(final FragmentActivity fa, View customView, final String title, final String msg, InfoDialog.OnClickListener listener) {
        InfoDialog.Builder builder = new InfoDialog.Builder(fa);
        builder.setOkButtonListener(listener);
        builder.setTitle(title);
        builder.setView(customView);
        builder.setMessage(msg);
        builder.setCancelable(false);
        final DialogFragment df = builder.create();
        df.show(fa.getSupportFragmentManager(), PROGRESS_DIALOG_TAG);
        return df;
    }

    /**
     * The same as the string variant above, but the title and message are resolved from resource
     * ids.
     */
    public static DialogFragment showOkDialog(final FragmentActivity fa, View customView, final int titleResId, final int messageResId, InfoDialog.OnClickListener listener) {
        InfoDialog.Builder builder = new InfoDialog.Builder(fa);
        builder.setOkButtonListener(listener);
        builder.setTitle(titleResId);
        builder.setView(customView);
        builder.setMessage(messageResId);
        builder.setCancelable(false);
        final DialogFragment df = builder.create();
        df.show(fa.getSupportFragmentManager(), PROGRESS_DIALOG_TAG);
        return df;
    }

    /**
     * Has no custom view; otherwise it matches the string-based overload with a view.
     */
    public static DialogFragment showOkDialog(final FragmentActivity fa, final String title, final String msg, InfoDialog.OnClickListener listener) {
        InfoDialog.Builder builder = new InfoDialog.Builder(fa);
        builder.setOkButtonListener(listener);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        final DialogFragment df = builder.create();
        df.show(fa.getSupportFragmentManager(), PROGRESS_DIALOG_TAG);
        return df;
    }

    public static DialogFragment showOkDialog(final FragmentActivity fa, final int titleResId, final int messageResId, InfoDialog.OnClickListener listener) {
        InfoDialog.Builder builder = new InfoDialog.Builder(fa);
        builder.setOkButtonListener(listener);
        builder.setTitle(titleResId);
        builder.setMessage(messageResId);
        builder.setCancelable(false);
        final DialogFragment df = builder.create();
        df.show(fa.getSupportFragmentManager(), PROGRESS_DIALOG_TAG);
        return df;
    }

    /**
     * A two-button dialog that, unlike the other two-button overloads, can be cancelled by the
     * user.
     */
    public static DialogFragment showInfoDialog(final FragmentActivity fa, View customView, String title, String msg, String positiveButtonTitle, InfoDialog.OnClickListener positiveClickListener, String negativeButtonTitle, InfoDialog.OnClickListener negativeClickListener) {
        InfoDialog.Builder builder = new InfoDialog.Builder(fa);
        builder.setIsOneButton(false);
        builder.setTitle(title).setMessage(msg);
        builder.setView(customView);
        builder.setPositiveButton(positiveButtonTitle, positiveClickListener);
        builder.setNegativeButton(negativeButtonTitle, negativeClickListener);
        builder.setCancelable(true);
        final DialogFragment df = builder.create();
        df.show(fa.getSupportFragmentManager(), PROGRESS_DIALOG_TAG);
        return df;
    }


    /**
     * Despite their names, the button title parameters are strings, not resource ids; this variant
     * cannot be cancelled.
     */
    public static DialogFragment showInfoDialog(final FragmentActivity fa, View customView, int titleResId, int msgResId, String positiveButtonTitleResId, InfoDialog.OnClickListener positiveClickListener, String negativeButtonTitleResId, InfoDialog.OnClickListener negativeClickListener) {
        InfoDialog.Builder builder = new InfoDialog.Builder(fa);
        builder.setIsOneButton(false);
        builder.setTitle(titleResId).setMessage(msgResId);
        builder.setView(customView);
        builder.setPositiveButton(positiveButtonTitleResId, positiveClickListener);
        builder.setNegativeButton(negativeButtonTitleResId, negativeClickListener);
        builder.setCancelable(false);
        final DialogFragment df = builder.create();
        df.show(fa.getSupportFragmentManager(), PROGRESS_DIALOG_TAG);
        return df;
    }

    public static DialogFragment showInfoDialog(final FragmentActivity fa, int titleResId, int msgResId, String positiveButtonTitleResId, InfoDialog.OnClickListener positiveClickListener, String negativeButtonTitleResId, InfoDialog.OnClickListener negativeClickListener) {
        InfoDialog.Builder builder = new InfoDialog.Builder(fa);
        builder.setIsOneButton(false);
        builder.setTitle(titleResId).setMessage(msgResId);
        builder.setPositiveButton(positiveButtonTitleResId, positiveClickListener);
        builder.setNegativeButton(negativeButtonTitleResId, negativeClickListener);
        builder.setCancelable(false);
        final DialogFragment df = builder.create();
        df.show(fa.getSupportFragmentManager(), PROGRESS_DIALOG_TAG);
        return df;
    }

    /**
     * A single-button dialog that can be cancelled. The same listener, which only returns true,
     * serves as both the OK and the positive button handler.
     */
    public static DialogFragment showInfoDialog(final FragmentActivity fa, int titleResId, int msgResId, String positiveButtonTitleResId) {
        InfoDialog.Builder builder = new InfoDialog.Builder(fa);
        builder.setIsOneButton(true);
        builder.setTitle(titleResId).setMessage(msgResId);
        final InfoDialog.OnClickListener okListener = new InfoDialog.OnClickListener() {
            @Override
            public boolean onClick() {
                return true;
            }
        };
        builder.setOkButtonListener(okListener);
        builder.setPositiveButton(positiveButtonTitleResId, okListener);
        builder.setCancelable(true);
        final DialogFragment df = builder.create();
        df.show(fa.getSupportFragmentManager(), PROGRESS_DIALOG_TAG);
        return df;
    }

}
