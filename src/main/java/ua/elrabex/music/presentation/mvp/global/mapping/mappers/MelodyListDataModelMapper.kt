package ua.elrabex.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function
import ua.elrabex.music.domain.global.models.PageMelody
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.MelodyListDataUIModel

class MelodyListDataModelMapper : Function<PageMelody, MelodyListDataUIModel> {

    override fun apply(model: PageMelody): MelodyListDataUIModel {

        // Only the page's content list reaches the UI model, in page order.
        return MelodyListDataUIModel(
            melodies = convertMelodies(model.content)
        )

    }
}
