/*
 * Drives the compilations screen. It loads the compilation list after a blocking check, opens or
 * removes entries by their list position, and reports results through the view state. content
 * holds the last loaded domain list so that positions from the view map back to compilations.
 * During construction it starts a subscriber-state update, registers a reload for an OK result
 * under request code 69, and listens for a logged-out signal that triggers a logout. onDestroy
 * ends that listener.
 */
package ua.elrabex.music.presentation.mvp.home.compilations

import android.os.Bundle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import moxy.InjectViewState
import rx.Subscription
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.exceptions.BlockedForFiveMinutesException
import ua.elrabex.music.domain.global.exceptions.BlockedForOneDayException
import ua.elrabex.music.domain.global.models.Compilation
import ua.elrabex.music.domain.home.compilations.CompilationsInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.CompilationsDataModelMapper

@InjectViewState
class CompilationsPresenter: AbsPresenter<CompilationsView>() {
    private val compilationsInteractor=CompilationsInteractor()
    /**
     * Set only when a list loads successfully. openCompilation and deleteCompilationForFavorite
     * index into it by view position, so they need a loaded list and positions taken from that
     * same list.
     */
    private lateinit var content:List<Compilation>
    private val unloggedSubscription: Subscription

    init {
        // Started once when the presenter is built; both callbacks are empty, so completion and
        // errors are ignored.
        compilationsInteractor.updateSubscriberState()
            .subscribe(Action { }, io.reactivex.functions.Consumer { })
        // 69 is the request code passed to the compilation screen
        results.addCommandResultOk(69) { loadContent() }
        // Each true value from the shared unlogged subject triggers a logout, while false values
        // do nothing.
        unloggedSubscription = BaseInteractor.isUnloggedSubj
            .subscribe({it->
                if (it){
                    subscribeInteractor.logout()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Action {  }, io.reactivex.functions.Consumer { })
                }
            })
    }
    fun loadContent(){
        viewState.showLoading()
        // The blocking check must complete before compilations are requested; an error from it
        // skips the load entirely.
        subscribeInteractor.checkForBlocking().observeOn(AndroidSchedulers.mainThread())
            .subscribe({
        compilationsInteractor.getAllCompilations().observeOn(AndroidSchedulers.mainThread())
            .map {
                // The domain list is kept before mapping so that later positions resolve to
                // compilation ids and titles.
                content=it.content
                it
            }
            .map(CompilationsDataModelMapper())
            .subscribe(io.reactivex.functions.Consumer {
                viewState.hideLoading()
                viewState.showContent(it)
            }, io.reactivex.functions.Consumer {
                viewState.hideLoading()
                viewState.showNoInternet()
            })

            },io.reactivex.functions.Consumer {
                // Both block errors mark the user as blocked and stop playback; any other error is
                // shown as no internet.
                if (it is BlockedForOneDayException){
                    viewState.showBlockedForOneDay()
                    setBlockedAsSpamer(true)
                    stopPlayingForAntispam()
                }else if (it is BlockedForFiveMinutesException){
                    viewState.showBlockedForFiveMinutes()
                    setBlockedAsSpamer(true)
                    stopPlayingForAntispam()
                }
                else
                viewState.showNoInternet()
            })
    }
    fun openCompilation(pos:Int){
        val bundle=Bundle()
        bundle.putLong("compilationIdBundleKey",content[pos].id)
        // Request code 69 links the result of the opened screen to the reload registered in init.
        bundle.putInt("requestCode",69)
        router.navigateTo("COLLECTION",bundle)
    }
    fun deleteCompilationForFavorite(pos:Int,){
        val compilation=content[pos]
        val compilationTitle=compilation.title
        compilationsInteractor.deleteCompilationFromFavorite(compilation.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action{
                viewState.hideFavoriteView(pos)
                val string=resourcesManager.getString(R.string.compilation_deleted_from_favorites,compilationTitle)
                viewState.showSnackbar(string)
            },io.reactivex.functions.Consumer {
                val string=resourcesManager.getString(R.string.operation_failed)
                viewState.showSnackbar(string)
            })
    }
    fun checkSavedMelodies(){
        downloadInteractor.getAllDownloadedMelodies()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(io.reactivex.functions.Consumer {
                // The prompt to go to saved melodies appears only when at least one melody is
                // downloaded; errors are ignored.
                if (it.isNotEmpty())
                    viewState.showGoToSaved()
            },io.reactivex.functions.Consumer {  })
    }
    fun tryUpdateBlocked(){
        subscribeInteractor.checkForBlocking().observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loadContent()
                setBlockedAsSpamer(false)
            },io.reactivex.functions.Consumer {
                    if (it is BlockedForOneDayException){
                        viewState.showBlockedForOneDay()
                        stopPlayingForAntispam()
                    }else if (it is BlockedForFiveMinutesException){
                        viewState.showBlockedForFiveMinutes()
                        stopPlayingForAntispam()
                    }
                    else
                        viewState.showNoInternet()
                })
    }

    override fun onDestroy() {
        // Stops listening to the unlogged subject before the base class tears down.
        unloggedSubscription.unsubscribe()
        super.onDestroy()
    }
}
