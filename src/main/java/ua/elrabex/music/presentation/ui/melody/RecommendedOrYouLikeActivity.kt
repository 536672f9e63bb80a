/*
 * Shows a track list that holds either the user's liked tracks or recommendations, picked by an
 * int read from the intent extras. That one selector decides four things: which presenter load
 * runs on create, which runs on retry, which runs on each scroll emission, and which toolbar title
 * is used. Playback and shuffle go to the NOW_LISTENING queue with the same label for both kinds
 * of list. whatLoded has to be set by readArgs before onCreate's load step reads it; if it is not,
 * the default of 1 is used.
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

class RecommendedOrYouLikeActivity: AbsListActivity() {

    /**
     * Starts at 1, the same value as YOU_LIKE_DATA, so the liked list loads unless readArgs
     * overwrites it. Any value other than 1 picks recommendations, not only RECOMMENDED_DATA.
     */
    private var whatLoded: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        when{
            whatLoded == YOU_LIKE_DATA -> presenter.loadYouLike()

            else -> presenter.loadRecommended()
        }

        findViewById<TextView>(R.id.retry).setOnClickListener {
            when{
                whatLoded == YOU_LIKE_DATA -> presenter.loadYouLike()

                else -> presenter.loadRecommended()
            }
        }
    }

    override fun readArgs() {
        super.readArgs()
        // If there are no extras at all this throws. If the key is absent, Bundle.getInt returns
        // 0, and 0 falls through to the recommended branch.
        val bundle = intent.extras?: throw IllegalAccessException("bundle cannot be null")
        whatLoded = bundle.getInt(WHAT_DOWNLOAD_BUNDLE_KEY)
    }

    override fun initToolbar(){
        findViewById<Toolbar>(R.id.toolbar).apply {

            when{
                whatLoded == YOU_LIKE_DATA -> this.title = getString(R.string.personalUserPlaylistTitle)

                else -> this.title = getString(R.string.listen_this_month)

            }


            setSupportActionBar(this)

            setNavigationOnClickListener {
                presenter.back()
            }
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

    /**
     * Each distinct value from the scroll observable is passed on as the count for the next page
     * load. distinctUntilChanged drops a value that repeats the one before it, so the same count
     * is not requested twice in a row.
     */
    override fun disposable(): Disposable {
        return getScrollObservable(
            findViewById<RecyclerView>(R.id.tracks)
        ).observeOn(AndroidSchedulers.mainThread()).distinctUntilChanged().subscribe { resultModel ->
            when{
                whatLoded == YOU_LIKE_DATA -> presenter.loadYouLike(count = resultModel)

                else -> presenter.loadRecommended(count = resultModel)
            }
        }
    }

    override fun toggleMelody(position: Int) {
        presenter.toggleMelody(
            position,
            CustomQueueIds.NOW_LISTENING.id,
            getString(R.string.recommendation_2)
        )
    }

    override fun shuffle() {
        presenter.shuffle(CustomQueueIds.NOW_LISTENING.id, getString(R.string.recommendation_2))
    }

    override fun changeUserSubscription() {

    }

    override fun showPremiumAccessDenied(string: String) {

    }


    companion object{

        const val WHAT_DOWNLOAD_BUNDLE_KEY = "whatDownloadKey"

        const val YOU_LIKE_DATA = 1
        const val RECOMMENDED_DATA = 2

    }

}
