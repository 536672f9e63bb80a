/*
 * Drives the home screen: it loads the home data, caches the domain model in content, maps it for
 * the view, and turns taps on list rows into navigation, menus, favorite changes, downloads and
 * playback. loadContent picks the logged-in or logged-out source and adds a fallback for an empty
 * recommendation list. Most row handlers index into content with !!, so they need a finished load.
 * Result handlers registered in init react to other screens' results by request code. Player
 * streams, which initPLayer subscribes through subscribePlayer, feed isEmpty, queueInfo and
 * trackInfo, which the play methods and setTrackPosition read. onDestroy releases the
 * subscriptions held in fields.
 */
package ua.elrabex.music.presentation.mvp.home.main

import android.os.Bundle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import moxy.InjectViewState
import rx.Subscription

import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.data.network.States
import ua.elrabex.music.domain.artist.ArtistInteractor
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.SubscribeInteractor
import ua.elrabex.music.domain.global.exceptions.BlockedForFiveMinutesException
import ua.elrabex.music.domain.global.exceptions.BlockedForOneDayException
import ua.elrabex.music.domain.global.exceptions.DownloadLimitRichedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.domain.global.models.Compilation
import ua.elrabex.music.domain.global.models.Genre
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageMelody
import ua.elrabex.music.domain.global.player.CustomQueueIds
import ua.elrabex.music.domain.home.compilations.CompilationsInteractor
import ua.elrabex.music.domain.home.main.HomeDataModel
import ua.elrabex.music.domain.home.main.HomeInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.HomeDataModelMapper
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertMelody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

/**
 * Home presenter whose cached content stays null until the first successful loadContent.
 */
@InjectViewState
class MainPresenter : AbsPresenter<MainView>() {

    private val homeInteractor = HomeInteractor()

    private val artistInteractor = ArtistInteractor()

    private val subscriptionInteractor = SubscribeInteractor()

    private val compilationsInteractor = CompilationsInteractor()

    /**
     * Raw domain model from the last successful load, written on the io thread inside loadContent.
     * The open*, toggle*, play*, delete*FromFavorite and menu methods cast its items by position,
     * so a call made before the first successful load throws on the !!.
     */
    private var content: HomeDataModel? = null

    /**
     * Reset to false at the start of each load and set to true only when the listen-this-month
     * fallback replaced the list; isShowYouLike reads it.
     */
    private var youLikeDataIsEmpty = false

    /**
     * Held as an rx.Subscription, unlike the io.reactivex Disposables below, so onDestroy releases
     * it with unsubscribe.
     */
    private var unloggedSubscription: Subscription? = null

    /**
     * Replaced on every successful load; updateDownloading disposes the old one first, so one
     * observer of the downloading stream stays active.
     */
    private var downloadingDisposable: Disposable? = null

    /**
     * Same replace-and-dispose rule as downloadingDisposable, applied in subscribeMemoryError.
     */
    private var memoryErrorDisposable: Disposable? = null

    /**
     * Each handler is keyed by a request code. The ones for 49 match the request code that
     * openChoosePlaylistForAlbum and openChoosePlaylistForTrack put in their bundles. The ones for
     * 69 match the code that openAlbum, openArtist and openCompilation send, so returning from
     * those screens reloads with the swipe-refresh indicator.
     */
    init {
        results.addCommandResultOk(45){
            addAlbumTracksToPlaylist()
        }.addCommandResultOk(46){
            addTrackToPlaylist()
        }.addCommandResultOk(50){
            addAlbumToFavorite()
        }.addCommandResultOk(51){
            addTrackToFavorite()
        }.addCommandResultOk(63){
            downloadMelody()
        }.addCommand(49, 10) {
            viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
            if (isNeedReview()) {
                openRatingActivity()
            }
        }.addCommand(49, 11) {
            // Reads selectedAlbum with !!, so this result is expected only after an album has been
            // selected.
            val album = selectedAlbum!!
            viewState.showSnackbar(resourcesManager.getString(R.string.album_added_successfully, album.title))
        }.addCommand(0, 17) {
            // Clears the player queue before the full reload, so no queue built from the old
            // content stays in the player.
            playerManager.clear()
            loadContent(false)
        }.addCommand(0, 18) {
            playerManager.clear()
            loadContent(false)
        }.addCommandResultOk(69){
            loadContent(true)
        }.addCommandResultOk(66){
            playerManager.clear()
            loadContent(false)
        }.addCommandResultCanceled(66) { }



        // Refreshes the subscriber state without waiting for it. Both callbacks are empty, so its
        // failure is not reported.
        homeInteractor.updateSubscriberState().observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { })

