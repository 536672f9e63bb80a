/*
 * Runs the home screen. Four section fragments are created once and swapped into the shared
 * content container as bottom-navigation items are picked. A mini player view at the bottom
 * forwards its toggle, open and menu taps to HomePresenter. The presenter drives the screen back
 * through HomeView callbacks for player state, auth changes, snackbars, dialogs and loading, and
 * its route keys are resolved by the navigator built here. Content gets bottom padding only while
 * the mini player is both enabled by the presenter and allowed by the current section. Activity
 * results go to the presenter first, then to the fragment in the container.
 */
package ua.elrabex.music.presentation.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.fragment.app.Fragment

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.activity_home.*

import moxy.presenter.InjectPresenter

import ru.terrakok.cicerone.Navigator

import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.mvp.home.HomePresenter
import ua.elrabex.music.presentation.mvp.home.HomeView
import ua.elrabex.music.presentation.ui.about_music_club.AboutMusicClubActivity
import ua.elrabex.music.presentation.ui.access.AccessActivity
import ua.elrabex.music.presentation.ui.album.AlbumActivity
import ua.elrabex.music.presentation.ui.artist.ArtistActivity
import ua.elrabex.music.presentation.ui.artists.ArtistsActivity
import ua.elrabex.music.presentation.ui.auth.AuthActivity
import ua.elrabex.music.presentation.ui.buymelody.BuyMelodyActivity
import ua.elrabex.music.presentation.ui.chooseplaylist.ChoosePlaylistActivity
import ua.elrabex.music.presentation.ui.compilation.CompilationActivity
import ua.elrabex.music.presentation.ui.genre.GenreActivity
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.custom_snackbar.CustomSnackbar
import ua.elrabex.music.presentation.ui.global.views.PlayerView
import ua.elrabex.music.presentation.ui.helper_screen.GivePremiumHelperActivity
import ua.elrabex.music.presentation.ui.helper_screen.PersonalPlaylistHelperActivity
import ua.elrabex.music.presentation.ui.helper_screen.WhatsNewActivity
import ua.elrabex.music.presentation.ui.home.compilations.CompilationsFragment
import ua.elrabex.music.presentation.ui.home.genres.GenresFragment
import ua.elrabex.music.presentation.ui.home.main.MainFragment
import ua.elrabex.music.presentation.ui.home.musiclibrary.FavoriteAlbumsActivity
import ua.elrabex.music.presentation.ui.home.musiclibrary.FavoriteArtistsActivity
import ua.elrabex.music.presentation.ui.home.musiclibrary.FavoriteCompilationsActivity
import ua.elrabex.music.presentation.ui.home.musiclibrary.FavoritePlaylistsActivity
import ua.elrabex.music.presentation.ui.home.musiclibrary.FavoriteTracksActivity
import ua.elrabex.music.presentation.ui.home.musiclibrary.MusicLibraryFragment
import ua.elrabex.music.presentation.ui.home.profile.ProfileActivity
import ua.elrabex.music.presentation.ui.info.InfoActivity
import ua.elrabex.music.presentation.ui.melody.HotHitsOrPlayListDayActivity
import ua.elrabex.music.presentation.ui.melody.MostDownloadedActivity
import ua.elrabex.music.presentation.ui.melody.NoveltyActivity
import ua.elrabex.music.presentation.ui.melody.NowListeningActivity
import ua.elrabex.music.presentation.ui.melody.RadioHitsActivity
import ua.elrabex.music.presentation.ui.melody.RecommendedOrYouLikeActivity
import ua.elrabex.music.presentation.ui.melody.Top50Activity
import ua.elrabex.music.presentation.ui.melody_text.MelodyTextActivity
import ua.elrabex.music.presentation.ui.menu.MelodyMenu
import ua.elrabex.music.presentation.ui.player.PlayerActivity
import ua.elrabex.music.presentation.ui.playlist.PlaylistActivity
import ua.elrabex.music.presentation.ui.rating.RatingActivity
import ua.elrabex.music.presentation.ui.saved_tracks.SavedTracksActivity
import ua.elrabex.music.presentation.ui.search.SearchActivity
import ua.elrabex.music.presentation.ui.subscription.ChooseSubscriptionActivity
import ua.elrabex.music.presentation.ui.tutorial.FirstEnterActivity
import ua.elrabex.music.presentation.utils.AppUtils

