/*
 * Sends the music app's server calls and hands each result back through a McResponseListener.
 * There are two paths. Some methods build a McRequest, McTypedRequest or McStringRequest from a
 * URL, optional body params and optional headers, add it to the shared Volley queue and return it.
 * The rest pass the call to the AnotherApi singleton, turning a 1-based page and a page size into
 * an offset, and return null, so their results arrive only through the listener. Header maps come
 * from two helpers that read session state from the application's SessionManager. Construction
 * reads both base URLs and starts the queue, so an instance must exist before any call.
 */
package ua.elrabex.music.net;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.net.NewApi.ResponseServer;
import ua.elrabex.music.net.json.AlbumListJson;
import ua.elrabex.music.net.json.ArtistListJson;
import ua.elrabex.music.net.json.BannerListJson;
import ua.elrabex.music.net.json.CompilationListJson;
import ua.elrabex.music.net.json.FeedbackCategoryListJson;
import ua.elrabex.music.net.json.GenreListJson;
import ua.elrabex.music.net.json.PlaylistListJson;
import ua.elrabex.music.net.json.QaListJson;
import ua.elrabex.music.net.json.RadioListJson;
import ua.elrabex.music.net.json.SubscriberListJson;
import ua.elrabex.music.net.json.TokenJson;
import ua.elrabex.music.net.json.TrackListJson;
import ua.elrabex.music.net.volley.VolleyLib;
import ua.elrabex.music.player.Genre;
import ua.elrabex.music.session.SessionManager;
import ua.elrabex.music.user.Subscriber;
import ua.elrabex.music.user.User;
import ua.elrabex.music.util.AndroidHelper;

public class McServerApi {

    /**
     * Manifest metadata keys holding the two base URLs; each is read once, in the constructor.
     */
    private static final String SERVER_BASE_URL_KEY = "ua.sdg.music_club.net.serverBaseURL";
    private static final String SERVER_BASE_URL_OLD_KEY = "ua.sdg.music_club.net.serverOldURL";

    /**
     * Used on every header build to reach the SessionManager, and by postPushNotifToken to read
     * the locale, so its application context must be a MusicClubApplication or the casts throw
     * ClassCastException.
     */
    private Context mContext;
    /**
     * Queue taken from VolleyLib; every request built directly in this class is added here.
     */
    private RequestQueue mQueue;
    /**
     * Base for the feedback, unblock, rate, reorder, FAQ and device-token endpoints. A missing key
     * falls back to the empty string, which leaves each such URL as only its path.
     */
    private String mBaseServerUrl;
    /**
     * Base for the account endpoints: register, restore password, login and logout.
     */
    private String mBaseServerUrlOld;

    /**
     * Pattern with two placeholders, filled only by preparePagingParams.
     */
    private static final String PAGING_PARAMS_FORMAT = "current_page={0}&per_page={1}";
    /**
     * Sent as device_type by login and postPushNotifToken.
     */
    private static final int ANDROID_DEVICE_TYPE = 1;

    /**
     * Needs manifest metadata and a started queue; requests added before start() would wait for
     * the dispatchers, so start() runs last.
     */
    public McServerApi(Context context) {
        mContext = context;
        mQueue = VolleyLib.getInstance(mContext).getRequestQueue();
        mBaseServerUrl = AndroidHelper.getContextMetadata(context).getString(SERVER_BASE_URL_KEY, "");

        mBaseServerUrlOld = AndroidHelper.getContextMetadata(context).getString(SERVER_BASE_URL_OLD_KEY);

        mQueue.start();
    }

    /**
     * Both branches send the Basic Authorization header. An open session adds the streaming-token
     * header, "Basic " plus the Base64 of the session hash; for example, hash "abc" becomes "Basic
     * YWJj".
     */
    private Map<String, String> prepareHeaderParamsWithToken() {
        SessionManager sessionManager = ((MusicClubApplication) mContext.getApplicationContext()).getSessionManager();
        Map<String, String> header;
        if (sessionManager.isSessionOpen()) {
            Log.d("BANNER","first header");
            header = new HashMap<String, String>(2);
            header.put("Authorization", encodeCredentialsForBasicAuthorization());
            // NO_WRAP keeps the Base64 text on one line, because a header value cannot contain the
            // line breaks that default Base64 output inserts. getBytes uses the platform default
            // charset.
            header.put("Kievstar-Streaming-Token", "Basic " + Base64.encodeToString(sessionManager.getSession().getHash().getBytes(), Base64.NO_WRAP));
        } else {
            header = new HashMap<String, String>(1);
            header.put("Authorization", encodeCredentialsForBasicAuthorization());
        }
        return header;
    }

