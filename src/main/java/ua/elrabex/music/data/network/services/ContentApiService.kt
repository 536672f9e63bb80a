/*
 * Declares the HTTP endpoints of a music streaming backend's content and search API, covering
 * albums, artists, melodies, tags, compilations, genres, radios, banners, lyrics and FAQ. Each
 * method only describes one request. The companion's create asks a Retrofit instance to build the
 * working implementation. Every call returns an RxJava Single that emits either the body,
 * converted by that instance's converter, or an error. Path parameters are filled into a relative
 * URL, nullable query values are left out when null, and most methods take a source segment that
 * defaults to 0. The interface holds no shared state and needs no call order.
 */
package ua.elrabex.music.data.network.services

import io.reactivex.Single

import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import ua.elrabex.music.data.network.Language
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.domain.global.models.Compilation
import ua.elrabex.music.domain.global.models.Faq
import ua.elrabex.music.domain.global.models.Genre
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageAlbum
import ua.elrabex.music.domain.global.models.PageArtist
import ua.elrabex.music.domain.global.models.PageCompilation
import ua.elrabex.music.domain.global.models.PageGenre
import ua.elrabex.music.domain.global.models.PageMelody

/**
 * Every path here is relative and has no leading slash, so Retrofit resolves it against the base
 * URL of the instance passed to create, keeping any path that base URL carries. Kotlin default
 * values are filled in at the Kotlin call site, so Retrofit always receives a concrete argument. A
 * call that leaves out source sends 0 in that segment.
 */
interface ContentApiService {

    // The caption is substituted into the path as one percent-encoded segment
    @GET("streaming-api/content/album/caption/{source}/{caption}")
    fun getAlbumsByCaption(
        @Path("source") source: Long = 0L,
        @Path("caption") caption: String
    ): Single<List<Album>>

    /**
     * The id list is the request body, serialized by the Retrofit converter, and the response is
     * read back as a list of ids.
     */
    @POST("streaming-api/content/melodies/unlicensed")
    fun getUnlicensedMelodies(
        @Body melodyId: List<Long>
    ): Single<List<Long>>

    /**
     * Both type and lang become path segments, and a slash inside type is percent-encoded, so it
     * stays within one segment. The response is typed Any, so the converter decides its runtime
     * shape and callers must check or cast it.
     */
    @GET("streaming-api/content/{type}/{lang}/{source}")
    fun listObjects(
        @Path("type") type: String,
        @Path("lang") lang: Language,
        @Path("source") source: Long = 0L
    ): Single<Any>

    /**
     * getTag and getCompilation send the same path with hash. This one also sends needPreview,
     * which is true unless overridden, and decodes the body as Genre rather than Compilation.
     * Example: id 5 with the default source gives tag/5/{lang}/0?needPreview=true&hash=...
     */
    @GET("streaming-api/content/tag/{id}/{lang}/{source}")
    fun getTag(
        @Path("id") id: Long,
        @Path("lang") lang: Language,
        @Path("source") source: Long = 0L,
        @Query("needPreview") needPreview: Boolean = true,
        @Query("hash") hash: String
    ): Single<Genre>

    /**
     * The paging arguments are optional. Retrofit drops null query values and keeps declaration
     * order. So offset 40 and limit 20, with sort and asc left null, give
     * tag/{id}/0/melodies?offset=40&limit=20&hash=...
     */
    @GET("streaming-api/content/tag/{id}/{source}/melodies")
    fun getTagMelodies(
        @Path("id") id: Long,
        @Path("source") source: Long = 0L,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null,
        @Query("hash") hash: String
    ): Single<PageMelody>

    @GET("streaming-api/content/tag/{id}/{source}/artists")
    fun getTagArtists(
        @Path("id") id: Long,
        @Path("source") source: Long = 0L,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null,
        @Query("hash") hash: String
    ): Single<PageArtist>

    /**
     * When limit is null, only hash follows the path.
     */
    @GET("streaming-api/content/collections/top/{lang}/{source}")
    fun getTopOfCompilation(
        @Path("lang") lang: Language,
        @Path("source") source: Long = 0L,
        @Query("limit") limit: Long? = null,
        @Query("hash") hash: String
    ): Single<List<Compilation>>

