/*
 * Wraps playlistRepository calls that read and change playlists, each starting from
 * checkLoginAndGetHash so the repository gets the resulting hash. getPlayList loads a playlist,
 * then its first page of melodies, and merges both through a PlaylistMetaDataModel used as the
 * combiner. Some chains subscribe on the io scheduler, while the others leave threading to the
 * caller or the repository.
 */
package ua.elrabex.music.domain.playlist

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.PlaylistMetaDataModel
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageMelody

class PlaylistInteractor : BaseInteractor() {

    fun getPlayList(id: Long): Single<PlaylistMetaDataModel> {
        return checkLoginAndGetHash().flatMap { token -> loadPlayList(token, id) }
    }

    private fun loadPlayList(token: String, id: Long): Single<PlaylistMetaDataModel> {
        return playlistRepository
                .getPlaylistById(token, id, false, currentLanguage)
                .toFlowable()
                .flatMap {
                    // Both sources emit once, so combineLatest emits exactly one combined model;
                    // elementAtOrError(0) turns that back into a Single and errors if nothing was
                    // emitted.
                    Flowable.combineLatest(
                            Flowable.just(it),
                            loadPlayListMelodies(token, it.id, 0L, 20L).toFlowable(),
                            PlaylistMetaDataModel())
                }
                .elementAtOrError(0)
    }

    /**
     * Returns the whole page, including paging data, so callers can keep loading from a later
     * offset.
     */
    fun getMorePlayListMelodies(id: Long, offset: Long, limit: Long): Single<PageMelody> {
        return checkLoginAndGetHash().flatMap { hash -> playlistRepository.getPLaylistMelodies(hash, id, offset, limit).subscribeOn(Schedulers.io()) }
    }

    /**
     * Always starts at offset 0 and keeps only the melody list, dropping the page's totals.
     */
    fun loadPlayListMelodies(id: Long, limit: Long): Single<List<Melody>> {
        return checkLoginAndGetHash().flatMap { token -> playlistRepository.getPLaylistMelodies(token, id, 0L, limit) }
                .map { it.content }
                .subscribeOn(Schedulers.io())
    }

    private fun loadPlayListMelodies(token: String, id: Long, offset: Long, limit: Long)
            : Single<PageMelody> {
        return playlistRepository.getPLaylistMelodies(token, id, offset, limit).subscribeOn(Schedulers.io())
    }

    fun deleteTrackFromPlaylist(playlistId: Long, trackId: Long): Completable {
        return checkLoginAndGetHash().flatMapCompletable { hash -> playlistRepository.deleteTrackFromPlaylist(hash, playlistId, trackId) }
    }

    fun deletePlaylist(playlistId: Long): Completable {
        return checkLoginAndGetHash().flatMapCompletable { hash -> playlistRepository.deletePlaylist(hash, playlistId) }
    }

    fun editPlaylist(playlistId: Long, title: String): Completable {
        return checkLoginAndGetHash().flatMapCompletable { hash -> playlistRepository.editPlaylist(hash, playlistId, title) }
    }

    /**
     * Emits whatever string the repository returns for the operation.
     */
    fun addPlaylistTracksToFavorite(playlistId: Long): Single<String> {
        return checkLoginAndGetHash()
                .flatMap { hash -> playlistRepository.addPlaylistTracksToFavorite(hash, playlistId) }
                .subscribeOn(Schedulers.io())
    }
}
