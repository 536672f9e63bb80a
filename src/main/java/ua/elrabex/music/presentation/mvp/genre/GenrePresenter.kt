/*
 * Drives a genre screen: it reads a genre id from the constructor Bundle, asks GenreInteractor for
 * the genre's title, albums, tracks and artists, and pushes each part to GenreView as soon as its
 * request succeeds. The loaded lists are cached in fields so later view callbacks can pass a plain
 * position and have it resolved to an Album, Artist or Melody; the selectedMelody and
 * selectedAlbum properties carry the item that menu actions apply to. Actions that need a
 * subscription go through subscribeInteractor, and on authorization or access errors they open
 * another screen with a request code. The result table built in init maps those codes back to the
 * same action or to a message. Playback goes through playerManager, whose streams drive the
 * progress bar, the mini player and the highlighted track position.
 */
package ua.elrabex.music.presentation.mvp.genre

import android.os.Bundle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kotlin.properties.Delegates

import moxy.InjectViewState
import rx.Subscription

import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.domain.artist.ArtistInteractor
import ua.elrabex.music.domain.genre.GenreInteractor
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.exceptions.BlockedForFiveMinutesException
import ua.elrabex.music.domain.global.exceptions.BlockedForOneDayException
import ua.elrabex.music.domain.global.exceptions.DownloadLimitRichedException
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.home.genres.GenreMetaDataModel
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.randomMelody
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertArtists
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertMelodies
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertMelody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

/**
 * Moxy builds the view state for this presenter because of this annotation. Construction fails
 * with IllegalAccessException unless the Bundle is present and holds a genre id other than -1.
 */
@InjectViewState
class GenrePresenter(bundle: Bundle?) : AbsPresenter<GenreView>() {
    companion object {
        /**
         * Key under which the caller stores the genre id; init reads it with -1 as the default, so
         * a missing key is rejected the same way as an explicit -1.
         */
        const val GENRE_ID_BUNDLE_KEY = "genreIdBundleKey"
    }

    /**
     * The notNull delegate makes any read before init assigns it throw IllegalStateException; it
     * is set once and then used by every loadContent call.
     */
    private var genreId: Long by Delegates.notNull()

    private val artistInteractor = ArtistInteractor()
    private val genreInteractor = GenreInteractor()

    /**
     * Title data for the genre; its tag gives the id and title for openGenreTracks and the tag
     * passed to playerManager when a queue is built. It stays null until the title request
     * succeeds, and playTrack, shuffle and openGenreTracks dereference it with !!, so they throw a
     * NullPointerException if called earlier.
     */
    private var genreMetaData: GenreMetaDataModel? = null
    /**
     * Raw lists kept from the last successful loads, so that positions coming back from the view
     * index into the same order that was shown. Each is null until its request succeeds, and the
     * position-based methods throw a NullPointerException if used before then.
     */
    private var sixRandomArtists: List<Artist>? = null
    private var sixRandomMelodies: List<Melody>? = null
    private var randomAlbums: List<Album>? = null
    /**
     * An rx 1 Subscription rather than an RxJava 2 Disposable, so it is released by hand in
     * onDestroy.
     */
    private var unloggedSubscription: Subscription? = null

