/*
 * Loads the melodies of the presenter's current compilation and, on the main thread, marks each
 * melody and then the compilation as downloading before starting the download of the whole list. A
 * subscription failure during download shows a snackbar with a button, and any other failure shows
 * an operation-failed snackbar.
 */
package ua.elrabex.music.presentation.mvp.compilation

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import ua.elrabex.music.R

/**
 * Class for download compilation
 * @property presenter CompilationPresenter
 */
class DownloadCompilationAction(
    private val presenter: CompilationPresenter
) : Action {
    override fun run() {
        // Throws if the presenter has no content, so run must only be called after the content is
        // loaded.
        val model = presenter.content!!

        presenter.compilationInteractor.getCompilationMelodies(model.compilation.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                list.forEach { item ->
                    presenter.downloadInteractor.melodyIsDownloading(item)
                }
                // Content is read again after the asynchronous load instead of reusing model, so
                // it must still be non-null when the list arrives.
                presenter.downloadInteractor.compilationIsDownloading(presenter.content!!.compilation.id)
                presenter.downloadInteractor.downloadMelodies(
                    melodies = list,
                    unsubscribedError = {
                        presenter.viewState.showSnackbarWithButton(
                            presenter.resourcesManager.getString(R.string.auth_alert_text_6)
                        )
                    },
                    otherError = {
                        presenter.viewState.showSnackbar(
                            presenter.resourcesManager.getString(R.string.operation_failed)
                        )
                    }
                )
            }, {
                // This branch covers failure to load the list, not the download itself, and
                // reports it as no internet.
                presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
            })
    }
}
