/*
 * Declares album lookups for the domain layer as RxJava Singles, each delivering one result or one
 * error. Every method takes the caller's hash string alongside its own arguments, and results come
 * back as a PageAlbum, a List<Album> or a single Album.
 */
package ua.elrabex.music.domain.global.repositories

import io.reactivex.Single
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.PageAlbum

interface AlbumRepository {

    fun findAlbums(name: String, hash: String): Single<PageAlbum>
    fun findAlbumsWithLimit(text: String, offset: Long, limit: Long, hash: String): Single<PageAlbum>
    fun getAlbumById(id: Long, hash: String): Single<Album>
    fun getAlbumsByArtistId(artistId: Long, hash: String): Single<List<Album>>
    fun getNoveltyAlbums(hash: String): Single<List<Album>>
    fun getSixRandomGenreAlbums(tagId: Long, hash: String): Single<List<Album>>
    fun getSixRandomGenreAlbumsMore(tagId: Long, hash: String): Single<List<Album>>
}
