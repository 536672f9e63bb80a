/*
 * Displays one album as a collapsing header, a numbered track list, rows of other albums and
 * genres, and a mini player. A Moxy presenter built from the launching intent's extras drives the
 * screen through the AlbumView callbacks, and each click or menu choice is forwarded back to it.
 * The views content, progress, no_internet and blocked_error are switched so that one state is
 * shown at a time. Playback state pushed by the presenter is kept in isPlaying and
 * playingPosition. Each showContent call rebuilds the track adapter from that saved state, so
 * updates that arrive before the content loads are not lost.
 */
package ua.elrabex.music.presentation.ui.album

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.activity_album.*
import kotlinx.android.synthetic.main.activity_album.view.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.terrakok.cicerone.Navigator

import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.album.AlbumPresenter
import ua.elrabex.music.presentation.mvp.album.AlbumView
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.mapping.models.AlbumModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.AlbumDataUIModel
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.ui.access.AccessActivity
import ua.elrabex.music.presentation.ui.artist.ArtistActivity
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
import ua.elrabex.music.presentation.ui.melody_text.MelodyTextActivity
import ua.elrabex.music.presentation.ui.menu.AlbumMenu
import ua.elrabex.music.presentation.ui.menu.MelodyMenu
import ua.elrabex.music.presentation.ui.player.PlayerActivity
import ua.elrabex.music.presentation.ui.rating.RatingActivity
import ua.elrabex.music.presentation.ui.saved_tracks.SavedTracksActivity
import ua.elrabex.music.presentation.ui.subscription.ChooseSubscriptionActivity
import ua.elrabex.music.presentation.utils.AppUtils

class AlbumActivity : BaseCollapsedActivity(), AlbumView {

    /**
     * Filled in by the presenter binder, which gets the instance from provideAlbumPresenter, so
     * the album shown depends only on the extras of the Intent that started this activity.
     */
    @InjectPresenter
    lateinit var presenter: AlbumPresenter
    /**
     * intent.extras is passed as is, so a start without extras hands null to AlbumPresenter.
     */
    @ProvidePresenter
    fun provideAlbumPresenter() : AlbumPresenter{
        return AlbumPresenter(
                intent.extras)
    }

