/*
 * Base class for domain interactors. It holds one set of repository objects and provides shared Rx
 * operations for authorization gating, likes and favorites, subscription-state checks, premium and
 * empty-content filtering, and offline listening statistics. Most network-facing methods start
 * with checkLoginAndGetHash. That call fails with NotAuthorizedException when the stored login
 * flag is false, and otherwise yields the stored hash for the next repository call. Subscription
 * state is kept in two places. The companion's currentState is written by isSubscribed,
 * updateSubscriberState and periodicUpdate, and read by checkState. The preferences repository
 * stores the subscription, state and trial values that the synchronous premium-access helpers
 * read. The companion's periodicUpdate reschedules itself every five minutes and publishes
 * login-loss changes through isUnloggedSubj.
 */
package ua.elrabex.music.domain.global

import android.os.Handler
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date
import rx.subjects.PublishSubject
import ua.elrabex.music.KSApplication
import ua.elrabex.music.data.network.ContentType
import ua.elrabex.music.data.network.Language
import ua.elrabex.music.data.network.States
import ua.elrabex.music.data.network.SubscriptionStates
import ua.elrabex.music.data.repositories.AlbumRepositoryImpl
import ua.elrabex.music.data.repositories.ArtistRepositoryImpl
import ua.elrabex.music.data.repositories.AuthRepositoryImpl
import ua.elrabex.music.data.repositories.CompilationRepositoryImpl
import ua.elrabex.music.data.repositories.DownloadMelodiesRepositoryImpl
import ua.elrabex.music.data.repositories.FavoriteRepositoryImpl
import ua.elrabex.music.data.repositories.GenresRepositoryImpl
import ua.elrabex.music.data.repositories.LikeRepositoryImpl
import ua.elrabex.music.data.repositories.MelodyRepositoryImpl
import ua.elrabex.music.data.repositories.NotificationRepositoryImpl
import ua.elrabex.music.data.repositories.PlaylistsRepositoryImpl
import ua.elrabex.music.data.repositories.PreferencesRepositoryImpl
import ua.elrabex.music.data.repositories.RbtRepositoryImpl
import ua.elrabex.music.data.repositories.SubscriberHistoryRepositoryImpl
import ua.elrabex.music.data.repositories.SubscriptionRepositoryImpl
import ua.elrabex.music.domain.global.exceptions.DownloadLimitRichedException
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.domain.global.models.Compilation
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageArtist
import ua.elrabex.music.domain.global.models.PageCompilation
import ua.elrabex.music.domain.global.models.PageMelody
import ua.elrabex.music.domain.global.models.Subscriber
import ua.elrabex.music.presentation.mvp.global.AndroidResourceManager

/**
 * Open so that concrete interactors can extend it. Each instance builds its own repository
 * objects. The companion keeps a separate shared pair of subscription and preferences repositories
 * for periodicUpdate.
 */
open class BaseInteractor {
    //repositories
    val albumRepository = AlbumRepositoryImpl()
    val artistRepository = ArtistRepositoryImpl()
    val genresRepository = GenresRepositoryImpl()
    val melodyRepository = MelodyRepositoryImpl()
    /**
     * Bound to the application context from KSApplication, so it does not depend on any screen's
     * lifecycle.
     */
    val preferencesRepository = PreferencesRepositoryImpl(KSApplication.getContext())
    val authRepository = AuthRepositoryImpl()
    val playlistRepository = PlaylistsRepositoryImpl()
    val compilationRepository = CompilationRepositoryImpl()
    val favoriteRepository = FavoriteRepositoryImpl()
    val likeRepository = LikeRepositoryImpl()
    val rbtRepository = RbtRepositoryImpl()
    val subscriptionRepository = SubscriptionRepositoryImpl()
    val notificationRepository = NotificationRepositoryImpl()
    private val subscriberHistoryRepository = SubscriberHistoryRepositoryImpl()
    private val downloadMelodyRepository = DownloadMelodiesRepositoryImpl()
    /**
     * Reassigning this later does not change currentLanguage, because that value is read once
     * while the instance is constructed.
     */
    var resourcesManager = AndroidResourceManager(KSApplication.getContext())
    /**
     * Captured once at construction. getChoosePlaylistData passes this value to the playlist
     * request.
     */
    val currentLanguage = resourcesManager.getLanguage()

