/*
 * Keeps account and screen flags for the app in one private SharedPreferences file: subscription
 * and user state names, a trial flag, one-time screen flags, review timing, the login hash and a
 * track counter. Setters use apply(), so later reads on the same instance see new values at once
 * while disk writes finish in the background. Rx methods do nothing until subscribed, and each
 * subscription runs the read or write again. subscribeStatus and subscribeStatusSingle write the
 * subscribed flag that isLoginAndServiceAvailable and the limit dialog check read. logout clears
 * the state tied to the login.
 */
package ua.elrabex.music.data.repositories

import android.content.Context
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.util.Date
import ua.elrabex.music.data.network.States
import ua.elrabex.music.data.network.SubscriptionStates
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.repositories.PreferencesRepository

class PreferencesRepositoryImpl(context: Context) : PreferencesRepository {

    /**
     * Changing any key string loses values already saved under the old key. USER_IS_SUBSCRIBE and
     * USER_SUBSCRIPTION_PREF_KEY are separate entries: a boolean flag and an enum name string.
     */
    private val APP_PREFS_FILE_NAME = "APP_PREFS_FILE_NAME"
    private val IS_FIRST_START = "IS_FIRST_START"
    private val HASH = "HASH"
    private val LIMIT_TRACK_SHOWN = "LIMIT_TRACK_SHOWN"
    private val TRACK_COUNT = "TRACK_COUNT"
    private val USER_IS_SUBSCRIBE = "SUBSCRIPTION_STATUS"
    private val IS_SHOW_WHATS_NEW_SCREEN = "isShowWhatsNewScreen"
    private val IS_SHOW_PERSONAL_PLAYLIST_TUTORIAL_SCREEN = "isShowPersonalPlaylistTutorialScreen"
    private val USER_SUBSCRIPTION_PREF_KEY = "userSubscriptionStatus"
    private val USER_TRIAL_SUBSCRIPTION_PREF_KEY = "userTrialSubscriptionPrefKey"
    private val IS_SHOW_GIVE_PREMIUM_DIALOG = "isShowGivePremiumDialog"
    private val USER_STATE_PREF_KEY = "userStatePrefKey"
    private val IS_NEED_REVIEW = "isNeedReview"
    private val DATE_WHEN_REVIEW_SCREEN_WAS_SHOWN = "dateWhenReviewScreenWasShown"
    private val IS_NEED_CHECKING_REVIEW = "isNeedCheckingReview"

    private val preferences = context.getSharedPreferences(APP_PREFS_FILE_NAME, Context.MODE_PRIVATE)

    /**
     * A null status removes the key, so getUserSubscription then returns null rather than a stale
     * name.
     */
    override fun setUserSubscription(status: SubscriptionStates?) =
        if (status == null) {
            preferences.edit().remove(USER_SUBSCRIPTION_PREF_KEY).apply()
        } else {
            preferences.edit().putString(USER_SUBSCRIPTION_PREF_KEY, status.name).apply()
        }

    override fun getUserSubscription(): String? {
        return preferences.getString(USER_SUBSCRIPTION_PREF_KEY, null)
    }

    override fun setUserState(state: States) {
        preferences.edit().putString(USER_STATE_PREF_KEY, state.name).apply()
    }

    /**
     * Falls back to the NOT_FOUND name when no state was ever stored, so the !! has a non-null
     * default behind it.
     */
    override fun getUserState(): String {
        return preferences.getString(USER_STATE_PREF_KEY, States.NOT_FOUND.name)!!
    }

    override fun setUserTrialSubscriptionStatus(isTrial: Boolean?) =
        if (isTrial == null) {
            preferences.edit().remove(USER_TRIAL_SUBSCRIPTION_PREF_KEY).apply()
        } else {
            preferences.edit().putBoolean(USER_TRIAL_SUBSCRIPTION_PREF_KEY, isTrial).apply()
        }