    init {
        // Both failure branches throw from the constructor, so the presenter never exists without
        // a valid genreId.
        if (bundle != null) {
            genreId = bundle.getLong(GENRE_ID_BUNDLE_KEY, -1)
            if (genreId != -1L) {
                // The requests start before the result table below is filled, but their callbacks
                // are delivered on the main thread, which is busy running this init, so the table
                // is already in place when they arrive.
                loadContent()
            } else {
                throw IllegalAccessException("invalid value in field genreId ")
            }
        } else {
            throw IllegalAccessException("bundle cannot be null")
        }

        // Maps request codes to what runs when another screen returns. Codes 45, 46, 50, 51 and 63
        // match the codes the permission-gated actions pass to tokenAuth and openAccessScreen, so
        // a successful return re-runs the action that was stopped.
        results
                .addCommandIgnoreResult(66) { toggle() }
                .addCommandResultOk(45) { addAlbumTracksToPlaylist() }
                .addCommandResultOk(46) { addTrackToPlaylist() }
                .addCommandResultOk(50) { addAlbumToFavorite() }
                .addCommandResultOk(51) { addTrackToFavorite() }
                .addCommandResultOk(63) { downloadMelody() }
                .addCommand(49, 10) {
                    var text: String = resourcesManager.getString(R.string.track_added_successfully)
                    viewState.showSnackbar(text)
                    if (isNeedReview()) {
                        openRatingActivity()
                    }
                }
                .addCommand(49, 11) {
                    viewState.showSnackbar(resourcesManager.getString(R.string.album_added_successfully, selectedAlbum!!.title))
                }
                .addCommandResultOk(60) {
                    val text = resourcesManager.getString(R.string.queue_cleared)
                    viewState.showSnackbar(text)
                }
                .addCommandResultOk(44) { toggle() }
                .addCommandResultOk(62) { viewState.showSnackbar(resourcesManager.getString(R.string.alert_rbt_success)) }
                .addCommandResultOk(69) { loadContent() }
                .addCommandResultOk(67) { loadContent() }

        // Refreshes the subscriber state in the background; both handlers are empty, so success
        // and failure are ignored here.
        genreInteractor.updateSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, {})