    /**
     * Unlike the token variant, the two headers never travel together: an open session sends only
     * the streaming-token header, and a closed one sends only Authorization. The returned HashMap
     * is mutable, and setUser relies on that to add Content-Type.
     */
    private Map<String, String> prepareHeaderParamsWithHash() {
        SessionManager sessionManager = ((MusicClubApplication) mContext.getApplicationContext()).getSessionManager();
        Map<String, String> header;
        if (sessionManager.isSessionOpen()) {
            header = new HashMap<String, String>(1);
            header.put("Kievstar-Streaming-Token", "Basic " + Base64.encodeToString(sessionManager.getSession().getHash().getBytes(), Base64.NO_WRAP));
        } else {
            header = new HashMap<String, String>(1);
            header.put("Authorization", encodeCredentialsForBasicAuthorization());
        }
        return header;
    }
    
    /**
     * Both numbers are turned into strings first so MessageFormat does not apply locale number
     * grouping; for example, 1000 could otherwise come out as "1,000".
     */
    private String preparePagingParams(int requestedPage, int itemsPerPage) {
        return MessageFormat.format(PAGING_PARAMS_FORMAT, Integer.toString(requestedPage), Integer.toString(itemsPerPage));
    }

    /**
     * PUT to the account base with msisdn as the only body param and no headers; a Void listener
     * means only success or failure matters.
     */
    public McRequest<?> registerUser(String msisdn, McResponseListener<Void> respListener) {
        String url = mBaseServerUrlOld + "auth?";
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("msisdn", msisdn);

        McRequest<Void> req = new McRequest<Void>(Method.PUT, url, params, Void.class, respListener);
        mQueue.add(req);

        return req;
    }
    /**
     * Sends exactly the same request as registerUser, so the server decides whether this is a
     * first registration or a password reset.
     */
    public McRequest<?> restorePassword(String msisdn, McResponseListener<Void> respListener) {
        return registerUser(msisdn, respListener);
    }
    
    /**
     * POST to the account base with the phone, password, device type and device id, and no auth
     * headers; the reply is parsed into TokenJson.
     */
    public McRequest<?> login(String msisdn, String password, String deviceId, McResponseListener<TokenJson> respListener) {
        String url = mBaseServerUrlOld + "mobile/auth/token?";
        Map<String, String> params = new HashMap<String, String>(4);
        params.put("msisdn", msisdn);
        params.put("password", password);
        params.put("device_type", Integer.toString(ANDROID_DEVICE_TYPE));
        params.put("device", deviceId);

        McRequest<TokenJson> req = new McRequest<TokenJson>(Method.POST, url, params, TokenJson.class, respListener);
        mQueue.add(req);

        return req;
    }
    
    /**
     * No body; the token headers identify the session being closed.
     */
    public McRequest<?> logout(McResponseListener<Void> respListener) {
        String url = mBaseServerUrlOld + "auth/signout?";

        McRequest<Void> req = new McRequest<Void>(Method.POST, url, null, prepareHeaderParamsWithToken(), Void.class, respListener);
        mQueue.add(req);

        return req;
    }
    
    /**
     * GET with no headers, so it works without a session.
     */
    public McRequest<?> getFeedbackCategories(McResponseListener<FeedbackCategoryListJson> respListener) {
        String url = mBaseServerUrl + "feedback/categories?";

        McRequest<FeedbackCategoryListJson> req = new McRequest<FeedbackCategoryListJson>(Method.GET, url, FeedbackCategoryListJson.class, respListener);
        mQueue.add(req);

        return req;
    }
    
    /**
     * PUT with three body fields plus the token headers; the category id comes from
     * getFeedbackCategories results.
     */
    public McRequest<?> sendFeedback(String phone, String text, String feedbackCategoryId, McResponseListener<Void> respListener) {
        String url = mBaseServerUrl + "feedback?";
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("msisdn", phone);
        params.put("text", text);
        params.put("feedback_category_id", feedbackCategoryId);
        McRequest<Void> req = new McRequest<Void>(Method.PUT, url, params, prepareHeaderParamsWithToken(), Void.class, respListener);
        mQueue.add(req);

        return req;
    }

