/*
 * Screen that lists searched albums, loading more pages as the user scrolls to the end, and also
 * hosts a mini player and a per-track menu. The AlbumListPresenter decides what to show and calls
 * back into the view methods here (loading, content, no-internet, dialogs, snackbars, player
 * state), while user actions go to presenter methods. Paging runs through an Rx stream of scroll
 * events that is rebuilt each time fresh content arrives and torn down when the presenter reports
 * there is nothing more to load. Screen keys are mapped to target activities in navigator().
 */
package ua.elrabex.music.presentation.ui.melody

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_albums_list.*
import kotlinx.android.synthetic.main.activity_albums_list.view.*

import ru.terrakok.cicerone.Navigator

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.AlbumListDataUIModel
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.mvp.melodylist.AlbumListPresenter
import ua.elrabex.music.presentation.mvp.melodylist.AlbumSearchedView
import ua.elrabex.music.presentation.ui.access.AccessActivity
import ua.elrabex.music.presentation.ui.album.AlbumActivity
import ua.elrabex.music.presentation.ui.auth.AuthActivity
import ua.elrabex.music.presentation.ui.buymelody.BuyMelodyActivity
import ua.elrabex.music.presentation.ui.chooseplaylist.ChoosePlaylistActivity
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.adapters.AlbumsExtendedMutableAdapter
import ua.elrabex.music.presentation.ui.global.custom_snackbar.CustomSnackbar
import ua.elrabex.music.presentation.ui.global.views.PlayerView
import ua.elrabex.music.presentation.ui.info.InfoActivity
import ua.elrabex.music.presentation.ui.melody_text.MelodyTextActivity
import ua.elrabex.music.presentation.ui.menu.MelodyMenu
import ua.elrabex.music.presentation.ui.player.PlayerActivity
import ua.elrabex.music.presentation.ui.rating.RatingActivity
import ua.elrabex.music.presentation.ui.saved_tracks.SavedTracksActivity
import ua.elrabex.music.presentation.ui.subscription.ChooseSubscriptionActivity
import ua.elrabex.music.presentation.ui.artist.ArtistActivity

class AllSearchedAlbumsActivity : BaseMvpActivity(), AlbumSearchedView {

    @InjectPresenter
    lateinit var presenter: AlbumListPresenter

    lateinit var layoutManager: LinearLayoutManager

    var adapter: AlbumsExtendedMutableAdapter? = null

    /**
     * Subscription that turns "scrolled to the end" into page requests; it is replaced on each
     * showContent and disposed by finishLoadingMore.
     */
    private lateinit var trackListBottomListener: Disposable

