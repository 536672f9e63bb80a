/*
 * Full-screen player UI that turns user input into calls on PlayerPresenter and redraws the
 * controls when the presenter calls the PlayerView methods back. onCreate wires the buttons and
 * seek bar, then asks the presenter to start the player and check the favorite state. Resume and
 * pause state is passed on so the presenter knows when the screen is visible. Navigation keys are
 * mapped to activities in navigator(), and screen results come back through onActivityResult. A
 * seek-bar drag flag is shared between the touch listener and updateProgress.
 */
package ua.elrabex.music.presentation.ui.player

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar

import moxy.presenter.InjectPresenter

import ru.terrakok.cicerone.Navigator

import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.mvp.player.PlayerPresenter
import ua.elrabex.music.presentation.mvp.player.PlayerView
import ua.elrabex.music.presentation.ui.access.AccessActivity
import ua.elrabex.music.presentation.ui.auth.AuthActivity
import ua.elrabex.music.presentation.ui.buymelody.BuyMelodyActivity
import ua.elrabex.music.presentation.ui.chooseplaylist.ChoosePlaylistActivity
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.custom_snackbar.CustomSnackbar
import ua.elrabex.music.presentation.ui.home.HomeActivity
import ua.elrabex.music.presentation.ui.melody_text.MelodyTextActivity
import ua.elrabex.music.presentation.ui.menu.MelodyMenu
import ua.elrabex.music.presentation.ui.musicqueue.MusicQueueActivity
import ua.elrabex.music.presentation.ui.rating.RatingActivity
import ua.elrabex.music.presentation.utils.AppUtils
import ua.elrabex.music.presentation.ui.artist.ArtistActivity
import ua.elrabex.music.presentation.ui.info.InfoActivity

/**
 * Shows the current track, its progress and the control states, and passes every click to the
 * presenter.
 */
class PlayerActivity : BaseMvpActivity(), PlayerView {

    @InjectPresenter
    lateinit var presenter: PlayerPresenter

    /**
     * True only while the user holds the seek bar thumb, so progress ticks from the presenter
     * don't pull the thumb away from the finger.
     */
    private var startTrackingProgress = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // An empty title keeps the action bar from showing the activity label over the artwork.
        toolbar.title = ""
        setSupportActionBar(toolbar)

        // Listeners are attached before initPlayer so the controls are already wired when the
        // presenter first pushes state to the view.
        initViewListeners()

        presenter.initPlayer()

        toolbar.setNavigationOnClickListener {
            presenter.back()
            overridePendingTransition(R.anim.stay_anim, R.anim.finish_player_anim)
        }

        presenter.checkMelodyIsFavorite()

        toolbar.setNavigationOnClickListener {onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
        // The presenter is told whether the screen is in the foreground, and on every resume it
        // decides whether a dialog must be shown.
        presenter.setIsResumed(true)
        presenter.checkNeedDialog()
    }

    override fun onPause() {
        super.onPause()
        presenter.setIsResumed(false)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if(isTaskRoot) // If current activity is the only activity in the stack.
            presenter.openMainScreen()
    }

