/*
 * Loads the genres for the current language on the io scheduler. The genres can come back alone,
 * or each one paired with its melodies through GenreMetaDataModel.
 */
package ua.elrabex.music.domain.home.genres

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.models.Genre

class GenresInteractor : BaseInteractor() {

    /**
     * Flattens the genre list and, for each genre, combines it with its four-melody request, then
     * collects one model per genre. A new combiner is built per genre, so the models are separate
     * objects. flatMap can deliver them in a different order from the genres. The hash is read
     * synchronously again for every genre.
     */
    fun getAllGenresWithGenreData(): Single<List<GenreMetaDataModel>> =
            genresRepository
                    .getAllGenres(getHashSynchronously(), currentLanguage)
                    .subscribeOn(Schedulers.io())
                    .toObservable()
                    .flatMapIterable { it }
                    .flatMap { genre ->
                        Observable
                                .combineLatest(
                                        Observable.just(genre),
                                        melodyRepository
                                                .getGenreFourMelodies(
                                                        genre.id,
                                                        getHashSynchronously()
                                                ).toObservable(),
                                        GenreMetaDataModel())
                    }
                    .toList()

    fun getAllGenres(): Single<List<Genre>> = genresRepository
            .getAllGenres(getHashSynchronously(), currentLanguage)
            .subscribeOn(Schedulers.io())
}
