package ua.elrabex.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function
import ua.elrabex.music.domain.search.SearchDataModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.SearchDataUIModel

class SearchDataModelMapper : Function<SearchDataModel, SearchDataUIModel> {

    override fun apply(model: SearchDataModel): SearchDataUIModel {

        // The amounts are the server-wide totals, the lists one page each. Albums found by search
        // have no genre, so each gets an empty genre title.
        return SearchDataUIModel(
            tracksAmount = model.melodieAmount ?: 0,
            tracksByTextAmount = model.melodiesByTextAmount ?: 0,
            artistsAmount = model.artistAmount ?: 0,
            albumsAmount = model.albumAmount ?: 0,
            compilationsAmount = model.compilationAmount ?: 0,
            melodies = convertMelodies(model.melodies),
            melodiesByText = convertMelodies(model.melodiesByText),
            artists = convertArtists(model.artists),
            albums = convertAlbums(model.albums, ""),
            compilations = convertCompilations(model.compilations)
        )

    }
}