    /**
     * Uses the hash headers, and McTypedRequest parses the reply into the ResponseServer type.
     */
    public McRequest<?> subscribeUser(McResponseListener<ResponseServer> respListener) {
        String url = "http://backend.example/" + "/api/subscriber/subscribe/" + 0;
        McTypedRequest<ResponseServer> req = new McTypedRequest<ResponseServer>(
                Method.GET, url, null, prepareHeaderParamsWithHash(), ResponseServer.class, respListener);
        mQueue.add(req);

        return req;
    }
    /**
     * The boolean is appended to the path as "true" or "false"; the POST has no body.
     */
    public McRequest<?> notificationSwitch(McResponseListener<ResponseServer> respListener, boolean isEnable) {
        String url = "http://backend.example/" + "/api/subscriber/" + 0 + "/" + isEnable;
        McTypedRequest<ResponseServer> req = new McTypedRequest<ResponseServer>(
                Method.POST, url, null, prepareHeaderParamsWithHash(), ResponseServer.class, respListener);
        mQueue.add(req);

        return req;
    }
    /**
     * Mirrors subscribeUser with a different path and the same headers and reply type.
     */
    public McRequest<?> unsubscribeUser(McResponseListener<ResponseServer> respListener) {
        String url = "http://backend.example/" + "/api/subscriber/unsubscribe/" + 0;
        McTypedRequest<ResponseServer> req = new McTypedRequest<ResponseServer>(Method.GET, url, null, prepareHeaderParamsWithHash(), ResponseServer.class, respListener);
        mQueue.add(req);
        return req;
    }
    
    /**
     * GET with the token headers; the reply is parsed into SubscriberListJson.
     */
    public McRequest<?> unblockUser(McResponseListener<SubscriberListJson> respListener) {
        String url = mBaseServerUrl + "user/unblock?";

        McRequest<SubscriberListJson> req = new McRequest<SubscriberListJson>(Method.GET, url, null, prepareHeaderParamsWithToken(), SubscriberListJson.class, respListener);
        mQueue.add(req);

        return req;
    }
    
    /**
     * Returned as McTypedRequest so the reply is parsed directly into Subscriber.Status.
     */
    public McTypedRequest<?> getSubscriptionState(McResponseListener<Subscriber.Status> respListener) {
        String url = "http://backend.example/" + "/api/subscriber/state/" + 0;
        McTypedRequest<Subscriber.Status> req = new McTypedRequest<Subscriber.Status>(
                Method.GET, url, null, prepareHeaderParamsWithHash(), Subscriber.Status.class, respListener);
        mQueue.add(req);
        return req;
    }
    
    /**
     * Builds the query with URLEncodedUtils.format, which form-encodes each name and value in
     * UTF-8 and joins them with "&" in insertion order; for example, service "a b" becomes
     * "service=a+b". McStringRequest passes the raw response text to the listener, and no headers
     * are sent.
     */
    public McRequest<?> validateCasService(McResponseListener<String> respListener,
            String locale, String ticket, String serviceUrl) {

        try {
            URLEncoder.encode(serviceUrl, "UTF-8");
        } catch (IOException e) {
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("service", serviceUrl));
        params.add(new BasicNameValuePair("ticket", ticket));
        params.add(new BasicNameValuePair("locale", locale));
        String url = "https://account.example/cas/serviceValidate?" + URLEncodedUtils.format(params, "UTF-8");

        McRequest<String> req = new McStringRequest(Method.GET, url, null, respListener);
        mQueue.add(req);

        return req;
    }

    /**
     * Sends the profile as body params together with the session hash, posted to the hash-header
     * endpoint. The listener receives the ResponseServer reply.
     */
    public McRequest<?> setUser(User user, McResponseListener<ResponseServer> respListener) {
        String url = "http://backend.example/" + "/api/subscriber/" + 0;
        Map<String, String> params = new HashMap<String, String>();
        params.put("hash", ((MusicClubApplication) mContext.getApplicationContext()).getSessionManager().getSession().getHash());
        params.put("needNotification", String.valueOf(user.isSmsNotifEnabled()));
        params.put("language", user.getLanguage());
        params.put("name", user.getFirstName());
        params.put("surname", user.getSecondName());
        params.put("email", user.getEmail());
        params.put("gender", user.getSex().toString());
        // A positive birth year goes as its digits, for example 1990 as "1990"; zero or a negative
        // value goes as the empty string.
        params.put("yearOfBirth", String.valueOf(user.getBirthYear() > 0 ? String.valueOf(user.getBirthYear()) : ""));
        Map<String, String> map = prepareHeaderParamsWithHash();
        // Added to the map returned by prepareHeaderParamsWithHash, so the same request carries
        // the session header and this Content-Type.
        map.put("Content-Type", "text/html; charset=utf-8");
        McRequest<ResponseServer> req = new McTypedRequest<ResponseServer>(
                Method.POST, url, params, map, ResponseServer.class, respListener);
        mQueue.add(req);
        return req;
    }
    
