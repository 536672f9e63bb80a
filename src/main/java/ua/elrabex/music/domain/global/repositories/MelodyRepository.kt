/*
 * Declares melody queries for the domain layer. Most return a Single<PageMelody>, and a few return
 * a List<Melody>, a String or a List<Long>. Some feeds come in pairs, a paged form with offset and
 * limit and a shorter form taking only hash, as getHotHits and getMostListenedMelodies do. Some
 * calls, such as findMelodies, getMelodyById and getActualMelodyUri, take no hash at all.
 */
package ua.elrabex.music.domain.global.repositories

import io.reactivex.Single
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageMelody

interface MelodyRepository {
    fun getMelodyText(melodyLyricsId: String, withHtmlEncoding: Boolean): Single<String>
    fun getMelodiees(idpseudoGenre: Long, limit: Long, hash: String): Single<PageMelody>
    fun findMelodies(name: String): Single<PageMelody>
    fun getNoveltyMelodies(hash: String, offset: Long, limit: Long): Single<PageMelody>
    fun getRecommendedMelodies(hash: String, offset: Long, limit: Long): Single<PageMelody>
    fun getRadioHitsMelodies(hash: String, offset: Long, limit: Long): Single<PageMelody>
    fun getMostListenedMelodies(hash: String, offset: Long, limit: Long): Single<PageMelody>
    fun getNowListeningMelodies(hash: String, offset: Long, limit: Long): Single<PageMelody>
    fun getTopDownloadedMelodies(hash: String, offset: Long, limit: Long): Single<PageMelody>
    fun getMelodiesByArtistId(hash: String, id: Long, offset: Long, limit: Long): Single<PageMelody>
    fun getMelodyById(id: Long): Single<Melody>
    fun getFiveGenreMelodies(idGenre: Long, hash: String): Single<PageMelody>
    fun getGenreFourMelodies(idGenre: Long, hash: String): Single<PageMelody>
    fun getArtistMelodies(artistId: Long, hash: String): Single<PageMelody>
    /**
     * There are two getAlbumMelodies overloads: this one takes the whole Album and a limit, and
     * the next takes an id plus an optional asc flag that defaults to null.
     */
    fun getAlbumMelodies(hash: String, album: Album, limit: Long): Single<List<Melody>>
    fun getAlbumMelodies(id: Long, hash: String, asc: Boolean? = null): Single<List<Melody>>
    fun getHotHits(hash: String, offset: Long, limit: Long): Single<PageMelody>
    /**
     * limit is nullable here, but getGenreMelodiesWithLimit requires it and also takes an offset.
     */
    fun getGenreMelodies(hash: String, idGenre: Long, limit: Long?): Single<PageMelody>
    fun getGenreMelodiesWithLimit(hash: String, idGenre: Long, offset: Long, limit: Long): Single<PageMelody>
    fun getHotHits(hash: String): Single<PageMelody>
    fun getLikedMelodies(hash: String, offset: Long, limit: Long): Single<PageMelody>
    fun getMostListenedMelodies(hash: String): Single<PageMelody>
    fun getThreeRandomNoveltyMelodies(hash: String): Single<PageMelody>
    fun getThreeRandomMelodies(hash: String): Single<PageMelody>
    fun getSixMelodies(id: Long, hash: String): Single<PageMelody>
    fun findMelodiesByTextWithLimit(text: String, offset: Long, limit: Long): Single<PageMelody>
    fun findMelodiesWithLimit(text: String, offset: Long, limit: Long): Single<PageMelody>
    /**
     * skip and limit both default to null, so callers may pass only hashCode and genreId.
     */
    fun getMostLikedMelodisByTag(hashCode: String, genreId: Long, skip: Long? = null, limit: Long? = null): Single<List<Melody>>
    fun getActualMelodyUri(melodyId: Long): Single<String>
    fun getListenInThisMonth(): Single<PageMelody>
    /**
     * Takes melody ids and returns a List<Long>, so callers get ids back rather than Melody
     * objects.
     */
    fun getUnlicensedMelodies(melodyIds: List<Long>): Single<List<Long>>
}
