/*
 * Implements the album repository by passing each request straight to the shared content API
 * service and returning its Rx Single unchanged. The genre methods ask for 6 albums, from a
 * top-liked endpoint or a tag search endpoint, and the two title searches differ only in sending
 * null or the caller's offset and limit.
 */
package ua.elrabex.music.data.repositories

import io.reactivex.Single
import ua.elrabex.music.data.network.ServiceFactory
import ua.elrabex.music.data.network.services.ContentApiService
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.PageAlbum
import ua.elrabex.music.domain.global.repositories.AlbumRepository

class AlbumRepositoryImpl: AlbumRepository {

    private val contentApiService: ContentApiService = ServiceFactory.contentApiService

    override fun getNoveltyAlbums(hash: String): Single<List<Album>> {
        // Asks for 6 albums ordered by the "id_album" field.
        return contentApiService.getAlbums(0, hash, 1, 6, "id_album", false)
    }

    override fun getSixRandomGenreAlbums(id: Long, hash: String): Single<List<Album>> {
        return contentApiService.getTopLikedAlbumsByTag(0, id, 0, 6, null, null, hash)
    }

    override fun getSixRandomGenreAlbumsMore(id: Long, hash: String): Single<List<Album>> {
        return contentApiService.searchAlbumsByTagId(0, id, 0, 6, null, false, hash)
    }

    override fun getAlbumsByArtistId(id: Long, hash: String): Single<List<Album>> {
        // Only the artist id and hash are set; the other optional arguments are sent as null.
        return contentApiService.getAlbumsByArtist(id, 0, null, null, null, null, hash)
    }

    override fun getAlbumById(id: Long, hash: String): Single<Album> {
       return contentApiService.getAlbumById(0, id, hash)
    }

    override fun findAlbums(text: String, hash: String): Single<PageAlbum> {
        return contentApiService.searchAlbumsByTitle(0, null, null, text, hash)
    }

    override fun findAlbumsWithLimit(text: String, offset: Long, limit: Long, hash: String): Single<PageAlbum> {
        // Same search as findAlbums, but with the caller's offset and limit instead of nulls.
        return contentApiService.searchAlbumsByTitle(0, offset, limit, text, hash)
    }

}