    /**
     * Pages are 1-based: offset = (requestedPage - 1) * itemsPerPage, so page 3 with 20 per page
     * asks for items from offset 40. AnotherApi sends the request, so the null return carries
     * nothing and callers must not use it.
     */
    public McRequest<?> getNewTracks(int requestedPage, int itemsPerPage, McResponseListener<TrackListJson> respListener) {
        AnotherApi.getInstance().getNewMelodies(respListener,(requestedPage - 1) * itemsPerPage, itemsPerPage);
        return null;
    }
    
    public McRequest<?> getTopTracks(int requestedPage, int itemsPerPage, McResponseListener<TrackListJson> respListener) {
        AnotherApi.getInstance().getTopMelodies(respListener,(requestedPage - 1) * itemsPerPage, itemsPerPage);
        return null;
    }
    
    public McRequest<?> getFavTracks(int requestedPage, int itemsPerPage, final McResponseListener<TrackListJson> respListener) {
        AnotherApi.getInstance().getFavoriteTrack(respListener,(requestedPage - 1) * itemsPerPage, itemsPerPage);
        return null;
    }

    /**
     * Same offset conversion as getNewTracks, with the genre id forwarded as a tag id.
     */
    public McRequest<?> getNewTracksByGenre(int genreId, int requestedPage, int itemsPerPage, McResponseListener<TrackListJson> respListener) {
        AnotherApi.getInstance().getNewMelodiesByTag(respListener,genreId,(requestedPage - 1) * itemsPerPage, itemsPerPage);
        return null;
    }
    
    public McRequest<?> getTopTracksByGenre(int genreId, int requestedPage, int itemsPerPage, McResponseListener<TrackListJson> respListener) {
        AnotherApi.getInstance().getTopByGenreTag(respListener,genreId, (requestedPage - 1) * itemsPerPage, itemsPerPage);
        return null;
    }
    
    /**
     * Genre, compilation and radio track lists all use getMelodiesByTag, so each of those ids is
     * treated as a tag id.
     */
    public McRequest<?> getTracksByGenre(int genreId, int requestedPage, int itemsPerPage, McResponseListener<TrackListJson> respListener) {
        AnotherApi.getInstance().getMelodiesByTag(respListener,genreId, (requestedPage - 1) * itemsPerPage, itemsPerPage);
        return null;
    }

    public McRequest<?> getTracksByCompilation(int compilationId, int requestedPage, int itemsPerPage, McResponseListener<TrackListJson> respListener) {
        AnotherApi.getInstance().getMelodiesByTag(respListener,compilationId, (requestedPage - 1) * itemsPerPage, itemsPerPage);
        return null;
    }
    
    public McRequest<?> getNewTracksByArtist(int artistId, int requestedPage, int itemsPerPage, McResponseListener<TrackListJson> respListener) {
        AnotherApi.getInstance().getNewMelodiesByArtistId(respListener,artistId,(requestedPage - 1) * itemsPerPage, itemsPerPage);
        return null;
    }

    public McRequest<?> getTopTracksByArtist(int artistId, int requestedPage, int itemsPerPage, McResponseListener<TrackListJson> respListener) {
        // Unlike the other artist calls, the artist id goes last, after offset and limit.
        AnotherApi.getInstance().getTopByArtist(respListener,(requestedPage - 1) * itemsPerPage, itemsPerPage, artistId);
        return null;
    }
    
    public McRequest<?> getTracksByArtist(int artistId, int requestedPage, int itemsPerPage, McResponseListener<TrackListJson> respListener) {
        AnotherApi.getInstance().getMelodiesByArtistId(respListener,artistId,(requestedPage - 1) * itemsPerPage, itemsPerPage);
        return null;
    }

    public McRequest<?> getTracksByAlbum(int albumId, int requestedPage, int itemsPerPage, McResponseListener<TrackListJson> respListener) {
        AnotherApi.getInstance().getMelodiesByAlbumId(respListener,albumId,(requestedPage - 1) * itemsPerPage, itemsPerPage);
        return null;
    }
    
    public McRequest<?> getAlbumById(String albumId, McResponseListener<AlbumListJson> respListener) {
        // Integer.valueOf throws NumberFormatException on a non-numeric string before anything is
        // sent; the same holds for every by-id method that takes a String.
        AnotherApi.getInstance().getAlbumsById(respListener,Integer.valueOf(albumId));
        return null;
    }
    
