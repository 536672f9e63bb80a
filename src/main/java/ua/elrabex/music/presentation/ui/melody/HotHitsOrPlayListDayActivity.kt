/*
 * Shows a track list whose content depends on whether the user is signed in: signed-in users get
 * the playlist of the day, others get hot hits. Loading, paging, playback and navigation all go
 * through the presenter. The activity only picks which load call to make and wires the retry
 * button, toolbar and scroll events to it.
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

class HotHitsOrPlayListDayActivity : AbsListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The same auth check drives both the first load and the retry button, so the two always
        // request the same list.
        if (presenter.isUserAuth) presenter.loadPlaylistOfTheDay()
        else presenter.loadHotHitsMelodies()

        findViewById<TextView>(R.id.retry).setOnClickListener {
            if (presenter.isUserAuth) presenter.loadPlaylistOfTheDay()
            else presenter.loadHotHitsMelodies()
        }
    }

    override fun initToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)

        // The title follows the same auth split as the loaded list.
        if (presenter.isUserAuth) toolbar.title = getString(R.string.main_playlist_of_the_day_title)
        else toolbar.title = getString(R.string.hot_hits)

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }
    }

    override fun disposable(): Disposable {
        return getScrollObservable(findViewById(R.id.tracks))
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .subscribe {
                // Only the hot-hits list is loaded further from scroll events. When the user is
                // signed in, emitted values are ignored, so the playlist of the day gets no extra
                // loads from scrolling.
                if (!presenter.isUserAuth) presenter.loadHotHitsMelodies(it)
            }
    }

    override fun toggleMelody(position: Int) {
        // In both modes, playback and shuffle pass the HOT_HITS queue id and the hot-hits title.
        presenter.toggleMelody(position, CustomQueueIds.HOT_HITS.id, getString(R.string.hot_hits))
    }

    override fun shuffle() {
        presenter.shuffle(CustomQueueIds.HOT_HITS.id, getString(R.string.hot_hits))
    }

    override fun showNotAccessPremiumSongDialog() {
        DialogFactory.createPremiumDeniedDialog(this, getString(R.string.premium_track_dialog_title)) {
            presenter.openChooseSubscriptionScreen()
        }.show()
    }

    override fun showPremiumAccessDenied(string: String) {

    }

    override fun changeUserSubscription() {

    }
}
