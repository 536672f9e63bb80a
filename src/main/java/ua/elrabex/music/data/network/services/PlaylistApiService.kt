/*
 * Declares the playlist, recommendation and favorites endpoints of the streaming API as a Retrofit
 * interface whose calls return RxJava Single or Completable values, so a request is sent only when
 * the result is subscribed to. Most calls put a source number, defaulting to 0, and the user hash
 * into the path, and many also send a streaming token header. Calls that return Completable report
 * only success or failure and ignore any body. Callers get an implementation from the companion
 * create method, which needs a configured Retrofit instance.
 */
package ua.elrabex.music.data.network.services

import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import ua.elrabex.music.data.network.ContentType
import ua.elrabex.music.data.network.Language
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageMelody
import ua.elrabex.music.domain.global.models.Playlist
import ua.elrabex.music.domain.global.models.PlaylistLite

/**
 * The Kotlin default of 0 for source is filled in by the Kotlin caller before the Retrofit proxy
 * sees the call, so Java callers must pass it themselves. The two addMelodyToPlaylist overloads
 * are told apart by their arguments: the one taking a ContentType adds a type segment to the path.
 */
interface PlaylistApiService {
    //получение списка плейлистов пользователя
    @GET("streaming-api/playlist/dto/{source}/{hash}")
    fun userPlaylists(
        @Header("Kievstar-Streaming-Token") token: String,
        @Path("source") source: Long = 0,
        @Path("hash") hash: String,
        @Query("lang") lang: Language
    ): Single<List<Playlist>>

    //получение облегчённого списка плейлистов пользователя
    @GET("streaming-api/playlist/{source}/{hash}")
    fun userPlaylistsLite(
        @Path("source") source: Long = 0,
        @Path("hash") hash: String
    ): Single<List<PlaylistLite>>

    //получение информации о плейлисте по его ID
    @GET("streaming-api/playlist/dto/{source}/{hash}/{id}")
    fun playlistById(
        @Header("Kievstar-Streaming-Token") token: String,
        @Path("source") source: Long = 0,
        @Path("hash") hash: String,
        @Path("id") id: Long,
        @Query("needPreview") needPreview: Boolean,
        @Query("lang") lang: Language
    ): Single<Playlist>

    //получение рекомендованных треков для пользователя
    @GET("streaming-api/rec/melodies_dto/{source}/{hash}")
    fun getPlaylistYouLike(
        @Header("Kievstar-Streaming-Token") token: String,
        @Path("source") source: Long = 0,
        @Path("hash") hash: String,
        @Query("offset") offset: Long,
        @Query("limit") limit: Int
    ): Single<PageMelody>

    //получение списка рекомендованных треков для пользователя
    @GET("streaming-api/rec/playlist/{source}/{hash}")
    fun getPlaylistOfTheDay(
        @Header("Kievstar-Streaming-Token") token: String,
        @Path("source") source: Long = 0,
        @Path("hash") hash: String
    ): Single<List<Melody>>

    //создание нового плейлиста для пользователя
    @PUT("streaming-api/playlist/{source}/{hash}/{name}/id")
    fun createPlaylist(
        @Header("Kievstar-Streaming-Token") token: String,
        @Path("source") source: Long = 0,
        @Path("hash") hash: String,
        @Path("name") name: String
    ): Single<Long>

    //изменение плейлиста
    @POST("streaming-api/playlist/{source}/{hash}")
    fun updatePlaylist(
        @Header("Kievstar-Streaming-Token") token: String,
        @Path("source") source: Long = 0,
        @Path("hash") hash: String,
        @Body playlist: RequestBody
    ): Completable

    //удаление плейлиста
    @DELETE("streaming-api/playlist/{source}/{hash}/{id}")
    fun deletePlaylist(
        @Header("Kievstar-Streaming-Token") token: String,
        @Path("source") source: Long = 0,
        @Path("hash") hash: String,
        @Path("id") id: Long
    ): Completable

    //получение списка всех трэков в плейлисте
    @GET("streaming-api/playlist/melodydto/{source}/{hash}/{id}")
    fun getPlaylistMelodies(
        @Header("Kievstar-Streaming-Token") token: String,
        @Path("source") source: Long = 0,
        @Path("hash") hash: String,
        @Path("id") id: Long,
        @Query("from") from: Long? = null,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null
    ): Single<PageMelody>

    /**
     * Fetches only the Long IDs of a playlist's tracks rather than full track objects, paging with
     * from and max_results. Retrofit drops any query parameter whose value is null, so with both
     * left null the URL has no query string. Unlike getPlaylistMelodies, it sends no token header.
     */
    @GET("streaming-api/playlist/melody/{source}/{hash}/{id}")
    fun getPlaylistMelodiesId(
        @Path("source") source: Long = 0L,
        @Path("hash") hash: String,
        @Path("id") id: Long,
        @Query("from") from: Long? = null,
        @Query("max_results") maxResults: Long? = null
    ): Single<List<Long>>

    /**
     * Returns the number of tracks in playlist id as a bare Long and, like the ID listing above,
     * sends no token header.
     */
    @GET("streaming-api/playlist/melody/count/{source}/{hash}/{id}")
    fun getPlaylistMelodiesCount(
        @Path("source") source: Long = 0L,
        @Path("hash") hash: String,
        @Path("id") id: Long
    ): Single<Long>

