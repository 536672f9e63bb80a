/*
 * Shows the user's favorite artists in a two-column grid and forwards every user action to
 * FavoriteArtistsPresenter. The presenter answers through FavoriteArtistsView callbacks that
 * switch between the loading, content, empty and no-internet states. Paging works like this:
 * showContent builds a fresh adapter and subscribes to a scroll stream that emits the item count
 * once the last item is fully visible. The presenter then loads the next page from that count and
 * appends it through showContentMore, and finishLoadingMore stops the stream. The screen also
 * drives a mini player and a melody menu, and its navigator maps the presenter's screen keys to
 * activities.
 */
package ua.elrabex.music.presentation.ui.home.musiclibrary

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_favorite_artists.*
import kotlinx.android.synthetic.main.activity_favorite_artists.view.*

import moxy.presenter.InjectPresenter

import ru.terrakok.cicerone.Navigator

import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.ArtistsDataUIModel
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.mvp.home.musiclibrary.FavoriteArtistsPresenter
import ua.elrabex.music.presentation.mvp.home.musiclibrary.FavoriteArtistsView
import ua.elrabex.music.presentation.ui.artist.ArtistActivity
import ua.elrabex.music.presentation.ui.auth.AuthActivity
import ua.elrabex.music.presentation.ui.buymelody.BuyMelodyActivity
import ua.elrabex.music.presentation.ui.chooseplaylist.ChoosePlaylistActivity
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.adapters.ArtistExtendedMutableAdapter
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

class FavoriteArtistsActivity : BaseMvpActivity(), FavoriteArtistsView {

