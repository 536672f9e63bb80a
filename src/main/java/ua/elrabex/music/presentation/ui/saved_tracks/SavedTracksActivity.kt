/*
 * Shows a list of tracks as a passive MVP view: the presenter decides which state to display and
 * calls the show* methods, and each one switches which panel of the layout is visible. User
 * actions are forwarded to the presenter. These come from the toolbar, the retry buttons, the
 * shuffle button, the mini player, list rows and two popup menus. Playback uses
 * CustomQueueIds.SAVED_TRACKS as the queue id and the downloaded_tracks string as the queue name.
 * The playing state and position the presenter pushes are mirrored into the adapter and also
 * stored, so an adapter built later in showContent starts in step. Two flags gate the menus:
 * trackListIsNotEmpty controls the options menu and userIsBlocked controls the saved-tracks menu.
 */
package ua.elrabex.music.presentation.ui.saved_tracks

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.activity_saved_tracks.*

import moxy.presenter.InjectPresenter

import ru.terrakok.cicerone.Navigator

import ua.elrabex.music.R
import ua.elrabex.music.domain.global.player.CustomQueueIds
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.MelodyListDataUIModel
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.mvp.saved_tracks.SavedTracksPresenter
import ua.elrabex.music.presentation.mvp.saved_tracks.SavedTracksView
import ua.elrabex.music.presentation.ui.artist.ArtistActivity
import ua.elrabex.music.presentation.ui.buymelody.BuyMelodyActivity
import ua.elrabex.music.presentation.ui.chooseplaylist.ChoosePlaylistActivity
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.adapters.SavedTracksAdapter
import ua.elrabex.music.presentation.ui.global.custom_snackbar.CustomSnackbar
import ua.elrabex.music.presentation.ui.global.views.PlayerView
import ua.elrabex.music.presentation.ui.melody_text.MelodyTextActivity
import ua.elrabex.music.presentation.ui.menu.SavedMelodyMenu
import ua.elrabex.music.presentation.ui.menu.SavedTrackActivityMenu
import ua.elrabex.music.presentation.ui.player.PlayerActivity
import ua.elrabex.music.presentation.ui.rating.RatingActivity
import ua.elrabex.music.presentation.ui.subscription.ChooseSubscriptionActivity
import ua.elrabex.music.presentation.utils.AppUtils
import ua.elrabex.music.presentation.ui.access.AccessActivity
import ua.elrabex.music.presentation.ui.auth.AuthActivity

class SavedTracksActivity : BaseMvpActivity(), SavedTracksView, SavedMelodyMenu.SavedMelodyMenuListener {

    /**
     * Assigned by the binder's bind method; being lateinit, reading it before binding throws.
     */
    @InjectPresenter
    lateinit var presenter: SavedTracksPresenter

    /**
     * Read only by onCreateOptionsMenu; showContent sets it and showNoSavedTracksView clears it,
     * each followed by invalidateOptionsMenu so the menu is rebuilt.
     */
    private var trackListIsNotEmpty: Boolean = false
    /**
     * Set by both blocked states and cleared only by showContent; while true, openSavedTracksMenu
     * does nothing.
     */
    private var userIsBlocked: Boolean = false

    /**
     * Null until the first showContent and recreated on every later call, which is why the other
     * methods reach the adapter through ?. and do nothing before content arrives.
     */
    private var layoutManager : LinearLayoutManager? = null
    private var adapter : SavedTracksAdapter? = null

    /**
     * Maps each route key to a target activity and the way it is opened; keys must match exactly
     * the strings the presenter navigates with.
     */
    override fun navigator(): Navigator {
        return BackNavigator(this)
                .addForwardSlide("PLAYER", PlayerActivity::class.java)
                .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
                .addForwardWithBundleAndResult("BUY_MELODY", BuyMelodyActivity::class.java)
                .addForwardWithBundle("melodyText", MelodyTextActivity::class.java)
                .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
                .addForwardWithBundleAndResult("CHOOSE_SUBSCRIPTION", ChooseSubscriptionActivity::class.java)
                .addForwardWithoutAddingToBackStack("rating", RatingActivity::class.java)
                .addForwardWithBundleAndResultSingleTask("ACCESS", AccessActivity::class.java)
                .addForwardWithResult("AUTH", AuthActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saved_tracks)

        // Makes the toolbar host the options menu built in onCreateOptionsMenu.
        setSupportActionBar(toolbar)

        toolbar.setNavigationOnClickListener { presenter.back() }

        // Retry on the no-internet panel reloads the whole list.
        retry.setOnClickListener { presenter.loadTracks() }

        fab.setOnClickListener { shuffle() }

        initPlayer()

        // The blocked panel's retry asks the presenter to re-check the block rather than reload
        // tracks.
        retry_blocked.setOnClickListener { presenter.tryUpdateBlocked() }
    }

