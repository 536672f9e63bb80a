/*
 * Bridges player broadcasts sent through LocalBroadcastManager to three listener callbacks. The
 * constructor builds one receiver per listener and registers each under its own action string.
 * From then on, each matching intent is unpacked and handed to its listener. unregister detaches
 * all three receivers, so nothing is delivered after it runs. Senders must use the same action
 * strings and extra keys that are read here.
 */
package common.player.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import common.player.BroadcastIntentBuilder;
import common.player.entity.PlayingProgress;

public class BroadcastReceiverRepositories {

    /**
     * These action strings double as intent filters, so an intent sent with any other action
     * reaches none of these receivers.
     */
    public static final String BROADCAST_PROGRESS = "progress";
    public static final String BROADCAST_STATE = "state";
    public static final String BROADCAST_ERROR = "error";
    private ErrorBroadcastReceiver errorReceiver;
    private StateBroadcastReceiver stateReceiver;
    private ProgressBroadcastReceiver progressReceiver;
    private LocalBroadcastManager localBroadcastManager;

    public BroadcastReceiverRepositories(Context context, ErrorListener errorListener, ProgressListener progressListener,
                                         StateListener stateListener) {
        // getInstance returns a shared instance, so the receivers registered here keep receiving
        // until unregister removes them.
        this.localBroadcastManager = LocalBroadcastManager.getInstance(context);

        errorReceiver = new ErrorBroadcastReceiver(errorListener);
        progressReceiver = new ProgressBroadcastReceiver(progressListener);
        stateReceiver = new StateBroadcastReceiver(stateListener);

        localBroadcastManager.registerReceiver(errorReceiver, new IntentFilter(BROADCAST_ERROR));
        localBroadcastManager.registerReceiver(progressReceiver, new IntentFilter(BROADCAST_PROGRESS));
        localBroadcastManager.registerReceiver(stateReceiver, new IntentFilter(BROADCAST_STATE));
    }

    /**
     * Call this when the listeners should stop hearing updates. Each receiver was registered
     * exactly once in the constructor, so this removes every registration.
     */
    public void unregister() {
        localBroadcastManager.unregisterReceiver(errorReceiver);
        localBroadcastManager.unregisterReceiver(progressReceiver);
        localBroadcastManager.unregisterReceiver(stateReceiver);
    }

    private static class ErrorBroadcastReceiver extends BroadcastReceiver {
        private ErrorListener listener;

        public ErrorBroadcastReceiver(ErrorListener errorListener) {
            this.listener = errorListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // getParcelableExtra gives null when the intent carries no "error" extra, and that
            // null is passed on to the listener unchanged.
            common.player.entity.Error error = intent.getParcelableExtra("error");
            listener.onError(error);
        }
    }

    private static class ProgressBroadcastReceiver extends BroadcastReceiver {
        private ProgressListener listener;

        public ProgressBroadcastReceiver(ProgressListener progressListener) {
            this.listener = progressListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            PlayingProgress progress = BroadcastIntentBuilder.getProgress(intent);
            listener.onProgressUpdate(progress);
        }
    }

    private static class StateBroadcastReceiver extends BroadcastReceiver {
        private StateListener listener;

        public StateBroadcastReceiver(StateListener stateListener) {
            this.listener = stateListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            int state = BroadcastIntentBuilder.getPlayerState(intent);
            // A missing "isPlaying" extra is reported as false.
            listener.onStateChanged(state, intent.getBooleanExtra("isPlaying", false));
        }
    }
}
