/*
 * Merges an artist list with the content of an artist page, drops later duplicates by id and caps
 * the result at six.
 */
package ua.elrabex.music.domain.genre

import io.reactivex.functions.BiFunction
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.domain.global.models.PageArtist

class GenreArtistsMapper : BiFunction<List<Artist>, PageArtist, List<Artist>> {

    override fun apply(randomArtists: List<Artist>, randomArtistsMore: PageArtist): List<Artist> {

        val temp = arrayListOf<Artist>()
        temp.addAll(randomArtists)
        temp.addAll(randomArtistsMore.content)
        val keys = HashSet<Long?>()
        val listUnique = arrayListOf<Artist>()
        for (value in temp) {
            if (keys.add(value.id)) {
                listUnique.add(value)
            }
        }

        // With 3 listed artists and a page of 5 that repeats 2 of them, 6 stay unique and minOf(6,
        // 6) keeps all of them.
        return listUnique.subList(0, minOf(6, listUnique.size))
    }
}
