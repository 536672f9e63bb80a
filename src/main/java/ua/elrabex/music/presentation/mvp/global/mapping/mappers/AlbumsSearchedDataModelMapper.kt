/*
 * Wraps a searched album list into a UI model as an RxJava Function, so it can serve as a map
 * step.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.AlbumListDataUIModel

class AlbumsSearchedDataModelMapper : Function<List<Album>, AlbumListDataUIModel> {

    override fun apply(model: List<Album>): AlbumListDataUIModel {
        // Search results carry no genre, so every AlbumModel gets an empty genre string.
        return AlbumListDataUIModel(albums = convertAlbums(model, ""))
    }
}
