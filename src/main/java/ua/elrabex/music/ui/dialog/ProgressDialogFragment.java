/*
 * Shows a plain progress dialog whose only content is a message. Its Builder uses the shared base
 * settings and passes them in through a private constructor. If no message was set, a default
 * loading text is shown.
 */
package ua.elrabex.music.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.widget.TextView;

import ua.elrabex.music.R;

public class ProgressDialogFragment extends DialogFragment {

    private Context mContext;
    private String mMessage;
    private boolean mCancelable;

    private ProgressDialogFragment(Builder builder) {
        super();
        mContext = builder.mContext;
        mMessage = builder.mMessage;
        mCancelable = builder.mCancelable;
        // Applied at construction, so the fragment's cancel flag is already set before it is
        // shown.
        setCancelable(mCancelable);
    }

    /**
     * For the fragment manager, which re-creates a showing dialog when its activity is re-created.
     */
    public ProgressDialogFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created dialog has lost its builder and its owner, which can no longer dismiss it,
        // so it closes unshown.
        if (mContext == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window has no title and no cancel listener, so cancelling only closes it.
        dialog.setTitle(null);
        dialog.setOnCancelListener(null);

        dialog.setContentView(R.layout.dialog_progress);
        ((TextView) dialog.findViewById(R.id.tv_messageProgressDialog)).setText(mMessage == null ?
                mContext.getString(R.string.dialog_progress_loading) : mMessage);

        return dialog;
    }

    /**
     * create() returns the DialogFragment type, so callers do not depend on this class.
     */
    public static class Builder extends BasicDialogBuilder<DialogFragment> {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public DialogFragment create() {
            return new ProgressDialogFragment(this);
        }
    }
}