        // Each true emitted by isUnloggedSubj triggers a logout, and false values are ignored. The
        // subscription is kept so onDestroy can stop it.
        unloggedSubscription = BaseInteractor.isUnloggedSubj
                .subscribe {
                    if (it) subscribeInteractor.logout()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {}
                }
    }

    override fun onDestroy() {
        // Releasing the rx 1 subscription first keeps a late emission from starting a logout after
        // the presenter is gone.
        unloggedSubscription?.unsubscribe()
        super.onDestroy()
    }

    /**
     * Starts four independent requests with no ordering between them. Each success caches its
     * data, hides loading and shows its own section; any failure shows the no-internet state.
     * Calling it again replaces the caches when the new responses arrive.
     */
    fun loadContent() {
        genreInteractor.getTitleGenreData(genreId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    genreMetaData = it
                    viewState.hideLoading()
                    viewState.showTitle(it)
                }, {
                    viewState.showNoInternet()
                })

        genreInteractor.getAlbumsGenreData(genreId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    randomAlbums = it
                    viewState.hideLoading()
                    viewState.showAlbumsPart(it)
                }, {
                    viewState.showNoInternet()
                })

        genreInteractor.getTracksGenreData(genreId)
                .observeOn(AndroidSchedulers.mainThread())
                .map{
                    sixRandomMelodies = it.content
                    it
                }
                .map { convertMelodies(it.content) }
                .subscribe({
                    viewState.hideLoading()
                    viewState.showTracksPart(it)
                }, {
                    viewState.showNoInternet()
                })

        genreInteractor.getArtistsGenreData(genreId)
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    sixRandomArtists = it
                    it
                }
                .map { convertArtists(it) }
                .subscribe({
                    viewState.hideLoading()
                    viewState.showArtistsPart(it)
                }, {
                    viewState.showNoInternet()
                })
    }

    /**
     * The position indexes randomAlbums, so it has to come from the list shown by showAlbumsPart.
     * Request code 69 makes a successful return reload the content.
     */
    fun openAlbum(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("albumIdBundleKey", randomAlbums!![pos].id)
        bundle.putInt("requestCode", 69)
        router.navigateTo("ALBUM", bundle)
    }

    fun openArtist(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("artistIdBundleKey", sixRandomArtists!![pos].id)
        bundle.putInt("requestCode", 69)
        router.navigateTo("ARTIST", bundle)
    }

    fun openMelodyTextScreen(melodyModel: MelodyModel) {
        val bundle = Bundle()
        bundle.putSerializable("melodyBundleKey", melodyModel)
        router.navigateTo("melodyText", bundle)
    }

    /**
     * Opens the full track list for this genre, using the tag from the title response, so the
     * title must have loaded first.
     */
    fun openGenreTracks() {
        val bundle = Bundle()
        bundle.putLong("id", genreMetaData!!.tag.id)
        bundle.putString("title", genreMetaData!!.tag.title)
        router.navigateTo("GENRE_TRACKS", bundle)
    }

    /**
     * Builds the menu for whatever playerManager reports as the current track; with no current
     * track, the !! throws.
     */
    fun showMelodyMenu() {
        var melody = playerManager.getCurrentTrack()
        selectedMelody = melody
        checkStateAndShowMenu(convertMelody(melody!!))
    }

    /**
     * Menu for a track on this screen, chosen by its position in sixRandomMelodies.
     */
    fun showMelodyMenu(pos: Int) {
        var melody = sixRandomMelodies!![pos]
        selectedMelody = melody
        checkStateAndShowMenu(convertMelody(melody))
    }

    // Marks the melody as saved or downloading before showing its menu
    private fun checkStateAndShowMenu(melodyModel: MelodyModel) {
        // First checks whether the melody is saved. If that check errors, it asks whether the
        // melody is downloading and marks the model when that succeeds; in every branch the menu
        // is still shown for selectedMelody.
        downloadInteractor.isMelodyDownloaded(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    melodyModel.isSaved = true
                    if (melodyModel.isSaved) {
                        viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                    } else {
                        downloadInteractor.isMelodyDownloading(selectedMelody!!.melodyMarketplaceId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    melodyModel.isDownloading = true
                                    viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                                }, {
                                    viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                                })
                    }
                }, {
                    downloadInteractor.isMelodyDownloading(selectedMelody!!.melodyMarketplaceId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                melodyModel.isDownloading = true
                                viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                            }, {
                                viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                            })
                })
    }

    /**
     * Permission-gated pattern: success opens the playlist chooser. NotAuthorizedException
     * re-authorizes and retries, subscription and block errors open the access screen with code
     * 45, and anything else is reported as no internet.
     */
    fun addAlbumTracksToPlaylist() {
        subscribeInteractor.addToPlaylist()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ openChoosePlaylistForAlbum() }, {
                    // The same code, 45, is registered in init, so returning OK from the access
                    // screen calls this method again.
                    when (it) {
                        is NotAuthorizedException -> tokenAuth({ addAlbumTracksToPlaylist() }, 45)
                        is UserNotSubscribedException -> openAccessScreen(false, 45)
                        is UserBlockedException -> openAccessScreen(true, 45)
                        else -> {
                            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                        }
                    }
                })
    }

    fun addTrackToPlaylist() {
        subscribeInteractor.addToPlaylist()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ openChoosePlaylistForTrack() }, {
                    when (it) {
                        is NotAuthorizedException -> tokenAuth({ addTrackToPlaylist() }, 46)
                        is UserNotSubscribedException -> openAccessScreen(false, 46)
                        is UserBlockedException -> openAccessScreen(true, 46)
                        else -> {
                            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                        }
                    }
                })
    }

    /**
     * Does nothing when no album is selected, so a stale or missing selection leads to no
     * navigation rather than a crash.
     */
    private fun openChoosePlaylistForAlbum() {
        if (selectedAlbum != null) {
            val bundle = Bundle()
            bundle.putLong("album", selectedAlbum!!.id)
            bundle.putInt("requestCode", 49)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    /**
     * Sends the marketplace id of the selected melody, with the same request code 49 as the album
     * variant.
     */
    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            bundle.putLong("id", selectedMelody!!.melodyMarketplaceId)
            bundle.putInt("requestCode", 49)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    fun addAlbumToFavorite() {
        // Runs only with a selected album; the success message reads selectedAlbum again later,
        // when the response arrives.
        if (selectedAlbum != null) {
            subscribeInteractor.addAlbumToMedia(selectedAlbum!!.id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        viewState.showSnackbar(resourcesManager.getString(R.string.album_added_to_favorites, selectedAlbum!!.title))
                    }, {
                        when (it) {
                            is NotAuthorizedException -> tokenAuth({ addAlbumToFavorite() }, 50)
                            is UserNotSubscribedException -> openAccessScreen(false, 50)
                            is UserBlockedException -> openAccessScreen(true, 50)
                            else -> {
                                viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                            }
                        }
                    })
        }
    }

    /**
     * The name is captured before the async call, so the message uses the title of the artist at
     * that position when the request was made.
     */
    fun deleteArtistFromFavorite(pos: Int) {
        var artist = sixRandomArtists!![pos]
        var name: String = artist.title

        // On success, only the icon at pos is removed; the cached list is not changed.
        artistInteractor.deleteArtistFromFavorite(artist.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.removeArtistFavoriteIcon(pos)
                    var text = resourcesManager.getString(R.string.artist_deleted_from_favorites, name)
                    viewState.showSnackbar(text)
                }, {
                    viewState.hideLoading()
                    var text = resourcesManager.getString(R.string.operation_failed)
                    viewState.showSnackbar(text)
                })
    }

    /**
     * Same flow as deleteArtistFromFavorite, but a failure here shows the no-internet message and
     * does not hide loading.
     */
    fun deleteAlbumFromFavorite(pos: Int) {
        var album: Album = randomAlbums!![pos]
        var name: String = album.title

        artistInteractor.deleteAlbumFromFavorite(album.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.removeAlbumFavoriteIcon(pos)
                    var text: String = resourcesManager.getString(R.string.album_deleted_from_favorites, name)
                    viewState.showSnackbar(text)
                }, {
                    var text = resourcesManager.getString(R.string.internet_off)
                    viewState.showSnackbar(text)
                })
    }

    fun addTrackToFavorite() {
        // Works only with a selected melody; the id is read once, while the success message reads
        // the title from the selection when the response arrives.
        if (selectedMelody != null) {
            val id = selectedMelody!!.melodyMarketplaceId
            subscribeInteractor.addTrackToMedia(id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites, selectedMelody!!.title))
                    }, {
                        when (it) {
                            is NotAuthorizedException -> tokenAuth({ addTrackToFavorite() }, 51)
                            is UserNotSubscribedException -> openAccessScreen(false, 51)
                            is UserBlockedException -> openAccessScreen(true, 51)
                            else -> {
                                viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                            }
                        }
                    })
        }
    }

    /**
     * Public entry point that only (re)subscribes to the player streams.
     */
    fun initPLayer() {
        subscribePlayer()
    }

    /**
     * Adds the screen's own listeners to playerDisposables after the base listeners, so they are
     * disposed together with them.
     */
    override fun subscribePlayer() {
        super.subscribePlayer()
        playerDisposables.add(playerManager.subscribeProgress(Consumer {
            // Progress is a whole percent, for example 30000 of 120000 gives 25. Zero progress or
            // a non-positive duration gives 0, which also keeps the code from dividing by zero.
            val progress = if (it.progress == 0L || it.duration <= 0L)
                0 else
                (it.progress.toFloat() / it.duration * 100).toInt()
            viewState.updatePlayerProgress(progress)
        }))
        playerDisposables.add(playerManager.subscribeEmpty(Consumer {
            // isEmpty is later read by playTrack and setTrackPosition; the mini player is shown
            // only while the player holds something.
            isEmpty = it
            viewState.setMiniPLayer(!it)
        }))
        playerDisposables.add(playerManager.subscribeTrackInfo(Consumer {
            // Both the track info and the queue info feed setTrackPosition, so whichever arrives
            // second can still highlight the row.
            this.trackInfo = it
            viewState.setTitle(it.title, it.subtitle)
            setTrackPosition()
            checkNeedDialog()
        }))
        playerDisposables.add(playerManager.subscribeQueueInfo(Consumer {
            this.queueInfo = it
            setTrackPosition()
        }))
        playerDisposables.add(playerManager.subscribeError(Consumer {
            viewState.showNoInternet()
        }))
    }

    /**
     * Downloaded melodies play without a block check. Otherwise checkForBlocking decides: a
     * one-day or five-minute block shows its notice, flags the user and stops playback, while any
     * other error still plays the track.
     */
    fun toggle(position: Int) {
        val track = sixRandomMelodies!![position]

        downloadInteractor.isMelodyDownloaded(track.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    playTrack(track)
                }, {
                    subscribeInteractor.checkForBlocking()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ playTrack(track) }, {
                                when (it) {
                                    is BlockedForOneDayException -> {
                                        viewState.showBlockedForOneDay()
                                        setBlockedAsSpamer(true)
                                        stopPlayingForAntispam()
                                    }
                                    is BlockedForFiveMinutesException -> {
                                        viewState.showBlockedForFiveMinutes()
                                        setBlockedAsSpamer(true)
                                        stopPlayingForAntispam()
                                    }
                                    else -> playTrack(track)
                                }
                            })
                })
    }

    fun cancelDownloading() {
    }

    /**
     * Before toggling, it reloads the queue with this genre's cached melodies when the player is
     * empty or its queue id differs from the genre tag id, so replaying inside the same genre
     * keeps the queue.
     */
    internal fun playTrack(track: Melody) {
        if (track.isPremium) {
            if (!isAccessBasicSubscriberToPremiumSong()) {
                viewState.showNotAccessPremiumSongDialog()
            }
        }
        if (isEmpty || genreMetaData!!.tag.id != queueInfo?.id) {
            playerManager.addTagTrack(sixRandomMelodies!!, genreMetaData!!.tag)
        }
        playerManager.toggleMelody(track)
    }

    /**
     * All four values must be present and the player not empty. Each cached melody whose id equals
     * the current track id reports the index of its first occurrence.
     */
    private fun setTrackPosition() {
        if (queueInfo != null && trackInfo != null && sixRandomMelodies != null && !isEmpty) {
            sixRandomMelodies!!
                    .filter { it.melodyMarketplaceId == trackInfo?.id }
                    .forEach {
                        viewState.setPLayingTrackPosition(sixRandomMelodies!!.indexOf(it))
                    }
        }
    }

    /**
     * The return exits the whole method, because forEach is inline, so a premium block stops the
     * scan. Every melody with a matching id gets queued, so a duplicate id is added twice.
     */
    fun addTrackToPlayNext(id: Long) {
        sixRandomMelodies!!.forEach {
            if (it.melodyMarketplaceId == id) {
                if (it.isPremium) {
                    if (!isAccessBasicSubscriberToPremiumSong()) {
                        viewState.showNotAccessPremiumSongDialog()
                        return
                    }
                }
                playerManager.addTrack(it)
                viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
            }
        }
    }

    /**
     * The player is cleared first, even if nothing ends up playing. For example, with 6 melodies,
     * 2 of them premium and premium access denied, the start track is picked from the other 4, but
     * all 6 are loaded into the queue before shuffling. If every melody is premium, only the
     * dialog is shown.
     */
    fun shuffle() {
        playerManager.clear()

        val list = arrayListOf<Melody>()
        val listPremium = arrayListOf<Melody>()
        list.addAll(sixRandomMelodies!!)

        if (isAccessToPremiumSongsDenied()) {
            for (els in list) {
                if (els.isPremium) {
                    listPremium.add(els)
                }
            }
        }
        list.removeAll(listPremium)

        if (list.isEmpty()) {
            viewState.showNotAccessPremiumSongDialog()
        } else {
            playerManager.addTagTrack(sixRandomMelodies!!, genreMetaData!!.tag)
            playerManager.toggleMelody(list.randomMelody())
            playerManager.shuffle()
        }
    }

    /**
     * Acts only while the screen is resumed: it checks player access and then lets the base class
     * decide on the limit dialog.
     */
    fun checkNeedDialog() {
        genreInteractor.checkNeedDialog()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (isResumed) {
                        checkSubcribeForPlayer()
                        setDialogLimitedNeed(genreInteractor)
                    }
                }
    }

    /**
     * Errors are ignored when the screen is not resumed. A retry after authorization passes no
     * request code, unlike the other actions.
     */
    internal fun checkSubcribeForPlayer() {
        subscribeInteractor.player()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    toggle()
                }, {
                    if (isResumed) {
                        when (it) {
                            is NotAuthorizedException -> tokenAuth({ checkSubcribeForPlayer() })
                            is UserNotSubscribedException -> openAccessScreen(false, 66)
                            is UserBlockedException -> openAccessScreen(true, 66)
                            else -> {
                                viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                            }
                        }
                    }
                })
    }

    /**
     * Same gated pattern as the playlist actions, with code 63, which init maps back to this
     * method.
     */
    fun downloadMelody() {
        subscribeInteractor.download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    download()
                }, {
                    when (it) {
                        is NotAuthorizedException -> tokenAuth({ downloadMelody() }, 63)
                        is UserNotSubscribedException -> openAccessScreen(false, 63)
                        is UserBlockedException -> openAccessScreen(true, 63)
                        else -> {
                            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                        }
                    }
                })
    }

    /**
     * The subscriber state is refreshed before the download starts. The melody is marked as
     * downloading first, then downloaded with one callback that prompts for a subscription and one
     * that reports failure.
     */
    private fun download() {
        genreInteractor.updateSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    downloadInteractor.melodyIsDownloading(selectedMelody!!)
                    downloadInteractor.downloadMelody(selectedMelody!!,
                            { viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6)) },
                            { viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed)) })
                }, {
                    viewState.hideLoadingSecond()
                    when (it) {
                        is DownloadLimitRichedException -> viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_9))
                        is UserNotSubscribedException -> viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
                        else -> viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                    }
                })
    }

    private fun updateDownloaded() {
        // Sends the view the melodies taken from every downloaded record; errors are ignored.
        downloadInteractor.getAllDownloadedMelodies()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val newList = arrayListOf<Melody>()
                    for (els in it) {
                        newList.add(els.melody)
                    }
                    viewState.updateDownloaded(newList)
                }, {})
    }

    /**
     * Runs checkMelodiesToDownload, then refreshes the downloaded list each time the downloading
     * stream emits.
     */
    private fun updateDownloading() {
        checkMelodiesToDownload()
        downloadInteractor.observableDownloadingMelody
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    viewState.checkDownloadingMelody(it)
                    updateDownloaded()
                }
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            genreInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        var text = resourcesManager.getString(R.string.track_deleted_from_music_library, selectedMelody!!.title)
                        viewState.showSnackbar(text)
                    }, {
                        var text = resourcesManager.getString(R.string.internet_off)
                        viewState.showSnackbar(text)
                    })
        }
    }

    /**
     * Removes the file named by the marketplace id from the app's private files through
     * Context.deleteFile, then the download record, then refreshes the downloaded list. It needs a
     * selected melody.
     */
    fun deleteDownloaded() {
        with(KSApplication.getContext()) {
            val melody = selectedMelody!!
            deleteFile(melody.melodyMarketplaceId.toString())
            downloadInteractor.deleteDownloadedMelody(melody.melodyMarketplaceId)
            viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_saved, selectedMelody!!.title))
            updateDownloaded()
        }
    }

    private fun subscribeMemoryError() {
        // Only true values show the memory error; false is ignored.
        downloadInteractor.observableMemoryError
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it) viewState.showMemoryError()
                }
    }

    fun checkSavedMelodies() {
        // Offers the saved section only when at least one melody is downloaded; errors are
        // ignored.
        downloadInteractor.getAllDownloadedMelodies()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (!it.isEmpty()) viewState.showGoToSaved()
                }, {})
    }

    /**
     * When the block check passes, it reloads the content and clears the spam flag. Unlike toggle,
     * a block found here shows the notice and stops playback but does not set the flag again.
     */
    fun tryUpdateBlocked() {
        subscribeInteractor.checkForBlocking()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadContent()
                    setBlockedAsSpamer(false)
                }, {
                    when (it) {
                        is BlockedForOneDayException -> {
                            viewState.showBlockedForOneDay()
                            stopPlayingForAntispam()
                        }
                        is BlockedForFiveMinutesException -> {
                            viewState.showBlockedForFiveMinutes()
                            stopPlayingForAntispam()
                        }
                        else -> viewState.showNoInternet()
                    }
                })
    }
}
