/*
 * Declares Retrofit calls that record a subscriber's downloads and listened tracks and check
 * download limits. Every call sends a token in the Kievstar-Streaming-Token header and identifies
 * the subscriber by source and hash in the path. The single-item calls put the content id in the
 * path, while the offline batch call sends the ids as a request body. The Completable calls return
 * nothing, so callers see only success or an error.
 */
package ua.elrabex.music.data.network.services

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Methods for operations with subscriber download history
 */
interface SubscriberDownloadHistoryService {

    /**
     * source defaults to 0, but it comes before hash, so a caller relying on that default must
     * pass hash and contentId as named arguments.
     */
    @PUT("streaming-api/user_history/downloads/{source}/{hash}/{contentId}")
    fun addDownloadHistory(
        @Header("Kievstar-Streaming-Token") token: String,
        @Path("source") source: Long = 0,
        @Path("hash") hash: String,
        @Path("contentId") contentId: Long
    ): Completable

    @PUT("streaming-api/user_history/listen/{source}/{hash}/{contentId}")
    fun addListenTrackHistory(
        @Header("Kievstar-Streaming-Token") token: String,
        @Path("source") source: Long = 0,
        @Path("hash") hash: String,
        @Path("contentId") contentId: Long
    ): Completable

    /**
     * The whole id list goes in one request body, serialized by the Retrofit converter; no content
     * id appears in the path.
     */
    @PUT("streaming-api/user_history/listen/ids/{source}/{hash}")
    fun addOfflineListenedTracks(
        @Header("Kievstar-Streaming-Token") token: String,
        @Path("source") source: Long = 0,
        @Path("hash") hash: String,
        @Body contentIds: List<Long>
    ): Completable

    @GET("streaming-api/user_history/downloads/check/{source}/{hash}")
    fun checkdownloadLimits(
        @Header("Kievstar-Streaming-Token") token: String,
        @Path("source") source: Long = 0,
        @Path("hash") hash: String
    ): Single<String>

    companion object {
        fun create(retrofit: Retrofit): SubscriberDownloadHistoryService = retrofit.create(SubscriberDownloadHistoryService::class.java)
    }
}
