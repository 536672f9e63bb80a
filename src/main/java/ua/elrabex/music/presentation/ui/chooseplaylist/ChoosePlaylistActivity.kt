/*
 * Shows the playlists that a track, album, artist, playlist or saved item can be added to,
 * switching between a spinner, the list and an offline panel as ChoosePlaylistPresenter directs
 * through ChoosePlaylistView. User actions and lifecycle events are forwarded to the presenter,
 * and the activity only renders what the presenter calls back with. Both the first load and the
 * retry button hand the presenter the same launching intent. Success callbacks set a result code
 * for the caller, and two of them also ask the presenter to close the screen.
 */
package ua.elrabex.music.presentation.ui.chooseplaylist

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import moxy.presenter.InjectPresenter

import ru.terrakok.cicerone.Navigator

import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.chooseplaylist.ChoosePlaylistPresenter
import ua.elrabex.music.presentation.mvp.chooseplaylist.ChoosePlaylistView
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.PlaylistsDataUIModel
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.ui.access.AccessActivity
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.adapters.ChoosePlayListAdapter
import ua.elrabex.music.presentation.ui.global.custom_snackbar.CustomSnackbar
import ua.elrabex.music.presentation.ui.global.extension.setDelayedClick
import ua.elrabex.music.presentation.ui.saved_tracks.SavedTracksActivity

class ChoosePlaylistActivity : BaseMvpActivity(), ChoosePlaylistView{


    /**
     * Assigned by Moxy through the presenters binder. It is lateinit, so reading it before binding
     * throws.
     */
    @InjectPresenter lateinit var presenter: ChoosePlaylistPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_playlist)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
        // The retry button below repeats this exact call, so a retry after a failure reuses the
        // same intent extras.
        presenter.loadContent(intent)
        findViewById<View>(R.id.retry).setDelayedClick { presenter.loadContent(intent)}
        // The layout manager is set once here; showContent only swaps in a new adapter on each
        // load.
        findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(this)
    }

    override fun onResume() {
        super.onResume()
        presenter.setIsResumed(true)
        // Runs after the resumed flag is set, so the presenter sees the screen as resumed while
        // deciding on a dialog.
        presenter.checkNeedDialog()
    }

    override fun onPause() {
        super.onPause()
        presenter.setIsResumed(false)
    }

    /**
     * Besides back, the navigator handles "ACCESS", which opens AccessActivity with a bundle and
     * awaits a result (delivered through onActivityResult), and "downloadedTracks", which opens
     * SavedTracksActivity.
     */
    override fun navigator(): Navigator = BackNavigator(this)
            .addForwardWithBundleAndResultSingleTask("ACCESS", AccessActivity::class.java)
            .addForward("downloadedTracks", SavedTracksActivity::class.java)

    override fun showContent(model: PlaylistsDataUIModel) {
        findViewById<View>(R.id.content).visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
        findViewById<View>(R.id.list_item_add_playlist_empty).setOnClickListener { presenter.addNewPlaylist() }
        // List rows report their adapter position, so the presenter must index the same playlists
        // list that is passed to the adapter here.
        val listener = { position: Int -> presenter.addMelodies(position)}
        findViewById<RecyclerView>(R.id.list).adapter = ChoosePlayListAdapter(model.playlists, listener)
    }

    override fun showNewPlaylistDialog() {
        // The typed name goes to the String overload of addMelodies, unlike list rows, which pass
        // an Int position.
        val callback: (String) -> Unit = { presenter.addMelodies(it) }
        DialogFactory.addNewPlaylistDialog(this, callback).show()
    }

    override fun showLoading() {
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
        findViewById<View>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
    }

    override fun hideLoading() {
        // Only the spinner is hidden; showContent or showNoInternet decides which panel appears
        // next.
        findViewById<View>(R.id.progress).visibility = View.GONE
    }

    override fun showNoInternet() {
        findViewById<View>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.progress).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.VISIBLE
        // The saved-tracks shortcut and offline note start hidden; checkSavedMelodies may reveal
        // them again through showGoToSaved.
        findViewById<View>(R.id.no_internet)!!.findViewById<View>(R.id.go_to_saved_tracks).visibility = View.GONE
        findViewById<View>(R.id.offline_info).visibility = View.GONE
        presenter.checkSavedMelodies()
    }

    override fun showGoToSaved() {
        findViewById<View>(R.id.no_internet)!!.findViewById<View>(R.id.go_to_saved_tracks).visibility = View.VISIBLE
        findViewById<View>(R.id.offline_info).visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet)!!.findViewById<View>(R.id.go_to_saved_tracks).setOnClickListener { presenter.openSavedTracks() }
    }

    override fun showMemoryError() {
        val message = resources.getString(R.string.memory_error)
        showSnackbar(message)
    }

    override fun successForTrack() {
        // Each kind of item gets its own code: track 10, album 11, artist 12, playlist 14. These
        // four only set the result and leave the screen open.
        setResult(10)
    }

    override fun successForAlbum() {
        setResult(11)
    }

    override fun successForArtist() {
        setResult(12)
    }

    override fun successForPlaylist() {
        setResult(14)
    }

    override fun successForFavoriteSong() {
        // Unlike the four above, favorite and downloaded successes set their code (20, 21) and
        // then close the screen.
        setResult(20)
        presenter.closeScreen()
    }

    override fun successForDownloaded() {
        setResult(21)
        presenter.closeScreen()
    }

    override fun showSnackbar(text: String) {
        CustomSnackbar.make(findViewById<View>(R.id.root), text, -1).show()
    }

    override fun showSnackbarSkipped(text: String) {
        // Skipped messages look exactly like ordinary snackbars.
        showSnackbar(text)
    }

    override fun showAlert(text: String) {
        DialogFactory.simpleDialog(this, text).show()
    }

    override fun showLoadingSecond() {
        // Uses the inherited show(), separate from the progress view toggled by showLoading.
        show()
    }

    override fun hideLoadingSecond() {
        hide()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from screens opened through the navigator, such as the ACCESS route, reach the
        // presenter after the base handling.
        presenter.onActivityResult(requestCode, resultCode, data)
    }
}
