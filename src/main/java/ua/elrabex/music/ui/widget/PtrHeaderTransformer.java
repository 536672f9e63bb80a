/*
 * Drives a pull-to-refresh header that must itself be a ProgressBar. onViewCreated has to run
 * before the other callbacks, because it stores the bar they all use and fixes its range at 0 to
 * 100. A pull fills the bar, a started refresh turns it endless, and a reset hides it and empties
 * it.
 */
package ua.elrabex.music.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import uk.co.senab.actionbarpulltorefresh.library.HeaderTransformer;

/**
 * Shows a pull as the progress of the header's bar, and a running refresh as an endless bar.
 */
public class PtrHeaderTransformer extends HeaderTransformer {

    private static final int MAX_PROGRESS = 100;

    private ProgressBar mProgressBar;

    @Override
    public void onViewCreated(Activity activity, View headerView) {
        mProgressBar = (ProgressBar) headerView;
        mProgressBar.setMax(MAX_PROGRESS);
    }

    @Override
    public void onReset() {
        mProgressBar.setVisibility(View.GONE);
        // Indeterminate mode is switched off here so the next pull starts from a plain, empty bar.
        mProgressBar.setIndeterminate(false);
        mProgressBar.setProgress(0);
    }

    @Override
    public void onPulled(float percentagePulled) {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setIndeterminate(false);
        // The pulled fraction is scaled to the bar's range, for example 0.42 becomes 42 of 100.
        mProgressBar.setProgress(Math.round(percentagePulled * MAX_PROGRESS));
    }

    @Override
    public void onRefreshStarted() {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setIndeterminate(true);
    }
}
