/*
 * Shows the user's favorite albums in a two-column grid and acts as the view for
 * FavoriteAlbumsPresenter, switching among loading, content, empty and offline panels when the
 * presenter asks. onCreate requests the first page. Each non-empty showContent builds a fresh
 * adapter and starts a scroll subscription that sends the current item count back to the presenter
 * as the next page request. showContentMore appends pages, finishLoadingMore stops paging, and
 * showErrorDialog resubscribes so a failed page can be asked for again. Toolbar, menu, mini player
 * and activity-result callbacks all forward to the presenter, and navigator maps its screen keys
 * to activities.
 */
package ua.elrabex.music.presentation.ui.home.musiclibrary

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_favorite_albums.*
import kotlinx.android.synthetic.main.activity_favorite_albums.view.*

import moxy.presenter.InjectPresenter

import ru.terrakok.cicerone.Navigator

import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.AlbumListDataUIModel
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.mvp.home.musiclibrary.FavoriteAlbumsPresenter
import ua.elrabex.music.presentation.mvp.home.musiclibrary.FavoriteAlbumsView
import ua.elrabex.music.presentation.ui.album.AlbumActivity
import ua.elrabex.music.presentation.ui.artist.ArtistActivity
import ua.elrabex.music.presentation.ui.auth.AuthActivity
import ua.elrabex.music.presentation.ui.buymelody.BuyMelodyActivity
import ua.elrabex.music.presentation.ui.chooseplaylist.ChoosePlaylistActivity
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.adapters.AlbumMusicLibraryAdapter
import ua.elrabex.music.presentation.ui.global.custom_snackbar.CustomSnackbar
import ua.elrabex.music.presentation.ui.global.extension.setDelayedClick
import ua.elrabex.music.presentation.ui.global.views.PlayerView
import ua.elrabex.music.presentation.ui.info.InfoActivity
import ua.elrabex.music.presentation.ui.melody_text.MelodyTextActivity
import ua.elrabex.music.presentation.ui.menu.MelodyMenu
import ua.elrabex.music.presentation.ui.player.PlayerActivity
import ua.elrabex.music.presentation.ui.saved_tracks.SavedTracksActivity
import ua.elrabex.music.presentation.ui.search.SearchActivity
import ua.elrabex.music.presentation.ui.subscription.ChooseSubscriptionActivity
import ua.elrabex.music.presentation.ui.access.AccessActivity
import ua.elrabex.music.presentation.ui.rating.RatingActivity

class FavoriteAlbumsActivity : BaseMvpActivity(), FavoriteAlbumsView {

    @InjectPresenter
    lateinit var presenter: FavoriteAlbumsPresenter

    /**
     * Subscription to bottom-of-list events. showContent creates it after the adapter exists,
     * showErrorDialog replaces it, and finishLoadingMore disposes it, which also unregisters the
     * scroll listener.
     */
    private lateinit var albumListBottomListener: Disposable
    /**
     * Holds the two-column GridLayoutManager set in onCreate. getScrollObservable reads its last
     * visible position, so it must be assigned before any scroll subscription starts.
     */
    lateinit var layoutManager: LinearLayoutManager

