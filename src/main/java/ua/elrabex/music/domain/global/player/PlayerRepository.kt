/*
 * Exposes player state as RxJava streams: queue metadata, errors, track details, playback
 * progress, play state, emptiness and shuffle state. Each subscribe call registers a Consumer and
 * returns a Disposable, which the caller disposes to stop receiving updates.
 */
package ua.elrabex.music.domain.global.player

import common.player.entity.ErrorType
import common.player.entity.PlayingProgress
import common.player.entity.TrackInfo

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

interface PlayerRepository {

    fun subscribeQueueInfo(info: Consumer<PlayerQueue.QueueInfo>): Disposable

    fun subscribeError(error: Consumer<ErrorType>): Disposable

    fun subscribeTrackInfo(info: Consumer<TrackInfo>): Disposable

    fun subscribeProgress(progress: Consumer<PlayingProgress>): Disposable

    fun subscribePlayState(isPLaying: Consumer<Boolean>): Disposable

    fun subscribeEmpty(isPLaying: Consumer<Boolean>): Disposable

    fun subscribeShuffled(isShuffled: Consumer<Boolean>): Disposable


}