    /**
     * Here hash is declared before the paging values, so it comes first in the query string.
     * Source 0, offset 20 and limit 10 yield artists/0?hash=...&offset=20&limit=10.
     */
    @GET("streaming-api/content/artists/{source}")
    fun getArtists(
        @Path("source") source: Long = 0L,
        @Query("hash") hash: String,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null
    ): Single<PageArtist>

    /**
     * The letter is percent-encoded as one path segment. Unlike getArtists, this endpoint decodes
     * a plain List rather than PageArtist.
     */
    @GET("streaming-api/content/artists/{source}/{letter}")
    fun getArtistByFirstLetter(
        @Path("source") source: Long = 0L,
        @Path("letter") letter: String,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null,
        @Query("hash") hash: String
    ): Single<List<Artist>>

    /**
     * Only the source segment is sent; no hash or paging values go with this request.
     */
    @GET("streaming-api/content/artists/random/{source}")
    fun getFiveRandomArtists(
        @Path("source") source: Long = 0L
    ): Single<PageArtist>

    @GET("streaming-api/content/artist/{id}/{source}")
    fun getArtistById(
        @Path("id") id: Long,
        @Path("source") source: Long = 0L,
        @Query("hash") hash: String
    ): Single<Artist>

    /**
     * The caption is encoded the same way as in the album caption lookup, but the body is decoded
     * as a single Artist rather than a list.
     */
    @GET("streaming-api/content/artist/caption/{source}/{caption}")
    fun getArtistByCaption(
        @Path("source") source: Long = 0L,
        @Path("caption") caption: String
    ): Single<Artist>

    /**
     * Source comes before id in this path, the reverse of getArtistById.
     */
    @GET("streaming-api/content/artist/similar/{source}/{id}")
    fun getSimilarArtistLikeArtistId(
        @Path("source") source: Long = 0L,
        @Path("id") id: Long,
        @Query("limit") limit: Long? = null
    ): Single<List<Artist>>

    @GET("streaming-api/content/artist/{id}/{source}/albums")
    fun getAlbumsByArtist(
        @Path("id") id: Long,
        @Path("source") source: Long = 0L,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null,
        @Query("hash") hash: String
    ): Single<List<Album>>

    @GET("streaming-api/content/artist/{id}/{source}/melodies")
    fun getMelodiesByArtist(
        @Path("id") id: Long,
        @Path("source") source: Long = 0L,
        @Query("hash") hash: String,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null
    ): Single<PageMelody>

    /**
     * This paged variant sends no hash, unlike getCompilations and getCompilationsWithLimit.
     */
    @GET("streaming-api/content/compilations/{lang}/page/{source}")
    fun listOfCompilationsWithPegging(
        @Path("lang") lang: Language,
        @Path("source") source: Long = 0L,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null
    ): Single<PageCompilation>

    @GET("streaming-api/content/compilations/{lang}/{source}")
    fun getCompilations(
        @Path("lang") lang: Language,
        @Path("source") source: Long = 0L,
        @Query("hash") hash: String
    ): Single<PageCompilation>

    /**
     * maxResults is a path segment between lang and source, so it is always sent. For example, 12
     * gives compilations/{lang}/12/0?hash=...
     */
    @GET("streaming-api/content/compilations/{lang}/{maxResults}/{source}")
    fun getCompilationsWithLimit(
        @Path("lang") lang: Language,
        @Path("maxResults") maxResults: Long,
        @Path("source") source: Long = 0L,
        @Query("hash") hash: String
    ): Single<PageCompilation>

    /**
     * idTag follows source in the path, and the result is a plain list of albums.
     */
    @GET("streaming-api/content/albums/like/{source}/{idTag}")
    fun getTopLikedAlbumsByTag(
        @Path("source") source: Long = 0L,
        @Path("idTag") idTag: Long,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null,
        @Query("hash") hash: String
    ): Single<List<Album>>

    @GET("streaming-api/content/artist/like/{source}")
    fun getTopLikedArtists(
        @Path("source") source: Long = 0L,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null
    ): Single<PageArtist>

