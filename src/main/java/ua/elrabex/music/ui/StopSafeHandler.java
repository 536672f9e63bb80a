package ua.elrabex.music.ui;

import android.os.Handler;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Handler that queues all runnables if it is paused.
 */
public class StopSafeHandler extends Handler {

    private boolean mPaused;
    private Queue<Runnable> mTasksList = new LinkedList<Runnable>();

    public void onStart() {
        mPaused = false;
        // Run all queued tasks and proceed with posting
        while (!mTasksList.isEmpty()) {
            // Drained in FIFO order through super.post, not postRunnable, so a drained task is
            // never queued again.
            super.post(mTasksList.poll());
        }
    }

    public void onStop() {
        mPaused = true;
    }

    public boolean postRunnable(final Runnable r) {
        boolean result;

        if (mPaused) {
            // While paused the runnable is only queued, yet true is returned as if it had been
            // posted.
            mTasksList.offer(r);
            result = true;
        } else {
            result = super.post(r);
        }

        return result;
    }
}
