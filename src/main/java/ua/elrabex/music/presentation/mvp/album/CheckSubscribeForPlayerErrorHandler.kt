/*
 * Handles a failed subscription check before playback by mapping each known exception to a
 * recovery step. The step is to re-authorize and retry, to open the access screen, or to show an
 * offline snackbar.
 */
package ua.elrabex.music.presentation.mvp.album

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

internal class CheckSubscribeForPlayerErrorHandler(private val presenter: AlbumPresenter) : Consumer<Throwable> {
   
   override fun accept(it: Throwable) {
      // Errors that arrive while the presenter is not resumed are dropped without any feedback.
      if(presenter.isResumed) {
         if(it is NotAuthorizedException) {
            // The subscription check is started again only from inside the tokenAuth callback.
            presenter.tokenAuth {
               presenter.checkSubcribeForPlayer()
            }
         } else if(it is UserNotSubscribedException) {
            // The boolean is true only for a blocked user, and both cases pass the same code 66.
            presenter.openAccessScreen(false, 66)
         } else if(it is UserBlockedException) {
            presenter.openAccessScreen(true, 66)
         } else {
            presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
         }
      }
   }
   
}
