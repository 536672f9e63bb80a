/*
 * Gates user actions on subscription state and wraps subscription, token and notification calls in
 * RxJava streams. Each media, playlist, download and player method takes the States value emitted
 * by isSubscribed2 and maps it to success or a typed exception. Only on success does it fetch the
 * login hash via checkLoginAndGetHash and call a repository. The notification and subscription
 * methods skip the state check and feed the hash straight to their repository. The token method
 * instead stores a freshly fetched token through preferencesRepository.setHash.
 */
package ua.elrabex.music.domain.global

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ua.elrabex.music.data.network.ContentType
import ua.elrabex.music.data.network.States
import ua.elrabex.music.data.network.SubscriptionStates
import ua.elrabex.music.domain.global.exceptions.UndefinedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

open class SubscribeInteractor : BaseInteractor() {
    /**
     * observeOn changes only the thread that downstream observers receive the Boolean on.
     * checkLoginAndGetHash and the repository call still start on whatever thread subscribes.
     */
    fun needNotificationAfterTrial(): Single<Boolean> =
        checkLoginAndGetHash()
            .flatMap {
                notificationRepository.checkNotificationAfterTrial(it)
            }
            .observeOn(Schedulers.io())


    /**
     * Built like needNotificationAfterTrial, but asks the repository about the trial-start
     * notification.
     */
    fun needNotificationGivePremium(): Single<Boolean> =
        checkLoginAndGetHash()
            .flatMap {
                notificationRepository.checkNotificationWhenTrialStart(it)
            }
            .observeOn(Schedulers.io())


    /**
     * subscribeOn moves the subscription itself to the io scheduler, so both the hash lookup and
     * the unsubscribe request start there.
     */
    fun unsubscribeUser(): Single<String> =
        checkLoginAndGetHash()
            .flatMap {
                subscriptionRepository.unsubscribeUser(it)
            }.subscribeOn(Schedulers.io())

    /**
     * The return type is inferred from subscriptionRepository.changeUserSubscription. The hash is
     * resolved first and passed together with the requested subscriptionState.
     */
    fun changeUserSubscription(subscriptionState: SubscriptionStates) =
        checkLoginAndGetHash()
            .flatMap {
                subscriptionRepository.changeUserSubscription(it, subscriptionState)
            }
            .subscribeOn(Schedulers.io())

    /**
     * The token is fetched on the io scheduler, and the Completable finishes only after setHash
     * has stored it. A failure in either step ends the stream with that error.
     */
    fun token(): Completable =
        subscriptionRepository.token().subscribeOn(Schedulers.io()).flatMapCompletable {
            preferencesRepository.setHash(it)
        }

    /**
     * The subscription state is fetched first, so a failed check means the like request is never
     * sent.
     */
    fun addTrackToMedia(id: Long): Completable =
        isSubscribed2().flatMapCompletable { addTrackToFavorite(it, id) }

    fun addTracksToMedia(ids: String): Completable =
        isSubscribed2().flatMapCompletable { addTracksToFavorite(it, ids) }


    fun addAlbumToMedia(id: Long): Completable =
        isSubscribed2().flatMapCompletable { addAlbumToFavorite(it, id) }

    fun addArtistToMedia(id: Long): Completable =
        isSubscribed2().flatMapCompletable { addArtistTracksToFavorite(it, id) }

    fun addCompilationToMedia(id: Long): Completable =
        isSubscribed2().flatMapCompletable { addCompilationTracksToFavorite(it, id) }


    fun addToPlaylist(): Completable =
        isSubscribed2().flatMapCompletable { addToPlaylist(it) }


    fun download(): Completable =
        isSubscribed2().flatMapCompletable { downloadTrack(it) }


    fun player(): Completable =
        isSubscribed2().flatMapCompletable { playerProxy(it) }

    /**
     * SUBSCRIBED emits an empty placeholder string only so the chain continues. UNSUBSCRIBED,
     * INDEFINED and NOT_FOUND fail with UserNotSubscribedException, BLOCKED fails with
     * UserBlockedException, and any other value fails with UndefinedException. For example,
     * BLOCKED errors out before checkLoginAndGetHash or likeMelody run.
     */
    private fun addTrackToFavorite(state: States, id: Long): Completable =
        Single.create<String> {
            when (state) {
                States.SUBSCRIBED -> it.onSuccess("")
                States.UNSUBSCRIBED -> it.onError(UserNotSubscribedException())
                States.INDEFINED -> it.onError(UserNotSubscribedException())
                States.BLOCKED -> it.onError(UserBlockedException())
                States.NOT_FOUND -> it.onError(UserNotSubscribedException())
                else -> it.onError(UndefinedException())
            }
        }.flatMap { checkLoginAndGetHash() }.flatMapCompletable { likeRepository.likeMelody(it, id) }


