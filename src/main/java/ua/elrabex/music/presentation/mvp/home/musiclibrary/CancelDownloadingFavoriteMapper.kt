/*
 * Unwraps a PageMelody into its content list, so the cancel-download flow receives the melodies as
 * a plain List.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import io.reactivex.functions.Function
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageMelody

internal object CancelDownloadingFavoriteMapper : Function<PageMelody, List<Melody>> {

    override fun apply(it: PageMelody): List<Melody> {
        return it.content
    }
}
