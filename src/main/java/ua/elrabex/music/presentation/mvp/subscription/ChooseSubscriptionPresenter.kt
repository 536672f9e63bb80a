/*
 * Runs a screen where the user picks the basic or premium plan, sends a change or unsubscribe
 * request and then polls the subscriber profile until the server shows the new state. The
 * constructor reads a required bundle to set the starting selection and button text, and it can
 * send a premium change at once. The selection buttons only set selectedUserSubscription, which
 * changeSubscribeButtonOnClick then sends. A successful change starts checkUserProfile, and an
 * accepted unsubscribe starts trackChangeUnsubscribeStatus. Both pollers share retryCount and
 * compositeDisposable, and both stop through compositeDisposable.clear(), either on confirmation
 * or after six polls that do not show the expected state.
 */
package ua.elrabex.music.presentation.mvp.subscription

import android.content.Intent
import android.os.Bundle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import moxy.InjectViewState
import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.data.network.ResultType
import ua.elrabex.music.data.network.States
import ua.elrabex.music.data.network.SubscriptionStates
import ua.elrabex.music.domain.global.SubscribeInteractor
import ua.elrabex.music.domain.global.exceptions.NoInternetException
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.PlayerManagerService

/**
 * A null bundle makes construction throw IllegalAccessException, so the screen must always be
 * opened with arguments.
 */
@InjectViewState
class ChooseSubscriptionPresenter(bundle: Bundle?) : AbsPresenter<ChooseSubscriptionView>() {

    companion object {
        const val CURRENT_USER_STATE_BUNDLE_KEY = "currentUserStateBundleKey"
        const val CURRENT_USER_SUBSCRIPTION_BUNDLE_KEY = "currentUserSubscriptionBundleKey"
        const val AUTO_SUBSCRIBE_TO_PREMIUM_BUNDLE_KEY = "autoSubscribeToPremiumBundleKey"
    }

    /**
     * Counts profile polls that have not yet shown the expected state, and both pollers share it.
     * Reaching 6 ends polling with a timeout snackbar. It is reset to 0 on confirmation and on
     * timeout, and the unsubscribe poller also resets it on error.
     */
    internal var retryCount = 0

    internal val interactor = SubscribeInteractor()

    /**
     * Holds the plan highlighted in the UI and is set only by setBasicState and setPremiumState.
     * It stays null if the bundle carries a subscription other than BASIC or PREMIUM, and
     * changeSubscribeButtonOnClick needs it to be non-null.
     */
    private var selectedUserSubscription: SubscriptionStates? = null

    internal var compositeDisposable = CompositeDisposable()

    /**
     * Set to true when the bundle's state exists and is not SUBSCRIBED. It forces the basic
     * selection and picks the "connect" success text instead of the "change" text.
     */
    internal var isUnsubscribed = false

    /**
     * Holds the plan the server reported before the change, which checkUserProfile compares
     * against the polled profile to detect that the change took effect.
     */
    internal var currentUserSubscription: SubscriptionStates? = null

    init {
        // 68 is the request code shared with the give-premium helper screen
        results.addCommandResultOk(68) {
            viewState.setResultOk()
            back()
        }
        // The result handler is registered before this check, so it exists even when the
        // constructor then throws.
        if (bundle == null) {
            throw IllegalAccessException("Bundle cannot be null")
        }
        // For example, a state of "UNSUBSCRIBED" switches the button text and sets isUnsubscribed,
        // while a missing state string leaves both untouched.
        if (bundle.getString(CURRENT_USER_STATE_BUNDLE_KEY) != null && bundle.getString(CURRENT_USER_STATE_BUNDLE_KEY) != States.SUBSCRIBED.name) {
            viewState.changeSubscriptionButtonText(resourcesManager.getString(R.string.unsubscribe_user_subscription_button_text))
            isUnsubscribed = true
        }
        if (isUnsubscribed) {
            setBasicState()
        } else {
            if (bundle.getSerializable(CURRENT_USER_SUBSCRIPTION_BUNDLE_KEY) != null) {
                val currentUserSubscription = bundle.getSerializable(CURRENT_USER_SUBSCRIPTION_BUNDLE_KEY) as SubscriptionStates
                this.currentUserSubscription = currentUserSubscription
                // Any other enum value leaves the selection unset.
                when (currentUserSubscription) {
                    SubscriptionStates.BASIC -> setBasicState()
                    SubscriptionStates.PREMIUM -> setPremiumState()
                    else -> {}
                }
            } else {
                setBasicState()
            }
        }
        // getBoolean returns false when the key is absent. When the flag is set, the premium
        // selection overrides the one chosen above, the change is sent at once, and the seven-day
        // text check is skipped.
        if (bundle.getBoolean(AUTO_SUBSCRIBE_TO_PREMIUM_BUNDLE_KEY)) {
            setPremiumState()
            changeUserSubscription(SubscriptionStates.PREMIUM)
        } else {
            checkSevenDayFreeText()
        }
    }

