/*
 * Shows a paged list of artists filtered by letter, plus a mini player, and acts as the view for
 * ArtistsPresenter. Toolbar, retry button, alphabet strip and player controls pass user actions to
 * the presenter. The presenter calls back the ArtistsView methods to switch between the loading,
 * content and no-internet states. Paging uses a scroll Observable held in trackListBottomListener:
 * the first showContent creates it, it emits the item count when the list bottom is reached, and
 * finishLoadingMore disposes it so the next showContent can create a fresh one. Screen changes go
 * through the BackNavigator built in navigator().
 */
package ua.elrabex.music.presentation.ui.artists

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import moxy.presenter.InjectPresenter

import ru.terrakok.cicerone.Navigator

import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.artists.ArtistsPresenter
import ua.elrabex.music.presentation.mvp.artists.ArtistsView
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.ArtistsDataUIModel
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.ui.artist.ArtistActivity
import ua.elrabex.music.presentation.ui.auth.AuthActivity
import ua.elrabex.music.presentation.ui.buymelody.BuyMelodyActivity
import ua.elrabex.music.presentation.ui.chooseplaylist.ChoosePlaylistActivity
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.adapters.ArtistsAdapter
import ua.elrabex.music.presentation.ui.global.custom_snackbar.CustomSnackbar
import ua.elrabex.music.presentation.ui.global.extension.setDelayedClick
import ua.elrabex.music.presentation.ui.global.views.PlayerView
import ua.elrabex.music.presentation.ui.melody_text.MelodyTextActivity
import ua.elrabex.music.presentation.ui.menu.MelodyMenu
import ua.elrabex.music.presentation.ui.player.PlayerActivity
import ua.elrabex.music.presentation.ui.rating.RatingActivity
import ua.elrabex.music.presentation.ui.saved_tracks.SavedTracksActivity
import ua.elrabex.music.presentation.ui.search.SearchActivity
import ua.elrabex.music.presentation.ui.access.AccessActivity
import ua.elrabex.music.presentation.ui.info.InfoActivity

class ArtistsActivity: BaseMvpActivity(), ArtistsView {

    @InjectPresenter
    lateinit var presenter: ArtistsPresenter

    /**
     * getScrollObservable reads the last completely visible position from this manager, so it must
     * be the one installed on the content list in onCreate.
     */
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Null means no paging subscription is active, which is the signal showContent uses to start
     * one.
     */
    private var trackListBottomListener: Disposable? = null
    /**
     * showContent replaces this with a new instance each time; showContentMore appends to the
     * current instance and does nothing while it is null.
     */
    var adapter: ArtistsAdapter? = null

    override fun navigator(): Navigator {
        // Each route key maps to a target activity, and the builder method chosen for that key
        // decides how the target is launched.
        return BackNavigator(this)
                .addForwardSlide("PLAYER", PlayerActivity::class.java)
                .addForward("SEARCH", SearchActivity::class.java)
                .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
                .addForward("downloadedTracks", SavedTracksActivity::class.java)
                .addForwardWithResult("AUTH", AuthActivity::class.java)
                .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
                .addForwardWithBundleAndResult("BUY_MELODY", BuyMelodyActivity::class.java)
                .addForwardWithBundle("melodyText", MelodyTextActivity::class.java)
                .addForwardWithoutAddingToBackStack("rating", RatingActivity::class.java)
                .addForwardWithBundleAndResultSingleTask("ACCESS", AccessActivity::class.java)
                .addForward("INFO", InfoActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_artists)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The navigation icon goes through the presenter, so leaving the screen also runs through
        // the navigator.
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }

        findViewById<TextView>(R.id.retry).setDelayedClick {
            presenter.loadContent()
        }
        // This must be assigned before any paging subscription exists, because the scroll listener
        // reads the layoutManager property, not the one on the list.
        layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.content).layoutManager = layoutManager
        initAlphabetRecycleView()
        initPlayer()
    }

    override fun onResume() {
        super.onResume()
        // The flag is set before checkNeedDialog, so that call already sees the screen as resumed;
        // onPause clears it again.
        presenter.setIsResumed(true)

        presenter.checkNeedDialog()
    }

    override fun onPause() {
        super.onPause()
        presenter.setIsResumed(false)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_artists, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        presenter.openSearch()
        return super.onOptionsItemSelected(item)
    }

    // Emits the item count whenever the list is scrolled to its last item, or 0 for an empty list
    private fun getScrollObservable(recyclerView: RecyclerView): Observable<Int> {
        return Observable.create<Int> { emitter: ObservableEmitter<Int> ->
            val listener = object : RecyclerView.OnScrollListener() {
                // Runs on every scroll event. With 20 items and position 19 fully visible, 19 >=
                // 19 holds, so 20 is emitted, and further scrolling at the bottom emits 20 again.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Skips emission once the subscription has been disposed by finishLoadingMore.
                    if (!emitter.isDisposed) {
                        val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                        // The stream is subscribed only from showContent after an adapter is set,
                        // so the non-null assertion holds on that path.
                        val itemCount: Int = recyclerView.adapter!!.itemCount
                        if (lastVisibleItemPosition >= itemCount - 1) {
                            emitter.onNext(itemCount)
                        }
                    }
                }
            }
            recyclerView.addOnScrollListener(listener)
            // Removes the listener on dispose, so a disposed stream leaves no scroll listener
            // behind on the list.
            emitter.setCancellable {
                recyclerView.removeOnScrollListener(listener)
            }
            // An empty list cannot be scrolled, so without this first emission of 0 no page
            // request would ever fire.
            if (recyclerView.adapter!!.itemCount == 0) {
                emitter.onNext(0)
            }
        }
    }

    private fun initAlphabetRecycleView() {
        // Paging for the old letter is stopped first, so its bottom stream cannot request more
        // pages; the next showContent subscribes again.
        val onLetterClick: (Int) -> Unit = {
            finishLoadingMore()
            presenter.setSelectedLetter(it)
            presenter.loadContent()
        }
        findViewById<RecyclerView>(R.id.alphabet_recycle_view).apply {
            layoutManager = LinearLayoutManager(this@ArtistsActivity, RecyclerView.HORIZONTAL, false)
            // The presenter supplies the alphabet adapter and receives the chosen letter through
            // the callback.
            adapter = presenter.getAlphabetRecycleAdapter(onLetterClick)
        }
    }

    /**
     * Each new item count asks the presenter for the next page. distinctUntilChanged drops
     * repeats, so a 20-item list requests once with 20, then again only after showContentMore
     * raises the count, for example to 40.
     */
    fun disposable(): Disposable {
        return getScrollObservable(findViewById<RecyclerView>(R.id.content))
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe {
                    presenter.loadArtist(it)
                }
    }

    override fun showContent(model: ArtistsDataUIModel) {
        findViewById<RecyclerView>(R.id.content).visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
        val onClick: (Int) -> Unit = {
            presenter.openArtist(it)
        }
        // A new adapter over a copy of the list replaces any earlier one, so a letter change
        // resets the list rather than appending to it.
        adapter = ArtistsAdapter(
            model.artists.toMutableList(),
            onClick
        )
        findViewById<RecyclerView>(R.id.content).adapter = adapter
        findViewById<RecyclerView>(R.id.content).adapter!!.notifyDataSetChanged()

        // This only subscribes when none is active. A new subscription also resets
        // distinctUntilChanged, so the first count for the new content is not dropped as a repeat.
        if (trackListBottomListener == null) {
            trackListBottomListener = disposable()
        }
    }

    override fun showContentMore(model: ArtistsDataUIModel) {
        // Appending changes the item count, which lets the next bottom-of-list emission pass
        // distinctUntilChanged.
        adapter?.addAll(model.artists.toMutableList())
    }

    /**
     * Hides content and the offline view; hideLoading or showNoInternet later hides the progress
     * view.
     */
    override fun showLoading() {
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
    }

    override fun hideLoading() {
        findViewById<View>(R.id.progress).visibility = View.GONE
    }

    override fun showNoInternet() {
        findViewById<View>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.progress).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.VISIBLE
        // The saved-tracks link and offline note start hidden; the presenter's checkSavedMelodies
        // decides whether showGoToSaved reveals them.
        findViewById<View>(R.id.no_internet).findViewById<TextView>(R.id.go_to_saved_tracks).visibility = View.GONE
        findViewById<TextView>(R.id.offline_info).visibility = View.GONE
        presenter.checkSavedMelodies()
    }

    override fun showGoToSaved() {
        findViewById<View>(R.id.no_internet).findViewById<TextView>(R.id.go_to_saved_tracks).visibility = View.VISIBLE
        findViewById<TextView>(R.id.offline_info).visibility = View.VISIBLE
        // The click listener is attached only here, so the link does nothing until the presenter
        // requests it.
        findViewById<View>(R.id.no_internet).findViewById<TextView>(R.id.go_to_saved_tracks).setOnClickListener { presenter.openSavedTracks() }
    }

    override fun showMemoryError() {
        val text = resources.getString(R.string.memory_error)
        showSnackbar(text)
    }

    override fun showLoadingMore() {
        findViewById<View>(R.id.load_more_indicator).visibility = View.VISIBLE
    }

    override fun hideLoadingMore() {
        findViewById<View>(R.id.load_more_indicator).visibility = View.GONE
    }

    override fun showErrorDialog() {
        // Every snackbar on this screen is anchored to the content list.
        CustomSnackbar.make(findViewById<RecyclerView>(R.id.content), R.string.internet_off, Snackbar.LENGTH_SHORT).show()
    }

    override fun showSnackbarWithButton(text: String) {
        val snackbar = CustomSnackbar.make(findViewById<RecyclerView>(R.id.content), text, Snackbar.LENGTH_LONG)
        snackbar.setAction(R.string.ab_services_title) { presenter.openInfoActivity() }
        snackbar.show()
    }

    override fun showAlert(text: String) {
        DialogFactory.simpleDialog(this, text).show()
    }

    override fun showSnackbar(text: String) {
        CustomSnackbar.make(findViewById<RecyclerView>(R.id.content), text, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Skipped notices use the same long snackbar as ordinary messages.
     */
    override fun showSnackbarSkipped(text: String) = showSnackbar(text)

    override fun finishLoadingMore() {
        // Disposing runs the setCancellable block, which removes the scroll listener; setting the
        // field to null lets the next showContent subscribe again.
        trackListBottomListener?.dispose()
        trackListBottomListener = null
    }

    override fun updatePlayerProgress(progress: Int) {
        findViewById<PlayerView>(R.id.player_view).updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        findViewById<PlayerView>(R.id.player_view).setTitle(title, subtitle)
    }

    override fun setPLaying(isPLaying: Boolean) {
        findViewById<PlayerView>(R.id.player_view).setPlaying(isPLaying)
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        if (isEnabled) findViewById<PlayerView>(R.id.player_view).showView(true)
        else findViewById<PlayerView>(R.id.player_view).hideView(true)
    }

    override fun showMelodyMenu(baseVolume: Long, melody: MelodyModel) {
        // The menu is initialised with this activity's mvpDelegate before it is prepared with the
        // melody and shown; each callback is passed on to the presenter.
        val menu = MelodyMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(baseVolume, melody)
        menu.setListener(object : MelodyMenu.TrackMenuListener {
            override fun onTitlePressed() {
                presenter.openArtist()
            }

            override fun onPlayNext() {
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

            override fun onShowMelodyText(melody: MelodyModel) {
                presenter.openMelodyTextScreen(melody)
            }
        })
        menu.show()
    }

    private fun initPlayer() {
        // The presenter sets up the player before the mini-player controls are wired to it.
        presenter.initPLayer()
        findViewById<PlayerView>(R.id.player_view).setActionListener(object : PlayerView.OnMiniPLayerActionListener {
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
