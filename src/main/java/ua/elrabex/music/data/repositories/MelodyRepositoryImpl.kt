/*
 * Maps named melody lists onto a few content API calls, mostly getTagMelodies with a fixed tag id
 * and a fixed or caller-given offset and limit. Several preview overloads reuse the tag of a paged
 * method, such as 580 for both getHotHits calls and 366 with descending id sort for both novelty
 * calls. Many calls, including the searches and the topOfPopularMelodies ones, send no hash at
 * all.
 */
package ua.elrabex.music.data.repositories

import io.reactivex.Single
import ua.elrabex.music.data.network.ServiceFactory
import ua.elrabex.music.data.network.basic
import ua.elrabex.music.data.network.services.ContentApiService
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageMelody
import ua.elrabex.music.domain.global.repositories.MelodyRepository

class MelodyRepositoryImpl : MelodyRepository {
    private val contentApiService: ContentApiService = ServiceFactory.contentApiService

    override fun getHotHits(hash: String): Single<PageMelody> {
        return contentApiService.getTagMelodies(580L, limit = 4L, hash = hash)
    }

    override fun getMelodyById(id: Long): Single<Melody> {
        return contentApiService.getMelodyById(id)
    }

    /**
     * Nothing here is random: this asks topOfPopularMelodies for 3 items with no hash, nearly the
     * same request getListenInThisMonth makes with an explicit offset of 0.
     */
    override fun getThreeRandomMelodies(hash: String): Single<PageMelody> {
        return contentApiService.topOfPopularMelodies(limit = 3)
    }

    /**
     * Uses the same tag, sort and direction as getNoveltyMelodies, fixed at offset 0 and limit 3,
     * so with identical data it returns that method's first 3 items.
     */
    override fun getThreeRandomNoveltyMelodies(hash: String): Single<PageMelody> {
        return contentApiService.getTagMelodies(366, offset = 0, limit = 3, sort = "id", asc = false, hash = hash)
    }

    /**
     * This overload reads getNowListenTop at offset 0 and limit 15, the same source
     * getNowListeningMelodies pages through, while the paged overload below calls
     * getMostLikedMelodies instead.
     */
    override fun getMostListenedMelodies(hash: String): Single<PageMelody> {
        return contentApiService.getNowListenTop(hash, 0, 15)
    }

    override fun getMostListenedMelodies(hash: String, offset: Long, limit: Long): Single<PageMelody> {
        return contentApiService.getMostLikedMelodies(hash = hash, offset = offset, limit = limit)
    }

    /**
     * getGenreFourMelodies, this method, getSixMelodies and getMelodiees differ only in the limit
     * they pass to getTagMelodies: 4, 5, 6 or the caller's value.
     */
    override fun getFiveGenreMelodies(id: Long, hash: String): Single<PageMelody> {
        return contentApiService.getTagMelodies(id, limit = 5L, hash = hash)
    }

    override fun getSixMelodies(id: Long, hash: String): Single<PageMelody> {
        return contentApiService.getTagMelodies(id, limit = 6L, hash = hash)
    }

    override fun getMelodiees(id: Long, limit: Long, hash: String): Single<PageMelody> {
        return contentApiService.getTagMelodies(id, limit = limit, hash = hash)
    }

    override fun getAlbumMelodies(
        hash: String,
        album: Album,
        limit: Long
    ): Single<List<Melody>> {
        return contentApiService.getMelodiesByAlbum(album.id, hash = hash, limit = limit)
    }

    /**
     * Searches by title with no paging arguments, while findMelodiesByTextWithLimit calls the
     * separate searchMelodiesByText endpoint.
     */
    override fun findMelodies(text: String): Single<PageMelody> {
        return contentApiService.searchMelodiesByTitle(0, text = text)
    }

    override fun findMelodiesWithLimit(
        text: String,
        offset: Long,
        limit: Long
    ): Single<PageMelody> {
        return contentApiService.searchMelodiesByTitle(0, offset, limit, text)
    }

    override fun findMelodiesByTextWithLimit(
        text: String,
        offset: Long,
        limit: Long
    ): Single<PageMelody> {
        return contentApiService.searchMelodiesByText(0, offset, limit, text)
    }

    override fun getGenreFourMelodies(idTag: Long, hash: String): Single<PageMelody> {
        return contentApiService.getTagMelodies(idTag, limit = 4L, hash = hash)
    }

