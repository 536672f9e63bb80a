/*
 * Declares artist queries for the domain layer as RxJava Singles holding a PageArtist, a
 * List<Artist> or one Artist, and every method requires the hash string.
 */
package ua.elrabex.music.domain.global.repositories

import io.reactivex.Single
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.domain.global.models.PageArtist

interface ArtistRepository {
    /**
     * Paging here uses a page number and page size, while findArtistsWithLimit and
     * getArtistByFirsLetter use offset and limit instead.
     */
    fun getAllArtistsPageable(hash: String, page: Long, pageSize: Long): Single<PageArtist>
    fun findArtists(name: String, hash: String): Single<PageArtist>
    fun findArtistsWithLimit(text: String, offset: Long, limit: Long, hash: String): Single<PageArtist>
    fun getArtistByFirsLetter(letter: String, offset: Long, limit: Long, hash: String): Single<List<Artist>>
    fun getArtistById(id: Long, hash: String): Single<Artist>
    fun getHomeArtistPreviewList(hash: String): Single<PageArtist>
    fun getSixGenreArtists(tagId: Long, hash: String): Single<List<Artist>>
    fun getSixGenreArtistsEsliPervihBudetMalo(tagId: Long, hash: String): Single<PageArtist>
}
