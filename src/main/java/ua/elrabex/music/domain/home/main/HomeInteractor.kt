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
import ua.elrabex.music.domain.global.models.PageMelody

class HomeInteractor : BaseInteractor() {

    /**
     * Resolves the hash first, then starts all nine requests with it. Single.zip fails as a whole
     * if any one request errors, so one failing section leaves the home screen with no data.
     */
    fun getHomeDataFromAuthUser(): Single<HomeDataModel> {
        return preferencesRepository.hash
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
                            melodyRepository.getThreeRandomNoveltyMelodies(hashSynchronously)
                                    .subscribeOn(Schedulers.newThread()),
                            albumRepository.getNoveltyAlbums(hash)
                                    .map { filterEmptyAlbum(it) },
                            melodyRepository.getMostListenedMelodies(hashSynchronously)
                                    .subscribeOn(Schedulers.newThread())
                                    .map { filterPremiumSongsInPageMelody(it) }
                                    .map { takeContentCountFromPageMelody(it, 3) },
                            artistRepository.getHomeArtistPreviewList(hash),
                            Function9 { hotHits: PageMelody, isMyMusic: PageMelody, youLike: PageMelody, top: List<Compilation>, popularGenres: List<Genre>, newEntries: PageMelody, newReleases: List<Album>, mostListenedMelodies: PageMelody, myArtists: List<Artist> ->
                                val response = HomeDataModel()
                                // Each field takes the zip source in the same position. Reordering
                                // the sources above changes which section gets which data, even
                                // where the types still match.
                                response.hotHits = hotHits
                                response.isMyMusic = isMyMusic
                                response.youLike = youLike
                                response.topOfTheWeek = top
                                response.popularGenres = popularGenres
                                response.newEntries = newEntries
                                response.newReleases = newReleases
                                response.mostListenedSongs = mostListenedMelodies
                                response.myArtists = myArtists
                                response
                            }
                    )
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * For a user who is not signed in, the same nine slots are filled from other sources. Slot two
     * is a tag playlist and slot three is random melodies, so isMyMusic and youLike do not hold
     * that user's own data here.
     */
    fun getHomeDataFromNotAuthUser(): Single<HomeDataModel> {
        return Single.zip(
                melodyRepository.getHotHits(hashSynchronously)
                        .subscribeOn(Schedulers.newThread()),
                playlistRepository.getTagAsPlaylist(580, hashSynchronously, currentLanguage)
                        .subscribeOn(Schedulers.newThread()),
                melodyRepository.getThreeRandomMelodies(hashSynchronously)
                        .subscribeOn(Schedulers.newThread())
                        .map { takeContentCountFromPageMelody(it, 3, false) },
                compilationRepository.getTopOfCompilation(currentLanguage, 5, hashSynchronously)
                        .subscribeOn(Schedulers.newThread())
                        .map { filterEmptyCompilation(it) },
                genresRepository.getPopularGenres("", currentLanguage, 6)
                        .subscribeOn(Schedulers.newThread()),
                melodyRepository.getThreeRandomNoveltyMelodies(hashSynchronously)
                        .subscribeOn(Schedulers.newThread()),
                albumRepository.getNoveltyAlbums(hashSynchronously)
                        .subscribeOn(Schedulers.newThread())
                        .map { filterEmptyAlbum(it) },
                melodyRepository.getMostListenedMelodies(hashSynchronously)
                        .subscribeOn(Schedulers.newThread())
                        .map { filterPremiumSongsInPageMelody(it) }
                        .map { takeContentCountFromPageMelody(it, 3) },
                artistRepository.getHomeArtistPreviewList(hashSynchronously)
                        .subscribeOn(Schedulers.newThread()),
                Function9 { hotHits: PageMelody, isMyMusic: PageMelody, youLike: PageMelody, top: List<Compilation>, popularGenres: List<Genre>, newEntries: PageMelody, newReleases: List<Album>, mostListenedMelodies: PageMelody, myArtists: List<Artist> ->
                    val response = HomeDataModel()
                    // This mapping is by position, as in the signed-in branch. Keep the source
                    // order and these assignments in step.
                    response.hotHits = hotHits
                    response.isMyMusic = isMyMusic
                    response.youLike = youLike
                    response.topOfTheWeek = top
                    response.popularGenres = popularGenres
                    response.newEntries = newEntries
                    response.newReleases = newReleases
                    response.mostListenedSongs = mostListenedMelodies
                    response.myArtists = myArtists
                    response
                }
        )
                .subscribeOn(Schedulers.io())
    }

    fun getListenInThisMonth(): Single<PageMelody> {
        return melodyRepository.listenInThisMonth
                .subscribeOn(Schedulers.io())
    }

    /**
     * Premium songs are filtered out before the count of 3 is taken, so the trimmed page is drawn
     * only from the songs that remain.
     */
    fun getListenThisMonthMelody(): Single<PageMelody> {
        return melodyRepository.getThreeRandomMelodies(hashSynchronously)
                .subscribeOn(Schedulers.io())
                .map { filterPremiumSongsInPageMelody(it) }
                .map { takeContentCountFromPageMelody(it, 3) }
    }

    /**
     * Both inputs are Singles, so combineLatest emits once, after the album and its melodies both
     * arrive. If either fails, the stream errors.
     */
    fun loadAlbumTracks(id: Long): Observable<AlbumMelodiesDataModel> {
        return Observable.combineLatest(
                albumRepository.getAlbumById(id, hashSynchronously).toObservable(),
                melodyRepository.getAlbumMelodies(id, hashSynchronously).toObservable(),
                BiFunction { album, tracks -> AlbumMelodiesDataModel(album, tracks) }
        ).subscribeOn(Schedulers.io())
    }

    /**
     * The compilation id goes into the genre-melodies request, and the page size is 80. Note the
     * argument order: the hash comes first, then the id.
     */
    fun loadCompilationTracks(id: Long): Single<List<Melody>> {
        return melodyRepository.getGenreMelodies(hashSynchronously, id, 80)
                .map { obj: PageMelody -> obj.content }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Page 0 with 80 items. Only the content list is returned, so the paging data is dropped.
     */
    fun getNoveltyMelodies(): Single<List<Melody>> {
        return melodyRepository.getNoveltyMelodies(hashSynchronously, 0, 80)
                .map { obj: PageMelody -> obj.content }
                .subscribeOn(Schedulers.io())
    }

    fun getNowListeningMelodies(): Single<List<Melody>> {
        return melodyRepository.getNowListeningMelodies(hashSynchronously, 0, 80)
                .map { obj: PageMelody -> obj.content }
                .subscribeOn(Schedulers.io())
    }

    fun getRecommendationMelodies(): Single<List<Melody>> {
        return melodyRepository.getRecommendedMelodies(hashSynchronously, 0, 80)
                .map { obj: PageMelody -> obj.content }
                .subscribeOn(Schedulers.io())
    }

    /**
     * The hash is read asynchronously here, unlike the other single-list loaders that use
     * hashSynchronously. The first 40 liked melodies are requested.
     */
    fun getYouLikeMelodies(): Single<List<Melody>> {
        return preferencesRepository.hash
                .flatMap { hash ->
                    playlistRepository.getPlaylistYouLike(hash, 0, 40)
                }
                .map { obj: PageMelody -> obj.content }
                .subscribeOn(Schedulers.io())
    }

}
