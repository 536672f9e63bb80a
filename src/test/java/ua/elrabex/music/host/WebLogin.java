package ua.elrabex.music.host;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.Shadows;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The WebView's part of a sign-in, which Robolectric's WebView does not do: opens the page the app loaded, submits
 * the stand-in CAS form with a user name as a person would, and hands each redirect URL to the page's WebViewClient.
 */
public final class WebLogin {

    private WebLogin() {
    }

    public static void submit(Host host, String user) throws IOException {
        WebView webView = findWebView(host.top().getWindow().getDecorView());
        if (webView == null) throw new IllegalStateException("no web page on screen");
        String page = Shadows.shadowOf(webView).getLastLoadedUrl();
        WebViewClient client = Shadows.shadowOf(webView).getWebViewClient();
        String url = formAction(page) + (page.contains("?") ? "&" : "?") + "username=" + URLEncoder.encode(user, StandardCharsets.UTF_8);
        for (int hop = 0; hop < 5; hop++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            int code = connection.getResponseCode();
            String location = code / 100 == 3 ? connection.getHeaderField("Location") : null;
            connection.disconnect();
            if (location == null || client.shouldOverrideUrlLoading(webView, location)) break;
            url = location;
        }
        host.settle();
    }

    /** The stand-in's form posts back to the page it came from, with the page's query (the service) kept. */
    private static String formAction(String page) {
        return page;
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