    /**
     * Every result is passed on unchanged; the presenter interprets requestCode and resultCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    private fun initPlayer() {
        // The presenter is prepared first, then the mini player's three buttons are wired to it.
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

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The "more" menu is only offered while there are saved tracks
        if (trackListIsNotEmpty) {
            menuInflater.inflate(R.menu.menu_more, menu)
        }

        // True is returned even when nothing was inflated, so the toolbar then shows an empty
        // menu.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        item?.let {
            if (it.itemId == R.id.miMore) {
                openSavedTracksMenu()
            }
        }

        // Every item, including miMore, still falls through to the default handling.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each call builds a new layout manager and adapter, replacing any earlier list. The adapter
     * gets a new list copied from model.melodies. Subscription, user state and trial status are
     * read once here, so existing rows only see changes after the next showContent.
     */
    override fun showContent(model: MelodyListDataUIModel) {
        no_internet.visibility = View.GONE
        empty_tracks_layot.visibility = View.GONE
        blocked_error.visibility = View.GONE
        tracks.visibility = View.VISIBLE

        userIsBlocked = false

        layoutManager = LinearLayoutManager(this)
        tracks.layoutManager = layoutManager

        adapter = SavedTracksAdapter(model.melodies.toMutableList(),
                { toggleMelody(it) },
                { presenter.showMelodyMenu(it) },
                presenter.getUserSubscription(), presenter.getUserState(), presenter.getUserTrialSubscriptionStatus())

        // Restores the last state pushed by setPLaying and setPLayingTrackPosition; if position 3
        // was playing before a reload, the new adapter receives 3.
        adapter!!.setPlaying(isPlaying)
        adapter!!.setPlayingPosition(playingPosition)

        tracks.adapter = adapter

        // Rebuilding the menu now makes miMore appear.
        trackListIsNotEmpty = true
        invalidateOptionsMenu()
    }

    /**
     * Uses the same queue id and name as toggleMelody, so shuffling and tapping a row address one
     * queue.
     */
    fun shuffle() {
        val queueId = CustomQueueIds.SAVED_TRACKS.id
        val queueName = getString(R.string.downloaded_tracks)

        presenter.shuffle(queueId, queueName)
    }

    /**
     * position is the adapter position passed from the row click lambda.
     */
    fun toggleMelody(position: Int) {
        val queueId = CustomQueueIds.SAVED_TRACKS.id
        val queueName = getString(R.string.downloaded_tracks)

        presenter.toggleMelody(position, queueId, queueName)
    }

    override fun showLoading() {
        tracks.visibility = View.GONE
        no_internet.visibility = View.GONE
        empty_tracks_layot.visibility = View.GONE
        blocked_error.visibility = View.GONE

        progress.visibility = View.VISIBLE
    }

    /**
     * Reported as a snackbar; the panel currently shown stays as it is.
     */
    override fun showMemoryError() {
        val memoryError = resources.getString(R.string.memory_error)

        showSnackbar(memoryError)
    }

    override fun hideLoading() {
        progress.visibility = View.GONE
    }

    /**
     * Hides every other panel, including the progress indicator.
     */
    override fun showNoInternet() {
        progress.visibility = View.GONE
        tracks.visibility = View.GONE
        empty_tracks_layot.visibility = View.GONE
        blocked_error.visibility = View.GONE

        no_internet.visibility = View.VISIBLE
    }

    /**
     * The flag suppresses the saved-tracks menu; both blocked states share the blocked_error panel
     * and differ only in the full_info text.
     */
    override fun showBlockedForOneDay() {
        userIsBlocked = true

        tracks.visibility = View.GONE
        empty_tracks_layot.visibility = View.GONE
        no_internet.visibility = View.GONE

        blocked_error.visibility = View.VISIBLE
        blocked_error.findViewById<TextView>(R.id.full_info).text = resources.getString(R.string.blocked_1day_full_msg)
    }

    override fun showBlockedForFiveMinutes() {
        userIsBlocked = true

        tracks.visibility = View.GONE
        empty_tracks_layot.visibility = View.GONE
        no_internet.visibility = View.GONE

        blocked_error.visibility = View.VISIBLE
        blocked_error.findViewById<TextView>(R.id.full_info).text = resources.getString(R.string.blocked_5min_full_msg)
    }