        // A true value from isUnloggedSubj starts a logout and ignores its result; a false value
        // does nothing.
        unloggedSubscription = BaseInteractor.isUnloggedSubj.subscribe { if(it){subscribeInteractor.logout().observeOn(AndroidSchedulers.mainThread()).subscribe { }} }

    }

    /**
     * The indicator depends on the caller. Swipe refresh and result 69 pass true; the initial load
     * and the reload results pass false.
     */
    fun loadContent(isSwipeRefresh: Boolean) {
        if (isSwipeRefresh) {
            viewState.showLoadingSwiperefresh()
        } else {
            viewState.showLoading()
        }
        youLikeDataIsEmpty = false

        (if (isUserAuth()) homeInteractor.getHomeDataFromAuthUser() else homeInteractor.getHomeDataFromNotAuthUser())
            .observeOn(Schedulers.io())
            .map<HomeDataModel> {
                // The raw model is cached before mapping, which keeps Album, Genre, Artist,
                // Compilation and Melody instances available for the position-based handlers.
                content = it
                if(isUserAuth()) content!!.isAuth = true
                it
            }
            .map {
                // An empty list triggers a synchronous blockingGet of the listen-this-month page
                // on the io thread. This step therefore emits either the HomeDataModel or a
                // PageMelody.
                if (it.listenThisMonthOrYouLike.isEmpty()) {
                    // fallback
                    homeInteractor.getListenThisMonthMelody().blockingGet()
                } else {
                    it
                }
            }.map { any ->
                if (any is PageMelody) {
                    youLikeDataIsEmpty = true
                    content!!.listenThisMonthOrYouLike = any.content
                }

                // Both branches emit the cached model, so later steps never see the PageMelody.
                content!!
            }
            .map(HomeDataModelMapper())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                    viewState.hideLoading()
                    viewState.showContent(it)
                    // The order after a successful load: refresh the saved list, resubscribe to
                    // the download and memory-error streams, clear the spam block, then check for
                    // the premium helper.
                    updateDownloaded()
                    updateDownloading()
                    subscribeMemoryError()
                    setBlockedAsSpamer(false)
                    checkIsShowGivePremiumHelper()

            }, { t: Throwable ->
                viewState.hideLoading()
                // Both blocking exceptions mark the user as blocked and stop playback. Every other
                // error, whether from the fallback or the mapper, shows the no-internet state.
                if (t is BlockedForOneDayException) {
                    viewState.showBlockedForOneDay()
                    setBlockedAsSpamer(true)
                    stopPlayingForAntispam()
                } else if (t is BlockedForFiveMinutesException) {
                    viewState.showBlockedForFiveMinutes()
                    setBlockedAsSpamer(true)
                    stopPlayingForAntispam()
                } else {
                    viewState.showNoInternet()
                }

            })



    }

    /** Reloads the listen-this-month melodies, stores them in the cached content and passes them to the view. */
    fun loadAndUpdateListenOnThisMonthForUnauthDIRTYHACK(){
        // observeOn comes before map, so the write into content!! runs on the main thread and
        // needs a loaded model.
        homeInteractor.getListenInThisMonth()
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    content!!.listenThisMonthOrYouLike = it.content
                    it
                }
                .map { page -> page.content.map { convertMelody(it) } }
                .subscribe({
                    viewState.updateListenThisMonth(it)
                }, { })
    }

    fun openHotHitsOrPlaylistDay() {
        // A playlist of the day with zero melodies shows a message instead of opening an empty
        // screen.
        if (content!!.playListDay.melodiesCount != 0L) {
            router.navigateTo("hotHitsOrPlaylistDay")
        } else {
            viewState.showSnackbar(KSApplication.getContext().getString(R.string.no_melody_in_playlist_day))
        }
    }

    fun openNovelty() {
        router.navigateTo("NOVELTY")
    }

    fun openCompilations() {
        // Uses replaceScreen, as openGenres does, while the other openers use navigateTo.
        router.replaceScreen("COLLECTIONS")
    }

    fun openNowListening() {
        router.navigateTo("NOW_LISTENING")
    }

    fun openRadioHits() {
        router.navigateTo("RADIO_HITS")
    }

    fun openMostDownloaded() {
        router.navigateTo("MOST_DOWNLOADED")
    }

    fun openTop100(){
        router.navigateTo("TOP_100")
    }

    fun openAlbum(pos: Int) {
        val bundle = Bundle()
        // pos indexes the cached albums list; the cast expects an Album at that index.
        bundle.putLong("albumIdBundleKey", (content!!.albums[pos] as Album).id)
        bundle.putInt("requestCode", 69)
        router.navigateTo("ALBUM", bundle)
    }

    fun openGenre(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("genreIdBundleKey", (content!!.genres[pos] as Genre).id)
        router.navigateTo("GENRE", bundle)
    }

    fun openArtist(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("artistIdBundleKey", (content!!.artists[pos] as Artist).id)
        bundle.putInt("requestCode", 69)
        router.navigateTo("ARTIST", bundle)
    }

    fun openCompilation(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("compilationIdBundleKey", (content!!.compilations[pos] as Compilation).id)
        bundle.putInt("requestCode", 69)
        router.navigateTo("COLLECTION", bundle)
    }

    fun openArtists() {
        router.navigateTo("ARTISTS")
    }

    fun openGenres() {
        router.replaceScreen("GENRES")
    }

    fun openNewsMelodyMenu(pos: Int) {
        val melody = content!!.novelties[pos] as Melody
        // The stored selectedMelody is what the result handlers for addTrackToPlaylist,
        // addTrackToFavorite and downloadMelody later act on.
        selectedMelody = melody

        checkStateAndShowMenu(convertMelody(melody))

    }

    fun openNowListeningMelodyMenu(pos: Int) {
        val melody = content!!.mostListened[pos] as Melody
        selectedMelody = melody

        checkStateAndShowMenu(convertMelody(melody))

    }

    fun openRecommendedMenu(pos: Int) {
        val melody = content!!.listenThisMonthOrYouLike[pos] as Melody
        selectedMelody = melody

        checkStateAndShowMenu(convertMelody(melody))

    }

    fun deleteArtistFromFavorite(pos: Int) {
        // The title is read before the async call, so the snackbar uses the name shown when the
        // row was tapped. The view removes the icon at the same pos.
        val artist = content!!.artists[pos] as Artist
        val artistName = artist.title


        artistInteractor.deleteArtistFromFavorite(artist.id).observeOn(AndroidSchedulers.mainThread()).subscribe({
            viewState.removeArtistFavoriteIcon(pos)

            viewState.showSnackbar(resourcesManager.getString(R.string.artist_deleted_from_favorites, artistName))
        }, { t: Throwable ->
            viewState.hideLoading()
            viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
        })
    }

    fun deleteCompilationFromFavorite(position: Int){
        val compilation = content!!.compilations[position] as Compilation
        val name = compilation.title
        compilationsInteractor.deleteCompilationFromFavorite(compilation.id).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.removeCompilationFavoriteIcon(position)
                    viewState.showSnackbar(resourcesManager.getString(R.string.compilation_deleted_from_favorites, name))
                }) { t: Throwable -> viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed)) }


    }

    fun deleteAlbumFromFavorite(pos: Int) {
        val album = content!!.albums[pos] as Album
        val albumName = album.title
        // Unlike the artist and compilation deletions, a failure here shows the internet_off
        // message.
        homeInteractor.deleteAlbumFromFavorite(album.id).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.removeAlbumFavoriteIcon(pos)
                    viewState.showSnackbar(resourcesManager.getString(R.string.album_deleted_from_favorites, albumName))
                }) { t: Throwable -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) }
    }

    private fun checkIsShowGivePremiumHelper(){
        subscriptionInteractor.needNotificationGivePremium()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({needNotify->
                    if (needNotify){
                        // Opens the helper with request code 68 only when the interactor returns
                        // true. Errors are ignored.
                        router.navigateTo("givePremiumHelper", 68)
                    }
                }, { })
    }

    private fun checkStateAndShowMenu(melody: MelodyModel) {
        // A successful lookup marks the model as saved; the file value itself is unused. A failed
        // lookup still shows the menu, with isSaved left as convertMelody set it.
        downloadInteractor.isMelodyDownloaded(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ file -> melody.isSaved = true; viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melody) },
                        { t: Throwable -> viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melody) })
    }

    private fun openChoosePlaylistForAlbum() {
        // Does nothing when no album is selected. Request code 49 makes the chooser's result reach
        // the addCommand(49, ...) handlers.
        if (selectedAlbum != null) {
            val bundle = Bundle()
            bundle.putLong("album", selectedAlbum!!.id)
            bundle.putInt("requestCode", 49)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            bundle.putLong("id", selectedMelody!!.melodyMarketplaceId)
            bundle.putInt("requestCode", 49)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    fun openMelodyTextScreen(melodyModel: MelodyModel) {
        val bundle = Bundle()
        bundle.putSerializable("melodyBundleKey", melodyModel)
        router.navigateTo("melodyText", bundle)
    }




    fun addAlbumTracksToPlaylist() {
        // addToPlaylist acts as a gate. On completion the chooser opens; on error only a snackbar
        // appears.
        subscribeInteractor.addToPlaylist().observeOn(AndroidSchedulers.mainThread())
                .subscribe({this.openChoosePlaylistForAlbum()},
                        { t: Throwable -> viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed)) })
    }

    fun addTrackToPlaylist() {
        subscribeInteractor.addToPlaylist().observeOn(AndroidSchedulers.mainThread())
                .subscribe({ openChoosePlaylistForTrack() },
                        { t: Throwable -> viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed)) })
    }

    fun addAlbumToFavorite() {
        if (selectedAlbum != null) {
            subscribeInteractor.addAlbumToMedia(selectedAlbum!!.id).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        viewState.showSnackbar(resourcesManager.getString(R.string.album_added_to_favorites, selectedAlbum!!.title))
                    }, { t: Throwable -> viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed)) })
        }
    }

    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            subscribeInteractor.addTrackToMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites,selectedMelody!!.title))
                    }, { t: Throwable -> viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed)) })
        }
    }

    fun initPLayer() {
        subscribePlayer()
    }

    fun toggleNovelty(position: Int) {
        // Whether the melody is downloaded does not change the path, since both callbacks call
        // playNovelty. The lookup only has to finish before playback starts.
        downloadInteractor.isMelodyDownloaded(content!!.novelties[position].melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ file -> playNovelty(position) }, { t: Throwable -> playNovelty(position) })
    }

    private fun playNovelty(position: Int) {
        // A non-empty player that already holds the novelty queue just toggles the tapped melody.
        // queueInfo is dereferenced with !!, so it must have arrived from subscribePlayer by then.
        if (!isEmpty && CustomQueueIds.NOVELTY.id == queueInfo!!.id) {
            playerManager.toggleMelody(content!!.novelties[position] as Melody)
        } else {

            // Otherwise the full novelty list becomes a custom queue. The tapped melody is
            // appended if its id is missing (see containsMelody) and then toggled.
            homeInteractor.getNoveltyMelodies()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ melodies ->
                        playerManager.addCustomQueueTrack(melodies, CustomQueueIds.NOVELTY.id,
                                "Новинки", "Новинки")
                        val melodyForPlay = content!!.novelties[position] as Melody
                        if (!melodies.containsMelody(melodyForPlay)) {
                            playerManager.addAdditionalTrack(melodyForPlay)
                        }
                        playerManager.toggleMelody(melodyForPlay)
                    }) {
                        t: Throwable ->

                        val melodyForPlay = content!!.novelties[position] as Melody
                        // On a network error, only the tapped melody is queued as an offline track
                        // and the current track is toggled.
                        playerManager.addOneOfflineTrack(melodyForPlay)
                        playerManager.toggleMelody()
                    }
        }
    }

    fun toggleNowListening(position: Int) {
        downloadInteractor.isMelodyDownloaded(content!!.mostListened[position].melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ file -> playNowListening(position) }, { t: Throwable -> playNowListening(position) })
    }

    private fun playNowListening(position: Int) {
        // Same queue reuse rule as playNovelty, for the mostListened list and the NOW_LISTENING
        // queue.
        if (!isEmpty && CustomQueueIds.NOW_LISTENING.id == queueInfo!!.id) {
            playerManager.toggleMelody(content!!.mostListened[position] as Melody)
        } else {

            homeInteractor.getNowListeningMelodies()
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({ melodies: List<Melody> ->

                        playerManager.addCustomQueueTrack(melodies, CustomQueueIds.NOW_LISTENING.id,
                                "Сейчас слушают", "Сейчас слушают")

                        val melodyForPlay = content!!.mostListened[position] as Melody
                        if (!melodies.containsMelody(melodyForPlay)) {
                            playerManager.addAdditionalTrack(melodyForPlay)
                        }

                        playerManager.toggleMelody(melodyForPlay)
                    }) { t: Throwable ->

                        val melodyForPlay = content!!.mostListened[position] as Melody
                        playerManager.addOneOfflineTrack(melodyForPlay)
                        playerManager.toggleMelody()
                    }
        }
    }

    fun toggleRecommended(pos: Int) {
        downloadInteractor.isMelodyDownloaded(content!!.listenThisMonthOrYouLike[pos].melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ file -> playRecommended(pos) }, { t: Throwable -> playRecommended(pos) })
    }

    private fun playRecommended(pos: Int) {
        // Same queue reuse check, but the source follows isShowYouLike. A failure only shows a
        // snackbar, with no offline fallback.
        if (!isEmpty && CustomQueueIds.RECOMENDATION.id == queueInfo!!.id) {
            playerManager.toggleMelody(content!!.listenThisMonthOrYouLike[pos] as Melody)
        } else {

            (if (isShowYouLike())
                homeInteractor.getYouLikeMelodies()
            else
                homeInteractor.getRecommendationMelodies())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ melodies: List<Melody> ->
                        val name = resourcesManager.getString(R.string.recommendation_2)
                        playerManager.addCustomQueueTrack(melodies, CustomQueueIds.RECOMENDATION.id, name, name)

                        val melodyForPlay = content!!.listenThisMonthOrYouLike[pos] as Melody
                        if (!melodies.containsMelody(melodyForPlay)) {
                            playerManager.addAdditionalTrack(melodyForPlay)
                        }

                        playerManager.toggleMelody(melodyForPlay)

                    }) { t: Throwable -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) }
        }
    }

    fun toggleCompilation(position: Int) {
        // Only the two blocking exceptions stop playback. Any other error from checkForBlocking
        // still plays the compilation.
        subscribeInteractor.checkForBlocking()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ this.playCompilation(position) },
                        { t: Throwable ->
                            if (t is BlockedForOneDayException) {
                                viewState.showBlockedForOneDay()
                                setBlockedAsSpamer(true)
                                stopPlayingForAntispam()
                            } else if (t is BlockedForFiveMinutesException) {
                                viewState.showBlockedForFiveMinutes()
                                setBlockedAsSpamer(true)
                                stopPlayingForAntispam()
                            } else {
                                playCompilation(position)
                            }
                        })
    }

    private fun playCompilation(position: Int) {
        val compilation = content!!.compilations[position] as Compilation
            // filter drops an empty track list, so nothing is emitted and melodies[0] is never
            // read on empty input.
            homeInteractor.loadCompilationTracks(compilation.id)
                    .filter { it.isNotEmpty() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ melodies ->
                        if(!isEmpty && compilation.id == queueInfo!!.id){
                            playerManager.toggleMelody()
                        }else{
                            playerManager.addCompilationTrack(melodies, compilation)
                            playerManager.toggleMelody(melodies[0])
                        }
                    }){t->
                        viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                    }
    }

    override fun subscribePlayer() {
        super.subscribePlayer()

        // Each subscription goes into playerDisposables. isEmpty and queueInfo feed the queue
        // reuse checks in the play methods.
        playerDisposables.add(playerManager.subscribeEmpty{ isEmpty = it })
        playerDisposables.add(playerManager.subscribeQueueInfo{
            queueInfo = it
            setTrackPosition()
        })
        playerDisposables.add(playerManager.subscribeTrackInfo{
            trackInfo = it
            // Every new track sets isNotLogged to true again, arming the listen logging below.
            playerManager.isNotLogged = true
            setTrackPosition()
        })
        playerDisposables.add(playerManager.subscribeProgress{
            // Logging happens once per track. Example: a new track arms the flag, and when
            // progress passes 10_000 for a subscribed user the track is recorded and the flag
            // cleared. Later ticks skip it until trackInfo changes.
            if(it.progress > 10_000 && playerManager.isNotLogged && trackInfo != null && getUserState() == States.SUBSCRIBED){
                playerManager.isNotLogged = false
                homeInteractor.addListenedTrackAndUpdateOfflineListenedStatistics(trackInfo!!.id)
            }
        })
    }

    private fun setTrackPosition() {
        // Both content and trackInfo arrive asynchronously, so this runs only after the home data
        // has loaded and a track is known.
        if(content == null || trackInfo == null){
            return
        }
        // All three highlights are reset to -1 first, so a list that does not contain the playing
        // id shows no highlighted row.
        viewState.setPLayingTrackRecomended(-1)
        viewState.setPLayingTrackPositionNovelty(-1)
        viewState.setPLayingTrackPositionNowListening(-1)

        for(m in content!!.listenThisMonthOrYouLike
                .filter { it.melodyMarketplaceId == trackInfo?.id })
        {
            viewState.setPLayingTrackRecomended(content!!.listenThisMonthOrYouLike.indexOf(m))
        }

        for(m in content!!.novelties
                .filter { it.melodyMarketplaceId == trackInfo?.id })
        {
            viewState.setPLayingTrackPositionNovelty(content!!.novelties.indexOf(m))
        }

        for(m in content!!.mostListened
                .filter { it.melodyMarketplaceId == trackInfo?.id })
        {
            viewState.setPLayingTrackPositionNowListening(content!!.mostListened.indexOf(m))
        }

    }

    fun addMelodyToPlayNext(id:Long){

        // All three lists are searched separately, so a melody present in two lists is added once
        // for each. The success snackbar is shown even when no list holds the id.
        content!!.novelties
                .firstOrNull { it.melodyMarketplaceId == id }
                ?.let { playerManager.addTrack(it) }

        content!!.mostListened
                .firstOrNull { it.melodyMarketplaceId == id }
                ?.let { playerManager.addTrack(it) }

        content!!.listenThisMonthOrYouLike
                .firstOrNull { it.melodyMarketplaceId == id }
                ?.let { playerManager.addTrack(it) }

        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
    }

    /**
     * True only for a logged-in user whose you-like list did not need the fallback.
     */
    fun isShowYouLike() = isUserAuth() && !youLikeDataIsEmpty

    fun openRecommendedOrYouLike(){
        val bundle = Bundle()
        // The id is always 0; whatDownloadKey 1 selects you-like and 2 selects recommendations,
        // following isShowYouLike.
        bundle.putLong("id", 0)
        if (isShowYouLike()) {
            bundle.putInt("whatDownloadKey", 1)
        } else {
            bundle.putInt("whatDownloadKey", 2)
        }
        router.navigateTo("RECOMMENDED", bundle)
    }

    fun downloadMelody() {
        if (selectedMelody != null) {
            // The download gate runs first, and selectedMelody is read again with !! when it
            // completes.
            subscribeInteractor.download().observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ this.download(selectedMelody!!) },
                            { t: Throwable -> viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed)) })
        }
    }

    private fun download(melody: Melody) {
        // The subscriber state is refreshed before downloading. The limit and not-subscribed
        // exceptions get their own messages; any other error shows the generic failure.
        homeInteractor.updateSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ downloadInteractor.downloadMelody(melody, { viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6)) }, { viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed)) }) }, {
                    t: Throwable ->
                        viewState.hideLoadingSecond()
                        if(t is DownloadLimitRichedException) {
                            viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_9))
                        }else if(t is UserNotSubscribedException){
                            viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
                        }else{
                            viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                        }
                    })
    }

    fun updateDownloaded(){
       // Each stored record is unwrapped to its melody; m!! expects no null entries.
       downloadInteractor.getAllDownloadedMelodies()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { allDownloadedMelodies ->
                    val melodies = mutableListOf<Melody>()
                    for (m in allDownloadedMelodies) {
                        melodies.add(m!!.melody)
                    }
                    viewState.updateDownloaded(melodies)
                }, { })
    }

    private fun updateDownloading() {
        // checkMelodiesToDownload runs before the new subscription. Each emission updates the row
        // state and reloads the saved list.
        checkMelodiesToDownload()
        downloadingDisposable?.dispose()
        downloadingDisposable = downloadInteractor.observableDownloadingMelody
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    needUpdate -> viewState.checkDownloadingMelody(needUpdate)
                    updateDownloaded()
                })
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            homeInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_music_library, selectedMelody!!.title))
                    }) { t: Throwable -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) }
        }
    }

    fun isUserAuth(): Boolean {
        return homeInteractor.checkUserAuth()
    }

    fun cancelDownloading() {
        // Requires a selected melody; the two callbacks match the ones download passes.
        downloadInteractor.cancelDownloadingMelody(selectedMelody!!, {
            viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
        }, {viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))})
    }

    fun deleteDownloaded() {
        // Context.deleteFile removes the app-private file named by the marketplace id. The stored
        // record is deleted next, and then the saved list is refreshed.
        KSApplication.getContext().deleteFile(selectedMelody!!.melodyMarketplaceId.toString())
        downloadInteractor.deleteDownloadedMelody(selectedMelody!!.melodyMarketplaceId)
        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_saved, selectedMelody!!.title))
        updateDownloaded()
    }

    private fun subscribeMemoryError() {
        memoryErrorDisposable?.dispose()
        memoryErrorDisposable = downloadInteractor.observableMemoryError
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { value -> if (value!!) viewState.showMemoryError() }
    }

    fun checkSavedMelodies() {
        downloadInteractor.getAllDownloadedMelodies()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ allDownloadedMelodies ->
                    if (allDownloadedMelodies.isNotEmpty()) {
                        // Shows the link to saved melodies only when at least one downloaded
                        // melody exists. Errors are ignored.
                        viewState.showGoToSaved()
                    }
                }, { })
    }

    fun tryUpdateBlocked() {
        // A passed check reloads and clears the block. A blocked result shows the message and
        // stops playback without calling setBlockedAsSpamer; other errors show the no-internet
        // state.
        subscribeInteractor.checkForBlocking()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadContent(false)
                    setBlockedAsSpamer(false)
                }) { t: Throwable ->
                    if (t is BlockedForOneDayException) {
                        viewState.showBlockedForOneDay()
                        stopPlayingForAntispam()
                    } else if (t is BlockedForFiveMinutesException) {
                        viewState.showBlockedForFiveMinutes()
                        stopPlayingForAntispam()
                    } else {
                        viewState.showNoInternet()
                    }
                }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the three subscriptions this class keeps in fields.
        unloggedSubscription?.unsubscribe()
        downloadingDisposable?.dispose()
        memoryErrorDisposable?.dispose()
    }

}

/**
 * Checks whether the list holds a melody with the same marketplace id.
 * Matches by melodyMarketplaceId only, so a different instance with the same id counts as present.
 * An empty receiver gives false.
 */
fun List<Melody>.containsMelody(melody: Melody): Boolean =
        any { it.melodyMarketplaceId == melody.melodyMarketplaceId }