    override fun onDestroy() {
        // Cancels pending requests and any running poll so that their callbacks no longer reach
        // the view.
        compositeDisposable.dispose()
        super.onDestroy()
    }

    /**
     * A BLOCKED user also counts as having a subscription.
     */
    fun userHasSubscription(): Boolean {
        val userState = getUserState()
        return userState == States.BLOCKED || userState == States.SUBSCRIBED
    }

    private fun checkSevenDayFreeText() {
        // This request is not added to compositeDisposable, and its error is ignored, so the text
        // keeps its current visibility.
        interactor.loadSubscriberProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // The text shows only for an INDEFINED or UNSUBSCRIBED state with isTrial set.
                    // A SUBSCRIBED profile with isTrial set still hides it.
                    if ((it.state == States.INDEFINED.name || it.state == States.UNSUBSCRIBED.name) && it.isTrial)
                        viewState.showSevenDayFreeText()
                    else viewState.hideSevenDayFreeText()
                }, Consumer {})
    }


    fun baseButtonOnClick() {
        setBasicState()
    }

    fun premiumButtonOnClick() {
        setPremiumState()
    }

    fun changeSubscribeButtonOnClick() {
        // When the selected plan is already the active one, the screen closes with an OK result
        // and no request is sent.
        if (getUserState() == States.SUBSCRIBED && currentUserSubscription == selectedUserSubscription) {
            viewState.setResultOk()
            back()
        } else changeUserSubscription(selectedUserSubscription!!)
    }

    private fun setBasicState() {
        viewState.showBasicState()
        selectedUserSubscription = SubscriptionStates.BASIC
    }

    private fun setPremiumState() {
        viewState.showPremiumState()
        selectedUserSubscription = SubscriptionStates.PREMIUM
    }

    private fun changeUserSubscription(subscriptionState: SubscriptionStates) {
        viewState.showLoading()
        compositeDisposable.add(interactor.changeUserSubscription(subscriptionState).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // The server answers with a quoted string, so "\"SUCCESS\"" becomes SUCCESS
                    // before it is compared with the enum names.
                    val resultString = it.replace("\"", "")
                    if (resultString == ResultType.SUCCESS.name) {
                        // SUCCESS only means the request was accepted, and checkUserProfile waits
                        // until the profile actually shows the new plan.
                        checkUserProfile()
                    } else if (resultString == ResultType.NOT_ENOUGH_MONEY_FOR_SUBSCRIPTION.name) {
                        viewState.hideLoading()
                        viewState.showSnackBarWithButton(resourcesManager.getString(R.string.no_money))
                    } else if (resultString == ResultType.THE_SERVICE_IS_ALREADY_EXIST.name) {
                        viewState.setResultOk()
                        back()
                    } else if (resultString == ResultType.INTERNAL_SERVER_ERROR.name) {
                        viewState.hideLoading()
                        viewState.showSnackBar(resourcesManager.getString(R.string.other_error))
                    }
                }, Consumer {
                    viewState.hideLoading()
                    if (it is NoInternetException) {
                        viewState.showSnackBar(resourcesManager.getString(R.string.no_internet_msg))
                    } else
                        viewState.showSnackBar(resourcesManager.getString(R.string.other_error))
                }))
    }

    private fun checkUserProfile() {
        // repeatWhen reloads the profile 5 seconds after each completed load. retry(6)
        // resubscribes after up to six errors before the error consumer runs. The loop ends only
        // when compositeDisposable is cleared or disposed.
        compositeDisposable.add(interactor.loadSubscriberProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .repeatWhen { it.delay(5, TimeUnit.SECONDS) }
                .retry(6)
                .subscribe(Consumer {
                    // A change is confirmed when the state is SUBSCRIBED and the plan name differs
                    // from the one held before. For example, a held BASIC with a polled PREMIUM
                    // counts as confirmed. If nothing was held, the left side is null, so any
                    // non-null plan name counts.
                    if (it.state == States.SUBSCRIBED.name && it.subscription != currentUserSubscription?.name) {
                        // The UI is updated only after updateSubscriberState completes, and that
                        // call is not tracked in compositeDisposable.
                        interactor.updateSubscriberState()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Action {
                                    dissmissPlayer()
                                    // clear() stops the polling loop and every other tracked
                                    // request while keeping the container usable for later
                                    // additions, which dispose() would not allow.
                                    compositeDisposable.clear()
                                    retryCount = 0
                                    viewState.hideLoading()
                                    viewState.hideOkButton()
                                    viewState.hideUnsubscribeButton()
                                    // it refers to the polled profile from the outer consumer,
                                    // because an Action receives no argument.
                                    if (it.subscription == SubscriptionStates.BASIC.name) {
                                        currentUserSubscription = SubscriptionStates.BASIC
                                        // A switch to basic may open the give-trial screen through
                                        // the helper check.
                                        checkIsShowGiveTrialHelper()
                                        showChangeSubscriptionMessage(isUnsubscribed)
                                    } else {
                                        currentUserSubscription = SubscriptionStates.PREMIUM
                                        showChangeSubscriptionMessage(isUnsubscribed)
                                    }
                                    viewState.setResultOk()
                                }, Consumer {})
                    } else {
                        // The first poll runs at once and later polls run 5 seconds apart, so six
                        // polls without a change time out after about 25 seconds.
                        retryCount++
                        if (retryCount >= 6) {
                            viewState.hideLoading()
                            viewState.hideOkButton()
                            viewState.hideUnsubscribeButton()
                            viewState.showSnackBarWithButton(resourcesManager.getString(R.string.change_subscription_timeout_message))
                            compositeDisposable.clear()
                            retryCount = 0
                        }
                    }
                }, Consumer {
                    if (it is NoInternetException) {
                        viewState.showSnackBar(resourcesManager.getString(R.string.no_internet_msg))
                    } else
                        viewState.showSnackBar(resourcesManager.getString(R.string.other_error))
                }))
    }

    internal fun dissmissPlayer() {
        // Clears the player state and then sends the "close" action to PlayerManagerService
        // through the application context.
        playerManager.clear()
        val intent = Intent(KSApplication.getContext(), PlayerManagerService::class.java)
        intent.action = "close"
        KSApplication.getContext().startService(intent)
    }

    private fun openGiveTrialScreen() {
        // The result comes back through the handler registered in the constructor, which closes
        // this screen with an OK result.
        router.navigateTo("givePremiumHelper", 68)
    }

    internal fun showChangeSubscriptionMessage(isUnsubscribed: Boolean) {
        if (isUnsubscribed) {
            viewState.showSnackBarWithButton(resourcesManager.getString(R.string.connect_subscription_success))
        } else {
            viewState.showSnackBarWithButton(resourcesManager.getString(R.string.change_subscription_success))
        }
    }

    internal fun checkIsShowGiveTrialHelper() {
        // If the check fails, the "change" success text is shown even for a previously
        // unsubscribed user.
        compositeDisposable.add(interactor.needNotificationGivePremium()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it) {
                        openGiveTrialScreen()
                    } else {
                        showChangeSubscriptionMessage(isUnsubscribed)
                    }
                }, Consumer { viewState.showSnackBarWithButton(resourcesManager.getString(R.string.change_subscription_success)) }))
    }

    fun unsubscribeButtonOnClick() {
        val dialogText = resourcesManager.getString(R.string.unsubscribe_confirm_text)
        // unsubscribeUser runs only from the confirm dialog's callback.
        viewState.showConfirmDialog(dialogText) { unsubscribeUser() }
    }

    private fun unsubscribeUser() {
        viewState.showLoading()
        compositeDisposable.add(interactor.unsubscribeUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // The request being accepted does not confirm the unsubscribe, so the profile
                    // is polled until it shows UNSUBSCRIBED.
                    trackChangeUnsubscribeStatus()
                }, Consumer {
                    viewState.hideLoading()
                    if (it is NoInternetException) {
                        viewState.showSnackBar(resourcesManager.getString(R.string.no_internet_msg))
                    } else {
                        viewState.showSnackBar(resourcesManager.getString(R.string.other_error))
                    }
                }))
    }

    private fun trackChangeUnsubscribeStatus() {
        compositeDisposable.add(interactor.loadSubscriberProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .repeatWhen { it.delay(5, TimeUnit.SECONDS) }
                .retry(6)
                .subscribe(Consumer {
                    // Only the state is checked here, and the plan name is not compared.
                    if (it.state == States.UNSUBSCRIBED.name) {
                        interactor.updateSubscriberState()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Action {
                                    compositeDisposable.clear()
                                    retryCount = 0
                                    viewState.hideLoading()
                                    viewState.hideOkButton()
                                    viewState.hideUnsubscribeButton()
                                    viewState.setResultOk()
                                    viewState.showSnackBarWithButton(resourcesManager.getString(R.string.unsubscribe_subscription_success))
                                }, Consumer {})
                    } else {
                        retryCount++
                        if (retryCount >= 6) {
                            viewState.hideLoading()
                            viewState.hideOkButton()
                            viewState.hideUnsubscribeButton()
                            viewState.showSnackBarWithButton(resourcesManager.getString(R.string.change_subscription_timeout_message))
                            compositeDisposable.clear()
                            retryCount = 0
                        }
                    }
                }, Consumer {
                    // This error handler also stops polling, resets the counter and hides the
                    // loading indicator.
                    compositeDisposable.clear()
                    retryCount = 0
                    viewState.hideLoading()
                    if (it is NoInternetException) {
                        viewState.showSnackBar(resourcesManager.getString(R.string.no_internet_msg))
                    } else
                        viewState.showSnackBar(resourcesManager.getString(R.string.other_error))
                }))
    }
}
