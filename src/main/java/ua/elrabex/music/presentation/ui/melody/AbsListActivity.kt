/*
 * Base screen for a paged list of melodies with a mini player and a shuffle button, acting as the
 * MelodyListView for a MelodyListPresenter that Moxy injects. The presenter drives it through the
 * show and hide methods, which switch between the progress, list, no-internet and blocked layouts.
 * showContent builds a fresh adapter and starts the subclass's load-more subscription,
 * showContentMore appends later pages, and finishLoadingMore ends that subscription. Playback
 * state reported through setPLaying and setPLayingTrackPosition is kept, so a newly built adapter
 * starts in step with the player. Subclasses supply the toolbar, the paging subscription, tap
 * handling and shuffle.
 */
package ua.elrabex.music.presentation.ui.melody

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_melody_list.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.terrakok.cicerone.Navigator
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.MelodyListDataUIModel
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.mvp.melodylist.MelodyListPresenter
import ua.elrabex.music.presentation.mvp.melodylist.MelodyListView
import ua.elrabex.music.presentation.ui.access.AccessActivity
import ua.elrabex.music.presentation.ui.artist.ArtistActivity
import ua.elrabex.music.presentation.ui.auth.AuthActivity
import ua.elrabex.music.presentation.ui.buymelody.BuyMelodyActivity
import ua.elrabex.music.presentation.ui.chooseplaylist.ChoosePlaylistActivity
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.adapters.MelodyExtendedMutableAdapter
import ua.elrabex.music.presentation.ui.global.custom_snackbar.CustomSnackbar
import ua.elrabex.music.presentation.ui.global.views.PlayerView
import ua.elrabex.music.presentation.ui.info.InfoActivity
import ua.elrabex.music.presentation.ui.melody_text.MelodyTextActivity
import ua.elrabex.music.presentation.ui.menu.MelodyMenu
import ua.elrabex.music.presentation.ui.player.PlayerActivity
import ua.elrabex.music.presentation.ui.rating.RatingActivity
import ua.elrabex.music.presentation.ui.saved_tracks.SavedTracksActivity
import ua.elrabex.music.presentation.ui.subscription.ChooseSubscriptionActivity
import ua.elrabex.music.presentation.utils.AppUtils

abstract class AbsListActivity : BaseMvpActivity(), MelodyListView {

    /**
     * Assigned by AbsListActivity$$PresentersBinder with the instance returned by
     * provideMelodyListPresenter.
     */
    @InjectPresenter
    lateinit var presenter: MelodyListPresenter

    abstract fun initToolbar()

    /**
     * Assigned in onCreate. getScrollObservable reads it on every scroll event, so no scroll
     * observable may run before onCreate.
     */
    lateinit var layoutManager: LinearLayoutManager

    /**
     * Null until the first showContent, and replaced by a new adapter on every later call. Until
     * then, the ?. calls elsewhere do nothing.
     */
    var adapter: MelodyExtendedMutableAdapter? = null

    /**
     * Holds the subscription that disposable() returns in showContent. Because it is lateinit,
     * finishLoadingMore requires showContent to have run first.
     */
    private lateinit var trackListBottomListener: Disposable

    /**
     * This screen's own list of the shown melodies, kept in step with the adapter by
     * showContentMore. updateDownloaded and checkDownloadingMelody change flags on these objects
     * and then refresh the adapter.
     */
    private var melodies: MutableList<MelodyModel> = mutableListOf()

