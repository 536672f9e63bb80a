/*
 * Fetches favorite melodies, maps them, drops premium ones the user cannot access, and hands the
 * list to FavoriteMelodiesDownloader; errors go to InternetOffErrorHandler.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action

class DownloadFavoriteMelodiesAction(val presenter: FavoriteTracksPresenter) : Action {
    override fun run() {
        presenter.favoriteInteractor
                .loadMelodies(0, 200)
                .observeOn(AndroidSchedulers.mainThread())
                .map(DownloadFavoriteMelodiesMapper)
                .map(PremiumSongsFilter(this))
                .subscribe(
                    FavoriteMelodiesDownloader(this),
                    InternetOffErrorHandler(this)
                )
    }
}
