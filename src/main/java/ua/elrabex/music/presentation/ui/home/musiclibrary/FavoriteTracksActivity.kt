/*
 * Shows the user's favourite tracks as a paged list with a shuffle button, a mini player,
 * bottom-sheet menus and empty, loading, offline and blocked states, and sends every user action
 * to FavoriteTracksPresenter. The presenter drives the screen back through the FavoriteTracksView
 * callbacks. showContent builds the adapter over the activity's own melodies list. It then
 * subscribes a scroll observable that asks the presenter for the next page each time the list is
 * scrolled to its end, and finishLoadingMore ends those requests. The flags isUserBlocked and
 * trackListIsNotEmpty carry state between callbacks, gating the favourites menu and the toolbar's
 * "more" item.
 */
package ua.elrabex.music.presentation.ui.home.musiclibrary

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_favorite_tracks.*

import moxy.presenter.InjectPresenter

import ru.terrakok.cicerone.Navigator

import ua.elrabex.music.R
import ua.elrabex.music.data.network.SubscriptionStates
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.player.CustomQueueIds
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.MelodyListDataUIModel
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.mvp.home.musiclibrary.FavoriteTracksPresenter
import ua.elrabex.music.presentation.mvp.home.musiclibrary.FavoriteTracksView
import ua.elrabex.music.presentation.ui.artist.ArtistActivity
import ua.elrabex.music.presentation.ui.auth.AuthActivity
import ua.elrabex.music.presentation.ui.buymelody.BuyMelodyActivity
import ua.elrabex.music.presentation.ui.chooseplaylist.ChoosePlaylistActivity
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.adapters.FavoriteTracksAdapter
import ua.elrabex.music.presentation.ui.global.extension.setDelayedClick
import ua.elrabex.music.presentation.ui.global.views.PlayerView
import ua.elrabex.music.presentation.ui.info.InfoActivity
import ua.elrabex.music.presentation.ui.melody_text.MelodyTextActivity
import ua.elrabex.music.presentation.ui.menu.FavoriteTracksMenu
import ua.elrabex.music.presentation.ui.menu.MelodyMenu
import ua.elrabex.music.presentation.ui.player.PlayerActivity
import ua.elrabex.music.presentation.ui.rating.RatingActivity
import ua.elrabex.music.presentation.ui.saved_tracks.SavedTracksActivity
import ua.elrabex.music.presentation.ui.search.SearchActivity
import ua.elrabex.music.presentation.ui.subscription.ChooseSubscriptionActivity
import ua.elrabex.music.presentation.utils.AppUtils

