/*
 * Drives a melody list screen: it loads a first page and later pages from MelodyListInteractor,
 * appends every Melody to content, and sends mapped models to MelodyListView. The same content
 * list feeds the player queue (playTrack, shuffle), the item menu (showMelodyMenu) and the
 * playing-row highlight (setTrackPosition), so positions coming from the view must follow the
 * order in which pages were appended. Download, favorite and playlist actions go through
 * subscribeInteractor first and continue only on success, and init binds request codes on results
 * to those same actions. Subscriptions made after a successful load are kept in
 * compositeDisposable and released in onDestroy.
 */
package ua.elrabex.music.presentation.mvp.melodylist

import android.os.Bundle
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlin.properties.Delegates
import moxy.InjectViewState
import rx.Subscription
import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.exceptions.BlockedForFiveMinutesException
import ua.elrabex.music.domain.global.exceptions.BlockedForOneDayException
import ua.elrabex.music.domain.global.exceptions.DownloadLimitRichedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageMelody
import ua.elrabex.music.domain.melodylist.MelodyListInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.randomMelody
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertMelody
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.MelodyListDataModelMapper
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

@InjectViewState
class MelodyListPresenter(bundle : Bundle?) : AbsPresenter<MelodyListView>() {

    /**
     * Last page number requested by a paging call; calcPage increments it before each paged
     * request and pagingLoading decrements it on failure, so a failed page is requested again on
     * the next call.
     */
    var currentPage: Long = 0

    /**
     * Becomes true the first time playTrack hands content to the player as a queue; after that,
     * pagingLoading also appends each new page to the player queue.
     */
    private var isQueueInit = false

    /**
     * An RxJava 1 subscription, unlike the io.reactivex chains below, so it is not held in
     * compositeDisposable and is unsubscribed on its own in onDestroy.
     */
    private var unloggedSubscription: Subscription? = null

    private val melodyListInteractor = MelodyListInteractor()

    /**
     * Every melody loaded so far, first page plus appended pages, in display order; positions
     * passed to showMelodyMenu, addMelodyToNext and toggleMelody index into it.
     */
    private lateinit var content : ArrayList<Melody>

    /**
     * With a null bundle this is never assigned, and Delegates.notNull throws
     * IllegalStateException on read, so getCurrentContentId, loadGenreMelodies and
     * loadArtistMelodies need a bundle carrying ID_BUNDLE_KEY.
     */
    private var contentId: Long by Delegates.notNull()

    var currentTitle : String = ""
        private set

