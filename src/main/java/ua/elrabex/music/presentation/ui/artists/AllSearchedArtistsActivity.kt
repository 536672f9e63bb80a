/*
 * Shows a two-column grid of artists found by a search, driven by ArtistSearchPresenter, which
 * calls back through the SearchArtistView methods to switch between the progress, content and
 * offline states. Paging works through a scroll observable on the list. When the last item is
 * fully visible it emits the current item count, and loadAllSearchedArtists receives that count so
 * the presenter can fetch more, which showContentMore then appends. The subscription lives only
 * while the activity is resumed and content exists: onPause disposes it and onResume re-creates
 * it. The mini player and the per-track menu forward every action to the same presenter, and
 * navigator maps route keys to activities.
 */
package ua.elrabex.music.presentation.ui.artists

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.terrakok.cicerone.Navigator

import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.artists.ArtistSearchPresenter
import ua.elrabex.music.presentation.mvp.artists.SearchArtistView
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.ArtistsDataUIModel
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.ui.access.AccessActivity
import ua.elrabex.music.presentation.ui.artist.ArtistActivity
import ua.elrabex.music.presentation.ui.buymelody.BuyMelodyActivity
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.adapters.ArtistExtendedMutableAdapter
import ua.elrabex.music.presentation.ui.global.extension.setDelayedClick
import ua.elrabex.music.presentation.ui.global.views.PlayerView
import ua.elrabex.music.presentation.ui.info.InfoActivity
import ua.elrabex.music.presentation.ui.melody_text.MelodyTextActivity
import ua.elrabex.music.presentation.ui.menu.MelodyMenu
import ua.elrabex.music.presentation.ui.player.PlayerActivity
import ua.elrabex.music.presentation.ui.rating.RatingActivity
import ua.elrabex.music.presentation.ui.saved_tracks.SavedTracksActivity
import ua.elrabex.music.presentation.ui.subscription.ChooseSubscriptionActivity
import ua.elrabex.music.presentation.ui.auth.AuthActivity
import ua.elrabex.music.presentation.ui.chooseplaylist.ChoosePlaylistActivity

class AllSearchedArtistsActivity : BaseMvpActivity(), SearchArtistView {

    @InjectPresenter
    lateinit var presenter: ArtistSearchPresenter

    /**
     * Moxy calls this to build the presenter and hands it the launching intent's extras, so the
     * search parameters must arrive in that bundle.
     */
    @ProvidePresenter
    fun provideArtistSearchPresenter(): ArtistSearchPresenter {
        val extras = intent.extras
        return ArtistSearchPresenter(extras)
    }

    /**
     * Set in onCreate to the GridLayoutManager; getScrollObservable reads the last completely
     * visible position from it, so it must be initialised before any scroll event arrives.
     */
    lateinit var layoutManager: LinearLayoutManager

    /**
     * Null until the first showContent. onResume treats null as "nothing to page yet", and
     * showContentMore does nothing while it is null.
     */
    var adapter: ArtistExtendedMutableAdapter? = null

