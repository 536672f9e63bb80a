/*
 * Merges two album lists into at most six albums with distinct ids, keeping the first occurrence,
 * so albums from the first list win.
 */
package ua.elrabex.music.domain.genre

import io.reactivex.functions.BiFunction
import ua.elrabex.music.domain.global.models.Album

class GenreAlbumsMapper : BiFunction<List<Album>, List<Album>, List<Album>> {

    override fun apply(randomAlbums: List<Album>, randomAlbumsMore: List<Album>): List<Album> {

        val temp = arrayListOf<Album>()
        temp.addAll(randomAlbums)
        temp.addAll(randomAlbumsMore)
        // Albums with a null id share one key, so only the first of them is kept.
        val keys = HashSet<Long?>()
        val listUnique = arrayListOf<Album>()
        for (value in temp) {
            if (keys.add(value.id)) {
                listUnique.add(value)
            }
        }

        return listUnique.subList(0, minOf(6, listUnique.size))
    }
}
