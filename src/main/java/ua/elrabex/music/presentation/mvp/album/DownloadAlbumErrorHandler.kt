/*
 * Maps a failed album download request to a recovery step. An unauthorized user is re-authorized
 * and downloadAlbum is retried, an unsubscribed or blocked user sees the access screen, and any
 * other error shows an offline snackbar.
 */
package ua.elrabex.music.presentation.mvp.album

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

internal class DownloadAlbumErrorHandler(private val presenter: AlbumPresenter) : Consumer<Throwable> {
   
   override fun accept(it: Throwable) {
      when {
         // The retry runs inside the tokenAuth callback, and each branch that takes a code passes
         // the same value 70.
         it is NotAuthorizedException -> presenter.tokenAuth({
            presenter.downloadAlbum()
         }, 70)
         it is UserNotSubscribedException -> presenter.openAccessScreen(false, 70)
         it is UserBlockedException -> presenter.openAccessScreen(true, 70)
         else -> presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
      }
   }
   
}
