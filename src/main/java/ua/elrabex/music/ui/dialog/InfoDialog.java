/*
 * Shows a fragment-hosted dialog with a title, a message, an optional custom view, and one OK
 * button or a positive and negative pair. Its Builder gathers the texts and listeners, and
 * create() copies them into a new fragment. When the dialog window is built, each visible button
 * gets a prepared Message that holds its button code and listener. A click sends a copy of that
 * Message to an inner Handler. The Handler calls the listener and decides whether to dismiss. The
 * listener's boolean result keeps the dialog open or closes it for OK and positive, while negative
 * always closes it.
 */
package ua.elrabex.music.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import ua.elrabex.music.R;

public class InfoDialog extends DialogFragment {

    /**
     * These are the Message.what codes that ButtonHandler switches on, so each must stay distinct.
     */
    private static final int MSG_DISMISS_DIALOG = -1;
    public static final int BUTTON_NEGATIVE = -3;
    public static final int BUTTON_POSITIVE = 2;
    public static final int BUTTON_OK = 1;
    private Dialog mDialog;
    private Context mContext;
    private String mTitle;
    private String mMessage;
    private String mPositiveTitle;
    private String mNegativeTitle;
    private boolean mCancelable;
    private OnClickListener mOkButtonListener;
    private OnClickListener mPositiveButtonListener;
    private OnClickListener mNegativeButtonListener;
    private View mView;
    private FrameLayout mCustomPanel;
    private boolean mIsOneButton;
    private Button mButtonOk;
    private Button mButtonNegative;
    private Button mButtonPositive;
    private Message mButtonOkMessage;
    private Message mButtonNegativeMessage;
    private Message mButtonPositiveMessage;
    private Handler mHandler;
    /**
     * Finds the stored message for the clicked button and sends a copy made with Message.obtain.
     * The template is kept for later clicks, because a sent message is recycled after dispatch.
     */
    View.OnClickListener mButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message m = null;
            if ((v == mButtonOk) && mButtonOkMessage != null) {
                m = Message.obtain(mButtonOkMessage);
            } else if ((v == mButtonPositive) && mButtonPositiveMessage != null) {
                m = Message.obtain(mButtonPositiveMessage);
            } else if ((v == mButtonNegative) && mButtonNegativeMessage != null) {
                m = Message.obtain(mButtonNegativeMessage);
            }

