/*
 * RxJava BiFunction that pairs an album with its melody list in one object.
 */
package ua.elrabex.music.domain.global

import io.reactivex.functions.BiFunction
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Melody

class AlbumMelodiesDataModel : BiFunction<Album, List<Melody>, AlbumMelodiesDataModel> {

    lateinit var album: Album
    lateinit var melodies : List<Melody>

    /**
     * Overwrites the fields on this same instance and returns it; reading them before the first
     * call throws.
     */
    override fun apply(album: Album, melodies: List<Melody>): AlbumMelodiesDataModel {

        this.album = album
        this.melodies = melodies

        return this;
    }
}
