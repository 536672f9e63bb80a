/*
 * On any error it receives, asks the subscribe interactor to check for blocking. It then plays the
 * remembered track on completion or hands the failure to ToggleErrorConsumer.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import ua.elrabex.music.domain.global.models.Melody

internal class ToggleConsumer(
        val presenter: ArtistPresenter,
        val track: Melody
): Consumer<Throwable>{

    override fun accept(t: Throwable) {
        presenter.subscribeInteractor.checkForBlocking()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ToggleTrackAction(this), ToggleErrorConsumer(this))
    }
}
