/*
 * Serves as the combiner function for a four-source RxJava combine. Each apply call copies the
 * artist, the albums, the content list of the melody page and the genres into its own fields and
 * returns the same instance.
 */
package ua.elrabex.music.domain.artist

import io.reactivex.functions.Function4
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.domain.global.models.Genre
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageMelody

class ArtistDataModel : Function4<Artist, List<Album>, PageMelody, List<Genre>, ArtistDataModel> {

    lateinit var artist: Artist
    lateinit var albums: List<Album>
    /**
     * Reading any of these lateinit fields before apply has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var melodies: List<Melody>
    lateinit var genres: List<Genre>

    override fun apply(artist: Artist, albums: List<Album>, melodies: PageMelody, genres: List<Genre>): ArtistDataModel {
        this.artist = artist
        this.albums = albums
        this.melodies = melodies.content
        this.genres = genres
        return this
    }

}
