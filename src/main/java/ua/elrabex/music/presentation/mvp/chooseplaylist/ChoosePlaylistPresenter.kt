/*
 * Drives a screen where the user picks one of their playlists, or names a new one, to receive
 * content described by the launching Intent's extras: an artist, album, track, another playlist,
 * favourites or saved tracks. loadContent must run first, because it sets the lateinit
 * targetIntent and content that both addMelodies overloads and addNewPlaylist read; calling them
 * earlier throws. Every add or create call follows one pattern: show the secondary loader, run the
 * interactor call, switch to the main thread, hide the loader, then report success or show a
 * snackbar. For create calls, a ConflictException means the title is already taken. The
 * memory-error subscription lives in one Disposable that is replaced on each successful load and
 * released in onDestroy.
 */
package ua.elrabex.music.presentation.mvp.chooseplaylist

import android.content.Intent
import android.util.Log
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import moxy.InjectViewState
import ua.elrabex.music.R
import ua.elrabex.music.domain.chooseplaylist.ChoosePlaylistInteractor
import ua.elrabex.music.domain.global.PlaylistMetaDataModel
import ua.elrabex.music.domain.global.exceptions.ConflictException
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.PlaylistsDataModelMapper
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.PlaylistsDataUIModel

/**
 * Moxy annotation that routes viewState calls through a generated state object, so commands reach
 * the view even when it is reattached.
 */
@InjectViewState
class ChoosePlaylistPresenter : AbsPresenter<ChoosePlaylistView>() {

    /**
     * Built directly by the presenter, so each presenter instance owns its own interactor.
     */
    private val choosePlaylistInteractor = ChoosePlaylistInteractor()

    /**
     * Kept so that a reload replaces the memory-error subscription instead of adding a second one.
     */
    private var memoryErrorDisposable: Disposable? = null

    /**
     * Set by loadContent; its extras decide what kind of content addMelodies sends and which id it
     * uses.
     */
    private lateinit var targetIntent: Intent

    /**
     * Playlists in the same order as they were mapped for the view, so a list position passed to
     * addMelodies(pos) indexes straight into this list.
     */
    private lateinit var content: List<PlaylistMetaDataModel>

    /**
     * Fetches the user's playlists, filters and stores them, then maps them to the UI model; the
     * stored Intent is kept for the later add calls.
     */
    fun loadContent(intent: Intent) {
        targetIntent = intent
        viewState.showLoading()

        choosePlaylistInteractor.getChoosePlaylistData()

            .observeOn(AndroidSchedulers.mainThread())

            .map { l: List<PlaylistMetaDataModel> -> val t = l.toMutableList()
                // Entries whose playlist id is 0 are dropped, so they are neither shown nor
                // counted by addNewPlaylist; for example ids [0, 5, 7] become [5, 7].
                t.removeAll { it.playlist.id == 0L }
                t
            }

            .map { t: MutableList<PlaylistMetaDataModel> ->
                content = t
                // Stored before mapping so that content holds exactly the list the mapper
                // receives.
                content
            }

            .map<PlaylistsDataUIModel>(PlaylistsDataModelMapper())

            .subscribe({
                viewState.hideLoading()
                viewState.showContent(it)
                // The memory-error listener starts only after a successful load; a failed load
                // leaves none active.
                subscribeMemoryError()

                checkMelodiesToDownload()

            }, {
                // Any failure in the chain, including one thrown by the filter or the mapper, is
                // shown as no internet.
                viewState.hideLoading()
                viewState.showNoInternet()

            })
    }

    /**
     * Creates a new playlist with this name; keys are tested in a fixed order, so if several are
     * present only the first match is used, and if none match nothing happens.
     */
    fun addMelodies(name: String) {

        // Names that are empty or only whitespace, such as "  ", are rejected before any request
        // is made.
        if (name.trim().isEmpty()) {
            viewState.showSnackbar(resourcesManager.getString(R.string.need_enter_name))
            return
        }
        // Throws if the Intent carries no extras; an id key that is present but holds no long
        // value is read as -1.
        val targetBundle = targetIntent.extras!!
        if (targetBundle.containsKey("artist")) {
            createPlaylistAndPutArtist(name, targetIntent.getLongExtra("artist", -1))
        } else if (targetBundle.containsKey("album")) {
            createPlaylistAndPutAlbum(name, targetIntent.getLongExtra("album", -1))
        } else if (targetBundle.containsKey("id")) {
            createPlaylistAndPutTrack(name, targetIntent.getLongExtra("id", -1))
        } else if (targetBundle.containsKey("playlist")) {
            createPlaylistAndPutPlaylist(name, targetIntent.getLongExtra("playlist", -1))
        } else if (targetBundle.containsKey("favorite")) {
            createPlaylistAndPutFavoriteSong(name)
        } else if (targetBundle.containsKey("saved")) {

            // A "saved" request must also carry an "ids" long array, otherwise this throws.
            val ids = targetBundle.getLongArray("ids")!!

            createPlaylistAndPutSavedSong(name, ids.toList())
        }

    }

