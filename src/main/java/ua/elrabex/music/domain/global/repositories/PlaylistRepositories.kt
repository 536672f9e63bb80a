/*
 * Declares playlist operations. createPlaylist returns a Single<Long>, and reads return Playlist
 * or PageMelody Singles. Most changes return Completable, though addPlaylistTracksToFavorite
 * yields a Single<String>.
 */
package ua.elrabex.music.domain.global.repositories

import io.reactivex.Completable
import io.reactivex.Single
import ua.elrabex.music.data.network.ContentType
import ua.elrabex.music.data.network.Language
import ua.elrabex.music.domain.global.models.PageMelody
import ua.elrabex.music.domain.global.models.Playlist

interface PlaylistRepositories {

    fun createPlaylist(hash: String, title: String): Single<Long>
    fun getPlaylists(hash: String, language: Language): Single<List<Playlist>>
    fun getPlaylistById(hash: String, id: Long, isPreview: Boolean, language: Language): Single<Playlist>
    /**
     * An overload taking a ContentType follows below, and this form carries only contentId with no
     * ContentType.
     */
    fun addToPlaylist(hash: String, idPlaylist: Long, contentId: Long): Completable
    fun deletePlaylist(hash: String, idPlaylist: Long): Completable
    fun deleteTrackFromPlaylist(hash: String, idPlaylist: Long, idContent: Long): Completable
    /**
     * limit is an Int here, while skip and the paging parameters of the other methods are Long.
     */
    fun getPlaylistYouLike(hash: String, skip: Long, limit: Int): Single<PageMelody>
    fun addPlaylistTracksToFavorite(hash: String, id: Long): Single<String>
    fun deleteAllTracksFromFavorites(hash: String): Completable
    fun getTagAsPlaylist(id: Long, hash: String, language: Language): Single<Playlist>
    fun addFavoriteTracksToPlaylist(hash: String, id: Long): Completable
    fun getPlaylistOfTheDay(hash: String): Single<PageMelody>
    fun editPlaylist(hash: String, idPlaylist: Long, title: String): Completable
    /**
     * There are two overloads: this one takes only the playlist id, and the next adds offset and
     * limit.
     */
    fun getPLaylistMelodies(hash: String, playlistId: Long): Single<PageMelody>
    fun getPLaylistMelodies(hash: String, playlistId: Long, offset: Long, limit: Long): Single<PageMelody>

    fun addToPlaylist(hash: String, idPlaylist: Long, contentType: ContentType, contentId: Long)
        : Completable

    fun addMelodiesToPlaylist(hash: String, id: Long, ids: String): Completable
}
