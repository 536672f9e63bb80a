/*
 * Implements the artist repository as thin pass-throughs to the shared content API service, each
 * returning the service's Single unchanged. Calls differ mainly in which endpoint they use, the
 * field they order by and whether they return a page or a plain list.
 */
package ua.elrabex.music.data.repositories

import io.reactivex.Single
import ua.elrabex.music.data.network.ServiceFactory
import ua.elrabex.music.data.network.services.ContentApiService
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.domain.global.models.PageArtist
import ua.elrabex.music.domain.global.repositories.ArtistRepository

class ArtistRepositoryImpl: ArtistRepository {

    private val contentApiService: ContentApiService = ServiceFactory.contentApiService

    override fun getHomeArtistPreviewList(hash: String): Single<PageArtist> {
        // Asks for at most 10 artists ordered by the "id" field.
        return contentApiService.getMostLikedArtist(0, null, 10, "id", false, hash)
    }


    override fun getAllArtistsPageable(hash: String, offset: Long, pageSize: Long): Single<PageArtist> {
        // Pages through all artists ordered by "title", using the caller's offset and page size.
        return contentApiService.getArtists(0, hash, offset, pageSize, "title", true)
    }

    override fun getArtistByFirsLetter(letter: String, offset: Long, limit: Long, hash: String): Single<List<Artist>> {
        return  contentApiService.getArtistByFirstLetter(0, letter, offset, limit, null, null, hash)
    }

    override fun getSixGenreArtists(id: Long, hash: String): Single<List<Artist>> {
        return contentApiService.getTopLikedArtistsByTag(0, id, 0, 6, null, null, hash)
    }

    override fun getSixGenreArtistsEsliPervihBudetMalo(id: Long, hash: String): Single<PageArtist> {
        // Uses the tag artists endpoint ordered by "id_artist" with a limit of 6, and returns a
        // page rather than a list.
        return contentApiService.getTagArtists(id, 0, 0, 6, "id_artist", false, hash)
    }

    override fun getArtistById(id: Long, hash: String): Single<Artist> {
        return contentApiService.getArtistById(id, 0, hash)
    }

    override fun findArtists(text: String, hash: String): Single<PageArtist> {
        return contentApiService.searchArtistByTitle(0, null, null, text, hash)
    }

    override fun findArtistsWithLimit(text: String, offset: Long, limit: Long, hash: String): Single<PageArtist> {
        // Same search as findArtists, but with the caller's offset and limit instead of nulls.
        return contentApiService.searchArtistByTitle(0, offset, limit, text, hash)
    }
}
