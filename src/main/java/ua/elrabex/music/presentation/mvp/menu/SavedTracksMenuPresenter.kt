/*
 * Answers menu questions about one melody. Queue membership is read at once from playerManager.
 * Favorite status comes from an asynchronous check whose result is observed on the main thread and
 * turned into one of two view calls. Only one such subscription is held at a time.
 */
package ua.elrabex.music.presentation.mvp.menu

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import moxy.InjectViewState
import ua.elrabex.music.presentation.mvp.global.AbsPresenter

@InjectViewState
class SavedTracksMenuPresenter : AbsPresenter<SavedTracksMenuView>() {

    private var disposable: Disposable? = null

    override fun onDestroy() {
        // Disposed before super.onDestroy so no favorite result reaches the view after teardown.
        disposable?.dispose()
        super.onDestroy()
    }

    fun checkMelodyIsQueued(id: Long) {
        viewState.inQueue(playerManager.melodyInQueue(id))
    }

    fun checkMelodyIsFavorite(id: Long) {
        // Disposing the earlier check first means only the latest id's answer reaches the view:
        // checks for 5 then 7 show only 7's result.
        disposable?.dispose()
        disposable = subscribeInteractor.checkMelodyInFavorite(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer { isFavorite ->
                            if (isFavorite) {
                                viewState.showFavoriteTrackMenu()
                            } else {
                                viewState.showNotFavoriteTrack()
                            }
                        },
                        Consumer {
                            // A failed check falls back to the not-favorite menu instead of
                            // leaving the menu unset.
                            viewState.showNotFavoriteTrack()
                        }
                )
    }

}