/**
 * Home screen: switches between the main sections via bottom navigation
 * and hosts the mini player.
 */
class HomeActivity : BaseMvpActivity(), BottomNavigationView.OnNavigationItemSelectedListener, HomeView {

    @InjectPresenter
    lateinit var presenter: HomePresenter

    /**
     * Each section fragment is built with the activity and reused on every switch, so replace()
     * reattaches the same instance; updateDownloaded relies on mainFragment being this same
     * object.
     */
    private val mainFragment = MainFragment.newInstance()
    private val musicLibraryFragment = MusicLibraryFragment.newInstance()
    private val genresFragment = GenresFragment.newInstance()
    private val compilationsFragment = CompilationsFragment.newInstance()

    /**
     * Holds the id of the last item passed to onNavigationItemSelected, and -1 until the first
     * selection.
     */
    private var navigationItemSelectedId = -1

    /**
     * Both flags feed setPLayerPadding, which adds bottom padding only when both are true.
     */
    private var isFragmentSupported = false
    private var isPlayerEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        setSupportActionBar(toolbar)
        bottom_navigation.setOnNavigationItemSelectedListener(this)

        // The first menu item is also opened directly, so a section fragment is in the container
        // from the start whether or not setting selectedItemId fired the listener.
        with(bottom_navigation) {
            selectedItemId = R.id.menu_recommended
            onNavigationItemSelected(menu.getItem(0))
        }

        // Runs once per creation, before the mini player is wired up.
        presenter.checkAndRemoveUnlicensedMelodies()

