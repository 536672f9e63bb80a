/*
 * Drives the home screen from MainPresenter. onViewCreated sets up the list layouts and asks the
 * presenter to start the player and load content. The presenter then calls back through the
 * MainView methods to switch between the loading, content, no-internet and blocked panels.
 * showContent stores the HomeDataUIModel in mainContent and rebuilds every section from it,
 * creating adapters whose click lambdas pass item positions back to the presenter. Later callbacks
 * change flags on the stored melody lists or on the adapters, so mainContent must already be set
 * by showContent before updateDownloaded, checkDownloadingMelody or updateListenThisMonth run;
 * reading the lateinit property earlier throws.
 */
package ua.elrabex.music.presentation.ui.home.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.fragment_main.*

import moxy.presenter.InjectPresenter

import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.HomeDataUIModel
import ua.elrabex.music.presentation.mvp.home.main.MainPresenter
import ua.elrabex.music.presentation.mvp.home.main.MainView
import ua.elrabex.music.presentation.ui.global.BaseMvpFragment
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.adapters.AlbumAdapter
import ua.elrabex.music.presentation.ui.global.adapters.ArtistAdapter
import ua.elrabex.music.presentation.ui.global.adapters.CollectionMainAdapter
import ua.elrabex.music.presentation.ui.global.adapters.GenreSimpleAdapter
import ua.elrabex.music.presentation.ui.global.adapters.MelodyMainAdapter
import ua.elrabex.music.presentation.ui.global.custom_snackbar.CustomSnackbar
import ua.elrabex.music.presentation.ui.global.extension.setDelayedClick
import ua.elrabex.music.presentation.ui.home.HomeActivity
import ua.elrabex.music.presentation.ui.menu.MelodyMenu
import ua.elrabex.music.presentation.utils.AppUtils

class MainFragment : BaseMvpFragment(), MainView {

    /**
     * Assigned by MainFragment$$PresentersBinder, whose providePresenter creates a new
     * MainPresenter and whose bind stores it here.
     */
    @InjectPresenter
    lateinit var presenter: MainPresenter
    /**
     * Holds the last model passed to showContent. The section init methods read it, and the
     * download and downloading updates change its melody models in place.
     */
    private lateinit var mainContent: HomeDataUIModel
    /**
     * These three are kept so that the playing-position and playing-state calls can reach the
     * melody lists. They are null until showContent builds them, which is why those calls use safe
     * calls.
     */
    private var adapterNovelty: MelodyMainAdapter? = null
    private var adapterRecommended: MelodyMainAdapter? = null
    private var adapterNowListening: MelodyMainAdapter? = null
    /**
     * These are kept only so that the remove...FavoriteIcon callbacks can reach the row the
     * presenter names.
     */
    private var albumAdapter: AlbumAdapter? = null
    private var artistAdapter: ArtistAdapter? = null
    private var compilationAdapter: CollectionMainAdapter? = null

    companion object {
        fun newInstance(): MainFragment {
            return MainFragment()
        }
    }

    /**
     * attachToRoot is false because the fragment framework attaches the returned view to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The news, recommended and now-listening lists scroll vertically. Collections, genres,
        // albums and artists are horizontal rows.
        rv_news.layoutManager = LinearLayoutManager(context)
        rv_recommended.layoutManager = LinearLayoutManager(context)
        rv_collections.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rv_genres.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rv_listening.layoutManager = LinearLayoutManager(context)
        rv_albums.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rv_artists.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // Retry and the first load pass false, while the swipe refresh below passes true, so the
        // presenter can tell a pull-to-refresh apart from other loads.
        retry.setDelayedClick {
            presenter.loadContent(false)
        }

        retry_blocked.setDelayedClick { presenter.tryUpdateBlocked() }

        // The player is set up before the first content load is requested.
        presenter.initPLayer()

        presenter.loadContent(false)

        swipe_refresh_layout.setOnRefreshListener {
            presenter.loadContent(true)
        }
    }

    /**
     * Results are only forwarded; the presenter decides what to do based on requestCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Hides the error panels but leaves the progress indicator to hideLoading. Each call replaces
     * every adapter with a new one built from the new model.
     */
    override fun showContent(model: HomeDataUIModel) {
        content.visibility = View.VISIBLE
        no_internet.visibility = View.GONE
        blocked_error.visibility = View.GONE
        // The blocked screens hide the host activity's bottom navigation, so it is shown again
        // here.
        activity!!.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.VISIBLE

        // This must be stored before the init calls below, because each of them reads its lists
        // from mainContent.
        mainContent = model

        initHotHitsOrPlaylistDay()

        initRecommendedOrYouLike()

        initCollections()

        initGenres()

        initNews()

        initNewAlbums()

        initNowListening()

        initTopArtists()

        initCharts()
    }

