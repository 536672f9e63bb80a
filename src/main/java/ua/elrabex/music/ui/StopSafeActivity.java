/*
 * Gives activities a StopSafeHandler that follows onStart and onStop. Work passed to
 * enqueRunnableToExecute while the activity is stopped waits in the handler's queue and is posted
 * on the next onStart.
 */
package ua.elrabex.music.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Base Activity that defers posted runnables while it is stopped.
 */
public class StopSafeActivity extends ActionBarActivity {

    private StopSafeHandler mPauseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPauseHandler = new StopSafeHandler();
    }

    @Override
    protected void onStart() {
        super.onStart();

        mPauseHandler.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        mPauseHandler.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears messages already posted, so none of them run after destruction.
        mPauseHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected boolean enqueRunnableToExecute(final Runnable r) {
        return mPauseHandler.postRunnable(r);
    }
}
