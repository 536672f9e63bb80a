/*
 * Drives the compilation screen: it forwards taps, menu choices, lifecycle events and activity
 * results to CompilationPresenter, and applies the CompilationView commands the presenter sends
 * back. The screen shows one of four states: loading, content, no internet or blocked. The state
 * is chosen by toggling the progress, content, no_internet and blocked_error views, and app bar
 * scrolling is on only for content. showContent copies the compilation's melodies and artists into
 * local lists and builds new adapters over them. Later commands change flags or counters on those
 * lists' items and then notify the adapters, while a mini player view mirrors playback and routes
 * its own actions to the presenter.
 */
package ua.elrabex.music.presentation.ui.compilation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.terrakok.cicerone.Navigator

import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.compilation.CompilationPresenter
import ua.elrabex.music.presentation.mvp.compilation.CompilationView
import ua.elrabex.music.presentation.mvp.global.mapping.models.ArtistModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.CompilationModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.CompilationDataUIModel
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.ui.access.AccessActivity
import ua.elrabex.music.presentation.ui.artist.ArtistActivity
import ua.elrabex.music.presentation.ui.auth.AuthActivity
import ua.elrabex.music.presentation.ui.buymelody.BuyMelodyActivity
import ua.elrabex.music.presentation.ui.chooseplaylist.ChoosePlaylistActivity
import ua.elrabex.music.presentation.ui.global.BaseCollapsedActivity
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.adapters.ArtistAdapter
import ua.elrabex.music.presentation.ui.global.adapters.MelodyExtendedAdapter
import ua.elrabex.music.presentation.ui.global.commons.AppBarStateChangeListener
import ua.elrabex.music.presentation.ui.global.custom_snackbar.CustomSnackbar
import ua.elrabex.music.presentation.ui.global.extension.setDelayedClick
import ua.elrabex.music.presentation.ui.global.views.FirstLastItemDecoration
import ua.elrabex.music.presentation.ui.global.views.PlayerView
import ua.elrabex.music.presentation.ui.info.InfoActivity
import ua.elrabex.music.presentation.ui.melody.CompilationTracksActivity
import ua.elrabex.music.presentation.ui.melody_text.MelodyTextActivity
import ua.elrabex.music.presentation.ui.menu.CompilationInFavoriteMenu
import ua.elrabex.music.presentation.ui.menu.CompilationMenu
import ua.elrabex.music.presentation.ui.menu.MelodyMenu
import ua.elrabex.music.presentation.ui.player.PlayerActivity
import ua.elrabex.music.presentation.ui.rating.RatingActivity
import ua.elrabex.music.presentation.ui.saved_tracks.SavedTracksActivity
import ua.elrabex.music.presentation.ui.subscription.ChooseSubscriptionActivity
import ua.elrabex.music.presentation.utils.AppUtils

class CompilationActivity : BaseCollapsedActivity(), CompilationView {

    @InjectPresenter
    lateinit var presenter: CompilationPresenter

    /**
     * Rebuilt from the UI model on each showContent and passed to the melody adapter;
     * updateDownloaded and checkDownloadingMelody change isSaved and isDownloading on its items
     * and then notify that adapter.
     */
    private var melodies: MutableList<MelodyModel> = ArrayList()
    /**
     * Rebuilt on each showContent for the artist adapter; updateArtistCounters writes
     * melodiesAmount into its items by artist id.
     */
    private var artists: MutableList<ArtistModel> = ArrayList()
    /**
     * Null until the first showContent, so the null-safe calls in setPLaying,
     * setPLayingTrackPosition and the flag updates do nothing on the list before content arrives.
     */
    var adapter: MelodyExtendedAdapter? = null
    private var artistAdapter: ArtistAdapter? = null

