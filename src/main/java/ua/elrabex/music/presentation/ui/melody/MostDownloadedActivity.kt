/*
 * Shows the most-downloaded track list, with the presenter doing all loading and playback. The
 * first load starts in onCreate, and the retry button repeats it without an argument. Scroll
 * events then request further loads, passing the value emitted by the list's scroll observable.
 * Playback and shuffle are tagged with the MOST_DOWNLOADED queue id and the downloads title.
 */
package ua.elrabex.music.presentation.ui.melody

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import ua.elrabex.music.R
import ua.elrabex.music.domain.global.player.CustomQueueIds
import ua.elrabex.music.presentation.ui.global.DialogFactory

class MostDownloadedActivity : AbsListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.loadMostDownloaded()
    }

    override fun initToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = getString(R.string.main_downloads)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }

        findViewById<TextView>(R.id.retry).setOnClickListener {
            presenter.loadMostDownloaded()
        }
    }

    override fun disposable(): Disposable {
        // Values move to the main thread before the presenter sees them. distinctUntilChanged
        // drops any value equal to the previous one, so the same scroll value never triggers two
        // loads in a row.
        return getScrollObservable(findViewById(R.id.tracks))
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .subscribe {
                presenter.loadMostDownloaded(it)
            }
    }

    override fun toggleMelody(position: Int) {
        presenter.toggleMelody(
            position,
            CustomQueueIds.MOST_DOWNLOADED.id,
            getString(R.string.main_downloads)
        )
    }

    override fun shuffle() {
        presenter.shuffle(CustomQueueIds.MOST_DOWNLOADED.id, getString(R.string.main_downloads))
    }

    override fun showPremiumAccessDenied(string: String) {

    }

    override fun showNotAccessPremiumSongDialog() {
        DialogFactory.createPremiumDeniedDialog(this, getString(R.string.premium_track_dialog_title)) {
            presenter.openChooseSubscriptionScreen()
        }.show()
    }

    override fun changeUserSubscription() {
        
    }
}
