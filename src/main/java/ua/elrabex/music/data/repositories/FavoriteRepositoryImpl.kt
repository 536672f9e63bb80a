/*
 * Forwards favorite changes and favorite lookups to the favorites API. Each call passes the value
 * built by basic(hash) as the first argument and the raw hash as a named argument, with every
 * other parameter handed on unchanged.
 */
package ua.elrabex.music.data.repositories

import io.reactivex.Completable
import io.reactivex.Single
import ua.elrabex.music.data.network.ContentType
import ua.elrabex.music.data.network.Language
import ua.elrabex.music.data.network.ServiceFactory
import ua.elrabex.music.data.network.basic
import ua.elrabex.music.data.network.services.FavoritesApiService
import ua.elrabex.music.domain.global.models.Compilation
import ua.elrabex.music.domain.global.models.PageAlbum
import ua.elrabex.music.domain.global.models.PageArtist
import ua.elrabex.music.domain.global.repositories.FavoriteRepository

class FavoriteRepositoryImpl : FavoriteRepository {
    private val favoriteApiService: FavoritesApiService = ServiceFactory.favoritesApiService

    /**
     * Adding and deleting differ only in the service method they call, and both take the same
     * contentId and ContentType pair to name the item.
     */
    override fun addToFavorite(
        hash: String,
        type: ContentType,
        id: Long
    ): Completable {
        return favoriteApiService.addFavorite(basic(hash), hash = hash, contentId = id, type = type)
    }

    override fun deleteFromFavorite(
        hash: String,
        type: ContentType,
        id: Long
    ): Completable {
        return favoriteApiService.deleteFavorite(basic(hash), hash = hash, contentId = id, type = type)
    }

    /**
     * Albums and artists are paged by offset and limit, while compilations below come back as one
     * list and take a Language instead.
     */
    override fun getFavoriteAlbums(hash: String, offset: Long, limit: Long): Single<PageAlbum> {
        return favoriteApiService.getAllFavoritesAlbums(basic(hash), hash = hash, offset = offset, limit = limit)
    }

    override fun getFavoriteArtists(hash: String, offset: Long, limit: Long): Single<PageArtist> {
        return favoriteApiService.getAllFavoritesArtists(basic(hash), hash = hash, offset = offset, limit = limit)
    }

    override fun getFavoriteCompilations(
        hash: String,
        language: Language
    ): Single<List<Compilation>> {
        return favoriteApiService.getAllFavoritesCompilations(basic(hash), hash = hash, language = language)
    }
}
