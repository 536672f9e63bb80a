/*
 * Runs the artist screen as the passive view of ArtistPresenter. Clicks from the toolbar, retry
 * links, shuffle button, favourite icon, lists and mini player are forwarded to presenter calls.
 * The presenter answers through the ArtistView methods, which switch between the loading, content,
 * no-internet and blocked layouts. One ArtistDataUIModel fills the title, album, track and genre
 * sections. isPlaying and playingPosition remember the player state so that a track adapter built
 * later starts in step, and the melodies list holds the same MelodyModel objects the track adapter
 * shows, so flags changed on them appear after notifyDataSetChanged.
 */
package ua.elrabex.music.presentation.ui.artist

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
import ua.elrabex.music.presentation.mvp.artist.ArtistPresenter
import ua.elrabex.music.presentation.mvp.artist.ArtistView
import ua.elrabex.music.presentation.mvp.global.mapping.models.ArtistModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.ArtistDataUIModel
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.ui.access.AccessActivity
import ua.elrabex.music.presentation.ui.album.AlbumActivity
import ua.elrabex.music.presentation.ui.auth.AuthActivity
import ua.elrabex.music.presentation.ui.buymelody.BuyMelodyActivity
import ua.elrabex.music.presentation.ui.chooseplaylist.ChoosePlaylistActivity
import ua.elrabex.music.presentation.ui.genre.GenreActivity
import ua.elrabex.music.presentation.ui.global.BaseCollapsedActivity
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.adapters.AlbumAdapter
import ua.elrabex.music.presentation.ui.global.adapters.GenreSimpleAdapter
import ua.elrabex.music.presentation.ui.global.adapters.MelodyNumberedAdapter
import ua.elrabex.music.presentation.ui.global.commons.AppBarStateChangeListener
import ua.elrabex.music.presentation.ui.global.custom_snackbar.CustomSnackbar
import ua.elrabex.music.presentation.ui.global.extension.setDelayedClick
import ua.elrabex.music.presentation.ui.global.views.PlayerView
import ua.elrabex.music.presentation.ui.info.InfoActivity
import ua.elrabex.music.presentation.ui.melody.ArtistTracksActivity
import ua.elrabex.music.presentation.ui.melody_text.MelodyTextActivity
import ua.elrabex.music.presentation.ui.menu.ArtistMenu
import ua.elrabex.music.presentation.ui.menu.MelodyMenu
import ua.elrabex.music.presentation.ui.player.PlayerActivity
import ua.elrabex.music.presentation.ui.rating.RatingActivity
import ua.elrabex.music.presentation.ui.saved_tracks.SavedTracksActivity
import ua.elrabex.music.presentation.ui.subscription.ChooseSubscriptionActivity
import ua.elrabex.music.presentation.utils.AppUtils

class ArtistActivity : BaseCollapsedActivity(), ArtistView {

    /**
     * Filled in by Moxy through the presenter binder; it is not ready until onCreate has run, so
     * all view lookups and calls to it happen from onCreate onward.
     */
    @InjectPresenter
    lateinit var presenter: ArtistPresenter
    /**
     * The presenter is built from the launching Intent's extras, so every argument for this screen
     * must travel in that bundle.
     */
    @ProvidePresenter
    fun provideArtistPresenter() = ArtistPresenter(intent.extras)

