/*
 * Shows the user's favorite compilations in a two-column grid, with loading, empty and offline
 * states, a mini player and a per-track menu. A Moxy presenter drives the screen: onCreate asks it
 * to load, and it answers through view methods such as showLoading, showContent or showNoInternet,
 * which switch the visibility of the progress, content, empty and no-internet views. Taps on the
 * grid, toolbar, mini player, menu and snackbars go to the presenter, which opens other screens
 * through the keys registered in navigator(). The resumed state and activity results are passed on
 * to the presenter as well.
 */
package ua.elrabex.music.presentation.ui.home.musiclibrary

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.activity_favorite_compilations.*

import moxy.presenter.InjectPresenter

import ru.terrakok.cicerone.Navigator

import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.CompilationsDataUIModel
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.mvp.home.musiclibrary.FavoriteCompilationsPresenter
import ua.elrabex.music.presentation.mvp.home.musiclibrary.FavoriteCompilationsView
import ua.elrabex.music.presentation.ui.artist.ArtistActivity
import ua.elrabex.music.presentation.ui.auth.AuthActivity
import ua.elrabex.music.presentation.ui.buymelody.BuyMelodyActivity
import ua.elrabex.music.presentation.ui.chooseplaylist.ChoosePlaylistActivity
import ua.elrabex.music.presentation.ui.compilation.CompilationActivity
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.adapters.CompilationAdapter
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

class FavoriteCompilationsActivity : BaseMvpActivity(), FavoriteCompilationsView {

    /**
     * Set by the presenter binder, which creates a new FavoriteCompilationsPresenter for this
     * field.
     */
    @InjectPresenter
    lateinit var presenter: FavoriteCompilationsPresenter

    /**
     * Declared as LinearLayoutManager but holds a GridLayoutManager, which is a subclass of it.
     */
    lateinit var layoutManager: LinearLayoutManager

