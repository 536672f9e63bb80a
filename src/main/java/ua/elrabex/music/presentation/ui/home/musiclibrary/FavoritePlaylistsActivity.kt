/*
 * Shows the user's favourite playlists in a list and acts as the passive view of
 * FavoritePlaylistsPresenter. Lifecycle events and clicks on the toolbar, retry link, floating
 * button, mini player and playlist rows are forwarded to the presenter. The presenter calls back
 * into the show and hide methods to switch between the progress, content, empty and offline
 * layouts. It also drives the mini player, the melody menu, snackbars and dialogs. Screen changes
 * go through the navigator returned by navigator(), which maps router keys to activities.
 */
package ua.elrabex.music.presentation.ui.home.musiclibrary

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

import moxy.presenter.InjectPresenter

import ru.terrakok.cicerone.Navigator

import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.PlaylistsDataUIModel
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.mvp.home.musiclibrary.FavoritePlaylistsPresenter
import ua.elrabex.music.presentation.mvp.home.musiclibrary.FavoritePlaylistsView
import ua.elrabex.music.presentation.ui.artist.ArtistActivity
import ua.elrabex.music.presentation.ui.auth.AuthActivity
import ua.elrabex.music.presentation.ui.buymelody.BuyMelodyActivity
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.adapters.PlayListMusicLibraryAdapter
import ua.elrabex.music.presentation.ui.global.custom_snackbar.CustomSnackbar
import ua.elrabex.music.presentation.ui.global.extension.setDelayedClick
import ua.elrabex.music.presentation.ui.global.views.PlayerView
import ua.elrabex.music.presentation.ui.helper_screen.PersonalPlaylistHelperActivity
import ua.elrabex.music.presentation.ui.info.InfoActivity
import ua.elrabex.music.presentation.ui.melody_text.MelodyTextActivity
import ua.elrabex.music.presentation.ui.menu.MelodyMenu
import ua.elrabex.music.presentation.ui.player.PlayerActivity
import ua.elrabex.music.presentation.ui.playlist.PlaylistActivity
import ua.elrabex.music.presentation.ui.saved_tracks.SavedTracksActivity
import ua.elrabex.music.presentation.ui.search.SearchActivity
import ua.elrabex.music.presentation.utils.AppUtils
import ua.elrabex.music.presentation.ui.access.AccessActivity
import ua.elrabex.music.presentation.ui.rating.RatingActivity
import ua.elrabex.music.presentation.ui.chooseplaylist.ChoosePlaylistActivity

/**
 * Избранные плейлисты
 */
