/*
 * Reacts to any error from adding a track to a playlist by calling tokenAuth with a retry of
 * openChoosePlaylistForTrack and 46, without checking the error type.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import io.reactivex.functions.Consumer

internal class AddTrackToPlaylistErrorConsumer(
    private val presenter: FavoriteTracksPresenter
) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        presenter.tokenAuth(
            { presenter.openChoosePlaylistForTrack() },
            46
        )
    }
}
