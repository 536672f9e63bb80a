/*
 * Wraps one Snackbar built by a make factory. setAction returns the same wrapper so calls can
 * chain, and show displays the wrapped Snackbar.
 */
package ua.elrabex.music.presentation.ui.global.custom_snackbar;

import android.view.View;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

/**
 * The app's snackbar: a Material Snackbar with an optional action, built through make.
 */
public class CustomSnackbar {

    private final Snackbar snackbar;

    /**
     * Private, so instances come only from the make factories.
     */
    private CustomSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static CustomSnackbar make(View view, CharSequence text, int duration) {
        return new CustomSnackbar(Snackbar.make(view, text, duration));
    }

    /**
     * resId is a string resource, resolved by Snackbar.make.
     */
    public static CustomSnackbar make(View view, @StringRes int resId, int duration) {
        return new CustomSnackbar(Snackbar.make(view, resId, duration));
    }

    /**
     * Returns this, allowing make(...).setAction(...).show().
     */
    public CustomSnackbar setAction(@StringRes int resId, View.OnClickListener listener) {
        snackbar.setAction(resId, listener);
        return this;
    }

    public void show() {
        snackbar.show();
    }
}
