/*
 * Singleton OkHttp client that loads catalog content (tracks, albums, artists, tag groups,
 * banners) and handles per-user likes, favorites, playlists and download history, turning parsed
 * JSON into listener responses through Mapper. Most public methods store the caller's listener in
 * a shared map under a fresh random UUID and return that UUID at once. The blocking work then runs
 * either on a ten-thread executor or as an enqueued OkHttp call. Results come back as Result
 * objects in Handler messages, and deliverResult removes the listener and calls it on the
 * handler's thread; cancelRequest can drop a UUID before that happens. Catalog requests carry a
 * fixed Basic Authorization header, user-scoped requests carry a session-hash token header
 * instead, and several id-list endpoints are followed by one blocking detail request per id.
 */
package ua.elrabex.music.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.net.NewApi.ResponseServer;
import ua.elrabex.music.net.json.ArtistListJson;
import ua.elrabex.music.net.json.CompilationListJson;
import ua.elrabex.music.net.json.DownloadHistory;
import ua.elrabex.music.net.json.GenreListJson;
import ua.elrabex.music.net.json.PlaylistListJson;
import ua.elrabex.music.net.json.RadioListJson;
import ua.elrabex.music.net.json.TrackListJson;
import ua.elrabex.music.player.AlbumNew;
import ua.elrabex.music.player.ArtistNew;
import ua.elrabex.music.player.ArtistsInfo;
import ua.elrabex.music.player.BannerNew;
import ua.elrabex.music.player.Genre;
import ua.elrabex.music.player.MelodyMarketplace;
import ua.elrabex.music.player.TagGroup;
import ua.elrabex.music.session.SessionManager;
import ua.elrabex.music.util.Mapper;
import ua.elrabex.music.util.Parser;

/**
 * Another api which works via okHttp library
 */

public class AnotherApi {

    /**
     * Message codes passed to the handler. InternalHandler never reads msg.what, so whether a
     * listener gets onResponse or onFailure depends only on the McResponse inside the Result.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int MARKETPLACE = 11;
    /**
     * Sentinel that requestTagById returns in place of a JSON body when the request is not 2xx or
     * throws. Callers compare against it with equalsIgnoreCase before they parse anything.
     */
    private static final String FAIL_RESPONSE = "FAILe";

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed object and never a partly initialised one.
     */
    private static volatile AnotherApi instance;
    private OkHttpClient mClient;
    /**
     * OkHttp calls started through sendAsyncRequest, keyed by the same UUID as mMap, so
     * cancelRequest can cancel the network call itself. Work submitted to the executor never
     * appears here.
     */
    private HashMap<String, Call> mMapCall;
    /**
     * Pending listeners keyed by request UUID. The map is static so the static deliverResult,
     * reached from the static InternalHandler, can find them. Entries are added on the caller's
     * thread and removed on the handler thread when a result or failure is delivered.
     */
    private static HashMap<String, McResponseListener> mMap;

    /**
     * Base for the subscriber-state and like-ranking endpoints; those paths are appended without a
     * leading slash.
     */
    private String mSDCUrl = "http://api-gateway.example//";
    /**
     * Base for the user-scoped endpoints (likes, favorites, playlists, recommendations,
     * downloads); those paths are appended with a leading slash.
     */
    private String mStreamingUrl = "http://api-gateway.example/";
    /**
     * Base for catalog lookups; every path added to it starts with content-api-server.
     */
    private String mContentUrl = "http://media-catalog.example/";
    /**
     * Source id inserted as a path segment into the subscriber, like, favorite, playlist,
     * recommendation and download URLs.
     */
    private int ANDROID_SOURCE = 0;

    /**
     * Built during construction with the no-argument Handler constructor, so it binds to the
     * Looper of whichever thread first calls getInstance. That thread must have a Looper (normally
     * the main thread) or construction throws, and all deliveries run there.
     */
    private Handler mHandler = new InternalHandler();
    /**
     * Ten workers run the blocking request chains. One task may issue a list request and then a
     * detail request per returned id, so it can hold a worker for many round trips.
     */
    private Executor mExecutor = Executors.newFixedThreadPool(10);

    /**
     * Private, so getInstance is the only way to obtain the client and all callers share one
     * listener map, one handler and one connection pool.
     */
    private AnotherApi() {
        mMap = new HashMap<>();
        mMapCall = new HashMap<>();

        final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies along with headers.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Masks the values of both auth headers, the Basic Authorization and the session token, in
        // log output; the header names still appear.
        logging.redactHeader("Authorization");
        logging.redactHeader("Kievstar-Streaming-Token");

        // A single client serves every call, so connections and OkHttp's dispatcher threads are
        // reused. The interceptor is added as an application interceptor, so it sees each call
        // once.
        mClient = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();
    }

