/*
 * Error consumer for the favorites download chain that shows the internet-off snackbar for any
 * throwable, whatever its type.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import io.reactivex.functions.Consumer

import ua.elrabex.music.R

internal class InternetOffErrorHandler(private val outer: DownloadFavoriteMelodiesAction) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        outer.presenter.viewState.showSnackbar(outer.presenter.resourcesManager.getString(R.string.internet_off))
    }
}
