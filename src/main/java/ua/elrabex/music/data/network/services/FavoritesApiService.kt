/*
 * Declares Retrofit endpoints for a subscriber's favorites: add or remove one item, list favorite
 * albums, artists, compilations and radios, and read favorites in full, by type, or as a count.
 * Every path is keyed by a numeric source and a hash. Add, delete and the album, artist and
 * compilation lists also send a token header; the radio, generic list and count calls do not.
 * Results are RxJava types, so a request is made only when subscribed. create builds the
 * implementation from a configured Retrofit instance.
 */
package ua.elrabex.music.data.network.services

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.Retrofit
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import ua.elrabex.music.data.network.ContentType
import ua.elrabex.music.data.network.Language
import ua.elrabex.music.domain.global.models.Compilation
import ua.elrabex.music.domain.global.models.Genre
import ua.elrabex.music.domain.global.models.PageAlbum
import ua.elrabex.music.domain.global.models.PageArtist
import ua.elrabex.music.domain.global.models.SubscriberFavorite

interface FavoritesApiService {

    /**
     * Completes with no value on success; failures, including those the interceptor raises, arrive
     * as onError. ContentType becomes a path segment through Retrofit's string conversion of the
     * argument.
     */
    @PUT("streaming-api/favorite/{source}/{hash}/{contentId}/{type}")
    fun addFavorite(@Header("Kievstar-Streaming-Token")
                    token: String,
                    @Path("source")
                    source: Long = 0,
                    @Path("hash")
                    hash: String,
                    @Path("contentId")
                    contentId: Long,
                    @Path("type")
                    type: ContentType): Completable

    /**
     * Uses the same path shape as addFavorite, so one item is added and removed with identical
     * arguments and only the HTTP method differs.
     */
    @DELETE("streaming-api/favorite/{source}/{hash}/{contentId}/{type}")
    fun deleteFavorite(@Header("Kievstar-Streaming-Token")
                       token: String,
                       @Path("source")
                       source: Long = 0,
                       @Path("hash")
                       hash: String,
                       @Path("contentId")
                       contentId: Long,
                       @Path("type")
                       type: ContentType): Completable

    /**
     * Retrofit leaves out null query parameters, so leaving offset, limit, sort and asc unset
     * sends only the path and token header.
     */
    @GET("streaming-api/favorite/album/{source}/{hash}")
    fun getAllFavoritesAlbums(@Header("Kievstar-Streaming-Token")
                              token: String,
                              @Path("source")
                              source: Long = 0,
                              @Path("hash")
                              hash: String,
                              @Query("offset")
                              offset: Long? = null,
                              @Query("limit")
                              limit: Long? = null,
                              @Query("sort")
                              sort: String? = null,
                              @Query("asc")
                              asc: Boolean? = null): Single<PageAlbum>

    /**
     * Takes the same paging and sorting parameters as the album list but parses the body as
     * PageArtist.
     */
    @GET("streaming-api/favorite/artist/{source}/{hash}")
    fun getAllFavoritesArtists(@Header("Kievstar-Streaming-Token")
                               token: String,
                               @Path("source")
                               source: Long = 0,
                               @Path("hash")
                               hash: String,
                               @Query("offset")
                               offset: Long? = null,
                               @Query("limit")
                               limit: Long? = null,
                               @Query("sort")
                               sort: String? = null,
                               @Query("asc")
                               asc: Boolean? = null): Single<PageArtist>

    /**
     * Language sits in the path rather than the query, and the result is a plain list with no
     * paging parameters.
     */
    @GET("streaming-api/favorite/compilation/{source}/{hash}/{language}")
    fun getAllFavoritesCompilations(@Header("Kievstar-Streaming-Token")
                                    token: String,
                                    @Path("source")
                                    source: Long = 0,
                                    @Path("hash")
                                    hash: String,
                                    @Path("language")
                                    language: Language): Single<List<Compilation>>

    /**
     * Unlike the calls above, source has no default, no token header is sent, and language is a
     * raw String rather than Language.
     */
    @GET("streaming-api/favorite/radio/{source}/{hash}/{language}")
    fun getAllFavoritesRadios(@Path("source")
                              source: Long,
                              @Path("hash")
                              hash: String,
                              @Path("language")
                              language: String): Single<List<Genre>>

    /**
     * Pages with from and max_results instead of offset and limit; with both null the request has
     * no query string.
     */
    @GET("streaming-api/favorite/{source}/{hash}")
    fun getFavorites(@Path("source")
                     source: Long,
                     @Path("hash")
                     hash: String,
                     @Query("from")
                     from: Long? = null,
                     @Query("max_results")
                     maxResults: Long? = null): Single<List<SubscriberFavorite>>

    /**
     * type is a plain String rather than ContentType, so it goes into the path exactly as given.
     */
    @GET("streaming-api/favorite/{source}/{hash}/{type}")
    fun getFavoritesByType(@Path("source")
                           source: Long,
                           @Path("hash")
                           hash: String,
                           @Path("type")
                           type: String,
                           @Query("from")
                           from: Long? = null,
                           @Query("max_results")
                           maxResults: Long? = null): Single<List<SubscriberFavorite>>

    /**
     * The count is read as a single Long by whatever converter the Retrofit instance has.
     */
    @GET("streaming-api/favorite/count/{source}/{hash}/{type}")
    fun getFavoritesCount(@Path("source")
                          source: Long,
                          @Path("hash")
                          hash: String,
                          @Path("type")
                          type: String): Single<Long>

    companion object {

        // Base URL, converters, call adapters and the OkHttp client, with any interceptors, all
        // come from the Retrofit instance passed in.
        fun create(retrofit: Retrofit): FavoritesApiService = retrofit.create(FavoritesApiService::class.java)
    }
}
