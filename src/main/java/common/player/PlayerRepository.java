/*
 * Lets callers subscribe separately to playback progress, track info, the playing flag, play state
 * codes and player errors, each through its own consumer.
 */
package common.player;

import common.player.entity.ErrorType;
import common.player.entity.PlayingProgress;
import common.player.entity.TrackInfo;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Player events for subscribers; each call returns the Disposable of its subscription.
 */
public interface PlayerRepository {

    Disposable subscribeProgress(Consumer<PlayingProgress> onNext);

    Disposable subscribeTrackInfo(Consumer<TrackInfo> onNext);

    /**
     * Receives whether playback is running, as a Boolean.
     */
    Disposable subscribePlaying(Consumer<Boolean> isPlayingSubscriber);

    Disposable subscribePlayState(Consumer<Integer> stateSubscriber);

    Disposable subscribePlayerError(Consumer<ErrorType> observer);
}