    /**
     * A removed trial key reads back as false, so callers cannot tell "cleared" from "not trial".
     */
    override fun getUserTrialSubscriptionStatus(): Boolean {
        return preferences.getBoolean(USER_TRIAL_SUBSCRIPTION_PREF_KEY, false)
    }

    override fun isShowWhatsNewScreen(): Boolean {
        return preferences.getBoolean(IS_SHOW_WHATS_NEW_SCREEN, false)
    }

    override fun setShowWhatsNewScreen(isShow: Boolean) {
        preferences.edit().putBoolean(IS_SHOW_WHATS_NEW_SCREEN, isShow).apply()
    }

    override fun isShowPersonalPlaylistTutorialScreen(): Boolean {
        return preferences.getBoolean(IS_SHOW_PERSONAL_PLAYLIST_TUTORIAL_SCREEN, false)
    }

    override fun setShowPersonalPlaylistTutorialScreen(isShow: Boolean) {
        preferences.edit().putBoolean(IS_SHOW_PERSONAL_PLAYLIST_TUTORIAL_SCREEN, isShow).apply()
    }

    override fun isShowGivePremiumDialog(): Boolean {
        return preferences.getBoolean(IS_SHOW_GIVE_PREMIUM_DIALOG, false)
    }

    override fun setIsShowGivePremiumDialog(isShow: Boolean) {
        preferences.edit().putBoolean(IS_SHOW_GIVE_PREMIUM_DIALOG, isShow).apply()
    }

    override fun getHashSynchronously(): String {
        return preferences.getString(HASH, "")!!
    }

    /**
     * The read and the write happen in one callable: the first subscription ever emits true and
     * stores false, and every later one emits false.
     */
    override fun isFirstStart(): Single<Boolean> = Single.fromCallable {
        preferences.getBoolean(IS_FIRST_START, true).also {
            preferences.edit().putBoolean(IS_FIRST_START, false).apply()
        }
    }

    /**
     * Both review flags default to true, so a fresh install counts as needing review.
     */
    override fun isNeedReview(): Boolean {
        return preferences.getBoolean(IS_NEED_REVIEW, true)
    }

    override fun setNeedReview(isNeed: Boolean) {
        preferences.edit().putBoolean(IS_NEED_REVIEW, isNeed).apply()
    }

    override fun isNeedCheckingReview(): Boolean {
        return preferences.getBoolean(IS_NEED_CHECKING_REVIEW, true)
    }

    override fun setNeedCheckingReview(isNeed: Boolean) {
        preferences.edit().putBoolean(IS_NEED_CHECKING_REVIEW, isNeed).apply()
    }

    /**
     * With no stored value this returns Date(0), the epoch.
     */
    override fun getReviewScreenDate(): Date {
        return Date(preferences.getLong(DATE_WHEN_REVIEW_SCREEN_WAS_SHOWN, 0))
    }

    override fun setReviewScreenDate(date: Date) {
        preferences.edit().putLong(DATE_WHEN_REVIEW_SCREEN_WAS_SHOWN, date.time).apply()
    }

    override fun isLogin(): Single<Boolean> = Single.fromCallable {
        preferences.getString(HASH, "")!!.isNotEmpty()
    }

    /**
     * True only when a non-empty hash is stored and subscribeStatus last wrote the subscribed flag
     * as true.
     */
    override fun isLoginAndServiceAvailable(): Single<Boolean> = Single.fromCallable {
        val hash = preferences.getString(HASH, "")!!
        val isSub = preferences.getBoolean(USER_IS_SUBSCRIBE, false)
        hash.isNotEmpty() && isSub
    }

    /**
     * Runs only on subscribe. The hash and the subscribed flag are cleared in one edit, then the
     * subscription name and trial flag are removed in separate edits. TRACK_COUNT and
     * LIMIT_TRACK_SHOWN are left as they are.
     */
    override fun logout(): Completable = Completable.fromRunnable {
        preferences.edit().putString(HASH, "").putBoolean(USER_IS_SUBSCRIBE, false).apply()
        setUserSubscription(null)
        setUserTrialSubscriptionStatus(null)
    }

