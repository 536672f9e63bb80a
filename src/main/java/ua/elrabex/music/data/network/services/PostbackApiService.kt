/*
 * Declares four GET notification endpoints. Each sends the user hash and a sub value as query
 * parameters and returns the response body as a String wrapped in an RxJava Single.
 */
package ua.elrabex.music.data.network.services

import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

interface PostbackApiService {
    @GET("streaming-api/hpsa/notification/unpaid")
    fun blockUser(
        @Query("hash") hash: String,
        @Query("sub") sub: String
    ): Single<String>

    @GET("streaming-api/hpsa/notification/paid")
    fun unblockUser(
        @Query("hash") hash: String,
        @Query("sub") sub: String
    ): Single<String>

    @GET("streaming-api/hpsa/notification/subscribed")
    fun subscribeUser(
        @Query("hash") hash: String,
        @Query("sub") sub: String
    ): Single<String>

    @GET("streaming-api/hpsa/notification/unsubscribed")
    fun unsubscribeUser(
        @Query("hash") hash: String,
        @Query("sub") sub: String
    ): Single<String>

    companion object {
        // Retrofit generates the implementation, and the relative paths resolve against this
        // instance's base URL.
        fun create(retrofit: Retrofit): PostbackApiService = retrofit.create(PostbackApiService::class.java)
    }
}