    /**
     * Null until the first non-empty showContent; while it is null, the append and remove calls do
     * nothing.
     */
    var adapter: AlbumMusicLibraryAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorite_albums)
        initToolbar()
        layoutManager = GridLayoutManager(this, 2)
        albums.layoutManager = layoutManager
        // The no-argument call requests the initial list, and the retry button on the offline
        // panel repeats it.
        presenter.loadFavoriteAlbums()
        retry.setDelayedClick {
            presenter.loadFavoriteAlbums()
        }
        initPlayer()
    }

    fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }
    }

    /**
     * Turns bottom-reached events into page requests by passing the emitted item count to the
     * presenter. distinctUntilChanged drops the identical counts that arrive on every scroll step
     * while the end stays visible. For example, with 20 items only the first 20 triggers a
     * request, and the next request comes only after the list grows, say to 40.
     */
    fun disposable(): Disposable = getScrollObservable(albums)
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .subscribe {
                presenter.loadFavoriteAlbums(it)
            }

    override fun onResume() {
        super.onResume()
        // Tells the presenter the screen is in the foreground, then lets it decide on each resume
        // whether a pending dialog must be shown.
        presenter.setIsResumed(true)
        presenter.checkNeedDialog()
    }

    override fun onPause() {
        super.onPause()
        presenter.setIsResumed(false)
    }

    /**
     * Hides every other panel so only the progress indicator shows; hideLoading leaves the panels
     * to whichever state method the presenter calls next.
     */
    override fun showLoading() {
        progress.visibility = View.VISIBLE
        content.visibility = View.GONE
        muslib_empty.visibility = View.GONE
        no_internet.visibility = View.GONE
    }

    override fun hideLoading() {
        progress.visibility = View.GONE
    }

    override fun showNoInternet() {
        progress.visibility = View.GONE
        content.visibility = View.GONE
        muslib_empty.visibility = View.GONE
        no_internet.visibility = View.VISIBLE
        // The saved-tracks button and offline hint start hidden; checkSavedMelodies may call back
        // into showGoToSaved to reveal them.
        no_internet.go_to_saved_tracks.visibility = View.GONE
        offline_info.visibility = View.GONE
        presenter.checkSavedMelodies()
    }

    override fun showGoToSaved() {
        no_internet.go_to_saved_tracks.visibility = View.VISIBLE
        offline_info.visibility = View.VISIBLE
        no_internet.go_to_saved_tracks.setOnClickListener { presenter.openSavedTracks() }
    }

    override fun showMemoryError() {
        showSnackbar(resources.getString(R.string.memory_error))
    }

    /**
     * Paging and the secondary loading state both use the inherited show and hide calls.
     */
    override fun showLoadingMore() {
        show()
    }

    override fun hideLoadingMore() {
        hide()
    }

    override fun showErrorDialog() {
        CustomSnackbar.make(albums, R.string.internet_off, Snackbar.LENGTH_SHORT).show()
        // A fresh subscription lets the same bottom request the page again after a failed load.
        if (::albumListBottomListener.isInitialized && !albumListBottomListener.isDisposed) {
            // Only a live subscription is replaced, so a list whose paging has already finished is
            // not restarted.
            albumListBottomListener.dispose()
            albumListBottomListener = disposable()
        }
    }

    /**
     * Disposing runs the emitter's cancellable, which removes the scroll listener, so no more
     * bottom events arrive for this list.
     */
    override fun finishLoadingMore() {
        albumListBottomListener.dispose()
    }

    override fun showContent(model: AlbumListDataUIModel) {
        // An empty first result shows the empty panel and starts no scroll subscription.
        if (model.albums.isEmpty()) {
            content.visibility = View.GONE
            muslib_empty.visibility = View.VISIBLE
        } else {
            content.visibility = View.VISIBLE
            muslib_empty.visibility = View.GONE
            albums.visibility = View.VISIBLE
            no_internet.visibility = View.GONE
            val onAlbumClickListener = { position: Int ->
                presenter.openAlbum(position)
            }
            val onAlbumDeleteClickListener = { position: Int -> presenter.deleteAlbumFromFavorite(position) }
            // Each call builds a new adapter from a mutable copy of the albums, so it replaces the
            // list rather than merging into it. Clicks report only the adapter position to the
            // presenter.
            adapter = AlbumMusicLibraryAdapter(model.albums.toMutableList(), onAlbumClickListener, onAlbumDeleteClickListener)
            albums.adapter = adapter
            // Subscribed only after the adapter is attached, because the scroll observable
            // dereferences recyclerView.adapter with a non-null assertion.
            albumListBottomListener = disposable()
        }
    }

    override fun showContentMore(model: AlbumListDataUIModel) {
        // Appends the next page to the existing adapter; the larger item count then lets the next
        // bottom event pass distinctUntilChanged.
        adapter?.addAll(model.albums.toMutableList())
    }

    override fun showMelodyMenu(melodyId: Long, melody: MelodyModel) {
        // Builds a fresh menu for the given melody on each call and attaches it to this activity's
        // Moxy delegate. Every menu action is routed to the presenter except play-next, which is
        // ignored here.
        val menu = MelodyMenu(this)
        menu.init(this.getMvpDelegate())
        menu.prepare(melodyId, melody)
        menu.setListener(object : MelodyMenu.TrackMenuListener {

            override fun onDeleteFromFavorite() {
                presenter.deleteTrackFromFavorite()
            }

            override fun onPlayNext() {}

            override fun onAddToFavorite() {
                presenter.addTrackToFavorite()
            }

            override fun onAddToPlayList() {
                presenter.addTrackToPlaylist()
            }

            override fun onBuyMelody() {
                presenter.openBuyMelodyActivity()
            }

            override fun onDownloadMelody() {
                presenter.downloadMelody()
            }

            override fun onCancelDownloadMelody() {
                presenter.cancelDownloading()
            }

            override fun onDeleteLoadedMelody() {
                presenter.deleteDownloaded()
            }

            override fun onShowMelodyText(melodyModel: MelodyModel) {
                presenter.openMelodyTextScreen(melodyModel)
            }

            override fun onTitlePressed() {
                presenter.openArtist()
            }

        })
        menu.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from screens opened for a result through the navigator are passed on to the
        // presenter.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showSnackbar(text: String) {
        CustomSnackbar.make(content, text, Snackbar.LENGTH_LONG).show()
    }

    override fun showSnackbarSkipped(text: String) {
        showSnackbar(text)
    }

    override fun showSnackbarWithButton(text: String) {
        val snackbar = CustomSnackbar.make(content, text, Snackbar.LENGTH_LONG)
        snackbar.setAction(R.string.ab_services_title) { presenter.openInfoActivity() }
        snackbar.show()
    }

    override fun showAlert(text: String) {
        DialogFactory.simpleDialog(this, text).show()
    }

    override fun showLoadingSecond() {
        show()
    }

    override fun hideLoadingSecond() {
        hide()
    }

    override fun removeAlbumItem(position: Int) {
        adapter?.removeItem(position)
    }

    override fun showEmptyState() {
        content.visibility = View.GONE
        muslib_empty.visibility = View.VISIBLE
    }


    override fun updatePlayerProgress(progress: Int) {
        player_view.updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String?) {
        player_view.setTitle(title, subtitle)
    }

    override fun setPLaying(isPLaying: Boolean) {
        player_view.setPlaying(isPLaying)
        // Also stores the state in the inherited isPlaying field.
        isPlaying = isPLaying
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        if (isEnabled) {
            player_view.showView(true)
        } else player_view.hideView(true)
    }

    override fun showAlbumPremiumAccessDenied() {
        DialogFactory.createPremiumDeniedDialog(
                context = this,
                dialogTitle = getString(R.string.premium_album_dialog_title),
                upgradeListener = { presenter.openChooseSubscriptionScreen() }
        ).show()
    }

    /**
     * Maps each screen key to the activity opened for it. Keys are matched as exact strings, so
     * their mixed case, such as PLAYER and melodyText, must be kept.
     */
    override fun navigator(): Navigator = BackNavigator(this)
            .addForwardSlide("PLAYER", PlayerActivity::class.java)
            .addForwardWithBundle("melodyText", MelodyTextActivity::class.java)
            .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
            .addForwardWithBundleAndResult("ALBUM", AlbumActivity::class.java)
            .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
            .addForwardWithBundleAndResult("BUY_MELODY", BuyMelodyActivity::class.java)
            .addForward("SEARCH", SearchActivity::class.java)
            .addForward("INFO", InfoActivity::class.java)
            .addForwardWithResult("AUTH", AuthActivity::class.java)
            .addForwardWithBundleAndResult("CHOOSE_SUBSCRIPTION", ChooseSubscriptionActivity::class.java)
            .addForward("downloadedTracks", SavedTracksActivity::class.java)
            .addForwardWithBundleAndResultSingleTask("ACCESS", AccessActivity::class.java)
            .addForwardWithoutAddingToBackStack("rating", RatingActivity::class.java)

    // Emits the item count whenever the list is scrolled to its last item
    private fun getScrollObservable(recyclerView: RecyclerView): Observable<Int> {

        // On every scroll, the listener checks whether the last completely visible position has
        // reached the final index. For example, with 10 items and position 9, 9 >= 9 holds and 10
        // is emitted. When no item is completely visible the position is -1, which passes only
        // when the list is empty.
        return Observable.create { emitter ->
            val sl = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (!emitter.isDisposed) {
                        val position = layoutManager.findLastCompletelyVisibleItemPosition()
                        val numItems = recyclerView.adapter!!.itemCount
                        if (position >= numItems - 1) {
                            emitter.onNext(numItems)
                        }
                    }
                }
            }
            recyclerView.addOnScrollListener(sl)
            // Disposing the subscription unregisters the listener, so scrolling no longer reaches
            // a finished emitter.
            emitter.setCancellable { recyclerView.removeOnScrollListener(sl) }
            // An empty list cannot scroll, so a count of 0 is emitted at once.
            if (recyclerView.adapter!!.itemCount == 0) {
                emitter.onNext(0)
            }
        }
    }

    /**
     * Asks the presenter to set up player state, then forwards the mini player's toggle, open and
     * menu taps to it.
     */
    private fun initPlayer() {
        presenter.initPLayer()
        player_view.setActionListener(object : PlayerView.OnMiniPLayerActionListener {
            override fun onToggleClicked() {
                presenter.toggle()
            }

            override fun onPlayerClicked() {
                presenter.openPlayer()
            }

            override fun onMenuClicked() {
                presenter.showMelodyMenu()
            }
        })
    }
}