    /**
     * The presenter is built from the launching Intent's extras, so which compilation is shown is
     * decided by whoever started this activity.
     */
    @ProvidePresenter
    fun provideCompilationPresenter() = CompilationPresenter(intent.extras)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_collection)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Back from the toolbar goes through the presenter and its router instead of finishing the
        // activity here.
        toolbar.setNavigationOnClickListener { presenter.back() }

        val appbarLayout = findViewById<AppBarLayout>(R.id.app_bar)
        appbarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State, offset: Float) {
                // Fade the title out while the app bar collapses
                val collapsePercent: Float = AppUtils.hideBeforeCollapseHalf(offset)

                // The title block's alpha follows the value computed from the app bar offset on
                // every offset change.
                findViewById<LinearLayout>(R.id.title_layout).alpha = collapsePercent
            }
        })

        // Layout managers are set once here; the adapters are attached later, each time
        // showContent runs.
        findViewById<RecyclerView>(R.id.tracks).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.genre_artists).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener { presenter.shuffle() }
        // Retry on the no-internet view asks the presenter to load the content again; the blocked
        // view's retry goes to tryUpdateBlocked instead.
        findViewById<TextView>(R.id.retry).setDelayedClick { presenter.loadContent() }
        // Tapping the small favorite badge removes the compilation through
        // deleteCompilatiotionFromFavorite, the same call the favorite-compilation menu uses.
        findViewById<CardView>(R.id.favorite_icon_layout_small).setOnClickListener { presenter.deleteCompilatiotionFromFavorite() }
        findViewById<TextView>(R.id.retry_blocked).setDelayedClick { presenter.tryUpdateBlocked() }

        // initPlayer runs after the layout is set, since it looks up player_view and hands it a
        // listener.
        initPlayer()
    }

    override fun onResume() {
        super.onResume()
        // The resumed flag is set before checkNeedDialog so that check sees the screen as resumed;
        // onPause clears it again.
        presenter.setIsResumed(true)
        presenter.checkNeedDialog()
    }

    override fun onPause() {
        super.onPause()
        presenter.setIsResumed(false)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_more, menu)
        return true
    }

    /**
     * Every options item opens the compilation menu, whichever item was chosen; super's result is
     * still returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        presenter.showCompilationMenu()
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of screens opened through the navigator's result-returning routes reach the
        // presenter here, after the base handling.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showNotAccessPremiumSongDialog() {
        DialogFactory.createPremiumDeniedDialog(
            this,
            getString(R.string.premium_track_dialog_title)
        ) {
            // Confirming the premium-denied dialog sends the user to subscription choice through
            // the presenter.
            presenter.openChooseSubscriptionScreen()
        }.show()
    }

    /**
     * A fresh menu is built on each call, tied to this activity's mvpDelegate and prepared with
     * the compilation and the id of the melody being downloaded; each listener callback maps to
     * one presenter action.
     */
    override fun showCompilationMenu(compilation: CompilationModel, downloadingMelodyId: Long) {
        CompilationMenu(this).apply {
            init(this@CompilationActivity.mvpDelegate)
            prepare(compilation, downloadingMelodyId)
            setListener(object : CompilationMenu.CompilationMenuListener {
                override fun onDownload() {
                    this@CompilationActivity.presenter.downloadCompilation()
                }

                override fun onCancelDownload() {
                    this@CompilationActivity.presenter.cancelDownloadingCompilation()
                }

                override fun onDeleteFromFavorite() {
                    // This menu deletes through deleteCompilaionFromFavorite, while the
                    // favorite-compilation menu and the badge use
                    // deleteCompilatiotionFromFavorite.
                    this@CompilationActivity.presenter.deleteCompilaionFromFavorite()
                }

                override fun onPlayNext() {
                    this@CompilationActivity.presenter.addCompilationTracksToPlayNext()
                }

                override fun onAddToFavorite() {
                    this@CompilationActivity.presenter.addCompilationFavorites()
                }

            })
            show()
        }
    }

    /**
     * Variant for a compilation already in favorites: it has no add-to-favorite callback, and
     * deleting goes through the same presenter call as the small favorite badge.
     */
    override fun showCompilationMenuForFavorite(model: CompilationModel) {
        CompilationInFavoriteMenu(this).apply {
            init(this@CompilationActivity.mvpDelegate)
            prepare(model)
            setListener(object : CompilationInFavoriteMenu.CompilationMenuListener {
                override fun onDownload() {
                    this@CompilationActivity.presenter.downloadCompilation()
                }

                override fun onCancelDownload() {
                    this@CompilationActivity.presenter.cancelDownloadingCompilation()
                }

                override fun onPlayNext() {
                    this@CompilationActivity.presenter.addCompilationTracksToPlayNext()
                }

                override fun onDeleteFromFavorite() {
                    this@CompilationActivity.presenter.deleteCompilatiotionFromFavorite()
                }

            })
            show()
        }
    }

    /**
     * Apart from onShowMelodyText, which passes the model, the callbacks carry no melody or
     * position, and the presenter calls they make take no arguments either.
     */
    override fun showMelodyMenu(downloadingMelodyId: Long, melody: MelodyModel) {
        MelodyMenu(this).apply {
            init(this@CompilationActivity.mvpDelegate)
            prepare(downloadingMelodyId, melody)
            setListener(object : MelodyMenu.TrackMenuListener {
                override fun onTitlePressed() {
                    // Pressing the melody title calls the no-argument openArtist, unlike the
                    // artist list, which passes a position.
                    this@CompilationActivity.presenter.openArtist()
                }

                override fun onPlayNext() {
                    this@CompilationActivity.presenter.addTrackToPlayNext()
                }

                override fun onAddToFavorite() {
                    this@CompilationActivity.presenter.addTrackToFavorite()
                }

                override fun onDeleteFromFavorite() {
                    this@CompilationActivity.presenter.deleteTrackFromFavorite()
                }

                override fun onAddToPlayList() {
                    this@CompilationActivity.presenter.addTrackToPlaylist()
                }

                override fun onBuyMelody() {
                    this@CompilationActivity.presenter.openBuyMelodyActivity()
                }

                override fun onDownloadMelody() {
                    this@CompilationActivity.presenter.downloadMelody()
                }

                override fun onCancelDownloadMelody() {
                    this@CompilationActivity.presenter.cancelDownloading()
                }

                override fun onDeleteLoadedMelody() {
                    this@CompilationActivity.presenter.deleteDownloaded()
                }

                override fun onShowMelodyText(melodyModel: MelodyModel) {
                    this@CompilationActivity.presenter.openMelodyTextScreen(melodyModel)
                }
            })
            show()
        }
    }

    override fun setResultOk() {
        // Only the result code is set, with no data Intent; the caller receives RESULT_OK once
        // this activity finishes.
        setResult(Activity.RESULT_OK)
    }

    /**
     * Shows content and hides both error views but leaves the progress view alone, which
     * hideLoading hides separately. App bar scrolling is turned on here and off in every error
     * state.
     */
    override fun showContent(model: CompilationDataUIModel) {
        findViewById<View>(R.id.content)!!.visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet)!!.visibility = View.GONE
        findViewById<View>(R.id.blocked_error)!!.visibility = View.GONE

        findViewById<FloatingActionButton>(R.id.fab).show()

        setupAppbarScrolling(findViewById(R.id.content), findViewById(R.id.app_bar), true)

        // Title, melody list and artists are rebuilt from the model on every call, replacing the
        // previous adapters.
        initTitle(model)
        initMelodyList(model)
        initArtists(model)
    }

    private fun initTitle(uiModel: CompilationDataUIModel) {
        // The title and cover ids come from common.player.R, not this module's R; the views must
        // still be in activity_collection, since the lines below use the lookups without null
        // checks.
        val title = findViewById<TextView>(common.player.R.id.title)
        val countView = findViewById<TextView>(R.id.tracks_count)
        val largeCover = findViewById<ImageView>(common.player.R.id.image)

        title.text = uiModel.compilation.title
        // The plural form is picked from melodiesAmount by the locale's rules, so for example 1
        // and 5 can select different strings of tracks_count.
        countView.text = AppUtils.getQuantityString(this, R.plurals.tracks_count, uiModel.compilation.melodiesAmount)
        // The placeholder setup runs before the Glide request that loads pictureUrl into the same
        // view.
        AppUtils.setupPlaceholder(largeCover)
        Glide.with(this).load(uiModel.compilation.pictureUrl).into(largeCover)

        // Badge visibility follows isFavorite; hideFavoriteView and showFavoriteView change it
        // later without a full reload.
        if (uiModel.compilation.isFavorite) {
            findViewById<CardView>(R.id.favorite_icon_layout_small)!!.visibility = View.VISIBLE
        } else {
            findViewById<CardView>(R.id.favorite_icon_layout_small)!!.visibility = View.GONE
        }
    }

    private fun initMelodyList(uiModel: CompilationDataUIModel) {
        // List taps pass the row position to presenter.toggle, while the mini player calls the
        // no-argument toggle.
        val onMelodyClick = { position: Int -> presenter.toggle(position) }
        val onMoreClicked = { position: Int -> presenter.showMelodyMenu(position) }

        melodies = uiModel.melodies.toMutableList()

        // The new adapter is seeded with the stored isPlaying and playingPosition, since
        // setPLaying and setPLayingTrackPosition may have run before any adapter existed and only
        // saved their values.
        adapter = MelodyExtendedAdapter(melodies, onMelodyClick, onMoreClicked)
        adapter?.setPlaying(isPlaying)
        adapter?.setPlayingPosition(playingPosition)
        findViewById<RecyclerView>(R.id.tracks)!!.adapter = adapter
        findViewById<RecyclerView>(R.id.tracks)!!.adapter!!.notifyDataSetChanged()
        // all_tracks opens the compilation tracks route through the presenter; the listener is set
        // again on every showContent.
        findViewById<TextView>(R.id.all_tracks).setDelayedClick { presenter.openCompilationTracks() }
    }

    private fun initArtists(uiModel: CompilationDataUIModel) {
        val onArtistClick = { artistPosition: Int -> presenter.openArtist(artistPosition) }
        // The favorite tap passes the artist position to the presenter; removeArtistFavoriteIcon
        // is the view command that clears that icon by position.
        val onFavoriteClick = { artistPosition: Int -> presenter.deleteArtistFromFavorite(artistPosition) }

        artists = uiModel.artists.toMutableList()

        artistAdapter = ArtistAdapter(artists, onArtistClick, onFavoriteClick)
        findViewById<RecyclerView>(R.id.genre_artists)!!.adapter = artistAdapter

        // The decoration is built with 16 dp converted to pixels by AppUtils.dpToPxls and is added
        // on every call.
        findViewById<RecyclerView>(R.id.genre_artists).addItemDecoration(
            FirstLastItemDecoration(
                AppUtils.dpToPxls(this, 16).toInt()
            )
        )

        findViewById<RecyclerView>(R.id.genre_artists)!!.adapter!!.notifyDataSetChanged()
    }

    /**
     * Loading shows only the progress, hides content and both error views, and hides the shuffle
     * button until showContent shows it again.
     */
    override fun showLoading() {
        findViewById<View>(R.id.progress)!!.visibility = View.VISIBLE
        findViewById<View>(R.id.content)!!.visibility = View.GONE
        findViewById<View>(R.id.no_internet)!!.visibility = View.GONE
        findViewById<View>(R.id.blocked_error)!!.visibility = View.GONE

        findViewById<FloatingActionButton>(R.id.fab).hide()
    }

    override fun removeArtistFavoriteIcon(position: Int) {
        artistAdapter?.removeFavoriteIcon(position)
    }

    /**
     * A long snackbar anchored to the content view, with an action that opens the info screen
     * through the presenter.
     */
    override fun showSnackbarWithButton(text: String) {
        CustomSnackbar.make(findViewById(R.id.content), text, Snackbar.LENGTH_LONG)
            .setAction(R.string.ab_services_title) { presenter.openInfoActivity() }
            .show()
    }

    override fun showAlert(text: String) {
        DialogFactory.simpleDialog(this, text).show()
    }

    override fun showLoadingSecond() {
        // Delegates to this activity's own show and hide, separate from the progress view used by
        // showLoading and hideLoading.
        show()
    }

    override fun hideLoadingSecond() {
        hide()
    }

    /**
     * Only the progress is hidden; which other view is visible is left to showContent or the error
     * methods.
     */
    override fun hideLoading() {
        findViewById<View>(R.id.progress)!!.visibility = View.GONE
    }

    /**
     * Both saved-tracks hints start hidden, then checkSavedMelodies hands the decision to the
     * presenter; showGoToSaved is the command that reveals them.
     */
    override fun showNoInternet() {
        setupAppbarScrolling(findViewById(R.id.content), findViewById(R.id.app_bar), false)

        findViewById<View>(R.id.content)!!.visibility = View.GONE
        findViewById<View>(R.id.progress)!!.visibility = View.GONE
        findViewById<View>(R.id.blocked_error)!!.visibility = View.GONE
        findViewById<View>(R.id.no_internet)!!.visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet)!!.findViewById<TextView>(R.id.go_to_saved_tracks)!!.visibility = View.GONE
        findViewById<TextView>(R.id.offline_info)!!.visibility = View.GONE

        presenter.checkSavedMelodies()
    }

    /**
     * Both blocked states share the blocked_error view and differ only in the message placed in
     * full_info.
     */
    override fun showBlockedForOneDay() {
        setupAppbarScrolling(findViewById(R.id.content), findViewById(R.id.app_bar), false)

        findViewById<View>(R.id.content)!!.visibility = View.GONE
        findViewById<View>(R.id.progress)!!.visibility = View.GONE
        findViewById<View>(R.id.no_internet)!!.visibility = View.GONE
        findViewById<View>(R.id.blocked_error)!!.visibility = View.VISIBLE
        findViewById<View>(R.id.blocked_error)!!.findViewById<TextView>(R.id.full_info)!!.text =
            resources.getString(R.string.blocked_1day_full_msg)
    }

    override fun showBlockedForFiveMinutes() {
        setupAppbarScrolling(findViewById(R.id.content), findViewById(R.id.app_bar), false)

        findViewById<View>(R.id.content)!!.visibility = View.GONE
        findViewById<View>(R.id.progress)!!.visibility = View.GONE
        findViewById<View>(R.id.no_internet)!!.visibility = View.GONE
        findViewById<View>(R.id.blocked_error)!!.visibility = View.VISIBLE
        findViewById<View>(R.id.blocked_error)!!.findViewById<TextView>(R.id.full_info)!!.text =
            resources.getString(R.string.blocked_5min_full_msg)
    }

    /**
     * Each artist's melodiesAmount is looked up by id, so every artist id must be a key in
     * counters or the !! throws. With ids [5, 9] and counters {5: 3, 9: 12}, the amounts become 3
     * and 12 and one refresh follows on id 9. An empty list skips the loop and notifies nothing.
     */
    override fun updateArtistCounters(counters: Map<Long, Int>) {
        for (artist in artists) {
            artist.melodiesAmount = counters[artist.id]!!
            // Refresh the list once, after the last artist has been updated
            if (artist.id == artists.last().id) {
                artistAdapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun showGoToSaved() {
        // Reveals the saved-tracks button and offline hint that showNoInternet hid, and wires the
        // button to the saved tracks route.
        findViewById<View>(R.id.no_internet)!!
            .findViewById<TextView>(R.id.go_to_saved_tracks)!!
            .visibility = View.VISIBLE
        findViewById<TextView>(R.id.offline_info)!!.visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet)!!
            .findViewById<TextView>(R.id.go_to_saved_tracks)!!
            .setOnClickListener { presenter.openSavedTracks() }
    }

    override fun showMemoryError() {
        showSnackbar(resources.getString(R.string.memory_error))
    }

    override fun showSnackbar(text: String) {
        val snackBar = CustomSnackbar.make(findViewById(R.id.content), text, Snackbar.LENGTH_LONG)
        snackBar.show()
    }

    /**
     * Skipped-track messages use the same plain snackbar as showSnackbar.
     */
    override fun showSnackbarSkipped(text: String) {
        showSnackbar(text)
    }

    /**
     * Maps each screen key used by the router to the activity it opens, each key through the
     * builder call chosen for it. The keys are plain strings compared as written, so "melodyText"
     * and "rating" must match their case exactly.
     */
    override fun navigator(): Navigator =
        BackNavigator(this)
            .addForwardSlide("PLAYER", PlayerActivity::class.java)
            .addForwardWithBundleAndResult("ARTIST", ArtistActivity::class.java)
            .addForwardWithResult("AUTH", AuthActivity::class.java)
            .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
            .addForwardWithBundleAndResult("BUY_MELODY", BuyMelodyActivity::class.java)
            .addForward("INFO", InfoActivity::class.java)
            .addForwardWithBundle("COMPILATION_TRACKS", CompilationTracksActivity::class.java)
            .addForwardWithBundleAndResultSingleTask("ACCESS", AccessActivity::class.java)
            .addForwardWithBundle("melodyText", MelodyTextActivity::class.java)
            .addForwardWithBundleAndResult("CHOOSE_SUBSCRIPTION", ChooseSubscriptionActivity::class.java)
            .addForward("downloadedTracks", SavedTracksActivity::class.java)
            .addForwardWithoutAddingToBackStack("rating", RatingActivity::class.java)

    override fun updatePlayerProgress(progress: Int) {
        // Progress goes only to the mini player, not to the list rows.
        findViewById<PlayerView>(R.id.player_view).updateProgress(progress)
    }

    /**
     * This overload updates the mini player's title and subtitle, not the activity title.
     */
    override fun setTitle(title: String, subtitle: String) {
        findViewById<PlayerView>(R.id.player_view).setTitle(title, subtitle)
    }

    override fun setPLaying(isPLaying: Boolean) {
        // Stored so a list rebuilt later by initMelodyList starts with the right playing state.
        isPlaying = isPLaying
        findViewById<PlayerView>(R.id.player_view).setPlaying(isPLaying)
        adapter?.setPlaying(isPLaying)
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        if (isEnabled) {
            findViewById<PlayerView>(R.id.player_view).showView(true)
            // While the mini player is shown, content gets 60 dp of bottom padding via dpToPxls,
            // and the padding is removed when the player hides.
            findViewById<View>(R.id.content).setPadding(0, 0, 0, AppUtils.dpToPxls(this, 60).toInt())
        } else {
            findViewById<PlayerView>(R.id.player_view).hideView(true)
            findViewById<View>(R.id.content).setPadding(0, 0, 0, 0)
        }
    }

    private fun initPlayer() {
        // The presenter is set up for playback before the mini player gets its listener; the mini
        // player's toggle and menu use the no-argument presenter calls.
        presenter.initPLayer()
        findViewById<PlayerView>(R.id.player_view).setActionListener(object : PlayerView.OnMiniPLayerActionListener {
            override fun onToggleClicked() = presenter.toggle()

            override fun onPlayerClicked() = presenter.openPlayer()

            override fun onMenuClicked() = presenter.showMelodyMenu()

        })
    }

    override fun setPLayingTrackPosition(position: Int) {
        // The adapter is updated first, then the stored value that a later adapter is seeded with.
        adapter?.setPlayingPosition(position)
        playingPosition = position
    }

    override fun setShuffle(isEnabled: Boolean) {
        // The shuffle button's icon switches between the active and inactive drawable.
        findViewById<FloatingActionButton>(R.id.fab).setImageResource(if (isEnabled) R.drawable.btn_player_random_active else R.drawable.btn_player_random)
    }

    override fun updateDownloaded(allDownloadedMelodies: List<Melody>) {
        // Every melody's isSaved is first cleared, then set if any downloaded Melody has a
        // melodyMarketplaceId equal to its id, so an empty list clears all. With ids [1, 2, 3] and
        // downloaded ids [2], only melody 2 ends up saved.
        melodies.forEach { melodyModel ->
            melodyModel.isSaved = false
            allDownloadedMelodies.forEach {
                if (melodyModel.id == it.melodyMarketplaceId)
                    melodyModel.isSaved = true
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun checkDownloadingMelody(melodyId: Long) {
        // Only melodies whose id equals melodyId are flagged and all others are cleared; with ids
        // [1, 2, 3] and melodyId 3, only melody 3 shows as downloading, and an id matching none
        // clears every flag.
        melodies.forEach {
            it.isDownloading = false
            if (it.id == melodyId)
                it.isDownloading = true
        }
        adapter?.notifyDataSetChanged()
    }

    override fun hideFavoriteView() {
        findViewById<CardView>(R.id.favorite_icon_layout_small)!!.visibility = View.GONE
    }

    override fun showFavoriteView() {
        findViewById<CardView>(R.id.favorite_icon_layout_small)!!.visibility = View.VISIBLE
    }


}
