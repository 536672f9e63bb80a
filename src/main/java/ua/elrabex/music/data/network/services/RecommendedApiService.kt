/*
 * Declares Retrofit endpoints under streaming-api/rec that fetch recommendations for albums,
 * artists and melodies, each result wrapped in an RxJava Single. Each content kind gets three
 * calls addressed by source and hash: a list of full models paged by offset, limit, sort and asc;
 * a total count; and a list of ids paged by from and max_results. The relative paths resolve
 * against the base URL of the Retrofit instance passed to the companion's create.
 */
package ua.elrabex.music.data.network.services

import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.domain.global.models.Melody

/**
 * Methods for operations with smth recommended
 */
interface RecommendedApiService {

    /**
     * Retrofit leaves null query arguments out of the URL, so a call with only source and hash
     * sends no paging or ordering and the server's defaults apply; the artist and melody list
     * calls below behave the same way.
     */
    @GET("streaming-api/rec/albums_dto/{source}/{hash}")
    fun recommendedAlbums(
            @Path("source") source: Long,
            @Path("hash") hash: String,
            @Query("offset") offset: Long? = null,
            @Query("limit") limit: Long? = null,
            @Query("sort") sort: String? = null,
            @Query("asc") asc: Boolean? = null
    ): Single<List<Album>>

    @GET("streaming-api/rec/albums/count/{source}/{hash}")
    fun recommendedAlbumsCount(
            @Path("source") source: Long,
            @Path("hash") hash: String
    ): Single<Long>

    /**
     * Unlike the model list above, this call pages with from and max_results and returns bare ids
     * rather than Album objects.
     */
    @GET("streaming-api/rec/albums/{source}/{hash}")
    fun recommendedAlbumsIds(
            @Path("source") source: Long,
            @Path("hash") hash: String,
            @Query("from") from: Long? = null,
            @Query("max_results") maxResults: Long? = null
    ): Single<List<Long>>

    @GET("streaming-api/rec/artists_dto/{source}/{hash}")
    fun recommendedArtists(
            @Path("source") source: Long,
            @Path("hash") hash: String,
            @Query("offset") offset: Long? = null,
            @Query("limit") limit: Long? = null,
            @Query("sort") sort: String? = null,
            @Query("asc") asc: Boolean? = null
    ): Single<List<Artist>>

    @GET("streaming-api/rec/artists/count/{source}/{hash}")
    fun recommendedArtistsCount(
            @Path("source") source: Long,
            @Path("hash") hash: String
    ): Single<Long>

    @GET("streaming-api/rec/artists/{source}/{hash}")
    fun recommendedArtistsIds(
            @Path("source") source: Long,
            @Path("hash") hash: String,
            @Query("from") from: Long? = null,
            @Query("max_results") maxResults: Long? = null
    ): Single<List<Long>>

    @GET("streaming-api/rec/melodies_dto/{source}/{hash}")
    fun recommendedMelodies(
            @Path("source") source: Long,
            @Path("hash") hash: String,
            @Query("offset") offset: Long? = null,
            @Query("limit") limit: Long? = null,
            @Query("sort") sort: String? = null,
            @Query("asc") asc: Boolean? = null
    ): Single<List<Melody>>

    @GET("streaming-api/rec/melodies/count/{source}/{hash}")
    fun recommendedMelodiesCount(
            @Path("source") source: Long,
            @Path("hash") hash: String
    ): Single<Long>

    @GET("streaming-api/rec/melodies/{source}/{hash}")
    fun recommendedMelodiesIds(
            @Path("source") source: Long,
            @Path("hash") hash: String,
            @Query("from") from: Long? = null,
            @Query("max_results") maxResults: Long? = null
    ): Single<List<Long>>

    companion object {
        // Retrofit turns the annotations into a proxy; the Single return types need an RxJava call
        // adapter registered on the given Retrofit.
        fun create(retrofit: Retrofit): RecommendedApiService = retrofit.create(RecommendedApiService::class.java)
    }
}