    @GET("streaming-api/content/artist/like/{source}/{idTag}")
    fun getTopLikedArtistsByTag(
        @Path("source") source: Long = 0L,
        @Path("idTag") idTag: Long,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null,
        @Query("hash") hash: String
    ): Single<List<Artist>>

    @GET("streaming-api/content/artists/tag/{tagId}/most/liked/{source}")
    fun getMostLikedArtistsByTag(
        @Path("tagId") tagId: Long,
        @Path("source") source: Long = 0L,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null
    ): Single<PageArtist>

    @GET("streaming-api/content/albums/{source}")
    fun getAlbums(
        @Path("source") source: Long = 0L,
        @Query("hash") hash: String,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null
    ): Single<List<Album>>

    /**
     * The only parameter is the melodyId query value. The path sits under public rather than
     * content and carries no source or hash. The body is read as a single String, which needs a
     * converter able to produce one.
     */
    @GET("streaming-api/public/fileloc/mp3")
    fun getMelodyFileUrl(@Query("melodyId") melodyId: Long): Single<String>

    /**
     * The token travels in a request header. Hash is a path segment here rather than a query
     * value, so it is percent-encoded. likedMelodies below sends the same path and adds sort and
     * asc.
     */
    @GET("streaming-api/content/melodies/like/{source}/{hash}")
    fun getLikedMelodies(
        @Header("Kievstar-Streaming-Token") token: String,
        @Path("source") source: Long = 0L,
        @Path("hash") hash: String,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null
    ): Single<PageMelody>

    @GET("streaming-api/content/melodies/like/{source}/{hash}")
    fun likedMelodies(
        @Header("Kievstar-Streaming-Token") token: String,
        @Path("source") source: Long = 0L,
        @Path("hash") hash: String,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null
    ): Single<PageMelody>

    /**
     * This is the same path as topOfPopularMelodies, which sends no hash but accepts sort and asc.
     */
    @GET("streaming-api/content/melodies/download/{source}")
    fun getMostDownloadedMelodies(
        @Path("source") source: Long = 0L,
        @Query("hash") hash: String,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null
    ): Single<PageMelody>

    /**
     * This is the same path as topOfLikedMelodies, which omits hash and decodes the body as
     * List<Melody> instead of PageMelody.
     */
    @GET("streaming-api/content/melodies/like/{source}")
    fun getMostLikedMelodies(
        @Path("source") source: Long = 0L,
        @Query("hash") hash: String,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null
    ): Single<PageMelody>

    /**
     * The body is decoded as a plain List<Melody> rather than PageMelody.
     */
    @GET("streaming-api/content/melodies/tag/{tagId}/most/liked/{source}")
    fun getMostLikedMelodisByTag(
        @Path("tagId") tagId: Long,
        @Path("source") source: Long = 0L,
        @Query("hash") hash: String,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null
    ): Single<List<Melody>>

    @GET("streaming-api/content/melodies/artist/{artistId}/most/liked/{source}")
    fun getMostLikedMelodiesByArtist(
        @Path("artistId") artistId: Long,
        @Path("source") source: Long = 0L,
        @Query("hash") hash: String,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null
    ): Single<List<Melody>>

    @GET("streaming-api/content/melodies/download/{source}")
    fun topOfPopularMelodies(
        @Path("source") source: Long = 0L,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null
    ): Single<PageMelody>

    @GET("streaming-api/content/melodies/like/{source}")
    fun topOfLikedMelodies(
        @Path("source") source: Long = 0L,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null
    ): Single<List<Melody>>

    /**
     * See getTag, which sends this same path with needPreview added and decodes a Genre instead.
     */
    @GET("streaming-api/content/tag/{id}/{lang}/{source}")
    fun getCompilation(
        @Path("id") id: Long,
        @Path("lang") lang: Language,
        @Path("source") source: Long = 0L,
        @Query("hash") hash: String
    ): Single<Compilation>

    /**
     * The caption sits between source and lang in the path and is percent-encoded as one segment.
     */
    @GET("streaming-api/content/tag/caption/{source}/{caption}/{lang}")
    fun getTagByCaption(
        @Path("source") source: Long = 0L,
        @Path("caption") caption: String,
        @Path("lang") lang: Language
    ): Single<Genre>

