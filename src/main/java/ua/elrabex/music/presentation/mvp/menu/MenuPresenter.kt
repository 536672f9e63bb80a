/*
 * Presenter for an item menu that tells its view whether an item is queued or favorite. Queue
 * checks ask the player manager directly and answer at once. Favorite checks go through the
 * subscribe interactor and are observed on the main thread.
 */
package ua.elrabex.music.presentation.mvp.menu

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import moxy.InjectViewState
import ua.elrabex.music.data.network.ContentType
import ua.elrabex.music.presentation.mvp.global.AbsPresenter

@InjectViewState
class MenuPresenter : AbsPresenter<MenuView>() {

    fun checkMelodyIsQueued(id: Long) = viewState.inQueue(playerManager.melodyInQueue(id))

    fun checkAlbumIsQueued(id: Long) = viewState.inQueue(playerManager.albumInQueue(id))

    /**
     * Any error is reported as not favorite, so the view still gets an answer when the check
     * fails.
     */
    fun checkMelodyIsFavorite(id: Long) {
        subscribeInteractor.checkMelodyInFavorite(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer { viewState.favorite(it) },
                        Consumer { viewState.favorite(false) })
    }

    /**
     * Same flow as checkMelodyIsFavorite, but for an item of any content type; errors again report
     * false.
     */
    fun checkItemIsFavorite(id: Long, type: ContentType) {
        subscribeInteractor.checkItemInFavorite(id, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer { viewState.favorite(it) },
                        Consumer { viewState.favorite(false) })
    }
}