    /**
     * Set by the generated binder's bind; onCreate calls the presenter straight away, so it must
     * already be assigned when onCreate runs.
     */
    @InjectPresenter
    lateinit var presenter: FavoriteArtistsPresenter
    /**
     * Kept as a field because the scroll listener in getScrollObservable asks it for the last
     * completely visible position.
     */
    lateinit var layoutManager: GridLayoutManager
    /**
     * Null until the first non-empty showContent; removeArtistItem dereferences it with !!, while
     * showContentMore quietly does nothing without it.
     */
    var adapter: ArtistExtendedMutableAdapter? = null
    /**
     * The paging subscription, only ever assigned in showContent; finishLoadingMore disposes it
     * unchecked, so that call requires a non-empty showContent to have run first.
     */
    private lateinit var artistListBottomListener: Disposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorite_artists)
        initToolbar()
        layoutManager = GridLayoutManager(this, 2)
        artists.layoutManager = layoutManager
        // First page is requested with no item count; the retry button repeats exactly this call.
        presenter.loadFavoriteArtists()
        retry.setDelayedClick { presenter.loadFavoriteArtists() }
        initPlayer()
    }

    fun initToolbar() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
    }

    fun disposable(): Disposable {
        // distinctUntilChanged drops repeated counts while the user keeps scrolling at the bottom:
        // with 20 items, every scroll there emits 20 but only the first reaches the presenter, and
        // after a page of 20 is appended the next bottom emits 40.
        return getScrollObservable(artists)
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe { itemsCount -> presenter.loadFavoriteArtists(itemsCount) }
    }

    override fun navigator(): Navigator {
        // Each string is a screen key the presenter can route to; the add method chosen per key
        // decides whether a bundle is passed, a result is awaited, or the screen stays off the
        // back stack.
        return BackNavigator(this)
                .addForwardSlide("PLAYER", PlayerActivity::class.java)
                .addForwardWithBundle("melodyText", MelodyTextActivity::class.java)
                .addForwardWithBundleAndResult("ARTIST", ArtistActivity::class.java)
                .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
                .addForwardWithBundleAndResult("BUY_MELODY", BuyMelodyActivity::class.java)
                .addForward("SEARCH", SearchActivity::class.java)
                .addForward("INFO", InfoActivity::class.java)
                .addForwardWithResult("AUTH", AuthActivity::class.java)
                .addForward("downloadedTracks", SavedTracksActivity::class.java)
                .addForwardWithBundleAndResult("CHOOSE_SUBSCRIPTION", ChooseSubscriptionActivity::class.java)
                .addForwardWithBundleAndResultSingleTask("ACCESS", AccessActivity::class.java)
                .addForwardWithoutAddingToBackStack("rating", RatingActivity::class.java)
    }

    override fun onResume() {
        super.onResume()
        // Tells the presenter whether the screen is in front; checkNeedDialog runs only after the
        // flag is true.
        presenter.setIsResumed(true)
        presenter.checkNeedDialog()
    }

    override fun onPause() {
        super.onPause()
        presenter.setIsResumed(false)
    }

    override fun showLoading() {
        // Hides every other state so only the spinner is visible during a full load.
        progress.visibility = View.VISIBLE
        content.visibility = View.GONE
        muslib_empty.visibility = View.GONE
        no_internet.visibility = View.GONE
    }

    override fun hideLoading() {
        progress.visibility = View.GONE
    }

    override fun showNoInternet() {
        content.visibility = View.GONE
        progress.visibility = View.GONE
        no_internet.visibility = View.VISIBLE
        // The saved-tracks button and offline note start hidden; checkSavedMelodies may then
        // reveal them through showGoToSaved.
        no_internet.go_to_saved_tracks.visibility = View.GONE
        offline_info.visibility = View.GONE
        presenter.checkSavedMelodies()
    }

    override fun showGoToSaved() {
        no_internet.go_to_saved_tracks.visibility = View.VISIBLE
        offline_info.visibility = View.VISIBLE
        // The click listener is attached each time this is called, replacing any earlier one on
        // the same view.
        no_internet.go_to_saved_tracks.setOnClickListener { presenter.openSavedTracks() }
    }

    override fun showMemoryError() {
        val message = resources.getString(R.string.memory_error)
        showSnackbar(message)
    }

    override fun removeArtistItem(position: Int) {
        adapter!!.removeItem(position)
    }

    override fun showEmptyState() {
        content.visibility = View.GONE
        muslib_empty.visibility = View.VISIBLE
    }

    override fun showLoadingMore() {
        progress.visibility = View.VISIBLE
    }

    override fun hideLoadingMore() {
        progress.visibility = View.GONE
    }

    override fun showErrorDialog() {
        CustomSnackbar.make(artists, R.string.internet_off, Snackbar.LENGTH_SHORT).show()
    }

    override fun finishLoadingMore() {
        artistListBottomListener.dispose()
    }


    override fun showContent(model: ArtistsDataUIModel) {
        // An empty list shows the empty state and leaves any existing adapter and paging
        // subscription as they were.
        if (model.artists.isEmpty()) {
            content.visibility = View.GONE
            muslib_empty.visibility = View.VISIBLE
        } else {
            content.visibility = View.VISIBLE
            muslib_empty.visibility = View.GONE
            artists.visibility = View.VISIBLE
            no_internet.visibility = View.GONE

            val onArtistClick: (Int) -> Unit = { id -> presenter.openArtist(id) }
            val onFavoriteClick: (Int) -> Unit = { id -> presenter.deleteArtistFromFavorite(id) }
            // Every non-empty result replaces the whole adapter with a copy of the list; artist
            // taps and heart taps pass the item's id to the presenter.
            adapter = ArtistExtendedMutableAdapter(
                    model.artists.toMutableList(),
                    onArtistClick,
                    onFavoriteClick
            )
            // Disposing the previous subscription removes its scroll listener, so only one paging
            // listener is ever attached; the check is needed because the first call has nothing to
            // dispose.
            if (::artistListBottomListener.isInitialized) {
                artistListBottomListener.dispose()
            }
            artists.adapter = adapter
            // Subscribed only after the adapter is set, because getScrollObservable reads
            // recyclerView.adapter!! at subscription and on every scroll.
            artistListBottomListener = disposable()
        }
    }

    override fun showArtistPremiumAccessDenied() {
        DialogFactory.createPremiumDeniedDialog(
            this@FavoriteArtistsActivity,
            getString(R.string.premium_artist_dialog_title),
            upgradeListener = { presenter.openChooseSubscriptionScreen() }
        ).show()
    }

    override fun showContentMore(model: ArtistsDataUIModel) {
        // Appends to the current adapter; if no adapter exists yet the new page is dropped.
        adapter?.addAll(model.artists.toMutableList())
    }

    override fun showSnackbarWithButton(text: String) {
        val snackbar = CustomSnackbar.make(content, text, Snackbar.LENGTH_LONG)
        snackbar.setAction(ua.elrabex.music.R.string.ab_services_title) {
            // Opens the info screen from the snackbar action button.
            run {
                presenter.openInfoActivity()
            }
        }
        snackbar.show()
    }

    override fun showAlert(text: String) {
        val dialog = DialogFactory.simpleDialog(this, text)
        dialog.show()
    }

    override fun showLoadingSecond() {
        show()
    }

    override fun hideLoadingSecond() {
        hide()
    }

    override fun showMelodyMenu(melodyId: Long, melody: MelodyModel) {
        val menu = MelodyMenu(this)
        // The menu gets this activity's mvpDelegate before prepare, so init must come first; every
        // listener method except onPlayNext forwards to the presenter, which keeps the current
        // melody.
        menu.init(mvpDelegate)
        menu.prepare(melodyId, melody)
        menu.setListener(object : MelodyMenu.TrackMenuListener {
            override fun onTitlePressed() {
                presenter.openArtist()
            }

            override fun onAddToFavorite() {
                presenter.addTrackToFavorite()
            }

            override fun onDeleteFromFavorite() {
                presenter.deleteTrackFromFavorite()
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

            override fun onPlayNext() {
                // no-op
            }

            override fun onShowMelodyText(melodyModel: MelodyModel) {
                presenter.openMelodyTextScreen(melodyModel)
            }
        })
        menu.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded after the base class handles it, so results from screens opened with a result,
        // such as AUTH or CHOOSE_SUBSCRIPTION, reach the presenter.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showSnackbar(text: String) {
        CustomSnackbar.make(content, text, Snackbar.LENGTH_LONG).show()
    }

    override fun showSnackbarSkipped(text: String) {
        showSnackbar(text)
    }

    override fun updatePlayerProgress(progress: Int) {
        player_view.updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        player_view.setTitle(title, subtitle)
    }

    override fun setPLaying(isPLaying: Boolean) {
        player_view.setPlaying(isPLaying)
        // Also stores the state in isPlaying, which lives outside this class, alongside updating
        // the mini player view.
        isPlaying = isPLaying
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        // The true argument is passed on both paths, so showing and hiding behave the same way
        // apart from direction.
        if (isEnabled) {
            player_view.showView(true)
        } else {
            player_view.hideView(true)
        }
    }

    private fun initPlayer() {
        // The presenter is told to set up the player before the mini player's listener is
        // attached; toggle, open and menu taps then go back to the presenter.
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

    private fun getScrollObservable(recyclerView: RecyclerView): Observable<Int> {
        // Emits the adapter's item count whenever a scroll leaves the last item fully visible; for
        // example, with 20 items and last completely visible position 19, 19 >= 19, so 20 is
        // emitted.
        return Observable.create { emitter: ObservableEmitter<Int> ->
            val sl: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Scroll events arriving after disposal are ignored rather than emitted.
                    if (!emitter.isDisposed) {
                        val lastVisibleItem =
                                layoutManager.findLastCompletelyVisibleItemPosition()
                        val itemsCount = recyclerView.adapter!!.itemCount
                        if (lastVisibleItem >= itemsCount - 1) {
                            emitter.onNext(itemsCount)
                        }
                    }
                }
            }
            recyclerView.addOnScrollListener(sl)
            // Disposing the subscription detaches the listener, so replaced subscriptions in
            // showContent leave no listener behind.
            emitter.setCancellable { recyclerView.removeOnScrollListener(sl) }

            // With an empty adapter there is nothing to scroll, so 0 is emitted at once to let the
            // first load start; this requires an adapter to be set before subscribing.
            if (recyclerView.adapter!!.itemCount == 0) {
                emitter.onNext(0)
            }
        }
    }

}
