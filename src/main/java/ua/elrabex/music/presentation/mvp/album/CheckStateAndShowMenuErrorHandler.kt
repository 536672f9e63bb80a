/*
 * Handles a failed Rx step by asking the download interactor whether the presenter's selected
 * melody is downloading. The answer is routed on the main thread to the fallback success or
 * fallback error consumer.
 */
package ua.elrabex.music.presentation.mvp.album

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

internal class CheckStateAndShowMenuErrorHandler(val presenter: AlbumPresenter,
      val model: MelodyModel) : Consumer<Throwable> {
   
   override fun accept(t: Throwable) {
      // Requires presenter.selectedMelody to be set, because the !! throws a NullPointerException
      // otherwise.
      presenter.downloadInteractor.isMelodyDownloading(presenter.selectedMelody!!.melodyMarketplaceId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AlbumPresenterCheckStateAndShowMenuFallbackSuccess<Any>(this), AlbumPresenterCheckStateAndShowMenuFallbackError<Any>(this))
   }
   
}
