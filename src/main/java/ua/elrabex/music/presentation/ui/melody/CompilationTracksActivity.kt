/*
 * Lists a compilation's tracks through the presenter's genre-loading calls. The toolbar title,
 * page loads and playback all take their id and title from the presenter's current content. Retry
 * is wired in onCreate and repeats the first, count-less load.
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

class CompilationTracksActivity : AbsListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same genre load serves compilations; the presenter's current content decides what
        // comes back.
        presenter.loadGenreMelodies()

        findViewById<TextView>(R.id.retry).setOnClickListener { presenter.loadGenreMelodies() }
    }

    override fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The title is the raw currentTitle, unlike the formatted string used for artists.
        toolbar.title = presenter.currentTitle

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
    }

    /**
     * Paging passes only the scroll count, and the presenter supplies the content id itself.
     */
    override fun disposable(): Disposable {
        return getScrollObservable(findViewById<RecyclerView>(R.id.tracks))
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe { count -> presenter.loadGenreMelodies(count) }
    }

    override fun toggleMelody(position: Int) {
        presenter.toggleMelody(position, presenter.getCurrentContentId(), presenter.currentTitle)
    }

    override fun shuffle() {
        presenter.shuffle(presenter.getCurrentContentId(), presenter.currentTitle)
    }

    override fun showNotAccessPremiumSongDialog() {
        val dialog = DialogFactory.createPremiumDeniedDialog(this,
                getString(R.string.premium_track_dialog_title)) {
            presenter.openChooseSubscriptionScreen()
        }
        dialog.show()
    }

    /**
     * Subscription changes and the titled premium-denied callback are ignored on this screen.
     */
    override fun changeUserSubscription() {}

    override fun showPremiumAccessDenied(string: String) {}


}
