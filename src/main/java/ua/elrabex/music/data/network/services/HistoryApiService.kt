/*
 * Retrofit endpoint that lists a subscriber's history entries for a source and hash, optionally
 * limited by from and to values. A bound left null is dropped from the URL. create builds the
 * implementation from the given Retrofit instance.
 */
package ua.elrabex.music.data.network.services

import io.reactivex.Single

import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

import ua.elrabex.music.domain.global.models.History

interface HistoryApiService {

    @GET("streaming-api/history/{source}/{hash}")
    fun getSubscriberHistory(@Path("source")
                             source: Long,
                             @Path("hash")
                             hash: String,
                             @Query("from")
                             from: String? = null,
                             @Query("to")
                             to: String? = null): Single<List<History>>

    companion object {

        fun create(retrofit: Retrofit): HistoryApiService = retrofit.create(HistoryApiService::class.java)
    }
}
