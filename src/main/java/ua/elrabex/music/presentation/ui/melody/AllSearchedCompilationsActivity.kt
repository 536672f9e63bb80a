/*
 * Shows the compilations found for a search text passed in the launching intent, loading them
 * through CompilationListPresenter and fetching further pages as the list is scrolled to its end.
 * onCreate reads the text, wires the toolbar and retry button and asks the presenter for the first
 * page. The presenter answers through the CompilationSearchedView callbacks, which switch between
 * the progress, list and no-internet views. When the first page arrives, showContent builds the
 * adapter and subscribes to a scroll stream that requests the next page with the current item
 * count. Later pages are appended through showContentMore, and finishLoadingMore drops that
 * subscription.
 */
package ua.elrabex.music.presentation.ui.melody

import android.content.Intent
import android.os.Bundle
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

import moxy.presenter.InjectPresenter

import ru.terrakok.cicerone.Navigator

import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.CompilationsDataUIModel
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.mvp.melodylist.CompilationListPresenter
import ua.elrabex.music.presentation.mvp.melodylist.CompilationSearchedView
import ua.elrabex.music.presentation.ui.access.AccessActivity
import ua.elrabex.music.presentation.ui.auth.AuthActivity
import ua.elrabex.music.presentation.ui.compilation.CompilationActivity
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.adapters.CompilationsExtendedMutableAdapter
import ua.elrabex.music.presentation.ui.global.custom_snackbar.CustomSnackbar
import ua.elrabex.music.presentation.ui.info.InfoActivity
import ua.elrabex.music.presentation.ui.melody_text.MelodyTextActivity
import ua.elrabex.music.presentation.ui.menu.MelodyMenu
import ua.elrabex.music.presentation.ui.rating.RatingActivity
import ua.elrabex.music.presentation.ui.saved_tracks.SavedTracksActivity
import ua.elrabex.music.presentation.ui.artist.ArtistActivity
import ua.elrabex.music.presentation.ui.chooseplaylist.ChoosePlaylistActivity

class AllSearchedCompilationsActivity : BaseMvpActivity(), CompilationSearchedView {

    @InjectPresenter
    lateinit var presenter: CompilationListPresenter

