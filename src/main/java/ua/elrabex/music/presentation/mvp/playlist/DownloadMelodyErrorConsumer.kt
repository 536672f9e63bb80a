package ua.elrabex.music.presentation.mvp.playlist

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

/**
 * Routes a failed single-melody download: missing authorization retries after token auth,
 * subscription or block refusals open the access screen, anything else shows the no-internet
 * snackbar.
 */
internal class DownloadMelodyErrorConsumer(private val presenter: PlaylistPresenter) : Consumer<Throwable> {
    override fun accept(e: Throwable) {

        //Если exception является NotAuthorizedException, выцепляем токен и запрашиваем скачку мелодии еще раз
        if (e is NotAuthorizedException) {
            // The retry action is handed the presenter; 63 also goes to openAccessScreen
            // below.
            presenter.tokenAuth(PlaylistPresenterDownloadMelodyRetry(presenter), 63)
        }
        //Если exception является - отказом, открываем экран работы с подпиской
        else if (e is UserNotSubscribedException) {
            presenter.openAccessScreen(false, 63)
        } else if (e is UserBlockedException) {
            presenter.openAccessScreen(true, 63)
        }
        //Если error вызываеться по некоторым причинам, показываем это по Снэкбар.
        else
            presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))

    }
}