    public McRequest<?> getArtistById(String artistId, McResponseListener<ArtistListJson> respListener) {
        AnotherApi.getInstance().getArtistsById(respListener,Integer.valueOf(artistId));
        return null;
    }
    
    public McRequest<?> getTracksByRadio(int radioId, int requestedPage, int itemsPerPage, McResponseListener<TrackListJson> respListener) {
        AnotherApi.getInstance().getMelodiesByTag(respListener,radioId, (requestedPage - 1) * itemsPerPage, itemsPerPage);
        return null;
    }
    
    public McRequest<?> getTracksByPlaylist(int playlistId, int requestedPage, int itemsPerPage, McResponseListener<TrackListJson> respListener) {
        AnotherApi.getInstance().getTrackByPlaylist(respListener,playlistId,(requestedPage - 1) * itemsPerPage, itemsPerPage);
        return null;
    }
    
    
    public McRequest<?> getRecomendedTracks(int requestedPage, int itemsPerPage, McResponseListener<TrackListJson> respListener) {
        AnotherApi.getInstance().getRecomendedTrack(respListener,(requestedPage - 1) * itemsPerPage, itemsPerPage);
        return null;
    }

    public McRequest<?> searchTracks(String request, int requestedPage, int itemsPerPage, McResponseListener<TrackListJson> respListener) {
        AnotherApi.getInstance().searchMelodies(respListener,(requestedPage - 1) * itemsPerPage, itemsPerPage,request);
        return null;
    }
    
    public McRequest<?> likeTrack(int trackId, McResponseListener<Void> respListener) {
        AnotherApi.getInstance().likeTrack(respListener,trackId);
        return null;
    }
    
    public McRequest<?> dislikeTrack(int trackId, McResponseListener<Void> respListener) {
        AnotherApi.getInstance().dislikeTrack(respListener,trackId);
        return null;
    }
    
    /**
     * GET with the token headers; the reply is parsed into a String holding the stream location
     * for this track id.
     */
    public McTypedRequest<?> getTrackUrl(int trackId, McResponseListener<String> respListener) {
        String url = "https://streaming.example/content-api-server/filelocation/melody/" + trackId + "/full_mp3?full=false";
        McTypedRequest<String> req = new McTypedRequest<String>(Method.GET, url, null, prepareHeaderParamsWithToken(), String.class, respListener);
        mQueue.add(req);
        return req;
    }
    
    public McRequest<?> getTrackById(String trackId, McResponseListener<TrackListJson> respListener) {
        AnotherApi.getInstance().getTrackById(respListener,Integer.valueOf(trackId));
        return null;
    }
    
    /**
     * The rating goes as a body param, and the track id is part of the path.
     */
    public McRequest<?> rateTrack(int trackId, int rating, McResponseListener<Void> respListener) {
        String url = mBaseServerUrl + "track/" + trackId + "/rate?";
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("rating", Integer.toString(rating));
        McRequest<Void> req = new McRequest<Void>(Method.POST, url, params, prepareHeaderParamsWithToken(), Void.class, respListener);
        mQueue.add(req);
        return req;
    }
    
    /**
     * The playlist, the track and the new position all travel in the path, so the POST has no
     * body.
     */
    public McRequest<?> reorderTrackInPlaylist(int playlistId, int trackId, int newPosition, McResponseListener<Void> respListener) {
        String url = mBaseServerUrl + "playlist/" + playlistId + "/reorder/" + trackId + "/" + newPosition + "?";
        McRequest<Void> req = new McRequest<Void>(Method.POST, url, null, prepareHeaderParamsWithToken(), Void.class, respListener);
        mQueue.add(req);
        return req;
    }
    
    
    public McRequest<?> getTrackPlaylists(int trackId, McResponseListener<List<Integer>> respListener) {
        // Asks for offset 0 and a limit of 100, so at most the first 100 playlists containing the
        // track come back.
        AnotherApi.getInstance().getTrackPlaylists(respListener,trackId,0,100);
        return null;
    }
    
    /**
     * Builds the same URL and headers as getTrackUrl, so both calls send identical requests.
     */
    public McRequest<?> getTrackDownloadUrl(int trackId, McResponseListener<String> respListener) {
        String url = "https://streaming.example/content-api-server/filelocation/melody/" + trackId + "/full_mp3?full=false";
        McTypedRequest<String> req = new McTypedRequest<String>(Method.GET, url, null, prepareHeaderParamsWithToken(), String.class, respListener);
        mQueue.add(req);
        return req;
    }

