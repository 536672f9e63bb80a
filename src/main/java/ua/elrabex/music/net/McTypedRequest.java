/*
 * Issues a Volley request whose body is converted to a caller-chosen type D, with a 30-second
 * timeout and caching switched on. parseNetworkResponse picks a parser by comparing the class
 * passed in: raw String, ResponseServer.getResponse, Parser.parseSubscriber for SubscriptionState,
 * nothing for Void, or Parser.parse for anything else. It then builds a cache entry, forced to a
 * one-day lifetime for URLs that shouldDataBeCached allows, and throws on unexpected status codes.
 * Parsed results go to the listener in deliverResponse. McRequest gets an McErrorListener built
 * around that same listener.
 */
package ua.elrabex.music.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.Map;

import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.net.NewApi.ResponseServer;
import ua.elrabex.music.net.json.TrackListJson;
import ua.elrabex.music.net.volley.VolleyLib;
import ua.elrabex.music.util.Parser;

public class McTypedRequest<D> extends McRequest<D> {
    /**
     * Socket timeout in milliseconds for DefaultRetryPolicy; retry count and backoff keep Volley's
     * defaults.
     */
    private final static int TIMEOUT_MS = 30000;
    private Map<String, String> mBodyParams;
    private Map<String, String> mHeaderParams;
    private Gson mGson;
    private Class<D> mClazz;
    /**
     * Receives every parsed result in deliverResponse.
     */
    private McResponseListener<D> mResponseListener;
    private RequestQueue mQueue;
    public static String requestUrl;
    public static String clazzName;

    public McTypedRequest(int method, String url, Class<D> clazz, McResponseListener<D> responseListener) {
        this(method, url, null, clazz, responseListener);
    }

    public McTypedRequest(int method, String url, Map<String, String> bodyParams, Class<D> clazz,
                          McResponseListener<D> responseListener) {
        this(method, url, bodyParams, null, clazz, responseListener);
    }

    public McTypedRequest(int method, String url, Map<String, String> bodyParams, Map<String, String> headerParams,
                          Class<D> clazz, McResponseListener<D> responseListener) {

        // The error listener wraps the same responseListener that deliverResponse later calls.
        super(method, url, new McErrorListener<D>(responseListener));
        mBodyParams = bodyParams;
        mHeaderParams = headerParams;
        mResponseListener = responseListener;
        mGson = new Gson();
        mClazz = clazz;

        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        setShouldCache(true);

        // When online, the cache entry stored under url is invalidated with fullExpire true, which
        // zeroes both softTtl and ttl so a later lookup treats it as expired. Offline, a cached
        // copy stays usable.
        if(isNetworkAvailable()){
            RequestQueue mQueue = VolleyLib.getInstance(MusicClubApplication.getContext()).getRequestQueue();

            Cache.Entry entry = mQueue.getCache().get(requestUrl);
            mQueue.getCache().invalidate(url, true);
        }
    }


    /**
     * Passing some request headers
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Never returns null: without header params an empty map is sent.
        return mHeaderParams != null ? mHeaderParams : Collections.<String, String>emptyMap();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Returns null when no body params were given, in which case Volley sends no body.
        return mBodyParams;
    }

    @Override
    protected Response<McResponse<D>> parseNetworkResponse(NetworkResponse networkResp) {
        String jsonString = new String(networkResp.data);
        if(mClazz == TrackListJson.class){
          Log.e("Tracs",new String(networkResp.data));
        }

        D data;

        // Classes are compared by identity, so a subclass of a listed type falls through to
        // Parser.parse. The String branch skips parsing, and for Void data stays null.
        if (mClazz == String.class)
            data = (D) jsonString;
        else if (mClazz == ResponseServer.class)
            data = (D) ResponseServer.getResponse(jsonString);
        else if(mClazz == SubscriptionState.class)
            data = Parser.parseSubscriber(jsonString, mClazz);
        else if (mClazz == Void.class)
            data = null;
        else
            data = Parser.parse(jsonString, mClazz);

        Cache.Entry mFakeCache;
        // Same override as in McStringRequest: for allowed URLs the server cache headers are
        // replaced and the etag is dropped. softTtl and ttl become now plus 86,400,000 ms, which
        // is one day.
        if (shouldDataBeCached(getUrl())) {
            networkResp.headers.remove("Expires");
            networkResp.headers.remove("Cache-Control");
            networkResp.headers.remove("Pragma");
            networkResp.headers.put("Expires", "Sat, 10 Sep 2050 08:42:07 GMT");
            networkResp.headers.put("max-age=", "604800");

            mFakeCache = HttpHeaderParser.parseCacheHeaders(networkResp);

            mFakeCache.etag = null;
            mFakeCache.softTtl = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
            mFakeCache.ttl = mFakeCache.softTtl;
        } else {
            mFakeCache = HttpHeaderParser.parseCacheHeaders(networkResp);
        }
        // Typed bodies accept only 200, while Void requests accept any 2xx. For example, a 201 for
        // SubscriberNew throws, but a 201 or 204 for Void passes. The body has already been parsed
        // by this point.
        if (networkResp.statusCode != 200
                && !(mClazz == Void.class && networkResp.statusCode >= 200 && networkResp.statusCode < 300)) {
            throw new IllegalStateException("ERROR");
        }
        // Void results reuse getCacheEntry() instead of the entry built above. If that entry is
        // null, Volley stores nothing in the cache.
        if (mClazz == Void.class)
            return Response.success(McResponse.<D>success(null), getCacheEntry());
        else
            return Response.success(McResponse.success(data), mFakeCache);
    }


    @Override
    protected void deliverResponse(McResponse<D> response) {

        mResponseListener.onResponse(response);
    }

    @Override
    public Class<D> getmClazz() {
        return mClazz;
    }

    /**
     * Returns false when the URL contains any listed fragment, such as the auth, subscription,
     * user, favorites, recommendation and search calls. Those responses keep the server's own
     * cache headers, and every other URL gets the forced one-day entry. Matching is a plain
     * substring test, so "user?" also matches "xuser?id=1".
     */
    @Override
    protected boolean shouldDataBeCached(final String url) {
        String contains = "mobile/device/token";
        String contains2 = "auth?";
        String contains3 = "mobile/auth/token?";
        String contains4 = "auth/signout?";
        String contains5 = "user/subscribe?";
        String contains6 = "user/unsubscribe?";
        String contains7 = "user/unblock?";
        String contains8 = "user?";
        String contains9 = "playlist/favorites";
        String contains10 = "recommendation/tracks?";
        String contains11 = "track/search?";

        return !url.contains(contains)
                && !url.contains(contains2)
                && !url.contains(contains3)
                && !url.contains(contains4)
                && !url.contains(contains5)
                && !url.contains(contains6)
                && !url.contains(contains7)
                && !url.contains(contains8)
                && !url.contains(contains9)
                && !url.contains(contains10)
                && !url.contains(contains11)
                && !url.contains(contains7);
    }

    private boolean shouldTracksBeCached(final String url){
        String contains = "tracks?";
        return !url.contains(contains);
    }

    private static class McResponseJson {
        public Object result;
        public Object error;
        public boolean success;
    }

    /**
     * Returns false when there is no active network or it is not connected. getActiveNetworkInfo
     * requires the ACCESS_NETWORK_STATE permission.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) MusicClubApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