    /**
     * Signed-in users see the playlist-of-the-day text and others see the hot-hits text. The four
     * banner images come from hotHitsOrPlaylistDay, and each load gets a null model when that
     * field is null.
     */
    private fun initHotHitsOrPlaylistDay() {
        val isUserAuth = presenter.isUserAuth()

        if (isUserAuth) {
            hot_hit_or_playlist_title.text = getString(R.string.main_playlist_of_the_day_title)
            hot_hit_or_playlist_subtitle.text = getString(R.string.main_playlist_of_the_day_subtitle)
        } else {
            hot_hit_or_playlist_title.text = resources.getString(R.string.main_hot_hits)
            hot_hit_or_playlist_subtitle.text = resources.getString(R.string.main_popular_track)
        }

        AppUtils.setupPlaceholder(banner_1)
        AppUtils.setupPlaceholder(banner_2)
        AppUtils.setupPlaceholder(banner_3)
        AppUtils.setupPlaceholder(banner_4)

        // fitCenter scales each image to fit inside its view while keeping its aspect ratio.
        val requestOptions = RequestOptions()
                .fitCenter()

        Glide.with(this).load(mainContent.hotHitsOrPlaylistDay?.pictureUrl1)
                .apply(requestOptions).into(banner_1)

        Glide.with(this).load(mainContent.hotHitsOrPlaylistDay?.pictureUrl2)
                .apply(requestOptions).into(banner_2)

        Glide.with(this).load(mainContent.hotHitsOrPlaylistDay?.pictureUrl3)
                .apply(requestOptions).into(banner_3)

        Glide.with(this).load(mainContent.hotHitsOrPlaylistDay?.pictureUrl4)
                .apply(requestOptions).into(banner_4)

        hot_hits_block.setDelayedClick {
            presenter.openHotHitsOrPlaylistDay()
        }
    }

    /**
     * The heading depends on presenter.isShowYouLike(). Rows pass only their position, so the
     * presenter must index the same order as mainContent.recommended.
     */
    private fun initRecommendedOrYouLike() {
        if (presenter.isShowYouLike()) {
            recommended_or_you_like_text_view.text = resources.getString(R.string.personalUserPlaylistTitle)
        } else {
            recommended_or_you_like_text_view.text = resources.getString(R.string.listen_this_month)
        }

        val listener = { mPosition: Int -> presenter.toggleRecommended(mPosition) }
        val moreListener = { mPosition: Int -> presenter.openRecommendedMenu(mPosition) }
        adapterRecommended = MelodyMainAdapter(mainContent.recommended, listener, moreListener)
        rv_recommended.adapter = adapterRecommended

        all_recommended.setDelayedClick {
            presenter.openRecommendedOrYouLike()
        }
    }

    /**
     * Taps toggle playback of the tapped novelty and the more button opens its menu; both pass
     * only the row position in mainContent.novelties.
     */
    private fun initNews() {
        val listener = { position: Int -> presenter.toggleNovelty(position) }
        val melodyMoreListener = { mPosition: Int -> presenter.openNewsMelodyMenu(mPosition) }
        adapterNovelty = MelodyMainAdapter(mainContent.novelties, listener, melodyMoreListener)
        rv_news.adapter = adapterNovelty

        all_news.setDelayedClick {
            presenter.openNovelty()
        }
    }

    /**
     * The genre adapter is not stored in a field because no later callback updates it.
     */
    private fun initGenres() {
        val listener = { position: Int -> presenter.openGenre(position) }
        rv_genres.adapter = GenreSimpleAdapter(mainContent.genres, listener)

        all_genres.setDelayedClick {
            presenter.openGenres()
        }
    }