    /**
     * Reports a download and gives the caller nothing: the method returns void and builds its own
     * listener from the passed context. onSuccess does nothing with the result, and onFailure uses
     * the base handling.
     */
    public void markTrackDownloaded(int trackId, Context context) {
        String url = "http://backend.example/" + "/api/downloads/" + 0 + "/" + trackId;
        McTypedRequest<ResponseServer> req = new McTypedRequest<ResponseServer>(
                Method.PUT, url, null, prepareHeaderParamsWithHash(), ResponseServer.class, new McResponseListener<ResponseServer>(context) {
            @Override
            protected void onSuccess(ResponseServer data) {
                if (data == ResponseServer.SUCCESS) {
                }
            }

            @Override
            protected void onFailure(McError error) {
                super.onFailure(error);
            }
        });
        mQueue.add(req);
    }
    /**
     * Reports a play in the same way as markTrackDownloaded, as a PUT with the hash headers and an
     * inline listener.
     */
    public void markTrackListen(int trackId, Context context) {
        String url = "http://backend.example" + "/api/listen/" + 0 + "/" + trackId;
        McTypedRequest<ResponseServer> req = new McTypedRequest<ResponseServer>(
                Method.PUT, url, null, prepareHeaderParamsWithHash(), ResponseServer.class, new McResponseListener<ResponseServer>(context) {
            @Override
            protected void onSuccess(ResponseServer data) {
                if (data == ResponseServer.SUCCESS) {
                }
            }

            @Override
            protected void onFailure(McError error) {
                super.onFailure(error);
            }
        });
        mQueue.add(req);
    }
    
  
    /**
     * Same offset conversion, with the genre id as the filter.
     */
    public McRequest<?> getArtistsByGenre(int genreId, int requestedPage, int itemsPerPage, McResponseListener<ArtistListJson> respListener) {
        AnotherApi.getInstance().getArtistByGenreList(respListener,genreId, (requestedPage - 1) * itemsPerPage, itemsPerPage);
        return null;
    }
    
    public McRequest<?> getRecomendedArtists(int requestedPage, int itemsPerPage, McResponseListener<ArtistListJson> respListener) {
        AnotherApi.getInstance().getRecomendedArtist(respListener,(requestedPage - 1) * itemsPerPage, itemsPerPage);
        return null;
    }

    public McRequest<?> getFavoriteArtists(int requestedPage, int itemsPerPage, McResponseListener<ArtistListJson> respListener) {
        // Favourite lists pass requestedPage and itemsPerPage to getFavorite unchanged rather than
        // as an offset, and FavoriteType picks the kind; albums, radio and compilations do the
        // same.
        AnotherApi.getInstance().getFavorite(respListener,FavoriteType.ARTIST,requestedPage,itemsPerPage);
        return null;
    }
    
    public McRequest<?> searchArtists(String request, int requestedPage, int itemsPerPage, McResponseListener<ArtistListJson> respListener) {
        AnotherApi.getInstance().searchArtists(respListener,(requestedPage - 1) * itemsPerPage, itemsPerPage, request);
        return null;
    }
    
    public McRequest<?> likeArtist(int artistId, McResponseListener<Void> respListener) {
        // Liking and disliking any kind share likeSubscriberFavorite and
        // dislikeSubscriberFavorite, and only the FavoriteType value differs.
        AnotherApi.getInstance().likeSubscriberFavorite(respListener,artistId, FavoriteType.ARTIST);
        return null;
    }
    
    public McRequest<?> dislikeArtist(int artistId, McResponseListener<Void> respListener) {
        AnotherApi.getInstance().dislikeSubscriberFavorite(respListener,artistId, FavoriteType.ARTIST);
        return null;
    }

    /**
     * Same offset conversion, filtered by artist id.
     */
    public McRequest<?> getAlbumsByArtist(int artistId, int requestedPage, int itemsPerPage, McResponseListener<AlbumListJson> respListener) {
        AnotherApi.getInstance().getAlbumsByArtistId(respListener,artistId, (requestedPage - 1) * itemsPerPage, itemsPerPage);
        return null;
    }
    
    public McRequest<?> getRecomendedAlbums(int requestedPage, int itemsPerPage, McResponseListener<AlbumListJson> respListener) {
        AnotherApi.getInstance().getRecomendedAlbums(respListener,(requestedPage - 1) * itemsPerPage, itemsPerPage);
        return null;
    }
    
