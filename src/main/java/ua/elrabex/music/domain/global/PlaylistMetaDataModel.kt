/*
 * BiFunction combiner, e.g. for zip, that stores a playlist and a mutable copy of one page's
 * melodies in itself and returns itself; reading either property before apply throws, and each
 * apply overwrites both.
 */
package ua.elrabex.music.domain.global

import io.reactivex.functions.BiFunction
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageMelody
import ua.elrabex.music.domain.global.models.Playlist

class PlaylistMetaDataModel : BiFunction<Playlist, PageMelody, PlaylistMetaDataModel> {
    lateinit var playlist: Playlist
    lateinit var melodies: List<Melody>

    override fun apply(playlist: Playlist, melodies: PageMelody): PlaylistMetaDataModel {
        this.playlist = playlist
        this.melodies = melodies.content.toMutableList()
        return this
    }
}
