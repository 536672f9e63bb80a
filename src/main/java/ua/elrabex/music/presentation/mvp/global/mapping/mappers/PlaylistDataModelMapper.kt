package ua.elrabex.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function
import ua.elrabex.music.domain.global.PlaylistMetaDataModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.PlaylistDataUIModel

class PlaylistDataModelMapper : Function<PlaylistMetaDataModel, PlaylistDataUIModel> {

    override fun apply(model: PlaylistMetaDataModel): PlaylistDataUIModel {

        // The playlist header and its melodies keep the order of the source lists.
        return PlaylistDataUIModel(
            playlist = convertPlaylist(model),
            melodies = convertMelodies(model.melodies)
        )

    }
}
