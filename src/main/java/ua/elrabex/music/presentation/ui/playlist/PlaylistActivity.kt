/*
 * Shows one playlist as a Moxy view: a collapsing header with title and four cover images, a paged
 * track list, a mini player, and empty, offline and blocked states, with each user action
 * forwarded to PlaylistPresenter. The presenter drives the screen by calling showLoading, then
 * showContent, and later showContentMore as pages arrive. showContent builds the adapter and
 * subscribes to a scroll observable that asks the presenter for more tracks at the bottom of the
 * list, until finishLoadingMore disposes it. The flags isLoadContent, isInEdit and
 * trackListIsNotEmpty decide which options menu is inflated and what a menu tap opens. The
 * melodies list is shared with the adapter, and the download-state callbacks update its items in
 * place.
 */
package ua.elrabex.music.presentation.ui.playlist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_playlist.*
import kotlinx.android.synthetic.main.activity_playlist.view.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.terrakok.cicerone.Navigator

import ua.elrabex.music.R
import ua.elrabex.music.data.network.SubscriptionStates
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.Playlist
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.MelodyListDataUIModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.PlaylistDataUIModel
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.mvp.playlist.PlaylistPresenter
import ua.elrabex.music.presentation.mvp.playlist.PlaylistView
import ua.elrabex.music.presentation.ui.auth.AuthActivity
import ua.elrabex.music.presentation.ui.buymelody.BuyMelodyActivity
import ua.elrabex.music.presentation.ui.chooseplaylist.ChoosePlaylistActivity
import ua.elrabex.music.presentation.ui.global.BaseCollapsedActivity
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.adapters.MelodyPlaylistAdapter
import ua.elrabex.music.presentation.ui.global.commons.AppBarStateChangeListener
import ua.elrabex.music.presentation.ui.global.custom_snackbar.CustomSnackbar
import ua.elrabex.music.presentation.ui.global.extension.afterTextChanged
import ua.elrabex.music.presentation.ui.global.extension.setDelayedClick
import ua.elrabex.music.presentation.ui.global.views.PlayerView
import ua.elrabex.music.presentation.ui.info.InfoActivity
import ua.elrabex.music.presentation.ui.melody_text.MelodyTextActivity
import ua.elrabex.music.presentation.ui.menu.EmptyPlaylistMenu
import ua.elrabex.music.presentation.ui.menu.MelodyInPlaylistMenu
import ua.elrabex.music.presentation.ui.menu.PlaylistMenu
import ua.elrabex.music.presentation.ui.player.PlayerActivity
import ua.elrabex.music.presentation.ui.rating.RatingActivity
import ua.elrabex.music.presentation.ui.saved_tracks.SavedTracksActivity
import ua.elrabex.music.presentation.ui.subscription.ChooseSubscriptionActivity
import ua.elrabex.music.presentation.utils.AppUtils