    /**
     * Items are flagged in place by updateDownloaded and checkDownloadingMelody, followed by a
     * notify on the adapter. It is replaced on each showContent.
     */
    private var melodies = mutableListOf<MelodyModel>()
    /**
     * Stays null until the first showContent, so the playback and download callbacks only update
     * the list after content has loaded.
     */
    var adapter: MelodyNumberedAdapter? = null
    /**
     * Created only when the model has other albums; otherwise hideFavoriteViewAnotherAlbum does
     * nothing.
     */
    private var albumAdapter: AlbumAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album)
        setSupportActionBar(toolbar)
        // Back goes through the presenter so its router decides where to return, instead of
        // finishing here.
        toolbar.setNavigationOnClickListener { presenter.back() }
        // The header title fades as the app bar collapses; how the collapse value becomes an alpha
        // is decided by AppUtils.hideBeforeCollapseHalf.
        app_bar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State, value: Float) {
                val vPr = AppUtils.hideBeforeCollapseHalf(value)
                title_layout.alpha = vPr
            }
        })

        // Layout managers are set once here, while the adapters are replaced on every showContent;
        // tracks scroll vertically, the other two rows horizontally.
        tracks.layoutManager = LinearLayoutManager(this)
        new_albums.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        genres.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // Shuffle is toggled by the presenter, which reports the result back through setShuffle to
        // swap the icon.
        fab.setDelayedClick { presenter.shuffle() }

        // Retry button of the no-internet panel reloads the whole screen.
        retry.setDelayedClick { presenter.loadContent() }

        // Retry button of the blocked panel, shown by both blocked states.
        retry_blocked.setDelayedClick { presenter.tryUpdateBlocked() }

        // The small icon is visible only while the album is a favorite (initTitle,
        // showFavoriteView), so tapping it can only remove it.
        favorite_icon_layout_small.setOnClickListener { presenter.deleteAlbumFromFavorite() }

        // Must run after setContentView because it uses player_view.
        initPlayer()
    }

    override fun onResume() {
        super.onResume()
        // The presenter is told whether the screen is in the foreground; it is set true here and
        // cleared in onPause.
        presenter.setIsResumed(true)
        // Checked again on every resume, not only on first creation.
        presenter.checkNeedDialog()
    }

    override fun onPause() {
        super.onPause()
        presenter.setIsResumed(false)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_more, menu)
        return true
    }

    /**
     * Whichever item is selected, the album menu is opened through the presenter, and the super
     * result is then returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        presenter.showAlbumMenu()
        return super.onOptionsItemSelected(item)
    }

    override fun showNotAccessPremiumSongDialog() {
        // The cast reaches openChooseSubscriptionScreen through the AbsPresenter type, so the
        // confirm button leads to the subscription screen.
        DialogFactory.createPremiumDeniedDialog(this, getString(R.string.premium_track_dialog_title)) { (presenter as AbsPresenter<*>).openChooseSubscriptionScreen() }.show()
    }

    /**
     * A new menu is built on each call, and every listener callback forwards to the presenter; id
     * is passed back only for play-next.
     */
    override fun showAlbumMenu(id: Long, album: AlbumModel) {
        val menu = AlbumMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(id, album)
        menu.setListener(object : AlbumMenu.AlbumMenuListener {
            override fun onDownload() {
                presenter.downloadAlbum()
            }

            override fun onCancelDownload() {
                presenter.cancelDownloadingAlbum()
            }

            override fun onPlayNext() {
                presenter.addAlbumPlayNext(id)
            }

            override fun onAddToFavorite() {
                presenter.addAlbumToFavorite()
            }

            override fun onDeleteFromFavorite() {
                presenter.deleteAlbumFromFavorite()
            }

            override fun onAddToPlayList() {
                presenter.addAlbumTracksToPlaylist()
            }

        })
        menu.show()
    }

    /**
     * Opened both from a row's more button and from the mini player; the title tap leads to the
     * artist screen.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val menu = MelodyMenu(this)
        menu.init(this.mvpDelegate)
        menu.prepare(id, melody)
        menu.setListener(object : MelodyMenu.TrackMenuListener {
            override fun onTitlePressed() {
                presenter.openArtist()
            }

            override fun onPlayNext() {
                presenter.addTrackPlayNext(id)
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded after super, so the presenter sees results from screens opened through the
        // ForResult routes in navigator.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The progress view is not hidden here; hideLoading does that. Each call rebuilds the header,
     * the track list, the album row and the genre row from the model.
     */
    override fun showContent(model: AlbumDataUIModel) {
        content.visibility = View.VISIBLE
        no_internet.visibility = View.GONE
        blocked_error.visibility = View.GONE
        setupAppbarScrolling(content, app_bar, true)

        initTitle(model)
        initMelodyList(model)
        initAlbums(model)
        initGenres(model)
    }

    private fun initTitle(model: AlbumDataUIModel) {
        title_layout.title.text = model.album.title
        subtitle.text = model.album.artist
        tag.text = model.album.genre
        // The placeholder is set before Glide starts loading, so the image is not empty while the
        // picture loads.
        AppUtils.setupPlaceholder(image)
        Glide.with(this).load(model.album.pictureUrl).into(image)
        // Favorite icon visibility mirrors model.album.isFavorite each time content is shown.
        if (model.album.isFavorite) {
            favorite_icon_layout_small.visibility = View.VISIBLE
        } else {
            favorite_icon_layout_small.visibility = View.GONE
        }
    }

    private fun initMelodyList(model: AlbumDataUIModel) {
        // Plural form is chosen by the track count, for example 12 melodies gives the tracks_count
        // text for quantity 12.
        track_number.text = AppUtils.getQuantityString(this, R.plurals.tracks_count, model.melodies.size)
        // Both callbacks receive the adapter position of the tapped row.
        val melodyListener : (Int) -> Unit = {presenter.toggle(it)}
        val melodyMoreListener : (Int) -> Unit = {presenter.showMelodyMenu(it)}
        // toMutableList makes a new list, but it holds the same MelodyModel objects as
        // model.melodies.
        melodies = model.melodies.toMutableList()
        // Subscription, user state and trial status are read once here, so a later change only
        // shows after the next showContent.
        adapter = MelodyNumberedAdapter(melodies, melodyListener, melodyMoreListener, presenter.getUserSubscription(), presenter.getUserState(), presenter.getUserTrialSubscriptionStatus())
        // Restores the playback state saved by setPLaying and setPLayingTrackPosition, which may
        // have been pushed before this adapter existed.
        adapter?.setPlaying(isPlaying)
        adapter?.setPlayingPosition(playingPosition)
        tracks.adapter = adapter
        tracks.adapter!!.notifyDataSetChanged()
    }

    private fun initAlbums(model: AlbumDataUIModel) {
        // With no other albums, both the section title and the row are hidden.
        if (!model.albums.isEmpty()) {
            val albumListener : (Int) -> Unit = {presenter.openAlbum(it)}
            // Removing another album from favorites is done by the presenter, which then calls
            // hideFavoriteViewAnotherAlbum with the same position.
            val favoriteListener : (Int) -> Unit = {presenter.deleteAnotherAlbumForFavorite(it)}
            albumAdapter = AlbumAdapter(model.albums, albumListener, favoriteListener, AlbumAdapter.WhatToShowInSubtitle.NUMBER_OF_TRACKS)
            new_albums.adapter = albumAdapter
            new_albums.adapter!!.notifyDataSetChanged()
        } else {
            new_albums_title.visibility = View.GONE
            new_albums.visibility = View.GONE
        }
    }

    private fun initGenres(model: AlbumDataUIModel) {
        // Both branches set visibility explicitly, so genres reappear if a later model has some.
        if (model.genres.isEmpty()) {
            title_genres.visibility = View.GONE
            genres.visibility = View.GONE
        } else {
            genres.visibility = View.VISIBLE
            title_genres.visibility = View.VISIBLE
            val genreListener : (Int) -> Unit = {presenter.openGenre(it)}
            genres.adapter = GenreSimpleAdapter(model.genres, genreListener)
            genres.adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Every other panel is hidden so only the spinner shows.
     */
    override fun showLoading() {
        progress.visibility = View.VISIBLE
        content.visibility = View.GONE
        no_internet.visibility = View.GONE
        blocked_error.visibility = View.GONE
    }

    override fun hideLoading() {
        progress.visibility = View.GONE
    }

    /**
     * App bar scrolling is turned off while content is hidden.
     */
    override fun showNoInternet() {
        setupAppbarScrolling(content, app_bar, false)
        content.visibility = View.GONE
        progress.visibility = View.GONE
        no_internet.visibility = View.VISIBLE
        // The saved-tracks button and offline text start hidden; checkSavedMelodies may then call
        // showGoToSaved to reveal them.
        no_internet.go_to_saved_tracks.visibility = View.GONE
        offline_info.visibility = View.GONE
        presenter.checkSavedMelodies()
    }

    /**
     * Same panel as showBlockedForFiveMinutes, only the message differs.
     */
    override fun showBlockedForOneDay() {
        setupAppbarScrolling(content, app_bar, false)
        content.visibility = View.GONE
        progress.visibility = View.GONE
        no_internet.visibility = View.GONE
        blocked_error.visibility = View.VISIBLE
        blocked_error.full_info.text = resources.getString(R.string.blocked_1day_full_msg)
    }

    override fun showBlockedForFiveMinutes() {
        setupAppbarScrolling(content, app_bar, false)
        content.visibility = View.GONE
        progress.visibility = View.GONE
        no_internet.visibility = View.GONE
        blocked_error.visibility = View.VISIBLE
        blocked_error.full_info.text = resources.getString(R.string.blocked_5min_full_msg)
    }

    /**
     * The click listener is set again on each call; it leads to the saved tracks screen.
     */
    override fun showGoToSaved() {
        no_internet.go_to_saved_tracks.visibility = View.VISIBLE
        offline_info.visibility = View.VISIBLE
        no_internet.go_to_saved_tracks.setOnClickListener { presenter.openSavedTracks() }
    }

    override fun showMemoryError() {
        showSnackbar(resources.getString(R.string.memory_error))
    }

    override fun showLoadingSecond() {
        show()
    }

    override fun hideLoadingSecond() {
        hide()
    }

    /**
     * Sets the result returned to the screen that opened this one.
     */
    override fun setActivityResult(status: Int) {
        setResult(status)
    }

    override fun setResultOk() {
        setResult(Activity.RESULT_OK)
    }

    /**
     * pos comes from the presenter and matches the position given to favoriteListener in
     * initAlbums.
     */
    override fun hideFavoriteViewAnotherAlbum(pos: Int) {
        albumAdapter?.removeFavoriteIcon(pos)
    }

    /**
     * Every snackbar here is anchored to the content view and shown for LENGTH_LONG.
     */
    override fun showSnackbar(text: String) {
        CustomSnackbar.make(content, text, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Shown the same way as an ordinary snackbar on this screen.
     */
    override fun showSnackbarSkipped(text: String) {
        showSnackbar(text)
    }

    /**
     * The action labelled with ab_services_title opens the info screen through the presenter.
     */
    override fun showSnackbarWithButton(text: String) {
        CustomSnackbar.make(content, text, Snackbar.LENGTH_LONG)
                .setAction(R.string.ab_services_title) {
                    presenter.openInfoActivity()
                }
                .show()
    }

    override fun showAlert(text: String) {
        DialogFactory.simpleDialog(this, text).show()
    }

    /**
     * Maps the screen keys used by the presenter's router to activities and a launch style.
     * "ALBUM" points back to this class, so opening another album stacks a new instance with its
     * own extras. "rating" is opened without being added to the back stack.
     */
    override fun navigator(): Navigator {
        return BackNavigator(this)
                .addForwardSlide("PLAYER", PlayerActivity::class.java)
                .addForwardWithBundleAndResult("ALBUM", AlbumActivity::class.java)
                .addForwardWithBundleAndResult("ARTIST", ArtistActivity::class.java)
                .addForwardWithResult("AUTH", AuthActivity::class.java)
                .addForwardWithBundle("GENRE", GenreActivity::class.java)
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
        player_view.updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        player_view.setTitle(title, subtitle)
    }

    override fun setPLaying(isPLaying: Boolean) {
        // Saved even when the adapter is still null, so initMelodyList can apply it later.
        this.isPlaying = isPLaying
        player_view.setPlaying(isPLaying)
        adapter?.setPlaying(isPLaying)
    }

    /**
     * player_hack is shown and hidden together with the mini player.
     */
    override fun setMiniPLayer(isEnabled: Boolean) {
        if (isEnabled) {
            player_view.showView(true)
            player_hack.visibility = View.VISIBLE
        } else {
            player_view.hideView(true)
            player_hack.visibility = View.GONE
        }
    }

    fun initPlayer() {
        // The presenter is set up before the listener is attached.
        presenter.initPLayer()
        player_view.setActionListener(object : PlayerView.OnMiniPLayerActionListener {
            override fun onToggleClicked() {
                // The no-argument toggle and showMelodyMenu act on the current track, unlike the
                // position-based calls from the list.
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

    override fun setPLayingTrackPosition(position: Int) {
        adapter?.setPlayingPosition(position)
        // Saved for initMelodyList, in the same way as isPlaying.
        this.playingPosition = position
    }

    override fun setShuffle(isEnabled: Boolean) {
        fab.setImageResource(if (isEnabled) R.drawable.btn_player_random_active else R.drawable.btn_player_random)
    }

    /**
     * Each melody is first cleared, then marked saved if its id equals the melodyMarketplaceId of
     * any downloaded melody. For example, ids 5 and 7 against downloaded marketplace ids [7] leave
     * 5 unsaved and 7 saved. Every pair is compared, so the cost is list size times download
     * count.
     */
    override fun updateDownloaded(allDownloadedMelodies: List<Melody>) {
        for (album in melodies) {
            album.isSaved = false
            for (s in allDownloadedMelodies) {
                if (album.id == s.melodyMarketplaceId) {
                    album.isSaved = true
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Only models whose id equals melodyId stay flagged as downloading, so a new id moves the
     * flag; ids 5 and 7 with melodyId 7 leave 5 false and 7 true.
     */
    override fun checkDownloadingMelody(melodyId: Long) {
        for (model in melodies) {
            model.isDownloading = false
            if (model.id == melodyId) {
                model.isDownloading = true
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun hideFavoriteView() {
        favorite_icon_layout_small.visibility = View.GONE
    }

    override fun showFavoriteView() {
        favorite_icon_layout_small.visibility = View.VISIBLE
    }
}
