/*
 * Pairs a quoted state string with a quoted limit result and answers subscription and limit checks
 * by parsing them into States and ResultType.
 */
package ua.elrabex.music.domain.global

import io.reactivex.functions.BiFunction
import ua.elrabex.music.data.network.ResultType
import ua.elrabex.music.data.network.States

class DownloadFunction : BiFunction<String, String, DownloadFunction> {

    lateinit var state: String
    lateinit var limit: String

    override fun apply(state: String, limit: String): DownloadFunction {

        this.state = state
        this.limit = limit

        return this
    }

    fun isSubsribeAvailableAndLimitNotReached() = isSubscribed() && limit()

    /**
     * Any limit value other than SUCCESS counts as reached.
     */
    fun isLimitReached() = !limit()

    fun isUnsubscriber() = !isSubscribed()

    fun isUserNotFound() = States.valueOf(state.trimQuotes()) == States.NOT_FOUND

    private fun limit() = ResultType.valueOf(limit.trimQuotes()) == ResultType.SUCCESS

    private fun isSubscribed() = States.valueOf(state.trimQuotes()) == States.SUBSCRIBED

    /**
     * Strips the first and last character, so "SUBSCRIBED" in quotes becomes SUBSCRIBED; under two
     * characters throws, as does valueOf on unknown names.
     */
    private fun String.trimQuotes() = substring(1, length - 1)
}
