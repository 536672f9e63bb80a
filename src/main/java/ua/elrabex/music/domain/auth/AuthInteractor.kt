/*
 * Handles the CAS login round trip. prepareLoadingUrl builds the login address, validateCas takes
 * the ticket from a redirect url and asks authRepository for the user, and saveHash writes a hash
 * to preferences.
 */
package ua.elrabex.music.domain.auth

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import ua.elrabex.music.NetworkConstants
import ua.elrabex.music.data.network.Language
import ua.elrabex.music.domain.global.BaseInteractor

class AuthInteractor : BaseInteractor() {

    fun validateCas(url: String): Single<String> {
        // url is non-null here, so parseTicket cannot return null. A null authenticationSuccess or
        // user throws inside map, and the Single emits that error.
        return authRepository.validate(parseTicket(url)!!, currentLanguage)
                .map { it.authenticationSuccess!! }
                .map { it.user!! }
                .subscribeOn(Schedulers.io())
    }

    fun saveHash(hash: String): Completable =
            preferencesRepository.setHash(hash).subscribeOn(Schedulers.io())

    fun prepareLoadingUrl(): Single<String> {
        val stringBuilder = StringBuilder()
        stringBuilder.append(KAS_LOGIN_URL)
        stringBuilder.append("?service=")
        try {
            // Gives "http%3A%2F%2Fportal.backend.example"; the "%2F" appended next is an
            // already-encoded trailing slash.
            stringBuilder.append(URLEncoder.encode(NetworkConstants.KAS_REDIRECT_SERVICE, "UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        // The locale is always the RU language name, not currentLanguage.
        stringBuilder.append("%2F&locale=").append(Language.RU.name)

        return Single.just(stringBuilder.toString())
                .subscribeOn(Schedulers.io())
    }

    // Takes everything after "ticket=" in the redirect url
    private fun parseTicket(url: String?): String? {
        var ticket: String? = null
        if (url != null) {
            // If "ticket=" is missing, indexOf returns -1 and the start index becomes 6, so the
            // url minus its first six characters is returned. For example, "a?ticket=XY" yields
            // "XY".
            ticket = url.substring(url.indexOf("ticket=") + 7)
        }
        return ticket
    }

    /**
     * The repository call runs only after checkLoginAndGetHash succeeds; its result is discarded
     * by toCompletable.
     */
    fun createNewSubscriptionAndSubscriber(): Completable = checkLoginAndGetHash()
            .flatMap { hash -> subscriptionRepository.createNewSubscriptionAndSubscriber(hash, currentLanguage) }
            .toCompletable()
            .subscribeOn(Schedulers.io())

}
