/*
 * Retrofit endpoints for user feedback. getCategories lists the categories for a source.
 * sendFeedback submits a message by PUT with the language in the path and the hash, text, phone
 * number and category in the query string, then reads the reply as a String.
 */
package ua.elrabex.music.data.network.services

import io.reactivex.Single

import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import ua.elrabex.music.domain.global.models.FeedbackCategory

interface FeedbackApiService {

    @GET("streaming-api/feedback/{source}")
    fun getCategories(@Path("source")
                      source: Long): Single<List<FeedbackCategory>>

    /**
     * All fields travel in the URL, so Retrofit URL-encodes the text and a long message makes the
     * URL longer.
     */
    @PUT("streaming-api/feedback/{source}/{lang}")
    fun sendFeedback(@Path("source")
                     source: Long,
                     @Path("lang")
                     lang: String,
                     @Query("hash")
                     hash: String,
                     @Query("text")
                     text: String,
                     @Query("msisdn")
                     msisdn: String,
                     @Query("category")
                     category: String): Single<String>

    companion object {

        fun create(retrofit: Retrofit): FeedbackApiService = retrofit.create(FeedbackApiService::class.java)
    }
}