    /**
     * Same wiring as the news list, but against mainContent.nowListening and the now-listening
     * presenter calls.
     */
    private fun initNowListening() {
        val melodyListener = { mPosition: Int -> presenter.toggleNowListening(mPosition) }
        val moreListener = { mPosition: Int -> presenter.openNowListeningMelodyMenu(mPosition) }
        adapterNowListening = MelodyMainAdapter(mainContent.nowListening, melodyListener, moreListener)
        rv_listening.adapter = adapterNowListening

        all_tracks.setDelayedClick {
            presenter.openNowListening()
        }
    }

    /**
     * There is no "all" link for albums. The adapter shows the artist name as each subtitle and
     * offers removing an album from favorites by position.
     */
    private fun initNewAlbums() {
        val albumListener = { position: Int -> presenter.openAlbum(position) }
        val deleteAlbumFromFavorite = { position: Int -> presenter.deleteAlbumFromFavorite(position) }
        albumAdapter = AlbumAdapter(mainContent.albums, albumListener, deleteAlbumFromFavorite, AlbumAdapter.WhatToShowInSubtitle.ARTIST_NAME)
        rv_albums.adapter = albumAdapter
    }

    /**
     * Collection rows have three callbacks: open, toggle playback and remove from favorites, each
     * given the row position.
     */
    private fun initCollections() {
        val listener = { position: Int -> presenter.openCompilation(position) }
        val playListener = { position: Int -> presenter.toggleCompilation(position) }
        val deleteCompilationFromFavorite = { position: Int -> presenter.deleteCompilationFromFavorite(position) }
        compilationAdapter = CollectionMainAdapter(mainContent.compilations, listener, playListener, deleteCompilationFromFavorite)
        rv_collections.adapter = compilationAdapter

        all_collection.setDelayedClick {
            presenter.openCompilations()
        }
    }

    /**
     * The three chart tiles are fixed. Their titles, images and click targets are hard-coded here
     * rather than read from mainContent, and each tile holds child views with the ids title and
     * image.
     */
    private fun initCharts() {

        val requestOptions = RequestOptions()
                .fitCenter()

        chart_1.setDelayedClick { presenter.openRadioHits() }
        chart_1.findViewById<TextView>(R.id.title).text = getString(R.string.main_radio_hit)
        AppUtils.setupPlaceholder(chart_1.findViewById<ImageView>(R.id.image))
        Glide.with(chart_1).load("http://api.music-service.example/banner/tag/192/193.jpg")
                .apply(requestOptions).into(chart_1.findViewById<ImageView>(R.id.image))

        chart_2.setDelayedClick { presenter.openMostDownloaded() }
        chart_2.findViewById<TextView>(R.id.title).text = getString(R.string.main_downloads)
        AppUtils.setupPlaceholder(chart_2.findViewById<ImageView>(R.id.image))
        Glide.with(chart_2).load("http://api.music-service.example/banner/tag/192/195.jpg")
                .apply(requestOptions).into(chart_2.findViewById<ImageView>(R.id.image))

        chart_3.setDelayedClick { presenter.openTop100() }
        chart_3.findViewById<TextView>(R.id.title).text = getString(R.string.main_top_fifty)
        AppUtils.setupPlaceholder(chart_3.findViewById<ImageView>(R.id.image))
        Glide.with(chart_3).load("http://api.music-service.example/banner/tag/192/194.jpg")
                .apply(requestOptions).into(chart_3.findViewById<ImageView>(R.id.image))
    }

    private fun initTopArtists() {
        val listener = { position: Int -> presenter.openArtist(position) }
        val deleteArtistFromFavorite = { position: Int -> presenter.deleteArtistFromFavorite(position) }
        artistAdapter = ArtistAdapter(mainContent.artists, listener, deleteArtistFromFavorite)
        rv_artists.adapter = artistAdapter

        all_artist.setDelayedClick {
            presenter.openArtists()
        }
    }

    /**
     * Runs after the presenter removes a favorite. The safe call does nothing if showContent has
     * not built the adapter yet.
     */
    override fun removeArtistFavoriteIcon(position: Int) {
        artistAdapter?.removeFavoriteIcon(position)
    }

    override fun removeAlbumFavoriteIcon(position: Int) {
        albumAdapter?.removeFavoriteIcon(position)
    }

    override fun removeCompilationFavoriteIcon(position: Int) {
        compilationAdapter?.removeFavoriteIcon(position)
    }