    override fun setHash(hash: String): Completable = Completable.fromRunnable {
        preferences.edit().putString(HASH, hash).apply()
    }

    override fun getHash(): Single<String> = Single.fromCallable {
        preferences.getString(HASH, "")
    }

    override fun getHashSync(): String = preferences.getString(HASH, "")!!

    // The limit dialog is due for unsubscribed users on every fifth counted track
    fun isDialogLimitedNeed(): Single<Boolean> = Single.fromCallable {
        (preferences.getBoolean(LIMIT_TRACK_SHOWN, false) && !preferences.getBoolean(
            USER_IS_SUBSCRIBE, false
        ))
                && ((preferences.getInt(TRACK_COUNT, 0) - 1) % 5 == 0)
    }

    /**
     * Clearing the flag makes isDialogLimitedNeed emit false whatever the counter is. With the
     * flag set and no subscription, counts 1, 6 and 11 give true because (count − 1) % 5 == 0. A
     * count of 0 gives −1 % 5 = −1, so it gives false.
     */
    fun setDialogLimitedNeed(): Completable = Completable.fromRunnable {
        preferences.edit().putBoolean(LIMIT_TRACK_SHOWN, false).apply()
    }

    /**
     * For NOT_FOUND, BaseInteractor.isUnlogged is set and pushed to isUnloggedSubj as soon as this
     * method is called, even if the returned Completable is never subscribed. The notice is sent
     * only on a false-to-true change. Only the preference writes are deferred.
     */
    override fun subscribeStatus(s: States): Completable {

        // Resets the track counter when a stored subscription is no longer active
        fun doAfter() {
            // This reads the old flag before the write below replaces it. Swapping the two steps
            // would make the reset depend on the new value. Example: a stored true flag with s =
            // NOT_FOUND sets the count to 0 and the flag to false, while a stored false flag
            // leaves the count alone.
            if (preferences.getBoolean(
                    USER_IS_SUBSCRIBE,
                    false
                ) && s != States.SUBSCRIBED
            ) preferences.edit().putInt(
                TRACK_COUNT,
                0
            ).apply()
            // Only SUBSCRIBED stores true; every other state stores false.
            preferences.edit().putBoolean(
                USER_IS_SUBSCRIBE,
                s == States.SUBSCRIBED
            ).apply()
        }

        return if (s == States.NOT_FOUND) {
            if (!BaseInteractor.isUnlogged) {
                BaseInteractor.isUnlogged = true
                BaseInteractor.isUnloggedSubj.onNext(BaseInteractor.isUnlogged)
            }
            Completable.fromRunnable {
                doAfter()
            }
        } else
            Completable.fromRunnable {
                doAfter()
            }
    }

    /**
     * Does the same work as subscribeStatus but emits s once the writes are queued. Single.create
     * runs doAfter for each subscriber, so each one repeats the writes.
     */
    override fun subscribeStatusSingle(s: States): Single<States> {

        fun doAfter(emitter: SingleEmitter<States>) {
            if (preferences.getBoolean(
                    USER_IS_SUBSCRIBE,
                    false
                ) && s != States.SUBSCRIBED
            ) preferences.edit().putInt(
                TRACK_COUNT,
                0
            ).apply()
            preferences.edit().putBoolean(
                USER_IS_SUBSCRIBE,
                s == States.SUBSCRIBED
            ).apply()
            // Success is signalled only after both apply() calls, so subscribers read the updated
            // flag.
            emitter.onSuccess(s)
        }

        // As in subscribeStatus, the unlogged notice is sent when this method is called, not on
        // subscribe.
        return if (s == States.NOT_FOUND) {
            if (!BaseInteractor.isUnlogged) {
                BaseInteractor.isUnlogged = true
                BaseInteractor.isUnloggedSubj.onNext(BaseInteractor.isUnlogged)
            }
            Single.create { emitter: SingleEmitter<States> ->
                doAfter(emitter)
            }
        } else
            Single.create { emitter: SingleEmitter<States> ->
                doAfter(emitter)
            }
    }
}
