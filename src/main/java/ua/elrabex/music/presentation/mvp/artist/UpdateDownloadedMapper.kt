/*
 * Maps downloaded melody files to their melodies, keeping input order. An empty input list yields
 * an empty list, and duplicates are kept.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Function
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.MelodyFile

internal object UpdateDownloadedMapper : Function<List<MelodyFile>, List<Melody>> {

    override fun apply(t: List<MelodyFile>): List<Melody> {
        val dest = ArrayList<Melody>()
        for (i in t)
            dest.add(i.melody)
        return dest
    }

}