    /**
     * Replaced with a fresh copy on each showContent; updateDownloaded and checkDownloadingMelody
     * change flags on these objects in place.
     */
    private var melodies = mutableListOf<MelodyModel>()
    /**
     * Stays null until a content model with at least one album arrives, hence the safe call in
     * removeAlbumFavoriteIcon.
     */
    private var albumAdapter: AlbumAdapter? = null
    /**
     * Null until the first showContent; setPLaying and setPLayingTrackPosition use safe calls and
     * keep the values for when it is created.
     */
    private var adapter: MelodyNumberedAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_artist)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The toolbar's back arrow goes through the presenter rather than finishing the activity
        // directly.
        toolbar.setNavigationOnClickListener { presenter.back() }
        val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar)
        appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(
                appBarLayout: AppBarLayout,
                state: State,
                value: Float
            ) {
                // The title block's alpha is derived from the collapse value on every offset
                // change, so it fades as the app bar collapses.
                val alpha = AppUtils.hideBeforeCollapseHalf(value)
                val title = findViewById<LinearLayout>(R.id.title_layout)
                title.alpha = alpha
            }
        })
        // Retry on the no-internet layout reloads the whole screen's content.
        findViewById<TextView>(R.id.retry).setDelayedClick {
            presenter.loadContent() }
        // Albums and genres scroll horizontally and tracks vertically; layout managers are set
        // once here, while adapters are attached later in showContent.
        findViewById<RecyclerView>(R.id.albums).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.tracks).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.genres).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener { presenter.shuffle() }
        // The small favourite icon is visible only while the artist is a favourite (see
        // initTitle), so tapping it always means removing the artist from favourites.
        findViewById<CardView>(R.id.favorite_icon_layout_small).setOnClickListener { presenter.deleteArtistFromFavorite() }
        findViewById<TextView>(R.id.retry_blocked).setDelayedClick {
            presenter.tryUpdateBlocked()
        }
        // Runs after setContentView because it looks up player_view.
        initPlayer()
    }

    override fun onResume() {
        super.onResume()
        // The resumed flag is set before checkNeedDialog so that the check sees the screen as in
        // the foreground.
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
     * The item id is not checked, so any item in menu_more opens the artist menu.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        presenter.showArtistMenu()
        return super.onOptionsItemSelected(item)
    }

    override fun showNotAccessPremiumSongDialog(title: String, afterCancelListener: (() -> Unit)?) {
        // The dialog's positive action opens the subscription chooser; afterCancelListener is
        // passed through unchanged and may be null.
        DialogFactory.createPremiumDeniedDialog(this, title, afterCancelListener) {
            presenter.openChooseSubscriptionScreen()
        }.show()
    }

    override fun showSnackbarWithButton(text: String) {
        // Unlike showSnackbar, this snackbar carries an action that opens the info screen.
        val snackBar = CustomSnackbar.make(findViewById(R.id.content), text, Snackbar.LENGTH_LONG)
        snackBar.setAction(R.string.ab_services_title) { presenter.openInfoActivity() }
        snackBar.show()
    }

    override fun showAlert(text: String) {
        DialogFactory.simpleDialog(this, text).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from screens opened with a result route (album, auth, playlist chooser,
        // purchase, access, subscription) reach the presenter here.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The menu is tied to this activity's mvpDelegate before prepare receives the artist and
     * position; each menu action maps to exactly one presenter call.
     */
    override fun showArtistMenu(artist: ArtistModel, position: Long) {
        val menu = ArtistMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(artist, position)
        menu.setListener(object : ArtistMenu.ArtistMenuListener {
            override fun onPlayNext() {
                presenter.addArtistTracksToPlayNext()
            }

            override fun onAddToFavorite() {
                presenter.addArtistFavorites()
            }

            override fun onDeleteFromFavorite() {
                presenter.deleteArtistFromFavorite()
            }

            override fun onAddToPlayList() {
                presenter.addArtistTracksToPlaylist()
            }

            override fun onDownload() {
                presenter.downloadArtistMelodies()
            }

            override fun onCancelDownload() {
                presenter.cancelDownloadingArtistMelodies()
            }
        })
        menu.show()
    }

    /**
     * Same pattern as the artist menu. Of the track actions, only onShowMelodyText passes a melody
     * to the presenter; the rest take no argument.
     */
    override fun showMelodyMenu(position: Long, melody: MelodyModel) {
        val menu = MelodyMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(position, melody)
        menu.setListener(object : MelodyMenu.TrackMenuListener {
            override fun onTitlePressed() {

            }

            override fun onPlayNext() {
                presenter.addTrackToPlayNext()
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
     * Shows the content layout, hides both error layouts and turns app bar scrolling back on, then
     * rebuilds every section from the model.
     */
    override fun showContent(model: ArtistDataUIModel) {
        findViewById<View>(R.id.content).visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
        findViewById<View>(R.id.blocked_error).visibility = View.GONE
        setupAppbarScrolling(findViewById(R.id.content), findViewById(R.id.app_bar), true)
        initTitle(model)
        initAlbums(model)
        initMelodyList(model)
        initGenres(model)
    }

    private fun initTitle(model: ArtistDataUIModel) {
        // The title and image ids come from the common.player module's R class, while the subtitle
        // uses this app's R.
        val title = findViewById<TextView>(common.player.R.id.title)
        val subtitle = findViewById<TextView>(R.id.subtitle)
        val image = findViewById<ImageView>(common.player.R.id.image)
        title.text = model.artist.title
        // The count uses melodiesAmount, the artist's total, not the number of melodies loaded
        // into the list.
        subtitle.text = AppUtils.getQuantityString(this, R.plurals.tracks_count, model.artist.melodiesAmount)
        // The placeholder is applied before Glide starts loading, so the image is never blank
        // while the picture downloads.
        AppUtils.setupPlaceholder(image)
        Glide.with(this)
            .load(model.artist.pictureUrl)
            .into(image)
        if (model.artist.isFavorite) {
            showFavoriteView()
        } else {
            hideFavoriteView()
        }
    }

    private fun initAlbums(model: ArtistDataUIModel) {
        // With no albums the whole block is hidden and no adapter is made, so albumAdapter keeps
        // whatever it held before.
        if (model.albums.isEmpty()) {
            findViewById<LinearLayout>(R.id.albums_block).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.albums_block).visibility = View.VISIBLE
            // Both callbacks pass the album's list position to the presenter; the subtitle of each
            // album shows its track count.
            albumAdapter = AlbumAdapter(
                model.albums,
                { position -> presenter.openAlbum(position) },
                { position -> presenter.deleteAlbumFromFavorite(position) },
                AlbumAdapter.WhatToShowInSubtitle.NUMBER_OF_TRACKS
            )
            findViewById<RecyclerView>(R.id.albums).adapter = albumAdapter
        }
    }

    override fun removeAlbumFavoriteIcon(position: Int) {
        albumAdapter?.removeFavoriteIcon(position)
    }

    private fun initMelodyList(model: ArtistDataUIModel) {
        // A mutable copy is taken so that download flags can later be changed on the list the
        // adapter shows.
        melodies = model.melodies.toMutableList()
        // The adapter receives the user's subscription, user state and trial status once, at build
        // time; they are not refreshed until the next showContent.
        adapter = MelodyNumberedAdapter(
            melodies,
            { position -> presenter.toggle(position) },
            { position -> presenter.showMelodyMenu(position) },
            presenter.getUserSubscription(),
            presenter.getUserState(),
            presenter.getUserTrialSubscriptionStatus()
        )

        // The stored playing state and position are applied before attaching, so a rebuilt list
        // keeps highlighting the current track.
        adapter!!.setPlaying(isPlaying)
        adapter!!.setPlayingPosition(playingPosition)
        val recyclerView = findViewById<RecyclerView>(R.id.tracks)
        recyclerView.adapter = adapter
        recyclerView.adapter!!.notifyDataSetChanged()
        // The "all tracks" link appears only when the artist has more tracks than were loaded:
        // melodiesAmount 25 with 10 loaded shows it, while 10 with 10 hides it.
        if (model.artist.melodiesAmount <= model.melodies.size) {
            findViewById<TextView>(R.id.all_tracks).visibility = View.GONE
        } else {
            val allTracksView = findViewById<TextView>(R.id.all_tracks)
            allTracksView.visibility = View.VISIBLE
            allTracksView.setDelayedClick { presenter.openArtistTracks() }
        }
    }

    private fun initGenres(model: ArtistDataUIModel) {
        val recyclerView = findViewById<RecyclerView>(R.id.genres)
        // Without genres, both the list and its heading are hidden.
        if (model.genres.isNotEmpty()) {
            recyclerView.adapter = GenreSimpleAdapter(
                model.genres
            ) { position -> presenter.openGenre(position) }
            recyclerView.adapter!!.notifyDataSetChanged()
        } else {
            recyclerView.visibility = View.GONE
            findViewById<TextView>(R.id.genres_title).visibility = View.GONE
        }
    }

    /**
     * The progress view is shown and every other state view is hidden.
     */
    override fun showLoading() {
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
        findViewById<View>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
        findViewById<View>(R.id.blocked_error).visibility = View.GONE
    }

    override fun hideLoading() {
        findViewById<View>(R.id.progress).visibility = View.GONE
    }

    /**
     * App bar scrolling is turned off and the saved-tracks link and offline hint start hidden.
     * checkSavedMelodies then lets the presenter call showGoToSaved to reveal them.
     */
    override fun showNoInternet() {
        val content = findViewById<View>(R.id.content)
        setupAppbarScrolling(content, findViewById(R.id.app_bar), false)
        content.visibility = View.GONE
        findViewById<View>(R.id.progress).visibility = View.GONE
        findViewById<View>(R.id.blocked_error).visibility = View.GONE
        val noInternet = findViewById<View>(R.id.no_internet)
        noInternet.visibility = View.VISIBLE
        val toSaved = noInternet.findViewById<TextView>(R.id.go_to_saved_tracks)
        toSaved.visibility = View.GONE
        findViewById<TextView>(R.id.offline_info).visibility = View.GONE
        presenter.checkSavedMelodies()
    }

    /**
     * The two blocked states differ only in the message placed in full_info.
     */
    override fun showBlockedForOneDay() {
        val content = findViewById<View>(R.id.content)
        setupAppbarScrolling(content, findViewById(R.id.app_bar), false)
        content.visibility = View.GONE
        findViewById<View>(R.id.progress).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
        val blocked = findViewById<View>(R.id.blocked_error)
        blocked.visibility = View.VISIBLE
        blocked.findViewById<TextView>(R.id.full_info).text = resources.getString(R.string.blocked_1day_full_msg)
    }

    override fun showBlockedForFiveMinutes() {
        val content = findViewById<View>(R.id.content)
        setupAppbarScrolling(content, findViewById(R.id.app_bar), false)
        content.visibility = View.GONE
        findViewById<View>(R.id.progress).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
        val blocked = findViewById<View>(R.id.blocked_error)
        blocked.visibility = View.VISIBLE
        blocked.findViewById<TextView>(R.id.full_info).text = resources.getString(R.string.blocked_5min_full_msg)
    }

    /**
     * Called after showNoInternet; it reveals the saved-tracks link and hint that were hidden
     * there and routes the link's click to the presenter.
     */
    override fun showGoToSaved() {
        val noInternet = findViewById<View>(R.id.no_internet)
        val toSaved = noInternet.findViewById<TextView>(R.id.go_to_saved_tracks)
        toSaved.visibility = View.VISIBLE
        findViewById<TextView>(R.id.offline_info).visibility = View.VISIBLE
        toSaved.setOnClickListener { presenter.openSavedTracks() }
    }

    override fun showMemoryError() {
        val text = resources.getString(R.string.memory_error)
        showSnackbar(text)
    }

    override fun showLoadingSecond() {
        show()
    }

    override fun hideLoadingSecond() {
        hide()
    }

    override fun showSnackbar(text: String) {
        Snackbar.make(findViewById(R.id.content), text, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Skipped-track messages are shown the same way as any other snackbar.
     */
    override fun showSnackbarSkipped(text: String) {
        showSnackbar(text)
    }

    /**
     * Maps each route key used by the presenter to a target activity; the builder method chosen
     * decides whether a bundle is passed, a result is awaited, a single-task or slide start is
     * used, or the back stack is skipped. The ARTIST key maps back to this class.
     */
    override fun navigator(): Navigator {
        return BackNavigator(this)
            .addForwardSlide("PLAYER", PlayerActivity::class.java)
            .addForwardWithBundleAndResult("ALBUM", AlbumActivity::class.java)
            .addForwardWithResult("AUTH", AuthActivity::class.java)
            .addForwardWithBundle("GENRE", GenreActivity::class.java)
            .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
            .addForwardWithBundle("ARTIST_TRACKS", ArtistTracksActivity::class.java)
            .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
            .addForwardWithBundleAndResult("BUY_MELODY", BuyMelodyActivity::class.java)
            .addForward("INFO", InfoActivity::class.java)
            .addForwardWithBundleAndResultSingleTask("ACCESS", AccessActivity::class.java)
            .addForwardWithBundle("melodyText", MelodyTextActivity::class.java)
            .addForwardWithBundleAndResult("CHOOSE_SUBSCRIPTION", ChooseSubscriptionActivity::class.java)
            .addForward("downloadedTracks", SavedTracksActivity::class.java)
            .addForwardWithoutAddingToBackStack("rating", RatingActivity::class.java)
    }

    override fun updatePlayerProgress(progress: Int) {
        findViewById<PlayerView>(R.id.player_view).updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        findViewById<PlayerView>(R.id.player_view).setTitle(title, subtitle)
    }

    /**
     * Updates the mini player and the track list, and stores the value so that an adapter built
     * later in initMelodyList starts in the same state.
     */
    override fun setPLaying(value: Boolean) {
        findViewById<PlayerView>(R.id.player_view).setPlaying(value)
        val adapter = adapter
        adapter?.setPlaying(value)
        isPlaying = value
    }

    /**
     * player_hack is shown and hidden together with the mini player.
     */
    override fun setMiniPLayer(isEnabled: Boolean) {
        if (isEnabled) {
            findViewById<PlayerView>(R.id.player_view).showView(true)
            findViewById<View>(R.id.player_hack).visibility = View.VISIBLE
        } else {
            findViewById<PlayerView>(R.id.player_view).hideView(true)
            findViewById<View>(R.id.player_hack).visibility = View.GONE
        }
    }

    private fun initPlayer() {
        // The presenter sets up the player before the mini player's actions are routed to it.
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

    /**
     * Stored as well as applied, for the same reason as isPlaying in setPLaying.
     */
    override fun setPLayingTrackPosition(position: Int) {
        adapter?.setPlayingPosition(position)
        playingPosition = position
    }

    /**
     * Only the icon changes here; the shuffle state itself comes from the presenter.
     */
    override fun setShuffle(value: Boolean) {
        findViewById<FloatingActionButton>(R.id.fab).setImageResource(if (value)
            R.drawable.btn_player_random_active
        else
            R.drawable.btn_player_random)
    }

    /**
     * Sets the result for the caller without finishing the activity.
     */
    override fun setResultOk() {
        setResult(Activity.RESULT_OK)
    }

    /**
     * Each flag is reset and then set only if some downloaded melody's melodyMarketplaceId equals
     * the model id. For example, with ids 1, 2 and 3 and downloads for marketplace id 2, only 2
     * ends up saved. An empty list clears every flag.
     */
    override fun updateDownloaded(allDownloadedMelodies: List<Melody>) {
        melodies.forEach { model ->
            model.isSaved = false
            allDownloadedMelodies.forEach { melody ->
                if (model.id == melody.melodyMarketplaceId) model.isSaved = true
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Marks only models whose id matches as downloading and clears the flag on all others, so at
     * most one id is shown downloading at a time.
     */
    override fun checkDownloadingMelody(id: Long) {
        melodies.forEach { model ->
            model.isDownloading = false
            if (model.id == id) model.isDownloading = true
        }
        adapter?.notifyDataSetChanged()
    }

    override fun hideFavoriteView() {
        findViewById<View>(R.id.favorite_icon_layout_small).visibility = View.GONE
    }

    override fun showFavoriteView() {
        findViewById<View>(R.id.favorite_icon_layout_small).visibility = View.VISIBLE
    }
}