    fun checkNeedDialog(): Completable {
        return preferencesRepository.isDialogLimitedNeed()
                .flatMapCompletable { flag ->
                    // completes only when the dialog is needed, otherwise stays silent
                    CompletableSource { cs ->
                        if (flag)
                            cs.onComplete()
                    }
                }
                .subscribeOn(Schedulers.io())
    }

    fun setDialogLimitedNeed(): Completable {
        return preferencesRepository.setDialogLimitedNeed()
                .subscribeOn(Schedulers.io())
    }

    /**
     * Fails with NotAuthorizedException before reaching likeRepository when the user is not logged
     * in. Otherwise it likes melody id with the stored hash.
     */
    fun addTracksToMedia(id: Long): Completable {
        return checkLoginAndGetHash()
                .subscribeOn(Schedulers.io())
                .flatMapCompletable { likeRepository.likeMelody(it, id) }
    }

    /**
     * No subscribeOn here. The work still starts on io because checkLoginAndGetHash applies
     * subscribeOn(io) itself.
     */
    fun deleteTrackFromMedia(id: Long): Completable {
        return checkLoginAndGetHash()
                .flatMapCompletable {
                    likeRepository.dislikeMelody(it, id)
                }
    }

    /**
     * The three favorite deletions differ only in the ContentType passed: ARTIST, ALBUM or
     * COLLECTION.
     */
    fun deleteArtistFromFavorite(id: Long): Completable {
        return checkLoginAndGetHash()
                .subscribeOn(Schedulers.io())
                .flatMapCompletable { favoriteRepository.deleteFromFavorite(it, ContentType.ARTIST, id) }
    }

    fun deleteAlbumFromFavorite(id: Long): Completable {
        return checkLoginAndGetHash()
                .subscribeOn(Schedulers.io())
                .flatMapCompletable { favoriteRepository.deleteFromFavorite(it, ContentType.ALBUM, id) }
    }

    fun deleteCompilationFromFavorite(id: Long): Completable {
        return checkLoginAndGetHash()
                .subscribeOn(Schedulers.io())
                .flatMapCompletable { favoriteRepository.deleteFromFavorite(it, ContentType.COLLECTION, id) }
    }

    /**
     * toSingleDefault turns the login Completable into a Single. Its placeholder value is ignored
     * by flatMap, which reads the real hash from preferences. A NotAuthorizedException skips
     * getHash and reaches the caller.
     */
    fun checkLoginAndGetHash(): Single<String> {
        return isLoginCompletable()
                .subscribeOn(Schedulers.io())
                .toSingleDefault("")
                .flatMap { preferencesRepository.getHash() }
    }

