/*
 * Maps a melody record and the user's login flag into the ring-back tone UI model. As an RxJava
 * Function, it can be passed to map on a stream of MelodyDataModel.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function
import ua.elrabex.music.domain.buymelody.MelodyDataModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.RbtDataUiModel

class RbtDataModelMapper : Function<MelodyDataModel, RbtDataUiModel> {

    override fun apply(model: MelodyDataModel): RbtDataUiModel {

        // Price and code are the melody's ring-back tone fields, passed unchanged.
        return RbtDataUiModel(
            melody = convertMelody(model.melody),
            price = model.melody.rbtPrice,
            isLogin = model.isLogin,
            rbtCode = model.melody.rbtCode
        )

    }
}
