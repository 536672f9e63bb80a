/*
 * Declares one parameterless GET on streaming-api/test/hls that returns a PageMelody in a Single,
 * built by the companion from Retrofit.
 */
package ua.elrabex.music.data.network.services

import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import ua.elrabex.music.domain.global.models.PageMelody

interface TestApiService {

    @GET("streaming-api/test/hls")
    fun loadHlsMelody(): Single<PageMelody>

    companion object {
        fun create(retrofit: Retrofit): TestApiService = retrofit.create(TestApiService::class.java)
    }
}
