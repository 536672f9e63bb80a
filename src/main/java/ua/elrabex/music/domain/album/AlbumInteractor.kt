/*
 * Loads one album by id, then requests its artist, melodies, the artist's albums and the album's
 * genres, and merges all five into an AlbumDataModel.
 */
package ua.elrabex.music.domain.album

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.models.Artist

class AlbumInteractor : BaseInteractor() {

    fun getAlbumData(id: Long): Flowable<AlbumDataModel> {

        // Placeholder with zeroed ids and empty strings, so that a failed artist lookup does not
        // fail the whole stream.
        fun createEmptyArtist(): Artist =
                Artist(0L, 0L, "", "", 0, "", "", "", false)

        // Each inner source comes from a Single and emits once, so combineLatest emits one model
        // after all five arrive. An error from any source other than the artist lookup ends the
        // stream. getHashSynchronously is called again for every request.
        return  albumRepository.getAlbumById(id, getHashSynchronously()).subscribeOn(Schedulers.io()).toFlowable()
                .flatMap { album ->
                    Flowable.combineLatest(
                            Flowable.just(album),
                            artistRepository.getArtistById(album.artistId, getHashSynchronously())
                                    .toFlowable()
                                    .onErrorReturnItem(createEmptyArtist()),
                            melodyRepository.getAlbumMelodies(getHashSynchronously(), album, 30)
                                    .toFlowable()
                                    .map { music -> filterPremiumSongsInListMelody(music) },
                            albumRepository.getAlbumsByArtistId(album.artistId, getHashSynchronously())
                                    .toFlowable()
                                    .map { albums -> filterEmptyAlbum(albums) },
                            genresRepository.getAlbumGenres(getHashSynchronously(), album.id, currentLanguage)
                                    .toFlowable(),
                            AlbumDataModel())
                }
    }
}