    @GET("streaming-api/content/artists/most/liked/{source}")
    fun getMostLikedArtist(
        @Path("source") source: Long = 0L,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null,
        @Query("hash") hash: String
    ): Single<PageArtist>

    /**
     * There is no source segment. Hash is required and paging is optional.
     */
    @GET("streaming-api/content/now_listen")
    fun getNowListenTop(
        @Query("hash") hash: String,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null
    ): Single<PageMelody>

    /**
     * Arguments are bound by name, so declaring source before id does not change the URL order. Id
     * 9 still gives album/9/0?hash=...
     */
    @GET("streaming-api/content/album/{id}/{source}")
    fun getAlbumById(
        @Path("source") source: Long = 0L,
        @Path("id") id: Long,
        @Query("hash") hash: String
    ): Single<Album>

    /**
     * sort and asc have non-null defaults, so they are always sent unless a caller passes null,
     * which drops them. albumId 7 with hash h gives
     * tag/genre/album/0/7/{lang}?sort=idMelodyMarketplace&asc=true&hash=h.
     */
    @GET("streaming-api/content/tag/genre/album/{source}/{albumId}/{lang}")
    fun getAlbumGenres(
        @Path("source") source: Long = 0L,
        @Path("albumId") albumId: Long,
        @Path("lang") lang: Language,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = "idMelodyMarketplace",
        @Query("asc") asc: Boolean? = true,
        @Query("hash") hash: String
    ): Single<PageGenre>

    /**
     * This uses the same sort defaults as getAlbumGenres. Because hash is declared first, a call
     * with only id 3 and hash h gives album/3/0/melodies?hash=h&sort=idMelodyMarketplace&asc=true.
     */
    @GET("streaming-api/content/album/{id}/{source}/melodies")
    fun getMelodiesByAlbum(
        @Path("id") id: Long,
        @Path("source") source: Long = 0L,
        @Query("hash") hash: String,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = "idMelodyMarketplace",
        @Query("asc") asc: Boolean? = true
    ): Single<List<Melody>>

    /**
     * The parameter named artistId fills the melodyId segment. This call sends no hash.
     */
    @GET("streaming-api/content/melody/{melodyId}/{source}")
    fun getMelodyById(
        @Path("melodyId") artistId: Long,
        @Path("source") source: Long = 0L
    ): Single<Melody>

    /**
     * melodyLyricsId is a String and withHtmlEncoding has no default, so both must always be
     * given. The body is read as a String.
     */
    @GET("streaming-api/content/lyrics/{melodyLyricsId}")
    fun getMelodyText(
        @Path("melodyLyricsId") melodyLyricsId: String,
        @Query("withHtmlEncoding") withHtmlEncoding: Boolean
    ): Single<String>

    /**
     * The path differs from getAlbumGenres only by the missing album segment. There are no sort
     * defaults here, so sort and asc are sent only when given.
     */
    @GET("streaming-api/content/tag/genre/{source}/{artistId}/{lang}")
    fun getArtistGenres(
        @Path("source") source: Long = 0L,
        @Path("artistId") artistId: Long,
        @Path("lang") lang: Language,
        @Query("hash") hash: String,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null
    ): Single<List<Genre>>

    /**
     * site and type are both required query strings, and the body is decoded as List<Melody>.
     */
    @GET("streaming-api/content/banners")
    fun getBsnners(
        @Query("site") site: String,
        @Query("type") type: String
    ): Single<List<Melody>>

    /**
     * Only the language path segment selects the content; no source or hash is sent.
     */
    @GET("streaming-api/content/faq/{lang}")
    fun getFaq(@Path("lang") lang: Language): Single<Faq>

    /**
     * needPreview defaults to true and is sent unless null is passed explicitly.
     */
    @GET("streaming-api/content/genres/{lang}/{source}")
    fun listOfGenres(
        @Path("source") source: Long = 0L,
        @Path("lang") lang: Language,
        @Query("hash") hash: String,
        @Query("needPreview") needPreview: Boolean? = true
    ): Single<List<Genre>>

