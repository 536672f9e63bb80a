/*
 * Declares one parameterless GET on the streaming-api root that returns the response body as a
 * String in a Single.
 */
package ua.elrabex.music.data.network.services

import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.GET

interface RootApiService {

    @GET("streaming-api/")
    fun get(): Single<String>

    companion object {
        fun create(retrofit: Retrofit): RootApiService = retrofit.create(RootApiService::class.java)
    }
}
