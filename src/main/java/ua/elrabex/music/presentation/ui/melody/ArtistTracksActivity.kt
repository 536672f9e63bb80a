/*
 * Lists an artist's tracks. The artist's id and title are held by the presenter, and the screen
 * reads both back for its toolbar, for page loads and for playback. Scrolling feeds item counts
 * into further loads. Retry repeats the first load.
 */
package ua.elrabex.music.presentation.ui.melody

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import ua.elrabex.music.R
import ua.elrabex.music.presentation.ui.global.DialogFactory

class ArtistTracksActivity : AbsListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first load passes no id or count, so the presenter picks its own current artist.
        presenter.loadArtistMelodies()

        findViewById<TextView>(R.id.retry).setOnClickListener { presenter.loadArtistMelodies() }
    }

    override fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The title is formatted from presenter.currentTitle, so the presenter must already hold
        // it when the toolbar is built.
        toolbar.title = getString(R.string.artist_tracks_title, this.presenter.currentTitle)

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
    }

    override fun showNotAccessPremiumSongDialog() {
        val dialog = DialogFactory.createPremiumDeniedDialog(this,
                getString(R.string.premium_track_dialog_title)) {
            presenter.openChooseSubscriptionScreen()
        }
        dialog.show()
    }

    /**
     * Each page load passes the presenter's current content id together with the distinct scroll
     * count.
     */
    override fun disposable(): Disposable {
        return getScrollObservable(findViewById<RecyclerView>(R.id.tracks))
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe { count -> presenter.loadArtistMelodies(presenter.getCurrentContentId(), count) }
    }

    override fun toggleMelody(position: Int) {
        presenter.toggleMelody(position, presenter.getCurrentContentId(), presenter.currentTitle)
    }

    override fun shuffle() {
        presenter.shuffle(presenter.getCurrentContentId(), presenter.currentTitle)
    }

    /**
     * Subscription changes do not update this list, and the premium-denied callback that takes a
     * title does nothing here.
     */
    override fun changeUserSubscription() {}

    override fun showPremiumAccessDenied(string: String) {}


}
