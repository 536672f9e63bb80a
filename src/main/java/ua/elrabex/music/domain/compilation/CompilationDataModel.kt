/*
 * Collects one compilation with its melody and artist pages into a single holder, acting as the
 * RxJava three-way combiner that fills its own fields and returns itself.
 */
package ua.elrabex.music.domain.compilation

import io.reactivex.functions.Function3
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.domain.global.models.Compilation
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageArtist
import ua.elrabex.music.domain.global.models.PageMelody

class  CompilationDataModel: Function3<Compilation, PageMelody, PageArtist, CompilationDataModel> {
    lateinit var compilation: Compilation

    lateinit var melodies: List<Melody>

    lateinit var artists: List<Artist>

    /**
     * Only the content list of each page is kept. The fields stay uninitialized until this runs,
     * so reading them earlier throws.
     */
    override fun apply(compilation: Compilation, melodies: PageMelody, artists: PageArtist): CompilationDataModel {
        this.artists = artists.content
        this.melodies = melodies.content
        this.compilation = compilation

        return this
    }
}