    /**
     * Adds to the existing playlist at list position pos, using the same key order as the name
     * overload; a position outside content throws.
     */
    fun addMelodies(pos: Int) {

        val playlistData = content[pos].playlist
        val targetBundle = targetIntent.extras!!

        if (targetBundle.containsKey("artist")) {
            addArtistToPlaylist(playlistData.id, targetIntent.getLongExtra("artist", -1))
        } else if (targetBundle.containsKey("album")) {
            addAlbumToPlaylist(playlistData.id, targetIntent.getLongExtra("album", -1))
        } else if (targetBundle.containsKey("id")) {
            addTrackToPlaylist(playlistData.id, targetIntent.getLongExtra("id", -1))
        } else if (targetBundle.containsKey("playlist")) {
            addPlaylistTracksToAnotherPlaylist(playlistData.id, targetIntent.getLongExtra("playlist", -1))
        } else if (targetBundle.containsKey("favorite")) {
            addFavoriteTracksToPlaylist(playlistData.id)

        } else if (targetBundle.containsKey("saved")) {
            val ids = targetBundle.getLongArray("ids")!!
            addSavedTracksToPlaylist(playlistData.id, ids.toList())
        }
    }

    /**
     * Unlike the artist, album, track and playlist cases, the favourite and saved paths report
     * success without calling router.exit, so the screen stays open.
     */
    private fun addFavoriteTracksToPlaylist(playlistId: Long) {
        viewState.showLoadingSecond()
        choosePlaylistInteractor.addFavoriteTracksToPlaylist(playlistId).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d("myLog", "addFavoriteTracksToPlaylist success")
                viewState.hideLoadingSecond()
                viewState.successForFavoriteSong()
            }, {
                Log.d("myLog", "addFavoriteTracksToPlaylist error = $it")
                viewState.hideLoadingSecond()
                viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
            })
    }

    private fun addSavedTracksToPlaylist(playlistId: Long, ids: List<Long>) {
        viewState.showLoadingSecond()

        // "[1, 2, 3]" -> "1, 2, 3"
        val melodies = ids.toString().substring(1, ids.toString().length - 1)
        // Saved track ids are sent as one comma-separated string rather than as a list.
        choosePlaylistInteractor.addSavedTracksToPlaylist(playlistId, melodies).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.hideLoadingSecond()
                viewState.successForDownloaded()
            }, {
                viewState.hideLoadingSecond()
                viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
            })
    }

    private fun createPlaylistAndPutFavoriteSong(name: String) {
        viewState.showLoadingSecond()
        choosePlaylistInteractor.createPlaylistAndPutFavoriteSong(name).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.hideLoadingSecond()
                viewState.successForFavoriteSong()
            }, {
                viewState.hideLoadingSecond()
                // A ConflictException while creating means the name is taken; every other error is
                // reported as no connection.
                if (it is ConflictException) {
                    titleAlreadyExist()
                } else viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
            })
    }

    private fun createPlaylistAndPutSavedSong(name: String, ids: List<Long>) {
        viewState.showLoadingSecond()
        // "[1, 2, 3]" -> "1, 2, 3"
        val melodies = ids.toString().substring(1, ids.toString().length - 1)
        choosePlaylistInteractor.createPlaylistAndPutSavedSong(name, melodies).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.hideLoadingSecond()
                viewState.successForDownloaded()
            }, {
                viewState.hideLoadingSecond()
                if (it is ConflictException) {
                    titleAlreadyExist()
                } else viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))

            })
    }


    /**
     * The artist, album, track and playlist creators close the screen through router.exit after
     * reporting success.
     */
    private fun createPlaylistAndPutArtist(name: String, contentId: Long) {
        viewState.showLoadingSecond()
        choosePlaylistInteractor.createPlaylistAndPutArtist(name, contentId).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.hideLoadingSecond()
                viewState.successForArtist()
                router.exit()

            }, {
                viewState.hideLoadingSecond()
                if (it is ConflictException) {
                    titleAlreadyExist()
                } else viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
            })
    }

    private fun createPlaylistAndPutAlbum(name: String, contentId: Long) {
        viewState.showLoadingSecond()
        choosePlaylistInteractor.createPlaylistAndPutAlbum(name, contentId).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.hideLoadingSecond()
                viewState.successForAlbum()
                router.exit()

            }, {
                viewState.hideLoadingSecond()
                if (it is ConflictException) {
                    titleAlreadyExist()
                } else viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
            })
    }

    private fun createPlaylistAndPutTrack(name: String, contentId: Long) {
        viewState.showLoadingSecond()
        choosePlaylistInteractor.createPlaylistAndPutTrack(name, contentId).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.hideLoadingSecond()
                viewState.successForTrack()
                router.exit()
            }, {
                viewState.hideLoadingSecond()
                if (it is ConflictException) {
                    titleAlreadyExist()
                } else viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
            })
    }

    private fun createPlaylistAndPutPlaylist(name: String, contentId: Long) {
        viewState.showLoadingSecond()
        choosePlaylistInteractor.createPlayListAndPutPlaylist(name, contentId).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.hideLoadingSecond()
                viewState.successForPlaylist()
                router.exit()
            }, {
                viewState.hideLoadingSecond()
                if (it is ConflictException) {
                    titleAlreadyExist()
                } else viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
            })
    }


    /**
     * Shared by all create paths when the server reports a name conflict.
     */
    private fun titleAlreadyExist() {
        viewState.showSnackbar(resourcesManager.getString(R.string.title_already_exist))
    }

    /**
     * The add-to-existing paths do not check for ConflictException; every error becomes the
     * no-internet snackbar.
     */
    private fun addArtistToPlaylist(playlistId: Long, contentId: Long) {
        viewState.showLoadingSecond()
        choosePlaylistInteractor.addArtistToPlaylist(playlistId, contentId).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.hideLoadingSecond()
                viewState.successForArtist()
                router.exit()

            }, {
                viewState.hideLoadingSecond()
                viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
            })
    }

    private fun addAlbumToPlaylist(playlistId: Long, contentId: Long) {
        viewState.showLoadingSecond()
        choosePlaylistInteractor.addAlbumToPlaylist(playlistId, contentId).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.hideLoadingSecond()
                viewState.successForAlbum()
                router.exit()

            }, {
                viewState.hideLoadingSecond()
                viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
            })
    }

    private fun addTrackToPlaylist(playlistId: Long, contentId: Long) {
        viewState.showLoadingSecond()
        choosePlaylistInteractor.addTrackToPlaylist(playlistId, contentId).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.hideLoadingSecond()
                viewState.successForTrack()
                router.exit()

            }, {
                viewState.hideLoadingSecond()
                viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
            })
    }

    private fun addPlaylistTracksToAnotherPlaylist(playlistId: Long, contentId: Long) {
        viewState.showLoadingSecond()
        choosePlaylistInteractor.addPlaylistTracksToAnotherPlaylist(playlistId, contentId).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.hideLoadingSecond()

                viewState.successForPlaylist()
                router.exit()

            }, {
                Log.d("myLog", "addPlaylistTracksToAnotherPlaylist  error = $it")
                viewState.hideLoadingSecond()
                viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))

            })
    }

    /**
     * Allows a new playlist only while fewer than 10 are listed, counted after the id-0 filter;
     * for example 9 opens the dialog and 10 shows the alert.
     */
    fun addNewPlaylist() {
        if (content.size < 10) {
            viewState.showNewPlaylistDialog()
        } else {
            tooManyPlaylists()
        }
    }

    private fun tooManyPlaylists() {
        viewState.showAlert(resourcesManager.getString(R.string.too_many_playlists))

    }

    /**
     * The result is acted on only if the screen is still resumed when it arrives; only a success
     * handler is given here.
     */
    fun checkNeedDialog() {
        choosePlaylistInteractor.checkNeedDialog().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (isResumed) {
                    checkSubcribeForPlayer()
                    setDialogLimitedNeed(choosePlaylistInteractor)
                }
            }
    }

    /**
     * On success toggle() runs. Errors are handled only while resumed: an authorisation failure
     * runs tokenAuth and then repeats this check, and subscription or block states open the access
     * screen with a flag telling the two apart.
     */
    private fun checkSubcribeForPlayer() {
        subscribeInteractor.player().observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                toggle()
            }, {
                if (isResumed) {
                    when (it) {
                        is NotAuthorizedException -> tokenAuth { checkSubcribeForPlayer() }
                        is UserNotSubscribedException -> openAccessScreen(false, 66)
                        is UserBlockedException -> openAccessScreen(true, 66)
                        else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                    }
                }

            })
    }

    fun closeScreen() {
        router.exit()
    }

    /**
     * The previous subscription is disposed first, so repeated loads keep a single listener.
     */
    private fun subscribeMemoryError() {
        memoryErrorDisposable?.dispose()
        memoryErrorDisposable = downloadInteractor.observableMemoryError.observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Only true emissions show the error; false values are ignored.
                if (it) viewState.showMemoryError()
            }
    }

    /**
     * Releases the memory-error listener before the base class tears down.
     */
    override fun onDestroy() {
        memoryErrorDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Offers the saved-tracks shortcut only when at least one downloaded melody exists; errors are
     * dropped without any view change.
     */
    fun checkSavedMelodies() {
        downloadInteractor.getAllDownloadedMelodies().observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (it.isNotEmpty()) viewState.showGoToSaved()
        }, {

        })
    }
}
