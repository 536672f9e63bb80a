/*
 * Shows the now-listening track list, leaving loading, playback and navigation to the presenter.
 * The first load happens in onCreate and is repeated by the retry button, which initToolbar wires
 * up alongside the toolbar. Scroll events then request more through the same presenter call, this
 * time with an argument. Playback and shuffle use the NOW_LISTENING queue id and the now-listens
 * title.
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

class NowListeningActivity : AbsListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.loadNowListening()
    }

    override fun initToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = getString(R.string.now_listens)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }

        findViewById<TextView>(R.id.retry).setOnClickListener {
            presenter.loadNowListening()
        }
    }

    override fun showPremiumAccessDenied(string: String) {

    }

    override fun changeUserSubscription() {

    }

    override fun showNotAccessPremiumSongDialog() {
        // Confirming the dialog sends the user on to choose a subscription, via the presenter.
        DialogFactory.createPremiumDeniedDialog(this, getString(R.string.premium_track_dialog_title)) {
            presenter.openChooseSubscriptionScreen()
        }.show()
    }

    override fun disposable(): Disposable {
        // The scroll stream is observed on the main thread and filtered with distinctUntilChanged,
        // so a value identical to the last one does not load again.
        return getScrollObservable(findViewById(R.id.tracks))
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .subscribe {
                presenter.loadNowListening(it)
            }
    }

    override fun toggleMelody(position: Int) {
        presenter.toggleMelody(position, CustomQueueIds.NOW_LISTENING.id, getString(R.string.now_listens))
    }

    override fun shuffle() {
        presenter.shuffle(CustomQueueIds.NOW_LISTENING.id, getString(R.string.now_listens))
    }
}
