/*
 * Gathers the five results an album view needs into one object and serves as the combiner function
 * for Rx combineLatest.
 */
package ua.elrabex.music.domain.album

import io.reactivex.functions.Function5
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.domain.global.models.Genre
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageGenre

class AlbumDataModel: Function5<Album, Artist, List<Melody>, List<Album>, PageGenre, AlbumDataModel> {

    lateinit var album: Album
    lateinit var artist: Artist
    lateinit var melodies: List<Melody>
    lateinit var albums: List<Album>
    lateinit var genres: List<Genre>

    /**
     * Mutates and returns this same instance, so each call overwrites earlier values. Reading a
     * field before the first call throws UninitializedPropertyAccessException.
     */
    override fun apply(album: Album, artist: Artist, melodies: List<Melody>, albums: List<Album>, genres: PageGenre): AlbumDataModel {
        val allAlbums = albums.toMutableList()
        // Drops the first entry equal to the shown album, so only the artist's other albums
        // remain. If no entry is equal, the list is unchanged.
        allAlbums.remove(album)
        this.album = album
        this.artist = artist
        this.melodies = melodies
        this.albums = allAlbums
        this.genres = genres.content

        return this
    }
}
