/*
 * Exposes paged artist lists on the io scheduler, passing a hash to each repository call.
 */
package ua.elrabex.music.domain.artists

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.domain.global.models.PageArtist

class ArtistsInteractor : BaseInteractor() {

    /**
     * The hash is read synchronously when this method is called, whereas getArtistByFirsLetter
     * obtains it through getHash only when the Single is subscribed.
     */
    fun getArtists(offset: Long, limit: Long): Single<PageArtist> =
            artistRepository.getAllArtistsPageable(getHashSynchronously(), offset, limit)
                    .subscribeOn(Schedulers.io())

    fun getArtistByFirsLetter(letter: String, offset: Long, limit: Long): Single<List<Artist>> =
            getHash().flatMap { hash -> artistRepository.getArtistByFirsLetter(letter, offset, limit, hash) }
                    .subscribeOn(Schedulers.io())


}
