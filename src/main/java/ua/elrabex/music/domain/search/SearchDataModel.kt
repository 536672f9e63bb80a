/*
 * Acts as the five-argument combiner for RxJava combineLatest, copying each search page's content
 * list and total count into its fields and returning itself. Because apply mutates and returns the
 * same instance, every combined emission is one shared object whose fields are overwritten each
 * time.
 */
package ua.elrabex.music.domain.search

import io.reactivex.functions.Function5

import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.domain.global.models.Compilation
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageAlbum
import ua.elrabex.music.domain.global.models.PageArtist
import ua.elrabex.music.domain.global.models.PageCompilation
import ua.elrabex.music.domain.global.models.PageMelody

class SearchDataModel : Function5<PageAlbum,
        PageArtist,
        PageCompilation,
        PageMelody,
        PageMelody,
        SearchDataModel> {

    /**
     * Lists are lateinit, so reading them before apply has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var albums: List<Album>
    /**
     * Amount fields stay null until apply runs, then hold each page's totalElements as Int.
     */
    var albumAmount: Int? = null
    lateinit var artists: List<Artist>
    var artistAmount: Int? = null
    lateinit var compilations: List<Compilation>
    var compilationAmount: Int? = null
    lateinit var melodies: List<Melody>
    var melodieAmount: Int? = null
    lateinit var melodiesByText: List<Melody>
    var melodiesByTextAmount: Int? = null

    override fun apply(albums: PageAlbum,
                       artists: PageArtist,
                       compilations: PageCompilation,
                       melodies: PageMelody,
                       melodiesByText: PageMelody): SearchDataModel {

        this.albums = albums.content
        this.artists = artists.content
        this.compilations = compilations.content
        this.melodies = melodies.content
        this.melodiesByText = melodiesByText.content

        albumAmount = albums.totalElements.toInt()
        artistAmount = artists.totalElements.toInt()
        compilationAmount = compilations.totalElements.toInt()
        melodieAmount = melodies.totalElements.toInt()
        melodiesByTextAmount = melodiesByText.totalElements.toInt()

        // Returning this rather than a new object means earlier emissions see later values.
        return this
    }
}
