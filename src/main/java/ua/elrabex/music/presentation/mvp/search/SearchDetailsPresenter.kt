/*
 * Drives the search screen: it cleans the query, asks SearchInteractor for results, shows the
 * mapped result and keeps the raw SearchDataModel in content, so later taps by position reach the
 * right artist, album, compilation or melody. Opening a melody menu stores the track in
 * selectedMelody, which the playlist, favorite, queue, download and delete actions then read.
 * Actions that need rights go through subscribeInteractor. On failure they start token auth or
 * open an access screen with a request code, and the commands registered in init re-run the action
 * when that screen returns. Player track events keep the playing row marked in both melody lists.
 */
package ua.elrabex.music.presentation.mvp.search

import android.os.Bundle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import moxy.InjectViewState
import rx.Subscription
import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.exceptions.BlockedForFiveMinutesException
import ua.elrabex.music.domain.global.exceptions.BlockedForOneDayException
import ua.elrabex.music.domain.global.exceptions.DownloadLimitRichedException
import ua.elrabex.music.domain.global.exceptions.NoInternetException
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.search.SearchDataModel
import ua.elrabex.music.domain.search.SearchInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.SearchDataModelMapper
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertMelody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

@InjectViewState
class SearchDetailsPresenter : AbsPresenter<SearchView>() {
    /**
     * Created per presenter. It handles the query, the subscriber-state refresh, the auth dialog
     * check and removal from the music library.
     */
    private val searchInteractor = SearchInteractor()

    /**
     * Last cleaned query. It is set only inside search, after the blocking check passes, so
     * openAll* and the commands that re-run search(text) need such a search to have run first.
     */
    lateinit var text: String
    /**
     * Listener on BaseInteractor.isUnloggedSubj, kept so onDestroy can unsubscribe it.
     */
    private var unloggedSubscription: Subscription? = null
    //to know if we should replace playlist
    private var isFoundedPlaying = false
    /**
     * True once the current results have been loaded into the player queue. search resets it, so
     * the next play loads the new lists.
     */
    var isAlreadyAdded = false
    /**
     * Raw result of the last search, stored before mapping. The position-based open, menu and
     * toggle methods index its lists with !!, so they need a finished search.
     */
    var content: SearchDataModel? = null

    // strips characters that are not allowed in a search query
    private val regex = Regex("[^[0-9]\\p{L}\\p{Z}#\$.,'\"?:!@&()+ ]")

    /**
     * Drops the unlogged listener before the base teardown, so no logout is started for a
     * destroyed presenter.
     */
    override fun onDestroy() {
        unloggedSubscription?.unsubscribe()
        super.onDestroy()

    }