    @ProvidePresenter
    fun provideAlbumListPresenter(): AlbumListPresenter {
        // The launching intent's extras are passed through unchanged and may be null if none were
        // set.
        val arguments = intent.extras
        return AlbumListPresenter(arguments)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_albums_list)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.albums)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }
        // Retry calls the loader without an offset argument, as opposed to the scroll stream,
        // which passes the current item count.
        retry.setOnClickListener {
            presenter.loadAllSearchedAlbums()
        }
        layoutManager = LinearLayoutManager(this)

        tracks.layoutManager = layoutManager

        initPlayer()
    }

    override fun onResume() {
        super.onResume()
        // The presenter is told whether the screen is in the foreground, paired with the false set
        // in onPause.
        presenter.setIsResumed(true)

        presenter.checkNeedDialog()
    }

    override fun onPause() {
        super.onPause()
        presenter.setIsResumed(false)
    }

    override fun showLoading() {
        progress.visibility = View.VISIBLE
        tracks.visibility = View.GONE

        // Hidden here so a retry from the no-internet state does not leave the error panel over
        // the spinner.
        val noInternet = no_internet
        noInternet.visibility = View.GONE
    }

    override fun hideLoading() {
        progress.visibility = View.GONE
    }

    override fun showNoInternet() {
        tracks.visibility = View.GONE
        progress.visibility = View.GONE
        no_internet.visibility = View.VISIBLE
        // The saved-tracks button starts hidden and only appears if the presenter then calls
        // showGoToSaved after checking saved melodies.
        no_internet.go_to_saved_tracks.visibility = View.GONE
        offline_info.visibility = View.GONE

        presenter.checkSavedMelodies()
    }

    override fun showGoToSaved() {
        no_internet.go_to_saved_tracks.visibility = View.VISIBLE
        offline_info.visibility = View.VISIBLE
        // Assigning the listener again on each call replaces the earlier one, so repeated calls do
        // not stack handlers.
        no_internet.go_to_saved_tracks.setOnClickListener {
            presenter.openSavedTracks()
        }
    }

    override fun showSnackbarWithButton(text: String) {
        val snackBar = Snackbar.make(frame, text, Snackbar.LENGTH_LONG)
            .setAction(R.string.ab_services_title) {
                presenter.openInfoActivity()
            }
        snackBar.show()
    }

    override fun showPremiumAccessDenied(dialogTitle: String) {
        DialogFactory.createPremiumDeniedDialog(this, dialogTitle) {
            presenter.openChooseSubscriptionScreen()
        }.show()
    }

    override fun showLoadingSecond() {
        this.show()

    }

    override fun hideLoadingSecond() {
        this.hide()
    }

    override fun showAlert(text: String) {
        DialogFactory.simpleDialog(this, text).show()
    }

    override fun showContent(model: AlbumListDataUIModel) {
        tracks.visibility = View.VISIBLE
        no_internet.visibility = View.GONE
        // A fresh adapter over a mutable copy is built for each full result, so showContentMore
        // can later append to it.
        adapter = AlbumsExtendedMutableAdapter(model.albums.toMutableList()) { next ->
            presenter.openAlbum(next)
        }
        tracks.adapter = adapter
        // The previous scroll subscription is disposed first, so only one listener keeps
        // requesting pages; otherwise each refresh would add another source of load calls.
        if (::trackListBottomListener.isInitialized) trackListBottomListener.dispose()
        // This must come after tracks.adapter is set, because the scroll observable dereferences
        // the adapter with !! as soon as it is subscribed.
        trackListBottomListener = disposable()
    }

    override fun showContentMore(model: AlbumListDataUIModel) {
        // No-op if showContent has not yet created an adapter.
        adapter?.addAll(model.albums.toMutableList())
    }

    override fun finishLoadingMore() {
        // Ends paging: disposing runs the cancellable in getScrollObservable, which removes the
        // scroll listener. It must follow showContent, since the lateinit subscription is
        // otherwise unset.
        trackListBottomListener.dispose()
    }

    override fun showLoadingMore() {
        // Paging reuses the main progress view but, unlike showLoading, leaves the list visible.
        progress.visibility = View.VISIBLE
    }

    override fun hideLoadingMore() {
        progress.visibility = View.GONE
    }

    /**
     * distinctUntilChanged keeps repeated emissions of the same count from re-requesting one page.
     * For example, with 20 items every scroll at the bottom emits 20, but only the first reaches
     * loadAllSearchedAlbums(20); after 20 more items are added, reaching the end emits 40 and
     * triggers the next load.
     */
    fun disposable() =
        getScrollObservable(tracks)
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .subscribe {
                presenter.loadAllSearchedAlbums(it)
            }!!

    // Emits the item count whenever the list is scrolled to its last item (or is empty)
    private fun getScrollObservable(recyclerView: RecyclerView): Observable<Int> {
        // The listener is attached when the stream is subscribed. If the adapter is empty at that
        // moment, 0 is emitted right away, so a load is requested without any scrolling.
        return Observable.create<Int> { emitter ->
            val sl = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (!emitter.isDisposed) {
                        val last = layoutManager.findLastCompletelyVisibleItemPosition()
                        val count = recyclerView.adapter!!.itemCount
                        // Example: with 10 items, the last fully visible index is 9 ≥ 9, so 10 is
                        // emitted. With an empty adapter, RecyclerView reports NO_POSITION (-1) ≥
                        // -1, so 0 is emitted.
                        if (last >= count - 1) {
                            val itemCount = recyclerView.adapter!!.itemCount
                            emitter.onNext(itemCount)
                        }
                    }
                }
            }
            recyclerView.addOnScrollListener(sl)
            // Disposing the subscription detaches the listener, so the RecyclerView does not keep
            // a reference to a dead emitter.
            emitter.setCancellable {
                recyclerView.removeOnScrollListener(sl)
            }
            if (recyclerView.adapter!!.itemCount == 0)
                emitter.onNext(0)
        }
    }

    /**
     * Each string key is paired with the activity class it opens through the chained BackNavigator
     * calls, so a routed key with no entry here has no target on this screen.
     */
    override fun navigator(): Navigator {
        return BackNavigator(this)
            .addForwardSlide("PLAYER", PlayerActivity::class.java)
            .addForwardWithBundle("ALBUM", AlbumActivity::class.java)
            .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
            .addForwardWithBundleAndResult("BUY_MELODY", BuyMelodyActivity::class.java)
            .addForwardWithResult("AUTH", AuthActivity::class.java)
            .addForward("INFO", InfoActivity::class.java)
            .addForwardWithBundleAndResultSingleTask("ACCESS", AccessActivity::class.java)
            .addForwardWithBundle("melodyText", MelodyTextActivity::class.java)
            .addForwardWithBundleAndResult(
                "CHOOSE_SUBSCRIPTION",
                ChooseSubscriptionActivity::class.java
            )
            .addForward("downloadedTracks", SavedTracksActivity::class.java)
            .addForwardWithoutAddingToBackStack("rating", RatingActivity::class.java)
            .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
    }


    override fun updatePlayerProgress(progress: Int) {
        player_view.updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        player_view.setTitle(title, subtitle)
    }

    override fun setPLaying(isPLaying: Boolean) {
        player_view.setPlaying(isPLaying)
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        // Both branches pass true to the PlayerView show and hide calls.
        if (isEnabled) {
            player_view.showView(true)
        } else {
            player_view.hideView(true)
        }
    }

    override fun showSnackbar(text: String) {
        CustomSnackbar.make(tracks, text, Snackbar.LENGTH_LONG).show()
    }

    override fun showSnackbarSkipped(text: String) {
        // Skipped-track messages use the same custom snackbar as any other message.
        showSnackbar(text)
    }

    fun initPlayer() {
        presenter.initPLayer()

        // Mini player taps are forwarded to the presenter, which owns the playback state and
        // navigation.
        player_view.setActionListener(
            object : PlayerView.OnMiniPLayerActionListener {
                override fun onMenuClicked() {
                    presenter.showMelodyMenu()
                }

                override fun onPlayerClicked() {
                    presenter.openPlayer()
                }

                override fun onToggleClicked() {
                    presenter.toggle()
                }
            }
        )
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        // A new menu is built on each call. It is attached to this activity's mvpDelegate and
        // prepared with the track before the listener is set and it is shown.
        val menu = MelodyMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(id, melody)
        menu.setListener(object : MelodyMenu.TrackMenuListener {
            override fun onTitlePressed() {
                presenter.openArtist()
            }

            override fun onPlayNext() {
                Log.d("asd", "onPlayNext")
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
                // Purchase uses the id that this menu was opened with, not a value read from the
                // menu.
                presenter.openBuyAlbumActivity(id)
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
        })
        menu.show()
    }

    override fun updateDownloaded(allDownloadedMelodies: List<Melody>) {
        // don't need
    }

    override fun checkDownloadingMelody(id: Long) {
        // don't need
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from activities started for a result are forwarded so the presenter can act on
        // them after returning to this screen.
        presenter.onActivityResult(requestCode, resultCode, data)
    }
}