    //добавление трэка в плейлист
    @PUT("streaming-api/playlist/melody/{source}/{hash}/{playlistId}/{type}/{contentId}")
    fun addMelodyToPlaylist(
        @Header("Kievstar-Streaming-Token") token: String,
        @Path("source") source: Long = 0,
        @Path("hash") hash: String,
        @Path("playlistId") playlistId: Long,
        @Path("type") type: ContentType,
        @Path("contentId") contentId: Long
    ): Completable

    //добавление трэка в плейлист
    @PUT("streaming-api/playlist/melody/{source}/{hash}/{id}/{contentId}")
    fun addMelodyToPlaylist(
        @Header("Kievstar-Streaming-Token") token: String,
        @Path("source") source: Long = 0,
        @Path("hash") hash: String,
        @Path("id") id: Long,
        @Path("contentId") contentId: Long
    ): Completable

    //добавление трэков в плейлист
    @PUT("streaming-api/playlist/melody/{source}/{hash}/{id}/list/{contentIds}")
    fun addMelodiesToPlaylist(
        @Header("Kievstar-Streaming-Token") token: String,
        @Path("source") source: Long = 0,
        @Path("hash") hash: String,
        @Path("id") playlistId: Long,
        @Path("contentIds") contentIds: String
    ): Completable

    /**
     * Uses the same path shape as the two-ID addMelodyToPlaylist overload, but with DELETE, so the
     * same playlist and content IDs undo that addition.
     */
    @DELETE("streaming-api/playlist/melody/{source}/{hash}/{id}/{contentId}")
    fun removeMelodyFromPlaylist(
        @Header("Kievstar-Streaming-Token") token: String,
        @Path("source") source: Long = 0L,
        @Path("hash") hash: String,
        @Path("id") id: Long,
        @Path("contentId") contentId: Long
    ): Completable

    //получение тэга под видом плейлиста
    @GET("streaming-api/content/tagdto/{id}/{lang}/{source}")
    fun getTagAsPlaylist(
        @Path("id") id: Long,
        @Path("lang") lang: Language,
        @Path("source") source: Long = 0,
        @Query("hash") hash: String
    ): Single<Playlist>

    /**
     * Has the same path prefix as getPlaylistMelodies but no playlist id segment, and it returns a
     * plain List of Melody instead of a PageMelody page. It sends no token header, and null paging
     * or sort arguments are left out of the query.
     */
    @GET("streaming-api/playlist/melodydto/{source}/{hash}")
    fun getLastCreatedPlaylistMelodies(
        @Path("source") source: Long = 0L,
        @Path("hash") hash: String,
        @Query("offset") offset: Long? = null,
        @Query("limit") limit: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("asc") asc: Boolean? = null
    ): Single<List<Melody>>

    // Favorite tracks

    @PUT("streaming-api/playlist/melody/{source}/{hash}/{playlistId}/liked")
    fun addFavoriteTracksToPlaylist(
        @Header("Kievstar-Streaming-Token") token: String,
        @Path("source") source: Long = 0,
        @Path("hash") hash: String,
        @Path("playlistId") playlistId: Long
    ): Completable

    /**
     * Unlike the other favorite calls, this one returns the response body as a String rather than
     * a Completable, so the caller receives whatever text the server sends back.
     */
    @PUT("streaming-api/like/{source}/{hash}/playlist/{playlistId}")
    fun addPlaylistTracksToFavorite(
        @Header("Kievstar-Streaming-Token") token: String,
        @Path("source") source: Long = 0,
        @Path("hash") hash: String,
        @Path("playlistId") playlistId: Long
    ): Single<String>

    /**
     * The path names only source and hash, so the request is not scoped to any single track or
     * playlist.
     */
    @DELETE("streaming-api/like/{source}/{hash}")
    fun deleteAllTracksFromFavorites(
        @Header("Kievstar-Streaming-Token") token: String,
        @Path("source") source: Long = 0,
        @Path("hash") hash: String
    ): Completable

    /**
     * The favorite checks put only the hash and content ID in the path, with no source segment,
     * and read the Boolean straight from the response body.
     */
    @GET("streaming-api/like/check/{hash}/{contentId}")
    fun checkTrackInFavorite(
        @Header("Kievstar-Streaming-Token") token: String,
        @Path("hash") hash: String,
        @Path("contentId") contentId: Long
    ): Single<Boolean>

    //проверка наличия в избранном элемента заданного типа
    @GET("streaming-api/favorite/check/{hash}/{contentId}/{type}")
    fun checkItemInFavorites(
        @Header("Kievstar-Streaming-Token") token: String,
        @Path("hash") hash: String,
        @Path("contentId") contentId: Long,
        @Path("type") type: ContentType
    ): Single<Boolean>

    /**
     * Returns a list of Long IDs for the given id under a playlist/playlist path. It pages with
     * the same from and max_results pair as getPlaylistMelodiesId and sends no token header.
     */
    @GET("streaming-api/playlist/playlist/{source}/{hash}/{id}")
    fun getPlaylistsByMelody(
        @Path("source") source: Long = 0L,
        @Path("hash") hash: String,
        @Path("id") id: Long,
        @Query("from") from: Long? = null,
        @Query("max_results") max_results: Long? = null
    ): Single<List<Long>>


    companion object {
        // Retrofit builds a dynamic proxy for the interface. The relative paths above have no
        // leading slash, so they resolve against the base URL of the given Retrofit instance.
        fun create(retrofit: Retrofit): PlaylistApiService = retrofit.create(PlaylistApiService::class.java)
    }
}