    public McRequest<?> getFavoriteAlbums(int requestedPage, int itemsPerPage, McResponseListener<AlbumListJson> respListener) {
        AnotherApi.getInstance().getFavorite(respListener,FavoriteType.ALBUM,requestedPage,itemsPerPage);
        return null;
    }
    
    public McRequest<?> searchAlbums(String request, int requestedPage, int itemsPerPage, McResponseListener<AlbumListJson> respListener) {
        AnotherApi.getInstance().searchAlbums(respListener,(requestedPage - 1) * itemsPerPage, itemsPerPage,request);
        return null;
    }

    public McRequest<?> likeAlbum(int albumId, McResponseListener<Void> respListener) {
        AnotherApi.getInstance().likeSubscriberFavorite(respListener,albumId, FavoriteType.ALBUM);
        return null;
    }

    public McRequest<?> dislikeAlbum(int albumId, McResponseListener<Void> respListener) {
        AnotherApi.getInstance().dislikeSubscriberFavorite(respListener,albumId, FavoriteType.ALBUM);
        return null;
    }
    
    
    
    public McRequest<?> getRadioList(int requestedPage, int itemsPerPage, McResponseListener<RadioListJson> respListener) {
        AnotherApi.getInstance().getRadioList(respListener,54);
        return null;
    }
    
    public McRequest<?> getRadioById(String radioId, McResponseListener<RadioListJson> respListener) {
        // Integer.valueOf throws on a non-numeric id before any request is made.
        AnotherApi.getInstance().getRadioById(respListener,Integer.valueOf(radioId));
        return null;
    }
    
    public McRequest<?> getFavoriteRadioList(int requestedPage, int itemsPerPage, McResponseListener<RadioListJson> respListener) {
        AnotherApi.getInstance().getFavorite(respListener,FavoriteType.RADIO,requestedPage,itemsPerPage);
        return null;
    }
    
    public McRequest<?> likeRadio(int radioId, McResponseListener<Void> respListener) {
        AnotherApi.getInstance().likeSubscriberFavorite(respListener,radioId, FavoriteType.RADIO);
        return null;
    }

    public McRequest<?> dislikeRadio(int radioId, McResponseListener<Void> respListener) {
        AnotherApi.getInstance().dislikeSubscriberFavorite(respListener,radioId, FavoriteType.RADIO);
        return null;
    }
    
    /**
     * Same offset conversion as the track lists.
     */
    public McRequest<?> getPlaylistList(int requestedPage, int itemsPerPage, McResponseListener<PlaylistListJson> respListener) {
        AnotherApi.getInstance().getPlaylistList(respListener,(requestedPage - 1) * itemsPerPage, itemsPerPage);
        return null;
    }
    
    
    /**
     * The playlist edits below pass the ids straight through; only renamePlaylist builds its own
     * request.
     */
    public McRequest<?> addTrackToPlaylist(int playlistId, int trackId, McResponseListener<Void> respListener) {
        AnotherApi.getInstance().addTrackToPlaylist(respListener,playlistId,trackId);
        return null;
    }
    public McRequest<?> removeTrackFromPlaylist(int playlistId, int trackId, McResponseListener<Void> respListener) {
        AnotherApi.getInstance().deleteFromPlaylist(respListener,playlistId,trackId);
        return null;
    }
    public McRequest<?> removePlaylist(int playlistId, McResponseListener<Void> respListener) {
        AnotherApi.getInstance().deletePlaylist(respListener,playlistId);
        return null;
    }
    public McRequest<?> createPlaylist(String name, McResponseListener<Void> respListener) {
        AnotherApi.getInstance().createPlaylist(respListener,name);
        return null;
    }
    /**
     * Uri.encode escapes the name so it stays one path segment; for example, "My mix" becomes
     * "My%20mix" and "/" becomes "%2F".
     */
    public McRequest<?> renamePlaylist(int playlistId, String name, McResponseListener<ResponseServer> respListener) {
        String url = "http://backend.example/" + "/api/playlist/" + 0 + "/" + playlistId + "/" + Uri.encode(name);
        McRequest<ResponseServer> req = new McTypedRequest<ResponseServer>(Method.POST, url, null, prepareHeaderParamsWithHash(), ResponseServer.class, respListener);
        mQueue.add(req);
        return req;
    }
    
    
    /**
     * Same offset conversion; results come back as a TrackListJson.
     */
    public McRequest<?> getDownloadsHistory(int requestedPage, int itemsPerPage, McResponseListener<TrackListJson> respListener) {
        AnotherApi.getInstance().getDownloadedTrack(respListener,(requestedPage - 1) * itemsPerPage, itemsPerPage);
        return null;
    }
    