    /**
     * Shows only the progress indicator and hides every other panel.
     */
    override fun showLoading() {
        progress.visibility = View.VISIBLE
        content.visibility = View.GONE
        no_internet.visibility = View.GONE
        blocked_error.visibility = View.GONE
    }

    /**
     * Only stops the indicators. The panel that appears next is chosen by a separate showContent,
     * showNoInternet or blocked call.
     */
    override fun hideLoading() {
        progress.visibility = View.GONE
        swipe_refresh_layout.isRefreshing = false
    }

    /**
     * The saved-tracks link and offline info start hidden. After that the presenter is asked to
     * check saved melodies, and showGoToSaved is the method that shows them again.
     */
    override fun showNoInternet() {
        content.visibility = View.GONE
        progress.visibility = View.GONE
        blocked_error.visibility = View.GONE
        no_internet.visibility = View.VISIBLE

        no_internet.findViewById<TextView>(R.id.go_to_saved_tracks).visibility = View.GONE
        offline_info.visibility = View.GONE
        presenter.checkSavedMelodies()

        activity!!.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.VISIBLE
    }

    /**
     * Both blocked states use the same panel and differ only in the message; each also hides the
     * bottom navigation.
     */
    override fun showBlockedForOneDay() {
        content.visibility = View.GONE
        progress.visibility = View.GONE
        no_internet.visibility = View.GONE
        blocked_error.visibility = View.VISIBLE

        blocked_error.findViewById<TextView>(R.id.full_info).text = resources.getString(R.string.blocked_1day_full_msg)

        activity!!.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.GONE
    }

    /**
     * Replaces the recommended list with a mutable copy of the new list and builds a new adapter.
     * The field now points at that adapter, so later playing-position calls reach it rather than
     * the old one.
     */
    override fun updateListenThisMonth(it: List<MelodyModel>) {
        val listener = { mPosition: Int -> presenter.toggleRecommended(mPosition) }
        val moreListener = { mPosition: Int -> presenter.openRecommendedMenu(mPosition) }
        mainContent.recommended = it.toMutableList()
        adapterRecommended = MelodyMainAdapter(mainContent.recommended, listener, moreListener)
        rv_recommended.adapter = adapterRecommended
    }

    override fun showBlockedForFiveMinutes() {
        content.visibility = View.GONE
        progress.visibility = View.GONE
        no_internet.visibility = View.GONE
        blocked_error.visibility = View.VISIBLE

        blocked_error.findViewById<TextView>(R.id.full_info).text = resources.getString(R.string.blocked_5min_full_msg)

        activity!!.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.GONE
    }

    /**
     * Reveals the offline shortcut that showNoInternet hid and makes its tap open the saved
     * tracks.
     */
    override fun showGoToSaved() {
        no_internet.findViewById<TextView>(R.id.go_to_saved_tracks).visibility = View.VISIBLE
        offline_info.visibility = View.VISIBLE
        no_internet.findViewById<TextView>(R.id.go_to_saved_tracks).setOnClickListener { presenter.openSavedTracks() }
    }

    override fun showMemoryError() {
        showSnackbar(resources.getString(R.string.memory_error))
    }