    /**
     * Double-checked locking. The unsynchronised read of the volatile field skips the lock once
     * the instance exists, and the second check inside the lock stops two threads that both saw
     * null from each building an instance.
     */
    public static AnotherApi getInstance() {
        AnotherApi localInstance = instance;
        if (localInstance == null) {
            synchronized (AnotherApi.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new AnotherApi();
                }
            }
        }
        return localInstance;
    }

    /**
     * Runs on the handler thread. Removing the listener instead of just reading it means a UUID
     * already dropped by cancelRequest, or a second delivery for the same UUID, is ignored. A
     * non-success response reaches onFailure with a null error, whereas sendFailure always
     * supplies an McError.
     */
    private static void deliverResult(Result result) {
        McResponseListener listener = mMap.remove(result.mUUID);
        if (listener != null) {
            if (result.mResponse.isSuccess()) {
                listener.onResponse(result.mResponse);
            } else {
                listener.onFailure(null);
            }
        }
    }

    /**
     * Queries subscription state on the executor and returns the UUID at once, so the caller can
     * pass it to cancelRequest while the request is in flight.
     */
    public String getServiceState(final McResponseListener<SubscriptionState> listener) {
        final String uuid = UUID.randomUUID().toString();
        mMap.put(uuid, listener);

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Example: with ANDROID_SOURCE 0 this appends api/subscriber/state/0 to the
                // subscriber base URL.
                String url = mSDCUrl + "api/subscriber/state/" + ANDROID_SOURCE;
                try {
                    Response response = sendRequest(url, null, prepareHeaderParams());
                    if (response.isSuccessful()) {
                        // Reading the body as a string also closes it, which returns the
                        // connection to the pool.
                        response.body().string();
                        sendMessage(SUCCESS, new Result(uuid, McResponse.success(SubscriptionState.INDEFINED)));
                    } else {
                        // Closing the unread body releases the connection, because no string()
                        // call will do it on this branch.
                        response.close();
                        sendMessage(FAIL, new Result(uuid, McResponse.success(SubscriptionState.INDEFINED)));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return uuid;
    }

    /**
     * obtainMessage takes a pooled Message aimed at mHandler with the Result as msg.obj.
     * sendToTarget queues it so deliverResult runs on the handler's thread and not on the worker
     * or OkHttp thread that produced the result.
     */
    private void sendMessage(int typeMessage, Result result) {
        Message message = mHandler.obtainMessage(typeMessage, result);
        message.sendToTarget();
    }

    /**
     * Posts a Runnable so the listener lookup and onFailure run on the same thread as successful
     * deliveries. The listener is removed, so it is told only once; -1 is the code used for a
     * transport failure or a non-2xx response.
     */
    private void sendFailure(final String uuid) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                McResponseListener listener = mMap.remove(uuid);
                if (listener != null) {
                    listener.onFailure(new McError(-1, "VolleyError", ""));
                }
            }
        });
    }

    /**
     * Paged lookup: startFrom is the offset and count the page size. For example, startFrom=20 and
     * count=10 asks for the third page of ten albums by that artist.
     */
    public String getAlbumsByArtistId(final McResponseListener listener, int artistId,
                                      int startFrom, int count) {
        String url = mContentUrl + "content-api-server/marketplace/11/album/idArtist=" + artistId
                + "?count=" + count + "&startFrom=" + startFrom;
        return getAlbumsCommon(listener, url);
    }

    /**
     * Uses OkHttp's own enqueue instead of the executor, so the Call is stored in mMapCall and
     * cancelRequest can abort it. sendAsyncRequest puts the same listener under the same key
     * again, which just overwrites this entry.
     */
    public String getAlbumsById(final McResponseListener listener, int albumId) {
        final String uuid = UUID.randomUUID().toString();
        mMap.put(uuid, listener);
        String url = mContentUrl + "content-api-server/cm/album/" + albumId;
        Request request = getRequest(url, null, prepareHeaderParams());
        okhttp3.Callback callback = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread; sendFailure moves the notification onto the handler
                // thread.
                sendFailure(uuid);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responceString = response.body().string();
                    ArrayList<AlbumNew> list = new ArrayList<>();
                    // The single album object is wrapped in a one-element list so the list-based
                    // Mapper.mapAlbums can build the response.
                    list.add(Parser.parse(responceString, AlbumNew.class));
                    sendMessage(SUCCESS, new Result(uuid, McResponse.success(Mapper.mapAlbums(list))));
                } else {
                    sendFailure(uuid);
                }
            }
        };
        return sendAsyncRequest(request, callback, listener, uuid);
    }

    /**
     * Fetches from the same melody_1 endpoint as getMelodiesByTag, but pinned to tag 366 and
     * sorted ascending by tags.tag_order.
     */
    public String getNewMelodies(final McResponseListener listener, int startFrom, int count) {
        String url = mContentUrl
                + "content-api-server/marketplace/11/melody_1/idTag=366/?access=FULL&count="
                + count
                + "&startFrom=" + startFrom
                + "&sortCol=tags.tag_order"
                + "&sortDir=asc";
        return getTracksCommon(listener, url);
    }

    /**
     * Unsorted page of melodies carrying the given tag; count is the page size and startFrom the
     * offset.
     */
    public String getMelodiesByTag(final McResponseListener listener, int idTag,
                                   int startFrom, int count) {
        String url = mContentUrl
                + "content-api-server/marketplace/11/melody_1/idTag=" + idTag
                + "?access=FULL&count=" + count + "&startFrom=" + startFrom;
        return getTracksCommon(listener, url);
    }

    /**
     * Same query as getMelodiesByTag, with a descending sort on melody.id_melody added, so higher
     * ids come first.
     */
    public String getNewMelodiesByTag(final McResponseListener listener, int idTag,
                                      int startFrom, int count) {
        String url = mContentUrl
                + "content-api-server/marketplace/11/melody_1/idTag=" + idTag
                + "?access=FULL&count=" + count + "&startFrom=" + startFrom
                + "&sortCol=melody.id_melody&sortDir=desc";
        return getTracksCommon(listener, url);
    }

    /**
     * Same query as getMelodiesByArtistId, with a descending sort on idMelody added.
     */
    public String getNewMelodiesByArtistId(final McResponseListener listener, int idArtist,
                                           int startFrom, int count) {
        String url = mContentUrl
                + "content-api-server/marketplace/11/melody_1/idArtist=" + idArtist
                + "?access=FULL&count=" + count
                + "&startFrom=" + startFrom + "&sortCol=idMelody&sortDir=desc";
        return getTracksCommon(listener, url);
    }

    public String getMelodiesByArtistId(final McResponseListener listener, int idArtist,
                                        int startFrom, int count) {
        String url = mContentUrl
                + "content-api-server/marketplace/11/melody_1/idArtist=" + idArtist
                + "?access=FULL&count=" + count
                + "&startFrom=" + startFrom;
        return getTracksCommon(listener, url);
    }

    /**
     * Queries the melody collection filtered by idAlbum, while the tag and artist queries above
     * use melody_1.
     */
    public String getMelodiesByAlbumId(final McResponseListener listener, int albumId,
                                       int startFrom, int count) {
        String url = mContentUrl
                + "content-api-server/marketplace/11/melody/idAlbum=" + albumId
                + "?access=FULL&count=" + count + "&startFrom=" + startFrom;
        return getTracksCommon(listener, url);
    }

    /**
     * Uri.encode escapes the title so spaces and reserved characters cannot break the path. For
     * example, "a b/c" becomes "a%20b%2Fc". Paging here uses max_results instead of count.
     */
    public String searchMelodies(final McResponseListener listener, int startFrom, int maxResult, String title) {
        String url = mContentUrl
                + "content-api-server/marketplace/11/melody/title~" + Uri.encode(title)
                + "?access=FULL&startFrom=" + startFrom + "&max_results=" + maxResult;
        return getTracksCommon(listener, url);
    }
    /**
     * Artist search by title on the artist_2 collection; the results are parsed as ArtistNew
     * objects and mapped with Mapper.mapArtists.
     */
    public String searchArtists(final McResponseListener listener, int startFrom, int maxResult, String title) {
        String url = mContentUrl
                + "content-api-server/marketplace/11/artist_2/title~" + Uri.encode(title)
                + "?access=FULL&startFrom=" + startFrom + "&max_results=" + maxResult;
        return getArtistsCommon(listener, url);
    }
    /**
     * Album search by title; it goes through getAlbumsCommon, so checkFavorite runs first.
     */
    public String searchAlbums(final McResponseListener listener, int startFrom, int maxResult, String title) {
        String url = mContentUrl
                + "content-api-server/marketplace/11/album/title~" + Uri.encode(title)
                + "?access=FULL&startFrom=" + startFrom + "&max_results=" + maxResult;
        return getAlbumsCommon(listener, url);
    }

    /**
     * The like-ranking endpoints return only melody ids, and getTracksMultipleCommon then loads
     * each id in turn. isNeedHash stays false, so the fixed Basic credentials are sent and not the
     * session token.
     */
    public String getTopMelodies(final McResponseListener listener, int startFrom, int maxResult) {
        String url = mSDCUrl + "api/like/sort/melodies/" + ANDROID_SOURCE
                + "?from=" + startFrom + "&max_results=" + maxResult;
        return getTracksMultipleCommon(listener, url);
    }

    /**
     * Returns artist ids that getArtistCommon resolves one by one after refreshing the favorites
     * cache.
     */
    public String getTopArtists(final McResponseListener listener, int startFrom, int maxResult) {
        String url = mSDCUrl + "api/like/sort/artist/" + ANDROID_SOURCE
                + "?from=" + startFrom + "&max_results=" + maxResult;
        return getArtistCommon(listener, url);
    }

    /**
     * Ranked melodies of one artist; artistId becomes a path segment before the paging query.
     */
    public String getTopByArtist(final McResponseListener listener, int startFrom, int maxResult, int artistId) {
        String url = mSDCUrl + "api/like/sort/melodies_by_author/" + ANDROID_SOURCE
                + "/" + artistId + "?from=" + startFrom + "&max_results=" + maxResult;
        return getTracksMultipleCommon(listener, url);
    }

    public String getTopDownloads(final McResponseListener listener, int startFrom, int maxResult) {
        String url = mSDCUrl + "api/like/sort/popular/" + ANDROID_SOURCE
                + "?from=" + startFrom + "&max_results=" + maxResult;
        return getTracksMultipleCommon(listener, url);
    }

    /**
     * Ranked melodies within a tag; IdTag becomes the path segment after the source id.
     */
    public String getTopByGenreTag(final McResponseListener listener, int IdTag, int startFrom, int maxResult) {
        String url = mSDCUrl + "api/like/sort/melodies/" + ANDROID_SOURCE + "/" + IdTag
                + "?from=" + startFrom + "&max_results=" + maxResult;
        return getTracksMultipleCommon(listener, url);
    }

    /**
     * The response goes through getTracksMultipleCommon, so it is handled as a list of melody ids.
     */
    public String getTopArtistByGenre(final McResponseListener listener, int idArtist, int startFrom, int maxResult) {
        String url = mSDCUrl + "api/like/sort/artist/" + ANDROID_SOURCE + "/" + idArtist + "/"
                + "?from=" + startFrom + "&max_results=" + maxResult;
        return getTracksMultipleCommon(listener, url);
    }

    /**
     * Builds the same URL as getTopDownloads.
     */
    public String getTopArtistMelodies(final McResponseListener listener, int startFrom, int maxResult) {
        String url = mSDCUrl + "api/like/sort/popular/" + ANDROID_SOURCE
                + "?from=" + startFrom + "&max_results=" + maxResult;
        return getTracksMultipleCommon(listener, url);
    }

    /**
     * Returns null instead of a UUID, so there is nothing to cancel and the listener is never put
     * in mMap. like calls it directly from OkHttp's callback thread. The caller gets null whether
     * the enqueue succeeds or throws.
     */
    public String likeTrack(final McResponseListener listener, int contentId) {
        final String url = mStreamingUrl + "/api/like/" + ANDROID_SOURCE + "/" + contentId;
        try {
            try {
                like(url, listener, contentId);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Uses the same URL as likeTrack; the HTTP method (DELETE here, PUT there) tells the server
     * which action to take.
     */
    public String dislikeTrack(final McResponseListener listener, int contentId) {
        final String url = mStreamingUrl + "/api/like/" + ANDROID_SOURCE + "/" + contentId;
        try {
            try {
                dislike(url, listener);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * type is appended through its toString(), which for an enum without an override is its
     * constant name, so a favorite of type ALBUM ends the path in /ALBUM.
     */
    public void likeSubscriberFavorite(final McResponseListener listener, final int contentId, final FavoriteType type) {
        final String url = mStreamingUrl + "/api/favorite/" + ANDROID_SOURCE + "/" + contentId + "/" + type;
        try {
            like(url, listener, contentId);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void dislikeSubscriberFavorite(final McResponseListener listener, final int contentId, final FavoriteType type) {
        final String url = mStreamingUrl + "/api/favorite/" + ANDROID_SOURCE + "/" + contentId + "/" + type;
        try {
            dislike(url, listener);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * PUT with the session-token header. The listener is called on OkHttp's background thread and
     * not through the handler, so a UI caller must switch threads itself. Only a 2xx body is
     * parsed.
     */
    public String like(String url, final McResponseListener<Void> listener, final int contentId) throws IOException {
        Request request = putRequest(url, null, prepareHeaderParams(true));
        mClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                listener.onFailure(new McError(-1, "VolleyError", ""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responce = response.body().string();
                    // ResponseServer.getResponse turns the body into a status.
                    // MELODY_ALREADY_EXIST counts as success, so repeating a like is not reported
                    // as an error.
                    switch (ResponseServer.getResponse(responce)) {
                        case MELODY_ALREADY_EXIST:
                            listener.onSuccess(null);
                            break;
                        case SUCCESS:
                            listener.onSuccess(null);
                            break;
                        case INVALID_PARAMS:
                            // 21000 and 13000 are the codes passed to the listener for
                            // INVALID_PARAMS and INTERNAL_SERVER_ERROR respectively.
                            listener.onFailure(new McError(21000, "VolleyError", ""));
                            break;
                        case INTERNAL_SERVER_ERROR:
                            listener.onFailure(new McError(13000, "VolleyError", ""));
                            break;
                    }
                    McResponse.success(null);
                }
            }
        });
        return null;
    }


    /**
     * Mirror of like that issues a DELETE carrying the placeholder body from deleteRequest, and
     * maps the server status to listener calls the same way.
     */
    public String dislike(String url, final McResponseListener<Void> listener) throws IOException {
        Request request = deleteRequest(url, null, prepareHeaderParams(true));
        mClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                listener.onFailure(new McError(-1, "VolleyError", ""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responce = response.body().string();
                    switch (ResponseServer.getResponse(responce)) {
                        case MELODY_ALREADY_EXIST:
                            listener.onSuccess(null);
                            break;
                        case SUCCESS:
                            listener.onSuccess(null);
                            break;
                        case INVALID_PARAMS:
                            listener.onFailure(new McError(21000, "VolleyError", ""));
                            break;
                        case INTERNAL_SERVER_ERROR:
                            listener.onFailure(new McError(13000, "VolleyError", ""));
                            break;
                    }
                    McResponse.success(null);
                }
            }
        });
        return null;
    }

    /**
     * Recommendations are per user, so isNeedHash=true sends the session-token header in place of
     * the Basic credentials.
     */
    public String getRecomendedTrack(final McResponseListener listener, int startFrom, int maxResult) {
        String url = mStreamingUrl + "/api/recommendation/melody/" + ANDROID_SOURCE
                + "?from=" + startFrom + "&max_results=" + maxResult;
        return getTracksMultipleCommon(listener, url, true);
    }

    /**
     * Recommended artist ids, each loaded through requestArtistById. Nothing is delivered when
     * none of them resolves.
     */
    public String getRecomendedArtist(final McResponseListener listener, int startFrom, int maxResult) {
        String url = mStreamingUrl + "/api/recommendation/artist/" + ANDROID_SOURCE
                + "?from=" + startFrom + "&max_results=" + maxResult;
        return getArtistMultipleCommon(listener, url, true);
    }

    /**
     * Recommended album ids, each loaded through requesAlbumById on the same worker thread.
     */
    public String getRecomendedAlbums(final McResponseListener listener, int startFrom, int maxResult) {
        String url = mStreamingUrl + "/api/recommendation/album/" + ANDROID_SOURCE
                + "?from=" + startFrom + "&max_results=" + maxResult;
        return getAlbumsMultipleCommon(listener, url, true);
    }

    /**
     * The like endpoint with paging returns the user's liked melody ids, which are resolved like
     * any other id list.
     */
    public String getFavoriteTrack(final McResponseListener listener, int startFrom, int maxResult) {
        String url = mStreamingUrl + "/api/like/" + ANDROID_SOURCE + "?from="
                + startFrom + "&max_results=" + maxResult;
        return getTracksMultipleCommon(listener, url, true);
    }

    /**
     * Runs on the calling worker thread before a track list request, refreshing FavoriteManager's
     * liked-track ids. The server is contacted only when a user is logged in and the cache reports
     * it is not valid; otherwise this returns at once. An IOException is swallowed and the list
     * request goes on.
     */
    private void checkFavoriteTracks() {
        boolean isValid = ((MusicClubApplication) MusicClubApplication.getContext()).getSessionManager().isLogged()
                && !FavoriteManager.getInstance().trackValid();
        if (isValid) {
            String url = mStreamingUrl + "/api/like/" + ANDROID_SOURCE;
            Request request = getRequest(url, null, prepareHeaderParams(true));
            try {
                // A synchronous execute; this is allowed only because every caller is already on
                // an executor thread, since network calls on the main thread throw on Android.
                Response response = mClient.newCall(request).execute();
                String responce = response.body().string();
                List<Integer> list = Parser.parseIntegers(responce);
                FavoriteManager.getInstance().putTracks(list);
            } catch (IOException e) {
            }
        }
    }

    /**
     * Two stages. One request lists the subscriber's favorites of the given type, then each
     * entry's content id is loaded with its own blocking request. A page of n favorites costs n+1
     * round trips on one worker, and entries whose lookup returns null are left out, so the result
     * can be shorter than the page.
     */
    public String getFavorite(final McResponseListener respListener, final FavoriteType type, final int startFrom, final int maxResult) {
        final String uuid = UUID.randomUUID().toString();

        mMap.put(uuid, respListener);

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String url = mStreamingUrl + "/api/favorite/"
                        + ANDROID_SOURCE + "/" + type + "?from=" + startFrom + "&max_results=" + maxResult;
                List<SubscriberFavorite> favorites = getFavorite(url);
                ArrayList<Object> result = new ArrayList<>();
                for (SubscriberFavorite favorite : favorites) {
                    Object res = null;
                    // COLLECTION and RADIO both load through the tag endpoint; they differ only in
                    // which Mapper method builds the response below.
                    switch (type) {
                        case ARTIST:
                            res = requestArtistById(favorite.mContentId);
                            break;
                        case ALBUM:
                            res = requesAlbumById(favorite.mContentId);
                            break;
                        case COLLECTION:
                            res = requestTag1ById(favorite.mContentId);
                            break;
                        case RADIO:
                            res = requestTag1ById(favorite.mContentId);
                            break;
                    }
                    if (res != null) result.add(res);
                }
                // The List<Object> is cast through List<?> to the element type each mapper
                // expects. The cast is unchecked, and it holds because for a given type the loop
                // above added only objects of that one class.
                switch (type) {
                    case ARTIST:
                        sendMessage(SUCCESS, new Result(uuid, McResponse.success(Mapper.mapArtists((List<ArtistNew>) (List<?>) result))));
                        break;
                    case ALBUM:
                        sendMessage(SUCCESS, new Result(uuid, McResponse.success(Mapper.mapAlbums((List<AlbumNew>) (List<?>) result))));
                        break;
                    case COLLECTION:
                        sendMessage(SUCCESS, new Result(uuid, McResponse.success(Mapper.mapCompilation((List<TagGroup>) (List<?>) result))));
                        break;
                    case RADIO:
                        sendMessage(SUCCESS, new Result(uuid, McResponse.success(Mapper.mapRadio((List<TagGroup>) (List<?>) result))));
                        break;
                }
            }
        });
        return uuid;
    }

    /**
     * Starts from an empty list and returns it when the status is not 2xx or the request throws,
     * so in those cases the caller's loop runs zero times.
     */
    private List<SubscriberFavorite> getFavorite(String url) {
        List<SubscriberFavorite> list = new ArrayList<>();
        try {
            Response response = sendRequest(url, null, prepareHeaderParams(true));
            if (response.isSuccessful()) {
                list = Parser.parseList(response.body().string(), SubscriberFavorite.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Refreshes FavoriteManager's artist, album and tag id caches in one request when a user is
     * logged in and the cache is not valid. It runs on the calling worker before album, artist,
     * radio and compilation loads.
     */
    private void checkFavorite() {
        boolean isValid = ((MusicClubApplication) MusicClubApplication.getContext()).getSessionManager().isLogged()
                && !FavoriteManager.getInstance().favoriteValid();
        if (isValid) {
            String url = mStreamingUrl + "/api/favorite/" + ANDROID_SOURCE;
            Request request = getRequest(url, null, prepareHeaderParams(true));
            try {
                Response response = mClient.newCall(request).execute();
                String responce = response.body().string();
                List<SubscriberFavorite> favorites = Parser.parseList(responce, SubscriberFavorite.class);
                List<Integer> albums = new ArrayList<>();
                List<Integer> artists = new ArrayList<>();
                List<Integer> tags = new ArrayList<>();
                // Sorts each favorite by type. COLLECTION and RADIO share the tags list, so
                // FavoriteManager cannot tell those two apart.
                for (int i = 0; i < favorites.size(); i++) {
                    switch (favorites.get(i).mType) {
                        case ARTIST:
                            artists.add(favorites.get(i).mContentId);
                            break;
                        case ALBUM:
                            albums.add(favorites.get(i).mContentId);
                            break;
                        case COLLECTION:
                        case RADIO:
                            tags.add(favorites.get(i).mContentId);
                            break;
                    }
                }
                // All three lists are handed to FavoriteManager, including empty ones, so a type
                // with no favorites is stored as an empty list.
                FavoriteManager.getInstance().putArtists(artists);
                FavoriteManager.getInstance().putAlbums(albums);
                FavoriteManager.getInstance().putTags(tags);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the tags of tag group idTag in one request and maps them to Genre objects. A non-2xx
     * response goes to sendFailure.
     */
    public String getGenreList(final McResponseListener<ArrayList<Genre>> listener, final int idTag) {
        final String uuid = UUID.randomUUID().toString();
        mMap.put(uuid, listener);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String url = mContentUrl + "content-api-server/cm/tagGroup/" + String.valueOf(idTag) + "/tag";
                try {
                    Response response = sendRequest(url, null, prepareHeaderParams());
                    if (response.isSuccessful()) {
                        String responce = response.body().string();
                        ArrayList<TagGroup> list = Parser.parseList(responce, TagGroup.class);
                        sendMessage(SUCCESS, new Result(uuid, McResponse.success(Mapper.mapGenre(list))));
                    } else {
                        sendFailure(uuid);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return uuid;
    }

    /**
     * Same tag-group endpoint as getGenreList, but it refreshes the favorites cache first and maps
     * with Mapper.mapRadio.
     */
    public String getRadioList(final McResponseListener<RadioListJson> listener, final int idTag) {
        final String uuid = UUID.randomUUID().toString();
        mMap.put(uuid, listener);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                checkFavorite();
                String url = mContentUrl + "content-api-server/cm/tagGroup/" + String.valueOf(idTag) + "/tag";
                try {
                    Response response = sendRequest(url, null, prepareHeaderParams());
                    if (response.isSuccessful()) {
                        String responce = response.body().string();
                        ArrayList<TagGroup> list = Parser.parseList(responce, TagGroup.class);
                        sendMessage(SUCCESS, new Result(uuid, McResponse.success(Mapper.mapRadio(list))));
                    } else {
                        sendFailure(uuid);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return uuid;
    }

    /**
     * Loads tag group 53 sorted by additionalInteger1 descending, after refreshing the favorites
     * cache, and maps the result as compilations.
     */
    public String getCompilationList(final McResponseListener<CompilationListJson> listener) {
        final String uuid = UUID.randomUUID().toString();
        mMap.put(uuid, listener);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                checkFavorite();
                String url = mContentUrl + "content-api-server/cm/tagGroup/53/tag?sortCol=additionalInteger1&sortDir=desc";
                try {
                    Response response = sendRequest(url, null, prepareHeaderParams());
                    if (response.isSuccessful()) {
                        String responce = response.body().string();
                        ArrayList<TagGroup> list = Parser.parseList(responce, TagGroup.class);
                        sendMessage(SUCCESS, new Result(uuid, McResponse.success(Mapper.mapCompilation(list))));
                    } else {
                        sendFailure(uuid);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return uuid;
    }

    /**
     * Pages with offset and limit instead of startFrom and count. For example, startFrom=0 and
     * count=20 becomes offset=0&limit=20. melodiesCount and bannerFull are passed to the server
     * unchanged.
     */
    public String getArtistByGenreList(final McResponseListener<ArtistListJson> listener, final int idTag,
                                       int startFrom, int count) {
        String url = mContentUrl + "content-api-server/marketplace/11/artists/orderByMelodiesCount?idTag=" + idTag
                + "&access=FULL" + "&melodiesCount=10&bannerFull=false&offset="
                + startFrom + "&limit=" + count;
        return getArtistsInfoCommon(listener, url);
    }

    /**
     * Reads the user's playlists with the session token and maps them through Mapper.mapPlaylists.
     * Only a 2xx response produces a delivery.
     */
    public String getPlaylistList(final McResponseListener<PlaylistListJson> listener, final int startFrom, final int maxResult) {
        final String uuid = UUID.randomUUID().toString();
        mMap.put(uuid, listener);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String url = mStreamingUrl + "/api/playlist/" + ANDROID_SOURCE
                        + "?from=" + startFrom + "&max_results=" + maxResult;
                try {
                    Response response = sendRequest(url, null, prepareHeaderParams(true));
                    if (response.isSuccessful()) {
                        String responce = response.body().string();
                        ArrayList<PlaylistNew> list = Parser.parseList(responce, PlaylistNew.class);
                        sendMessage(SUCCESS, new Result(uuid, McResponse.success(Mapper.mapPlaylists(list))));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return uuid;
    }

    /**
     * The name is URL-encoded into the path, so a name such as "Road trip" is sent as Road%20trip.
     * The listener is registered in mMap, but the callback calls it directly on OkHttp's thread
     * and does not go through the handler.
     */
    public String createPlaylist(final McResponseListener listener, String name) {
        final String uuid = UUID.randomUUID().toString();
        mMap.put(uuid, listener);
        final String url = mStreamingUrl + "/api/playlist/" + ANDROID_SOURCE + "/" + Uri.encode(name);
        Request request = putRequest(url, null, prepareHeaderParams(true));
        mClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responce = response.body().string();
                    switch (ResponseServer.getResponse(responce)) {
                        case MELODY_ALREADY_EXIST:
                            listener.onSuccess(null);
                            break;
                        case SUCCESS:
                            listener.onSuccess(null);
                            break;
                        case INVALID_PARAMS:
                            listener.onFailure(new McError(21000, "VolleyError", ""));
                            break;
                        case INTERNAL_SERVER_ERROR:
                            listener.onFailure(new McError(13000, "VolleyError", ""));
                            break;
                    }
                    McResponse.success(null);
                }
            }
        });
        return uuid;
    }

    /**
     * DELETE with the session token. It returns null, so there is no UUID to cancel, and the
     * listener is called on OkHttp's thread.
     */
    public String deletePlaylist(final McResponseListener<Void> listener, final int playlistId) {
        final String url = mStreamingUrl + "/api/playlist/" + ANDROID_SOURCE + "/" + playlistId;
        Request request = deleteRequest(url, null, prepareHeaderParams(true));
        mClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responce = response.body().string();
                    switch (ResponseServer.getResponse(responce)) {
                        case MELODY_ALREADY_EXIST:
                            listener.onSuccess(null);
                            break;
                        case SUCCESS:
                            listener.onSuccess(null);
                            break;
                        case INVALID_PARAMS:
                            listener.onFailure(new McError(21000, "VolleyError", ""));
                            break;
                        case INTERNAL_SERVER_ERROR:
                            listener.onFailure(new McError(13000, "VolleyError", ""));
                            break;
                    }
                    McResponse.success(null);
                }
            }
        });
        return null;
    }

    /**
     * Removes one melody from a playlist. The path carries the source id, then the playlist id,
     * then the content id.
     */
    public String deleteFromPlaylist(final McResponseListener<Void> listener, final int playlistId, final int contentId) {
        final String url = mStreamingUrl + "/api/playlist/melody/" + ANDROID_SOURCE + "/" + playlistId + "/" + contentId;
        Request request = deleteRequest(url, null, prepareHeaderParams(true));
        mClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responce = response.body().string();
                    switch (ResponseServer.getResponse(responce)) {
                        case MELODY_ALREADY_EXIST:
                            listener.onSuccess(null);
                            break;
                        case SUCCESS:
                            listener.onSuccess(null);
                            break;
                        case INVALID_PARAMS:
                            listener.onFailure(new McError(21000, "VolleyError", ""));
                            break;
                        case INTERNAL_SERVER_ERROR:
                            listener.onFailure(new McError(13000, "VolleyError", ""));
                            break;
                    }
                    McResponse.success(null);
                }
            }
        });
        return null;
    }

    /**
     * Playlist contents come back as melody ids, which are loaded one by one with the
     * session-token header.
     */
    public String getTrackByPlaylist(final McResponseListener listener, int playlistId, int startFrom, int maxResult) {
        String url = mStreamingUrl + "/api/playlist/melody/" + ANDROID_SOURCE + "/" + playlistId
                + "?from=" + startFrom + "&max_results=" + maxResult;
        return getTracksMultipleCommon(listener, url, true);
    }

    /**
     * PUT that adds trackId to playlistId. Like createPlaylist, it registers the listener in mMap
     * but notifies it straight from the OkHttp callback.
     */
    public String addTrackToPlaylist(final McResponseListener listener, final int playlistId, final int trackId) {
        final String uuid = UUID.randomUUID().toString();
        mMap.put(uuid, listener);
        final String url = mStreamingUrl + "/api/playlist/melody/" + ANDROID_SOURCE + "/" + playlistId + "/" + trackId;
        Request request = putRequest(url, null, prepareHeaderParams(true));
        mClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responce = response.body().string();
                    switch (ResponseServer.getResponse(responce)) {
                        case MELODY_ALREADY_EXIST:
                            listener.onSuccess(null);
                            break;
                        case SUCCESS:
                            listener.onSuccess(null);
                            break;
                        case INVALID_PARAMS:
                            listener.onFailure(new McError(21000, "VolleyError", ""));
                            break;
                        case INTERNAL_SERVER_ERROR:
                            listener.onFailure(new McError(13000, "VolleyError", ""));
                            break;
                    }
                    McResponse.success(null);
                }
            }
        });
        return uuid;
    }

    /**
     * Parses the body as a list of integers and delivers it without mapping. A null parse result
     * produces no delivery.
     */
    public String getTrackPlaylists(final McResponseListener listener, int trackId, int startFrom, int maxResult) {
        final String url = mStreamingUrl + "/api/playlist/playlist/" + ANDROID_SOURCE + "/" + trackId
                + "?from=" + startFrom + "&max_results=" + maxResult;
        final String uuid = UUID.randomUUID().toString();
        mMap.put(uuid, listener);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = sendRequest(url, null, prepareHeaderParams(true));
                    if (response.isSuccessful()) {
                        String responce = response.body().string();
                        List<Integer> list = Parser.parseIntegers(responce);
                        if (list != null) {
                            sendMessage(SUCCESS, new Result(uuid, McResponse.success(list)));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return uuid;
    }

    /*DOWNLOAD
    * */
    public String getDownloadedTrack(final McResponseListener listener, int startFrom, int maxResult) {
        // Builds the paged download-history URL; the private overload does the blocking work.
        final String url = mStreamingUrl + "/api/downloads/" + ANDROID_SOURCE
                + "?from=" + startFrom + "&max_results=" + maxResult;
        return getDownloadedTrack(listener, url);
    }

    /**
     * Loads the history, then fetches each entry's melody with a blocking request.
     * Mapper.mapDownloaded receives both the resolved melodies and the full history list. The
     * first can be shorter, because null entries and failed lookups are skipped.
     */
    private String getDownloadedTrack(final McResponseListener listener, final String url) {
        final String uuid = UUID.randomUUID().toString();
        mMap.put(uuid, listener);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = sendRequest(url, null, prepareHeaderParams(true));
                    if (response.isSuccessful()) {
                        String responce = response.body().string();
                        List<DownloadHistory> list = Parser.parseList(responce, DownloadHistory.class);
                        ArrayList<MelodyMarketplace> melodies = new ArrayList<>();
                        if (list.size() > 0) {
                            for (DownloadHistory id : list) {
                                if (id != null) {
                                    MelodyMarketplace melody = requestMMPById(id.contentId);
                                    if (melody != null) {
                                        melodies.add(melody);
                                    }
                                }
                            }
                        }
                        sendMessage(SUCCESS, new Result(uuid, McResponse.success(Mapper.mapDownloaded(melodies, list))));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return uuid;
    }

    /**
     * Async single-artist lookup through sendAsyncRequest, so cancelRequest can abort the call.
     * The object is wrapped in a one-element list for Mapper.mapArtists.
     */
    public String getArtistsById(final McResponseListener listener, int artistsId) {
        final String uuid = UUID.randomUUID().toString();
        mMap.put(uuid, listener);
        String url = mContentUrl + "content-api-server/cm/artists/" + artistsId;
        Request request = getRequest(url, null, prepareHeaderParams());
        okhttp3.Callback callback = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responceString = response.body().string();
                    ArrayList<ArtistNew> list = new ArrayList<>();
                    list.add(Parser.parse(responceString, ArtistNew.class));
                    sendMessage(SUCCESS, new Result(uuid, McResponse.success(Mapper.mapArtists(list))));
                }
            }
        };
        return sendAsyncRequest(request, callback, listener, uuid);
    }

    /**
     * requestTagById returns either the JSON body or the sentinel, and the comparison sends the
     * sentinel to sendFailure before any parsing happens.
     */
    public String getCompilationById(final McResponseListener<CompilationListJson> listener, final int compilationId) {
        final String uuid = UUID.randomUUID().toString();
        mMap.put(uuid, listener);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String response = requestTagById(compilationId);
                if (response.equalsIgnoreCase(FAIL_RESPONSE)) {
                    sendFailure(uuid);
                } else {
                    List<TagGroup> tags = new ArrayList<>();
                    tags.add(Parser.parse(response, TagGroup.class));
                    sendMessage(SUCCESS, new Result(uuid, McResponse.success(Mapper.mapCompilation(tags))));
                }
            }
        });
        return uuid;
    }

    /**
     * Same tag lookup as getCompilationById; the parsed tag is mapped as radio.
     */
    public String getRadioById(final McResponseListener<RadioListJson> listener, final int radioId) {
        final String uuid = UUID.randomUUID().toString();
        mMap.put(uuid, listener);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String response = requestTagById(radioId);
                if (response.equalsIgnoreCase(FAIL_RESPONSE)) {
                    sendFailure(uuid);
                } else {
                    List<TagGroup> tags = new ArrayList<>();
                    tags.add(Parser.parse(response, TagGroup.class));
                    sendMessage(SUCCESS, new Result(uuid, McResponse.success(Mapper.mapRadio(tags))));
                }
            }
        });
        return uuid;
    }

    /**
     * A null melody, whether from an IOException or from a parse that yields nothing, is reported
     * through sendFailure.
     */
    public String getTrackById(final McResponseListener<TrackListJson> listener, final int melodyId) {
        final String uuid = UUID.randomUUID().toString();
        mMap.put(uuid, listener);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MelodyMarketplace melody = requestMMPById(melodyId);
                if (melody != null) {
                    List<MelodyMarketplace> melo = new ArrayList<>();
                    melo.add(melody);
                    sendMessage(SUCCESS, new Result(uuid, McResponse.success(Mapper.mapMelodyMarketPlace(melo))));
                } else {
                    sendFailure(uuid);
                }
            }
        });
        return uuid;
    }

    /**
     * Same tag lookup again, with the parsed tag mapped to a genre.
     */
    public String getGenreByID(final McResponseListener<GenreListJson> listener, final int genreId) {
        final String uuid = UUID.randomUUID().toString();
        mMap.put(uuid, listener);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String response = requestTagById(genreId);
                if (response.equalsIgnoreCase(FAIL_RESPONSE)) {
                    sendFailure(uuid);
                } else {
                    List<TagGroup> tags = new ArrayList<>();
                    tags.add(Parser.parse(response, TagGroup.class));
                    sendMessage(SUCCESS, new Result(uuid, McResponse.success(Mapper.mapGenre(tags))));
                }
            }
        });
        return uuid;
    }

    /**
     * BannerTypesize.INTERNAL_CENTER enters the query through its toString(), and only banners
     * with activity=true are requested.
     */
    public String getBanners(final McResponseListener listener) {
        final String uuid = UUID.randomUUID().toString();
        mMap.put(uuid, listener);
        final String url = mContentUrl + "content-api-server/bm/banner?site=KIEVSTAR_ANDROID"
                + "&bannerType=" + BannerTypesize.INTERNAL_CENTER
                + "&activity=true";
        Request request = getRequest(url, null, prepareHeaderParams());
        okhttp3.Callback callback = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responce = response.body().string();
                    ArrayList<BannerNew> list = Parser.parseList(responce, BannerNew.class);
                    sendMessage(SUCCESS, new Result(uuid, McResponse.success(Mapper.mapBanners(list))));
                }
            }
        };
        return sendAsyncRequest(request, callback, listener, uuid);
    }

    /**
     * Catalog requests use this form, which yields only the Basic Authorization header.
     */
    private Map<String, String> prepareHeaderParams() {
        return prepareHeaderParams(false);
    }

    /**
     * The two auth schemes never appear together. isNeedHash=false adds only Basic Authorization;
     * isNeedHash=true adds only the session token, and only while a session is open, so with no
     * open session the request carries no auth header.
     */
    private Map<String, String> prepareHeaderParams(boolean isNeedHash) {
        SessionManager sessionManager = ((MusicClubApplication) MusicClubApplication.getContext()).getSessionManager();
        Map<String, String> header = new HashMap<>();
        if (!isNeedHash) {
            header.put("Authorization", encodeCredentialsForBasicAuthorization());
        }
        if (sessionManager.isSessionOpen() && isNeedHash) {
            // The session hash's bytes are Base64-encoded and sent with a "Basic " prefix; for
            // example, a hash of "abc" gives "Basic YWJj".
            String base64 = Base64.encodeToString(sessionManager.getSession().getHash().getBytes(), Base64.NO_WRAP);
            // NO_WRAP keeps the encoded value on a single line
            header.put(
                    "Kievstar-Streaming-Token",
                    "Basic " + base64
            );
        }
        return header;
    }

    /**
     * Parses an ArtistsInfo list in one request, with no per-id follow-up, and delivers it only
     * when the parse is not null.
     */
    private String getArtistsInfoCommon(final McResponseListener listener, final String url) {
        final String uuid = UUID.randomUUID().toString();
        mMap.put(uuid, listener);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = sendRequest(url, null, prepareHeaderParams());
                    if (response.isSuccessful()) {
                        String responce = response.body().string();
                        ArrayList<ArtistsInfo> list = Parser.parseList(responce, ArtistsInfo.class);
                        if (list != null) {
                            sendMessage(SUCCESS, new Result(uuid, McResponse.success(Mapper.mapArtistsInfo(list))));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return uuid;
    }

    /**
     * Single request returning full artist objects, used by searchArtists. A null parse result
     * produces no delivery.
     */
    private String getArtistsCommon(final McResponseListener listener, final String url) {
        final String uuid = UUID.randomUUID().toString();
        mMap.put(uuid, listener);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = sendRequest(url, null, prepareHeaderParams());
                    if (response.isSuccessful()) {
                        String responce = response.body().string();
                        ArrayList<ArtistNew> list = Parser.parseList(responce, ArtistNew.class);
                        if (list != null) {
                            sendMessage(SUCCESS, new Result(uuid, McResponse.success(Mapper.mapArtists(list))));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return uuid;
    }

    /**
     * checkFavoriteTracks runs on the same worker before the list request, so the liked-track
     * cache is refreshed before the track list is fetched.
     */
    private String getTracksCommon(final McResponseListener listener, final String url) {
        final String uuid = UUID.randomUUID().toString();
        mMap.put(uuid, listener);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    checkFavoriteTracks();
                    Response response = sendRequest(url, null, prepareHeaderParams());
                    if (response.isSuccessful()) {
                        String responce = response.body().string();
                        ArrayList<MelodyMarketplace> list = Parser.parseList(responce, MelodyMarketplace.class);
                        if (list != null) {
                            sendMessage(SUCCESS, new Result(uuid, McResponse.success(Mapper.mapMelodyMarketPlace(list))));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return uuid;
    }

    /**
     * Defaults to the Basic credentials, as the ranking endpoints need.
     */
    private String getTracksMultipleCommon(final McResponseListener listener, final String url) {
        return getTracksMultipleCommon(listener, url, false);
    }

    /**
     * Receives an id list, then loads each melody with requestMMPById. For ids [5, null, 9] it
     * makes two detail requests; if 9 comes back null, only melody 5 is delivered. This is the
     * only list helper here that turns an IOException from the list request into sendFailure.
     */
    private String getTracksMultipleCommon(final McResponseListener listener, final String url, final boolean isNeedHash) {
        final String uuid = UUID.randomUUID().toString();
        mMap.put(uuid, listener);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = sendRequest(url, null, prepareHeaderParams(isNeedHash));
                    if (response.isSuccessful()) {
                        String responce = response.body().string();
                        List<Integer> list = Parser.parseIntegers(responce);
                        ArrayList<MelodyMarketplace> melodies = new ArrayList<>();
                        if (list.size() > 0) {
                            for (Integer id : list) {
                                if (id != null) {
                                    MelodyMarketplace melody = requestMMPById(id);
                                    if (melody != null) {
                                        melodies.add(melody);
                                    }
                                }
                            }
                        }
                        sendMessage(SUCCESS, new Result(uuid, McResponse.success(Mapper.mapMelodyMarketPlace(melodies))));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    sendFailure(uuid);
                }
            }
        });
        return uuid;
    }

    /**
     * Single request returning album objects, preceded by checkFavorite so the album favorites
     * cache is refreshed first.
     */
    private String getAlbumsCommon(final McResponseListener listener, final String url) {
        final String uuid = UUID.randomUUID().toString();
        mMap.put(uuid, listener);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    checkFavorite();
                    Response response = sendRequest(url, null, prepareHeaderParams());
                    if (response.isSuccessful()) {
                        String responce = response.body().string();
                        ArrayList<AlbumNew> list = Parser.parseList(responce, AlbumNew.class);
                        sendMessage(SUCCESS, new Result(uuid, McResponse.success(Mapper.mapAlbums(list))));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return uuid;
    }

    /**
     * Overload that defaults to the Basic credentials.
     */
    private String getAlbumsMultipleCommon(final McResponseListener listener, final String url) {
        return getAlbumsMultipleCommon(listener, url, false);
    }

    /**
     * Receives album ids and loads each with requesAlbumById. Ids that fail to load are skipped,
     * and the rest are delivered even when the list ends up empty.
     */
    private String getAlbumsMultipleCommon(final McResponseListener listener, final String url, final boolean isHashNeed) {
        final String uuid = UUID.randomUUID().toString();
        mMap.put(uuid, listener);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = sendRequest(url, null, prepareHeaderParams(isHashNeed));
                    if (response.isSuccessful()) {
                        String responce = response.body().string();
                        List<Integer> list = Parser.parseIntegers(responce);
                        ArrayList<AlbumNew> albums = new ArrayList<>();
                        if (list.size() > 0) {
                            for (Integer id : list) {
                                if (id != null) {
                                    AlbumNew melody = requesAlbumById(id);
                                    if (melody != null) {
                                        albums.add(melody);
                                    }
                                }
                            }
                        }
                        if (albums != null) {
                            sendMessage(SUCCESS, new Result(uuid, McResponse.success(Mapper.mapAlbums(albums))));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return uuid;
    }

    /**
     * Resolves artist ids one by one and delivers only when at least one artist loaded; with none,
     * no message is sent.
     */
    private String getArtistMultipleCommon(final McResponseListener listener, final String url, final boolean isHashNeed) {
        final String uuid = UUID.randomUUID().toString();
        mMap.put(uuid, listener);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = sendRequest(url, null, prepareHeaderParams(isHashNeed));
                    if (response.isSuccessful()) {
                        String responce = response.body().string();
                        List<Integer> list = Parser.parseIntegers(responce);
                        ArrayList<ArtistNew> artistsNew = new ArrayList<>();
                        if (list.size() > 0) {
                            for (Integer id : list) {
                                if (id != null) {
                                    ArtistNew melody = requestArtistById(id);
                                    if (melody != null) {
                                        artistsNew.add(melody);
                                    }
                                }
                            }
                        }
                        if (artistsNew != null && artistsNew.size() > 0) {
                            sendMessage(SUCCESS, new Result(uuid, McResponse.success(Mapper.mapArtists(artistsNew))));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return uuid;
    }

    /**
     * Like getArtistMultipleCommon, but it refreshes the favorites cache first and always uses the
     * Basic credentials.
     */
    private String getArtistCommon(final McResponseListener listener, final String url) {
        final String uuid = UUID.randomUUID().toString();
        mMap.put(uuid, listener);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    checkFavorite();
                    Response response = sendRequest(url, null, prepareHeaderParams());
                    if (response.isSuccessful()) {
                        String responce = response.body().string();
                        List<Integer> list = Parser.parseIntegers(responce);
                        ArrayList<ArtistNew> artits = new ArrayList<>();
                        if (list.size() > 0) {
                            for (Integer id : list) {
                                if (id != null) {
                                    ArtistNew artist = requestArtistById(id);
                                    if (artist != null) {
                                        artits.add(artist);
                                    }
                                }
                            }
                        }
                        if (artits != null && artits.size() > 0) {
                            sendMessage(SUCCESS, new Result(uuid, McResponse.success(Mapper.mapArtists(artits))));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return uuid;
    }

    /**
     * Blocking; call it only from a worker thread. The body is read whatever the status code and
     * handed to Parser.parse, and an IOException yields null.
     */
    private MelodyMarketplace requestMMPById(Integer id) {
        MelodyMarketplace melody = null;
        Request.Builder builder = new Request.Builder();
        builder.url(prepareMMPMelodyRequest(id));
        try {
            builder.addHeader("Authorization", encodeCredentialsForBasicAuthorization());

            Response response = mClient.newCall(builder.build()).execute();
            String res = response.body().string();

            melody = Parser.parse(res, MelodyMarketplace.class);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return melody;
    }

    /**
     * Requests the same URL as requestMMPById, but parses the body as a list and returns its first
     * element, or null when the list is null or empty.
     */
    private MelodyMarketplace requestMelodyById(Integer id) {
        List<MelodyMarketplace> melodies = null;
        Request.Builder builder = new Request.Builder();
        builder.url(prepareMMPMelodyRequest(id));
        try {
            builder.addHeader("Authorization", encodeCredentialsForBasicAuthorization());

            Response response = mClient.newCall(builder.build()).execute();
            String res = response.body().string();

            melodies = Parser.parseList(res, MelodyMarketplace.class);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return (melodies != null && melodies.size() > 0) ? melodies.get(0) : null;
    }

    /**
     * Returns the raw tag JSON so each caller can choose the Mapper method. A non-2xx status or an
     * IOException gives the same sentinel as FAIL_RESPONSE.
     */
    private String requestTagById(Integer id) {
        Request.Builder builder = new Request.Builder();
        builder.url(prepareTagByIdRequest(id));
        String res;
        try {
            builder.addHeader("Authorization", encodeCredentialsForBasicAuthorization());

            Response response = mClient.newCall(builder.build()).execute();
            if (!response.isSuccessful()) {
                res = "FAILe";
            } else {
                res = response.body().string();
            }

        } catch (IOException e) {
            res = "FAILe";
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Same request as requestTagById, but it returns the parsed TagGroup instead of the raw body.
     */
    private TagGroup requestTag1ById(Integer id) {
        Request.Builder builder = new Request.Builder();
        builder.url(prepareTagByIdRequest(id));
        String res;
        try {
            builder.addHeader("Authorization", encodeCredentialsForBasicAuthorization());

            Response response = mClient.newCall(builder.build()).execute();
            if (!response.isSuccessful()) {
                res = "FAILe";
            } else {
                res = response.body().string();
            }

        } catch (IOException e) {
            res = "FAILe";
            e.printStackTrace();
        }
        return Parser.parse(res, TagGroup.class);
    }

    /**
     * Blocking single-artist lookup; an IOException yields null, which the list helpers treat as
     * "skip this id".
     */
    private ArtistNew requestArtistById(Integer id) {
        Request.Builder builder = new Request.Builder();
        ArtistNew melody;
        builder.url(prepareArtistRequest(id));
        try {
            builder.addHeader("Authorization", encodeCredentialsForBasicAuthorization());

            Response response = mClient.newCall(builder.build()).execute();
            String res = response.body().string();

            melody = Parser.parse(res, ArtistNew.class);
        } catch (IOException e) {
            melody = null;
            e.printStackTrace();
        }
        return melody;
    }

    /**
     * Blocking single-album lookup with the same null-on-IOException rule.
     */
    private AlbumNew requesAlbumById(Integer id) {
        Request.Builder builder = new Request.Builder();
        AlbumNew albumNew;
        builder.url(prepareAlbumRequest(id));
        try {
            builder.addHeader("Authorization", encodeCredentialsForBasicAuthorization());
            Response response = mClient.newCall(builder.build()).execute();
            String res = response.body().string();

            albumNew = Parser.parse(res, AlbumNew.class);
        } catch (IOException e) {
            albumNew = null;
            e.printStackTrace();
        }
        return albumNew;
    }

    /**
     * Detail URL used by every per-id melody lookup above.
     */
    private String prepareMMPMelodyRequest(int id) {
        return mContentUrl + "content-api-server/cm/melodyMarketplace/" + id;
    }

    /**
     * Marketplace 11 melody lookup that filters by idMelody.
     */
    private String prepareMelodyRequest(int id) {
        return mContentUrl + "content-api-server/marketplace/11/melody/idMelody=" + id;
    }

    /**
     * Detail URL shared by the compilation, radio and genre lookups.
     */
    private String prepareTagByIdRequest(int id) {
        return mContentUrl + "content-api-server/cm/tag/" + id;
    }

    private String prepareArtistRequest(int id) {
        return mContentUrl + "content-api-server/cm/artist/" + id;
    }

    private String prepareAlbumRequest(int id) {
        return mContentUrl + "content-api-server/cm/album/" + id;
    }

    /**
     * Acts only while the UUID's listener is still pending. It cancels the stored OkHttp call if
     * there is one (only sendAsyncRequest stores calls) and removes the listener, so a later
     * deliverResult or sendFailure finds nothing. Executor tasks are not interrupted; they run on
     * and their result is dropped.
     */
    public synchronized void cancelRequest(String id) {
        McResponseListener listener = mMap.get(id);
        if (listener != null) {
            if (mMapCall.get(id) != null) {
                mMapCall.get(id).cancel();
                mMapCall.remove(id);
            }
            mMap.remove(id);
        }
    }

    /**
     * Headers are copied one by one. A null map leaves the request with no extra headers.
     */
    private Request getRequest(String url, Map<String, Object> bodyParams, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * OkHttp requires a body for PUT, so a text/plain placeholder is built from a one-entry map
     * whose toString() is {asd=asd}.
     */
    private Request putRequest(String url, Map<String, Object> bodyParams, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Map<String, String> stub = new HashMap<>();
        stub.put("asd", "asd");
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), stub.toString());
        builder.put(body);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * DELETE carries the same placeholder body as putRequest, with the given headers copied on.
     */
    private Request deleteRequest(String url, Map<String, Object> bodyParams, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Map<String, String> stub = new HashMap<>();
        stub.put("asd", "asd");
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), stub.toString());
        builder.delete(body);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * Synchronous. The caller owns the Response and must consume or close its body, which the
     * callers here do through string() or close().
     */
    private Response sendRequest(String url, Map<String, Object> bodyParams, Map<String, String> headers) throws IOException {
        Request request = getRequest(url, bodyParams, headers);
        Response response = mClient.newCall(request).execute();
        return response;
    }

    /**
     * The Call is stored before enqueue, so cancelRequest can reach it as soon as this returns.
     */
    private String sendAsyncRequest(final Request request, final okhttp3.Callback callback,
                                    final McResponseListener listener, final String uuid) {
        mMap.put(uuid, listener);
        Call call = mClient.newCall(request);
        mMapCall.put(uuid, call);
        call.enqueue(callback);
        return uuid;
    }

    /**
     * Builds an HTTP Basic header value: the user:password bytes are Base64-encoded without line
     * breaks. For example, "a:b" gives "Basic YTpi".
     */
    private String encodeCredentialsForBasicAuthorization() {
        final String userAndPassword = "API_USER:API_PASSWORD";
        return "Basic " + Base64.encodeToString(userAndPassword.getBytes(), Base64.NO_WRAP);
    }


    /**
     * Pairs a response with the UUID that keys its listener in mMap; it is the msg.obj of every
     * message sent through sendMessage.
     */
    private class Result {
        public McResponse mResponse;
        public String mUUID;

        public Result(String uuid, McResponse response) {
            mResponse = response;
            mUUID = uuid;
        }
    }

    /**
     * Static, so it keeps no reference to the outer instance; it reaches listeners through the
     * static mMap and deliverResult.
     */
    @SuppressWarnings("unchecked")
    private static class InternalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The cast holds because only sendMessage puts objects here, and always a Result.
            // Runnables from sendFailure are dispatched without reaching handleMessage.
            Result result = (Result) msg.obj;
            deliverResult(result);
        }
    }
}
