/*
 * Builds the home screen's data and several melody lists by combining repository Singles. The two
 * home methods each start nine requests with Single.zip, filter or trim some results along the
 * way, and pack the nine results into one HomeDataModel. If any one request fails, the zipped
 * Single fails and no model is emitted. The signed-in path reads the hash once through
 * preferencesRepository and passes it to most requests, while the other methods call
 * getHashSynchronously for each request. The list methods keep only a PageMelody's content, and
 * loadAlbumTracks pairs an album with its melodies.
 */
package ua.elrabex.music.domain.home.main

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function9
import io.reactivex.schedulers.Schedulers
import ua.elrabex.music.domain.global.AlbumMelodiesDataModel
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.domain.global.models.Compilation
import ua.elrabex.music.domain.global.models.Genre
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageArtist
import ua.elrabex.music.domain.global.models.PageMelody
import ua.elrabex.music.domain.global.models.Playlist

class HomeInteractor : BaseInteractor() {

    fun getHomeDataFromAuthUser(): Single<HomeDataModel> {
        // The hash emitted here feeds most of the nine requests. The novelty and most-listened
        // requests call getHashSynchronously instead. Most sources get subscribeOn(newThread) so
        // they run at the same time. The genre, album and artist sources have none, so they run on
        // whatever thread subscribes to the zip.
        return preferencesRepository.getHash()
                .flatMap { hash ->
                    Single.zip(
                            melodyRepository.getHotHits(hash)
                                    .subscribeOn(Schedulers.newThread()),
                            playlistRepository.getPlaylistById(hash, 1, true, currentLanguage)
                                    .subscribeOn(Schedulers.newThread()),
                            playlistRepository.getPlaylistYouLike(hash, 0, 15)
                                    .subscribeOn(Schedulers.newThread())
                                    .map { takeContentCountFromPageMelody(it, 3, false) },
                            compilationRepository.getTopOfCompilation(currentLanguage, 5, hash)
                                    .subscribeOn(Schedulers.newThread()),
                            genresRepository.getPopularGenres("", currentLanguage, 6),
                            melodyRepository.getThreeRandomNoveltyMelodies(getHashSynchronously())
                                    .subscribeOn(Schedulers.newThread()),
                            albumRepository.getNoveltyAlbums(hash)
                                    .map { filterEmptyAlbum(it) },
                            melodyRepository.getMostListenedMelodies(getHashSynchronously())
                                    .subscribeOn(Schedulers.newThread())
                                    .map { filterPremiumSongsInPageMelody(it) }
                                    .map { takeContentCountFromPageMelody(it, 3) },
                            artistRepository.getHomeArtistPreviewList(hash),
                            Function9 { hotHits: PageMelody, isMyMusic: Playlist, youLike: PageMelody, top: List<Compilation>, popularGenres: List<Genre>, newEntries: PageMelody, newReleases: List<Album>, mostListenedMelodies: PageMelody, myArtists: PageArtist ->
                                val response = HomeDataModel()
                                // The lambda's parameters follow the order of the zip sources, so
                                // reordering a source shifts its value into the wrong field. For
                                // example, the third source, the youLike page trimmed with
                                // takeContentCountFromPageMelody(it, 3, false), becomes
                                // listenThisMonthOrYouLike, and isMyMusic, the playlist fetched by
                                // id 1 with true, becomes playListDay.
                                response.hotHits = hotHits
                                response.playListDay = isMyMusic
                                response.listenThisMonthOrYouLike = youLike.content
                                response.compilations = top
                                response.genres = popularGenres
                                response.novelties = newEntries.content
                                response.albums = newReleases
                                response.mostListened = mostListenedMelodies.content
                                response.artists = myArtists.content
                                // This one model is the only value the zipped Single emits.
                                response
                            }
                    )
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * For a user who is not signed in, the same nine slots are filled from other sources. Slot two
     * is a tag playlist and slot three is random melodies, so playListDay and listenThisMonthOrYouLike do not hold
     * that user's own data here.
     */
    fun getHomeDataFromNotAuthUser(): Single<HomeDataModel> {
        // getHashSynchronously is called eight times here, once per source except genres, which
        // takes an empty string. These calls run while the sources are built on the calling
        // thread, before the outer subscribeOn takes effect. Unlike the signed-in path,
        // compilations here pass through filterEmptyCompilation, and every source sets its own
        // newThread scheduler.
        return Single.zip(
                melodyRepository.getHotHits(getHashSynchronously())
                        .subscribeOn(Schedulers.newThread()),
                playlistRepository.getTagAsPlaylist(580, getHashSynchronously(), currentLanguage)
                        .subscribeOn(Schedulers.newThread()),
                melodyRepository.getThreeRandomMelodies(getHashSynchronously())
                        .subscribeOn(Schedulers.newThread())
                        .map { takeContentCountFromPageMelody(it, 3, false) },
                compilationRepository.getTopOfCompilation(currentLanguage, 5, getHashSynchronously())
                        .subscribeOn(Schedulers.newThread())
                        .map { filterEmptyCompilation(it) },
                genresRepository.getPopularGenres("", currentLanguage, 6)
                        .subscribeOn(Schedulers.newThread()),
                melodyRepository.getThreeRandomNoveltyMelodies(getHashSynchronously())
                        .subscribeOn(Schedulers.newThread()),
                albumRepository.getNoveltyAlbums(getHashSynchronously())
                        .subscribeOn(Schedulers.newThread())
                        .map { filterEmptyAlbum(it) },
                melodyRepository.getMostListenedMelodies(getHashSynchronously())
                        .subscribeOn(Schedulers.newThread())
                        .map { filterPremiumSongsInPageMelody(it) }
                        .map { takeContentCountFromPageMelody(it, 3) },
                artistRepository.getHomeArtistPreviewList(getHashSynchronously())
                        .subscribeOn(Schedulers.newThread()),
                Function9 { hotHits: PageMelody, isMyMusic: Playlist, youLike: PageMelody, top: List<Compilation>, popularGenres: List<Genre>, newEntries: PageMelody, newReleases: List<Album>, mostListenedMelodies: PageMelody, myArtists: PageArtist ->
                    val response = HomeDataModel()
                    // This is the same slot-to-field mapping as the signed-in path, so both paths
                    // fill the same fields of HomeDataModel.
                    response.hotHits = hotHits
                    response.playListDay = isMyMusic
                    response.listenThisMonthOrYouLike = youLike.content
                    response.compilations = top
                    response.genres = popularGenres
                    response.novelties = newEntries.content
                    response.albums = newReleases
                    response.mostListened = mostListenedMelodies.content
                    response.artists = myArtists.content
                    response
                }
        )
                .subscribeOn(Schedulers.io())
    }

    /**
     * Takes no hash and applies no filter or trim, unlike the other melody pages here.
     */
    fun getListenInThisMonth(): Single<PageMelody> {
        return melodyRepository.getListenInThisMonth()
                .subscribeOn(Schedulers.io())
    }

    /**
     * The premium filter runs before takeContentCountFromPageMelody(it, 3), so the trim sees only
     * the melodies the filter keeps.
     */
    fun getListenThisMonthMelody(): Single<PageMelody> {
        return melodyRepository.getThreeRandomMelodies(getHashSynchronously())
                .subscribeOn(Schedulers.io())
                .map { filterPremiumSongsInPageMelody(it) }
                .map { takeContentCountFromPageMelody(it, 3) }
    }

    /**
     * Both sources are one-item Singles turned into Observables, so combineLatest emits once,
     * after both have succeeded. An error from either source ends the stream. The hash is read
     * twice when the call is built. The model's own apply(album, tracks) fills it from the pair.
     */
    fun loadAlbumTracks(id: Long): Observable<AlbumMelodiesDataModel> {
        return Observable.combineLatest(
                albumRepository.getAlbumById(id, getHashSynchronously()).toObservable(),
                melodyRepository.getAlbumMelodies(id, getHashSynchronously()).toObservable(),
                BiFunction { album, tracks -> AlbumMelodiesDataModel().apply(album, tracks) }
        ).subscribeOn(Schedulers.io())
    }

    /**
     * The compilation id is passed as the second argument to getGenreMelodies with 80. Only the
     * page content is kept, so any paging data in the PageMelody is dropped.
     */
    fun loadCompilationTracks(id: Long): Single<List<Melody>> {
        return melodyRepository.getGenreMelodies(getHashSynchronously(), id, 80)
                .map { obj: PageMelody -> obj.content }
                .subscribeOn(Schedulers.io())
    }

    /**
     * The arguments 0 and 80 are the same as in the now-listening and recommendation lists. The
     * map drops the page wrapper and keeps only its melodies.
     */
    fun getNoveltyMelodies(): Single<List<Melody>> {
        return melodyRepository.getNoveltyMelodies(getHashSynchronously(), 0, 80)
                .map { obj: PageMelody -> obj.content }
                .subscribeOn(Schedulers.io())
    }

    /**
     * This has the same shape as getNoveltyMelodies. Only the repository call differs.
     */
    fun getNowListeningMelodies(): Single<List<Melody>> {
        return melodyRepository.getNowListeningMelodies(getHashSynchronously(), 0, 80)
                .map { obj: PageMelody -> obj.content }
                .subscribeOn(Schedulers.io())
    }

    /**
     * This has the same shape as getNoveltyMelodies. Only the repository call differs.
     */
    fun getRecommendationMelodies(): Single<List<Melody>> {
        return melodyRepository.getRecommendedMelodies(getHashSynchronously(), 0, 80)
                .map { obj: PageMelody -> obj.content }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Unlike the home screen's youLike slot, which asks with 0 and 15 and trims to three, this
     * asks with 0 and 40 and keeps the whole content. The hash is read inside the chain, so the
     * read also runs on the io scheduler.
     */
    fun getYouLikeMelodies(): Single<List<Melody>> {
        return preferencesRepository.getHash()
                .flatMap { hash ->
                    playlistRepository.getPlaylistYouLike(hash, 0, 40)
                }
                .map { obj: PageMelody -> obj.content }
                .subscribeOn(Schedulers.io())
    }

}
