/*
 * Applies the same deferral as StopSafeActivity to fragments. Here the handler also pauses in
 * onPause and resumes in both onStart and onResume, so queued work is posted from onStart until
 * the next onPause.
 */
package ua.elrabex.music.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base Fragment that defers posted runnables while it is paused or stopped.
 */
public class StopSafeFragment extends Fragment {

    private StopSafeHandler mPauseHandler;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The handler is created here, so enqueRunnableToExecute must not be called before
        // onActivityCreated.
        mPauseHandler = new StopSafeHandler();
    }

    @Override
    public void onStart() {
        super.onStart();

        mPauseHandler.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        mPauseHandler.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        mPauseHandler.onStop();
    }

    @Override
    public void onPause() {
        // Pausing before super.onPause makes work that arrives during the pause wait in the queue.
        mPauseHandler.onStop();

        super.onPause();
    }

    @Override
    public void onDestroy() {
        mPauseHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected boolean enqueRunnableToExecute(final Runnable r) {
        return mPauseHandler.postRunnable(r);
    }

    protected boolean enqueRunnableToExecuteDelayed(final Runnable r, long delayMilsec) {
        // Delayed posts go straight to Handler.postDelayed and are not held in the queue while
        // paused.
        return mPauseHandler.postDelayed(r, delayMilsec);
    }
}