    /**
     * Non-null only while a paging subscription is active; observeLoadingMore checks it so that a
     * second scroll listener is never stacked on the list.
     */
    private var trackListBottomListener: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_artist_list)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.all_searched_artists)
        setSupportActionBar(toolbar)

        toolbar.setNavigationOnClickListener {
            presenter.back()
        }

        val retry = findViewById<TextView>(R.id.retry)
        retry.setDelayedClick {
            presenter.loadAllSearchedArtists()
        }

        // Two columns. The field is typed LinearLayoutManager, but GridLayoutManager subclasses
        // it, so findLastCompletelyVisibleItemPosition still applies.
        layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.tracks).layoutManager = layoutManager

        // Runs after setContentView because initPlayer looks up player_view.
        initPlayer()
    }

    override fun onResume() {
        super.onResume()
        presenter.setIsResumed(true)
        presenter.checkNeedDialog()
        // Re-subscribe only once content exists, because getScrollObservable dereferences the
        // adapter with adapter!! as soon as it is subscribed.
        if (adapter != null) {
            observeLoadingMore()
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.setIsResumed(false)
        // Dropping the subscription while paused stops scroll events from triggering page loads;
        // onResume restores it.
        finishLoadingMore()
    }

    override fun showLoading() {
        findViewById<RelativeLayout>(R.id.progress).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
    }

    override fun hideLoading() {
        findViewById<RelativeLayout>(R.id.progress).visibility = View.GONE
    }

    override fun showNoInternet() {
        findViewById<RelativeLayout>(R.id.progress).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.content).visibility = View.GONE
        val noInternet = findViewById<View>(R.id.no_internet)
        noInternet.visibility = View.VISIBLE
        // The saved-tracks link starts hidden; checkSavedMelodies lets the presenter decide
        // whether to call showGoToSaved, which reveals the link and offline_info.
        noInternet.findViewById<TextView>(R.id.go_to_saved_tracks).visibility = View.GONE
        findViewById<TextView>(R.id.offline_info).visibility = View.GONE
        presenter.checkSavedMelodies()
    }

    override fun showGoToSaved() {
        val noInternet = findViewById<View>(R.id.no_internet)
        noInternet.findViewById<TextView>(R.id.go_to_saved_tracks).visibility = View.VISIBLE
        findViewById<TextView>(R.id.offline_info).visibility = View.VISIBLE
        noInternet.findViewById<TextView>(R.id.go_to_saved_tracks).setOnClickListener {
            presenter.openSavedTracks()
        }
    }

    override fun showMemoryError() {
        val error = resources.getString(R.string.memory_error)
        showSnackbar(error)
    }

    override fun showPremiumAccessDenied(dialogTitle: String) {
        DialogFactory.createPremiumDeniedDialog(this, dialogTitle) {
            presenter.openChooseSubscriptionScreen()
        }.show()
    }

    override fun showContent(model: ArtistsDataUIModel) {
        findViewById<RelativeLayout>(R.id.content).visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
        // Each showContent builds a fresh adapter from a mutable copy of the artists, so pages
        // added later by showContentMore go into this copy, not into the model.
        adapter = ArtistExtendedMutableAdapter(
            model.artists.toMutableList(),
            clickListener = { presenter.openArtist(it) },
            favoriteIconClickListener = { presenter.deleteArtistFromFavorite(it) }
        ).also { findViewById<RecyclerView>(R.id.tracks).adapter = it }
        // If onResume already subscribed, this call does nothing; the existing listener reads
        // recyclerView.adapter on every scroll, so it sees the new adapter.
        observeLoadingMore()
    }

    override fun observeLoadingMore() {
        if(trackListBottomListener == null) {
            trackListBottomListener = disposable()
        }
    }

    override fun finishLoadingMore() {
        trackListBottomListener?.dispose()
        trackListBottomListener = null
    }

    override fun showLoadingMore() {
        findViewById<RelativeLayout>(R.id.progress).visibility = View.VISIBLE
    }

    /**
     * Appends to the existing adapter instead of replacing it, so the grid keeps its scroll
     * position.
     */
    override fun showContentMore(model: ArtistsDataUIModel) {
        adapter?.addAll(model.artists.toMutableList())
    }

    override fun hideLoadingMore() {
        findViewById<RelativeLayout>(R.id.progress).visibility = View.GONE
    }

    /**
     * Example: with 20 items, scrolling until item 19 is fully visible emits 20. Further scrolling
     * at the bottom emits 20 again, but distinctUntilChanged drops those, so the presenter is
     * asked once per count. After 10 more items arrive, the next trigger is 30.
     */
    fun disposable(): Disposable = findViewById<RecyclerView>(R.id.tracks)
        .getScrollObservable()
        .observeOn(AndroidSchedulers.mainThread())
        .distinctUntilChanged()
        .subscribe {
            presenter.loadAllSearchedArtists(it)
        }

    // Emits the item count whenever the last item becomes fully visible, or 0 for an empty list
    private fun RecyclerView.getScrollObservable(): Observable<Int> {
        return Observable.create { emitter ->
            val listener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (!emitter.isDisposed) {
                        val index = this@AllSearchedArtistsActivity.layoutManager.findLastCompletelyVisibleItemPosition()
                        val adapterSize = recyclerView.adapter!!.itemCount
                        // The >= test also covers an empty list.
                        // findLastCompletelyVisibleItemPosition gives -1 when nothing is fully
                        // visible, and with size 0 that gives -1 >= -1, which emits 0.
                        if (index >= adapterSize - 1) {
                            emitter.onNext(adapterSize)
                        }
                    }
                }
            }
            addOnScrollListener(listener)
            // Disposing the subscription, as finishLoadingMore does, removes the listener from the
            // RecyclerView, so listeners never pile up across pause and resume.
            emitter.setCancellable { removeOnScrollListener(listener) }

            // An empty list never scrolls, so this immediate 0 lets the presenter start loading
            // without any user scrolling.
            if (adapter!!.itemCount == 0) {
                emitter.onNext(0)
            }
        }
    }

    /**
     * The presenter's route keys must match these strings exactly. The builder method chosen for
     * each key decides whether a bundle is passed, whether a result comes back through
     * onActivityResult, whether the target is single-task, and whether the current screen stays on
     * the back stack.
     */
    override fun navigator(): Navigator = BackNavigator(this)
        .addForwardSlide("PLAYER", PlayerActivity::class.java)
        .addForwardWithBundleAndResult("ARTIST", ArtistActivity::class.java)
        .addForwardWithBundleAndResult("BUY_MELODY", BuyMelodyActivity::class.java)
        .addForward("INFO", InfoActivity::class.java)
        .addForwardWithBundleAndResultSingleTask("ACCESS", AccessActivity::class.java)
        .addForwardWithBundle("melodyText", MelodyTextActivity::class.java)
        .addForwardWithBundleAndResult("CHOOSE_SUBSCRIPTION", ChooseSubscriptionActivity::class.java)
        .addForward("downloadedTracks", SavedTracksActivity::class.java)
        .addForwardWithoutAddingToBackStack("rating", RatingActivity::class.java)
        .addForwardWithResult("AUTH", AuthActivity::class.java)
        .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)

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
        // Only toggles the visibility of player_view; the playback state itself is set through
        // setPLaying and setTitle.
        if(isEnabled) {
            findViewById<PlayerView>(R.id.player_view).showView(true)
        } else {
            findViewById<PlayerView>(R.id.player_view).hideView(true)
        }
    }

    override fun showSnackbar(text: String) {
        Snackbar.make(findViewById(R.id.content), text, Snackbar.LENGTH_LONG).show()
    }

    override fun showSnackbarSkipped(text: String) {
        showSnackbar(text)
    }

    /**
     * The three mini-player callbacks go straight to the presenter; this view holds no player
     * state of its own.
     */
    fun initPlayer() {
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

    override fun showMelodyMenu(l: Long, melody: MelodyModel) {
        // The menu is bound to this activity's mvpDelegate and prepared with the track before the
        // listener is set and show is called. Its actions act on the presenter's current track,
        // except onShowMelodyText, which passes the model explicitly.
        MelodyMenu(this).apply {
            init(this@AllSearchedArtistsActivity.mvpDelegate)
            prepare(l, melody)
            setListener(object : MelodyMenu.TrackMenuListener {
                override fun onTitlePressed() {
                    this@AllSearchedArtistsActivity.presenter.openArtist()
                }

                override fun onPlayNext() {
                    Log.d("asd", "onPlayNext")
                }

                override fun onAddToFavorite() = this@AllSearchedArtistsActivity.presenter.addTrackToFavorite()

                override fun onDeleteFromFavorite() = this@AllSearchedArtistsActivity.presenter.deleteTrackFromFavorite()

                override fun onAddToPlayList() = this@AllSearchedArtistsActivity.presenter.addTrackToPlaylist()

                override fun onBuyMelody() = this@AllSearchedArtistsActivity.presenter.openBuyMelodyActivity()

                override fun onDownloadMelody() = this@AllSearchedArtistsActivity.presenter.downloadMelody()

                override fun onCancelDownloadMelody() = this@AllSearchedArtistsActivity.presenter.cancelDownloading()

                override fun onDeleteLoadedMelody() = this@AllSearchedArtistsActivity.presenter.deleteDownloaded()

                override fun onShowMelodyText(melodyModel: MelodyModel) = this@AllSearchedArtistsActivity.presenter.openMelodyTextScreen(melodyModel)
            })
            show()
        }
    }

    override fun showSnackbarWithButton(text: String) {
        val snackbar = Snackbar.make(findViewById(R.id.content), text, Snackbar.LENGTH_LONG)
        // The action button routes through the presenter to InfoActivity instead of starting it
        // directly, so navigation stays in navigator.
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

    /**
     * The position is passed straight to the adapter, so this relies on showContent having set the
     * adapter first.
     */
    override fun removeFavoriteIcon(position: Int) = adapter!!.removeFavoriteIcon(position)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result so the presenter can react to screens that navigator launches
        // through its result-returning routes, such as AUTH or CHOOSE_SUBSCRIPTION.
        presenter.onActivityResult(requestCode, resultCode, data)
    }
}
