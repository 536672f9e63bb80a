/*
 * Declares the like and popularity HTTP calls as a Retrofit interface, which create turns into a
 * working client. Ranking calls go to no_auth paths and return lists of content ids, paged by from
 * and max_results. Each ranking has a matching count call that gives its total. Calls about one
 * user's likes are keyed by a hash path segment, and all but getLikedMelodies also send the
 * streaming token header.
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

interface LikeApiService {
    /**
     * Returns ids only, not melody objects. When from or maxResults is null, Retrofit leaves that
     * query parameter out, so the request carries no paging parameter at all.
     */
    @GET("streaming-api/like/no_auth/melodies/{source}")
    fun topMelodiesByLikes(@Path("source") source: Long = 0L,
                           @Query("from") from: Long? = null,
                           @Query("max_results") maxResults: Long? = null): Single<List<Long>>

    @GET("streaming-api/like/no_auth/artist/{source}")
    fun getArtistsByLikes(@Path("source") source: Long = 0L,
                          @Query("from") from: Long? = null,
                          @Query("max_results") maxResults: Long? = null): Single<List<Long>>

    /**
     * idTag fills a path segment, so unlike the paging arguments it has no default and must always
     * be passed.
     */
    @GET("streaming-api/like/no_auth/melodies/{source}/{idTag}")
    fun mostLikedMelodiesByTag(@Path("source") source: Long = 0L,
                               @Path("idTag") idTag: Long,
                               @Query("from") from: Long? = null,
                               @Query("max_results") maxResults: Long? = null): Single<List<Long>>

    @GET("streaming-api/like/no_auth/artist/{source}/{idTag}")
    fun mostLikedArtistByTag(@Path("source") source: Long = 0L,
                             @Path("idTag") idTag: Long,
                             @Query("from") from: Long? = null,
                             @Query("max_results") maxResults: Long? = null): Single<List<Long>>

    @GET("streaming-api/like/no_auth/melodies_by_author/{source}/{idAuthor}")
    fun mostLikedMelodiesByArtist(@Path("source") source: Long = 0L,
                                  @Path("idAuthor") idAuthor: Long,
                                  @Query("from") from: Long? = null,
                                  @Query("max_results") maxResults: Long? = null): Single<List<Long>>

    @GET("streaming-api/like/no_auth/popular/{source}")
    fun mostDownloadedMelodies(@Path("source") source: Long = 0L,
                               @Query("from") from: Long? = null,
                               @Query("max_results") maxResults: Long? = null): Single<List<Long>>

    /**
     * These count calls give the total size of the matching paged lists above, so a caller can
     * tell when from has passed the end. Each takes the same source and id as its list call.
     */
    @GET("streaming-api/like/no_auth/melodies/count/{source}/{idTag}")
    fun mostLikedMelodiesCountByTag(@Path("source") source: Long = 0L,
                            @Path("idTag") idTag: Long): Single<Long>

    @GET("streaming-api/like/no_auth/melodies_by_author/count/{source}/{idAuthor}")
    fun mostLikedMelodiesCountByArtist(@Path("source") source: Long = 0L,
                                       @Path("idAuthor") idAuthor: Long): Single<Long>

    @GET("streaming-api/like/no_auth/popular/count/{source}")
    fun mostDownloadedMelodiesCount(@Path("source") source: Long = 0L): Single<Long>

    /**
     * Unlike the other count calls, source has no default here or in topArtistsCountByikes, so
     * callers must always pass it.
     */
    @GET("streaming-api/like/no_auth/melodies/count/{source}")
    fun topMelodiesCountByLikes(@Path("source") source: Long): Single<Long>

    @GET("streaming-api/like/no_auth/artist/count/{source}")
    fun topArtistsCountByikes(@Path("source") source: Long): Single<Long>

    /**
     * A Completable signals only success or failure. With Retrofit's RxJava adapter, a non-2xx
     * response arrives as an error.
     */
    @PUT("streaming-api/like/{source}/{hash}/{contentId}")
    fun likeMelody(@Header("Kievstar-Streaming-Token") token: String,
                   @Path("source") source: Long = 0L,
                   @Path("hash") hash: String,
                   @Path("contentId") contentId: Long): Completable

    /**
     * contentIds is one preformatted string placed into a single path segment, so the caller must
     * join the ids before calling.
     */
    @PUT("streaming-api/like/{source}/{hash}/list/{contentIds}")
    fun likeMelodies(@Header("Kievstar-Streaming-Token") token: String,
                     @Path("source") source: Long = 0L,
                     @Path("hash") hash: String,
                     @Path("contentIds") contentIds: String): Completable

    /**
     * Uses the same path as likeMelody with DELETE instead of PUT, so undoing a like needs the
     * same source, hash and contentId.
     */
    @DELETE("streaming-api/like/{source}/{hash}/{contentId}")
    fun dislikeMelody(@Header("Kievstar-Streaming-Token") token: String,
                      @Path("source") source: Long = 0L,
                      @Path("hash") hash: String,
                      @Path("contentId") contentId: Long): Completable

    @GET("streaming-api/like/{source}/{hash}")
    fun getLikedMelodies(@Path("source") source: Long = 0L,
                         @Path("hash") hash: String,
                         @Query("from") from: Long? = null,
                         @Query("max_results") maxResults: Long? = null): Single<List<Long>>

    @GET("streaming-api/like/count/{source}/{hash}")
    fun getLikedMelodiesCount(@Header("Kievstar-Streaming-Token") token: String,
                              @Path("source") source: Long = 0L,
                              @Path("hash") hash: String): Single<Long>

    companion object {

        // Retrofit builds a proxy that resolves these relative paths against the instance's base
        // URL. That instance needs an RxJava call adapter factory, because every method returns
        // Single or Completable.
        fun create(retrofit: Retrofit): LikeApiService {
            return retrofit.create(LikeApiService::class.java)
        }
    }
}
