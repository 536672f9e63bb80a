/*
 * Holds the common settings of a dialog builder: title, message, cancel flag and whether one
 * button or two are shown. Setters that take a resource id turn it into a string at once through
 * the stored context. Each setter returns the builder for chaining, and each subclass reads the
 * protected fields in create() to build its dialog type D.
 */
package ua.elrabex.music.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

public abstract class BasicDialogBuilder<D> {

	protected Context mContext;

	protected String mTitle;
	protected String mMessage;
	protected boolean mCancelable;
    protected boolean isOneButton;
	protected DialogInterface.OnDismissListener mOnDismissListener;

	public BasicDialogBuilder(Context context) {
		mContext = context;
        // Defaults to a single OK button; setIsOneButton(false) switches to positive and negative
        // buttons.
        isOneButton = true;
	}

    public void setIsOneButton(boolean isOneButton) {
        this.isOneButton = isOneButton;
    }

    public BasicDialogBuilder setTitle(int titleResId) {
		// A bad resource id fails here, on this call, and not later when the dialog is built.
		mTitle = mContext.getString(titleResId);
		return this;
	}

	public BasicDialogBuilder setTitle(String title) {
		mTitle = title;
		return this;
	}
	
	public BasicDialogBuilder setMessage(int messageResId) {
		mMessage = mContext.getString(messageResId);
		return this;
	}

	public BasicDialogBuilder setMessage(String message) {
		mMessage = message;
		return this;
	}
	
	public BasicDialogBuilder setCancelable(boolean cancelable) {
		mCancelable = cancelable;
		return this;
	}

    public abstract D create();
}
