package ua.elrabex.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function
import ua.elrabex.music.domain.home.musiclibrary.MusicLibraryInteractor
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.MusicLibraryDataUIModel

class MusicLibraryDataModelMapper : Function<MusicLibraryInteractor.MusicLibraryDataModel, MusicLibraryDataUIModel> {

    override fun apply(model: MusicLibraryInteractor.MusicLibraryDataModel): MusicLibraryDataUIModel {

        // The library screen draws four banners, so the pictures of the first four melodies are
        // taken and a shorter list is padded with empty URLs (the banner keeps its placeholder).
        val images = model.melodies.take(4).map { it.pictureUrl }.toMutableList()
        while (images.size < 4) images.add("")

        return MusicLibraryDataUIModel(
            count = model.count,
            images = images
        )

    }
}
