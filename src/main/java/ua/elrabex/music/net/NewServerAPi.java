/*
 * Builds subscriber requests against the streaming server and queues them on the shared Volley
 * queue from VolleyLib. Each public call assembles a URL from the base address and the Android
 * source id 0. It adds a token header made from the session hash when a session is open. It then
 * creates an McTypedRequest for the expected result type and returns it after queuing. The
 * listener passed in receives the parsed result or error through McTypedRequest.
 */
package ua.elrabex.music.net;

import android.content.Context;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.net.volley.VolleyLib;
import ua.elrabex.music.session.SessionManager;
import ua.elrabex.music.user.SubscriberNew;

public class NewServerAPi {
    private static final int ANDROID_SOURCE = 0;
    /**
     * preparePagingParams fills this pattern with page and page size, e.g. 2 and 20 give
     * "current_page=2&per_page=20". The numbers are passed as strings so MessageFormat adds no
     * grouping separators, and 1000 stays "1000".
     */
    private static final String PAGING_PARAMS_FORMAT = "current_page={0}&per_page={1}";

    private Context mContext;
    private RequestQueue mQueue;
    private String mStreamingUrl = "http://streaming.example//";

    public NewServerAPi(Context context) {
        mContext = context;
        mQueue = VolleyLib.getInstance(context).getRequestQueue();
        // Volley's RequestQueue.start stops any running dispatchers before starting new ones, so
        // each construction restarts the shared queue.
        mQueue.start();
    }

    private Map<String, String> prepareHeaderParamsWithHash(){
        SessionManager sessionManager = ((MusicClubApplication) mContext.getApplicationContext()).getSessionManager();
        Map<String, String> headerParams = new HashMap<String, String>();
        // Without an open session the map stays empty and no token header is sent. Otherwise the
        // value is "Basic " plus the Base64 of the hash bytes, kept on one line by NO_WRAP.
        if(sessionManager.isSessionOpen()){
            headerParams.put("Kievstar-Streaming-Token", "Basic " + Base64.encodeToString(sessionManager.getSession().getHash().getBytes(), Base64.NO_WRAP));
        }
        return headerParams;
    }

    private String preparePagingParams(int requestedPage, int itemsPerPage) {
        return MessageFormat.format(PAGING_PARAMS_FORMAT, Integer.toString(requestedPage), Integer.toString(itemsPerPage));
    }

    public McTypedRequest<?> getUser(McResponseListener<SubscriberNew> respListener) {
        String url = mStreamingUrl + "/api/subscriber/" + ANDROID_SOURCE;

        McTypedRequest<SubscriberNew> req = new McTypedRequest<SubscriberNew>(Request.Method.GET, url, null, prepareHeaderParamsWithHash(), SubscriberNew.class, respListener);
        mQueue.add(req);
        return req;
    }

    /**
     * Gets current state of subscription
     */
    public McTypedRequest<?> getServiceState(McResponseListener<SubscriptionState> respListener) {
        String url = mStreamingUrl + "/api/subscriber/state/" + ANDROID_SOURCE;

        McTypedRequest<SubscriptionState> req = new McTypedRequest<SubscriptionState>(Request.Method.GET, url, null, prepareHeaderParamsWithHash(), SubscriptionState.class, respListener);
        mQueue.add(req);
        return req;
    }

    public McTypedRequest<?> putSubscriber(McResponseListener<SubscriberNew> respListener) {
        // The session hash also goes into the path. The last segment is the language code that
        // getLocale derives from the device country.
        String url = mStreamingUrl + "/api/subscriber/add/" + ANDROID_SOURCE + "/" + ((MusicClubApplication) mContext.getApplicationContext()).getSessionManager().getSession().getHash() + "/"+getLocale(Locale.getDefault().getCountry());

        McTypedRequest<SubscriberNew> req = new McTypedRequest<SubscriberNew>(Request.Method.PUT, url, null, prepareHeaderParamsWithHash(), SubscriberNew.class, respListener);
        mQueue.add(req);
        return req;
    }

    /**
     * Maps the country code to the locale code sent to the server
     * @param local current user phone country
     */
    private String getLocale(String local) {
        // Only UA maps to "UK", case-insensitively, so "ua" gives "UK" and "PL" gives "RU".
        return "UA".equalsIgnoreCase(local) ? "UK" : "RU";
    }

}
