/*
 * Shows the top chart track list. loadTopOneHundred runs on create, on retry, and on each distinct
 * scroll emission, which carries a count. Playback and shuffle go to the TOP_100 queue, labelled
 * with the main_top_fifty string.
 */
package ua.elrabex.music.presentation.ui.melody

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import ua.elrabex.music.R
import ua.elrabex.music.domain.global.player.CustomQueueIds
import ua.elrabex.music.presentation.ui.global.DialogFactory

class Top50Activity: AbsListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.loadTopOneHundred()
    }

    override fun initToolbar(){
        findViewById<Toolbar>(R.id.toolbar).apply {
            this.title = getString(R.string.main_top_fifty)
            setSupportActionBar(this)

            setNavigationOnClickListener {
                presenter.back()
            }
        }
        // The retry button is wired here in the toolbar setup, not in onCreate, so it only
        // responds once initToolbar has run.
        findViewById<TextView>(R.id.retry).setOnClickListener {
            presenter.loadTopOneHundred()
        }
    }

    override fun showNotAccessPremiumSongDialog() {
        DialogFactory.createPremiumDeniedDialog(
            this,
            getString(R.string.premium_track_dialog_title)
        ) {
            presenter.openChooseSubscriptionScreen()
        }.show()
    }

    override fun changeUserSubscription() {

    }

    override fun showPremiumAccessDenied(string: String) {

    }

    /**
     * A scroll value equal to the one just before it is skipped; any other value asks the
     * presenter for that count of top tracks.
     */
    override fun disposable(): Disposable {
        return getScrollObservable(
            findViewById<RecyclerView>(R.id.tracks)
        ).observeOn(AndroidSchedulers.mainThread()).distinctUntilChanged().subscribe { resultModel ->
            presenter.loadTopOneHundred(count = resultModel)
        }
    }

    override fun toggleMelody(position: Int) {
        presenter.toggleMelody(
            position,
            CustomQueueIds.TOP_100.id,
            getString(R.string.main_top_fifty)
        )
    }

    override fun shuffle() {
        presenter.shuffle(CustomQueueIds.TOP_100.id, getString(R.string.main_top_fifty))
    }



}
