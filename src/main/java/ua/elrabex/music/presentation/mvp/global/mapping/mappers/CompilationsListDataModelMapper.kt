/*
 * Gives the same output type as the paged compilations mapper but takes a bare list, so both
 * sources end in one CompilationsDataUIModel shape.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function
import ua.elrabex.music.domain.global.models.Compilation
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.CompilationsDataUIModel

class CompilationsListDataModelMapper : Function<List<Compilation>, CompilationsDataUIModel> {

    override fun apply(model: List<Compilation>): CompilationsDataUIModel {

        return CompilationsDataUIModel(
            compilations = convertCompilations(model)
        )

    }
}