    override fun getGenreMelodiesWithLimit(
        hash: String,
        idTag: Long,
        offset: Long,
        limit: Long
    ): Single<PageMelody> {
        return contentApiService.getTagMelodies(idTag, offset = offset, limit = limit, hash = hash)
    }

    /**
     * A null limit is forwarded as null rather than replaced with a number.
     */
    override fun getGenreMelodies(hash: String, idTag: Long, limit: Long?): Single<PageMelody> {
        return contentApiService.getTagMelodies(idTag, limit = limit, hash = hash)
    }

    override fun getTopDownloadedMelodies(
        hash: String,
        offset: Long,
        limit: Long
    ): Single<PageMelody> {
        return contentApiService.getMostDownloadedMelodies(hash = hash, offset = offset, limit = limit)
    }

    override fun getNoveltyMelodies(
        hash: String,
        offset: Long,
        limit: Long
    ): Single<PageMelody> {
        return contentApiService.getTagMelodies(366, offset = offset, limit = limit, sort = "id", asc = false, hash = hash)
    }

    override fun getRadioHitsMelodies(
        hash: String,
        offset: Long,
        limit: Long
    ): Single<PageMelody> {
        return contentApiService.getTagMelodies(581, offset = offset, limit = limit, hash = hash)
    }

    /**
     * Requests up to 500 tracks in one call, with a literal 0 as the second positional argument.
     */
    override fun getArtistMelodies(id: Long, hash: String): Single<PageMelody> {
        return contentApiService.getMelodiesByArtist(id, 0, hash, limit = 500)
    }

    override fun getAlbumMelodies(
        id: Long,
        hash: String,
        asc: Boolean?
    ): Single<List<Melody>> {
        // Capped at 100 tracks in one request. A null asc is sent as true, the service's default.
        return contentApiService.getMelodiesByAlbum(id, 0, hash, limit = 100, asc = asc ?: true)
    }

    override fun getMelodiesByArtistId(
        hash: String,
        id: Long,
        offset: Long,
        limit: Long
    ): Single<PageMelody> {
        return contentApiService.getMelodiesByArtist(id, hash = hash, offset = offset, limit = limit)
    }

    /**
     * Unlike the first overload, this passes 0 positionally after the tag id, so offset and limit
     * land in the third and fourth parameters.
     */
    override fun getHotHits(hash: String, offset: Long, limit: Long): Single<PageMelody> {
        return contentApiService.getTagMelodies(580L, 0, offset, limit, hash = hash)
    }

    override fun getRecommendedMelodies(
        hash: String,
        offset: Long,
        limit: Long
    ): Single<PageMelody> {
        return contentApiService.topOfPopularMelodies(0, offset = offset, limit = limit)
    }

    override fun getNowListeningMelodies(
        hash: String,
        offset: Long,
        limit: Long
    ): Single<PageMelody> {
        return contentApiService.getNowListenTop(hash, offset, limit)
    }

    /**
     * The only call in this repository that sends the basic(hash) value, as the like and favorite
     * repositories do.
     */
    override fun getLikedMelodies(hash: String, offset: Long, limit: Long): Single<PageMelody> {
        return contentApiService.likedMelodies(basic(hash), hash = hash, offset = offset, limit = limit)
    }

    override fun getMelodyText(
        melodyLyricsId: String,
        withHtmlEncoding: Boolean
    ): Single<String> {
        return contentApiService.getMelodyText(melodyLyricsId, withHtmlEncoding)
    }

    override fun getMostLikedMelodisByTag(
        hash: String,
        tagId: Long,
        offset: Long?,
        limit: Long?
    ): Single<List<Melody>> {
        return contentApiService.getMostLikedMelodisByTag(tagId, hash = hash, offset = offset, limit = limit)
    }

    /**
     * Returns the file URL for one melody as a string, fetched on each call and with no hash.
     */
    override fun getActualMelodyUri(melodyId: Long): Single<String> {
        return contentApiService.getMelodyFileUrl(melodyId)
    }

    /**
     * The whole id list goes in a single request, and the service answers with a list of ids.
     */
    override fun getUnlicensedMelodies(melodyIds: List<Long>): Single<List<Long>> {
        return contentApiService.getUnlicensedMelodies(melodyIds)
    }

    override fun getListenInThisMonth(): Single<PageMelody> {
        return contentApiService.topOfPopularMelodies(offset = 0, limit = 3)
    }


}
