/*
 * Builds paged RxJava Single queries for melody lists and for album, compilation, artist and
 * melody searches, on top of repositories inherited from BaseInteractor. Most methods fetch a hash
 * with getHashSynchronously, pass it with offset and limit to a repository, may run the page
 * through filterPremiumSongsInPageMelody, and subscribe on the IO scheduler. Two playlist methods
 * instead get the hash reactively from preferencesRepository and chain the playlist request with
 * flatMap. Nothing runs until the returned Single is subscribed, apart from the eager hash
 * lookups.
 */
package ua.elrabex.music.domain.melodylist

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.models.PageAlbum
import ua.elrabex.music.domain.global.models.PageArtist
import ua.elrabex.music.domain.global.models.PageCompilation
import ua.elrabex.music.domain.global.models.PageMelody

/**
 * The repositories, currentLanguage and the hash helpers all come from BaseInteractor, and the
 * only state held here is LIMIT.
 */
class MelodyListInteractor : BaseInteractor() {

    /**
     * Default page size for every method that takes a limit parameter.
     */
    private val LIMIT = 30L

    fun getGenreMelodies(idTag: Long, offset: Long = 0, limit: Long = LIMIT): Single<PageMelody> {
        // getHashSynchronously is evaluated as an argument when this method is called, so it runs
        // on the caller's thread before subscribeOn has any effect; only the repository
        // subscription moves to Schedulers.io().
        return melodyRepository.getGenreMelodiesWithLimit(getHashSynchronously(), idTag, offset, limit)
                .map { pageMelody -> filterPremiumSongsInPageMelody(pageMelody) }
                .subscribeOn(Schedulers.io())
    }

    fun getArtistMelodies(id: Long, offset: Long = 0, limit: Long = LIMIT): Single<PageMelody> {
        return melodyRepository.getMelodiesByArtistId(getHashSynchronously(), id, offset, limit)
                .map { pageMelody -> filterPremiumSongsInPageMelody(pageMelody) }
                .subscribeOn(Schedulers.io())
    }

    fun getHotHitsMelodies(offset: Long = 0, limit: Long = LIMIT): Single<PageMelody> {
        return melodyRepository.getHotHits(getHashSynchronously(), offset, limit)
                .map { filterPremiumSongsInPageMelody(it) }
                .subscribeOn(Schedulers.io())
    }

    fun getPlaylistOfTheDayMelodies(): Single<PageMelody> {
        // subscribeOn is placed right after getHash, so the hash lookup is subscribed on the IO
        // scheduler, and the playlist request built in flatMap follows on whatever thread emits
        // the hash.
        return preferencesRepository.getHash().subscribeOn(Schedulers.io())
                .flatMap { hash -> playlistRepository.getPlaylistOfTheDay(hash) }
                .map { filterPremiumSongsInPageMelody(it) }
    }

    fun getYouLikeMelodies(offset: Long = 0): Single<PageMelody> {
        // The page size is fixed at 30 here because this method takes no limit argument.
        return preferencesRepository.getHash().subscribeOn(Schedulers.io())
                .flatMap { hash -> playlistRepository.getPlaylistYouLike(hash, offset, 30) }
                .map { filterPremiumSongsInPageMelody(it) }

    }

    /**
     * Unlike most melody lists here, this page is returned without passing through
     * filterPremiumSongsInPageMelody.
     */
    fun getMostDownloadedMelodies(offset: Long = 0, limit: Long = LIMIT): Single<PageMelody> {
        return melodyRepository.getTopDownloadedMelodies(getHashSynchronously(), offset, limit)
                .subscribeOn(Schedulers.io())
    }

    fun getNoveltyMelodies(offset: Long = 0, limit: Long = LIMIT): Single<PageMelody> {
        return melodyRepository.getNoveltyMelodies(getHashSynchronously(), offset, limit)
                .map { filterPremiumSongsInPageMelody(it) }
                .subscribeOn(Schedulers.io())
    }

    fun getRecommendedMelodies(offset: Long = 0, limit: Long = LIMIT): Single<PageMelody> {
        return melodyRepository.getRecommendedMelodies(getHashSynchronously(), offset, limit)
                .map { filterPremiumSongsInPageMelody(it) }
                .subscribeOn(Schedulers.io())
    }

    fun getNowListeningMelodies(offset: Long = 0, limit: Long = LIMIT): Single<PageMelody> {
        return melodyRepository.getNowListeningMelodies(getHashSynchronously(), offset, limit)
                .map { filterPremiumSongsInPageMelody(it) }
                .subscribeOn(Schedulers.io())
    }

    fun getRadioHitsMelodies(offset: Long = 0, limit: Long = LIMIT): Single<PageMelody> {
        return melodyRepository.getRadioHitsMelodies(getHashSynchronously(), offset, limit)
                .map { filterPremiumSongsInPageMelody(it) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * As with the most-downloaded list, no premium filtering is applied to this page.
     */
    fun getOneHundredTop(offset: Long = 0, limit: Long = LIMIT): Single<PageMelody> {
        return melodyRepository.getMostListenedMelodies(getHashSynchronously(), offset, limit)
                .subscribeOn(Schedulers.io())
    }

    fun findSearchedAlbums(text: String, offset: Long = 0, limit: Long = LIMIT): Single<PageAlbum> {
        return albumRepository.findAlbumsWithLimit(text, offset, limit, getHashSynchronously())
                .subscribeOn(Schedulers.io())
    }

    fun findSearchedCompilations(text: String, offset: Long = 0, limit: Long = LIMIT): Single<PageCompilation> {
        // This is the only search that also sends currentLanguage, which is read when the method
        // is called.
        return compilationRepository.findCompilationsWithLimit(currentLanguage, text, offset, limit, getHashSynchronously())
                .subscribeOn(Schedulers.io())
    }

    fun findSearchedArtists(text: String, offset: Long = 0, limit: Long = LIMIT): Single<PageArtist> {
        return artistRepository.findArtistsWithLimit(text, offset, limit, getHashSynchronously())
                .subscribeOn(Schedulers.io())
    }

    fun findSearchedMelodies(text: String, offset: Long = 0, limit: Long = LIMIT): Single<PageMelody> {
        // These melody searches pass no hash, unlike the album, compilation and artist searches,
        // and their pages are not filtered.
        return melodyRepository.findMelodiesWithLimit(text, offset, limit)
                .subscribeOn(Schedulers.io())
    }

    fun findSearchedMelodiesByText(text: String, offset: Long = 0, limit: Long = LIMIT): Single<PageMelody> {
        return melodyRepository.findMelodiesByTextWithLimit(text, offset, limit)
                .subscribeOn(Schedulers.io())
    }
}