    // Emits the item count each time the list is scrolled to its last item (or 0 for an empty list)
    protected fun getScrollObservable(recyclerView: RecyclerView): Observable<Int> {
        // The listener is attached only when someone subscribes. setCancellable removes it on
        // dispose, so disposing stops the emissions and detaches this screen's listener from the
        // RecyclerView.
        return Observable.create<Int> { emitter ->
            val scrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (!emitter.isDisposed) {
                        val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()
                        // The !! requires the RecyclerView to have an adapter before any scroll
                        // event arrives.
                        val itemCount = recyclerView.adapter!!.itemCount
                        // With 20 items and the last fully visible position at 19, 19 >= 19 holds,
                        // so 20 is emitted. Every later scroll event that keeps the end in view
                        // emits 20 again, so the same count can arrive several times.
                        if (lastVisible >= itemCount - 1) {
                            emitter.onNext(itemCount)
                        }
                    }
                }
            }
            recyclerView.addOnScrollListener(scrollListener)
            emitter.setCancellable { recyclerView.removeOnScrollListener(scrollListener) }
            // An empty list cannot be scrolled, so onScrolled would never fire. Without this
            // immediate 0, a subscriber would receive nothing for an empty list.
            if (recyclerView.adapter!!.itemCount == 0) {
                emitter.onNext(0)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_melody_list)
        // readArgs runs before initToolbar, so a subclass can use what it read from the intent
        // when it builds the toolbar.
        readArgs()
        initToolbar()
        layoutManager = LinearLayoutManager(this)
        tracks.layoutManager = layoutManager
        fab.setOnClickListener { shuffle() }
        // initPlayer runs last, after the layout is inflated, because it attaches a listener to
        // player_view.
        initPlayer()
    }

    override fun onResume() {
        super.onResume()
        // The resumed flag is recorded first, so checkNeedDialog runs with it already set.
        presenter.setIsResumed(true)
        presenter.checkNeedDialog()
    }

    override fun onPause() {
        super.onPause()
        presenter.setIsResumed(false)
    }

    /**
     * Binds each screen key to an activity class and the way BackNavigator launches it. The keys
     * mix upper case ("PLAYER") with camel case ("melodyText"), so a route must use the exact
     * string.
     */
    override fun navigator(): Navigator = BackNavigator(this)
            .addForwardSlide("PLAYER", PlayerActivity::class.java)
            .addForwardWithResult("AUTH", AuthActivity::class.java)
            .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
            .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
            .addForwardWithBundleAndResult("BUY_MELODY", BuyMelodyActivity::class.java)
            .addForward("INFO", InfoActivity::class.java)
            .addForwardWithBundleAndResultSingleTask("ACCESS", AccessActivity::class.java)
            .addForwardWithBundle("melodyText", MelodyTextActivity::class.java)
            .addForwardWithBundleAndResult("CHOOSE_SUBSCRIPTION", ChooseSubscriptionActivity::class.java)
            .addForward("downloadedTracks", SavedTracksActivity::class.java)
            .addForwardWithoutAddingToBackStack("rating", RatingActivity::class.java)

    @ProvidePresenter
    fun provideMelodyListPresenter(): MelodyListPresenter {
        // Passes the launching intent's extras, which may be null, so the presenter is built from
        // the arguments this screen was started with.
        return MelodyListPresenter(intent.extras)
    }

    /**
     * A subclass returns the subscription that loads further pages. showContent stores it, and
     * finishLoadingMore disposes it.
     */
    abstract fun disposable(): Disposable

    /**
     * Hides every other state view. hideLoading only hides the spinner, so showContent or
     * showOldContent has to make the list visible again.
     */
    override fun showLoading() {
        progress.visibility = View.VISIBLE
        tracks.visibility = View.GONE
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
        // The saved-tracks button and the offline hint both start hidden here. showGoToSaved is
        // the method that shows them again.
        no_internet.findViewById<TextView>(R.id.go_to_saved_tracks).visibility = View.GONE
        offline_info.visibility = View.GONE
        presenter.checkSavedMelodies()
    }

    /**
     * Shares the blocked layout with showBlockedForFiveMinutes; only the full message text
     * differs.
     */
    override fun showBlockedForOneDay() {
        tracks.visibility = View.GONE
        progress.visibility = View.GONE
        no_internet.visibility = View.GONE
        blocked_error.visibility = View.VISIBLE
        blocked_error.findViewById<TextView>(R.id.full_info).text = resources.getString(R.string.blocked_1day_full_msg)
    }

    override fun showBlockedForFiveMinutes() {
        tracks.visibility = View.GONE
        progress.visibility = View.GONE
        no_internet.visibility = View.GONE
        blocked_error.visibility = View.VISIBLE
        blocked_error.findViewById<TextView>(R.id.full_info).text = resources.getString(R.string.blocked_5min_full_msg)
    }

    override fun showGoToSaved() {
        no_internet.findViewById<TextView>(R.id.go_to_saved_tracks).visibility = View.VISIBLE
        offline_info.visibility = View.VISIBLE
        no_internet.findViewById<TextView>(R.id.go_to_saved_tracks).setOnClickListener { presenter.openSavedTracks() }
    }

    override fun showMemoryError() {
        val message = resources.getString(R.string.memory_error)
        showSnackbar(message)
    }

    override fun showLoadingMore() {
        // Uses the same progress view as showLoading but leaves the list visible while the next
        // page loads.
        progress.visibility = View.VISIBLE
    }

    override fun hideLoadingMore() {
        progress.visibility = View.GONE
    }

    override fun showErrorDialog() {
        CustomSnackbar.make(tracks, R.string.internet_off, Snackbar.LENGTH_SHORT).show()
    }

    override fun finishLoadingMore() {
        // Disposing runs the cancellable set in getScrollObservable. That removes the scroll
        // listener, so no further counts reach the subscriber.
        trackListBottomListener.dispose()
    }

    override fun showContent(model: MelodyListDataUIModel) {
        tracks.visibility = View.VISIBLE
        no_internet.visibility = View.GONE
        blocked_error.visibility = View.GONE

        // Taps go to the subclass's toggleMelody, and the more button goes to the presenter, both
        // by adapter position.
        val melodyListener = { position: Int -> toggleMelody(position) }
        val melodyMoreListener = { position: Int -> presenter.showMelodyMenu(position)}

        // The field and the adapter are given separate lists that hold the same MelodyModel
        // objects. Flag changes on an item are seen through both, but each list grows on its own,
        // so showContentMore must append to both.
        melodies = model.melodies.toMutableList()

        adapter = MelodyExtendedMutableAdapter(melodies.toMutableList(), melodyListener, melodyMoreListener, presenter.getUserSubscription(), presenter.getUserState(), presenter.getUserTrialSubscriptionStatus())
        // The stored playing flag and position are applied before the adapter is attached, so a
        // rebuilt list starts with the current playback state.
        adapter?.setPlaying(isPlaying)
        adapter?.setPlayingPosition(playingPosition)
        tracks.adapter = adapter

        // Called only after tracks.adapter is set, because the scroll observable dereferences the
        // adapter with !! for its empty check.
        trackListBottomListener = disposable()
    }

    /**
     * Shows the list again without rebuilding the adapter, so whatever it already holds stays on
     * screen.
     */
    override fun showOldContent() {
        tracks.visibility = View.VISIBLE
        no_internet.visibility = View.GONE
        blocked_error.visibility = View.GONE
    }

    override fun showContentMore(model: MelodyListDataUIModel) {
        // Appends the page to both lists, so a position in melodies matches the same position in
        // the adapter.
        melodies.addAll(model.melodies.toMutableList())
        adapter?.addAll(model.melodies.toMutableList())
    }

    /**
     * With no list position, the Play next action is left empty. The overload below wires it to
     * addMelodyToNext.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val menu = MelodyMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(id, melody)
        menu.setListener(object : MelodyMenu.TrackMenuListener {

            override fun onTitlePressed() {
                presenter.openArtist()
            }

            override fun onPlayNext() { }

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

            override fun onShowMelodyText(melodyModel: MelodyModel) {
                presenter.openMelodyTextScreen(melodyModel)
            }
        })
        menu.show()
    }

    /**
     * Same menu as the overload above, except that Play next passes the list position to
     * addMelodyToNext.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel, position: Int) {
        val menu = MelodyMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(id, melody)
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

            override fun onShowMelodyText(melodyModel: MelodyModel) {
                presenter.openMelodyTextScreen(melodyModel)
            }
        })
        menu.show()
    }

    /**
     * The menu for a melody an unlogged user may play opens in the showDownloadedStatus call that
     * follows, once the melody is known.
     */
    override fun showUnloggedMelodyMenu() { }

    /**
     * A melody marked downloaded opens the menu in the saved state, so the offline item offers to
     * delete it.
     */
    override fun showDownloadedStatus(melody: MelodyModel) {
        if (melody.isDownloaded) melody.isSaved = true
        showMelodyMenu(melody.id, melody)
    }

    override fun showDownloadedStatus(melody: MelodyModel, position: Int) {
        if (melody.isDownloaded) melody.isSaved = true
        showMelodyMenu(melody.id, melody, position)
    }

    /**
     * An unlogged user tried to play a melody that needs a subscription.
     */
    override fun showPremiumDialog() {
        // Accepting the dialog opens the subscription screen through the presenter.
        DialogFactory.createPremiumDeniedDialog(this, getString(R.string.premium_track_dialog_title)) {
            presenter.openChooseSubscriptionScreen()
        }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards each result to the presenter after super, including results from the screens
        // that navigator() launches with a result.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showSnackbar(text: String) {
        CustomSnackbar.make(content, text, Snackbar.LENGTH_LONG).show()
    }

    /**
     * The snackbar's action button opens the info screen through the presenter.
     */
    override fun showSnackbarWithButton(text: String) {
        CustomSnackbar.make(content, text, Snackbar.LENGTH_LONG)
                .setAction(R.string.ab_services_title) { presenter.openInfoActivity() }
                .show()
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
        // Stored as well as shown, because showContent builds a new adapter and applies this value
        // to it.
        this.isPlaying = isPLaying
        adapter?.setPlaying(isPLaying)
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        // The cast requires the fab's parent to be a RelativeLayout. The bottom margin is 70 dp
        // while the mini player is shown and 16 dp while it is hidden. Assigning layoutParams back
        // makes the view apply the new margin.
        val params = fab.layoutParams as RelativeLayout.LayoutParams
        if (isEnabled) {
            player_view.showView(true)
            params.bottomMargin = AppUtils.dpToPxls(this, 70).toInt()
        } else {
            player_view.hideView(true)
            params.bottomMargin = AppUtils.dpToPxls(this, 16).toInt()
        }
        fab.layoutParams = params
    }

    override fun setPLayingTrackPosition(position: Int) {
        adapter?.setPlayingPosition(position)
        // Kept for the same reason as isPlaying in setPLaying: a later showContent applies it to
        // its new adapter.
        this.playingPosition = position
    }

    /**
     * Called from onCreate. It routes the mini player's toggle, open and menu buttons to the
     * presenter.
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

    override fun setShuffle(isEnabled: Boolean) {
        // Only the icon changes here; the shuffle state is reported by the presenter.
        if (isEnabled) fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_player_random_active))
        else fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_player_random))
    }

    override fun updateDownloaded(allDownloadedMelodies: List<Melody>) {
        // Recomputes isSaved from scratch: it is true only when the melody's id equals the
        // melodyMarketplaceId of some downloaded melody. With list ids 5 and 7 and one download of
        // id 7, melody 5 becomes unsaved and 7 becomes saved. The work grows with list size times
        // download count.
        melodies.forEach { melody ->
            melody.isSaved = false
            allDownloadedMelodies.forEach {
                if (melody.id == it.melodyMarketplaceId) melody.isSaved = true
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun checkDownloadingMelody(id: Long) {
        // Clears the flag on every melody, then sets it on the one whose id matches. An id not in
        // the list leaves none marked.
        melodies.forEach { melody ->
            melody.isDownloading = false
            if (melody.id == id) melody.isDownloading = true
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Optional hook that runs early in onCreate, before initToolbar.
     */
    open fun readArgs() {}

    /**
     * Receives the adapter position of the tapped melody.
     */
    abstract fun toggleMelody(position: Int)

    abstract fun shuffle()

}