        initPlayer()
    }

    /**
     * Each resume syncs the drawer, marks the presenter as resumed and lets it decide whether a
     * dialog is due; onPause clears the resumed flag, so the presenter can tell whether the screen
     * is in the foreground.
     */
    override fun onResume() {
        super.onResume()

        presenter.syncDrawer()
        presenter.setIsResumed(true)
        presenter.checkNeedDialog()

    }

    override fun onPause() {
        super.onPause()
        presenter.setIsResumed(false)
    }

    /**
     * Only acts when the music library section is the fragment in the container; other sections
     * are left alone on auth changes.
     */
    private fun showLoginIfYouInMusicLibrary() {
        val fragment = supportFragmentManager.findFragmentById(common.player.R.id.content)
        if (fragment is MusicLibraryFragment) {
            fragment.syncMusicLibraryAfterAuthFromNavigationDrawer()
        }
    }

    private fun showLogoutIfYouInMusicLibrary() {
        val fragment = supportFragmentManager.findFragmentById(common.player.R.id.content)
        if (fragment is MusicLibraryFragment) {
            fragment.showUnAuthorized()
        }
    }

    override fun userAuthorized() {
        showLoginIfYouInMusicLibrary()
    }

    override fun userUnauthorized() {
        showLogoutIfYouInMusicLibrary()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    /**
     * Search and profile are handed to the presenter and return false; any other item falls
     * through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.miSearch -> presenter.openSearch()
            R.id.miProfile -> presenter.openProfile()

            else -> return super.onOptionsItemSelected(item)
        }

        return false
    }

    /**
     * Only the four section ids are handled, each mapped to its reused fragment; the !! below
     * requires the item to be one of them.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val fragment: Fragment? = when (item.itemId) {
            R.id.menu_recommended -> mainFragment
            R.id.menu_my_library -> musicLibraryFragment
            R.id.menu_genres -> genresFragment
            R.id.menu_collections -> compilationsFragment

            else -> null
        }

        // Every section allows the mini player, so the wrapper is made visible and padding is
        // recomputed on each switch.
        setSupportFragmentMiniPlayer(true)
        toolbar.title = item.title
        navigationItemSelectedId = item.itemId

        // replace() swaps out whatever the container holds; no back stack entry is added, so Back
        // does not return to the previous section.
        supportFragmentManager.beginTransaction()
            .replace(common.player.R.id.content, fragment!!)
            .commit()

        item.isChecked = true

        return true
    }

    /**
     * Maps the router's string keys to screens. GENRES and COLLECTIONS do not start activities;
     * they switch sections in place by calling onNavigationItemSelected with the third and fourth
     * bottom-menu items. The same key set is rebuilt on each call.
     */
    override fun navigator(): Navigator {
        return BackNavigator(this)
            .addForward("whatsNew", WhatsNewActivity::class.java)
            .addForwardWithBundle("GENRE", GenreActivity::class.java)
            .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
            .addForwardWithBundleAndResult("ARTIST", ArtistActivity::class.java)
            .addForwardWithBundleAndResult("ALBUM", AlbumActivity::class.java)
            .addForwardWithBundleAndResult("COLLECTION", CompilationActivity::class.java)
            .addForwardWithResult("AUTH", AuthActivity::class.java)
            .addForward("SEARCH", SearchActivity::class.java)
            .addForward("hotHitsOrPlaylistDay", HotHitsOrPlayListDayActivity::class.java)
            .addForward("MOST_DOWNLOADED", MostDownloadedActivity::class.java)
            .addForward("NOVELTY", NoveltyActivity::class.java)
            .addForward("NOW_LISTENING", NowListeningActivity::class.java)
            .addForward("RADIO_HITS", RadioHitsActivity::class.java)
            .addForwardWithBundleAndResult("PLAYLIST", PlaylistActivity::class.java)
            .addForward("TOP_100", Top50Activity::class.java)
            .addForwardWithBundle("RECOMMENDED", RecommendedOrYouLikeActivity::class.java)
            .addForwardSlide("PLAYER", PlayerActivity::class.java)
            .addReplace("GENRES", Runnable { onNavigationItemSelected(bottom_navigation.menu.getItem(2)) })
            .addReplace("COLLECTIONS", Runnable { onNavigationItemSelected(bottom_navigation.menu.getItem(3)) })
            .addForward("ARTISTS", ArtistsActivity::class.java)
            .addForwardWithBundleAndResult("BUY_MELODY", BuyMelodyActivity::class.java)
            .addForward("TRACKS_MUSIC_LIBRARY", FavoriteTracksActivity::class.java)
            .addForward("PLAYLISTS_MUSIC_LIBRARY", FavoritePlaylistsActivity::class.java)
            .addForward("ALBUMS_MUSIC_LIBRARY", FavoriteAlbumsActivity::class.java)
            .addForward("COMPILATIONS_MUSIC_LIBRARY", FavoriteCompilationsActivity::class.java)
            .addForward("ARTISTS_MUSIC_LIBRARY", FavoriteArtistsActivity::class.java)
            .addForward("INFO", InfoActivity::class.java)
            .addForward("ABOUT_MUSIC_CLUB", AboutMusicClubActivity::class.java)
            .addForwardToWeb("WEB")
            .addForwardWithBundleAndResultSingleTask("ACCESS", AccessActivity::class.java)
            .addForwardToWeb("INFO_ABOUT_FUNTONE")
            .addForwardToWeb("INFO_ABOUT_SERVICE")
            .addForwardWithResult("PROFILE", ProfileActivity::class.java)
            .addForwardWithBundle("melodyText", MelodyTextActivity::class.java)
            .addForward("downloadedTracks", SavedTracksActivity::class.java)
            .addForwardWithBundleAndResult("CHOOSE_SUBSCRIPTION", ChooseSubscriptionActivity::class.java)
            .addForwardWithoutAddingToBackStack("splashScreen", FirstEnterActivity::class.java)
            .addForwardWithoutAddingToBackStack("personalPlaylistHelper", PersonalPlaylistHelperActivity::class.java)
            .addForwardWithoutAddingToBackStack("givePremiumHelper", GivePremiumHelperActivity::class.java)
            .addForwardWithoutAddingToBackStack("rating", RatingActivity::class.java)

    }

    /**
     * The presenter sees the result before the current section fragment does; the fragment lookup
     * uses the same container that onNavigationItemSelected fills.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)

        val fragment = supportFragmentManager.findFragmentById(common.player.R.id.content)

        fragment!!.onActivityResult(requestCode, resultCode, data)
    }

    override fun updatePlayerProgress(progress: Int) {
        player_view.updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        player_view.setTitle(title, subtitle)
    }

    override fun setPLaying(isPLaying: Boolean) {
        player_view.setPlaying(isPLaying)
    }

    /**
     * The flag is stored before recomputing padding so setPLayerPadding reads the new state;
     * showView and hideView only toggle the player view itself.
     */
    override fun setMiniPLayer(isEnabled: Boolean) {
        isPlayerEnabled = isEnabled
        if (isEnabled)
            player_view.showView(true)
        else
            player_view.hideView(true)
        setPLayerPadding(isPlayerEnabled, isFragmentSupported)
    }

    /**
     * Anchored to the window's root content view. showSnackbarWithButton anchors to the fragment
     * container instead.
     */
    override fun showSnackbar(text: String) {
        val contentView = findViewById<View>(android.R.id.content)
        CustomSnackbar.make(contentView, text, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Skipped notices use the same long snackbar as ordinary messages.
     */
    override fun showSnackbarSkipped(text: String) {
        showSnackbar(text)
    }

    /**
     * Enabled and supported together give 60 dp of bottom padding, converted to pixels by
     * AppUtils.dpToPxls and truncated by toInt(). This keeps the last rows of a section from
     * sitting under the mini player. Every other combination resets the bottom padding to zero.
     */
    private fun setPLayerPadding(isEnabled: Boolean, isFragmentSupported: Boolean) {
        if (isEnabled && isFragmentSupported) {
            content.setPadding(0, 0, 0, AppUtils.dpToPxls(this, 60).toInt())
        } else {
            content.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Allows the mini player before the presenter initialises it, then routes the three mini
     * player actions to the presenter.
     */
    private fun initPlayer() {
        setSupportFragmentMiniPlayer(true)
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

    /**
     * Shows or hides the player wrapper. It then recomputes padding from this flag and the
     * presenter-controlled isPlayerEnabled.
     */
    private fun setSupportFragmentMiniPlayer(isSupported: Boolean) {
        isFragmentSupported = isSupported
        player_wrapper.visibility = if (isSupported) View.VISIBLE else View.GONE
        setPLayerPadding(isPlayerEnabled, isFragmentSupported)
    }

    /**
     * A new MelodyMenu is built on each call and bound to this activity's Moxy delegate before
     * prepare receives l and the melody. Each menu action is forwarded to the matching presenter
     * call.
     */
    override fun showMelodyMenu(l: Long, melody: MelodyModel) {
        val menu = MelodyMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(l, melody)
        menu.setListener(object : MelodyMenu.TrackMenuListener {
            override fun onTitlePressed() {
                presenter.openArtist()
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

            override fun onPlayNext() {

            }

            override fun onShowMelodyText(melodyModel: MelodyModel) {
                presenter.openMelodyTextScreen(melodyModel)
            }
        })
        menu.show()
    }

    /**
     * The action button opens the info screen through the presenter.
     */
    override fun showSnackbarWithButton(text: String) {
        val message = text
        val snackbar = CustomSnackbar.make(content, message, Snackbar.LENGTH_LONG)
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
     * The melodies list is not passed on; the main fragment's own presenter refreshes its
     * downloaded state.
     */
    override fun updateDownloaded(melodies: List<Melody>) {
        mainFragment.presenter.updateDownloaded()
    }
}