class FavoriteTracksActivity : BaseMvpActivity(),
    FavoriteTracksView,
    FavoriteTracksMenu.FavoriteTracksMenuListener {
    /**
     * Backing list handed to the adapter in showContent; removeMelody, updateDownloaded and
     * checkDownloadingMelody change it in place and then only notify the adapter.
     */
    private var melodies: MutableList<MelodyModel> = mutableListOf()
    /**
     * Read by onCreateOptionsMenu, so every change to it is followed by invalidateOptionsMenu to
     * rebuild the toolbar menu.
     */
    private var trackListIsNotEmpty: Boolean = false
    @InjectPresenter
    lateinit var presenter: FavoriteTracksPresenter
    var adapter: FavoriteTracksAdapter? = null
    /**
     * Assigned only in showContent for a non-empty list, so finishLoadingMore must not run before
     * that.
     */
    private lateinit var trackListBottomListener: Disposable
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Set by either blocked state and cleared by showContent; while true the favourites menu is
     * not shown.
     */
    private var isUserBlocked = false
    /**
     * Maps each screen key the presenter routes to onto an activity. The "...WithResult" routes
     * report back through onActivityResult below, and "rating" opens without adding this screen's
     * step to the back stack.
     */
    override fun navigator(): Navigator = BackNavigator(this)
        .addForwardSlide("PLAYER", PlayerActivity::class.java)
        .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
        .addForwardWithBundleAndResult(
            "CHOOSE_PLAYLIST",
            ChoosePlaylistActivity::class.java
        )
        .addForwardWithBundleAndResult(
            "BUY_MELODY",
            BuyMelodyActivity::class.java
        )
        .addForward("SEARCH", SearchActivity::class.java)
        .addForwardWithResult("AUTH", AuthActivity::class.java)
        .addForward("INFO", InfoActivity::class.java)
        .addForwardWithBundleAndResult(
            "CHOOSE_SUBSCRIPTION",
            ChooseSubscriptionActivity::class.java
        )
        .addForwardWithBundle(
            "melodyText",
            MelodyTextActivity::class.java
        )
        .addForward(
            "downloadedTracks",
            SavedTracksActivity::class.java
        )
        .addForwardWithoutAddingToBackStack(
            "rating",
            RatingActivity::class.java
        )

    /**
     * Creates the layout manager before anything that uses it, because the scroll observable reads
     * this.layoutManager to find the last visible row. The first load is started here, and the
     * retry buttons repeat the load or the block check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorite_tracks)
        initToolbar()
        layoutManager = LinearLayoutManager(this)
        tracks.layoutManager = layoutManager
        fab.setDelayedClick { shuffle() }
        presenter.loadFavoriteTracks()
        retry.setDelayedClick {
            presenter.loadFavoriteTracks()
        }
        retry_blocked.setDelayedClick {
            presenter.tryUpdateBlocked()
        }
        initPlayer()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The "more" item exists only while the list has tracks, so an empty list shows no
        // favourites menu.
        if (trackListIsNotEmpty) {
            menuInflater.inflate(
                R.menu.menu_more,
                menu
            )
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The presenter answers by calling showFavoriteMenu with its current downloading state.
        if (item?.itemId == R.id.miMore) {
            presenter.showFavoriteMenu()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showFavoriteMenu(isDownloading: Boolean) {
        // While the user is blocked, the request is dropped silently.
        if(!isUserBlocked) {
            val menu = FavoriteTracksMenu(this)
            // The menu is attached to this activity's Moxy delegate before it is prepared and
            // shown.
            menu.init(mvpDelegate)
            menu.prepare(isDownloading)
            menu.setListener(this)
            menu.show()
        }
    }

    fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }
    }

    override fun showNotAccessPremiumSongDialog() {
        DialogFactory.createPremiumDeniedDialog(
            this,
            getString(R.string.premium_track_dialog_title)
        ) { presenter.openChooseSubscriptionScreen() }
            .show()
    }

    /**
     * Reports scroll-to-end events to the presenter as page requests, passing the row count seen
     * at that moment. distinctUntilChanged stops repeated scroll events at the same bottom from
     * asking again. With 20 rows, each onScrolled at the end emits 20 but only the first passes.
     * The next request can go out only after a page makes the count larger, for example 40. The
     * adapter must be set on tracks before calling this.
     */
    fun disposable(): Disposable = tracks.getScrollObservable()
        .observeOn(AndroidSchedulers.mainThread())
        .distinctUntilChanged()
        .subscribe {
            presenter.loadFavoriteTracks(it)
        }

    /**
     * Plays or pauses the tapped row inside the music-library queue, named with the localized
     * favourites title.
     */
    fun toggleMelody(position: Int) {
        presenter.toggleMelody(
            position,
            CustomQueueIds.MUSIC_LIBRARY.id,
            getString(R.string.favorite_tracks_queue)
        )
    }

    fun shuffle() {
        presenter.shuffle(
            CustomQueueIds.MUSIC_LIBRARY.id,
            getString(R.string.favorite_tracks_queue)
        )
    }

    override fun onResume() {
        super.onResume()
        // The presenter keeps its own resumed flag; checkNeedDialog runs on every return to the
        // screen.
        presenter.setIsResumed(true)
        presenter.checkNeedDialog()
    }

    override fun onPause() {
        super.onPause()
        presenter.setIsResumed(false)
    }

    /**
     * The full-screen spinner replaces content and every error or empty panel, so a retry never
     * shows a stale state under it.
     */
    override fun showLoading() {
        progress.visibility = View.VISIBLE
        content.visibility = View.GONE
        muslib_empty.visibility = View.GONE
        no_internet.visibility = View.GONE
        blocked_error.visibility = View.GONE
    }

    override fun hideLoading() {
        progress.visibility = View.GONE
    }

    override fun showNoInternet() {
        tracks.visibility = View.GONE
        progress.visibility = View.GONE
        blocked_error.visibility = View.GONE
        no_internet.visibility = View.VISIBLE
        // The saved-tracks link starts hidden; checkSavedMelodies lets the presenter reveal it
        // through showGoToSaved.
        no_internet.findViewById<TextView>(R.id.go_to_saved_tracks).visibility = View.GONE
        offline_info.visibility = View.GONE
        presenter.checkSavedMelodies()
    }

    override fun showBlockedForOneDay() {
        // Unlike the offline state, this leaves content and muslib_empty as they were and only
        // covers the list with the blocked panel.
        isUserBlocked = true
        tracks.visibility = View.GONE
        progress.visibility = View.GONE
        no_internet.visibility = View.GONE
        blocked_error.visibility = View.VISIBLE
        blocked_error.findViewById<TextView>(R.id.full_info).text = resources.getString(R.string.blocked_1day_full_msg)
    }

    override fun showBlockedForFiveMinutes() {
        isUserBlocked = true
        tracks.visibility = View.GONE
        progress.visibility = View.GONE
        no_internet.visibility = View.GONE
        blocked_error.visibility = View.VISIBLE
        blocked_error.findViewById<TextView>(R.id.full_info).text = resources.getString(R.string.blocked_5min_full_msg)
    }

    override fun showGoToSaved() {
        no_internet.findViewById<TextView>(R.id.go_to_saved_tracks).visibility = View.VISIBLE
        offline_info.visibility = View.VISIBLE
        no_internet.findViewById<TextView>(R.id.go_to_saved_tracks).setOnClickListener {
            presenter.openSavedTracks()
        }
    }

    override fun showMemoryError() {
        showSnackbar(resources.getString(R.string.memory_error))
    }

    override fun showLoadingMore() {
        show()
    }

    override fun hideLoadingMore() {
        hide()
    }

    override fun showErrorDialog() {
        Snackbar
            .make(tracks, R.string.internet_off, Snackbar.LENGTH_SHORT)
            .show()
    }

    override fun finishLoadingMore() {
        trackListBottomListener.dispose()
    }

    override fun showEmptyDataState() {
        content.visibility = View.GONE
        muslib_empty.visibility = View.VISIBLE
        // Hides the shuffle button and drops the toolbar item, because there is nothing to shuffle
        // or act on.
        fab.hide()
        tracks.visibility = View.GONE
        no_internet.visibility = View.GONE
        trackListIsNotEmpty = false
        invalidateOptionsMenu()
    }

    override fun hideEmptyDataState() {
        content.visibility = View.VISIBLE
        muslib_empty.visibility = View.GONE
        fab.show()
        tracks.visibility = View.VISIBLE
        no_internet.visibility = View.GONE
    }

    override fun showContent(model: MelodyListDataUIModel) {
        // Any successful load lifts the blocked state. An empty result shows the empty state
        // instead of building an adapter.
        isUserBlocked = false
        if (model.melodies.isEmpty()) {
            showEmptyDataState()
        } else {
            hideEmptyDataState()
            melodies = model.melodies.toMutableList()
            adapter = FavoriteTracksAdapter(
                melodies,
                { toggleMelody(it) },
                { presenter.showMelodyMenu(it) },
                presenter.getUserSubscription(),
                presenter.getUserTrialSubscriptionStatus()
            )
            // Adapters are rebuilt on each load, so they get the play state and position cached by
            // setPLaying and setPLayingTrackPosition, keeping the highlighted row in step with the
            // player.
            adapter?.setPlaying(isPlaying)
            adapter?.setPlayingPosition(playingPosition)
            tracks.adapter = adapter
            // Subscribed only after tracks.adapter is set, because the observable dereferences the
            // adapter at once and emits 0 for an empty one.
            trackListBottomListener = disposable()
            trackListIsNotEmpty = true
            invalidateOptionsMenu()
        }
    }

    /**
     * Adds a further page to the current adapter; nothing happens if no adapter was built yet.
     */
    override fun showContentMore(model: MelodyListDataUIModel) {
        adapter?.addAll(model.melodies.toMutableList())
    }

    override fun showMelodyMenu(
        queueId: Long,
        melody: MelodyModel,
        position: Int
    ) {
        val menu =
            MelodyMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(queueId, melody)
        // Each callback forwards to the presenter. Only onPlayNext uses the row position; the
        // others act on the melody the presenter already tracks for this menu.
        menu.setListener(object : MelodyMenu.TrackMenuListener {
            override fun onTitlePressed() {
                presenter.openArtist()
            }

            override fun onPlayNext() {
                presenter.addMelodyToNext(position)
            }

            override fun onAddToFavorite() {
                presenter.addTrackToFavorite()
            }

            override fun onDeleteFromFavorite() {
                presenter.removeMelodyFromFavorite()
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

            override fun onShowMelodyText(melodyModel: MelodyModel) {
                presenter.openMelodyTextScreen(melodyModel)

            }

            override fun onDeleteLoadedMelody() {
                presenter.deleteDownloaded()
            }

            override fun onCancelDownloadMelody() {
                presenter.cancelDownloading()
            }

        }
        )
        menu.show()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(
            requestCode,
            resultCode,
            data
        )
        // Results from the routes registered with a result in navigator() are passed on to the
        // presenter after the base class has handled them.
        presenter.onActivityResult(
            requestCode,
            resultCode,
            data
        )
    }

    override fun showSnackbar(text: String) {
        Snackbar
            .make(
                content,
                text,
                Snackbar.LENGTH_LONG
            )
            .show()
    }


    override fun showSnackbarWithButton(text: String) {
        val snackbar = Snackbar
            .make(
                content,
                text,
                Snackbar.LENGTH_LONG
            )
        // The action button takes the user to the info screen.
        snackbar.setAction(R.string.ab_services_title) { presenter.openInfoActivity() }
        snackbar.show()
    }

    override fun showLoadingSecond() {
        show()
    }

    override fun hideLoadingSecond() {
        hide()
    }

    override fun showAlert(text: String) {
        DialogFactory
            .simpleDialog(
                this,
                text
            )
            .show()
    }

    override fun showSnackbarSkipped(text: String) {
        showSnackbar(text)
    }

    override fun updatePlayerProgress(progress: Int) {
        player_view.updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        player_view.setTitle(
            title,
            subtitle
        )
    }

    override fun setPLaying(isPLaying: Boolean) {
        player_view.setPlaying(isPLaying)
        // Cached so that an adapter built later starts with the right play state.
        isPlaying = isPLaying
        adapter?.setPlaying(isPLaying)
    }

    /**
     * Lifts the shuffle button to 76dp above the bottom while the mini player is visible, so the
     * player does not cover it, and puts it back at 16dp when the player is hidden.
     */
    override fun setMiniPLayer(isEnabled: Boolean) {
        val params = fab.layoutParams as RelativeLayout.LayoutParams
        if (isEnabled) {
            player_view.showView(true)
            params.bottomMargin =
                AppUtils.dpToPxls(
                        this,
                        76
                    )
                    .toInt()
        } else {
            player_view.hideView(true)
            params.bottomMargin =
                AppUtils.dpToPxls(
                        this,
                        16
                    )
                    .toInt()
        }
        fab.setLayoutParams(params)
    }

    override fun setPLayingTrackPosition(position: Int) {
        adapter?.setPlayingPosition(position)
        // Cached for the same reason as isPlaying: showContent applies it to a new adapter.
        playingPosition = position
    }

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
                // -1 marks the request as coming from the mini player rather than from a list row.
                presenter.showMelodyMenu(-1)
            }
        }
        )
    }

    override fun setShuffle(isEnabled: Boolean) {
        fab.setImageResource(
            if (isEnabled)
                R.drawable.btn_player_random_active
            else
                R.drawable.btn_player_random
        )
    }

    // Emits the item count whenever the list is scrolled to its last item
    private fun RecyclerView.getScrollObservable(): Observable<Int> = Observable.create<Int> { emitter ->
        val sl = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                rv: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                // Events that arrive after disposal are ignored; the cancellable set below also
                // removes the listener.
                if (emitter.isDisposed) return
                val lastVisible =
                    this@FavoriteTracksActivity.layoutManager.findLastCompletelyVisibleItemPosition()
                val totalCount = rv.adapter!!.itemCount
                // With 20 rows (positions 0–19), a fully visible last position of 19 meets 19 >=
                // 19 and emits 20, the count used as the next request.
                if (lastVisible >= totalCount - 1) {
                    emitter.onNext(totalCount)
                }
            }
        }
        this.addOnScrollListener(sl)
        emitter.setCancellable { this.removeOnScrollListener(sl) }
        // An empty adapter emits 0 straight away, so a request goes out even though no scroll can
        // happen.
        if (this.adapter!!.itemCount == 0) emitter.onNext(0)
    }

    /**
     * The adapter holds this same list, so removing the row here and notifying is enough. The
     * last removal shows the empty state.
     */
    override fun removeMelody(melody: Melody) {
        // Favourites are matched by their marketplace id; every row with that id is removed.
        melodies.removeAll { it.id == melody.melodyMarketplaceId }
        adapter?.notifyDataSetChanged()
        if (melodies.isEmpty()) showEmptyDataState()
    }

    override fun updateDownloaded(allDownloadedMelodies: List<Melody>) {
        // Each row's saved flag is first cleared and then set again only if its id appears among
        // the downloaded melodies, so rows deleted from storage turn back to "not saved".
        melodies.forEach {
            it.isSaved = false
            allDownloadedMelodies.forEach { melody ->
                if (it.id == melody.melodyMarketplaceId) {
                    it.isSaved = true
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun checkDownloadingMelody(melodyId: Long) {
        // At most the row whose id matches is marked as downloading; every other row is cleared.
        melodies.forEach {
            it.isDownloading = false
            if (it.id == melodyId) {
                it.isDownloading = true
            }

        }
        adapter?.notifyDataSetChanged()
    }

    override fun changeUserSubscription() {
        // Only upgrades the adapter to PREMIUM; the redraw below lets rows that depend on the
        // subscription update.
        adapter?.changeSubscription(SubscriptionStates.PREMIUM)
        adapter?.notifyDataSetChanged()
    }

    override fun addTracksToPlaylist() {
        presenter.addFavoriteTracksToPlaylist()
    }

    override fun dowloadTracks() {
        presenter.downloadFavoriteMelodies()
    }

    override fun cancelDownloadTracks() {
        presenter.cancelDownloadingFavorite()
    }

    override fun deleteAllTracks() {
        presenter.deleteAllTracks()
    }
}
