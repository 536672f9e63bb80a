/*
 * Keeps non-premium melodies always and premium ones only if access isn't denied; for example,
 * [free, premium] with access denied gives [free].
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import io.reactivex.functions.Function

import ua.elrabex.music.domain.global.models.Melody

internal class PremiumSongsFilter(val outer: DownloadFavoriteMelodiesAction) : Function<List<Melody>, List<Melody>> {
    override fun apply(list: List<Melody>): List<Melody> {
        return list.filter { !(it.isPremium && outer.presenter.isAccessToPremiumSongsDenied()) }
    }
}
