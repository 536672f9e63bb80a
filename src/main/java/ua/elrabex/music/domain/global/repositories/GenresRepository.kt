/*
 * Declares genre reads, each an RxJava Single taking the hash. getAlbumGenres returns a PageGenre,
 * while the others return a List or a single Genre.
 */
package ua.elrabex.music.domain.global.repositories

import io.reactivex.Single
import ua.elrabex.music.data.network.Language
import ua.elrabex.music.domain.global.models.Genre
import ua.elrabex.music.domain.global.models.PageGenre

interface GenresRepository {

    fun getArtistGenres(hash: String, artistId: Long, language: Language): Single<List<Genre>>
    fun getTagById(hash: String, id: Long, language: Language): Single<Genre>
    /**
     * tagsQuantity is an Int, unlike the Long ids used by the other methods.
     */
    fun getPopularGenres(hash: String, language: Language, tagsQuantity: Int): Single<List<Genre>>
    fun getAllGenres(hash: String, language: Language): Single<List<Genre>>
    fun getAlbumGenres(hash: String, id: Long, language: Language): Single<PageGenre>
}
