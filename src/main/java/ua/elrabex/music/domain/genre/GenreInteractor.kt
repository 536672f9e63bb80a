/*
 * Builds the data for a genre screen from the genre, melody, album and artist repositories, each
 * queried by genre id plus a hash from getHashSynchronously. getGenreData zips every section into
 * one GenreDataModel. The other public methods expose single sections, built with the same query
 * chains. Each repository call becomes a Flowable subscribed on its own new thread, so the
 * requests run in parallel and each combining step fires only after all of its sources have
 * produced a value.
 */
package ua.elrabex.music.domain.genre

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageMelody
import ua.elrabex.music.domain.home.genres.GenreMetaDataModel

class GenreInteractor : BaseInteractor() {

    /**
     * Every getHashSynchronously argument is evaluated here while the chain is assembled, on the
     * caller's thread rather than the subscription threads. Flowable.zip takes the first item of
     * each of the six sources to build one GenreDataModel, so nothing is emitted if any source
     * completes empty, and an error from any source ends the whole result.
     */
    fun getGenreData(id: Long): Flowable<GenreDataModel> {

        // The six zip sources reach GenreDataModel by position, so their order here must match its
        // parameters; the inner combineLatest yields the title section that comes first.
        val BIG_FUCKING_LITTLE_CRUTCHY_WRAPPER_COMBINER = Flowable.zip(

                Flowable.combineLatest(
                        genresRepository
                                .getTagById(getHashSynchronously(), id, currentLanguage)
                                .subscribeOn(Schedulers.newThread())
                                .toFlowable(),
                        melodyRepository
                                .getMostLikedMelodisByTag(getHashSynchronously(), id, limit = 6)
                                .subscribeOn(Schedulers.newThread())
                                .toFlowable()
                                .map { convertListMelodyToPageMelody(it) },
                        GenreMetaDataModel()),

                albumRepository
                        .getSixRandomGenreAlbums(id, getHashSynchronously())
                        .subscribeOn(Schedulers.newThread())
                        .toFlowable()
                        .map { filterEmptyAlbum(it) },

                albumRepository
                        .getSixRandomGenreAlbumsMore(id, getHashSynchronously())
                        .subscribeOn(Schedulers.newThread())
                        .toFlowable()
                        .map { filterEmptyAlbum(it) },
                melodyRepository
                        .getMostLikedMelodisByTag(getHashSynchronously(), id, limit = 15)
                        .subscribeOn(Schedulers.newThread())
                        .toFlowable()
                        .map { convertListMelodyToPageMelody(it) }
                        .map { filterPremiumSongsInPageMelody(it) }
                        .map { takeContentCountFromPageMelody(it, takeCount = 6) },
                artistRepository
                        .getSixGenreArtists(id, getHashSynchronously())
                        .subscribeOn(Schedulers.newThread())
                        .toFlowable()
                        .map { filterEmptyArtist(it) },
                artistRepository
                        .getSixGenreArtistsEsliPervihBudetMalo(id, getHashSynchronously())
                        .subscribeOn(Schedulers.newThread())
                        .toFlowable(),
                GenreDataModel())
                .subscribeOn(Schedulers.io())

        return BIG_FUCKING_LITTLE_CRUTCHY_WRAPPER_COMBINER
    }

    /**
     * Wraps a plain melody list in a PageMelody with a fixed 0 as first argument, so the
     * PageMelody filters below can run on it.
     */
    private fun convertListMelodyToPageMelody(listMelody: List<Melody>): PageMelody
            = PageMelody(0 , listMelody)

    /**
     * Same chain as the first zip source of getGenreData: a GenreMetaDataModel is emitted once
     * both the tag and the six-melody page have arrived.
     */
    fun getTitleGenreData(id: Long): Flowable<GenreMetaDataModel> {
        return Flowable.combineLatest(
                genresRepository
                        .getTagById(getHashSynchronously(), id, currentLanguage)
                        .subscribeOn(Schedulers.newThread())
                        .toFlowable(),
                melodyRepository
                        .getMostLikedMelodisByTag(getHashSynchronously(), id, limit = 6)
                        .subscribeOn(Schedulers.newThread())
                        .toFlowable()
                        .map { convertListMelodyToPageMelody(it) },
                GenreMetaDataModel())
    }

    /**
     * Both random album sets are requested in parallel, each passed through filterEmptyAlbum, and
     * merged by GenreAlbumsMapper once both have emitted.
     */
    fun getAlbumsGenreData(id: Long): Flowable<List<Album>>{
        return Flowable
                .combineLatest(
                        albumRepository
                                .getSixRandomGenreAlbums(id, getHashSynchronously())
                                .subscribeOn(Schedulers.newThread())
                                .toFlowable()
                                .map { filterEmptyAlbum(it) },
                        albumRepository
                                .getSixRandomGenreAlbumsMore(id, getHashSynchronously())
                                .subscribeOn(Schedulers.newThread())
                                .toFlowable()
                                .map { filterEmptyAlbum(it) },
                        GenreAlbumsMapper())
    }


    /**
     * Asks for up to 15 melodies, runs filterPremiumSongsInPageMelody, then keeps six, so the
     * larger request leaves room for items the filter may remove; e.g. 15 returned and 10 kept by
     * the filter still gives a page of 6.
     */
    fun getTracksGenreData(id: Long): Flowable<PageMelody>{
       return melodyRepository
                .getMostLikedMelodisByTag(getHashSynchronously(), id, limit = 15)
                .subscribeOn(Schedulers.newThread())
                .toFlowable()
                .map { convertListMelodyToPageMelody(it) }
                .map { filterPremiumSongsInPageMelody(it) }
                .map { takeContentCountFromPageMelody(it, takeCount = 6) }
    }


    fun getArtistsGenreData(id: Long): Flowable<List<Artist>>{
        return Flowable.combineLatest(
                artistRepository
                        .getSixGenreArtists(id, getHashSynchronously())
                        .subscribeOn(Schedulers.newThread())
                        .toFlowable(),
                artistRepository
                        .getSixGenreArtistsEsliPervihBudetMalo(id, getHashSynchronously())
                        .subscribeOn(Schedulers.newThread())
                        .toFlowable(),
                GenreArtistsMapper())
    }
}
