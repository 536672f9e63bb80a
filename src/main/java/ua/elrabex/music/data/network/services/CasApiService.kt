/*
 * Declares a Retrofit endpoint that checks a CAS ticket and emits one parsed CasServiceResponse.
 * For Kotlin callers, service defaults to the redirect-service constant plus a trailing slash, so
 * usually only ticket and locale are passed.
 */
package ua.elrabex.music.data.network.services

import io.reactivex.Single

import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

import ua.elrabex.music.NetworkConstants
import ua.elrabex.music.domain.global.models.CasServiceResponse

interface CasApiService {

    @GET("/cas/serviceValidate")
    fun validate(@Query("service")
                 service: String = NetworkConstants.KAS_REDIRECT_SERVICE + "/",
                 @Query("ticket")
                 ticket: String,
                 @Query("locale")
                 locale: String): Single<CasServiceResponse>

    companion object {

        fun create(retrofit: Retrofit): CasApiService = retrofit.create(CasApiService::class.java)
    }
}
