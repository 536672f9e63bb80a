/*
 * Declares one POST purchase endpoint with its own token header. The path holds a fixed default
 * source string and the melody ID, and the reply body comes back as a String Single.
 */
package ua.elrabex.music.data.network.services

import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface RbtApiService {
    @POST("rbt/api/purchase/{source}/{melodyId}")
    fun buyMelody(
        @Header("Kievstar-Rbt-Token") token: String,
        @Path("source") source: String = "MUZCLUB_ANDROID",
        @Path("melodyId") melodyId: String
    ): Single<String>

    companion object {
        fun create(retrofit: Retrofit): RbtApiService = retrofit.create(RbtApiService::class.java)
    }
}
