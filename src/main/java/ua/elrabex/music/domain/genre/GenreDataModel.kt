/*
 * Combines six genre sources into one holder: the genre metadata as given, the melodies from their
 * page unchanged, and the albums and artists each merged from two sources, deduplicated by id and
 * capped at six. It returns itself, so the instance passed to the combining operator is also the
 * emitted value.
 */
package ua.elrabex.music.domain.genre

import io.reactivex.functions.Function6
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageArtist
import ua.elrabex.music.domain.global.models.PageMelody
import ua.elrabex.music.domain.home.genres.GenreMetaDataModel

class GenreDataModel : Function6<GenreMetaDataModel, List<Album>, List<Album>, PageMelody, List<Artist>, PageArtist, GenreDataModel> {

    lateinit var genreMetaData: GenreMetaDataModel
    lateinit var randomAlbums: List<Album>
    lateinit var sixRandomMelodies: List<Melody>
    lateinit var sixRandomArtists: List<Artist>

    override fun apply(genreMetaData: GenreMetaDataModel, randomAlbums: List<Album>, randomAlbumsMore: List<Album>, sixRandomMelodies: PageMelody, sixRandomArtists: List<Artist>, sixRandomArtistsEsliPervihBudetMalo: PageArtist): GenreDataModel {

        this.genreMetaData = genreMetaData

        // This is the same merge as GenreAlbumsMapper: albums from the first list come first and
        // win on repeated ids, and null ids collapse to one key.
        val temp = arrayListOf<Album>()
        temp.addAll(randomAlbums)
        temp.addAll(randomAlbumsMore)
        val keys = HashSet<Long?>()
        val listUnique = arrayListOf<Album>()
        for (value in temp) {
            if (keys.add(value.id)) {
                listUnique.add(value)
            }
        }

        this.randomAlbums = listUnique.subList(0, minOf(6, listUnique.size))
        // The melody page content is kept whole, with no six-item cap.
        this.sixRandomMelodies = sixRandomMelodies.content

        // Listed artists precede the page content, so when an id is shared, the listed artist is
        // kept.
        val temp2 = arrayListOf<Artist>()
        temp2.addAll(sixRandomArtists)
        temp2.addAll(sixRandomArtistsEsliPervihBudetMalo.content)
        val keys2 = HashSet<Long?>()
        val listUnique2 = arrayListOf<Artist>()
        for (value in temp2) {
            if (keys2.add(value.id)) {
                listUnique2.add(value)
            }
        }

        this.sixRandomArtists = listUnique2.subList(0, minOf(6, listUnique2.size))

        return this
    }

}
