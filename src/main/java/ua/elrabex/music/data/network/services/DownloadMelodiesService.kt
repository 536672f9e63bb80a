/*
 * Retrofit endpoint that fetches whatever URL is given at call time. @Streaming leaves the body
 * unbuffered, so large files can be read bit by bit from the ResponseBody.
 */
package ua.elrabex.music.data.network.services

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadMelodiesService {

    @Streaming
    @GET
    fun download(@Url fileUrl: String): Observable<Response<ResponseBody>>

    companion object {

        fun create(retrofit: Retrofit): DownloadMelodiesService = retrofit.create(DownloadMelodiesService::class.java)
    }
}
