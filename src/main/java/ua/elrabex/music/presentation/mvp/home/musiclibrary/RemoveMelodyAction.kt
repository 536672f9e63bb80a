/*
 * Shows a deleted-from-library snackbar, removes the track from the player queue if it is queued,
 * then clears and reloads the favorites content.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import io.reactivex.functions.Action

import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Melody

internal class RemoveMelodyAction(val track: Melody, val presenter: FavoriteTracksPresenter) : Action {
    override fun run() {
        val message = presenter.resourcesManager.getString(
                R.string.track_deleted_from_music_library,
                presenter.selectedMelody!!.title
        )
        if (presenter.playerManager.melodyInQueue(track.melodyMarketplaceId)) {
            presenter.playerManager.removeTrack(track)
        }
        presenter.viewState.showSnackbar(message)
        presenter.content.clear()
        presenter.loadFavoriteTracks()
    }
}
