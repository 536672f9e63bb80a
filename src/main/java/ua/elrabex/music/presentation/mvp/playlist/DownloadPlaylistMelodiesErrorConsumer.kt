package ua.elrabex.music.presentation.mvp.playlist

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

/*Внутренние классы (обработка скачки плейлиста)*/

/*Шаг 0. exceptions скачки*/
internal class DownloadPlaylistMelodiesErrorConsumer(private val presenter: PlaylistPresenter) : Consumer<Throwable> {
    /**
     * Same routing as the single-melody consumer, with 72 instead of 63.
     */
    override fun accept(it: Throwable) {

        //Если exception является NotAuthorizedException, выцепляем токен и запрашиваем скачку плейлиста еще раз
        if (it is NotAuthorizedException) {
            presenter.tokenAuth({
                // After token auth the whole playlist download restarts, not just the failed step.
                presenter.downloadPlaylistMelodies()
            }, 72)
        }
        //Если exception является - отказом, открываем экран работы с подпиской
        else if (it is UserNotSubscribedException) {
            presenter.openAccessScreen(false, 72)
        } else if (it is UserBlockedException) {
            presenter.openAccessScreen(true, 72)
        }
        //Если error вызываеться по некоторым причинам, показываем это по Снэкбару.
        else {
            // Every other error falls back to the no-internet message.
            presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
        }

    }

}
