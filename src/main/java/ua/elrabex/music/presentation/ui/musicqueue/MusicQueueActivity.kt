/*
 * Shows the playback queue as a list and forwards user actions to MusicQueuePresenter. The
 * presenter answers through the MusicQueueView methods below: it fills the list, swaps the
 * play/pause button icon, sets the title and subtitle, and shows snackbars, dialogs or the
 * blocked-user panel. onCreate only asks the presenter for the title, the playing state and a
 * block check; the list is built when the presenter later calls initMelodiesList. The loaded
 * melodies are handed to the adapter as the same list object, and their isSaved and isDownloading
 * flags are changed in place before the adapter is notified.
 */
package ua.elrabex.music.presentation.ui.musicqueue

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.activity_music_queue.*

import moxy.presenter.InjectPresenter

import ru.terrakok.cicerone.Navigator

import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.mvp.musicqueue.MusicQueuePresenter
import ua.elrabex.music.presentation.mvp.musicqueue.MusicQueueView
import ua.elrabex.music.presentation.ui.access.AccessActivity
import ua.elrabex.music.presentation.ui.artist.ArtistActivity
import ua.elrabex.music.presentation.ui.auth.AuthActivity
import ua.elrabex.music.presentation.ui.buymelody.BuyMelodyActivity
import ua.elrabex.music.presentation.ui.chooseplaylist.ChoosePlaylistActivity
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.adapters.MelodyMainAdapter
import ua.elrabex.music.presentation.ui.global.commons.AppBarStateChangeListener
import ua.elrabex.music.presentation.ui.global.custom_snackbar.CustomSnackbar
import ua.elrabex.music.presentation.ui.global.extension.setDelayedClick
import ua.elrabex.music.presentation.ui.info.InfoActivity
import ua.elrabex.music.presentation.ui.melody_text.MelodyTextActivity
import ua.elrabex.music.presentation.ui.menu.MelodyQueueMenu
import ua.elrabex.music.presentation.ui.rating.RatingActivity
import ua.elrabex.music.presentation.utils.AppUtils

class MusicQueueActivity : BaseMvpActivity(), MusicQueueView {

    /**
     * Assigned through the MusicQueueActivity$$PresentersBinder class, which builds a
     * MusicQueuePresenter for this field.
     */
    @InjectPresenter lateinit var presenter: MusicQueuePresenter

    /**
     * Null until initMelodiesList runs, so setPLaying and setPLayingTrackPosition use safe calls
     * and only store their values before then.
     */
    var adapter: MelodyMainAdapter? = null

