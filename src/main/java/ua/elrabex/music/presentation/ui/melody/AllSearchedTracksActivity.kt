/*
 * Lists every track matching a search string, in one of two search modes. The string and the mode
 * come from the launching intent. The chosen mode decides the first load, the retry button and
 * each paged load triggered by scrolling. Playback and shuffle use the SEARCH custom queue with a
 * fixed string title. A subscription change switches the adapter to premium.
 */
package ua.elrabex.music.presentation.ui.melody

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import ua.elrabex.music.R
import ua.elrabex.music.data.network.SubscriptionStates
import ua.elrabex.music.domain.global.player.CustomQueueIds
import ua.elrabex.music.presentation.ui.global.DialogFactory

class AllSearchedTracksActivity : AbsListActivity() {
    /**
     * Holds the query read from the "text" extra; it is lateinit, so reading it before readArgs
     * has run throws.
     */
    lateinit var text: String
    var byText = false
    /**
     * This relies on readArgs having filled text and byText by the time super.onCreate returns;
     * otherwise text throws as uninitialised.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (byText)
            presenter.loadAllSearchedMelodiesByText(text)
        else
            presenter.loadAllSearchedMelodies(text)
    }

    override fun readArgs() {
        // The "text" extra is required: a missing extras bundle or a missing key throws through
        // !!. A missing "byText" key reads as false.
        text = intent.extras?.getString("text")!!
        byText = intent.extras!!.getBoolean("byText")
    }

    override fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.search_all_tracks)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
        // The retry handler is fixed to one search mode here, so byText must already hold its
        // final value when the toolbar is set up.
        if (byText)
            findViewById<TextView>(R.id.retry).setOnClickListener { presenter.loadAllSearchedMelodiesByText(text) }
        else
            findViewById<TextView>(R.id.retry).setOnClickListener { presenter.loadAllSearchedMelodies(text) }
        findViewById<FloatingActionButton>(R.id.fab).hide()
    }

    override fun showNotAccessPremiumSongDialog() {
        val dialog = DialogFactory.createPremiumDeniedDialog(this,
                getString(R.string.premium_track_dialog_title)) {
            presenter.openChooseSubscriptionScreen()
        }
        dialog.show()
    }

    /**
     * Scrolling emits item counts, and distinctUntilChanged drops repeats, so a count of, say, 20
     * emitted twice triggers only one page load. byText is passed along so that paging stays in
     * the same search mode as the first load.
     */
    override fun disposable(): Disposable {
        return getScrollObservable(findViewById<RecyclerView>(R.id.tracks))
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .subscribe { count -> presenter.loadAllSearchedMelodies(text, count, byText) }
    }

    override fun toggleMelody(position: Int) {
        presenter.toggleMelody(position, CustomQueueIds.SEARCH.id, getString(R.string.lores))
    }

    override fun shuffle() {
        presenter.shuffle(CustomQueueIds.SEARCH.id, getString(R.string.lores))
    }

    override fun showPremiumAccessDenied(dialogTitle: String) {
        DialogFactory.createPremiumDeniedDialog(this, dialogTitle) {
            presenter.openChooseSubscriptionScreen()
        }.show()
    }

    /**
     * adapter may be null, in which case nothing happens. Otherwise every row is redrawn under the
     * premium state.
     */
    override fun changeUserSubscription() {
        adapter?.changeSubscription(SubscriptionStates.PREMIUM)
        adapter?.notifyDataSetChanged()
    }
}
