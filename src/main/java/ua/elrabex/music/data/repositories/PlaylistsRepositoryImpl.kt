/*
 * Implements PlaylistRepositories by passing each request to a PlaylistApiService taken from
 * ServiceFactory. Most methods send the caller's hash twice, once through basic(hash) and once as
 * is, and return the service's Single or Completable unchanged. A few methods do more:
 * getPlaylistOfTheDay wraps a plain list in a PageMelody, editPlaylist builds a JSON request body,
 * and getTagAsPlaylist sends no basic(hash) argument. The service reference is the only state, and
 * no method depends on another having been called first.
 */
package ua.elrabex.music.data.repositories

import androidx.collection.ArrayMap

import io.reactivex.Completable
import io.reactivex.Single

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import ua.elrabex.music.data.network.ContentType
import ua.elrabex.music.data.network.basic
import ua.elrabex.music.data.network.Language
import ua.elrabex.music.data.network.ServiceFactory
import ua.elrabex.music.data.network.services.PlaylistApiService
import ua.elrabex.music.domain.global.models.PageMelody
import ua.elrabex.music.domain.global.models.Playlist
import ua.elrabex.music.domain.global.repositories.PlaylistRepositories

class PlaylistsRepositoryImpl : PlaylistRepositories {
    /**
     * Assigned once at construction; every method below calls through this one reference.
     */
    private val playlistApiService: PlaylistApiService = ServiceFactory.playlistApiService

    override fun getPlaylistById(hash: String, playlistId: Long, needPreview: Boolean, lang: Language):
            Single<Playlist> {
        return playlistApiService.playlistById(basic(hash), hash = hash, id = playlistId,
                needPreview = needPreview, lang = lang)
    }

    /**
     * Always asks for offset 0 and limit 4, so only the first page of up to four melodies comes
     * back. The four-argument overload passes the caller's paging values through instead.
     */
    override fun getPLaylistMelodies(hash: String, playlistId: Long): Single<PageMelody> {
        return playlistApiService.getPlaylistMelodies(basic(hash), hash = hash, id = playlistId,
                offset = 0, limit = 4)
    }

    override fun getPLaylistMelodies(hash: String, playlistId: Long, offset: Long, limit: Long): Single<PageMelody> {
        return playlistApiService.getPlaylistMelodies(basic(hash), hash = hash, id = playlistId,
                offset = offset, limit = limit)
    }

    override fun getPlaylists(hash: String, lang: Language): Single<List<Playlist>> {
        return playlistApiService.userPlaylists(basic(hash), hash = hash, lang = lang)
    }

    /**
     * Here limit is an Int, while the melody paging overload takes a Long. Both values go to the
     * service unchanged.
     */
    override fun getPlaylistYouLike(hash: String, offset: Long, limit: Int): Single<PageMelody> {
        return playlistApiService.getPlaylistYouLike(basic(hash), hash = hash, offset = offset, limit = limit)
    }

    override fun getPlaylistOfTheDay(hash: String): Single<PageMelody> {
        // The service returns a bare list, which is wrapped as a single page whose totalElements
        // is the list's own size. For example, 12 returned melodies give totalElements 12 and
        // content of those same 12. The count covers only what this response holds, not any larger
        // server-side total.
        return playlistApiService.getPlaylistOfTheDay(basic(hash), hash = hash).flatMap {
            Single.just(PageMelody(totalElements = it.size.toLong(), content = it))
        }
    }

    override fun addToPlaylist(hash: String, playlistId: Long, contentId: Long): Completable {
        return playlistApiService.addMelodyToPlaylist(basic(hash), hash = hash, id = playlistId,
                contentId = contentId)
    }

    /**
     * Unlike the overload above, this one passes a ContentType and names the target playlistId, so
     * it calls a different service overload.
     */
    override fun addToPlaylist(hash: String, playlistId: Long, type: ContentType, contentId: Long): Completable {
        return playlistApiService.addMelodyToPlaylist(basic(hash), hash = hash, playlistId = playlistId,
                type = type, contentId = contentId)
    }

    /**
     * contentIds is passed as one String in whatever format the caller built. It is not split,
     * joined or checked here.
     */
    override fun addMelodiesToPlaylist(hash: String, playlistId: Long, contentIds: String): Completable {
        return playlistApiService.addMelodiesToPlaylist(basic(hash), hash = hash, playlistId = playlistId,
                contentIds = contentIds)
    }

    override fun createPlaylist(hash: String, name: String): Single<Long> {
        return playlistApiService.createPlaylist(basic(hash), hash = hash, name = name)
    }

    override fun addPlaylistTracksToFavorite(hash: String, playlistId: Long): Single<String> {
        return playlistApiService.addPlaylistTracksToFavorite(basic(hash), hash = hash, playlistId = playlistId)
    }

    override fun getTagAsPlaylist(id: Long, hash: String, lang: Language): Single<Playlist> {
        // This is the only call without a basic(hash) first argument. The id and lang arguments
        // are positional, and only hash is named.
        return playlistApiService.getTagAsPlaylist(id, lang, hash = hash)
    }

    override fun deleteTrackFromPlaylist(hash: String, playlistId: Long, trackId: Long): Completable {
        return playlistApiService.removeMelodyFromPlaylist(basic(hash), hash = hash, id = playlistId,
                contentId = trackId)
    }

    override fun deletePlaylist(hash: String, playlistId: Long): Completable {
        return playlistApiService.deletePlaylist(basic(hash), hash = hash, id = playlistId)
    }

    override fun editPlaylist(hash: String, playlistId: Long, title: String): Completable {
        // The id and the new name are put in a map so JSONObject can serialize them, with any
        // special characters in the title escaped. For example, id 7 and title Road become an
        // object holding "id":7 and "name":"Road".
        val map = ArrayMap<String, Any>()
        map["id"] = playlistId
        map["name"] = title
        // The body is sent as JSON with an explicit UTF-8 charset, so non-ASCII titles arrive
        // intact.
        val body = JSONObject(map).toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        return playlistApiService.updatePlaylist(basic(hash), hash = hash, playlist = body)
    }

    override fun addFavoriteTracksToPlaylist(hash: String, playlistId: Long): Completable {
        return playlistApiService.addFavoriteTracksToPlaylist(basic(hash), hash = hash, playlistId = playlistId)
    }

    override fun deleteAllTracksFromFavorites(hash: String): Completable {
        return playlistApiService.deleteAllTracksFromFavorites(basic(hash), hash = hash)
    }

    /**
     * Not part of PlaylistRepositories, so callers need this concrete class to reach it. The token
     * parameter is used exactly as hash is elsewhere.
     */
    fun checkTrackInFavorite(token: String, id: Long): Single<Boolean> {
        return playlistApiService.checkTrackInFavorite(basic(token), token, id)
    }

    /**
     * Like checkTrackInFavorite, but it also passes a ContentType, so items other than tracks can
     * be checked.
     */
    fun checkItemInFavorite(token: String, id: Long, type: ContentType): Single<Boolean> {
        return playlistApiService.checkItemInFavorites(basic(token), token, id, type)
    }

}
