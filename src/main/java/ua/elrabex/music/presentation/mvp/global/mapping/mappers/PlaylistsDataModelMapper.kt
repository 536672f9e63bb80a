/*
 * Turns a list of playlist records into the playlists UI model. It hands the whole list to
 * convertPlaylists and does no filtering or sorting of its own.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function
import ua.elrabex.music.domain.global.PlaylistMetaDataModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.PlaylistsDataUIModel

class PlaylistsDataModelMapper : Function<List<PlaylistMetaDataModel>, PlaylistsDataUIModel> {

    override fun apply(model: List<PlaylistMetaDataModel>): PlaylistsDataUIModel {

        // One PlaylistModel per playlist, in source order.
        return PlaylistsDataUIModel(
            playlists = convertPlaylists(model)
        )

    }
}
