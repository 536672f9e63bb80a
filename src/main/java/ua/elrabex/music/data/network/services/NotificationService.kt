/*
 * Sends three GET checks under streaming-api/notification, each with the streaming token header
 * and the user hash as a query parameter. Each call returns one Boolean through a Single, and the
 * three differ only by path.
 */
package ua.elrabex.music.data.network.services

import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface NotificationService {
    @GET("streaming-api/notification/trial")
    fun checkNotificationAfterTrial(@Header("Kievstar-Streaming-Token") token: String,
                                    @Query("hash") hash: String
    ): Single<Boolean>

    @GET("streaming-api/notification/first/trial")
    fun checkNotificationWhenTrialStart(@Header("Kievstar-Streaming-Token") token: String,
                                        @Query("hash") hash: String
    ): Single<Boolean>

    @GET("streaming-api/notification/playlist")
    fun checkNotificationAfterCreatePlaylist(@Header("Kievstar-Streaming-Token") token: String,
                                             @Query("hash") hash: String
    ): Single<Boolean>

    companion object {

        // The Retrofit instance must have an RxJava call adapter registered, since every call here
        // returns a Single.
        fun create(retrofit: Retrofit): NotificationService {
            return retrofit.create(NotificationService::class.java)
        }
    }
}