    /**
     * Uses the same state mapping as addTrackToFavorite. The ids string is handed unchanged to
     * likeMelodies as one argument.
     */
    private fun addTracksToFavorite(state: States, ids: String): Completable =
        Single.create<String> {
            when (state) {
                States.SUBSCRIBED -> it.onSuccess("")
                States.UNSUBSCRIBED -> it.onError(UserNotSubscribedException())
                States.INDEFINED -> it.onError(UserNotSubscribedException())
                States.BLOCKED -> it.onError(UserBlockedException())
                States.NOT_FOUND -> it.onError(UserNotSubscribedException())
                else -> it.onError(UndefinedException())
            }
        }
            .flatMap { checkLoginAndGetHash() }
            .flatMapCompletable { likeRepository.likeMelodies(it, ids) }


    /**
     * Uses the same state gate, then adds the id as an ALBUM entry through favoriteRepository.
     */
    private fun addAlbumToFavorite(state: States, id: Long): Completable =
        Single.create<String> {
            when (state) {
                States.SUBSCRIBED -> it.onSuccess("")
                States.UNSUBSCRIBED -> it.onError(UserNotSubscribedException())
                States.INDEFINED -> it.onError(UserNotSubscribedException())
                States.BLOCKED -> it.onError(UserBlockedException())
                States.NOT_FOUND -> it.onError(UserNotSubscribedException())
                else -> it.onError(UndefinedException())
            }
        }
            .flatMap { checkLoginAndGetHash() }
            .flatMapCompletable { favoriteRepository.addToFavorite(it, ContentType.ALBUM, id) }

    /**
     * Uses the same state gate, then adds the id as an ARTIST entry.
     */
    private fun addArtistTracksToFavorite(state: States, id: Long): Completable =
        Single.create<String> {
            when (state) {
                States.SUBSCRIBED -> it.onSuccess("")
                States.UNSUBSCRIBED -> it.onError(UserNotSubscribedException())
                States.INDEFINED -> it.onError(UserNotSubscribedException())
                States.BLOCKED -> it.onError(UserBlockedException())
                States.NOT_FOUND -> it.onError(UserNotSubscribedException())
                else -> it.onError(UndefinedException())
            }
        }
            .flatMap { checkLoginAndGetHash() }
            .flatMapCompletable { favoriteRepository.addToFavorite(it, ContentType.ARTIST, id) }

    /**
     * Uses the same state gate, then adds the id as a COLLECTION entry.
     */
    private fun addCompilationTracksToFavorite(state: States, id: Long): Completable =
        Single.create<String> {
            when (state) {
                States.SUBSCRIBED -> it.onSuccess("")
                States.UNSUBSCRIBED -> it.onError(UserNotSubscribedException())
                States.INDEFINED -> it.onError(UserNotSubscribedException())
                States.BLOCKED -> it.onError(UserBlockedException())
                States.NOT_FOUND -> it.onError(UserNotSubscribedException())
                else -> it.onError(UndefinedException())
            }
        }
            .flatMap { checkLoginAndGetHash() }
            .flatMapCompletable {
                favoriteRepository.addToFavorite(
                    it,
                    ContentType.COLLECTION, id
                )
            }

    /**
     * Only checks the state, with no repository call. It completes for SUBSCRIBED, and callers
     * chain their own playlist work after it.
     */
    private fun addToPlaylist(state: States): Completable =
        Completable.create {
            when (state) {
                States.SUBSCRIBED -> it.onComplete()
                States.UNSUBSCRIBED -> it.onError(UserNotSubscribedException())
                States.INDEFINED -> it.onError(UserNotSubscribedException())
                States.BLOCKED -> it.onError(UserBlockedException())
                States.NOT_FOUND -> it.onError(UserNotSubscribedException())
                else -> it.onError(UndefinedException())
            }
        }

    /**
     * Only checks the state, with the same error mapping. Completion means a download is allowed.
     */
    private fun downloadTrack(state: States) =
        Completable.create {
            when (state) {
                States.SUBSCRIBED -> it.onComplete()
                States.UNSUBSCRIBED -> it.onError(UserNotSubscribedException())
                States.INDEFINED -> it.onError(UserNotSubscribedException())
                States.BLOCKED -> it.onError(UserBlockedException())
                States.NOT_FOUND -> it.onError(UserNotSubscribedException())
                else -> it.onError(UndefinedException())
            }
        }

    /**
     * Only checks the state. Completion signals that playback is permitted, while an error carries
     * the reason as its exception type.
     */
    private fun playerProxy(state: States) =
        Completable.create {
            when (state) {
                States.SUBSCRIBED -> it.onComplete()
                States.UNSUBSCRIBED -> it.onError(UserNotSubscribedException())
                States.INDEFINED -> it.onError(UserNotSubscribedException())
                States.BLOCKED -> it.onError(UserBlockedException())
                States.NOT_FOUND -> it.onError(UserNotSubscribedException())
                else -> it.onError(UndefinedException())
            }
        }
}
