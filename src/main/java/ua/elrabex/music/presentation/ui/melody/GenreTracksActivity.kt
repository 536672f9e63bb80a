/*
 * Lists a genre's tracks. The presenter holds the genre's id and title, which the screen uses for
 * the toolbar title, for shuffle and for toggling a track. Loads run first from onCreate and then
 * from distinct scroll counts. The retry button is wired during toolbar setup rather than in
 * onCreate.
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

class GenreTracksActivity : AbsListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both this call and retry load without a count, so the presenter decides which first page
        // is fetched.
        presenter.loadGenreMelodies()
    }

    override fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = presenter.currentTitle

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
        // The retry handler is set here with the toolbar, and it repeats the first load
        // without a count.
        findViewById<TextView>(R.id.retry).setOnClickListener { presenter.loadGenreMelodies() }
    }

    override fun showNotAccessPremiumSongDialog() {
        val dialog = DialogFactory.createPremiumDeniedDialog(this,
                getString(R.string.premium_track_dialog_title)) {
            presenter.openChooseSubscriptionScreen()
        }
        dialog.show()
    }

    /**
     * distinctUntilChanged keeps a repeated scroll count from requesting the same page twice.
     */
    override fun disposable(): Disposable {
        return getScrollObservable(findViewById<RecyclerView>(R.id.tracks))
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe { count -> presenter.loadGenreMelodies(count) }
    }

    /**
     * The presenter's current genre id and title identify the play queue for this track position.
     */
    override fun toggleMelody(position: Int) {
        presenter.toggleMelody(position, presenter.getCurrentContentId(), presenter.currentTitle)
    }

    override fun shuffle() {
        presenter.shuffle(presenter.getCurrentContentId(), presenter.currentTitle)
    }

    /**
     * This screen neither reacts to subscription changes nor shows the titled premium-denied
     * dialog.
     */
    override fun changeUserSubscription() {}

    override fun showPremiumAccessDenied(string: String) {}


}
