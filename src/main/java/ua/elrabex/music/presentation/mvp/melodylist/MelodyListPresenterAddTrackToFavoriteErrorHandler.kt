/*
 * Handles failures from adding the selected track to favourites. An authorization failure starts
 * token authentication with a retry callback, subscription and block failures open the access
 * screen, and any other error shows the no-internet snackbar.
 */
package ua.elrabex.music.presentation.mvp.melodylist

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

class MelodyListPresenterAddTrackToFavoriteErrorHandler(private val presenter: MelodyListPresenter) :
    Consumer<Throwable> {
    override fun accept(err: Throwable) {
        // The first matching type wins. The tokenAuth callback calls addTrackToFavorite again.
        // openAccessScreen gets false for an unsubscribed user and true for a blocked one, and
        // both presenter calls get the same 51. Any other error, whatever its cause, shows the
        // internet_off text.
        when (err) {
            is NotAuthorizedException ->
                presenter.tokenAuth({ presenter.addTrackToFavorite() }, 51)
            is UserNotSubscribedException -> presenter.openAccessScreen(false, 51)
            is UserBlockedException -> presenter.openAccessScreen(true, 51)
            else -> presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
        }
    }
}
