/*
 * Reacts to errors from a melody download, whether or not the presenter is resumed. An
 * authorization error re-authenticates and then calls downloadMelody again, passing 63.
 * Not-subscribed and blocked errors open the access screen with false and true respectively. Any
 * other error shows the internet-off snackbar.
 */
package ua.elrabex.music.presentation.mvp.melodylist

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

internal class DownloadMelodyErrorHandler(private val presenter: MelodyListPresenter) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        when (e) {
            is NotAuthorizedException -> presenter.tokenAuth({ presenter.downloadMelody() }, 63)
            is UserNotSubscribedException -> presenter.openAccessScreen(false, 63)
            is UserBlockedException -> presenter.openAccessScreen(true, 63)
            else -> presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
        }
    }
}
