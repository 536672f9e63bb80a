/*
 * Fetches a response body as a raw String and wraps it in an McResponse for the listener. All
 * three constructors hand their arguments to McRequest constructors. parseNetworkResponse builds a
 * Volley cache entry from the response headers. For URLs that McRequest.shouldDataBeCached
 * accepts, that entry is forced to a one-day lifetime.
 */
package ua.elrabex.music.net;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public class McStringRequest extends McRequest<String> {

    public McStringRequest(int method, String url, McResponseListener<String> responseListener) {
        super(method, url, null, responseListener);
    }

    public McStringRequest(int method, String url, Map<String, String> bodyParams, McResponseListener<String> responseListener) {
        super(method, url, bodyParams, null, responseListener);
    }

    public McStringRequest(int method, String url, Map<String, String> bodyParams, Map<String, String> headerParams,
                           McResponseListener<String> responseListener) {
        super(method, url, bodyParams, headerParams, String.class, responseListener);
    }


    @Override
    protected Response<McResponse<String>> parseNetworkResponse(NetworkResponse networkResp) {

        Cache.Entry mFakeCache;
        if (shouldDataBeCached(getUrl())) {
            networkResp.headers.remove("Expires");
            networkResp.headers.remove("Cache-Control");
            networkResp.headers.remove("Pragma");
            networkResp.headers.put("Expires", "Sat, 10 Sep 2050 08:42:07 GMT");
            networkResp.headers.put("max-age=", "604800");

            mFakeCache = HttpHeaderParser.parseCacheHeaders(networkResp);

            // A null etag means no conditional revalidation header is sent. softTtl and ttl both
            // become now plus 86,400,000 ms (24 × 60 × 60 × 1000), so the entry stays fresh for
            // one day and then needs a full refetch.
            mFakeCache.etag = null;
            mFakeCache.softTtl = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
            mFakeCache.ttl = mFakeCache.softTtl;
        }else {
            mFakeCache = HttpHeaderParser.parseCacheHeaders(networkResp);
        }

        // A status other than 200 still returns a Volley success, carrying an McResponse error and
        // the cache entry built above.
        if (networkResp == null || networkResp.statusCode != 200)
            return Response.success(McResponse.<String>error(new McError(12, "asd", "asd")), mFakeCache);

        // Body bytes are decoded with the platform default charset.
        return  Response.success(McResponse.success(new String(networkResp.data)), mFakeCache);
    }
}
