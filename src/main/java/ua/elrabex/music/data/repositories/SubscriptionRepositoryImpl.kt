/*
 * Implements the subscription repository by forwarding each call to the subscriber service from
 * ServiceFactory and returning its Rx Single or Completable unchanged. Most methods pass
 * basic(hash) along with the raw hash. token takes no arguments, and
 * createNewSubscriptionAndSubscriber sends a JSON body instead. No state is kept apart from the
 * service reference, so calls can be made in any order.
 */
package ua.elrabex.music.data.repositories

import androidx.collection.ArrayMap
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import ua.elrabex.music.data.network.Language
import ua.elrabex.music.data.network.ServiceFactory
import ua.elrabex.music.data.network.SubscriptionStates
import ua.elrabex.music.data.network.basic
import ua.elrabex.music.data.network.services.SubscriberService
import ua.elrabex.music.domain.global.models.Subscriber
import ua.elrabex.music.domain.global.repositories.SubscriptionRepository

class SubscriptionRepositoryImpl : SubscriptionRepository {

    /**
     * Read once when the repository is constructed, and every method below uses this same
     * instance.
     */
    private val subscriberService = ServiceFactory.subscriberService

    override fun subscriptionState(hash: String): Single<String> {
        return subscriberService.subscriptionState(basic(hash), hash = hash)
    }

    override fun subscriberProfile(hash: String): Single<Subscriber> {
        return subscriberService.subscriberProfile(basic(hash), hash = hash)
    }

    override fun changeUserSubscription(hash: String, subscriptionState: SubscriptionStates): Single<String> {
        // The enum constant's name is sent rather than its ordinal, so renaming a
        // SubscriptionStates constant changes what the service receives.
        return subscriberService.changeUserSubscription(basic(hash), hash = hash, subscriptionState = subscriptionState.name)
    }

    override fun unsubscribeUser(hash: String): Single<String> {
        return subscriberService.unsubscribeUser(basic(hash), hash = hash)
    }

    override fun unblock(hash: String): Single<String> {
        return subscriberService.unblockUser(basic(hash), hash = hash)
    }

    override fun subscribe(hash: String): Single<String> {
        return subscriberService.subscribeUser(basic(hash), hash = hash)
    }

    override fun token(): Single<String> {
        return subscriberService.token()
    }

    override fun createNewSubscriptionAndSubscriber(hash: String, language: Language): Single<String> {
        // Fills a map that JSONObject turns into the request body. Only the hash and the language
        // come from the caller; the other fields are fixed values.
        val request = ArrayMap<String, Any>()
        request["gender"] = "MALE"
        request["hash"] = hash
        request["language"] = language.toString()
        request["needNotification"] = true
        request["yearOfBirth"] = 0

        // Serialized with a UTF-8 JSON media type. Unlike the other calls, no basic(hash) argument
        // is passed here, so the hash travels only inside the body.
        val body = JSONObject(request).toString().toRequestBody("application/json; charset=utf-8".toMediaType())

        return subscriberService.createNewSubscriptionAndSubscriber(subscriber = body)
    }

    override fun logUser(hash: String): Completable {
        return subscriberService.logAuth(basic(hash), hash = hash)
    }

    override fun needNotificationAfterTrialStart(hash: String): Single<Boolean> {
        return subscriberService.needNotificationAfterTrialStart(basic(hash), hash)
    }

    override fun checkIsUserBlockedAsSpamer(hash: String): Completable {
        return subscriberService.checkIsUserBlockedForSpam(basic(hash), hash )
    }
}
