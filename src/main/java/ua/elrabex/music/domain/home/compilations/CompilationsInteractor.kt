/*
 * Fetches all compilations for the current language on the io scheduler, then passes the page
 * through the inherited filterEmptyCompilation.
 */
package ua.elrabex.music.domain.home.compilations

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.models.PageCompilation

class CompilationsInteractor : BaseInteractor() {

    fun getAllCompilations(): Single<PageCompilation> {
        // The hash must be emitted before the repository call, because it is that call's second
        // argument.
        return getHash()
                .flatMap {
                    compilationRepository.getAllCompilations(currentLanguage, it)
                }
                .map { filterEmptyCompilation(it) }
                .subscribeOn(Schedulers.io())
    }


}