    /**
     * Null until the first non-empty showContent, and replaced on each such call, so
     * removeFavoriteItem does nothing before content has been shown.
     */
    var adapter: CompilationAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorite_compilations)
        initToolbar()
        // Two spans, so the compilations are laid out in two columns.
        layoutManager = GridLayoutManager(this, 2)
        compilations.layoutManager = layoutManager

        // The first load starts before the player is set up, and the retry button repeats the same
        // load.
        presenter.loadFavoriteCompilations()
        retry.setDelayedClick { presenter.loadFavoriteCompilations() }
        initPlayer()
    }

    fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Back navigation from the toolbar icon is handed to the presenter rather than handled
        // here.
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }
    }

    override fun onResume() {
        super.onResume()
        // The resumed flag is set before checkNeedDialog runs, so that check sees the screen as
        // visible; onPause clears the flag again.
        presenter.setIsResumed(true)
        presenter.checkNeedDialog()
    }

    override fun onPause() {
        super.onPause()
        presenter.setIsResumed(false)
    }

    /**
     * Hides every other state so only the spinner is visible; hideLoading removes only the spinner
     * and leaves the next state to another view call.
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

    /**
     * The saved-tracks link and offline hint start hidden here and become visible only when
     * showGoToSaved runs, which is also where the link gets its click listener.
     */
    override fun showNoInternet() {
        content.visibility = View.GONE
        progress.visibility = View.GONE

        no_internet.visibility = View.VISIBLE
        no_internet.findViewById<TextView>(R.id.go_to_saved_tracks).visibility = View.GONE
        offline_info.visibility = View.GONE
        presenter.checkSavedMelodies()
    }

    override fun showGoToSaved() {
        no_internet.findViewById<TextView>(R.id.go_to_saved_tracks).visibility = View.VISIBLE
        offline_info.visibility = View.VISIBLE
        // Each call sets the listener again, and the newest one replaces the previous one.
        no_internet.findViewById<TextView>(R.id.go_to_saved_tracks).setOnClickListener { presenter.openSavedTracks() }
    }

    override fun showMemoryError() {
        showSnackbar(resources.getString(R.string.memory_error))
    }

    override fun showCompilationPremiumAccessDenied() {
        DialogFactory.createPremiumDeniedDialog(this, getString(R.string.premium_compilation_dialog_title)) {
            presenter.openChooseSubscriptionScreen()
        }
                .show()
    }

    /**
     * Leaves progress and no_internet as they are; other state methods set those.
     */
    override fun showEmptyState() {
        content.visibility = View.GONE
        muslib_empty.visibility = View.VISIBLE
    }

    /**
     * The position is an index into the adapter's own mutable list, so the item is removed from
     * that list, not from the model.
     */
    override fun removeFavoriteItem(position: Int) {
        adapter?.removeItem(position)
    }

    /**
     * An empty list goes to the empty state instead of building an adapter. Otherwise each call
     * builds a new adapter over a mutable copy of the compilations, and the index from the
     * adapter's open or delete callback is passed to the presenter; for example, deleting the item
     * at 3 calls deleteCompilationForFavorite(3).
     */
    override fun showContent(model: CompilationsDataUIModel) {
        if (model.compilations.isEmpty()) showEmptyState()
        else {
            content.visibility = View.VISIBLE
            muslib_empty.visibility = View.GONE
            compilations.visibility = View.VISIBLE
            no_internet.visibility = View.GONE

            val onOpen: (Int) -> Unit = { presenter.openCompilation(it) }
            val onFavoriteDelete: (Int) -> Unit = { presenter.deleteCompilationForFavorite(it) }
            adapter = CompilationAdapter(model.compilations.toMutableList(), onOpen, onFavoriteDelete)
            compilations.adapter = adapter
            compilations.adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Builds a new MelodyMenu bound to this activity's Moxy delegate for the given melody and
     * sends each menu choice to the presenter; the play-next choice does nothing here.
     */
    override fun showMelodyMenu(melodyId: Long, melody: MelodyModel) {
        val menu = MelodyMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(melodyId, melody)
        menu.setListener(object : MelodyMenu.TrackMenuListener {
            override fun onAddToFavorite() {
                presenter.addTrackToFavorite()
            }

            override fun onDeleteFromFavorite() {
                presenter.deleteTrackFromFavorite()
            }

            override fun onTitlePressed() {
                presenter.openArtist()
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

            override fun onPlayNext() {
            }
        })
        menu.show()
    }


    /**
     * Results from screens opened with a result-returning key in navigator() come back here and
     * are handed on to the presenter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Anchored on the content view; showSnackbarSkipped uses this same path.
     */
    override fun showSnackbar(text: String) {
        CustomSnackbar.make(content, text, Snackbar.LENGTH_LONG).show()
    }

    override fun showSnackbarSkipped(text: String) = showSnackbar(text)

    /**
     * Uses the standard Snackbar rather than CustomSnackbar, with an action labelled by
     * ab_services_title that opens the info screen through the presenter.
     */
    override fun showSnackbarWithButton(text: String) {
        Snackbar.make(content, text, Snackbar.LENGTH_LONG)
            .apply {
                setAction(R.string.ab_services_title) {
                    presenter.openInfoActivity()
                }
            }
            .show()
    }

    override fun showAlert(text: String) {
        DialogFactory.simpleDialog(this, text)
            .show()
    }

    override fun showLoadingSecond() = show()

    override fun hideLoadingSecond() = hide()

    override fun updatePlayerProgress(progress: Int) = player_view.updateProgress(progress)

    override fun setTitle(title: String, subtitle: String) = player_view.setTitle(title, subtitle)

    /**
     * The playing state is stored both on the mini player view and in the activity's own isPlaying
     * property.
     */
    override fun setPLaying(isPLaying: Boolean) {
        player_view.isPlaying = isPLaying
        isPlaying = isPLaying
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        if (isEnabled) player_view.showView(true)
        else player_view.hideView(true)
    }

    /**
     * The presenter sets up player state first, then the mini player's toggle, tap and menu
     * actions are sent to it.
     */
    private fun initPlayer() {
        presenter.initPLayer()
        player_view.setActionListener(object : PlayerView.OnMiniPLayerActionListener {
            override fun onToggleClicked() = presenter.toggle()

            override fun onPlayerClicked() = presenter.openPlayer()

            override fun onMenuClicked() = presenter.showMelodyMenu()
        })
    }


    /**
     * Maps router screen keys to activities, and the method used for each key sets how that screen
     * opens; for example, "COLLECTION" opens CompilationActivity with a bundle and expects a
     * result, which returns through onActivityResult.
     */
    override fun navigator(): Navigator = BackNavigator(this)
        .addForwardSlide("PLAYER", PlayerActivity::class.java)
        .addForwardWithBundle("melodyText", MelodyTextActivity::class.java)
        .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
        .addForwardWithBundleAndResult("COLLECTION", CompilationActivity::class.java)
        .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
        .addForwardWithBundleAndResult("BUY_MELODY", BuyMelodyActivity::class.java)
        .addForward("SEARCH", SearchActivity::class.java)
        .addForward("INFO", InfoActivity::class.java)
        .addForwardWithResult("AUTH", AuthActivity::class.java)
        .addForwardWithBundleAndResult("CHOOSE_SUBSCRIPTION", ChooseSubscriptionActivity::class.java)
        .addForward("downloadedTracks", SavedTracksActivity::class.java)
        .addForwardWithBundleAndResultSingleTask("ACCESS", AccessActivity::class.java)
        .addForwardWithoutAddingToBackStack("rating", RatingActivity::class.java)
}
