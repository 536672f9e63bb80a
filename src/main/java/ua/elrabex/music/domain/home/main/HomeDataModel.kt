/*
 * Combines nine home-screen results in the form of RxJava's Function9. Its apply stores each
 * result in a field and returns the same instance. Melody and artist pages are unwrapped to their
 * content lists, except hotHits, which keeps the whole page.
 */
package ua.elrabex.music.domain.home.main

import io.reactivex.functions.Function9

import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.domain.global.models.Compilation
import ua.elrabex.music.domain.global.models.Genre
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageArtist
import ua.elrabex.music.domain.global.models.PageMelody
import ua.elrabex.music.domain.global.models.Playlist

class HomeDataModel : Function9<PageMelody, Playlist, PageMelody, List<Compilation>, List<Genre>, PageMelody, List<Album>, PageMelody, PageArtist, HomeDataModel> {

    lateinit var hotHits: PageMelody
    lateinit var playListDay: Playlist
    lateinit var listenThisMonthOrYouLike: List<Melody>
    lateinit var compilations: List<Compilation>
    lateinit var genres: List<Genre>
    lateinit var novelties: List<Melody>
    lateinit var mostListened: List<Melody>
    lateinit var albums: List<Album>
    lateinit var artists: List<Artist>
    /**
     * apply never sets this flag, so it stays false unless a caller assigns it.
     */
    var isAuth: Boolean = false


    /**
     * Argument order must match the sources: the first, third, sixth and eighth are all
     * PageMelody, so a swapped source still compiles but fills the wrong field.
     */
    override fun apply(hotHits: PageMelody, playListDay: Playlist, listenThisMonthOrYouLike: PageMelody,
                       compilations: List<Compilation>, genres: List<Genre>, novelties: PageMelody,
                       noveltyAlbums: List<Album>, mostListened: PageMelody,
                       artists: PageArtist): HomeDataModel {
        this.hotHits = hotHits
        this.playListDay = playListDay
        this.listenThisMonthOrYouLike = listenThisMonthOrYouLike.content
        this.compilations = compilations
        this.genres = genres
        this.novelties = novelties.content
        this.mostListened = mostListened.content
        // The noveltyAlbums argument is stored under the name albums.
        this.albums = noveltyAlbums
        this.artists = artists.content
        return this
    }
}
