/*
 * Maps one page of compilations to the compilations UI model. Only model.content is read, so no
 * other page field reaches the result.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function
import ua.elrabex.music.domain.global.models.PageCompilation
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.CompilationsDataUIModel

class CompilationsDataModelMapper : Function<PageCompilation, CompilationsDataUIModel> {

    override fun apply(model: PageCompilation): CompilationsDataUIModel {

        return CompilationsDataUIModel(
            compilations = convertCompilations(model.content)
        )

    }
}
