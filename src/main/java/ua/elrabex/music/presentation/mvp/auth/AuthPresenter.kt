/*
 * Runs a web login for the auth screen, then settles the user's subscription before closing it.
 * start fetches the login URL for the view, and client() gives the WebView a client that sends
 * each navigation to checkAuth until a URL with the redirect constant appears. That URL starts a
 * strict chain: validateCas, saveHash, logUser, updateSubscriberState, a new subscription and
 * subscriber when unauthorized, then the give-premium check. Every stage observes on the Android
 * main thread before touching viewState, and the outer subscriptions share one
 * CompositeDisposable. The flow ends with setResultOk and back, directly or after the give-premium
 * screen returns OK.
 */
package ua.elrabex.music.presentation.mvp.auth

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import moxy.InjectViewState

import ua.elrabex.music.NetworkConstants
import ua.elrabex.music.R
import ua.elrabex.music.domain.auth.AuthInteractor
import ua.elrabex.music.domain.global.SubscribeInteractor
import ua.elrabex.music.domain.global.exceptions.UserUnauthorizedException
import ua.elrabex.music.presentation.mvp.global.AbsPresenter

@InjectViewState
class AuthPresenter : AbsPresenter<AuthView>() {

    /**
     * Registered at construction, so it exists before openGivePremiumScreen can run; an OK result
     * gives the same end state as when no premium notice is needed.
     */
    init {
        // 68 is the request code used when opening the give-premium screen
        results.addCommandResultOk(68){
            viewState.setResultOk()
            back()
        }
    }

    private val authInteractor = AuthInteractor()
    private val subscriptionInteractor = SubscribeInteractor()
    private val compositeDisposable = CompositeDisposable()

    /**
     * Because startCasLogin uses OneExecution, the URL reaches the view once and is not replayed
     * to a view that reattaches later.
     */
    fun start(){
        compositeDisposable.add(
                authInteractor.prepareLoadingUrl()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { it ->
                            viewState.startCasLogin(it)
                        }
        )
    }

    /**
     * Both overloads send the URL to checkAuth and return false, which leaves loading to the
     * WebView; the String overload serves older API levels.
     */
    fun client(): WebViewClient{
        return object : WebViewClient(){
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                checkAuth(view, url)
                return false
            }

            override fun shouldOverrideUrlLoading(view: WebView, resourceRequest: WebResourceRequest): Boolean {
                checkAuth(view, resourceRequest.url.toString())
                return false
            }
        }
    }

    /**
     * The match is a substring test, so the redirect constant anywhere in the URL, even in a query
     * string, starts validation instead of loading.
     */
    private fun checkAuth(view: WebView, url: String) {
        if (url.contains(NetworkConstants.KAS_REDIRECT_SERVICE_2)) {
            validateCasServer(url)
        } else {
            view.loadUrl(url)
        }
    }

    /**
     * Progress is shown first, and each later stage starts only after the previous one succeeds; a
     * validateCas failure only hides progress, with no message.
     */
    private fun validateCasServer(url: String){
        viewState.showProgress()
        compositeDisposable.add(
                authInteractor.validateCas(url)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {hash->
                                    authInteractor.saveHash(hash)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(
                                                    {
                                                        // Both success and UserUnauthorizedException lead to
                                                        // checkStatus, which decides whether a new
                                                        // subscription is needed.
                                                        authInteractor.logUser()
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(
                                                                        {
                                                                            checkStatus()
                                                                        },{e->
                                                                            when(e){
                                                                                is UserUnauthorizedException-> checkStatus()
                                                                                else-> {
                                                                                    // Any other logUser error ends the chain with the
                                                                                    // generic other_error text.
                                                                                    viewState.showErrorMessage(resourcesManager.getString(R.string.other_error))
                                                                                    viewState.hideProgress()
                                                                                }
                                                                            }
                                                                        }
                                                                )
                                                    },{}
                                            )
                                },{
                                    viewState.hideProgress()
                        }
        ))
    }

    /**
     * On success the give-premium check follows; on UserUnauthorizedException creation starts, and
     * progress is hidden for every error either way.
     */
    private fun checkStatus() {
        compositeDisposable.add(
                authInteractor.updateSubscriberState()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    checkIsShowGivePremiumHelper()
                                },{e->
                                    when(e){
                                        is UserUnauthorizedException-> createNewSubscriptionAndSubscriber()
                                    }
                                    viewState.hideProgress()
                                }
                        )
        )
    }

    /**
     * Creates the subscription and subscriber, logs the user in again, then runs the give-premium
     * check; a creation failure hides progress.
     */
    private fun createNewSubscriptionAndSubscriber(){
        compositeDisposable.add(authInteractor.createNewSubscriptionAndSubscriber()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            authInteractor.logUser()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            {
                                                checkIsShowGivePremiumHelper()
                                            },{}
                                    )
                        },{
                            viewState.hideProgress()
                        }
                )
        )
    }

    /**
     * True opens the give-premium screen; false or an error sets result OK and goes back, so a
     * failing check never keeps the screen open.
     */
    private fun checkIsShowGivePremiumHelper(){
        compositeDisposable.add(
                subscriptionInteractor
                        .needNotificationGivePremium()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    if(it) openGivePremiumScreen()
                                    else {
                                        viewState.setResultOk()
                                        back()
                                    }
                                }, {
                                    viewState.setResultOk()
                                    back()
                                }
                        )
        )
    }

    /**
     * The request code must equal the one registered in init, or the returned OK result would not
     * finish this screen.
     */
    private fun openGivePremiumScreen(){
        router.navigateTo("givePremiumHelper", 68)
    }


}
