/*
 * Adds content to a user's playlists, optionally creating a new playlist first. Each operation
 * starts from the hash emitted by checkLoginAndGetHash and passes it to a playlistRepository call.
 * The createPlaylistAndPut methods chain two steps. createNewPlaylist emits the new playlist id,
 * and that id is handed to the matching add method. That method runs checkLoginAndGetHash again,
 * so the whole operation makes two login checks.
 */
package ua.elrabex.music.domain.chooseplaylist

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ua.elrabex.music.data.network.ContentType
import ua.elrabex.music.domain.global.BaseInteractor

class ChoosePlaylistInteractor: BaseInteractor(){

    fun addFavoriteTracksToPlaylist(playlistId: Long): Completable {
        return checkLoginAndGetHash()
            .flatMapCompletable { playlistRepository.addFavoriteTracksToPlaylist(it, playlistId) }
            .subscribeOn(Schedulers.io())
    }

    fun addSavedTracksToPlaylist(playlistId: Long, ids: String): Completable {
        return checkLoginAndGetHash()
            .flatMapCompletable { playlistRepository.addMelodiesToPlaylist(it, playlistId, ids) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * The favourites are added only after creation succeeds. If creation fails, no tracks are
     * added and the error is passed on.
     */
    fun createPlaylistAndPutFavoriteSong(name: String): Completable {
        return createNewPlaylist(name)
            .flatMapCompletable { addFavoriteTracksToPlaylist(it) }
            .subscribeOn(Schedulers.io())
    }

    fun createPlaylistAndPutSavedSong(name: String, ids: String): Completable {
        return createNewPlaylist(name)
            .flatMapCompletable { addSavedTracksToPlaylist(it, ids) }
            .subscribeOn(Schedulers.io())
    }

    fun createPlaylistAndPutArtist(name: String, contentId: Long): Completable {
        return createNewPlaylist(name)
            .flatMapCompletable { addArtistToPlaylist(it, contentId) }
    }

    fun createPlaylistAndPutAlbum(name: String, contentId: Long): Completable{
        return createNewPlaylist(name)
            .flatMapCompletable { addAlbumToPlaylist(it, contentId) }
    }

    fun createPlaylistAndPutTrack(name: String, contentId: Long): Completable{
        return createNewPlaylist(name)
            .flatMapCompletable { addTrackToPlaylist(it, contentId) }
    }

    fun createPlayListAndPutPlaylist(name: String, contentId: Long): Completable{
        return createNewPlaylist(name)
            .flatMapCompletable { addPlaylistTracksToAnotherPlaylist(it, contentId) }
    }

    /**
     * Artist, album and playlist content share one repository method and differ only in the
     * ContentType passed.
     */
    fun addArtistToPlaylist(playlistId: Long, contentId: Long): Completable{
        return checkLoginAndGetHash()
            .flatMapCompletable {
                playlistRepository
                    .addToPlaylist(it, playlistId, ContentType.ARTIST, contentId)
            }
    }

    fun addAlbumToPlaylist(playlistId: Long, contentId: Long): Completable{
        return checkLoginAndGetHash()
            .flatMapCompletable {
                playlistRepository
                    .addToPlaylist(it, playlistId, ContentType.ALBUM, contentId)
            }
    }

    /**
     * Passes ContentType.MELODY with the source playlist's id, with targetPlaylistId as the
     * destination.
     */
    fun addPlaylistTracksToAnotherPlaylist(targetPlaylistId: Long, contentId: Long): Completable {
        return checkLoginAndGetHash()
            .flatMapCompletable { playlistRepository.addToPlaylist(it, targetPlaylistId, ContentType.MELODY, contentId) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Uses the repository overload without a ContentType argument, unlike the other add methods.
     */
    fun addTrackToPlaylist(playlistId: Long, contentId: Long): Completable{
        return checkLoginAndGetHash()
            .flatMapCompletable {
                playlistRepository
                    .addToPlaylist(it, playlistId, contentId)
            }
    }

    /**
     * Emits the id of the created playlist, which the create-and-put methods use as the target.
     */
    private fun createNewPlaylist(name: String): Single<Long> {
        return checkLoginAndGetHash()
            .flatMap { playlistRepository.createPlaylist(it, name) }
    }
}