    /**
     * The adapter holds this same list; updateDownloaded and checkDownloadingMelody change flags
     * on its items rather than replacing it.
     */
    var melodies: List<MelodyModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_queue)

        setSupportActionBar(toolbar)
        // Back navigation goes through the presenter, as it does in queueCleared.
        toolbar.setNavigationOnClickListener { presenter.back() }
        initTitle()
        initFAB()
        // This only starts the block check; the list is built when the presenter calls
        // initMelodiesList.
        checkUserBlockedAndInitMelodies()
        music_queue_app_bar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State, verticalOffset: Float) {
                // Fades the title block as the app bar collapses, using an alpha that
                // AppUtils.hideBeforeCollapseHalf computes from the offset.
                music_queue_title_layout.alpha = AppUtils.hideBeforeCollapseHalf(verticalOffset)
            }
        })
        music_queue_fab.setOnClickListener { presenter.toggle() }

        music_list.layoutManager = LinearLayoutManager(KSApplication.getContext())
        // Retry repeats the block check started in onCreate.
        retry_blocked.setDelayedClick { presenter.checkIsUserBlocked() }
    }

    override fun onResume() {
        super.onResume()
        // The resumed flag is set to true before checkNeedDialog runs.
        presenter.setIsResumed(true)
        presenter.checkNeedDialog()
    }

    override fun onPause() {
        super.onPause()
        presenter.setIsResumed(false)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from screens opened through the navigator below, such as auth, playlist choice,
        // buying and access, go to the presenter unchanged.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    private fun initTitle() {
        presenter.initTitle()
    }

    private fun initFAB() {
        presenter.setPlaying()
    }

    private fun checkUserBlockedAndInitMelodies() {
        presenter.checkIsUserBlocked()
    }


    /**
     * Builds a new adapter from the presenter's current queue each time it is called. A row
     * callback toggles that position and refreshes the button state, and the second callback
     * passes its argument to showMelodyMenu.
     */
    override fun initMelodiesList() {

        // melodies
        melodies = loadMelodies()
        adapter = MelodyMainAdapter(
            melodies,
            { position ->
                presenter.toggle(position)
                presenter.setPlaying()
            }, { presenter.showMelodyMenu(it) }
        )

        // The new adapter gets the play state and position stored earlier by setPLaying and
        // setPLayingTrackPosition, which can arrive before any adapter exists.
        adapter?.setPlaying(isPlaying_)
        adapter?.setPlayingPosition(playingPosition)
        music_list.adapter = adapter
        music_list.adapter!!.notifyDataSetChanged()
        // These requests are made after the adapter is attached, because updateDownloaded and
        // checkDownloadingMelody only notify an adapter that already exists.
        presenter.updateDownloaded()
        presenter.updateDownloading()

        // Hidden here; setPLaying shows it again with the matching icon.
        music_queue_fab.hide()
    }

    private fun loadMelodies(): List<MelodyModel> {
        return presenter.loadMelodiesList()
    }

    /**
     * Maps the screen keys that the router receives to activities. Each builder method chosen sets
     * how that screen starts: with a result, with a bundle, as a single task, or kept off the back
     * stack. The keys are plain strings, matched exactly.
     */
    override fun navigator(): Navigator {
        return BackNavigator(this)
            .addForwardWithResult("AUTH", AuthActivity::class.java)
            .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
            .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
            .addForwardWithBundleAndResult("BUY_MELODY", BuyMelodyActivity::class.java)
            .addForward("INFO", InfoActivity::class.java).addForwardWithBundleAndResultSingleTask("ACCESS", AccessActivity::class.java)
            .addForwardWithBundle("melodyText", MelodyTextActivity::class.java)
            .addForwardWithoutAddingToBackStack("rating", RatingActivity::class.java)
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_music_queue, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Whichever menu item is selected, the queue is cleared and the list is redrawn before the
        // default handling runs.
        presenter.clearQueue()
        music_list.adapter!!.notifyDataSetChanged()

        return super.onOptionsItemSelected(item)
    }

    override fun showMemoryError() {
        showSnackbar(resources.getString(R.string.memory_error))
    }

    override fun showSnackbar(text: String) {
        val view = findViewById<View>(android.R.id.content)
        CustomSnackbar.make(view, text, Snackbar.LENGTH_LONG).show()
    }

    override fun showSnackbarSkipped(text: String) {
        showSnackbar(text)
    }

    override fun showSnackbarWithButton(text: String) {
        // Anchored to the scroll view instead of the content root that showSnackbar uses. Its
        // action opens the info screen through the presenter.
        val snackbar = CustomSnackbar.make(music_queue_scroll_view, text, Snackbar.LENGTH_LONG)
        snackbar.setAction(R.string.ab_services_title) { presenter.openInfoActivity() }
        snackbar.show()
    }

    override fun showLoadingSecond() {
        show()
    }

    override fun hideLoadingSecond() {
        hide()
    }

    override fun showBlockedForOneDay() {
        // Hides the progress view, the offline view and the button, then shows the blocked panel
        // with the one-day message. showBlockedForFiveMinutes differs only in its string.
        progress.visibility = View.GONE
        no_internet.visibility = View.GONE
        music_queue_fab.hide()

        blocked_error.visibility = View.VISIBLE

        blocked_error.findViewById<TextView>(R.id.full_info).text = resources.getString(R.string.blocked_1day_full_msg)
    }

    override fun showBlockedForFiveMinutes() {
        progress.visibility = View.GONE
        no_internet.visibility = View.GONE
        music_queue_fab.hide()

        blocked_error.visibility = View.VISIBLE

        blocked_error.findViewById<TextView>(R.id.full_info).text = resources.getString(R.string.blocked_5min_full_msg)
    }

    override fun showAlert(text: String) {
        DialogFactory.simpleDialog(this, text).show()
    }

    override fun showMelodyMenu(actionId: Long, melody: MelodyModel) {
        // init receives this activity's mvpDelegate before prepare, and the listener is set before
        // show, so every callback is in place when the menu appears.
        val menu = MelodyQueueMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(actionId, melody)
        menu.setListener(object : MelodyQueueMenu.TrackMenuListener {
            override fun onTitlePressed() {
                presenter.openArtist()
            }

            override fun onPlayNext() {
                Log.d("asd", "onPlayNext")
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

            override fun onRemoveFromQueue() {
                presenter.removeFromQueue()
                // Removal changes the list the adapter holds, so the list is redrawn at once.
                music_list.adapter!!.notifyDataSetChanged()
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

    override fun setPLaying(isPLaying: Boolean) {
        // Stored so that a later initMelodiesList can pass it to a new adapter.
        isPlaying_ = isPLaying
        adapter?.setPlaying(isPLaying)
        // Hiding the button, changing its icon and showing it again also undoes the hide done in
        // initMelodiesList and in the blocked views.
        music_queue_fab.hide()
        if (isPLaying) {
            music_queue_fab.setImageResource(R.drawable.btn_player_pause)
        } else {
            music_queue_fab.setImageResource(R.drawable.btn_player_play)
        }
        music_queue_fab.show()
    }

    override fun setTitle(title: String) {
        music_queue_title.text = title
    }

    override fun setSubtitle(size: Int) {
        // The plural form is chosen by size and the number is inserted, so sizes 1 and 5 may use
        // different forms while both show their count.
        music_queue_subtitle.text = resources.getQuantityString(R.plurals.tracks_count, size, size)
    }

    override fun setPLayingTrackPosition(position: Int) {
        playingPosition = position
        adapter?.setPlayingPosition(position)
    }

    override fun queueCleared() {
        // RESULT_OK tells the calling screen that the queue was emptied, before the presenter
        // navigates back.
        setResult(Activity.RESULT_OK)
        presenter.back()
    }

    /**
     * Resets every flag, then sets isSaved on each queued melody whose id equals some download's
     * melodyMarketplaceId. For example, queue ids 7 and 9 with downloads 9 and 12 leave 7 false
     * and 9 true. The work grows with queue size times download count.
     */
    override fun updateDownloaded(allDownloadedMelodies: List<Melody>?) {
        for (melodyModel in melodies) {
            melodyModel.isSaved = false
            for (melody in allDownloadedMelodies!!) {
                if (melodyModel.id == melody.melodyMarketplaceId) {
                    melodyModel.isSaved = true
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun checkDownloadingMelody(id: Long) {
        // All flags are reset and only the matching id is set, so at most one melody shows as
        // downloading; an id that is not in the queue leaves none flagged.
        for (melodyModel in melodies) {
            melodyModel.isDownloading = false
            if (melodyModel.id == id) {
                melodyModel.isDownloading = true
            }
        }
        adapter?.notifyDataSetChanged()
    }
}
