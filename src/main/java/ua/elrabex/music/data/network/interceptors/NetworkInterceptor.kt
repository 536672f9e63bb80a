/*
 * Turns transport failures and selected HTTP status codes on every OkHttp call into the app's own
 * exceptions, so callers get typed errors instead of raw responses. A socket timeout or an unknown
 * host becomes NoInternetException. Statuses 300, 401, 403, 404, 423 and 429 close the response
 * and throw a matching exception. Any other response, including other error codes, is passed on
 * unchanged.
 */
package ua.elrabex.music.data.network.interceptors

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import okhttp3.Interceptor
import okhttp3.Response

import ua.elrabex.music.domain.global.exceptions.BlockedForFiveMinutesException
import ua.elrabex.music.domain.global.exceptions.BlockedForOneDayException
import ua.elrabex.music.domain.global.exceptions.ConflictException
import ua.elrabex.music.domain.global.exceptions.ForbiddenException
import ua.elrabex.music.domain.global.exceptions.NoInternetException
import ua.elrabex.music.domain.global.exceptions.NotFoundException
import ua.elrabex.music.domain.global.exceptions.UserUnauthorizedException

class NetworkInterceptor: Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        var response: okhttp3.Response
        try {
            response = chain.proceed(builder.build())
        } catch (e: SocketTimeoutException) {
            throw NoInternetException()
        } catch (e: UnknownHostException) {
            throw NoInternetException()
        }
        val code = response.code
        // Closing first matters because a response that ends in a throw is never returned, so
        // nothing downstream could release its body or connection.
        if (code == 300 || code == 401 || code == 423 || code == 429 || code == 403 || code == 404) response.close()
        if (code == 300) throw ConflictException()
        if (code == 401) throw UserUnauthorizedException()
        if (code == 423) throw BlockedForOneDayException() // Banned for 1 day
        if (code == 429) throw BlockedForFiveMinutesException() // Too many requests
        if (code == 403) throw ForbiddenException()
        if (code == 404) throw NotFoundException()
        return response
    }
}