    /**
     * Clearing the flag and rebuilding the menu removes miMore.
     */
    override fun showNoSavedTracksView() {
        progress.visibility = View.GONE
        tracks.visibility = View.GONE
        no_internet.visibility = View.GONE

        empty_tracks_layot.visibility = View.VISIBLE

        trackListIsNotEmpty = false
        invalidateOptionsMenu()
    }

    /**
     * Appends the next page to the existing adapter; nothing happens if showContent has not run
     * yet.
     */
    override fun showContentMore(model: MelodyListDataUIModel) {
        adapter?.addAll(model.melodies.toMutableList())
    }

    /**
     * Uses the same progress view as the full-screen loading state.
     */
    override fun showLoadingMore() {
        progress.visibility = View.VISIBLE
    }

    override fun hideLoadingMore() {
        progress.visibility = View.GONE
    }

    /**
     * A new menu is built on each call and bound to this activity's mvpDelegate before it is
     * shown; its three actions go to the presenter's whole-list operations.
     */
    override fun openSavedTracksMenu() {
        if (!userIsBlocked) {
            val menu = SavedTrackActivityMenu(this)
            menu.init(mvpDelegate)

            menu.setListener(object : SavedTrackActivityMenu.SavedTracksActivityMenuListener {
                override fun addTracksToFavorite() {
                    presenter.addTracksToFavorite()
                }

                override fun addTracksToPlaylist() {
                    presenter.addTracksToPlaylist()
                }

                override fun deleteAllTracks() {
                    presenter.deleteAllTracks()
                }
            })

            menu.show()

        }
    }

    /**
     * Per-track menu; this activity is its listener, so the on* callbacks below receive the user's
     * choice.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val menu = SavedMelodyMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(id, melody)
        menu.setListener(this)
        menu.show()



    }

    /**
     * Each menu callback only forwards to the presenter, passing just what the menu supplies.
     */
    override fun onTitlePressed() {
        presenter.openArtist()
    }

    override fun onPlayNext(id: Long) {
        presenter.addMelodyToPlayNext(id)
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

    override fun onDeleteLoadedMelody() {
        presenter.deleteTrackFromDownloaded()
    }

    override fun onShowMelodyText(melodyModel: MelodyModel) {
        presenter.openMelodyTextScreen(melodyModel)
    }

    override fun onBuyMelody() {
        presenter.openBuyMelodyActivity()
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel, position: Int) {
        val menu = SavedMelodyMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(id, melody)
        menu.setListener(this)
        menu.show()
    }

    override fun showSnackbar(text: String) {
        // The layout must hold a LinearLayout with id root; any other view type there fails the
        // cast.
        val root = findViewById<LinearLayout>(R.id.root)

        val snackbar = CustomSnackbar.make(root, text, Snackbar.LENGTH_LONG)
        snackbar.show()
    }

    /**
     * Shown exactly like any other snackbar.
     */
    override fun showSnackbarSkipped(text: String) {
        showSnackbar(text)
    }

    override fun showNotAccessPremiumSongDialog() {
        // The dialog's action opens the subscription chooser.
        DialogFactory.createPremiumDeniedDialog(this, getString(R.string.premium_track_dialog_title)) {
            presenter.openChooseSubscriptionScreen()
        }.show()

    }

    /**
     * Updates the mini player's labels, not the toolbar.
     */
    override fun setTitle(title: String, subtitle: String) {
        player_view.setTitle(title, subtitle)
    }

    override fun updatePlayerProgress(progress: Int) {
        player_view.updateProgress(progress)
    }

    /**
     * The shuffle button sits 70dp above the bottom while the mini player is shown and 16dp
     * otherwise, so the player never covers it. Assigning layoutParams back is what applies the
     * new margin.
     */
    override fun setMiniPLayer(isEnabled: Boolean) {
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

    /**
     * The position is stored even while the adapter is null, so the next showContent can apply it.
     */
    override fun setPLayingTrackPosition(position: Int) {
        adapter?.setPlayingPosition(position)
        playingPosition = position
    }

    /**
     * The button icon reflects the current shuffle state.
     */
    override fun setShuffle(isEnabled: Boolean) {
        if (isEnabled) {
            fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_player_random_active))
        } else {
            fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_player_random))
        }
    }

    /**
     * Keeps the mini player, the stored flag and the adapter in the same playing state.
     */
    override fun setPLaying(isPLaying: Boolean) {
        player_view.setPlaying(isPLaying)
        isPlaying = isPLaying

        adapter?.setPlaying(isPLaying)
    }

}
