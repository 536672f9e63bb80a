/*
 * Shows the radio hits track list, with the presenter doing loading, playback and navigation.
 * onCreate requests the initial list, and the retry button repeats that request. Values from the
 * list's scroll observable request further loads. Playback and shuffle are tagged with the
 * RADIO_HITS queue id and the radio-hit title.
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

class RadioHitsActivity : AbsListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.loadRadioHits()
    }

    override fun initToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = getString(R.string.main_radio_hit)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }

        // Retry reuses the initial load without an argument.
        findViewById<TextView>(R.id.retry).setOnClickListener {
            presenter.loadRadioHits()
        }
    }

    override fun disposable(): Disposable {
        // Scroll values reach the presenter on the main thread. distinctUntilChanged skips any
        // value equal to the previous one, so each distinct scroll value asks for only one load.
        return getScrollObservable(findViewById(R.id.tracks))
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .subscribe {
                presenter.loadRadioHits(it)
            }
    }

    override fun showPremiumAccessDenied(string: String) {

    }

    override fun changeUserSubscription() {

    }

    override fun showNotAccessPremiumSongDialog() {
        DialogFactory.createPremiumDeniedDialog(this, getString(R.string.premium_track_dialog_title)) {
            presenter.openChooseSubscriptionScreen()
        }.show()
    }

    override fun toggleMelody(position: Int) {
        presenter.toggleMelody(position, CustomQueueIds.RADIO_HITS.id, getString(R.string.main_radio_hit))
    }

    override fun shuffle() {
        presenter.shuffle(CustomQueueIds.RADIO_HITS.id, getString(R.string.main_radio_hit))
    }
}