class PlaylistActivity : BaseCollapsedActivity(), PlaylistView {
    @InjectPresenter
    lateinit var presenter: PlaylistPresenter
    /**
     * Moxy calls this through the generated binder to build the presenter from the intent extras.
     */
    @ProvidePresenter
    fun providePlaylistPresenter() = PlaylistPresenter(intent.extras)
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Stays null until a non-empty playlist is shown, so every use of it goes through a safe call.
     */
    private var adapter: MelodyPlaylistAdapter?=null
    /**
     * While true, onCreateOptionsMenu inflates nothing. It is cleared by hideLoading and set again
     * by showLoading.
     */
    private var isLoadContent = true
    /**
     * Assigned only when a non-empty track list is set up in initMelodyList.
     */
    private lateinit var trackListBottomListener: Disposable
    /**
     * Chooses between the full playlist menu and the empty-playlist menu when an options item is
     * tapped.
     */
    private var trackListIsNotEmpty: Boolean=false
    /**
     * Holds the rows that were passed to the adapter. updateDownloaded and checkDownloadingMelody
     * set flags on these items and then redraw the adapter.
     */
    private var melodies: MutableList<MelodyModel> = ArrayList()
    /**
     * True between editPlaylist and renamed. In that state the toolbar shows the edit menu, and
     * tapping it commits the rename.
     */
    private var isInEdit: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playlist)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
        // Fades the title block as the app bar collapses, using the offset value passed to the
        // listener.
        app_bar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State, value: Float) {
                val alpha = AppUtils.hideBeforeCollapseHalf(value)
                title_layout.alpha = alpha
            }
        })
        retry.setOnClickListener { presenter.loadContent() }
        layoutManager = LinearLayoutManager(this)
        tracks.layoutManager = layoutManager
        fab.setOnClickListener { presenter.shuffle() }
        retry_blocked.setDelayedClick { presenter.tryUpdateBlocked() }
        // Must run after setContentView, because it wires up player_view.
        initPlayer()
    }

    override fun onResume() {
        super.onResume()
        presenter.setIsResumed(true)
        // Runs after setIsResumed(true), so the presenter already sees the screen as resumed when
        // it decides whether to show a dialog.
        presenter.checkNeedDialog()
    }

    override fun onPause() {
        super.onPause()
        presenter.setIsResumed(false)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu stays empty while content loads. After loading it is either the edit menu or
        // the overflow menu.
        if (!isLoadContent) {
            if (isInEdit)menuInflater.inflate(R.menu.menu_edit, menu)
            else menuInflater.inflate(R.menu.menu_more, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The item id is never checked: every tap is handled by mode. In edit mode the tap commits
        // the rename; otherwise it opens the menu that matches trackListIsNotEmpty.
        if (isInEdit) {
            presenter.renamePlaylist()
            AppUtils.hideKeyboard(this)
        }
        else if (trackListIsNotEmpty) presenter.showPlaylistMenu()
        else presenter.showEmptyPlaylistMenu()
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from screens started for a result are handed on to the presenter.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showNotAccessPremiumSongDialog() {
        DialogFactory.createPremiumDeniedDialog(this, getString(R.string.premium_track_dialog_title))
        { presenter.openChooseSubscriptionScreen() }.show()
    }

    /**
     * distinctUntilChanged drops repeated bottom-of-list events that carry the same count. For
     * example, with 20 rows every scroll at the bottom emits 20, but only the first one asks for
     * more. After the next page grows the list to 40, reaching the bottom emits 40 and asks again.
     */
    fun disposable(): Disposable {
        return getScrollObservable(tracks)
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe { number -> presenter.loadMoreTracks(number) }
    }

    override fun showContent(model: PlaylistDataUIModel) {
        content.visibility = View.VISIBLE
        no_internet.visibility = View.GONE
        blocked_error.visibility = View.GONE
        // Turns collapsing app bar scrolling back on. The error states turn it off.
        setupAppbarScrolling(content, app_bar, true)
        initTitle(model)
        initMelodyList(model)
    }

    private fun initTitle(model: PlaylistDataUIModel) {
        title_layout.title.text = model.playlist.title
        val tracksCount = model.playlist.trackCount
        // A count of zero gets its own string instead of the plural form.
        if (tracksCount == 0) subtitle.text = getString(R.string.no_tracks)
        else subtitle.text = AppUtils.getQuantityString(this, R.plurals.tracks_count, tracksCount)
        // Seeds the rename field and presenter.name with the current title. The text watcher then
        // keeps presenter.name in step with each edit, and renamed() reads it back.
        name.setText(model.playlist.title, TextView.BufferType.EDITABLE)
        presenter.name = model.playlist.title
        name.afterTextChanged { presenter.name = it }
        // Fills the four cover images of the header.
        Glide.with(this).load(model.playlist.pictureUrl1).into(image1)
        Glide.with(this).load(model.playlist.pictureUrl2).into(image2)
        Glide.with(this).load(model.playlist.pictureUrl3).into(image3)
        Glide.with(this).load(model.playlist.pictureUrl4).into(image4)
    }

    private fun initMelodyList(model: PlaylistDataUIModel) {
        // An empty playlist shows the empty screen, expands the app bar and hides the shuffle
        // button. No adapter or scroll subscription is created.
        if (model.playlist.trackCount == 0) {
            trackListIsNotEmpty=false
            // Rebuilds the options menu now that the emptiness state has changed.
            invalidateOptionsMenu()
            empty_screen.visibility = View.VISIBLE
            content.visibility = View.GONE
            expandAppBar(app_bar, true)
            fab.visibility = View.GONE
        } else {
            trackListIsNotEmpty=true
            invalidateOptionsMenu()
            empty_screen.visibility = View.GONE
            content.visibility = View.VISIBLE
            fab.visibility = View.VISIBLE
            // Copies the model's melodies into a mutable list that the adapter and the download
            // callbacks share.
            melodies=model.melodies.toMutableList()
            adapter = MelodyPlaylistAdapter(melodies, { presenter.toggle(it) },
                    { presenter.showMelodyMenu(it) }, presenter.getUserSubscription(), presenter.getUserState(), presenter.getUserTrialSubscriptionStatus())
            // Applies the playing state and position that setPLaying and setPLayingTrackPosition
            // stored before this adapter existed.
            adapter?.setPlaying(isPlaying)
            adapter?.setPlayingPosition(playingPosition)
            tracks.adapter=adapter
            tracks.adapter!!.notifyDataSetChanged()
            // Kept so that finishLoadingMore can stop paging once the presenter has no more
            // tracks.
            trackListBottomListener = disposable()
        }
    }

    override fun showContentMore(model: MelodyListDataUIModel) {
        // Appends the next page. The growing item count lets the scroll observable emit a new
        // value.
        adapter?.addAll(model.melodies.toMutableList())
    }

    override fun finishLoadingMore() {
        // Disposing removes the scroll listener, through the cancellable set in
        // getScrollObservable.
        trackListBottomListener.dispose()
    }

    override fun showLoading() {
        // Empties the options menu while loading, through the invalidateOptionsMenu call below.
        isLoadContent=true
        progress.visibility = View.VISIBLE
        content.visibility = View.GONE
        no_internet.visibility = View.GONE
        blocked_error.visibility = View.GONE
        invalidateOptionsMenu()
    }

    override fun hideLoading() {
        isLoadContent=false
        progress.visibility = View.GONE
        content.visibility = View.VISIBLE
        invalidateOptionsMenu()
    }

    override fun showNoInternet() {
        // Locks the app bar while no content is shown. The saved-tracks link and offline note stay
        // hidden unless the presenter calls showGoToSaved.
        setupAppbarScrolling(content, app_bar, false)
        content.visibility = View.GONE
        progress.visibility = View.GONE
        blocked_error.visibility = View.GONE
        fab.hide()
        no_internet.visibility=View.VISIBLE
        no_internet.findViewById<TextView>(R.id.go_to_saved_tracks).visibility = View.GONE
        offline_info.visibility=View.GONE
        // The presenter can answer with showGoToSaved if any melodies are stored locally.
        presenter.checkSavedMelodies()
    }

    /**
     * Differs from showBlockedForFiveMinutes only in the message that is shown.
     */
    override fun showBlockedForOneDay() {
        setupAppbarScrolling(content, app_bar, false)
        content.visibility = View.GONE
        progress.visibility = View.GONE
        no_internet.visibility = View.GONE
        fab.hide()
        blocked_error.visibility = View.VISIBLE
        blocked_error.findViewById<TextView>(R.id.full_info).text=resources.getString(R.string.blocked_1day_full_msg)
    }

    override fun showBlockedForFiveMinutes() {
        setupAppbarScrolling(content, app_bar, false)
        content.visibility = View.GONE
        progress.visibility = View.GONE
        no_internet.visibility = View.GONE
        fab.hide()
        blocked_error.visibility = View.VISIBLE
        blocked_error.findViewById<TextView>(R.id.full_info).text=resources.getString(R.string.blocked_5min_full_msg)
    }

    override fun showGoToSaved() {
        no_internet.findViewById<TextView>(R.id.go_to_saved_tracks).visibility = View.VISIBLE
        offline_info.visibility = View.VISIBLE
        // Opens the saved tracks screen from the offline state.
        no_internet.findViewById<TextView>(R.id.go_to_saved_tracks).setOnClickListener { presenter.openSavedTracks() }
    }

    override fun showMemoryError() {
        showSnackbar(resources.getString(R.string.memory_error))
    }

    /**
     * A new menu is built on every call and bound to this activity's mvpDelegate. Each option is
     * routed to a presenter action.
     */
    override fun showPlaylistMenu(playlist: Playlist, inQueue: Boolean) {
        val playlistMenu = PlaylistMenu(this)
        playlistMenu.init(mvpDelegate)
        playlistMenu.prepare(playlist, inQueue)
        playlistMenu.setListener(object :PlaylistMenu.PlaylistMenuListener{
            override fun onDownload() { presenter.downloadPlaylistMelodies() }
            override fun onCancelDownload() { presenter.cancelDownloadingPlaylist()   }
            override fun onPlayNext() {
                presenter.addPlaylistTracksToPlayNext()
            }

            override fun onEditPlayList() { presenter.editPlaylist() }
            override fun onRemovePlayList() { presenter.removePlaylist() }
            override fun onAddTracksToFavorite() {
                presenter.addPlaylistTracksToFavorite()
            }

            override fun onAddTracksToPlaylist() {
                presenter.openChoosePlaylistForPlaylist()
            }

        })
        playlistMenu.show()
    }

    /**
     * Offers only edit and remove, because a playlist with no tracks has nothing to play or
     * download.
     */
    override fun showEmptyPlaylistMenu() {
        val emptyTrackMenu = EmptyPlaylistMenu(this)
        emptyTrackMenu.init(mvpDelegate)
        emptyTrackMenu.setListener(object : EmptyPlaylistMenu.EmptyPlaylistMenuListener{
            override fun onEditPlayList() {
                presenter.editPlaylist()
            }

            override fun onRemovePlayList() {
                presenter.removePlaylist()
            }
        })
        emptyTrackMenu.show()
    }

    /**
     * The playlist id, melody id and model are passed to the menu before it is shown, and its
     * choices go back to the presenter.
     */
    override fun showMelodyMenu(idPlaylist: Long, idMelody: Long, melody: MelodyModel) {
        val trackMenu = MelodyInPlaylistMenu(this)
        trackMenu.init(mvpDelegate)
        trackMenu.prepare(idPlaylist,idMelody,melody)
        trackMenu.setListener(object :MelodyInPlaylistMenu.TrackMenuListener{
            override fun onPlayNext() {
                presenter.addMelodyToPlayNext()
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

            override fun onDeleteFromPlaylist() {
                presenter.deleteTrackFromPlaylist()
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
                presenter.openBuyMelodyActivity()
            }
        })
        trackMenu.show()
    }

    override fun updatePlayerProgress(progress: Int) {
        player_view.updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        player_view.setTitle(title, subtitle)
    }

    /**
     * Also stores the flag, so that an adapter created later by initMelodyList starts in the same
     * state.
     */
    override fun setPLaying(isPLaying: Boolean) {
        player_view.setPlaying(isPLaying)
        adapter?.setPlaying(isPLaying)
        isPlaying = isPLaying
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        if (isEnabled) player_view.showView(true)
        else player_view.hideView(true)
    }

    /**
     * The presenter is initialised first, then the mini player's taps are routed to it.
     */
    private fun initPlayer() {
        presenter.initPLayer()
        player_view.setActionListener(object : PlayerView.OnMiniPLayerActionListener {
            override fun onToggleClicked() { presenter.toggle() }
            override fun onPlayerClicked() { presenter.openPlayer() }
            override fun onMenuClicked() { presenter.showMelodyMenu() }
        })
    }

    /**
     * Stored for the same reason as in setPLaying: a later adapter reads playingPosition.
     */
    override fun setPLayingTrackPosition(position: Int) {
        adapter?.setPlayingPosition(position)
        playingPosition = position
    }

    override fun showSnackbar(text: String) {
        // Anchored to the window's root content view, so it shows in any screen state.
        CustomSnackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show()
    }

    override fun showSnackbarSkipped(text: String) {
        showSnackbar(text)
    }

    /**
     * Each result code is set on this activity and returned to its caller when it finishes.
     */
    override fun setResultOk() { setResult(Activity.RESULT_OK) }

    override fun setResultPlaylistDeleted() {
        setResult(RESULT_PLAYLIST_DELETED)
    }

    override fun setResultPlaylistNeedUpdated() {
        setResult(RESULT_PLAYLIST_UPDATED)
    }

    /**
     * Replaces the title and subtitle with the editable name field, focuses it and puts the cursor
     * after the last character.
     */
    override fun editPlaylist() {
        isInEdit=true
        invalidateOptionsMenu()
        title_layout.title.visibility=View.GONE
        subtitle.visibility=View.GONE
        name_parent.visibility=View.VISIBLE
        name.requestFocus()
        name.setSelection(name.text.length)

    }

    /**
     * Leaves edit mode and shows presenter.name, the text last typed, as the title.
     */
    override fun renamed() {
        isInEdit=false
        invalidateOptionsMenu()
        title_layout.title.text=presenter.name
        title_layout.title.visibility=View.VISIBLE
        subtitle.visibility=View.VISIBLE
        name_parent.visibility=View.GONE
    }

    /**
     * Uses the same progress view as a full load but leaves the content visible.
     */
    override fun showLoadingMore() {
        progress.visibility=View.VISIBLE
    }

    override fun hideLoadingMore() {
        progress.visibility=View.GONE
    }

    override fun showSnackbarWithButton(text: String) {
        // Anchored to the content view rather than the root view. Its action opens the info
        // screen.
        val snackbar = CustomSnackbar.make(content, text, Snackbar.LENGTH_LONG)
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
        DialogFactory.simpleDialog(this, text).show()
    }

    /**
     * Maps each screen key to an activity class. The builder method chosen for each key decides
     * whether a bundle is passed and whether a result is expected; results come back through
     * onActivityResult.
     */
    override fun navigator(): Navigator {
        return BackNavigator(this)
                .addForward("PLAYER", PlayerActivity::class.java)
                .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
                .addForwardWithResult("AUTH",AuthActivity::class.java)
                .addForward("INFO",InfoActivity::class.java)
                .addForwardWithBundleAndResult("BUY_MELODY",BuyMelodyActivity::class.java)
                .addForwardWithBundle("melodyText",MelodyTextActivity::class.java)
                .addForwardWithBundleAndResult("CHOOSE_SUBSCRIPTION",ChooseSubscriptionActivity::class.java)
                .addForward("downloadedTracks",SavedTracksActivity::class.java)
                .addForwardWithoutAddingToBackStack("rating",RatingActivity::class.java)
    }

    override fun changeUserSubscription() {
        // Switches every row to premium and redraws the whole list.
        adapter?.changeSubscription(SubscriptionStates.PREMIUM)
        adapter?.notifyDataSetChanged()
    }

    override fun setShuffle(isEnabled: Boolean) {
        // Shows the active or inactive shuffle icon on the floating button.
        fab.setImageResource(if (isEnabled)R.drawable.btn_player_random_active else R.drawable.btn_player_random)
    }

    // Emits the item count whenever the list is scrolled to its last item, or 0 at once for an empty list.
    private fun getScrollObservable(recyclerView: RecyclerView): Observable<Int> {
        return Observable
                .create<Int> { emitter ->
                    val scrollListener = object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            // Skips the work once the subscriber has disposed but before the
                            // listener has been removed.
                            if (!emitter.isDisposed) {
                                // Uses the activity's layoutManager field, the same instance that
                                // was attached to tracks in onCreate.
                                val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                                val totalItemCount = recyclerView.adapter!!.itemCount
                                // For example, with 20 items and the last fully visible position
                                // at 19, the test 19 >= 19 passes and the observable emits 20.
                                if (lastVisibleItem >= totalItemCount - 1) {
                                    emitter.onNext(totalItemCount)
                                }
                            }
                        }
                    }
                    recyclerView.addOnScrollListener(scrollListener)
                    // Removes the listener on dispose, so a new subscription from a later
                    // showContent does not stack listeners on tracks.
                    emitter.setCancellable { recyclerView.removeOnScrollListener(scrollListener) }
                    // An empty list cannot scroll, so onScrolled would never fire. This emission
                    // starts the first load instead.
                    if (recyclerView.adapter!!.itemCount == 0) emitter.onNext(0)
                }
    }

    override fun updateDownloaded(allDownloadedMelodies: List<Melody>) {
        // Each flag is cleared first, then set if any downloaded melody's melodyMarketplaceId
        // equals the row's id. For example, a row with id 7 is marked saved only if some
        // downloaded melody has melodyMarketplaceId 7.
        for (model in melodies){
            model.isSaved=false
            for (melody in allDownloadedMelodies){
                if (model.id==melody.melodyMarketplaceId) model.isSaved=true
            }
        }
            adapter?.notifyDataSetChanged()
    }

    override fun checkDownloadingMelody(idMelody: Long) {
        // Every row is cleared, then only the rows whose id matches are marked, so at most one
        // melody id is shown as downloading.
        for (model in melodies){
            model.isDownloading=false
            if (model.id==idMelody) model.isDownloading=true
        }
        adapter?.notifyDataSetChanged()
    }
    /**
     * Custom result codes, distinct from RESULT_OK and RESULT_CANCELED, that tell the caller the
     * playlist was deleted or changed.
     */
    companion object {
        const val RESULT_PLAYLIST_DELETED=15
        const val RESULT_PLAYLIST_UPDATED=16
    }

}