            // A button with no prepared message ignores the click.
            if (m != null) {
                m.sendToTarget();
            }
        }
    };

    /**
     * Copies all settings out of the builder, so later builder changes do not affect this dialog.
     * A null button title falls back to the default string resource.
     */
    private InfoDialog(Builder builder) {
        super();
        mContext = builder.mContext;
        mTitle = builder.mTitle;
        mMessage = builder.mMessage;
        // The OK button shows this title as well, so the positive title names the single button
        // too.
        mPositiveTitle = builder.mPositiveButtonTitle == null ? mContext.getString(R.string.dialog_positiveBtn) :
                builder.mPositiveButtonTitle;
        mNegativeTitle = builder.mNegativeButtonTitle == null ? mContext.getString(R.string.dialog_negativeBtn) :
                builder.mNegativeButtonTitle;
        mOkButtonListener = builder.mOkButtonListener;
        mPositiveButtonListener = builder.mPositiveButtonListener;
        mNegativeButtonListener = builder.mNegativeButtonListener;
        mView = builder.mView;
        mIsOneButton = builder.isOneButton;
        mCancelable = builder.mCancelable;
    }

    /**
     * For the fragment manager, which re-creates a showing dialog when its activity is re-created.
     */
    public InfoDialog() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created dialog has lost its builder's texts and listeners, so it closes unshown.
        if (mContext == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the builder's context, not getActivity(). This is why onCreate dismisses a
        // re-created instance whose context is null.
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_info);

        ((TextView) mDialog.findViewById(R.id.tv_titleDialog)).setText(mTitle);
        ((TextView) mDialog.findViewById(R.id.tv_messageDialog)).setText(mMessage);

        // The custom view is added to the panel only when the builder supplied one. Otherwise the
        // panel keeps what the layout gives it.
        if (mView != null) {
            mCustomPanel = (FrameLayout) mDialog.findViewById(R.id.layout_customPanel);
            mCustomPanel.addView(mView);
        }

        // Must run after setContentView, because it looks up the buttons in the inflated layout.
        setUpButtons();
        // Sets the fragment's cancel flag, which DialogFragment applies to the dialog it shows.
        setCancelable(mCancelable);

        return mDialog;
    }

    /**
     * Makes a new handler on each call, so the messages always point at the handler for the
     * current dialog. In one-button mode the negative button keeps the visibility the layout gives
     * it.
     */
    private void setUpButtons() {
        mHandler = new ButtonHandler();

        mButtonOk = (Button) mDialog.findViewById(R.id.btn_ok);
        mButtonPositive = (Button) mDialog.findViewById(R.id.btn_positive);
        mButtonNegative = (Button) mDialog.findViewById(R.id.btn_negative);

        if(mIsOneButton) {
            mButtonOk.setVisibility(View.VISIBLE);
            mButtonOk.setText(mPositiveTitle);
            mButtonOk.setOnClickListener(mButtonListener);
            setButton(BUTTON_OK, mOkButtonListener);

            mButtonPositive.setVisibility(View.GONE);
        } else {
            mButtonOk.setVisibility(View.GONE);

            mButtonPositive.setVisibility(View.VISIBLE);
            mButtonPositive.setText(mPositiveTitle);
            mButtonPositive.setOnClickListener(mButtonListener);
            mButtonNegative.setVisibility(View.VISIBLE);
            mButtonNegative.setText(mNegativeTitle);
            mButtonNegative.setOnClickListener(mButtonListener);
            setButton(BUTTON_POSITIVE, mPositiveButtonListener);
            setButton(BUTTON_NEGATIVE, mNegativeButtonListener);
        }
    }

    private void setButton(int whichButton, OnClickListener listener) {
        // The message targets mHandler and carries the listener as obj, which may be null.
        Message msg = mHandler.obtainMessage(whichButton, listener);
        switch (whichButton) {

            case BUTTON_POSITIVE:
                mButtonPositiveMessage = msg;
                break;

            case BUTTON_NEGATIVE:
                mButtonNegativeMessage = msg;
                break;

            case BUTTON_OK:
                mButtonOkMessage= msg;
                break;

            default:
                // Only the three button codes are accepted here.
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * Runs on the looper of the thread that created it in setUpButtons, which is the thread that
     * built the dialog.
     */
    private final class ButtonHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case BUTTON_POSITIVE:
                case BUTTON_OK:
                    // OK and positive close the dialog when the listener returns true. With no
                    // listener OK closes the dialog and positive leaves it open.
                    if ((msg.obj == null) ? (msg.what == BUTTON_OK)
                            : ((OnClickListener) msg.obj).onClick()) {
                        dismiss();
                    }
                    break;

                // The negative listener's result is ignored, and the dialog closes either way.
                case BUTTON_NEGATIVE:
                    if (msg.obj != null) {
                        ((OnClickListener) msg.obj).onClick();
                    }
                    dismiss();
                    break;

                case MSG_DISMISS_DIALOG:
                    dismiss();
                    break;

                // Any other code also closes the dialog.
                default:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Builds an InfoDialog. For the positive and negative pair to appear, setIsOneButton(false)
     * must be called, because the default is one button.
     */
    public static class Builder extends BasicDialogBuilder<InfoDialog> {

        private OnClickListener mOkButtonListener;
        private String mPositiveButtonTitle;
        private OnClickListener mPositiveButtonListener;
        private String mNegativeButtonTitle;
        private OnClickListener mNegativeButtonListener;
        private View mView;

        public Builder(Context context) {
            super(context);
        }

        /**
         * Returns nothing, unlike the other setters, so it cannot sit inside a chain.
         */
        public void setOkButtonListener(OnClickListener okButtonListener) {
            mOkButtonListener = okButtonListener;
        }

        public Builder setPositiveButton(String title,
                                                       OnClickListener listener) {
            mPositiveButtonTitle = title;
            mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(int titleResId,
                                                        OnClickListener listener) {
            mPositiveButtonTitle = mContext.getString(titleResId);
            mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(
                String title, OnClickListener listener) {
            mNegativeButtonTitle = title;
            mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int titleResId,
                                                        OnClickListener listener) {
            mNegativeButtonTitle = mContext.getString(titleResId);
            mNegativeButtonListener = listener;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        @Override
        public InfoDialog create() {
            // Only this path fills the dialog's fields. The public no-argument constructor leaves
            // them null.
            return new InfoDialog(this);
        }
    }

    /**
     * Return true to close the dialog after an OK or positive click. The value is ignored for
     * negative.
     */
    public interface OnClickListener {
        public boolean onClick();
    }
}
