/*
 * Fetches genre data from the content API, forwarding the hash and language each call was given;
 * unlike the favorites and likes repositories, none of these calls adds a basic(hash) value.
 */
package ua.elrabex.music.data.repositories

import io.reactivex.Single
import ua.elrabex.music.data.network.Language
import ua.elrabex.music.data.network.ServiceFactory
import ua.elrabex.music.data.network.services.ContentApiService
import ua.elrabex.music.domain.global.models.Genre
import ua.elrabex.music.domain.global.models.PageGenre
import ua.elrabex.music.domain.global.repositories.GenresRepository

class GenresRepositoryImpl : GenresRepository {
    private val contentApiService: ContentApiService = ServiceFactory.contentApiService

    /**
     * The limit is passed straight through, and this is the only genre call that caps the list
     * size.
     */
    override fun getPopularGenres(
        hash: String,
        language: Language,
        limit: Int
    ): Single<List<Genre>> {
        return contentApiService.getPopularGenres(lang = language, hash = hash, limit = limit)
    }

    override fun getAllGenres(hash: String, language: Language): Single<List<Genre>> {
        return contentApiService.listOfGenres(lang = language, hash = hash)
    }

    /**
     * The only call here that passes needPreview = true. The other genre calls leave that argument at its
     * default.
     */
    override fun getTagById(hash: String, id: Long, language: Language): Single<Genre> {
        return contentApiService.getTag(id, language, needPreview = true, hash = hash)
    }

    /**
     * Passes a literal 0 as the first positional argument before artistId, and every argument here
     * is positional, so their order must match the service's parameter list.
     */
    override fun getArtistGenres(
        hash: String,
        artistId: Long,
        language: Language
    ): Single<List<Genre>> = contentApiService.getArtistGenres(0, artistId, language, hash)


    override fun getAlbumGenres(hash: String, id: Long, language: Language): Single<PageGenre> {
        return contentApiService.getAlbumGenres(albumId = id, lang = language, hash = hash)
    }

}