    init {
        content = ArrayList()
        if (bundle != null) {
            // -1 is the default when the key is absent and is treated as a wrong bundle; callers
            // with no id pass EMPTY_ID_VALUE (0) instead.
            contentId = bundle.getLong(ID_BUNDLE_KEY, -1L)
            if (contentId == -1L) {
                throw IllegalAccessException("invalid value in field contentId, check bundle key. If you want to use a presenter without contentId, " +
                        "pass EMPTY_ID_VALUE as a value by ID_BUNDLE_KEY. Your arguments passed can be read in the readArgs override method in activity")
            }
            // The default "" keeps getString from returning null, so the !! does not throw when
            // the title key is missing.
            currentTitle = bundle.getString(TITLE_BUNDLE_KEY, "")!!
        }
        // Binds request codes to actions so the result of another screen can re-run them; 49 is
        // the value openChoosePlaylistForTrack puts under requestCode, so its handler belongs to
        // the playlist chooser started there.
        results
                .addCommandIgnoreResult(66, { toggle() })
                .addCommandResultOk(63, { downloadMelody() })
                .addCommandResultOk(46, { addTrackToPlaylist() })
                .addCommandResultOk(51, { addTrackToFavorite() })
                .addCommand(49, 10, {
                    // After a track is added to a playlist, the rating screen is also opened when
                    // isNeedReview says so.
                    viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
                    if (isNeedReview()) {
                        openRatingActivity()
                    }
                })
                .addCommandResultOk(60, {
                    viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared))
                })
                .addCommandResultOk(62, {
                    viewState.showSnackbar(resourcesManager.getString(R.string.alert_rbt_success))
                })
                .addCommandResultOk(67, {
                    viewState.changeUserSubscription()
                })
        // Refreshes the subscriber state when the presenter is created; the result goes only to
        // the handler objects passed here.
        melodyListInteractor
                .updateSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MelodyListPresenterSubscriberStateEmptyAction, MelodyListPresenterSubscriberStateErrorIgnorer)
        // Whenever the unlogged subject emits true the session is logged out; the !! means a null
        // emission throws inside this callback.
        unloggedSubscription = BaseInteractor.isUnloggedSubj.subscribe {
            if (it!!) {
                subscribeInteractor.logout()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(MelodyListPresenterLogoutEmptyAction)
            }
        }
        checkMelodiesToDownload()
    }

    /**
     * Declared after the init block, and Kotlin runs initializers in declaration order, so this is
     * still null while init runs; nothing called from init may add to it.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Subscriptions added to compositeDisposable and the unlogged-subject subscription are
     * disposed here.
     */
    override fun onDestroy() {
        // Disposing here cancels the download, downloading and memory-error listeners registered
        // by firstLoading and pagingLoading, so no callback reaches the view afterwards.
        super.onDestroy()
        compositeDisposable.dispose()
        unloggedSubscription?.unsubscribe()
    }

    fun getCurrentContentId() = contentId

    /**
     * Each list type comes as a pair: a no-argument method for the first page through
     * firstLoading, and a count overload for later pages through pagingLoading.
     */
    fun loadHotHitsMelodies() {
        firstLoading(melodyListInteractor.getHotHitsMelodies())
    }

    fun loadHotHitsMelodies(count: Int) {
        // Pages are requested only when the view already holds at least 20 items; a shorter list
        // means the first page was already the last.
        if (count >= 20) {
            // For example, with currentPage 0 and count 20 this requests page 1, and the next call
            // with count 40 requests page 2; count only gates the call and does not choose the
            // page.
            val page = calcPage(count)
            pagingLoading(melodyListInteractor.getHotHitsMelodies(page))
        }
    }

    fun loadPlaylistOfTheDay() {
        firstLoading(melodyListInteractor.getPlaylistOfTheDayMelodies())
    }

    fun loadNoveltyMelodies() {
        firstLoading(melodyListInteractor.getNoveltyMelodies())
    }

    fun loadNoveltyMelodies(count: Int) {
        if (count >= 20) {
            val page = calcPage(count)
            pagingLoading(melodyListInteractor.getNoveltyMelodies(page))
        }
    }

    fun loadNowListening() {
        firstLoading(melodyListInteractor.getNowListeningMelodies())
    }

    fun loadNowListening(count: Int) {
        // Unlike the other paging overloads there is no count threshold: currentPage is always
        // advanced, and the request goes out while the result is positive.
        val page = calcPage(count)
        if (page > 0) {
            pagingLoading(melodyListInteractor.getNowListeningMelodies(page))
        }
    }

    fun loadRadioHits() {
        firstLoading(melodyListInteractor.getRadioHitsMelodies())
    }

    fun loadRadioHits(count: Int) {
        if (count >= 20) {
            val page = calcPage(count)
            pagingLoading(melodyListInteractor.getRadioHitsMelodies(page))
        }
    }

    fun loadMostDownloaded() {
        firstLoading(melodyListInteractor.getMostDownloadedMelodies())
    }

    fun loadMostDownloaded(count: Int) {
        if (count >= 20) {
            val page = calcPage(count)
            pagingLoading(melodyListInteractor.getMostDownloadedMelodies(page))
        }
    }

    fun loadTopOneHundred() {
        firstLoading(melodyListInteractor.getOneHundredTop())
    }

    fun loadTopOneHundred(count: Int) {
        if (count >= 20) {
            val page = calcPage(count)
            pagingLoading(melodyListInteractor.getOneHundredTop(page))
        }
    }

    fun loadGenreMelodies() {
        firstLoading(melodyListInteractor.getGenreMelodies(contentId))
    }

    fun loadGenreMelodies(count: Int) {
        if (count >= 20) {
            val page = calcPage(count)
            pagingLoading(melodyListInteractor.getGenreMelodies(contentId, page))
        }
    }

    fun loadArtistMelodies() {
        // Uses the id from the bundle, while the paging overload takes the artist id from its
        // caller.
        firstLoading(melodyListInteractor.getArtistMelodies(getCurrentContentId()))
    }

    fun loadArtistMelodies(id: Long, count: Int) {
        if (count >= 20) {
            val page = calcPage(count)
            pagingLoading(melodyListInteractor.getArtistMelodies(id, page))
        }
    }

    fun loadAllSearchedMelodies(text: String) {
        firstLoading(melodyListInteractor.findSearchedMelodies(text))
    }

    fun loadAllSearchedMelodiesByText(text: String) {
        firstLoading(melodyListInteractor.findSearchedMelodiesByText(text))
    }

    /**
     * byText chooses the same interactor method as the first load did, so later pages match the
     * kind of search used for the first page.
     */
    fun loadAllSearchedMelodies(text: String, count: Int, byText: Boolean) {
        if (count >= 20) {
            val page = calcPage(count)
            if (byText) {
                pagingLoading(melodyListInteractor.findSearchedMelodiesByText(text, page))
            } else {
                pagingLoading(melodyListInteractor.findSearchedMelodies(text, page))
            }
        }
    }

    fun loadRecommended() {
        firstLoading(melodyListInteractor.getRecommendedMelodies())
    }

    fun loadRecommended(count: Int) {
        if (count >= 20) {
            val page = calcPage(count)
            pagingLoading(melodyListInteractor.getRecommendedMelodies(page))
        }
    }

    fun loadYouLike() {
        firstLoading(melodyListInteractor.getYouLikeMelodies())
    }

    fun loadYouLike(count: Int) {
        if (count >= 20) {
            val page = calcPage(count)
            pagingLoading(melodyListInteractor.getYouLikeMelodies(page))
        }
    }

    /**
     * Read from the interactor on every access; the value is not cached.
     */
    val isUserAuth: Boolean
        get() = melodyListInteractor.checkUserAuth()

    /**
     * Appends the page to content rather than replacing it, so calling a first-load method twice
     * on one presenter shows the list twice in content.
     */
    private fun firstLoading(interactorRequest: Single<PageMelody>) {
        viewState.showLoading()
        interactorRequest
                .observeOn(AndroidSchedulers.mainThread())
                .map { pageMelody ->
                    content.addAll(pageMelody.content)
                    // Highlights the row of the track the player already has, if its id is in this
                    // page.
                    setTrackPosition()
                    pageMelody
                }
                .map(MelodyListDataModelMapper())
                .subscribe({ model ->
                    viewState.hideLoading()
                    viewState.showContent(model)
                    // These three start listeners held in compositeDisposable, and each successful
                    // first load starts another set.
                    updateDownloaded()
                    updateDownloading()
                    subscribeMemoryError()
                }) { throwable -> viewState.showNoInternet() }
    }

    /**
     * Switches the view into its loading-more state, then appends the page; an empty page leaves
     * content and the player queue unchanged.
     */
    private fun pagingLoading(interactorRequest : Single<PageMelody>) {
        viewState.showLoadingMore()
        interactorRequest
                .observeOn(AndroidSchedulers.mainThread())
                .map { pageMelody ->
                    if (!pageMelody.content.isEmpty()) {
                        if (isQueueInit) {
                            // Keeps a running queue in step with content, so playback can move on
                            // into rows loaded after playing began.
                            playerManager.addAdditionalTracks(pageMelody.content)
                        }
                        // Runs before this page is appended to content, so only rows already
                        // present can be highlighted in this step.
                        setTrackPosition()
                        content.addAll(pageMelody.content)
                    }
                    pageMelody
                }
                .map(MelodyListDataModelMapper())
                .subscribe({ model ->
                    viewState.hideLoadingMore()
                    // Fewer than 20 melodies in the mapped page means the last page was reached,
                    // so the view stops asking for more.
                    if (model.melodies.size < 20) {
                        viewState.finishLoadingMore()
                    }
                    viewState.showContentMore(model)
                    updateDownloaded()
                    updateDownloading()
                }) { throwable ->
                    currentPage--
                    viewState.hideLoadingMore()
                    // currentPage was rolled back just above, so retrying asks for the same page
                    // number.
                    viewState.showErrorDialog()
                }
    }

    /**
     * Ignores its argument; each call moves currentPage forward by exactly one and returns the new
     * value.
     */
    private fun calcPage(count: Int): Long {
        currentPage++
        return currentPage
    }

    fun showMelodyMenu() {
        // Opens the menu for whatever the player is playing now, not for a row of content.
        selectedMelody = playerManager.getCurrentTrack()
        checkStateAndShowMenu(convertMelody(selectedMelody!!))
    }

    fun showMelodyMenu(pos: Int) {
        // Also becomes the melody acted on by downloadMelody, addTrackToFavorite,
        // addTrackToPlaylist, cancelDownloading and deleteDownloaded.
        selectedMelody = content[pos]
        checkStateAndShowMenu(convertMelody(selectedMelody!!), pos)
    }

    private fun checkStateAndShowMenu(melody: MelodyModel) {
        // Looks up whether selectedMelody is downloaded and picks the menu from that answer;
        // melodyModel below is the same object as melody, so its flags change the caller's model
        // too.
        downloadInteractor.isMelodyDownloaded(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // Unlogged melodies get their own menu and are always shown as
                            // downloaded, whatever the lookup returned.
                            if (selectedMelody!!.isUnloggedMelody) {
                                viewState.showUnloggedMelodyMenu()
                                val melodyModel = melody
                                melodyModel.isDownloaded = true
                                viewState.showDownloadedStatus(melodyModel)
                            } else {
                                val melodyModel = melody
                                // isPremiumDenied is set only for premium tracks; for other tracks
                                // it keeps whatever convertMelody produced.
                                if (selectedMelody!!.isPremium) {
                                    if (isAccessToPremiumSongsDenied()) {
                                        melodyModel.isPremiumDenied = true
                                    } else {
                                        melodyModel.isPremiumDenied = false
                                    }
                                }
                                // A non-null lookup result counts as downloaded.
                                melodyModel.isDownloaded = it != null
                                viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                            }
                        },
                        {
                            val melodyModel = melody
                            viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                            // When the lookup fails the menu still opens with the model unchanged,
                            // and the downloaded record for this id is deleted.
                            downloadInteractor.deleteDownloadedMelody(selectedMelody!!.melodyMarketplaceId)
                        }
                )
    }

    /**
     * Same logic as the overload above, with pos passed on so the view can update that row.
     */
    private fun checkStateAndShowMenu(melody: MelodyModel, pos: Int) {
        downloadInteractor.isMelodyDownloaded(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            if (selectedMelody!!.isUnloggedMelody) {
                                viewState.showUnloggedMelodyMenu()
                                val melodyModel = melody
                                melodyModel.isDownloaded = true
                                viewState.showDownloadedStatus(melodyModel, pos)
                            } else {
                                val melodyModel = melody
                                if (selectedMelody!!.isPremium) {
                                    if (isAccessToPremiumSongsDenied()) {
                                        melodyModel.isPremiumDenied = true
                                    } else {
                                        melodyModel.isPremiumDenied = false
                                    }
                                }
                                melodyModel.isDownloaded = it != null
                                viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel, pos)
                            }
                        },
                        {
                            val melodyModel = melody
                            viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel, pos)
                            downloadInteractor.deleteDownloadedMelody(selectedMelody!!.melodyMarketplaceId)
                        }
                )
    }

    fun openMelodyTextScreen(melodyModel: MelodyModel) {
        val bundle = Bundle()
        // The model travels as a Serializable under "melodyBundleKey" to the "melodyText" route.
        bundle.putSerializable("melodyBundleKey", melodyModel)
        router.navigateTo("melodyText", bundle)
    }

    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            // Favorites are keyed by melodyMarketplaceId; failures go to a separate handler object
            // built with this presenter.
            val id = selectedMelody!!.melodyMarketplaceId
            subscribeInteractor.addTrackToMedia(id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                val text = resourcesManager.getString(R.string.track_added_to_favorites, selectedMelody!!.title)
                                viewState.showSnackbar(text)
                            },
                            { throwable -> MelodyListPresenterAddTrackToFavoriteErrorHandler(this).accept(throwable) }
                    )
        }
    }

    fun addTrackToPlaylist() {
        // The subscription check runs first, and the playlist chooser opens only when it succeeds.
        subscribeInteractor.addToPlaylist()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { this.openChoosePlaylistForTrack() }
                ) { throwable -> MelodyListPresenterAddTrackToPlaylistErrorHandler(this).accept(throwable) }
    }

    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            bundle.putLong("id", selectedMelody!!.melodyMarketplaceId)
            // 49 matches the command registered in init, which shows the success snackbar when
            // this flow returns.
            bundle.putInt("requestCode", 49)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    fun addMelodyToNext(position: Int) {
        val playlistMelody = content[position]
        // A premium track is refused unless basic subscribers may access premium songs; otherwise
        // it is queued to play next.
        if (playlistMelody.isPremium && !isAccessBasicSubscriberToPremiumSong()) {
            viewState.showNotAccessPremiumSongDialog()
        } else {
            playerManager.addTrack(content[position])
            viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
        }
    }

    fun toggleMelody(position: Int, queueIdentificator: Long, queueTitle: String) {
        val melody = content[position]
        // The premium check runs before anything else, so a refused track never reaches the
        // download lookup or the player.
        if (melody.isPremium && !isAccessBasicSubscriberToPremiumSong()) {
            viewState.showPremiumAccessDenied(resourcesManager.getString(R.string.premium_track_dialog_title))
            return
        }
        // Rules: a downloaded track always plays; otherwise, and also when the lookup fails, an
        // unlogged user may play only melodies flagged isUnloggedMelody and sees the premium
        // dialog for the rest, while a logged-in user plays anything.
        downloadInteractor.isMelodyDownloaded(melody.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { isDownloaded ->
                            if (isDownloaded != null) {
                                playTrack(melody, queueIdentificator, queueTitle)
                            } else {
                                if (BaseInteractor.isUnlogged) {
                                    if (melody.isUnloggedMelody) {
                                        playTrack(melody, queueIdentificator, queueTitle)
                                    } else {
                                        viewState.showPremiumDialog()
                                    }
                                } else {
                                    playTrack(melody, queueIdentificator, queueTitle)
                                }
                            }
                        },
                        { throwable ->
                            if (BaseInteractor.isUnlogged) {
                                if (melody.isUnloggedMelody) {
                                    playTrack(melody, queueIdentificator, queueTitle)
                                } else {
                                    viewState.showPremiumDialog()
                                }
                            } else {
                                playTrack(melody, queueIdentificator, queueTitle)
                            }
                        }
                )
    }

    /**
     * The first play loads all of content as the player queue under queueIdentificator, with
     * queueTitle used for both title arguments; later calls only toggle the track.
     */
    internal fun playTrack(track: Melody, queueIdentificator: Long, queueTitle: String) {
        if (!isQueueInit) {
            playerManager.addCustomQueueTrack(content, queueIdentificator, queueTitle, queueTitle)
            isQueueInit = true
        }
        playerManager.toggleMelody(track)
    }

    fun initPLayer() {
        subscribePlayer()
    }

    override fun subscribePlayer() {
        // The base class's player subscriptions are made first; these four are added to the same
        // playerDisposables.
        super.subscribePlayer()
        playerDisposables.add(playerManager.subscribeProgress(Consumer { playingProgress ->
            val progress = if (playingProgress.progress == 0L || playingProgress.duration <= 0L) {
                0
            } else {
                (playingProgress.progress.toFloat() / playingProgress.duration * 100).toInt()
            }
            viewState.updatePlayerProgress(progress)
        }))
        playerDisposables.add(playerManager.subscribeEmpty(Consumer { isEmpty ->
            this.isEmpty = isEmpty
            viewState.setMiniPLayer(!isEmpty)
        }))
        playerDisposables.add(playerManager.subscribeQueueInfo(Consumer { queueInfo ->
            this.queueInfo = queueInfo
            // A new queue or a new track both call setTrackPosition, so the highlighted row
            // follows the player.
            setTrackPosition()
        }))
        playerDisposables.add(playerManager.subscribeTrackInfo(Consumer { trackInfo ->
            this.trackInfo = trackInfo
            viewState.setTitle(trackInfo.title, trackInfo.subtitle)
            setTrackPosition()
            // Each track change also checks whether a limit dialog must be shown.
            checkNeedDialog()
        }))
        playerDisposables.add(playerManager.subscribeError(Consumer { errorType -> viewState.showNoInternet() }))
    }

    /**
     * Needs both queueInfo and trackInfo; every content item whose id equals the current track id
     * is reported, and its position is taken with indexOf, the first index whose element equals
     * that item.
     */
    private fun setTrackPosition() {
        if (queueInfo != null && trackInfo != null) {
            val equals = ArrayList<Melody>()
            for (item in content) {
                val melodyId = item.melodyMarketplaceId
                if (trackInfo != null && melodyId == trackInfo!!.id) {
                    equals.add(item)
                }
            }
            for (item in equals) {
                viewState.setPLayingTrackPosition(content.indexOf(item))
            }
        }
    }

    /**
     * The player is cleared first, so any earlier queue is dropped whether or not shuffling goes
     * ahead.
     */
    fun shuffle(id: Long, title: String) {
        playerManager.clear()
        val list = ArrayList<Melody>()
        val removingList = ArrayList<Melody>()
        list.addAll(content)
        // When premium access is denied, premium items leave only the pool the first track is
        // drawn from, so with 5 items of which 2 are premium, the first track is picked at random
        // from the other 3.
        if (isAccessToPremiumSongsDenied()) {
            for (item in list) {
                if (item.isPremium) {
                    removingList.add(item)
                }
            }
        }
        list.removeAll(removingList)
        // Nothing is left to start from, which happens when content is empty or every item is
        // premium and access is denied.
        if (list.isEmpty()) {
            viewState.showNotAccessPremiumSongDialog()
        } else {
            // The queue itself gets all of content, premium items included; only the starting
            // track comes from the filtered list.
            playerManager.addCustomQueueTrack(content, id, title, title)
            playerManager.toggleMelody(list.randomMelody())
            playerManager.shuffle()
        }
    }

    fun checkNeedDialog() {
        melodyListInteractor.checkNeedDialog()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Acts only while the screen is resumed, so no dialog is started for a screen
                    // in the background.
                    if (isResumed) {
                        checkSubcribeForPlayer()
                        setDialogLimitedNeed(melodyListInteractor)
                    }
                }
    }

    internal fun checkSubcribeForPlayer() {
        subscribeInteractor.player()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // The player subscription check passed, so playback is toggled;
                            // failures go to the shared error handler object.
                            toggle()
                        },
                        { throwable -> CheckSubscribeErrorHandler(this).accept(throwable) }
                )
    }

    fun downloadMelody() {
        compositeDisposable.add(
                subscribeInteractor.download()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    // The premium check runs only after the download permission
                                    // check succeeds, and return@subscribe leaves the callback
                                    // without queuing anything.
                                    if (isAccessToPremiumSongsDenied()) {
                                        if (selectedMelody!!.isPremium) {
                                            viewState.showPremiumAccessDenied(resourcesManager.getString(R.string.premium_track_dialog_title))
                                            return@subscribe
                                        }
                                    }
                                    download(selectedMelody!!)
                                },
                                { throwable -> DownloadMelodyErrorHandler(this).accept(throwable) }
                        )
        )
    }

    private fun download(melody: Melody) {
        // Refreshing the subscriber state acts as the final gate: the track is queued only if it
        // succeeds, and the error type picks the message shown.
        melodyListInteractor.updateSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            downloadInteractor.addMelodyToDownloadQueue(melody)
                            viewState.showSnackbar(resourcesManager.getString(R.string.starting_download))
                        },
                        { throwable ->
                            viewState.hideLoadingSecond()
                            // The download limit gets an alert, a missing subscription a snackbar
                            // with a button, and any other error a generic failure snackbar.
                            if (throwable is DownloadLimitRichedException) {
                                viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_9))
                            } else if (throwable is UserNotSubscribedException) {
                                viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
                            } else {
                                viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                            }
                        }
                )
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            melodyListInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                val text = resourcesManager.getString(R.string.track_deleted_from_music_library, selectedMelody!!.title)
                                viewState.showSnackbar(text)
                            },
                            {
                                // Every failure is reported with the no-internet text, whatever
                                // its cause.
                                val text = resourcesManager.getString(R.string.internet_off)
                                viewState.showSnackbar(text)
                            }
                    )
        }
    }

    fun cancelDownloading() {
        // The two callbacks give the same two messages as download uses for a missing subscription
        // and a generic failure.
        downloadInteractor.cancelDownloadingMelody(
                selectedMelody!!,
                { viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6)) },
                { viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed)) })
    }

    fun deleteDownloaded() {
        val context = KSApplication.getContext()
        // The app-private file named after melodyMarketplaceId is removed through
        // Context.deleteFile before the downloaded record is deleted and the list refreshed.
        context.deleteFile(selectedMelody!!.melodyMarketplaceId.toString())
        downloadInteractor.deleteDownloadedMelody(selectedMelody!!.melodyMarketplaceId)
        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_saved, selectedMelody!!.title))
        updateDownloaded()
    }

    /**
     * Mapping to file models runs on the io scheduler, and only the view update moves back to the
     * main thread.
     */
    private fun updateDownloaded() {
        compositeDisposable.add(
                downloadInteractor.getAllDownloadedMelodies()
                        .observeOn(Schedulers.io())
                        .map(MelodyFileMapper)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { melodies -> viewState.updateDownloaded(melodies) },
                                IgnoreErrorConsumer
                        )
        )
    }

    private fun updateDownloading() {
        compositeDisposable.add(
                downloadInteractor.observableDownloadingMelody
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { id ->
                                    viewState.checkDownloadingMelody(id)
                                    // Each id pushed by the downloading stream is checked in the
                                    // view and then the downloaded list is refreshed, so a
                                    // finished download shows up without a reload.
                                    updateDownloaded()
                                }
                        )
        )
    }

    private fun subscribeMemoryError() {
        compositeDisposable.add(
                downloadInteractor.observableMemoryError
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { state ->
                                    if (state) {
                                        viewState.showMemoryError()
                                    }
                                }
                        )
        )
    }

    fun checkSavedMelodies() {
        compositeDisposable.add(
                downloadInteractor.getAllDownloadedMelodies()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { downloaded ->
                                    if (!downloaded.isEmpty()) {
                                        viewState.showGoToSaved()
                                    }
                                },
                                MelodyListPresenterCheckSavedErrorIgnorer
                        )
        )
    }

    fun tryUpdateBlocked() {
        // On success old content is shown again and the spam block flag cleared; the two block
        // exceptions also stop playback, and any other error is shown as no internet.
        subscribeInteractor.checkForBlocking()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            viewState.showOldContent()
                            setBlockedAsSpamer(false)
                        }
                ) { throwable ->
                    if (throwable is BlockedForOneDayException) {
                        viewState.showBlockedForOneDay()
                        stopPlayingForAntispam()
                    } else if (throwable is BlockedForFiveMinutesException) {
                        viewState.showBlockedForFiveMinutes()
                        stopPlayingForAntispam()
                    } else {
                        viewState.showNoInternet()
                    }
                }
    }

    companion object {
        /**
         * Bundle keys read by init; EMPTY_ID_VALUE (0) is the id to pass when no content id
         * applies, as -1 is rejected there.
         */
        const val ID_BUNDLE_KEY = "id"

        const val TITLE_BUNDLE_KEY = "title"

        const val EMPTY_ID_VALUE = 0L
    }
}