    /**
     * DELETE with the hash headers; the server reports the outcome as ResponseServer.
     */
    public McRequest<?> cleanDownloadsHistory(McResponseListener<ResponseServer> respListener) {
        String url = "http://backend.example/" + "/api/downloads/" + 0;
        McRequest<ResponseServer> req = new McTypedRequest<ResponseServer>(Method.DELETE, url, null, prepareHeaderParamsWithHash(), ResponseServer.class, respListener);
        mQueue.add(req);
        return req;
    }
    
    
    /**
     * Returns void, so unlike its neighbours it has no request value for the caller to hold.
     */
    public void getGenreList(int requestedPage, int itemsPerPage, McResponseListener<ArrayList<Genre>> respListener) {
        AnotherApi.getInstance().getGenreList(respListener,55);
    }
    
    public McRequest<?> getGenreById(String genreId, McResponseListener<GenreListJson> listener) {
        AnotherApi.getInstance().getGenreByID(listener,Integer.valueOf(genreId));
        return null;
    }

    public McRequest<?> getQa(McResponseListener<QaListJson> respListener) {
        // Asks for up to 1000 entries on one page, with no headers.
        String url = mBaseServerUrl + "faq" + "?per_page=1000";
        McRequest<QaListJson> req = new McRequest<QaListJson>(Method.GET, url, QaListJson.class, respListener);
        mQueue.add(req);

        return req;
    }

    public McRequest<?> postPushNotifToken(String token, McResponseListener<Void> respListener) {
        String url = mBaseServerUrl + "mobile/device/token";
        // Takes the language code of the current configuration's locale and lower-cases it, for
        // example "uk".
        String locale = mContext.getResources().getConfiguration().locale.getLanguage().toLowerCase();
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("device_token", token);
        params.put("device_type", Integer.toString(ANDROID_DEVICE_TYPE));
        params.put("locale", locale);
        // POST with three body params plus the token headers, so the device token is tied to the
        // open session when there is one.
        McRequest<Void> req = new McRequest<Void>(Method.POST, url, params, prepareHeaderParamsWithToken(), Void.class, respListener);
        mQueue.add(req);

        return req;
    }

    public McRequest<?> getBannerList(String device, int requestedPage, int itemsPerPage, McResponseListener<BannerListJson> respListener) {
        // Only the listener is forwarded; device, requestedPage and itemsPerPage are not passed
        // on.
        AnotherApi.getInstance().getBanners(respListener);
        return null;
    }
    
    public McRequest<?> getCompilationList(int requestedPage, int itemsPerPage, McResponseListener<CompilationListJson> respListener) {
        AnotherApi.getInstance().getCompilationList(respListener);
        return null;
    }
    
    public McRequest<?> getFavoriteCompilationList(int requestedPage, int itemsPerPage, McResponseListener<CompilationListJson> respListener) {
        // COLLECTION is the FavoriteType used for compilations in the list, like and dislike
        // calls.
        AnotherApi.getInstance().getFavorite(respListener,FavoriteType.COLLECTION,requestedPage,itemsPerPage);
        return null;
    }

    public McRequest<?> likeCompilation(int compilationId, McResponseListener<Void> respListener) {
        AnotherApi.getInstance().likeSubscriberFavorite(respListener,compilationId, FavoriteType.COLLECTION);
        return null;
    }
    
    
    public McRequest<?> dislikeCompilation(int compilationId, McResponseListener<Void> respListener) {
        AnotherApi.getInstance().dislikeSubscriberFavorite(respListener,compilationId, FavoriteType.COLLECTION);
        return null;
    }
    
    public McRequest<?> getCompilationById(String compilationId, McResponseListener<CompilationListJson> listener) {
        // Integer.valueOf throws on a non-numeric id before the call reaches AnotherApi.
        AnotherApi.getInstance().getCompilationById(listener,Integer.valueOf(compilationId));
        return null; 
    }
    
    
    /**
     * Builds the standard HTTP Basic value: "Basic " plus the Base64 of "name:password" without
     * line breaks. For example, "u:p" gives "Basic dTpw". Both header helpers call it.
     */
    private String encodeCredentialsForBasicAuthorization() {
        final String userName = "API_USER";
        final String userPassword = "API_PASSWORD";

        return "Basic " + Base64.encodeToString((userName + ":" + userPassword).getBytes(),
                Base64.NO_WRAP);
    }
}
