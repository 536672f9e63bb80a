/*
 * Acts as an RxJava BiFunction that pairs a genre with a melody page's content, stores both in its
 * own fields and returns itself.
 */
package ua.elrabex.music.domain.home.genres

import io.reactivex.functions.BiFunction

import ua.elrabex.music.domain.global.models.Genre
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageMelody

class GenreMetaDataModel : BiFunction<Genre, PageMelody, GenreMetaDataModel> {
    lateinit var tag: Genre
    lateinit var melodies: List<Melody>

    /**
     * Every call overwrites the same instance, so a reused combiner keeps only the latest pair.
     */
    override fun apply(tag: Genre, pageMelody: PageMelody): GenreMetaDataModel {
        this.tag = tag
        melodies = pageMelody.content
        return this
    }
}
