/*
 * Sends an API call through Volley and turns the reply envelope of success, result and error into
 * an McResponse of the requested class. Each request gets a 30-second timeout and one retry, and
 * is cacheable. When the device is online, it first fully expires any cached entry for its URL so
 * that a fresh fetch happens. Replies for URLs that shouldDataBeCached accepts are stored with a
 * one-day lifetime. If a later request fails, McErrorListener falls back to that cached body
 * before reporting the Volley error.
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.net.json.ErrorJson;
import ua.elrabex.music.net.json.TrackListJson;
import ua.elrabex.music.net.volley.VolleyLib;

public class McRequest<D> extends Request<McResponse<D>> {
	private static final int TIMEOUT_MS = 1000 * 30;

	public static String clazzName;
	public static String requestUrl;
	private RequestQueue mQueue;

	private Map<String, String> mBodyParams;
	private Map<String, String> mHeaderParams;
	private McResponseListener<D> mResponseListener;
	private Gson mGson;
	private Class<D> mClazz;

	public McRequest(int method, String url, McErrorListener<D> responseListener) {
		super(method, url, responseListener);
	}

	public McRequest(int method, String url, Class<D> clazz, McResponseListener<D> responseListener) {
		this(method, url, null, clazz, responseListener);
	}

	public McRequest(int method, String url, Map<String, String> bodyParams, Class<D> clazz,
				   McResponseListener<D> responseListener) {
		this(method, url, bodyParams, null, clazz, responseListener);
	}

	public McRequest(int method, String url, Map<String, String> bodyParams, Map<String, String> headerParams,
				   Class<D> clazz, McResponseListener<D> responseListener) {
		// The error listener receives the same response listener, URL and class so it can answer
		// from the cache.
		super(method, url, new McErrorListener<D>(responseListener, url, clazz));

		this.mBodyParams = bodyParams;
		this.mHeaderParams = headerParams;
		this.mResponseListener = responseListener;
		this.mGson = new Gson();
		this.mClazz = clazz;

		// Volley's DefaultRetryPolicy with a 30000 ms timeout, one retry and backoff multiplier 1,
		// so the retry waits 30000 + 30000 × 1 = 60000 ms.
		setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 1, 1f));

		setShouldCache(true);
		if (isNetworkAvailable()) {
			RequestQueue mQueue = VolleyLib.getInstance(MusicClubApplication.getContext()).getRequestQueue();
			mQueue.getCache().get(requestUrl);

			// Passing true expires both the soft and hard lifetimes. Volley must then go to the
			// network, while the stored data stays available to the error listener.
			mQueue.getCache().invalidate(url, true);
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Missing headers are reported as an empty map rather than null.
		return mHeaderParams != null ? mHeaderParams : Collections.<String, String>emptyMap();
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// May return null, in which case Volley sends no form body.
		return mBodyParams;
	}

	@Override
	protected void deliverResponse(McResponse<D> response) {
		mResponseListener.onResponse(response);
	}

	@Override
	protected Response<McResponse<D>> parseNetworkResponse(NetworkResponse networkResp) {
		final String jsonString = new String(networkResp.data);

		if (mClazz == TrackListJson.class) {
			Log.e("Tracs", new String(networkResp.data));
		}

		// The body is decoded with the platform default charset and parsed into the generic
		// envelope. result and error stay untyped until they are re-serialized below.
		final McResponseJson jsonResp = mGson.fromJson(jsonString, McResponseJson.class);
		Cache.Entry mFakeCache;

		// For cacheable URLs, the server's caching headers are replaced. The parsed entry is then
		// forced to expire one day from now (24 × 1000 × 60 × 60 = 86,400,000 ms) for both soft
		// and hard TTL. No ETag is kept, so no conditional revalidation is sent.
		if (shouldDataBeCached(getUrl())) {
			networkResp.headers.remove("Expires");
			networkResp.headers.remove("Cache-Control");
			networkResp.headers.remove("Pragma");

			networkResp.headers.put("Expires", "Sat, 10 Sep 2050 08:42:07 GMT");
			networkResp.headers.put("max-age=", "604800");

			mFakeCache = HttpHeaderParser.parseCacheHeaders(networkResp);
			mFakeCache.etag = null;
			mFakeCache.softTtl = System.currentTimeMillis() + (24 * 1000 * 60 * 60);
			mFakeCache.ttl = mFakeCache.softTtl;
		} else {
			mFakeCache = HttpHeaderParser.parseCacheHeaders(networkResp);
		}

		final Response response;
		if (jsonResp.success) {
			// Void requests carry no data and keep Volley's own cache entry instead of the
			// rewritten one.
			if (mClazz == Void.class) {
				response = Response.success(McResponse.<D>success(null), getCacheEntry());
			} else {
				// Gson first parsed result as maps and lists, so it is written back to JSON and
				// read again as mClazz.
				final D res = mGson.fromJson(mGson.toJson(jsonResp.result), mClazz);
				response = Response.success(McResponse.success(res), mFakeCache);
			}
		} else {
			// A server-reported failure is still a Volley success. It reaches deliverResponse with
			// the server's code, type and description, and a status of -1.
			final ErrorJson error = mGson.fromJson(mGson.toJson(jsonResp.error), ErrorJson.class);
			response = Response.success(McResponse.<D>error(
					new McError(error.code, error.type, error.description)), mFakeCache);
		}

		return response;
	}

	public Class<D> getmClazz() {
		return mClazz;
	}


	/**
	 * Uses plain substring tests on the full URL, and any match turns the one-day cache off. For
	 * example, '.../api/user?id=5' contains 'user?' and '.../playlist/favorites?page=2' contains
	 * 'playlist/favorites', so both return false, while '.../album?id=3' returns true.
	 */
	protected boolean shouldDataBeCached(String url) {
		String mob_dev_token = "mobile/device/token";
		String auth = "auth?";
		String mob_auth_token = "mobile/auth/token?";
		String signout = "auth/signout?";
		String usr_subscribe = "user/subscribe?";
		String usr_unsubscribe = "user/unsubscribe?";
		String usr_unblock = "user/unblock?";
		String user = "user?";
		String favs = "playlist/favorites";
		String recomendation = "recommendation/tracks?";
		String track_search = "track/search?";

		return !url.contains(mob_dev_token) && !url.contains(auth) && !url.contains(mob_auth_token)
				&& !url.contains(signout) && !url.contains(usr_subscribe) && !url.contains(usr_unsubscribe)
				&& !url.contains(usr_unblock) && !url.contains(user) && !url.contains(favs)
				&& !url.contains(recomendation) && !url.contains(track_search) && !url.contains(usr_unblock);
	}

	private boolean shouldTracksBeCached(String url) {
		String tracks_list = "tracks?";
		return !url.contains(tracks_list);
	}


	/**
	 * Uses the application context's ConnectivityManager. Returns false when there is no active
	 * network or it is not connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) MusicClubApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * The top-level shape of every API reply; result and error are left as generic Gson values.
	 */
	private static class McResponseJson {
		public boolean success;
		public Object result;
		public Object error;
	}

	public static class McErrorListener<D> implements Response.ErrorListener {
		private final McResponseListener<D> mResponseListener;
		private final String mUrl;
		private final Class<D> mClazz;

		/**
		 * Without a URL and class, onErrorResponse skips the cache and always reports the Volley
		 * error.
		 */
		public McErrorListener(McResponseListener<D> responseListener) {
			this(responseListener, null, null);
		}

		private McErrorListener(McResponseListener<D> responseListener, String url, Class<D> clazz) {
			this.mResponseListener = responseListener;
			this.mUrl = url;
			this.mClazz = clazz;
		}

		/**
		 * Reads the cached reply for the URL as UTF-8. If that cached envelope was successful, its
		 * result is delivered as a success. A cached failure or a missing entry yields an error
		 * response built from the Volley error.
		 */
		@Override
		public void onErrorResponse(VolleyError error) {
			RequestQueue mQueue = VolleyLib.getInstance(MusicClubApplication.getContext()).getRequestQueue();
			Cache.Entry entry = mUrl != null ? mQueue.getCache().get(mUrl) : null;

			if (entry != null) {
				try {
					Gson gson = new Gson();
					String jsonString = new String(entry.data, "UTF-8");
					McResponseJson jsonResp = gson.fromJson(jsonString, McResponseJson.class);

					if (jsonResp.success) {
						final D res = gson.fromJson(gson.toJson(jsonResp.result), mClazz);

						mResponseListener.onResponse(McResponse.success(res));
					} else {
						mResponseListener.onResponse(McResponse.<D>error(McError.createErrorFromVolleyError(error)));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				mResponseListener.onResponse(McResponse.<D>error(McError.createErrorFromVolleyError(error)));
			}
		}
	}

}
