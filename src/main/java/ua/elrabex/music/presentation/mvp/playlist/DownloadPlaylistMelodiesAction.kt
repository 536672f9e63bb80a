package ua.elrabex.music.presentation.mvp.playlist

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import ua.elrabex.music.R

/*Внутренние классы (обработка скачки плейлиста)*/
/*Шаг 1. Получение списка мелодий плейлиста*/
internal class DownloadPlaylistMelodiesAction(private val presenter: PlaylistPresenter) : Action {
    override fun run() {
        // Content must already be loaded; the !! throws if it is null.
        presenter.playlistInteractor.loadPlayListMelodies(presenter.content!!.playlist.id, presenter.content!!.playlist.melodiesCount)
            .observeOn(AndroidSchedulers.mainThread())
            .map {//удаляем из массива premiumTracks, если доступ к ним закрыт
                // Premium tracks are dropped only while premium access is denied; otherwise the
                // list passes through unchanged.
                return@map it.filterNot {
                    it.isPremium && presenter.isAccessToPremiumSongsDenied()
                }
            }.subscribe({//Если массив не пустой запускаем процедуру загрузки, если пустой - диалог с предупреждением о невозможности скачать premiumTracks
                // A playlist with no tracks also ends up empty here and shows the same premium
                // dialog.
                if (it.isEmpty()) {
                    presenter.viewState.showNotAccessPremiumSongDialog()
                } else {
                    // Every track and the playlist are marked as downloading before
                    // downloadMelodies is started.
                    it.forEach { presenter.downloadInteractor.melodyIsDownloading(it) }
                    presenter.downloadInteractor.playlistIsDownloading(presenter.content!!.playlist.id)
                    presenter.downloadInteractor.downloadMelodies(it, {
                        presenter.viewState.showSnackbarWithButton(presenter.resourcesManager.getString(R.string.auth_alert_text_6))
                    }, {
                        presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.operation_failed))
                    })
                }
            }, {
                // Any load error, not only a connectivity one, shows the no-internet message.
                presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
            })
    }

}