    fun logUser(): Completable {
        return checkLoginAndGetHash()
                .flatMapCompletable { subscriptionRepository.logUser(it) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Converts the boolean login flag into completion (true) or a NotAuthorizedException error
     * (false).
     */
    fun isLoginCompletable(): Completable {
        return preferencesRepository.isLogin()
                .flatMapCompletable { flag ->
                    CompletableSource { cs ->
                        if (flag) cs.onComplete()
                        else cs.onError(NotAuthorizedException())
                    }
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Needs login. Each playlist is paired with its melody page by loadPlayLists, using the
     * language captured at construction.
     */
    fun getChoosePlaylistData(): Single<List<PlaylistMetaDataModel>> {
        return checkLoginAndGetHash()
                .flatMap { loadPlayLists(it, currentLanguage) }
    }

    /**
     * getHashSynchronously runs twice, on the calling thread, when the Single is built, not on io.
     * zip subscribes to both requests and combines them with AlbumMelodiesDataModel. If either
     * request fails, the whole result fails.
     */
    fun getAlbumMelodies(id: Long): Single<AlbumMelodiesDataModel> {
        return Single.zip(
                albumRepository.getAlbumById(id, getHashSynchronously()),
                melodyRepository.getAlbumMelodies(id, getHashSynchronously()),
                AlbumMelodiesDataModel())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Same melody request as getAlbumMelodies, without the album details. No login check is made
     * here.
     */
    fun getAlbumMelodiesAsList(id: Long): Single<List<Melody>> {
        return melodyRepository.getAlbumMelodies(id, getHashSynchronously())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Flattens the playlist list into single emissions and zips each playlist with its melody
     * page, then collects the pairs back into a list. Because flatMap merges the inner requests,
     * the output order follows completion order, not playlist order. One failed melody request
     * fails the whole list.
     */
    private fun loadPlayLists(hash: String, lang: Language): Single<List<PlaylistMetaDataModel>> {
        return playlistRepository.getPlaylists(hash, lang)
                .flattenAsObservable { playlist -> playlist }
                .flatMap { playlist ->
                    Observable.zip(
                            Observable.just(playlist),
                            loadPlayListMelodies(hash, playlist.id).toObservable(),
                            PlaylistMetaDataModel())
                }
                .toList()

    }

    private fun loadPlayListMelodies(hash: String, id: Long): Single<PageMelody> {
        return playlistRepository.getPLaylistMelodies(hash, id)
    }

    fun logout(): Completable = preferencesRepository.logout()
            .subscribeOn(Schedulers.io())

    /**
     * Fire-and-forget cleanup that returns nothing. It sends the marketplace ids of all downloaded
     * melodies to the server and deletes each one the server reports as unlicensed. Errors at both
     * stages go to empty handlers.
     */
    fun checkAndRemoveUnlicensed() {
        downloadMelodyRepository.getAllDownloadedMelodies()
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            var hashes = emptyList<Long>()
                            // The non-null assertion requires each downloaded entry to carry a
                            // melody with a marketplace id.
                            hashes = it.map { it?.melody?.melodyMarketplaceId!! }
                            // Skips the server call when nothing is downloaded.
                            if (hashes.isNotEmpty()) {
                                melodyRepository.getUnlicensedMelodies(hashes)
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(
                                                {
                                                    if (it.isNotEmpty()) {
                                                        it.forEach {
                                                            DownloadInteractor.deleteDownloadedMelody(it)
                                                        }
                                                    }
                                                },
                                                { }
                                        )
                            }
                        }, {

                }
                )
    }

    /**
     * Sends the current id together with any ids stored while offline. For example, id 7 with
     * stored ids 3 and 5 sends [7, 3, 5]. On success the stored list is cleared. On failure only
     * the current id is stored, through addOfflineListenedTrack, so it is resent on the next call.
     * If the login check fails, its empty handler ends the call without storing the id.
     */
    fun addListenedTrackAndUpdateOfflineListenedStatistics(id: Long) {
        downloadMelodyRepository.getAllOfflineListenedTracks()
                .subscribe(
                        {
                            val list = arrayListOf<Long>()
                            list.add(id)
                            if(it.isNotEmpty()){
                                it.forEach { list.add(it.mmpId) }
                            }
                            checkLoginAndGetHash()
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(
                                            {
                                                subscriberHistoryRepository.addOfflineListenedTracks(it, list)
                                                        .subscribeOn(Schedulers.io())
                                                        .subscribe(
                                                                { downloadMelodyRepository.clearOfflineListenedMelodies() },
                                                                { addOfflineListenedTrack(id) }
                                                        )
                                            },
                                            {

                                            }
                                    )
                        },
                        {}
                )
    }

    /**
     * Records one id locally so it can be sent later with the batch in
     * addOfflineListenedTrackAndUpdateOfflineListenedStatistics.
     */
    fun addOfflineListenedTrack(id: Long) {
        downloadMelodyRepository.melodyIsOfflineListened(id)
    }

    /**
     * The private check(hash) strips the first and last character of the server string and parses
     * it. For example, "SUBSCRIBED" in quotes becomes States.SUBSCRIBED. An unknown name makes
     * valueOf throw, which fails the Completable. The parsed state goes into the companion's
     * currentState before it is persisted through subscribeStatus.
     */
    fun isSubscribed(): Completable {
        return checkLoginAndGetHash()
                .flatMap { check(it) }
                .map {
                    currentState = it
                    currentState
                }
                .flatMapCompletable { preferencesRepository.subscribeStatus(it) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Parses the profile's subscription and state names; an unknown name fails the Completable.
     * The three preference setters and the currentState write run right away inside
     * flatMapCompletable. The Completable that is returned is only subscribeStatus(state).
     */
    fun updateSubscriberState(): Completable {
        return checkLoginAndGetHash()
                .flatMap { getSubsriberProfile(it) }
                .flatMapCompletable {
                    val subscription = SubscriptionStates.valueOf(it.subscription)
                    val state = States.valueOf(it.state)
                    currentState = state
                    preferencesRepository.setUserSubscription(subscription)
                    preferencesRepository.setUserState(state)
                    setUserTrialSubscriptionStatus(it.isTrial)
                    preferencesRepository.subscribeStatus(state)
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Same parsing as isSubscribed, but it returns the state through subscribeStatusSingle and
     * leaves currentState untouched.
     */
    fun isSubscribed2(): Single<States> {
        return checkLoginAndGetHash()
                .flatMap { subscriptionRepository.subscriptionState(it) }
                .map { it.substring(1, it.length - 1) }
                .map { States.valueOf(it) }
                .flatMap { preferencesRepository.subscribeStatusSingle(it) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Makes no network request. It returns the cached companion currentState, still behind the
     * login check. The toString/valueOf round trip yields the same constant.
     */
    fun checkState(): Single<States> {
        return checkLoginAndGetHash()
                .flatMap {
                    Single.just(currentState.toString())
                }
                .map { States.valueOf(it) }
                .flatMap { preferencesRepository.subscribeStatusSingle(it) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Reads the hash directly, without the isLogin check that checkLoginAndGetHash applies.
     */
    fun checkForBlocking(): Completable {
        return preferencesRepository.getHash()
                .flatMapCompletable { subscriptionRepository.checkIsUserBlockedAsSpamer(it) }
                .subscribeOn(Schedulers.io())
    }

    fun getHash(): Single<String> {
        return preferencesRepository.getHash()
    }

    /**
     * Blocking read on the caller's thread, unlike getHash, which returns a Single.
     */
    fun getHashSynchronously(): String {
        return preferencesRepository.getHashSynchronously()
    }

    /**
     * Stores state, subscription and trial flag in preferences as side effects of map, then passes
     * the subscriber through unchanged. Unlike updateSubscriberState, it does not write
     * currentState.
     */
    fun loadSubscriberProfile(): Single<Subscriber> {
        return checkLoginAndGetHash()
                .flatMap { subscriptionRepository.subscriberProfile(it) }
                .map {
                    setUserState(States.valueOf(it.state))
                    setUserSubscription(SubscriptionStates.valueOf(it.subscription))
                    setUserTrialSubscriptionStatus(it.isTrial)
                    return@map it
                }
                .subscribeOn(Schedulers.io())
    }

    fun checkMelodyInFavorite(id: Long): Single<Boolean> {
        return checkLoginAndGetHash()
                .flatMap { playlistRepository.checkTrackInFavorite(it, id) }
                .subscribeOn(Schedulers.io())

    }

    fun checkItemInFavorite(id: Long, type: ContentType): Single<Boolean> {
        return checkLoginAndGetHash()
                .flatMap { playlistRepository.checkItemInFavorite(it, id, type) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * True whenever a hash is stored. The isLogin flag used by checkLoginAndGetHash is not
     * consulted.
     */
    fun checkUserAuth(): Boolean {
        return preferencesRepository.getHashSynchronously().isNotEmpty()
    }

    /**
     * Returns null when no subscription name is stored. A stored name that is not a
     * SubscriptionStates constant makes valueOf throw.
     */
    fun getUserSubscription(): SubscriptionStates? {
        val subscription = preferencesRepository.getUserSubscription()
        return if (subscription != null) SubscriptionStates.valueOf(subscription) else null
    }

    fun setUserSubscription(subscriptionStates: SubscriptionStates?) {
        preferencesRepository.setUserSubscription(subscriptionStates)
    }

    fun setUserState(state: States) {
        preferencesRepository.setUserState(state)
    }

    fun getUserState(): States {
        return States.valueOf(preferencesRepository.getUserState())
    }

    /**
     * Calls accessDenied when there is no subscription, when it is BASIC, or when the state is
     * anything but SUBSCRIBED. For example, BASIC with SUBSCRIBED calls it, and so does a null
     * subscription with any state. It never calls back on the allowed path.
     */
    fun checkAccessToPremiumSongsDenied(accessDenied: (subscription: SubscriptionStates?, state: States) -> Unit) {
        val subscription = getUserSubscription()
        val isTrial = getUserTrialSubscriptionStatus()
        val state = getUserState()
        if (subscription == null || subscription == SubscriptionStates.BASIC || state != States.SUBSCRIBED) {
            accessDenied.invoke(subscription, state)
        }
    }

    /**
     * Looks only at the stored subscription; the state is ignored. A null subscription counts as
     * denied.
     */
    fun isAccessToPremiumSongsDenied(): Boolean {
        val subscription = getUserSubscription()
        return (subscription == null || subscription == SubscriptionStates.BASIC)
    }

    /**
     * True unless the subscription is BASIC and the state is SUBSCRIBED. For example, BASIC with
     * UNSUBSCRIBED gives true, and a null subscription gives true because null is not BASIC.
     */
    fun isAccessBasicSubscriberToPremiumSong(): Boolean {
        val subscription = getUserSubscription()
        val isTrial = getUserTrialSubscriptionStatus()
        val state = getUserState()
        return (subscription != SubscriptionStates.BASIC || state != States.SUBSCRIBED)
    }

    /**
     * Zips the subscription state and the download-limit check into one model through
     * DownloadFunction, then maps it to completion or an error. The when branches are tested in
     * order and the first match wins. A download-history entry is added only after completion, and
     * defer delays building that call until then.
     */
    internal fun check(hash: String, id: Long): Completable {
        return Single.zip(
                subscriptionRepository.subscriptionState(hash),
                subscriberHistoryRepository.checkDownloadLimit(hash),
                DownloadFunction())
                .flatMapCompletable { model ->
                    CompletableSource { cs ->
                        when {
                            model.isSubsribeAvailableAndLimitNotReached() -> cs.onComplete()
                            model.isLimitReached() -> cs.onError(DownloadLimitRichedException())
                            model.isUnsubscriber() -> cs.onError(UserNotSubscribedException())
                            // The logout is subscribed separately with both handlers empty. The
                            // error is emitted at once, without waiting for the logout to finish.
                            model.isUserNotFound() -> {
                                preferencesRepository.logout()
                                        .subscribeOn(Schedulers.io())
                                        .subscribe({}, {})
                                cs.onError(UserNotSubscribedException())
                            }
                        }
                    }
                }
                .andThen(Completable.defer { subscriberHistoryRepository.addDownloadHistory(hash, id) })
    }

    /**
     * Same test as checkUserAuth: a non-empty stored hash.
     */
    fun isUserAuthorized(): Boolean {
        return preferencesRepository.getHashSynchronously().isNotEmpty()
    }

    fun setUserTrialSubscriptionStatus(isTrial: Boolean?) {
        preferencesRepository.setUserTrialSubscriptionStatus(isTrial)
    }

    fun getUserTrialSubscriptionStatus(): Boolean {
        return preferencesRepository.getUserTrialSubscriptionStatus()
    }

    /**
     * Mutates and returns the same PageMelody. A null or false random keeps the server order. For
     * example, with 50 items and takeCount 20, the first 20 are kept, or 20 random ones when
     * shuffled. Kotlin's take throws for a negative count.
     */
    fun takeContentCountFromPageMelody(pageMelody: PageMelody, takeCount: Int, random: Boolean? = false): PageMelody {
        random?.let {
            if (it)
                pageMelody.content = pageMelody.content.shuffled()
        }
        pageMelody.content = pageMelody.content.take(takeCount)
        return pageMelody
    }

    /**
     * Removes premium melodies only for a BASIC, non-trial, SUBSCRIBED user. Only content is
     * replaced on the passed page.
     */
    fun filterPremiumSongsInPageMelody(pageMelody: PageMelody): PageMelody {
        val subscription = getUserSubscription()
        val isTrial = getUserTrialSubscriptionStatus()
        val state = getUserState()
        if (subscription == SubscriptionStates.BASIC && !isTrial && state == States.SUBSCRIBED) {
            pageMelody.content = pageMelody.content.filter { !it.isPremium }
        }
        return pageMelody
    }

    /**
     * Unlike the page version, the trial flag is not checked. A new list is always returned and
     * the input is left as it is.
     */
    fun filterPremiumSongsInListMelody(listMelody: List<Melody>): List<Melody> {
        val subscription = getUserSubscription()
        val state = getUserState()
        var result = listMelody.toList()
        if (subscription == SubscriptionStates.BASIC && state == States.SUBSCRIBED) {
            result = listMelody.filter { !it.isPremium }
        }
        return result
    }

    /**
     * Keeps compilations with a non-zero melody count, and sets totalElements to the number kept
     * on this page. For example, 20 items with 3 empty ones gives totalElements 17. The argument
     * is mutated and returned.
     */
    fun filterEmptyCompilation(pageCompilation: PageCompilation): PageCompilation {
        val result = ArrayList<Compilation>()
        for (item in pageCompilation.content) {
            if (item.melodiesCount != 0L) result.add(item)
        }
        pageCompilation.totalElements = result.size.toLong()
        pageCompilation.content = result
        return pageCompilation
    }

    fun filterEmptyCompilation(listCompilation: List<Compilation>): List<Compilation> {
        return listCompilation.filter { it.melodiesCount != 0L }
    }

    fun filterEmptyAlbum(albums: List<Album>): List<Album> {
        return albums.filter { it.tracksCount != 0L }
    }

    /**
     * Same filtering as filterEmptyCompilation for artists, whose melody count is an Int.
     */
    fun filterEmptyArtist(pageArtist: PageArtist): PageArtist {
        val result = ArrayList<Artist>()
        for (item in pageArtist.content) {
            if (item.melodiesCount != 0) result.add(item)
        }
        pageArtist.totalElements = result.size.toLong()
        pageArtist.content = result
        return pageArtist
    }

    fun filterEmptyArtist(listArtist: List<Artist>): List<Artist> {
        return listArtist.filter { it.melodiesCount != 0 }
    }

    /**
     * The review-prompt flags and date are stored only in preferences. These methods pass calls
     * straight through, with no scheduling.
     */
    fun isNeedReview() = preferencesRepository.isNeedReview()

    fun setNeedReview(isNeed: Boolean) {
        preferencesRepository.setNeedReview(isNeed)
    }

    fun setReviewDate(date: Date) {
        preferencesRepository.setReviewScreenDate(date)
    }

    fun getScreenReviewDate(): Date {
        return preferencesRepository.getReviewScreenDate()
    }

    fun setNeedCheckingReview(isNeed: Boolean) {
        preferencesRepository.setNeedCheckingReview(isNeed)
    }

    fun isNeedCheckingReview(): Boolean {
        return preferencesRepository.isNeedCheckingReview()
    }

    /**
     * Private single-argument overload used by isSubscribed. It has the same quote-stripping parse
     * as isSubscribed2.
     */
    private fun check(hash: String): Single<States> {
        return subscriptionRepository.subscriptionState(hash)
                .map { it.substring(1, it.length - 1) }
                .map { States.valueOf(it) }
    }

    private fun getSubsriberProfile(hash: String): Single<Subscriber> {
        return subscriptionRepository.subscriberProfile(hash)
    }

    /**
     * Shared by all interactor instances. Its repository objects are separate from the ones each
     * instance creates.
     */
    companion object {
        const val PAGE_SIZE = 20L

        /**
         * Changed only by periodicUpdate, which emits on isUnloggedSubj only when this value
         * flips.
         */
        var isUnlogged = false

        val subscriptionRepository = SubscriptionRepositoryImpl()
        val preferencesRepository = PreferencesRepositoryImpl(KSApplication.getContext())
        /**
         * A Handler built with no arguments binds to the Looper of the thread that first
         * initializes the companion, so that thread needs a Looper.
         */
        val handler = Handler()
        /**
         * Subject from the RxJava 1 package, so subscribers use the RxJava 1 API. As a
         * PublishSubject it does not replay past values to late subscribers.
         */
        val isUnloggedSubj = PublishSubject.create<Boolean>()
        /**
         * Starts as UNSUBSCRIBED until a check writes it. It is written from io-scheduled chains
         * and from periodicUpdate on the main thread.
         */
        var currentState = ua.elrabex.music.data.network.States.UNSUBSCRIBED

        /**
         * Does nothing until something posts it to handler. Each run posts itself again first (5 *
         * 1000 * 60 = 300000 ms), so the five-minute cycle continues whatever the request's
         * outcome.
         */
        val periodicUpdate = object : Runnable {
            override fun run() {
                handler.postDelayed(this, 5 * 1000 * 60.toLong())

                // Skips the request when no hash is stored.
                val hash = preferencesRepository.getHashSync()
                if (hash.isNotEmpty())
                    subscriptionRepository.subscriptionState(hash).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    {
                                        // NOT_FOUND sets the state and flips isUnlogged to true,
                                        // emitting true once. SUBSCRIBED flips it back to false
                                        // and emits false. UNSUBSCRIBED and INDEFINED only update
                                        // currentState. Request errors are ignored and the
                                        // previous state is kept.
                                        if (ua.elrabex.music.data.network.States.valueOf(it.substring(1, it.length - 1)) == ua.elrabex.music.data.network.States.NOT_FOUND) {
                                            currentState = ua.elrabex.music.data.network.States.NOT_FOUND
                                            if (!isUnlogged) {
                                                isUnlogged = true
                                                isUnloggedSubj.onNext(isUnlogged)
                                            }
                                        } else {
                                            if (ua.elrabex.music.data.network.States.valueOf(it.substring(1, it.length - 1)) == ua.elrabex.music.data.network.States.SUBSCRIBED) {
                                                currentState = ua.elrabex.music.data.network.States.SUBSCRIBED
                                                if (isUnlogged) {
                                                    isUnlogged = false
                                                    isUnloggedSubj.onNext(isUnlogged)
                                                }
                                            } else {
                                                if (ua.elrabex.music.data.network.States.valueOf(it.substring(1, it.length - 1)) == ua.elrabex.music.data.network.States.UNSUBSCRIBED) {
                                                    currentState = ua.elrabex.music.data.network.States.UNSUBSCRIBED
                                                } else {
                                                    if (ua.elrabex.music.data.network.States.valueOf(it.substring(1, it.length - 1)) == ua.elrabex.music.data.network.States.INDEFINED) {
                                                        currentState = ua.elrabex.music.data.network.States.INDEFINED
                                                    } else {
                                                        if (ua.elrabex.music.data.network.States.valueOf(it.substring(1, it.length - 1)) == ua.elrabex.music.data.network.States.NOT_FOUND) {
                                                            currentState = ua.elrabex.music.data.network.States.NOT_FOUND
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    },
                                    {

                                    }
                            )

            }
        }

    }
}
