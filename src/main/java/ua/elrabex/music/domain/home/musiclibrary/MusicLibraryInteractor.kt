/*
 * Exposes music-library data and actions as RxJava streams. Most methods first get the user's hash
 * from checkLoginAndGetHash, then flatMap it into one repository call on the io scheduler.
 * getPlaylistYouLike reads the hash from preferencesRepository instead, and
 * checkNotificationAfterCreatePlaylist reads it synchronously. loadMusicLibrary combines the first
 * page of liked melodies with its total into the nested MusicLibraryDataModel.
 */
package ua.elrabex.music.domain.home.musiclibrary

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.models.Compilation
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageAlbum
import ua.elrabex.music.domain.global.models.PageArtist
import ua.elrabex.music.domain.global.models.PageMelody

class MusicLibraryInteractor : BaseInteractor() {

    fun checkNotificationAfterCreatePlaylist(): Single<Boolean> {
        // getHashSynchronously runs when this method is called, on the caller's thread;
        // subscribeOn moves only the repository request to io.
        return notificationRepository.checkNotificationAfterCreatePlaylist(getHashSynchronously())
                .subscribeOn(Schedulers.io())
    }

    fun getPlaylistYouLike(): Single<PageMelody> {
        return preferencesRepository.getHash()
                .flatMap {
                    // Fixed window: offset 0, at most 5 melodies.
                    playlistRepository.getPlaylistYouLike(it, 0, 5)
                }.subscribeOn(Schedulers.io())
    }

    fun deleteAllTracksFromFavorites(): Completable {
        return checkLoginAndGetHash()
                .flatMapCompletable { hash -> playlistRepository.deleteAllTracksFromFavorites(hash) }
                .subscribeOn(Schedulers.io())
    }

    fun createPlaylist(name: String): Completable {
        return checkLoginAndGetHash()
                .flatMap { hash -> playlistRepository.createPlaylist(hash, name) }
                .toCompletable()
    }

    fun loadMusicLibrary(): Single<MusicLibraryDataModel> {
        return checkLoginAndGetHash()
                .flatMap { hash -> loadMelodies(hash) }
                .flatMap {
                    // Both sources are already-known values, so zip emits at once; for a page of 4
                    // melodies with totalElements 37, the model gets 4 melodies and count 37.
                    Single.zip(
                            Single.just(it),
                            Single.just(it.totalElements),
                            MusicLibraryDataModel()
                    )
                }
    }

    private fun loadMelodies(hash: String): Single<PageMelody> {
        // Preview page for loadMusicLibrary: offset 0, limit 4.
        return melodyRepository.getLikedMelodies(hash, 0, 4)
                .subscribeOn(Schedulers.io())
    }

    fun loadMelodies(offset: Long, limit: Long): Single<PageMelody> {
        return checkLoginAndGetHash()
                .flatMap { hash -> melodyRepository.getLikedMelodies(hash, offset, limit) }
                .subscribeOn(Schedulers.io())
    }

    fun loadAlbums(offset: Long, limit: Long): Single<PageAlbum> {
        return checkLoginAndGetHash()
                .flatMap { hash -> favoriteRepository.getFavoriteAlbums(hash, offset, limit) }
                .subscribeOn(Schedulers.io())
    }

    fun loadArtists(offset: Long, limit: Long): Single<PageArtist> {
        return checkLoginAndGetHash()
                .flatMap { hash -> favoriteRepository.getFavoriteArtists(hash, offset, limit) }
                .subscribeOn(Schedulers.io())
    }

    fun loadCompilations(): Single<List<Compilation>> {
        return checkLoginAndGetHash()
                .flatMap { hash -> favoriteRepository.getFavoriteCompilations(hash, currentLanguage) }
                .subscribeOn(Schedulers.io())
    }

    fun unblock(): Single<String> {
        return checkLoginAndGetHash()
                .flatMap { hash -> subscriptionRepository.unblock(hash) }
                .subscribeOn(Schedulers.io())
    }

    fun subscribe(): Single<String> {
        return checkLoginAndGetHash()
                .flatMap { hash -> subscriptionRepository.subscribe(hash) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Serves as both the zip combiner and the result; melodies is lateinit, so reading it before
     * apply throws UninitializedPropertyAccessException.
     */
    class MusicLibraryDataModel : BiFunction<PageMelody, Long, MusicLibraryDataModel> {
        lateinit var melodies: List<Melody>
        var count: Long = 0

        override fun apply(melodies: PageMelody, count: Long): MusicLibraryDataModel {
            this.melodies = melodies.content
            this.count = count
            return this
        }
    }

}