    /**
     * The menu is linked to this fragment's mvpDelegate before it is prepared with the id and
     * melody. Only onPlayNext forwards the id and only onShowMelodyText forwards a model; the
     * other actions call the presenter without arguments.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val menu = MelodyMenu(context!!)
        menu.init(mvpDelegate)
        menu.prepare(id, melody)
        menu.setListener(object : MelodyMenu.TrackMenuListener {
            override fun onTitlePressed() {
                presenter.openArtist()
            }

            override fun onPlayNext() {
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
     * Anchored to the activity's root content view, so the snackbar is shown even when the content
     * panel is hidden.
     */
    override fun showSnackbar(text: String) {
        CustomSnackbar.make(activity!!.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show()
    }

    override fun showSnackbarSkipped(text: String) {
        showSnackbar(text)
    }

    /**
     * Anchored to the content panel. Its action button opens the info activity through the
     * presenter.
     */
    override fun showSnackbarWithButton(text: String) {
        val snackbar = CustomSnackbar.make(content, text, Snackbar.LENGTH_LONG)

        snackbar.setAction(R.string.ab_services_title) {
            presenter.openInfoActivity()
        }

        snackbar.show()
    }

    override fun showAlert(text: String) {
        val alertDialog = DialogFactory.simpleDialog(
                context = context!!,
                text = text
        )

        alertDialog.show()
    }

    /**
     * Does something only when the host is a HomeActivity; any other host is ignored.
     */
    override fun showLoadingSecond() {
        val activity = activity
        if (activity is HomeActivity) activity.show()
    }

    override fun hideLoadingSecond() {
        val activity = activity
        if (activity is HomeActivity) activity.hide()
    }

    override fun showLoadingSwiperefresh() {
        swipe_refresh_layout.isRefreshing = true
    }

    /**
     * At most one melody list marks a playing row: the other two get -1. For example, playing
     * novelty row 3 sets the novelty adapter to 3 and the now-listening and recommended adapters
     * to -1.
     */
    override fun setPLayingTrackPositionNovelty(position: Int) {
        adapterNovelty?.setPlayingPosition(position)
        adapterNowListening?.setPlayingPosition(-1)
        adapterRecommended?.setPlayingPosition(-1)
    }

    override fun setPLayingTrackPositionNowListening(position: Int) {
        adapterNowListening?.setPlayingPosition(position)
        adapterNovelty?.setPlayingPosition(-1)
        adapterRecommended?.setPlayingPosition(-1)
    }

    override fun setPLayingTrackRecomended(position: Int) {
        adapterRecommended?.setPlayingPosition(position)
        adapterNovelty?.setPlayingPosition(-1)
        adapterNowListening?.setPlayingPosition(-1)
    }

    /**
     * The play or pause flag goes to all three melody adapters, and each applies it to the
     * position it currently marks.
     */
    override fun setPLaying(isPLaying: Boolean) {
        adapterNowListening?.setPlaying(isPLaying)
        adapterNovelty?.setPlaying(isPLaying)
        adapterRecommended?.setPlaying(isPLaying)
    }

    /**
     * Each melody in the three lists is first reset to not saved and then marked saved if its id
     * equals the melodyMarketplaceId of any downloaded melody, so rows that are no longer
     * downloaded lose the mark. For example, with downloads whose ids are 5 and 9, a row with id 9
     * becomes saved and a row with id 7 becomes unsaved. The cost is rows times downloads.
     */
    override fun updateDownloaded(allDownloadedMelodies: List<Melody>) {
        mainContent.recommended.forEach { melodyModel ->
            melodyModel.isSaved = false
            for (melody in allDownloadedMelodies) {
                if (melodyModel.id == melody.melodyMarketplaceId) melodyModel.isSaved = true
            }
        }

        mainContent.novelties.forEach { melodyModel ->
            melodyModel.isSaved = false
            for (melody in allDownloadedMelodies) {
                if (melodyModel.id == melody.melodyMarketplaceId) melodyModel.isSaved = true
            }
        }

        mainContent.nowListening.forEach { melodyModel ->
            melodyModel.isSaved = false
            for (melody in allDownloadedMelodies) {
                if (melodyModel.id == melody.melodyMarketplaceId) melodyModel.isSaved = true
            }
        }

        // Refreshes whatever adapter each list currently holds, so the change is shown even after
        // updateListenThisMonth has replaced the recommended adapter.
        rv_listening.adapter?.notifyDataSetChanged()
        rv_news.adapter?.notifyDataSetChanged()
        rv_recommended.adapter?.notifyDataSetChanged()
    }

    /**
     * Clears the downloading flag everywhere and then sets it on every row whose id equals
     * melodyId. The same melody appearing in two lists is marked in both, and an id matching
     * nothing leaves all rows cleared.
     */
    override fun checkDownloadingMelody(melodyId: Long) {
        mainContent.recommended.forEach { melodyModel ->
            melodyModel.isDownloading = false
            if (melodyModel.id == melodyId) melodyModel.isDownloading = true
        }

        mainContent.novelties.forEach { melodyModel ->
            melodyModel.isDownloading = false
            if (melodyModel.id == melodyId) melodyModel.isDownloading = true
        }

        mainContent.nowListening.forEach { melodyModel ->
            melodyModel.isDownloading = false
            if (melodyModel.id == melodyId) melodyModel.isDownloading = true
        }

        rv_listening.adapter?.notifyDataSetChanged()
        rv_news.adapter?.notifyDataSetChanged()
        rv_recommended.adapter?.notifyDataSetChanged()
    }
}
