/*
 * Shows the novelties track list, sending every load, playback and navigation step through the
 * presenter. onCreate makes the first load without an argument, and the retry button repeats it.
 * Scroll events request further loads. Playback and shuffle are tagged with the NOVELTY queue id
 * and the novelties title.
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

class NoveltyActivity : AbsListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.loadNoveltyMelodies()
    }

    override fun initToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = getString(R.string.novelties)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }

        findViewById<TextView>(R.id.retry).setOnClickListener {
            presenter.loadNoveltyMelodies()
        }
    }

    override fun disposable(): Disposable {
        return getScrollObservable(findViewById(R.id.tracks))
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .subscribe {
                // Each value from the scroll observable is handed on, on the main thread. A value
                // equal to the one before it is dropped, so repeated scroll events cannot queue
                // duplicate loads.
                presenter.loadNoveltyMelodies(it)
            }
    }

    override fun toggleMelody(position: Int) {
        presenter.toggleMelody(position, CustomQueueIds.NOVELTY.id, getString(R.string.novelties))
    }

    override fun shuffle() {
        presenter.shuffle(CustomQueueIds.NOVELTY.id, getString(R.string.novelties))
    }

    override fun showPremiumAccessDenied(string: String) {

    }

    override fun changeUserSubscription() {

    }

    override fun showNotAccessPremiumSongDialog() {
        // Confirming the dialog opens the subscription chooser through the presenter.
        DialogFactory.createPremiumDeniedDialog(this, getString(R.string.premium_track_dialog_title)) {
            presenter.openChooseSubscriptionScreen()
        }.show()
    }
}
