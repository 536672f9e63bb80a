/*
 * Declares Retrofit calls for the subscriber lifecycle: fetching a token, creating a subscriber,
 * logging authorization, reading the profile and subscription state, subscribing, unsubscribing,
 * unblocking and spam checks. Most calls carry the token in the Kievstar-Streaming-Token header
 * and identify the subscriber by source and hash. Only token and
 * createNewSubscriptionAndSubscriber send no token header. Source defaults to 0 but precedes hash,
 * so callers using the default must name the later arguments.
 */
package ua.elrabex.music.data.network.services

import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import ua.elrabex.music.domain.global.models.Subscriber

interface SubscriberService {

    /**
     * The requested state travels as the last path segment; subscribeUser below uses the same path
     * without that segment.
     */
    @GET("streaming-api/subscriber/subscribe/{source}/{hash}/{type}")
    fun changeUserSubscription(
            @Header("Kievstar-Streaming-Token") token: String,
            @Path("source") source: Long = 0,
            @Path("hash") hash: String,
            @Path("type") subscriptionState: String
    ): Single<String>

    /**
     * Here hash goes in the query string rather than the path, and the Completable reports the
     * result only as completion or an error.
     */
    @GET("streaming-api/antispam/check")
    fun checkIsUserBlockedForSpam(
            @Header("Kievstar-Streaming-Token") token: String,
            @Query("hash") hash: String
    ): Completable

    /**
     * The body is a prebuilt OkHttp RequestBody, so Retrofit sends it as given instead of
     * serializing a model; no token header is sent.
     */
    @PUT("streaming-api/subscriber/add/{source}")
    fun createNewSubscriptionAndSubscriber(
            @Path("source") source: Long = 0,
            @Body subscriber: RequestBody
    ): Single<String>

    @GET("streaming-api/subscriber/authorization/{source}/{hash}")
    fun logAuth(
            @Header("Kievstar-Streaming-Token") token: String,
            @Path("source") source: Long = 0,
            @Path("hash") hash: String
    ): Completable

    @GET("streaming-api/notification/first/trial")
    fun needNotificationAfterTrialStart(
            @Header("Kievstar-Streaming-Token") token: String,
            @Query("hash") hash: String
    ): Single<Boolean>

    @GET("streaming-api/subscriber/subscribe/{source}/{hash}")
    fun subscribeUser(
            @Header("Kievstar-Streaming-Token") token: String,
            @Path("source") source: Long = 0,
            @Path("hash") hash: String
    ): Single<String>

    @GET("streaming-api/subscriber/profile/single/{source}/{hash}")
    fun subscriberProfile(
            @Header("Kievstar-Streaming-Token") token: String,
            @Path("source") source: Long = 0,
            @Path("hash") hash: String
    ): Single<Subscriber>

    @GET("streaming-api/subscriber/state/{source}/{hash}")
    fun subscriptionState(
            @Header("Kievstar-Streaming-Token") token: String,
            @Path("source") source: Long = 0,
            @Path("hash") hash: String
    ): Single<String>

    /**
     * The path has source fixed at 0 and sends no header, so this call can be made before any
     * token exists.
     */
    @GET("streaming-api/subscriber/token/0")
    fun token(): Single<String>

    @GET("streaming-api/subscriber/unblock/{source}/{hash}")
    fun unblockUser(
            @Header("Kievstar-Streaming-Token") token: String,
            @Path("source") source: Long = 0,
            @Path("hash") hash: String
    ): Single<String>

    @GET("streaming-api/subscriber/unsubscribe/{source}/{hash}")
    fun unsubscribeUser(
            @Header("Kievstar-Streaming-Token") token: String,
            @Path("source") source: Long = 0,
            @Path("hash") hash: String
    ): Single<String>

    companion object {
        fun create(retrofit: Retrofit): SubscriberService = retrofit.create(SubscriberService::class.java)
    }
}
