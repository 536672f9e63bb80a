/*
 * Declares subscription and subscriber calls. Most take a hash and return a Single<String>.
 * subscriberProfile yields a Subscriber, needNotificationAfterTrialStart a Boolean, and
 * checkIsUserBlockedAsSpamer and logUser return Completable.
 */
package ua.elrabex.music.domain.global.repositories

import io.reactivex.Completable
import io.reactivex.Single
import ua.elrabex.music.data.network.Language
import ua.elrabex.music.data.network.SubscriptionStates
import ua.elrabex.music.domain.global.models.Subscriber

interface SubscriptionRepository {

    fun createNewSubscriptionAndSubscriber(hash: String, language: Language): Single<String>

    fun subscriberProfile(hash: String): Single<Subscriber>

    fun changeUserSubscription(hash: String, state: SubscriptionStates): Single<String>

    fun checkIsUserBlockedAsSpamer(hash: String): Completable

    /**
     * token is the only method here without a hash parameter.
     */
    fun token(): Single<String>

    fun logUser(hash: String): Completable

    fun subscriptionState(hash: String): Single<String>

    fun subscribe(hash: String): Single<String>

    fun needNotificationAfterTrialStart(hash: String): Single<Boolean>

    fun unblock(hash: String): Single<String>

    fun unsubscribeUser(hash: String): Single<String>
}
