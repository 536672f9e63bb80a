/*
 * Loads artist data and performs artist actions through the repositories from BaseInteractor,
 * subscribing each chain on the io scheduler. getArtistData looks up the artist first, then uses
 * its id to start the album, melody and genre requests.
 */
package ua.elrabex.music.domain.artist

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ua.elrabex.music.data.network.ContentType
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.models.Melody

class ArtistInteractor : BaseInteractor() {

    fun getArtistData(id: Long): Flowable<ArtistDataModel> {
        // combineLatest waits until every source has emitted. Each later emission mutates the one
        // ArtistDataModel passed below, so downstream code receives the same object each time, not
        // a fresh snapshot.
        return artistRepository.getArtistById(id, getHashSynchronously())
                .toFlowable()
                .subscribeOn(Schedulers.io())
                .flatMap { artist ->
                    Flowable.combineLatest(
                            Flowable.just(artist),
                            albumRepository.getAlbumsByArtistId(artist.id, getHashSynchronously())
                                    .toFlowable()
                                    .map { filterEmptyAlbum(it) },
                            melodyRepository.getMelodiesByArtistId(getHashSynchronously(), artist.id, 0, 15)
                                    .toFlowable()
                                    .map { takeContentCountFromPageMelody(it, 5, true) },
                            genresRepository.getArtistGenres(getHashSynchronously(), artist.id, currentLanguage)
                                    .toFlowable(),
                            ArtistDataModel())
                }
    }

    fun getArtistMelodies(id: Long): Single<List<Melody>> {
        // Only the content list of the returned page is passed downstream; the page wrapper is
        // dropped.
        return melodyRepository.getArtistMelodies(id, getHashSynchronously())
                .map { it.content }
                .subscribeOn(Schedulers.io())
    }

    /**
     * If checkLoginAndGetHash fails, flatMapCompletable never calls the favorite request and the
     * Completable ends with that error.
     */
    fun addArtistToFavorite(id: Long): Completable =
            checkLoginAndGetHash()
                    .flatMapCompletable { hash -> favoriteRepository.addToFavorite(hash, ContentType.ARTIST, id) }
                    .subscribeOn(Schedulers.io())

}
