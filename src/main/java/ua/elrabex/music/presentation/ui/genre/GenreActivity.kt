/*
 * Runs the genre screen: a collapsing header with the genre title, artist names and up to four
 * preview images, then optional rows of albums, popular tracks and artists, with separate loading,
 * offline and blocked panels. GenrePresenter is built from the launching intent's extras and
 * drives the screen. The activity forwards clicks, menu choices, lifecycle changes and activity
 * results to it, and draws whatever the presenter pushes back through the GenreView callbacks.
 * Each call to showTracksPart replaces melodiesList and the track adapter, and later playback and
 * download callbacks change those MelodyModel objects in place before redrawing. A mini player at
 * the bottom shows the playback state and sends its own actions to the presenter.
 */
package ua.elrabex.music.presentation.ui.genre

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.terrakok.cicerone.Navigator

import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.home.genres.GenreMetaDataModel
import ua.elrabex.music.presentation.mvp.genre.GenrePresenter
import ua.elrabex.music.presentation.mvp.genre.GenreView
import ua.elrabex.music.presentation.mvp.global.mapping.models.ArtistModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.GenreDataUIModel
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.ui.access.AccessActivity
import ua.elrabex.music.presentation.ui.album.AlbumActivity
import ua.elrabex.music.presentation.ui.artist.ArtistActivity
import ua.elrabex.music.presentation.ui.auth.AuthActivity
import ua.elrabex.music.presentation.ui.buymelody.BuyMelodyActivity
import ua.elrabex.music.presentation.ui.chooseplaylist.ChoosePlaylistActivity
import ua.elrabex.music.presentation.ui.global.BaseCollapsedActivity
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.adapters.AlbumAdapterForGenre
import ua.elrabex.music.presentation.ui.global.adapters.ArtistAdapter
import ua.elrabex.music.presentation.ui.global.adapters.MelodyExtendedAdapter
import ua.elrabex.music.presentation.ui.global.commons.AppBarStateChangeListener
import ua.elrabex.music.presentation.ui.global.custom_snackbar.CustomSnackbar
import ua.elrabex.music.presentation.ui.global.extension.setDelayedClick
import ua.elrabex.music.presentation.ui.global.views.PlayerView
import ua.elrabex.music.presentation.ui.info.InfoActivity
import ua.elrabex.music.presentation.ui.melody.GenreTracksActivity
import ua.elrabex.music.presentation.ui.melody.HotHitsOrPlayListDayActivity
import ua.elrabex.music.presentation.ui.melody_text.MelodyTextActivity
import ua.elrabex.music.presentation.ui.menu.MelodyMenu
import ua.elrabex.music.presentation.ui.player.PlayerActivity
import ua.elrabex.music.presentation.ui.rating.RatingActivity
import ua.elrabex.music.presentation.ui.saved_tracks.SavedTracksActivity
import ua.elrabex.music.presentation.ui.search.SearchActivity
import ua.elrabex.music.presentation.ui.subscription.ChooseSubscriptionActivity
import ua.elrabex.music.presentation.utils.AppUtils
import ua.elrabex.music.R

class GenreActivity : BaseCollapsedActivity(), GenreView {

    /**
     * Filled by GenreActivity$$PresentersBinder, which gets the instance from
     * provideGenrePresenter and casts it into this field.
     */
    @InjectPresenter
    lateinit var presenter: GenrePresenter

    /**
     * Called through the binder's providePresenter whenever Moxy needs a new presenter instance
     * for this screen.
     */
    @ProvidePresenter
    fun provideGenrePresenter(): GenrePresenter {
        // Intent.getExtras may return null, and that nullable bundle is handed to the presenter
        // unchanged.
        return GenrePresenter(intent.extras)
    }

