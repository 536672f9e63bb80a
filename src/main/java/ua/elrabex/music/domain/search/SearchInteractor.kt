/*
 * Runs five searches, each from offset 0 with a limit of 3, and combines the results into one
 * SearchDataModel.
 */
package ua.elrabex.music.domain.search

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

import ua.elrabex.music.domain.global.BaseInteractor

class SearchInteractor : BaseInteractor() {

    fun search(text: String): Flowable<SearchDataModel> {
        // getHashSynchronously runs while the chain is built, not on subscription; the melody
        // searches take no hash. All sources are Singles, so there is one emission once all
        // succeed, and any failure fails the whole search.
        return Flowable.combineLatest(
                albumRepository.findAlbumsWithLimit(text, 0, 3, getHashSynchronously()).toFlowable(),
                artistRepository.findArtistsWithLimit(text, 0, 3, getHashSynchronously()).toFlowable(),
                compilationRepository
                        .findCompilationsWithLimit(currentLanguage, text, 0, 3, getHashSynchronously())
                        .toFlowable(),
                melodyRepository.findMelodiesWithLimit(text, 0, 3).toFlowable(),
                melodyRepository.findMelodiesByTextWithLimit(text, 0, 3).toFlowable(),
                SearchDataModel()
        ).subscribeOn(Schedulers.io())
    }
}