    @GET("streaming-api/content/genres/{lang}/page/{source}")
    fun listOfGenresWithPegging(
        @Path("lang") lang: Language,
        @Path("source") source: Long = 0L
    ): Single<List<Genre>>

    /**
     * The maxResults path segment and the optional limit query value are independent, so both can
     * appear in one request.
     */
    @GET("streaming-api/content/genres/{lang}/{maxResults}/{source}")
    fun getGenresWithLimit(
        @Path("source") source: Long = 0L,
        @Path("lang") lang: Language,
        @Path("maxResults") maxResults: Long,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null
    ): Single<List<Genre>>

    /**
     * limit is a non-null Int here, so it is always part of the query, after hash.
     */
    @GET("streaming-api/content/genres/top/{lang}/{source}")
    fun getPopularGenres(
        @Path("source") source: Long = 0L,
        @Path("lang") lang: Language,
        @Query("hash") hash: String,
        @Query("limit") limit: Int
    ): Single<List<Genre>>

    @GET("streaming-api/content/radio/{lang}/{source}")
    fun getRadios(
        @Path("lang") lang: Language,
        @Path("source") source: Long = 0L
    ): Single<List<Genre>>

    /**
     * The Kotlin parameter text is sent under the query name search, after offset and limit.
     * Offset 0, limit 20 and text rock give search/melodies/0?offset=0&limit=20&search=rock.
     * Spaces and symbols in text are URL-encoded.
     */
    @GET("streaming-api/search/melodies/{source}")
    fun searchMelodiesByTitle(
        @Path("source") source: Long = 0L,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("search") text: String
    ): Single<PageMelody>

    /**
     * Unlike the melody and lyrics searches, the artist search also requires hash.
     */
    @GET("streaming-api/search/artists/{source}")
    fun searchArtistByTitle(
        @Path("source") source: Long = 0L,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("search") search: String,
        @Query("hash") hash: String
    ): Single<PageArtist>

    @GET("streaming-api/search/tag/{lang}/{source}")
    fun searchCompilationByTitle(
        @Path("lang") lang: Language,
        @Path("source") source: Long = 0L,
        @Query("search") text: String,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("hash") hash: String
    ): Single<PageCompilation>

    /**
     * Album search results come back as PageAlbum, the only method here that uses that type.
     */
    @GET("streaming-api/search/albums/{source}")
    fun searchAlbumsByTitle(
        @Path("source") source: Long = 0L,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("search") text: String,
        @Query("hash") hash: String
    ): Single<PageAlbum>

    /**
     * This search runs against lyrics rather than titles and takes the same parameters as
     * searchMelodiesByTitle.
     */
    @GET("streaming-api/search/lyrics/{source}")
    fun searchMelodiesByText(
        @Path("source") source: Long = 0L,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("search") text: String
    ): Single<PageMelody>

    /**
     * This endpoint and the two after it sit under content/search, not under the search/ prefix
     * used above.
     */
    @GET("streaming-api/content/search/artist/{source}/{tagId}")
    fun searchArtistByTagId(
        @Path("source") source: Long = 0L,
        @Path("tagId") tagId: Long,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null
    ): Single<PageArtist>

    /**
     * The search text is sent under the query name text here, not search as in the search/
     * endpoints.
     */
    @GET("streaming-api/content/search/radio/{lang}/{source}")
    fun searchRadioByTitle(
        @Path("lang") lang: Language,
        @Path("source") source: Long = 0L,
        @Query("text") text: String,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null
    ): Single<List<Genre>>

    /**
     * The tag id is a path segment after source. Hash is required and the result is a plain list
     * of albums.
     */
    @GET("streaming-api/content/search/albums/{source}/{tagId}")
    fun searchAlbumsByTagId(
        @Path("source") source: Long = 0L,
        @Path("tagId") tagId: Long,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null,
        @Query("hash") hash: String
    ): Single<List<Album>>

    companion object {
        // Retrofit checks that ContentApiService is an interface and returns a proxy
        // implementation. Each method's annotations are parsed on first use unless the instance
        // validates eagerly. The Single return types need an RxJava 2 call adapter factory
        // registered on that Retrofit instance.
        fun create(retrofit: Retrofit): ContentApiService =
            retrofit.create(ContentApiService::class.java)
    }
}
