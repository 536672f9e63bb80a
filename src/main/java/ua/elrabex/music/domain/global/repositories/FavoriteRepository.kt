/*
 * Declares favorites access. Add and delete return Completable, which reports only success or
 * error, while reads return Singles of compilations, PageArtist or PageAlbum.
 */
package ua.elrabex.music.domain.global.repositories

import io.reactivex.Completable
import io.reactivex.Single
import ua.elrabex.music.data.network.ContentType
import ua.elrabex.music.data.network.Language
import ua.elrabex.music.domain.global.models.Compilation
import ua.elrabex.music.domain.global.models.PageAlbum
import ua.elrabex.music.domain.global.models.PageArtist

interface FavoriteRepository {

    fun getFavoriteCompilations(hash: String, language: Language): Single<List<Compilation>>
    /**
     * contentType together with id selects the kind of item removed, and addToFavorite takes the
     * same three arguments.
     */
    fun deleteFromFavorite(hash: String, contentType: ContentType, id: Long): Completable
    fun addToFavorite(hash: String, contentType: ContentType, id: Long): Completable
    fun getFavoriteArtists(hash: String, offset: Long, limit: Long): Single<PageArtist>
    fun getFavoriteAlbums(hash: String, offset: Long, limit: Long): Single<PageAlbum>
}