    /**
     * Stays null until showTracksPart builds it, so the playback and download callbacks use safe
     * calls and do nothing before the first track list arrives.
     */
    private var adapter: MelodyExtendedAdapter? = null
    /**
     * Built only by showArtistsPart when the artist list is not empty; removeArtistFavoriteIcon
     * does nothing while it is null.
     */
    private var artistAdapter: ArtistAdapter? = null
    /**
     * Built only by showAlbumsPart when the album list is not empty; removeAlbumFavoriteIcon does
     * nothing while it is null.
     */
    private var albumAdapter: AlbumAdapterForGenre? = null
    /**
     * Given to MelodyExtendedAdapter. updateDownloaded and checkDownloadingMelody change the
     * isSaved and isDownloading flags on the models it holds, then ask the adapter to redraw.
     */
    private var melodiesList: MutableList<MelodyModel> = mutableListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_genre)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The navigation icon goes through presenter.back, so the presenter's router decides what
        // leaving the screen means.
        toolbar.setNavigationOnClickListener { presenter.back() }

        val appBarLayout: AppBarLayout = findViewById(R.id.app_bar)
        // Fades the title block according to how far the app bar has collapsed, using the vertical
        // offset that the listener reports on each state change.
        appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State, verticalOffset: Float) {
                findViewById<LinearLayout>(R.id.title_layout).alpha =
                        AppUtils.hideBeforeCollapseHalf(verticalOffset)
            }
        })

        // Retry on the offline panel reloads the whole screen through the presenter.
        findViewById<TextView>(R.id.retry).setDelayedClick {
            presenter.loadContent()
        }
        // Albums and artists scroll sideways and tracks scroll down. Only the layout managers are
        // set here; the adapters are attached later, when the presenter delivers data.
        findViewById<RecyclerView>(R.id.albums).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.melodies).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.genre_artists).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        // The floating button only asks the presenter to shuffle; the icon changes later, when the
        // presenter calls setShuffle.
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            presenter.shuffle()
        }

        // The retry button on the blocked panel goes through its own presenter path instead of
        // loadContent.
        findViewById<TextView>(R.id.retry_blocked).setDelayedClick {
            presenter.tryUpdateBlocked()
        }
        // Runs after setContentView so that player_view can be found when the listener is
        // attached.
        initPlayer()
    }

    override fun onResume() {
        super.onResume()
        // Tells the presenter the screen is visible before it checks whether a dialog is due, so
        // the dialog can be shown right away.
        presenter.setIsResumed(true)
        presenter.checkNeedDialog()
    }

    override fun onPause() {
        super.onPause()
        // Marks the screen as hidden, so the presenter can tell whether it is safe to show UI.
        presenter.setIsResumed(false)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_genre, menu)
        return true
    }

    /**
     * Any selected item opens search, whatever its id. The result from super is still returned.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        presenter.openSearch()
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from screens opened for a result, such as auth, album or choose playlist, are
        // passed on unchanged.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The dialog's confirm action sends the user to the subscription choice screen through the
     * presenter.
     */
    override fun showNotAccessPremiumSongDialog() {
        DialogFactory.createPremiumDeniedDialog(this,
                getString(R.string.premium_track_dialog_title)) {
            presenter.openChooseSubscriptionScreen()
        }
                .show()
    }

    /**
     * Each call builds a fresh MelodyMenu tied to this activity's mvpDelegate. Only onPlayNext
     * passes the id back; the other actions call the presenter without arguments.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val menu = MelodyMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(id, melody)
        menu.setListener(object : MelodyMenu.TrackMenuListener {
            override fun onTitlePressed() {
                presenter.openArtist()
            }

            override fun onPlayNext() {
                presenter.addTrackToPlayNext(id)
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
     * Shows the content and hides both error panels; the progress view is left to hideLoading.
     * Passing true to setupAppbarScrolling here pairs with the false passed by every error state.
     */
    override fun showContent(uiModel: GenreDataUIModel) {
        findViewById<View>(R.id.content).visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
        findViewById<View>(R.id.blocked_error).visibility = View.GONE
        setupAppbarScrolling(findViewById(R.id.content), findViewById<AppBarLayout>(R.id.app_bar), true)
    }

    /**
     * Hides the content and both error panels, so only the progress view is visible while the
     * presenter loads.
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
     * Turns off app bar scrolling and shows only the offline panel. The saved-tracks link and
     * offline info start hidden, then checkSavedMelodies lets the presenter decide whether to
     * reveal them through showGoToSaved.
     */
    override fun showNoInternet() {
        setupAppbarScrolling(findViewById(R.id.content), findViewById<AppBarLayout>(R.id.app_bar), false)
        findViewById<View>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.progress).visibility = View.GONE
        findViewById<View>(R.id.blocked_error).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet).findViewById<TextView>(R.id.go_to_saved_tracks).visibility = View.GONE
        findViewById<TextView>(R.id.offline_info).visibility = View.GONE
        presenter.checkSavedMelodies()
    }

    /**
     * Shares the blocked panel with showBlockedForFiveMinutes; the two differ only in the
     * full_info message.
     */
    override fun showBlockedForOneDay() {
        setupAppbarScrolling(findViewById(R.id.content), findViewById<AppBarLayout>(R.id.app_bar), false)
        findViewById<View>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.progress).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
        findViewById<View>(R.id.blocked_error).visibility = View.VISIBLE
        findViewById<View>(R.id.blocked_error).findViewById<TextView>(R.id.full_info)
                .text = resources.getString(R.string.blocked_1day_full_msg)
    }

    /**
     * Same layout switch as showBlockedForOneDay, but with the five-minute message.
     */
    override fun showBlockedForFiveMinutes() {
        setupAppbarScrolling(findViewById(R.id.content), findViewById<AppBarLayout>(R.id.app_bar), false)
        findViewById<View>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.progress).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
        findViewById<View>(R.id.blocked_error).visibility = View.VISIBLE
        findViewById<View>(R.id.blocked_error).findViewById<TextView>(R.id.full_info)
                .text = resources.getString(R.string.blocked_5min_full_msg)
    }

    override fun showTitle(genreTitleInfo: GenreMetaDataModel) {
        val title = findViewById<TextView>(R.id.title)
        val subtitle = findViewById<TextView>(R.id.subtitle)
        val image1 = findViewById<ImageView>(R.id.preview_image1)
        val image2 = findViewById<ImageView>(R.id.preview_image2)
        val image3 = findViewById<ImageView>(R.id.preview_image3)
        val image4 = findViewById<ImageView>(R.id.preview_image4)

        title.text = genreTitleInfo.tag.title
        // Drops the first and last character of the names' string form. For a list that prints as
        // [A, B], the subtitle becomes A, B.
        subtitle.text = genreTitleInfo.tag.artistsNames.toString().substring(1, genreTitleInfo.tag.artistsNames.toString().length - 1)

        // Each slot is checked with indices.contains before indexing. With two pictures, for
        // example, images 1 and 2 load them and images 3 and 4 get an empty string instead of
        // throwing out of bounds.
        val allImages = genreTitleInfo.tag.previewPictures
        Glide
                .with(this)
                .load(if (allImages.indices.contains(0)) allImages[0] else "")
                .into(image1)
        Glide
                .with(this)
                .load(if (allImages.indices.contains(1)) allImages[1] else "")
                .into(image2)
        Glide
                .with(this)
                .load(if (allImages.indices.contains(2)) allImages[2] else "")
                .into(image3)
        Glide
                .with(this)
                .load(if (allImages.indices.contains(3)) allImages[3] else "")
                .into(image4)
    }

    /**
     * The section container is always made visible. With an empty list, only the title and the row
     * are hidden, and no adapter is created.
     */
    override fun showAlbumsPart(albumsList: List<Album>) {
        findViewById<View>(R.id.content).findViewById<LinearLayout>(R.id.albums_part).visibility = View.VISIBLE
        if (albumsList.isNotEmpty()) {
            // Both callbacks report the clicked index, so the presenter must map it back to its
            // own copy of the album list.
            albumAdapter = AlbumAdapterForGenre(albumsList,
                    { index ->
                        presenter.openAlbum(index)
                    },
                    { index ->
                        presenter.deleteAlbumFromFavorite(index)
                    },
                    AlbumAdapterForGenre.WhatToShowInSubtitle.ARTIST_NAME)
            findViewById<RecyclerView>(R.id.albums).adapter = albumAdapter
        } else {
            findViewById<View>(R.id.content).findViewById<TextView>(R.id.albums_title).visibility = View.GONE
            findViewById<View>(R.id.content).findViewById<RecyclerView>(R.id.albums).visibility = View.GONE
        }
    }

    /**
     * Every call replaces the list and the adapter. Copying the stored playing flag and position
     * into the new adapter keeps the highlighted row correct after a reload.
     */
    override fun showTracksPart(listOfMelodies: List<MelodyModel>) {
        findViewById<View>(R.id.content).findViewById<LinearLayout>(R.id.popular_tracks_part).visibility = View.VISIBLE
        melodiesList = listOfMelodies.toMutableList()
        adapter = MelodyExtendedAdapter(melodiesList, { index ->
            presenter.toggle(index)
        }, { index ->
            presenter.showMelodyMenu(index)
        })
        adapter!!.setPlaying(isPlaying)
        adapter!!.setPlayingPosition(playingPosition)
        findViewById<RecyclerView>(R.id.melodies).adapter = adapter
        findViewById<RecyclerView>(R.id.melodies).adapter!!.notifyDataSetChanged()
        // The listener is set again on every call; the view holds only one listener, so this does
        // not stack.
        findViewById<TextView>(R.id.all_tracks).setDelayedClick {
            presenter.openGenreTracks()
        }
    }

    /**
     * Follows the same pattern as showAlbumsPart: the section is shown, and either an adapter is
     * attached or the title and row are hidden.
     */
    override fun showArtistsPart(artists: List<ArtistModel>) {
        findViewById<View>(R.id.content).findViewById<LinearLayout>(R.id.artists_part).visibility = View.VISIBLE
        if (artists.isNotEmpty()) {
            artistAdapter = ArtistAdapter(artists,
                    { index -> presenter.openArtist(index) },
                    { index -> presenter.deleteArtistFromFavorite(index) })
            findViewById<RecyclerView>(R.id.genre_artists).adapter = artistAdapter
        } else {
            findViewById<View>(R.id.content).findViewById<TextView>(R.id.genre_artists_title).visibility = View.GONE
            findViewById<View>(R.id.content).findViewById<RecyclerView>(R.id.genre_artists).visibility = View.GONE
        }
    }

    /**
     * Reverses what showNoInternet hid and wires the link to the saved tracks screen.
     */
    override fun showGoToSaved() {
        findViewById<View>(R.id.no_internet).findViewById<TextView>(R.id.go_to_saved_tracks).visibility = View.VISIBLE
        findViewById<TextView>(R.id.offline_info).visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet).findViewById<TextView>(R.id.go_to_saved_tracks).setOnClickListener {
            presenter.openSavedTracks()
        }
    }

    override fun showMemoryError() {
        showSnackbar(resources.getString(R.string.memory_error))
    }

    override fun removeAlbumFavoriteIcon(position: Int) {
        // The position refers to the album list given to the current adapter.
        albumAdapter?.removeFavoriteIcon(position)
    }

    override fun removeArtistFavoriteIcon(position: Int) {
        artistAdapter?.removeFavoriteIcon(position)

    }

    override fun showSnackbar(text: String) {
        CustomSnackbar.make(findViewById(R.id.content), text, 0).show()
    }

    override fun showSnackbarWithButton(text: String) {
        val snackbar = CustomSnackbar.make(findViewById(R.id.content), text, 0)
        // The action button opens the info screen through the presenter.
        snackbar.setAction(R.string.ab_services_title) { presenter.openInfoActivity() }
        snackbar.show()
    }

    override fun showAlert(text: String) {
        DialogFactory.simpleDialog(this, text).show()
    }

    /**
     * A new BackNavigator is built on each call. Each key string must match the one the presenter
     * routes by. The builder method chosen for each entry sets how that screen is launched: with a
     * bundle, for a result, single task, or kept off the back stack.
     */
    override fun navigator(): Navigator {
        return BackNavigator(this as BaseMvpActivity)
                .addForwardSlide("PLAYER", PlayerActivity::class.java)
                .addForwardWithResult("AUTH", AuthActivity::class.java)
                .addForwardWithBundleAndResult("ALBUM", AlbumActivity::class.java)
                .addForward("MELODY_LIST", HotHitsOrPlayListDayActivity::class.java)
                .addForwardWithBundleAndResult("ARTIST", ArtistActivity::class.java)
                .addForwardWithBundle("GENRE_TRACKS", GenreTracksActivity::class.java)
                .addForward("SEARCH", SearchActivity::class.java)
                .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
                .addForwardWithBundleAndResult("BUY_MELODY", BuyMelodyActivity::class.java)
                .addForward("INFO", InfoActivity::class.java)
                .addForwardWithBundleAndResultSingleTask("ACCESS", AccessActivity::class.java)
                .addForwardWithBundle("melodyText", MelodyTextActivity::class.java)
                .addForwardWithBundleAndResult("CHOOSE_SUBSCRIPTION", ChooseSubscriptionActivity::class.java)
                .addForward("downloadedTracks", SavedTracksActivity::class.java)
                .addForwardWithoutAddingToBackStack("rating", RatingActivity::class.java)
    }

    //***** MINI-PLAYER *****//

    override fun updatePlayerProgress(progress: Int) {
        // The mini player shows the progress value exactly as the presenter passes it.
        findViewById<PlayerView>(R.id.player_view).updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        findViewById<PlayerView>(R.id.player_view).setTitle(title, subtitle)
    }

    override fun setPLaying(isPLaying: Boolean) {
        findViewById<PlayerView>(R.id.player_view).setPlaying(isPLaying)
        // Stored so that showTracksPart can apply it to a track adapter created later.
        isPlaying = isPLaying
        adapter?.setPlaying(isPlaying)
    }

    /**
     * While the mini player is shown, the content gets 60 dp of bottom padding so the player does
     * not cover its last rows. player_hack is shown and hidden together with the player.
     */
    override fun setMiniPLayer(isEnabled: Boolean) {
        if (isEnabled) {
            findViewById<View>(R.id.content).setPadding(0, 0, 0,
                    AppUtils.dpToPxls(this, 60).toInt())
            findViewById<PlayerView>(R.id.player_view).showView(true)
            findViewById<View>(R.id.player_hack).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.content).setPadding(0, 0, 0, 0)
            findViewById<PlayerView>(R.id.player_view).hideView(true)
            findViewById<View>(R.id.player_hack).visibility = View.GONE
        }
    }

    override fun setPLayingTrackPosition(position: Int) {
        // Stored so that the next adapter built by showTracksPart starts with the right playing
        // row.
        playingPosition = position
        adapter?.setPlayingPosition(position)
        playingPosition = position
    }

    /**
     * Only the button icon reflects the shuffle state; the state itself belongs to the presenter.
     */
    override fun setShuffle(isEnabled: Boolean) {
        findViewById<FloatingActionButton>(R.id.fab).setImageResource(
                if (isEnabled) R.drawable.btn_player_random_active
                else R.drawable.btn_player_random)
    }

    /**
     * Called from onCreate. It asks the presenter to set up playback, then routes the mini
     * player's menu, open and toggle actions to the presenter's argument-free variants.
     */
    fun initPlayer() {
        presenter.initPLayer()
        findViewById<PlayerView>(R.id.player_view).setActionListener(object : PlayerView.OnMiniPLayerActionListener {
            override fun onMenuClicked() {
                presenter.showMelodyMenu()
            }

            override fun onPlayerClicked() {
                presenter.openPlayer()
            }

            override fun onToggleClicked() {
                presenter.toggle()
            }

        })
    }

    /**
     * Each model's isSaved flag is reset first, then set if any downloaded melody's
     * melodyMarketplaceId equals the model's id. For example, models with ids 5 and 7 and
     * downloads with marketplace ids [7] end up false and true. An empty download list clears
     * every flag.
     */
    override fun updateDownloaded(allDownloadedMelodies: List<Melody>) {
        for (model in melodiesList) {
            model.isSaved = false
            for (melody in allDownloadedMelodies) {
                if (model.id == melody.melodyMarketplaceId) {
                    model.isSaved = true
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * At most one row ends up marked as downloading. An id that matches no model clears the flag
     * on all of them.
     */
    override fun checkDownloadingMelody(melodyId: Long) {
        for (model in melodiesList) {
            model.isDownloading = false
            if (model.id == melodyId) {
                model.isDownloading = true
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun showLoadingSecond() {
        show()
    }

    override fun hideLoadingSecond() {
        hide()
    }

    /**
     * Shown as an ordinary snackbar with no action.
     */
    override fun showSnackbarSkipped(text: String) {
        showSnackbar(text)
    }
}
