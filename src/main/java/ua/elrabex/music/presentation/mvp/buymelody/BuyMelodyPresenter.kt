/*
 * Drives the buy-melody screen. loadContent fetches a melody, keeps it, maps it to a UI model and
 * asks checkSubscribe which content variant to show, then starts the memory-error and download
 * checks. buyMelody purchases the kept melody and turns each kind of failure into an alert or a
 * snackbar. Every view update runs on the Android main thread after observeOn. The two long-lived
 * listeners are started in init and in subscribeMemoryError, and both are released in onDestroy.
 */
package ua.elrabex.music.presentation.mvp.buymelody

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import moxy.InjectViewState
import rx.Subscription
import ua.elrabex.music.R
import ua.elrabex.music.data.network.States
import ua.elrabex.music.domain.buymelody.BuyMelodyInteractor
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.exceptions.MelodyAlreadyExistException
import ua.elrabex.music.domain.global.exceptions.NoMoneyException
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.RbtDataModelMapper
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.RbtDataUiModel

@InjectViewState
class BuyMelodyPresenter : AbsPresenter<BuyMelodyView>() {

    private val interactor: BuyMelodyInteractor = BuyMelodyInteractor()

    /**
     * Drives showMoreInfo, so that successive calls switch between showing and hiding the extra
     * info.
     */
    private var isMoreInfoShown = false

    private var unloggedSubscription: Subscription? = null
    /**
     * Holds the current memory-error listener, which each successful load replaces rather than
     * adds to.
     */
    private var memoryErrorDisposable: Disposable? = null

    init {
        // Only true emissions start a logout, and both its completion and its errors are ignored
        // by the empty callbacks.
        unloggedSubscription = BaseInteractor.isUnloggedSubj.subscribe { aBoolean ->
            if (aBoolean) {
                subscribeInteractor.logout()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Action {
                            override fun run() {
                            }
                        }, Consumer<Throwable> { })
            }
        }
    }

    override fun onDestroy() {
        unloggedSubscription?.unsubscribe()
        memoryErrorDisposable?.dispose()
        super.onDestroy()
    }


    /**
     * The loader is hidden by checkSubscribe on success and by the error branch below on failure.
     */
    fun loadContent(id: Long) {
        viewState.showLoading()
        interactor.loadContent(id)
                .observeOn(AndroidSchedulers.mainThread())
                .map { data ->
                    selectedMelody = data.melody
                    return@map data
                }
                .map(RbtDataModelMapper())
                .subscribe({ model ->
                    checkSubscribe(model)

                    // checkSubscribe is asynchronous, so these calls run without waiting for the
                    // subscription result.
                    subscribeMemoryError()

                    checkMelodiesToDownload()
                }, {
                    // A load failure of any type is shown as no internet.
                    viewState.hideLoading()
                    viewState.showNoInternet()
                })
    }

    fun showMoreInfo() {
        // For example, the first call sets the flag and shows the info, and the second call clears
        // it and hides it.
        if (!isMoreInfoShown) {
            isMoreInfoShown = true
            viewState.showMoreInfo()
        } else {
            isMoreInfoShown = false
            viewState.hideMoreInfo()
        }
    }

    fun buyMelody() {
        // Requires a completed loadContent, because selectedMelody is read with !! and throws
        // NullPointerException while it is still null.
        interactor.buyMelody(selectedMelody!!.idFromPlatform1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.setResultOk()
                    back()
                }, { throwable ->
                    if (throwable is MelodyAlreadyExistException) {
                        val alreadyExist = resourcesManager.getString(R.string.alert_rbt_already_exist)
                        viewState.showAlert(alreadyExist)
                    } else if (throwable is NoMoneyException) {
                        val noMoney = resourcesManager.getString(R.string.alert_rbt_no_money)
                        viewState.showAlert(noMoney)
                    } else {
                        val operationFailed = resourcesManager.getString(R.string.operation_failed)
                        viewState.showSnackbar(operationFailed)
                    }
                })
    }


    private fun checkSubscribe(library: RbtDataUiModel) {
        interactor.isSubscribed2()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ aBoolean ->
                    viewState.hideLoading()

                    // For example, SUBSCRIBED gives showContent with true as the third argument,
                    // and any other state or a null value falls through to false below.
                    if (aBoolean != null) {
                        when (aBoolean) {
                            States.SUBSCRIBED -> {
                                viewState.showContent(RbtDataUiModel(library.melody, library.price, true, library.rbtCode))

                                // Leaves the lambda so that the false variant below is not shown
                                // as well.
                                return@subscribe
                            }
                            else -> {
                            }
                        }
                    }
                    viewState.showContent(RbtDataUiModel(library.melody, library.price, false, library.rbtCode))
                }) { throwable ->
                    viewState.hideLoading()

                    // Not being authorized still shows the content as unsubscribed, and any other
                    // error shows no internet.
                    if (throwable is NotAuthorizedException) {
                        viewState.showContent(RbtDataUiModel(library.melody, library.price, false, library.rbtCode))
                    } else {
                        viewState.showNoInternet()
                    }
                }


    }

    private fun subscribeMemoryError() {
        // Disposes the earlier listener so that repeated loads do not stack duplicate memory-error
        // handlers.
        memoryErrorDisposable?.dispose()
        memoryErrorDisposable = downloadInteractor.observableMemoryError
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { error ->
                    if (error)
                        viewState.showMemoryError()
                }
    }


    fun checkSavedMelodies() {
        // The saved-melodies shortcut appears only when at least one downloaded melody exists, and
        // an empty list or an error changes nothing.
        downloadInteractor.getAllDownloadedMelodies()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ melodiesList ->
                    if (melodiesList.isNotEmpty())
                        viewState.showGoToSaved()
                }) { throwable -> }
    }
}