    /**
     * Null until showContent runs, so a showContentMore call that comes before it does nothing.
     */
    var adapter: CompilationsExtendedMutableAdapter? = null
    /**
     * Assigned in showContent and disposed in finishLoadingMore; because it is lateinit,
     * finishLoadingMore throws if it runs before showContent has assigned it.
     */
    private lateinit var trackListBottomListener: Disposable
    /**
     * Kept as a field because the scroll listener asks it for the last completely visible
     * position.
     */
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Search text from the intent, reused for the first load, for retries and for every next-page
     * request.
     */
    lateinit var text: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_albums_list)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.compilations)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
        // The launching intent must carry a "text" string extra; if the extras or the value are
        // missing, the !! throws and onCreate fails.
        text = intent.extras?.getString("text")!!
        retry.setOnClickListener {
            presenter.loadAllSearchedCompilations(text)
        }
        layoutManager = LinearLayoutManager(this)
        tracks.layoutManager = layoutManager
        // The first load is made without an item count; the overload that takes a count is called
        // only from the scroll subscription.
        presenter.loadAllSearchedCompilations(text)
        initPlayer()
    }

    override fun onResume() {
        super.onResume()
        // The foreground flag is set before the dialog check and cleared again in onPause.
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
        no_internet.visibility = View.GONE
    }

    override fun hideLoading() {
        progress.visibility = View.GONE
    }

    override fun showNoInternet() {
        tracks.visibility = View.GONE
        progress.visibility = View.GONE
        no_internet.visibility = View.VISIBLE
        // The saved-tracks button and offline hint start hidden; presenter.checkSavedMelodies
        // follows, and showGoToSaved is the callback that reveals them.
        no_internet.go_to_saved_tracks.visibility = View.GONE
        offline_info.visibility = View.GONE
        presenter.checkSavedMelodies()
    }

    override fun showGoToSaved() {
        no_internet.go_to_saved_tracks.visibility = View.VISIBLE
        offline_info.visibility = View.VISIBLE
        no_internet.go_to_saved_tracks.setOnClickListener {
            presenter.openSavedTracks()
        }
    }

    override fun showContent(model: CompilationsDataUIModel) {
        tracks.visibility = View.VISIBLE
        no_internet.visibility = View.GONE
        // A new adapter is built for each first page; the list is copied into a mutable one so
        // that later pages can be appended by addAll, and tapping an item opens it through the
        // presenter.
        adapter = CompilationsExtendedMutableAdapter(model.compilations.toMutableList()) { presenter.openCompilation(it) }
        tracks.adapter = adapter
        // Subscribe only after the adapter is attached, because the scroll stream reads
        // recyclerView.adapter with !!.
        trackListBottomListener = disposable()
    }

    override fun showContentMore(model: CompilationsDataUIModel) {
        adapter?.addAll(model.compilations.toMutableList())
    }

    override fun finishLoadingMore() {
        // Disposing runs the emitter's cancellable, which removes the scroll listener, so no more
        // next-page requests are sent.
        trackListBottomListener.dispose()
    }

    override fun showLoadingMore() {
        // Uses the same progress view as the first load, but unlike showLoading it leaves the list
        // visible.
        progress.visibility = View.VISIBLE
    }

    override fun hideLoadingMore() {
        progress.visibility = View.GONE
    }

    /**
     * Turns each emitted item count into a next-page request; distinctUntilChanged collapses
     * repeated counts such as 20, 20, 20 into one request, and a new request goes out only after
     * the adapter grows, for example to 40.
     */
    fun disposable(): Disposable {
        return getScrollObservable(tracks)
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe { presenter.loadAllSearchedCompilations(text, it) }
    }

    // Emits the current item count whenever the list is scrolled to its last item
    private fun getScrollObservable(recyclerView: RecyclerView): Observable<Int> {
        return Observable.create { emitter ->
            val scrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (!emitter.isDisposed) {
                        // With 20 items, once index 19 is fully visible, 19 >= 19 holds and 20 is
                        // emitted; with no items the position is RecyclerView.NO_POSITION (-1),
                        // and -1 >= -1 also holds.
                        val lastCompletelyVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()
                        val itemsCount = recyclerView.adapter!!.itemCount
                        if (lastCompletelyVisiblePosition >= itemsCount - 1)
                            emitter.onNext(itemsCount)
                    }
                }
            }
            recyclerView.addOnScrollListener(scrollListener)
            // Disposing the subscription removes this listener, so no callback stays attached to
            // the list.
            emitter.setCancellable { recyclerView.removeOnScrollListener(scrollListener) }
            // An empty list cannot be scrolled, so 0 is emitted at once to request a page without
            // waiting for a scroll event.
            val itemsCount = recyclerView.adapter!!.itemCount
            if (itemsCount == 0)
                emitter.onNext(0)
        }
    }

    override fun navigator(): Navigator {
        // Maps the routing keys the presenter navigates by to activity classes, each key
        // registered through its own BackNavigator builder call.
        return BackNavigator(this)
                .addForwardWithBundle("COLLECTION", CompilationActivity::class.java)
                .addForwardWithResult("AUTH", AuthActivity::class.java)
                .addForward("INFO", InfoActivity::class.java)
                .addForwardWithBundleAndResultSingleTask("ACCESS", AccessActivity::class.java)
                .addForwardWithBundle("melodyText", MelodyTextActivity::class.java)
                .addForward("downloadedTracks", SavedTracksActivity::class.java)
                .addForwardWithoutAddingToBackStack("rating", RatingActivity::class.java)
                .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
                .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
    }

    override fun showSnackbar(text: String) {
        CustomSnackbar.make(tracks, text, Snackbar.LENGTH_LONG).show()
    }

    override fun showSnackbarSkipped(text: String) {
        showSnackbar(text)
    }


    override fun setMiniPLayer(isEnabled: Boolean) {

    }

    fun initPlayer() {
        presenter.initPLayer()
    }

    override fun updatePlayerProgress(progress: Int) {

    }

    override fun setPLaying(isPLaying: Boolean) {

    }

    override fun showSnackbarWithButton(text: String) {
        // Anchored to frame rather than to the list; the action button opens the info screen
        // through the presenter.
        CustomSnackbar.make(frame, text, Snackbar.LENGTH_LONG).
                setAction(R.string.ab_services_title) { presenter.openInfoActivity() }.show()
    }

    override fun setTitle(title: String, subtitle: String) {

    }

    override fun showLoadingSecond() {
        show()
    }

    override fun hideLoadingSecond() {
        hide()
    }

    override fun showAlert(text: String) {
        DialogFactory.simpleDialog(this, text).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from screens started for a result, such as AUTH or CHOOSE_PLAYLIST, go to the
        // presenter after the base class has handled them.
        presenter.onActivityResult(requestCode,resultCode,data)
    }

    override fun showMelodyMenu(cropId: Long, melody: MelodyModel?) {
        // A new menu is created on each call and attached to this activity's mvpDelegate before
        // prepare; melody must be non-null, or the !! throws.
        val menu = MelodyMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(cropId, melody!!)
        // Most actions call a presenter method with no arguments; only the text screen gets the
        // MelodyModel that the menu passes in.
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

            override fun onBuyMelody() {

            }

            override fun onPlayNext() {

            }
        })
        menu.show()
    }

}
