/*
 * Declares one parameterless GET on streaming-api/systems whose Completable reports only
 * completion or an error.
 */
package ua.elrabex.music.data.network.services

import io.reactivex.Completable
import retrofit2.Retrofit
import retrofit2.http.GET

interface SystemApiService {

    @GET("streaming-api/systems")
    fun deleteUser(): Completable

    companion object {
        fun create(retrofit: Retrofit): SystemApiService = retrofit.create(SystemApiService::class.java)
    }
}
