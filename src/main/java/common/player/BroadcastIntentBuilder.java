/*
 * Static helpers that build the Intents broadcast for player progress, errors and state, and read
 * them back. Each intent's action string is also the key of its main extra, so sender and reader
 * must use the same literals.
 */
package common.player;

import android.content.Intent;

import common.player.entity.ErrorType;
import common.player.entity.PlayingProgress;

public final class BroadcastIntentBuilder {

    private BroadcastIntentBuilder() {
    }

    public static Intent createProgressIntent(PlayingProgress progress) {
        final Intent intent = new Intent("progress");
        intent.putExtra("progress", progress);
        return intent;
    }

    public static PlayingProgress getProgress(Intent intent) {
        PlayingProgress progress = intent.getParcelableExtra("progress");
        return progress;
    }

    public static Intent createErrorIntent(ErrorType type, String message) {
        Intent intent = new Intent("error");
        intent.putExtra("error", new common.player.entity.Error(type, message));
        return intent;
    }

    public static int getPlayerState(Intent intent) {
        // Returns -1 when the intent carries no "state" int extra.
        int state = intent.getIntExtra("state", -1);
        return state;
    }

    /**
     * The isPlaying flag is stored next to the state code under its own key, so receivers get both
     * in one broadcast.
     */
    public static Intent createStateIntent(int state, boolean isPlaying) {
        Intent intent = new Intent("state");
        intent.putExtra("state", state);
        intent.putExtra("isPlaying", isPlaying);
        return intent;
    }
}