class FavoritePlaylistsActivity : BaseMvpActivity(), FavoritePlaylistsView {
    /**
     * Assigned by the presenters binder; initPlayer calls it directly inside onCreate, so it must
     * already be bound when super.onCreate returns.
     */
    @InjectPresenter
    lateinit var presenter: FavoritePlaylistsPresenter
    /**
     * Set once in onCreate and attached to the playlists list; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var layoutManager: LinearLayoutManager

    /**
     * Stays null until showContent receives a non-empty list; each such call builds a new adapter
     * rather than updating the old one.
     */
    var adapter: PlayListMusicLibraryAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must contain every view id looked up below, since findViewById results are
        // used without null checks.
        setContentView(ua.elrabex.music.R.layout.activity_favorite_playlists)
        initToolbar()
        layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ua.elrabex.music.R.id.playlists).layoutManager = layoutManager
        // The retry link sits in the offline layout and asks the presenter to load the playlists
        // again.
        findViewById<TextView>(ua.elrabex.music.R.id.retry)
            .setDelayedClick {
                presenter.loadFavoritePlaylists()
            }
        initPlayer()
        findViewById<FloatingActionButton>(ua.elrabex.music.R.id.fab).setOnClickListener {
            presenter.addNewPlaylist()
        }
    }

    fun initToolbar() {
        val toolbar = findViewById<Toolbar>(ua.elrabex.music.R.id.main_toolbar)
        setSupportActionBar(toolbar)
        // The navigation icon goes back through the presenter, so the router handles leaving the
        // screen.
        toolbar.setNavigationOnClickListener { presenter.back() }
    }

    override fun onResume() {
        super.onResume()
        // The flag is set before checkNeedDialog, so the presenter sees the screen as resumed when
        // that check runs.
        presenter.setIsResumed(true)
        presenter.checkNeedDialog()
    }

    override fun onPause() {
        super.onPause()
        presenter.setIsResumed(false)
    }

    /**
     * Hides content, empty and offline layouts so only the progress view shows; the floating
     * button is not touched here.
     */
    override fun showLoading() {
        findViewById<View>(ua.elrabex.music.R.id.progress).visibility = View.VISIBLE
        findViewById<RelativeLayout>(ua.elrabex.music.R.id.content).visibility = View.GONE
        findViewById<View>(ua.elrabex.music.R.id.muslib_empty).visibility = View.GONE
        findViewById<View>(ua.elrabex.music.R.id.no_internet).visibility = View.GONE
    }

    /**
     * Reveals the content container only; showContent then chooses between the list and the empty
     * layout.
     */
    override fun hideLoading() {
        findViewById<View>(ua.elrabex.music.R.id.progress).visibility = View.GONE
        findViewById<RelativeLayout>(ua.elrabex.music.R.id.content).visibility = View.VISIBLE
    }

    /**
     * First hides the saved-tracks link and offline note, then asks the presenter to check for
     * saved melodies. If it finds any, the presenter can call showGoToSaved to reveal them, so the
     * hiding must come before that call.
     */
    override fun showNoInternet() {
        findViewById<View>(ua.elrabex.music.R.id.progress).visibility = View.GONE
        findViewById<RelativeLayout>(ua.elrabex.music.R.id.content).visibility = View.GONE
        findViewById<View>(ua.elrabex.music.R.id.muslib_empty).visibility = View.GONE
        findViewById<View>(ua.elrabex.music.R.id.no_internet).visibility = View.VISIBLE
        findViewById<FloatingActionButton>(ua.elrabex.music.R.id.fab).hide()
        findViewById<View>(ua.elrabex.music.R.id.no_internet)
            .findViewById<TextView>(ua.elrabex.music.R.id.go_to_saved_tracks).visibility = View.GONE
        findViewById<TextView>(ua.elrabex.music.R.id.offline_info).visibility = View.GONE
        presenter.checkSavedMelodies()
    }

    /**
     * Sets a new click listener on each call, replacing any earlier one.
     */
    override fun showGoToSaved() {
        findViewById<View>(ua.elrabex.music.R.id.no_internet)
            .findViewById<TextView>(ua.elrabex.music.R.id.go_to_saved_tracks).visibility = View.VISIBLE
        findViewById<TextView>(ua.elrabex.music.R.id.offline_info).visibility = View.VISIBLE
        findViewById<View>(ua.elrabex.music.R.id.no_internet)
            .findViewById<TextView>(ua.elrabex.music.R.id.go_to_saved_tracks).setOnClickListener {
                presenter.openSavedTracks()
            }
    }

    /**
     * Reuses showSnackbar, so the message is long and anchored on the content container.
     */
    override fun showMemoryError() {
        showSnackbar(resources.getString(ua.elrabex.music.R.string.memory_error))
    }

    /**
     * Despite the name, this shows a short snackbar anchored on the playlists list rather than a
     * dialog.
     */
    override fun showErrorDialog() {
        CustomSnackbar.make(findViewById(ua.elrabex.music.R.id.playlists), ua.elrabex.music.R.string.internet_off, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * An empty list hides the content and the floating button and shows the empty layout.
     * Otherwise the list becomes visible and the offline layout is hidden. For example, three
     * playlists give a new adapter with three rows, and tapping a row passes that row's item to
     * presenter.openPlaylist.
     */
    override fun showContent(model: PlaylistsDataUIModel) {
        if (model.playlists.isEmpty()) {
            findViewById<RelativeLayout>(ua.elrabex.music.R.id.content).visibility = View.GONE
            findViewById<View>(ua.elrabex.music.R.id.muslib_empty).visibility = View.VISIBLE
            findViewById<FloatingActionButton>(ua.elrabex.music.R.id.fab).hide()
        } else {
            findViewById<RelativeLayout>(ua.elrabex.music.R.id.content).visibility = View.VISIBLE
            findViewById<View>(ua.elrabex.music.R.id.muslib_empty).visibility = View.GONE
            findViewById<RecyclerView>(ua.elrabex.music.R.id.playlists).visibility = View.VISIBLE
            findViewById<View>(ua.elrabex.music.R.id.no_internet).visibility = View.GONE
            findViewById<FloatingActionButton>(ua.elrabex.music.R.id.fab).show()
            adapter = PlayListMusicLibraryAdapter(model.playlists) { presenter.openPlaylist(it) }
            findViewById<RecyclerView>(ua.elrabex.music.R.id.playlists).adapter = adapter
        }
    }

    /**
     * Builds a fresh menu for the given screen state and melody, tied to this activity's
     * mvpDelegate, and forwards each menu action to the presenter. Only onShowMelodyText passes a
     * melody along; the other callbacks carry no arguments.
     */
    override fun showMelodyMenu(screenState: Long, melody: MelodyModel) {
        MelodyMenu(this)
            .apply {
                init(mvpDelegate)
                prepare(screenState, melody)
                setListener(object : MelodyMenu.TrackMenuListener {
                    override fun onTitlePressed() {
                        this@FavoritePlaylistsActivity.presenter.openArtist()
                    }

                    override fun onPlayNext() {
                        // stub
                    }

                    override fun onAddToFavorite() {
                        this@FavoritePlaylistsActivity.presenter.addTrackToFavorite()
                    }

                    override fun onDeleteFromFavorite() {
                        this@FavoritePlaylistsActivity.presenter.deleteTrackFromFavorite()
                    }

                    override fun onAddToPlayList() {
                        this@FavoritePlaylistsActivity.presenter.addTrackToPlaylist()
                    }

                    override fun onBuyMelody() {
                        this@FavoritePlaylistsActivity.presenter.openBuyMelodyActivity()
                    }

                    override fun onDownloadMelody() {
                        this@FavoritePlaylistsActivity.presenter.downloadMelody()
                    }

                    override fun onCancelDownloadMelody() {
                        this@FavoritePlaylistsActivity.presenter.cancelDownloading()
                    }

                    override fun onDeleteLoadedMelody() {
                        this@FavoritePlaylistsActivity.presenter.deleteDownloaded()
                    }

                    override fun onShowMelodyText(melodyModel: MelodyModel) {
                        this@FavoritePlaylistsActivity.presenter.openMelodyTextScreen(melodyModel)
                    }
                })
            }.show()
    }


    /**
     * Results from the routes that navigator() starts for a result (PLAYLIST, AUTH, ACCESS,
     * CHOOSE_PLAYLIST) reach the presenter only through this forwarding.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Long snackbar anchored on the content container.
     */
    override fun showSnackbar(text: String) {
        CustomSnackbar.make(findViewById(ua.elrabex.music.R.id.content), text, Snackbar.LENGTH_LONG).show()
    }

    /**
     * The action button, labelled with ab_services_title, asks the presenter to open the info
     * screen.
     */
    override fun showSnackbarWithButton(text: String) {
        CustomSnackbar
            .make(findViewById(ua.elrabex.music.R.id.content), text, Snackbar.LENGTH_LONG)
            .apply {
                setAction(ua.elrabex.music.R.string.ab_services_title) {
                    presenter.openInfoActivity()
                }
            }.show()
    }

    /**
     * Calls show() inherited from BaseMvpActivity rather than the view switching done in
     * showLoading.
     */
    override fun showLoadingSecond() {
        show()
    }

    override fun hideLoadingSecond() {
        hide()
    }

    /**
     * Shown the same way as any other snackbar.
     */
    override fun showSnackbarSkipped(text: String) {
        showSnackbar(text)
    }

    override fun updatePlayerProgress(progress: Int) {
        findViewById<PlayerView>(ua.elrabex.music.R.id.player_view).updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        findViewById<PlayerView>(ua.elrabex.music.R.id.player_view).setTitle(title, subtitle)
    }

    override fun setPLaying(isPlaying: Boolean) {
        findViewById<PlayerView>(ua.elrabex.music.R.id.player_view).setPlaying(isPlaying)
        // Keeps the inherited isPlaying field in step with the player view.
        this.isPlaying = isPlaying
    }

    /**
     * Shows or hides the mini player and moves the floating button to match. Its bottom margin is
     * 76 dp while the player is shown and 16 dp when it is hidden, so the button rises by 60 dp
     * with the player.
     */
    override fun setMiniPLayer(isEnabled: Boolean) {
        // The cast assumes the button's parent is a FrameLayout; any other parent throws
        // ClassCastException.
        val params = findViewById<FloatingActionButton>(ua.elrabex.music.R.id.fab).layoutParams as FrameLayout.LayoutParams
        if (isEnabled) {
            findViewById<PlayerView>(ua.elrabex.music.R.id.player_view).showView(true)
            params.bottomMargin =
                AppUtils.dpToPxls(this, 76).toInt()
        } else {
            findViewById<PlayerView>(ua.elrabex.music.R.id.player_view).hideView(true)
            params.bottomMargin =
                AppUtils.dpToPxls(this, 16).toInt()
        }
        // The margin change on the params object only takes effect once the params are assigned
        // back, because that assignment requests a new layout.
        findViewById<FloatingActionButton>(ua.elrabex.music.R.id.fab).layoutParams = params
    }

    /**
     * Lets the presenter set up player state first, then maps the mini player's tap, play toggle
     * and menu buttons to presenter calls.
     */
    private fun initPlayer() {
        presenter.initPLayer()
        findViewById<PlayerView>(ua.elrabex.music.R.id.player_view).setActionListener(object : PlayerView.OnMiniPLayerActionListener {
            override fun onPlayerClicked() {
                presenter.openPlayer()
            }

            override fun onToggleClicked() {
                presenter.toggle()
            }

            override fun onMenuClicked() {
                presenter.showMelodyMenu()
            }
        })
    }

    /**
     * The dialog's callback value is handed to presenter.addMelodies.
     */
    override fun showNewPlaylistDialog() {
        DialogFactory
            .addNewPlaylistDialog(this) {
                presenter.addMelodies(it)
            }.show()
    }

    /**
     * Plain dialog showing only the given text.
     */
    override fun showAlert(text: String) {
        DialogFactory.simpleDialog(this, text).show()
    }

    /**
     * Maps each router key to an activity. The variants differ in whether a bundle is passed,
     * whether a result is awaited, whether the back stack is kept and whether the screen opens as
     * a single task. Keys must match the strings the presenter routes with, and each call builds a
     * new BackNavigator.
     */
    override fun navigator(): Navigator =
        BackNavigator(this)
            .addForwardSlide("PLAYER", PlayerActivity::class.java)
            .addForwardWithBundle("melodyText", MelodyTextActivity::class.java)
            .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
            .addForwardWithBundleAndResult("PLAYLIST", PlaylistActivity::class.java)
            .addForwardWithBundle("BUY_MELODY", BuyMelodyActivity::class.java)
            .addForward("SEARCH", SearchActivity::class.java)
            .addForwardWithResult("AUTH", AuthActivity::class.java)
            .addForward("INFO", InfoActivity::class.java)
            .addForwardWithoutAddingToBackStack("personalPlaylistHelper", PersonalPlaylistHelperActivity::class.java)
            .addForward("downloadedTracks", SavedTracksActivity::class.java)
            .addForwardWithBundleAndResultSingleTask("ACCESS", AccessActivity::class.java)
            .addForwardWithoutAddingToBackStack("rating", RatingActivity::class.java)
            .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)

}
