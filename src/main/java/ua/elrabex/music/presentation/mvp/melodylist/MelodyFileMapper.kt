/*
 * Turns a list of melody files into their melodies, keeping order and size; an empty list gives an
 * empty list.
 */
package ua.elrabex.music.presentation.mvp.melodylist

import io.reactivex.functions.Function
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.MelodyFile

internal object MelodyFileMapper : Function<List<MelodyFile>, List<Melody>> {
    override fun apply(it: List<MelodyFile>): List<Melody> =
            it.map { it.melody }
}
