/*
 * Builds the home-screen UI model. The header tile's four pictures come from the day's playlist
 * previews for signed-in users and from the first four hot hits otherwise. Every other section
 * goes through the shared converters, with no genre on albums.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.home.main.HomeDataModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.HotHitsOrPlayListDayModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.HomeDataUIModel

class HomeDataModelMapper : Function<HomeDataModel, HomeDataUIModel> {

    /**
     * Kept as a field, so it survives between apply calls on the same instance. A signed-in call
     * whose playlist lacks exactly four previews returns the tile from the previous call, or null
     * on the first call.
     */
    private var hotHitsOrPlaylistDayModel: HotHitsOrPlayListDayModel? = null

    override fun apply(model: HomeDataModel): HomeDataUIModel {

        if (model.isAuth) {

            // The tile is built only from exactly four previews, each cast to String.
            if (model.playListDay.previewPictures.size == 4) {
                this.hotHitsOrPlaylistDayModel = HotHitsOrPlayListDayModel(
                    model.playListDay.previewPictures[0] as String,
                    model.playListDay.previewPictures[1] as String,
                    model.playListDay.previewPictures[2] as String,
                    model.playListDay.previewPictures[3] as String
                )
            }

        } else {

            // This path expects at least four hot-hit items, each a Melody.
            this.hotHitsOrPlaylistDayModel = HotHitsOrPlayListDayModel(
                (model.hotHits.content[0] as Melody).pictureUrl,
                (model.hotHits.content[1] as Melody).pictureUrl,
                (model.hotHits.content[2] as Melody).pictureUrl,
                (model.hotHits.content[3] as Melody).pictureUrl
            )

        }

        // listenThisMonthOrYouLike feeds the recommended section, and mostListened below feeds
        // nowListening.
        val youThisMonthAlbumOrMelodies = convertMelodies(model.listenThisMonthOrYouLike)

        val compilationsModel = convertCompilations(model.compilations)

        val noveltiesModel = convertMelodies(model.novelties)

        val mostListenedModel = convertMelodies(model.mostListened)

        val albums = convertAlbums(model.albums, "")

        val artists = convertArtists(model.artists)

        val genres = convertGenres(model.genres)

        return HomeDataUIModel(
            hotHitsOrPlaylistDay = this.hotHitsOrPlaylistDayModel,
            recommended = youThisMonthAlbumOrMelodies,
            novelties = noveltiesModel,
            compilations = compilationsModel,
            nowListening = mostListenedModel,
            albums = albums,
            artists = artists,
            genres = genres
        )

    }

}
