/*
 * Drives the genres screen: it loads genres only after the blocking check passes, keeps the raw
 * list for navigation and maps it to a UI model for the view. A block found by the check shows a
 * one-day or five-minute notice and stops playback. tryUpdateBlocked repeats the check and reloads
 * once it passes. The presenter also logs out whenever BaseInteractor.isUnloggedSubj emits true,
 * and offers the saved-melodies shortcut when downloads exist.
 */
package ua.elrabex.music.presentation.mvp.home.genres

import android.os.Bundle
import io.reactivex.android.schedulers.AndroidSchedulers
import moxy.InjectViewState
import rx.Subscription
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.exceptions.BlockedForFiveMinutesException
import ua.elrabex.music.domain.global.exceptions.BlockedForOneDayException
import ua.elrabex.music.domain.global.models.Genre
import ua.elrabex.music.domain.home.genres.GenresInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.GenresDataModelMapper

@InjectViewState
class GenresPresenter : AbsPresenter<GenresView>() {

    val genresInteractor = GenresInteractor()

    /**
     * Assigned inside the load chain before mapping and unset until a load succeeds; openGenre
     * reads it by position.
     */
    lateinit var content: List<Genre>

    private lateinit var unloggedSubscription: Subscription

    /**
     * Loading starts when the presenter is built; viewState calls made before a view attaches wait
     * in GenresView$$State's queue.
     */
    init {
        loadContent()
        genresInteractor.updateSubscriberState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {})

        // Kept so onDestroy can cancel it. Each true value starts a logout whose result and errors
        // are ignored.
        unloggedSubscription = BaseInteractor.isUnloggedSubj
            .subscribe {
                if (it) {
                    subscribeInteractor.logout()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({}, {})
                }
            }
    }

    override fun onDestroy() {
        unloggedSubscription.unsubscribe()
        super.onDestroy()
    }

    fun loadContent() {
        viewState.showLoading()

        // Genres are requested only after checkForBlocking succeeds; its error type decides which
        // notice the view gets.
        subscribeInteractor.checkForBlocking()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                genresInteractor.getAllGenres()
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        content = it
                        return@map it
                    }
                    .map(GenresDataModelMapper())
                    .subscribe({
                        // hideLoading goes before showContent, so a replay ends with the content
                        // shown.
                        viewState.hideLoading()
                        viewState.showContent(it)
                    }, {
                        viewState.hideLoading()
                        viewState.showNoInternet()
                    })
            }, {
                // Example: a BlockedForFiveMinutesException shows the five-minute notice, calls
                // setBlockedAsSpamer(true) and stops playback. Any other error only shows the
                // no-internet notice.
                when (it) {
                    is BlockedForOneDayException -> {
                        viewState.showBlockedForOneDay()
                        setBlockedAsSpamer(true)
                        stopPlayingForAntispam()
                    }
                    is BlockedForFiveMinutesException -> {
                        viewState.showBlockedForFiveMinutes()
                        setBlockedAsSpamer(true)
                        stopPlayingForAntispam()
                    }

                    else -> {
                        viewState.showNoInternet()
                    }
                }

            })

    }

    fun openGenre(pos: Int) {
        val bundle = Bundle()
        // Needs a successful load first, or the unset content throws. pos must also index into
        // content: pos 2 needs at least three genres.
        bundle.putLong("genreIdBundleKey", content[pos].id)

        router.navigateTo("GENRE", bundle)
    }

    fun checkSavedMelodies() {
        downloadInteractor.getAllDownloadedMelodies()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The shortcut appears only when at least one melody is downloaded.
                if (it.isNotEmpty()) viewState.showGoToSaved()
            }, {})
    }

    fun tryUpdateBlocked() {
        subscribeInteractor.checkForBlocking()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // loadContent runs checkForBlocking again before fetching, and the blocked flag is
                // then cleared.
                loadContent()
                setBlockedAsSpamer(false)
            }, {
                // A block that is still active shows its notice and stops playback again, without
                // calling setBlockedAsSpamer.
                when (it) {
                    is BlockedForOneDayException -> {
                        viewState.showBlockedForOneDay()
                        stopPlayingForAntispam()
                    }
                    is BlockedForFiveMinutesException -> {
                        viewState.showBlockedForFiveMinutes()
                        stopPlayingForAntispam()
                    }
                    else -> {
                        viewState.showNoInternet()
                    }
                }
            })
    }
}