    /**
     * Each key the presenter routes with is bound to an activity class here. Keys are
     * case-sensitive strings, and "melodyText" and "rating" are lower case while the others are
     * upper case, so the presenter must use the same spelling.
     */
    override fun navigator(): Navigator = BackNavigator(this)
            .addForwardWithResult("AUTH", AuthActivity::class.java)
            .addForwardWithResult("MUSIC_QUEUE", MusicQueueActivity::class.java)
            .addForwardWithBundleAndResult("BUY_MELODY", BuyMelodyActivity::class.java)
            .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
            .addForwardWithBundleAndResultSingleTask("ACCESS", AccessActivity::class.java)
            .addForwardWithBundle("melodyText", MelodyTextActivity::class.java)
            .addForwardAsNewTask("MAIN", HomeActivity::class.java)
            .addForwardWithoutAddingToBackStack("rating", RatingActivity::class.java)
            .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
            .addForward("INFO", InfoActivity::class.java)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from screens opened for a result, such as auth, buy or choose playlist, are
        // passed to the presenter to act on.
        presenter.onActivityResult(requestCode, resultCode, data)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_player, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any options item opens the music queue, because the item id is not checked.
        presenter.openMusicQueue()
        return super.onOptionsItemSelected(item)
    }

    private fun initViewListeners() {
        findViewById<ImageView>(R.id.play).setOnClickListener {
            presenter.toggleTrack()
        }

        findViewById<ImageView>(R.id.prev).setOnClickListener {
            presenter.prevTrack()
        }

        findViewById<ImageView>(R.id.star).setOnClickListener {
            presenter.checkMelodyIsFavoriteAndAction()
        }

        findViewById<ImageView>(R.id.next).setOnClickListener {
            presenter.nextTrack()
        }

        findViewById<ImageView>(R.id.menu).setOnClickListener {
            presenter.showMelodyMenu()
        }

        findViewById<SeekBar>(R.id.progress).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Progress is on a 0–100 scale because updateProgress fixes max at 100, so the
                // presenter receives a percentage, for example 40 for a thumb at 40%. The flag is
                // cleared only after seekTo, so the next progress update draws the new position.
                presenter.seekTo(seekBar!!.progress)
                startTrackingProgress = false
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                startTrackingProgress = true
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }
        })

        findViewById<ImageView>(R.id.shuffle).setOnClickListener {
            presenter.shuffle()
        }

        findViewById<ImageView>(R.id.repeat).setOnClickListener {
            presenter.repeat()
        }
    }

    override fun updateProgress(currentProgress: Long, duration: Long) {
        // Updates are dropped while the user drags; the bar catches up on the first tick after
        // release.
        if (!startTrackingProgress) {
            findViewById<TextView>(R.id.currentTime).text = AppUtils.formatProgressTime(this, currentProgress)
            var endTime = duration
            // A zero or negative duration is shown as 0 in the end-time label.
            if (duration <= 0) {
                endTime = 0
            }
            findViewById<TextView>(R.id.endTime).text = AppUtils.formatProgressTime(this, endTime)

            findViewById<SeekBar>(R.id.progress).max = 100
            // For example, currentProgress 30000 and duration 120000 give 30000 / 120000 × 100 =
            // 25, which puts the thumb at a quarter of the bar.
            findViewById<SeekBar>(R.id.progress).progress = (currentProgress.toFloat() / duration * 100).toInt()
        }
    }

    override fun setPLaying(isPlaying: Boolean) {
        findViewById<ImageView>(R.id.play).setImageResource(if (isPlaying) R.drawable.btn_player_pause else R.drawable.btn_player_play)
    }

    override fun setTrackInfo(title: String, subtitle: String, pictureUrl: String) {
        findViewById<TextView>(R.id.song_name).text = title
        findViewById<TextView>(R.id.artist_name).text = subtitle

        AppUtils.setupPlaceholder(findViewById<ImageView>(R.id.preview))
        // The placeholder is set first so the old artwork doesn't stay visible while Glide loads
        // the new picture.
        Glide.with(findViewById<ImageView>(R.id.preview)).load(pictureUrl).into(findViewById<ImageView>(R.id.preview))

    }

    override fun showSnackbar(text: String) {
        CustomSnackbar.make(findViewById<ImageView>(R.id.preview), text, Snackbar.LENGTH_LONG).show()
    }

    override fun showSnackbarSkipped(text: String) {
        // Skipped-track messages use the same long snackbar as other messages.
        showSnackbar(text)
    }

    override fun setResultOk() {
        setResult(Activity.RESULT_OK)
    }

    override fun finish() {
        super.finish()
        // Runs on every finish path, including back presses and presenter-driven exits, so the
        // player always closes with the same animation.
        overridePendingTransition(R.anim.stay_anim, R.anim.finish_player_anim)
    }

    override fun setRepeated(isRepeated: Boolean) {
        findViewById<ImageView>(R.id.repeat).setImageResource(if (isRepeated) R.drawable.btn_player_repeat_active else R.drawable.btn_player_repeat)
    }

    override fun setShuffle(isShuffled: Boolean) {
        findViewById<ImageView>(R.id.shuffle).setImageResource(if (isShuffled) R.drawable.btn_player_random_active else R.drawable.btn_player_random)
    }

    /**
     * A disabled ImageView ignores clicks, so at either end of the queue the prev or next listener
     * never reaches the presenter, and a grey icon shows the control as inactive.
     */
    override fun setHasNextPrev(hasPrev: Boolean, hasNext: Boolean) {
        if (hasPrev) {
            findViewById<ImageView>(R.id.prev).setImageResource(R.drawable.btn_player_previous)
            findViewById<ImageView>(R.id.prev).isEnabled = true
        } else {
            findViewById<ImageView>(R.id.prev).setImageResource(R.drawable.btn_player_previous_grey)
            findViewById<ImageView>(R.id.prev).isEnabled = false
        }

        if (hasNext) {
            findViewById<ImageView>(R.id.next).setImageResource(R.drawable.btn_player_next)
            findViewById<ImageView>(R.id.next).isEnabled = true
        } else {
            findViewById<ImageView>(R.id.next).isEnabled = false
            findViewById<ImageView>(R.id.next).setImageResource(R.drawable.btn_player_next_grey)
        }
    }

    override fun checkUserIsBlockedAndShowMelodyMenu(id: Long, melody: MelodyModel) {
        // The view command only hands the id and melody back to the presenter's block check.
        presenter.checkUserIsBlocked(id, melody)
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        // A new menu is built for each call. It is attached to this activity's mvpDelegate before
        // prepare receives the track, and it is shown only after the listener is set, so no tap is
        // lost.
        val menu = MelodyMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(id, melody)

        menu.setListener(object : MelodyMenu.TrackMenuListener {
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

    override fun showSnackbarWithButton(text: String) {
        // The snackbar is anchored to the bottom layout, and its action opens the info screen
        // through the presenter.
        val snackbar = CustomSnackbar.make(findViewById<LinearLayout>(R.id.bottom), text, Snackbar.LENGTH_LONG)
        snackbar.setAction(R.string.ab_services_title) { presenter.openInfoActivity() }
        snackbar.show()
    }

    override fun showMemoryError() {
        val text = resources.getString(R.string.memory_error)
        showSnackbar(text)
    }

    override fun showLoadingSecond() {
        // The inherited show and hide methods of the base activity act as the second loading
        // indicator.
        show()
    }

    override fun hideLoadingSecond() {
        hide()
    }

    override fun showAlert(text: String) {
        DialogFactory.simpleDialog(this, text).show()
    }

    override fun favorite(favorite : Boolean) {
        // The filled star marks a favorite. onCreate sets the first state through
        // checkMelodyIsFavorite, and the star button asks the presenter to check again and toggle.
        if (favorite){
            findViewById<ImageView>(R.id.star).setImageResource(R.drawable.ic_actions_tolibrary_filled)
        } else {
            findViewById<ImageView>(R.id.star).setImageResource(R.drawable.ic_actions_tolibrary)
        }
    }
}
