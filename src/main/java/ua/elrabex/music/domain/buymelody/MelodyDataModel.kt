/*
 * Zipper for Single.zip: apply stores the melody and login flag on this instance and returns it.
 */
package ua.elrabex.music.domain.buymelody

import io.reactivex.functions.BiFunction
import ua.elrabex.music.domain.global.models.Melody

class MelodyDataModel: BiFunction<Melody, Boolean, MelodyDataModel> {

    /**
     * Reading this before apply runs throws.
     */
    lateinit var melody: Melody
    var isLogin = false

    override fun apply(melody: Melody, isLogin: Boolean): MelodyDataModel {
        this.melody = melody
        this.isLogin = isLogin
        return this
    }
}
