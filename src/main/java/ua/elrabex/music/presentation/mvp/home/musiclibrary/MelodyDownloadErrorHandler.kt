/*
 * Chooses the presenter response to a failed melody download from the exception type, matching
 * FavoriteMelodiesErrorHandler branch for branch.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import io.reactivex.functions.Consumer

import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

internal class MelodyDownloadErrorHandler(val presenter: FavoriteTracksPresenter) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        when (throwable) {
            is NotAuthorizedException -> {
                // When authorization is missing, tokenAuth gets downloadMelody as the action to
                // retry.
                presenter.tokenAuth({ presenter.downloadMelody() }, 63)
            }
            is UserNotSubscribedException -> {
                presenter.openAccessScreen(false, 63)
            }
            is UserBlockedException -> {
                presenter.openAccessScreen(true, 63)
            }
            else -> {
                // Every other throwable, whatever its cause, is reported as no internet
                // connection.
                presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
            }
        }
    }
}
