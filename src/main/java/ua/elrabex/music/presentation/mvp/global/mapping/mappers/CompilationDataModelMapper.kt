/*
 * Builds the compilation-screen UI model. The compilation header is built inline, and its melodies
 * and artists go through the shared list converters.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function
import ua.elrabex.music.domain.compilation.CompilationDataModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.CompilationModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.CompilationDataUIModel
import ua.elrabex.music.presentation.ui.menu.DownloadState
import ua.elrabex.music.presentation.utils.AppUtils

class CompilationDataModelMapper : Function<CompilationDataModel, CompilationDataUIModel> {

    override fun apply(model: CompilationDataModel): CompilationDataUIModel {

        // Unlike convertCompilation, this header passes pictureUrl through
        // AppUtils.appendImagesUrl. melodiesCount is converted with toInt(), and downloadState
        // starts as NOT_SAVED.
        val compilation = CompilationModel(
            title = model.compilation.title,
            melodiesAmount = model.compilation.melodiesCount.toInt(),
            pictureUrl = AppUtils.appendImagesUrl(model.compilation.pictureUrl),
            downloadState = DownloadState.NOT_SAVED,
            isFavorite = model.compilation.isFavorite
        )

        return CompilationDataUIModel(
            compilation = compilation,
            melodies = convertMelodies(model.melodies),
            artists = convertArtists(model.artists)
        )

    }
}