    /**
     * Player and download listeners are hooked up first, then the result commands, a
     * subscriber-state refresh and the logout listener.
     */
    init {
        initPLayer()
        subscribeMemoryError()
        checkMelodiesToDownload()

        // Each code maps to the action run when a screen started with that code returns. 46, 51
        // and 63 retry the playlist, favorite and download flows that pass them. 66 re-runs
        // toggle(), since checkSubcribeForPlayer passes it. 49 follows openChoosePlaylistForTrack
        // and may open the rating screen. 67 and 73 repeat the last query, so they need text from
        // an earlier search.
        results
            .addCommandIgnoreResult(66) { toggle() }
            .addCommandResultOk(46) { addTrackToPlaylist() }
            .addCommandResultOk(51) { addTrackToFavorite() }
            .addCommandResultOk(63) { downloadMelody() }
            .addCommand(49, 10) { viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully));if(isNeedReview()) openRatingActivity()}
            .addCommandResultOk(60) { viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared)) }
            .addCommandResultOk(62) { viewState.showSnackbar(resourcesManager.getString(R.string.alert_rbt_success)) }
            .addCommandResultOk(67) { search(text) }
            .addCommandResultOk(73) { search(text) }

        // Refreshes the subscriber state once at start; both result and error are ignored.
        searchInteractor.updateSubscriberState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {})

        // Whenever the subject emits true, the user is logged out; false is ignored.
        unloggedSubscription = BaseInteractor.isUnloggedSubj.subscribe {
            if (it) subscribeInteractor.logout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {}
        }


    }

    /**
     * Runs the anti-spam check before any query. Only when it passes are the old highlights
     * cleared, the query cleaned and the request sent.
     */
    fun search(text: String) {
        subscribeInteractor.checkForBlocking()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                setBlockedAsSpamer(false)
                // Forces the next play to reload the player queue from the new result lists.
                isAlreadyAdded = false
                viewState.setPLayingTrackPositionForMelody(-1)
                viewState.setPLayingTrackPositionForMelodyText(-1)

                // Stores the cleaned query. For example, "rock*star%" becomes "rockstar", since *
                // and % are outside the kept set of digits, letters, separators and the listed
                // punctuation.
                this.text = regex.replace(text, "")
                // A query left empty after cleaning shows the empty state and sends no request.
                if (this.text.isEmpty()) {
                    viewState.showEmpty()
                } else {
                    viewState.showLoading()
                    searchInteractor
                        .search(this.text)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map {
                            // Keeps the unmapped model so position-based taps can reach ids and
                            // Melody objects later.
                            content = it
                            it
                        }
                        .map(SearchDataModelMapper())
                        .subscribe({
                            viewState.hideLoading()
                            viewState.showContent(it)
                        }, {
                                viewState.hideLoading()
                                // Only a missing connection gets the offline snackbar; any other
                                // search failure shows the view's search error.
                                if (it is NoInternetException) {
                                    viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                                } else {
                                    viewState.searchError()
                                }
                            })
                }
            }, {
                // Either block length sets the spam flag, which the menu methods check, and stops
                // playback. Any other failure of the check is shown as offline.
                when (it) {
                    is BlockedForOneDayException -> {
                        viewState.showSnackbar(resourcesManager.getString(R.string.blocked_1day_full_msg))
                        setBlockedAsSpamer(true)
                        stopPlayingForAntispam()
                    }
                    is BlockedForFiveMinutesException -> {
                        viewState.showSnackbar(resourcesManager.getString(R.string.blocked_5min_full_msg))
                        setBlockedAsSpamer(true)
                        stopPlayingForAntispam()
                    }
                    else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                }
            })
    }

    /**
     * pos indexes content.artists. The artist screen opens only if checkAccessToArtist reports
     * true; otherwise the premium dialog appears.
     */
    fun openArtist(pos: Int) {
        val artist = content!!.artists[pos]
        checkAccessToArtist(artist) {
            if (!it) {
                viewState.showPremiumAccessDenied(resourcesManager.getString(R.string.premium_artist_dialog_title))
            } else {
                val bundle = Bundle()
                bundle.putLong("artistIdBundleKey", artist.id)
                router.navigateTo("ARTIST", bundle)
            }
        }
    }

    /**
     * Same flow as openArtist, for albums and the album access check.
     */
    fun openAlbum(pos: Int) {
        val album = content!!.albums[pos]
        checkAccessToAlbum(album) {
            if (!it) {
                viewState.showPremiumAccessDenied(resourcesManager.getString(R.string.premium_album_dialog_title))
            } else {
                val bundle = Bundle()
                bundle.putLong("albumIdBundleKey", album.id)
                router.navigateTo("ALBUM", bundle)
            }
        }
    }

    /**
     * Passes the whole model as a Serializable rather than an id.
     */
    fun openMelodyTextScreen(melodyModel: MelodyModel) {
        val bundle = Bundle()
        bundle.putSerializable("melodyBundleKey", melodyModel)
        router.navigateTo("melodyText", bundle)
    }

    /**
     * No access check call here: a compilation with zero melodies shows the premium dialog, and
     * any other count opens it.
     */
    fun openCompilation(pos: Int) {
        val compilation = content!!.compilations[pos]
        if (compilation.melodiesCount == 0L) {
            viewState.showPremiumAccessDenied(resourcesManager.getString(R.string.premium_compilation_dialog_title))
        } else {
            val bundle = Bundle()
            bundle.putLong("compilationIdBundleKey", compilation.id)
            router.navigateTo("COLLECTION", bundle)
        }
    }

    /**
     * Differs from openAllTracksByText only in byText being false. Both send id 0 and the last
     * query.
     */
    fun openAllTracks() {
        val bundle = Bundle()
        bundle.putString("text", text)
        bundle.putBoolean("byText", false)
        bundle.putLong("id", 0)
        router.navigateTo("ALL_SEARCHED_TRACKS", bundle)
    }

    fun openAllTracksByText() {
        val bundle = Bundle()
        bundle.putString("text", text)
        bundle.putBoolean("byText", true)
        bundle.putLong("id", 0)
        router.navigateTo("ALL_SEARCHED_TRACKS", bundle)
    }

    /**
     * This and the two methods below pass only the last query text, so each needs a search to have
     * run first.
     */
    fun openAllArtists() {
        val bundle = Bundle()
        bundle.putString("text", text)
        router.navigateTo("ALL_SEARCHED_ARTISTS", bundle)
    }

    fun openAllAlbums() {
        val bundle = Bundle()
        bundle.putString("text", text)
        router.navigateTo("ALL_SEARCHED_ALBUMS", bundle)

    }

    fun openAllCompilations() {
        val bundle = Bundle()
        bundle.putString("text", text)
        router.navigateTo("ALL_SEARCHED_COMPILATIONS", bundle)
    }

    /**
     * Opens the menu for the track the player holds now; skipped while spam-blocked.
     */
    fun showMelodyMenu() {
        if (!isBlockedAsSpamer) {
            selectedMelody = playerManager.getCurrentTrack()
            checkStateAndShowMenu(convertMelody(selectedMelody!!))
        }
    }

    /**
     * pos indexes content.melodies. The chosen track becomes selectedMelody for the menu actions.
     */
    fun showMelodyMenu(pos: Int) {
        if (!isBlockedAsSpamer) {
            selectedMelody = content!!.melodies[pos]
            checkStateAndShowMenu(convertMelody(selectedMelody!!))
        }
    }

    /**
     * Same as above, but indexes content.melodiesByText.
     */
    fun showMelodyByTextMenu(pos: Int) {
        if (!isBlockedAsSpamer) {
            selectedMelody = content!!.melodiesByText[pos]
            checkStateAndShowMenu(convertMelody(selectedMelody!!))
        }
    }

    /**
     * Sets the model's saved or downloading flag from downloadInteractor before the menu opens.
     * Success of isMelodyDownloaded marks it saved. Failure falls back to isMelodyDownloading,
     * whose success marks it downloading. The menu is shown in every branch, with selectedMelody's
     * id.
     */
    private fun checkStateAndShowMenu(melody: MelodyModel) {
        val isSaved = downloadInteractor
            .isMelodyDownloaded(selectedMelody!!.melodyMarketplaceId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                melody.isSaved = true
                if (melody.isSaved) {
                    viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId,melody)
                } else {
                    var isSaved = downloadInteractor.isMelodyDownloading(selectedMelody!!.melodyMarketplaceId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            melody.isDownloading = true
                            viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melody)
                        }, {
                            viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melody)
                        })                }

            }, {
                val isSaved = downloadInteractor.isMelodyDownloading(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        melody.isDownloading = true
                        viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melody)
                    }, {
                        viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melody)
                    })
            })

    }

    /**
     * requestCode 49 ties the playlist picker's return to the command registered in init.
     */
    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            bundle.putLong("id", selectedMelody!!.melodyMarketplaceId)
            bundle.putInt("requestCode", 49)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    /**
     * Success of subscribeInteractor.addToPlaylist opens the picker. An auth failure makes
     * tokenAuth retry this method, and missing or blocked subscriptions open the access screen
     * with code 46.
     */
    fun addTrackToPlaylist() {
        subscribeInteractor.addToPlaylist()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                openChoosePlaylistForTrack()
            }, {
                when (it) {
                    is NotAuthorizedException -> tokenAuth({ addTrackToPlaylist() }, 46)
                    is UserNotSubscribedException -> openAccessScreen(false, 46)
                    is UserBlockedException -> openAccessScreen(true, 46)
                    else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))

                }
            })
    }

    /**
     * Reads selectedMelody; nothing happens if no menu has set it. Errors follow the same auth,
     * subscription and block routes as addTrackToPlaylist, with code 51.
     */
    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            val id = selectedMelody!!.melodyMarketplaceId
            subscribeInteractor.addTrackToMedia(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val string = resourcesManager.getString(R.string.track_added_to_favorites, selectedMelody!!.title)
                    viewState.showSnackbar(string)
                }, {
                    when (it) {
                        is NotAuthorizedException -> tokenAuth({ addTrackToFavorite() }, 51)
                        is UserNotSubscribedException -> openAccessScreen(false, 51)
                        is UserBlockedException -> openAccessScreen(true, 51)
                        else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                    }
                })
        }
    }

    fun initPLayer() {
        subscribePlayer()
    }

    /**
     * Adds this screen's listeners to the base player subscriptions. Each track-info event updates
     * the highlighted rows and checks for the auth dialog, and each player error calls
     * showSnackbarSkipped with the offline text.
     */
    override fun subscribePlayer() {
        super.subscribePlayer()
        playerDisposables.add(playerManager.subscribeTrackInfo(Consumer {
            trackInfo = it
            setTrackPosition()
            checkNeedAuthDialog()

        }))
        playerDisposables.add(playerManager.subscribeError(Consumer {
            viewState.showSnackbarSkipped((resourcesManager.getString(R.string.internet_off)))
        }))
    }

    /**
     * Clears both highlights, then marks the row whose id matches the playing track in each list.
     * indexOf returns the first match, so for ids [5, 9, 5] with 5 playing, the melody list marks
     * row 0 twice. Without a track or results, nothing is changed.
     */
    private fun setTrackPosition() {
        if (trackInfo == null || content == null) {
            return
        } else {
            viewState.setPLayingTrackPositionForMelody(-1)
            viewState.setPLayingTrackPositionForMelodyText(-1)

            val content = content!!
            content
                .melodies
                .filter { it.melodyMarketplaceId == trackInfo?.id }
                .forEach { viewState.setPLayingTrackPositionForMelody(content.melodies.indexOf(it)) }

            content
                .melodiesByText
                .filter { it.melodyMarketplaceId == trackInfo?.id }
                .forEach { viewState.setPLayingTrackPositionForMelodyText(content.melodiesByText.indexOf(it)) }
        }
    }

    /**
     * Downloaded tracks play without the anti-spam check. For others the check runs, and only a
     * one-day or five-minute block stops playback; any other error still plays the track.
     */
    fun toggle(position: Int) {
        val track = content!!.melodies[position]
        downloadInteractor.isMelodyDownloaded(track.melodyMarketplaceId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                playTrack(track)
            }, {
                subscribeInteractor.checkForBlocking()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        playTrack(track)
                    }, {
                        when (it) {
                            is BlockedForOneDayException -> {
                                viewState.showSnackbar(resourcesManager.getString(R.string.blocked_1day_full_msg))
                                setBlockedAsSpamer(true)
                                stopPlayingForAntispam()
                            }
                            is BlockedForFiveMinutesException -> {
                                viewState.showSnackbar(resourcesManager.getString(R.string.blocked_5min_full_msg))
                                setBlockedAsSpamer(true)
                                stopPlayingForAntispam()
                            }
                            else -> playTrack(track)
                        }
                    })
            })

    }

    /**
     * Premium tracks need basic-subscriber premium access. The queue holds content.melodies: it is
     * loaded on the first play after a search and reloaded only when the last play came from the
     * by-text list. For example, playing from melodies, then by-text, then melodies again gives a
     * load, then a clear and reload of by-text, then a clear and reload of melodies.
     */
    fun playTrack(track: Melody) {
        if (track.isPremium && !isAccessBasicSubscriberToPremiumSong()) {
            viewState.showPremiumAccessDenied(resourcesManager.getString(R.string.premium_track_dialog_title))
            return
        }
        if (!isAlreadyAdded) {
            isAlreadyAdded = true
            playerManager.addTracks(content!!.melodies)
        } else {
            if (isFoundedPlaying) {
                playerManager.clear()
                playerManager.addTracks(content!!.melodies)
            }
        }
        playerManager.toggleMelody(track)
        // Marks the queue as holding content.melodies for the next toggle.
        isFoundedPlaying = false
    }

    /**
     * Same gate as toggle, for content.melodiesByText.
     */
    fun toggleFoundedByText(position: Int) {
        val track = content!!.melodiesByText[position]
        downloadInteractor.isMelodyDownloaded(track.melodyMarketplaceId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                playFoundedByTextTrack(track)
            }, {
                subscribeInteractor.checkForBlocking()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        playFoundedByTextTrack(track)
                    }, {
                        when (it) {
                            is BlockedForOneDayException -> {
                                viewState.showSnackbar(resourcesManager.getString(R.string.blocked_1day_full_msg))
                                setBlockedAsSpamer(true)
                                stopPlayingForAntispam()
                            }
                            is BlockedForFiveMinutesException -> {
                                viewState.showSnackbar(resourcesManager.getString(R.string.blocked_5min_full_msg))
                                setBlockedAsSpamer(true)
                                stopPlayingForAntispam()
                            }
                            else -> playFoundedByTextTrack(track)
                        }
                    })
            })

    }

    /**
     * Mirror of playTrack for the by-text list: it reloads the queue unless the queue already
     * holds melodiesByText, then records that it does.
     */
    fun playFoundedByTextTrack(track: Melody) {
        if (track.isPremium && !isAccessBasicSubscriberToPremiumSong()) {
            viewState.showPremiumAccessDenied(resourcesManager.getString(R.string.premium_track_dialog_title))
            return
        }
        if (!isAlreadyAdded) {
            isAlreadyAdded = true
            playerManager.addTracks(content!!.melodiesByText)
        } else if (!isFoundedPlaying) {
            playerManager.clear()
            playerManager.addTracks(content!!.melodiesByText)
        }
        playerManager.toggleMelody(track)
        isFoundedPlaying = true
    }

    /**
     * Appends selectedMelody to the player queue after the premium check; does nothing without a
     * selected track.
     */
    fun addTrackToPlayNext() {
        if (selectedMelody != null) {
            if (selectedMelody!!.isPremium && !isAccessBasicSubscriberToPremiumSong()) {
                viewState.showPremiumAccessDenied(resourcesManager.getString(R.string.premium_track_dialog_title))
                return
            }
            playerManager.addTrack(selectedMelody!!)
            viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
        }
    }

    /**
     * Reacts only while the screen is resumed. It then checks player access and passes
     * searchInteractor to setDialogLimitedNeed.
     */
    fun checkNeedAuthDialog() {
        searchInteractor.checkNeedDialog()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (!isResumed) return@subscribe
                checkSubcribeForPlayer()
                setDialogLimitedNeed(searchInteractor)
            })

    }

    /**
     * Granted access toggles playback. A refusal is ignored while the screen is not resumed.
     * Otherwise, auth failure retries this method, and subscription or block problems open the
     * access screen with code 66, which re-runs toggle() on return.
     */
    fun checkSubcribeForPlayer() {
        subscribeInteractor.player()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                toggle()
            }, {
                if (!isResumed) return@subscribe
                when (it) {
                    is NotAuthorizedException -> tokenAuth({ checkSubcribeForPlayer() })
                    is UserNotSubscribedException -> openAccessScreen(false, 66)
                    is UserBlockedException -> openAccessScreen(true, 66)
                    else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))

                }
            })

    }

    /**
     * After the download right check, premium tracks are refused when premium access is denied;
     * other tracks go to download. Needs selectedMelody to be set.
     */
    fun downloadMelody() {
        subscribeInteractor.download()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (isAccessToPremiumSongsDenied() && selectedMelody!!.isPremium) {
                    viewState
                        .showPremiumAccessDenied(resourcesManager.getString(R.string.premium_track_dialog_title))
                } else {
                    download(selectedMelody!!)
                }
            }, {
                when (it) {
                    is NotAuthorizedException -> tokenAuth({ downloadMelody() }, 63)
                    is UserNotSubscribedException -> openAccessScreen(false, 63)
                    is UserBlockedException -> openAccessScreen(true, 63)
                    else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                }
            })
    }

    /**
     * Refreshes subscriber state first, so a reached download limit or a lapsed subscription
     * arrives as an error here before any download starts. On success, the melody is marked
     * downloading and then downloaded, with callbacks for subscription and general failure.
     */
    private fun download(melody: Melody) {
        searchInteractor.updateSubscriberState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                downloadInteractor.melodyIsDownloading(melody)
                downloadInteractor.downloadMelody(melody,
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

    /**
     * Removes the track from the music library through searchInteractor; every failure is reported
     * as offline.
     */
    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            val id = selectedMelody!!.melodyMarketplaceId
            searchInteractor
                .deleteTrackFromMedia(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val string =resourcesManager.getString(R.string.track_deleted_from_music_library, selectedMelody!!.title)
                    viewState.showSnackbar(string)
                }, {
                    val string = resourcesManager.getString(R.string.internet_off)
                    viewState.showSnackbar(string)
                })
        }
    }

    /**
     * Needs selectedMelody; uses the same failure callbacks as download.
     */
    fun cancelDownloading() {
        val melody = selectedMelody!!
        downloadInteractor.cancelDownloadingMelody(melody,
            { viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6)) },
            { viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed)) })
    }

    /**
     * Deletes the app-private file named by the melody id, removes the download record and
     * refreshes the view's downloaded list.
     */
    fun deleteDownloaded() {
        KSApplication
            .getContext()
            .deleteFile(selectedMelody!!.melodyMarketplaceId.toString())
        downloadInteractor.deleteDownloadedMelody(selectedMelody!!.melodyMarketplaceId)
        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_saved, selectedMelody!!.title))
        updateDownloaded()
    }

    /**
     * Sends the view a list of the Melody from each download record; errors are ignored.
     */
    fun updateDownloaded() {
        downloadInteractor.getAllDownloadedMelodies()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.updateDownloaded(ArrayList(it.map { it.melody }))
            }, {

            })
    }

    /**
     * Each downloading-state emission updates the view and reloads the downloaded list.
     */
    fun updateDownloading() {
        downloadInteractor
            .observableDownloadingMelody
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                viewState.checkDownloadingMelody(it)
                updateDownloaded()
            }

    }

    /**
     * Shows the memory error only when the stream emits true.
     */
    private fun subscribeMemoryError() {
        downloadInteractor.observableMemoryError
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it) viewState.showMemoryError()
            }
    }
}
