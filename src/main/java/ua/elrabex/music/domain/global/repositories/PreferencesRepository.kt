/*
 * Declares user settings and flags: the hash, login state, subscription state and which screens or
 * dialogs to show. The hash can be read three ways: as getHash's Single, as getHashSynchronously's
 * String and as getHashSync's nullable String. Only setHash, subscribeStatus and logout return
 * Completable, and most other members read or write directly on the calling thread.
 */
package ua.elrabex.music.domain.global.repositories

import io.reactivex.Completable
import io.reactivex.Single
import java.util.Date
import ua.elrabex.music.data.network.States
import ua.elrabex.music.data.network.SubscriptionStates

interface PreferencesRepository {
    fun getHash(): Single<String>
    fun isFirstStart(): Single<Boolean>
    fun setHash(hash: String): Completable

    fun isLogin(): Single<Boolean>
    fun isLoginAndServiceAvailable(): Single<Boolean>
    fun subscribeStatus(s: States): Completable
    fun subscribeStatusSingle(s: States): Single<States>
    fun setUserState(state: States)
    fun getUserState(): String
    fun getHashSynchronously(): String
    fun isShowPersonalPlaylistTutorialScreen(): Boolean
    fun setShowPersonalPlaylistTutorialScreen(state: Boolean)
    fun isNeedCheckingReview(): Boolean
    fun setNeedCheckingReview(state: Boolean)
    /**
     * The result is nullable, so callers must handle an absent review date.
     */
    fun getReviewScreenDate(): Date?
    fun setReviewScreenDate(date: Date)
    fun isShowGivePremiumDialog(): Boolean
    fun setIsShowGivePremiumDialog(state: Boolean)
    fun setUserSubscription(subscriptionStates: SubscriptionStates?)
    fun getUserSubscription(): String?
    fun setUserTrialSubscriptionStatus(status: Boolean?)
    fun getUserTrialSubscriptionStatus(): Boolean
    fun isNeedReview(): Boolean
    fun setNeedReview(state: Boolean)
    fun isShowWhatsNewScreen(): Boolean
    fun setShowWhatsNewScreen(state: Boolean)
    fun getHashSync(): String?
    fun logout(): Completable
}
